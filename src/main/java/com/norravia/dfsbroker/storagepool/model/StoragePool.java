package com.norravia.dfsbroker.storagepool.model;

import lombok.Data;

/**
 * 存储池
 */
@Data
public class StoragePool {

    private String poolName;

    /**
     * 存储池类型（1-副本，3-纠删码）
     */
    private Integer poolType;

    /**
     * 存储池还可分配给存储卷的容量（字节，即 df 的 max_avail）
     */
    private Long rbdAvailableCapacity;
}
