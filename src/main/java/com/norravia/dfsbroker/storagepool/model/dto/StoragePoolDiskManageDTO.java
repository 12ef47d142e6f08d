/*
 * Lombok data class for pool disk management with a nested Osd type.
 */
package com.norravia.dfsbroker.storagepool.model.dto;

import lombok.Data;

/**
 * 存储池磁盘管理
 */
@Data
public class StoragePoolDiskManageDTO {

    @Data
    public static class Osd {
    }
}
