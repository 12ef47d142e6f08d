/*
 * Parameters for a pool-deletion task: the pool name and its type code.
 */
package com.norravia.dfsbroker.storagepool.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 删除存储池任务的参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StoragePoolDeleteDTO {

    private String poolName;

    /**
     * 存储池类型（1-副本，3-纠删码）
     */
    private Integer poolType;
}
