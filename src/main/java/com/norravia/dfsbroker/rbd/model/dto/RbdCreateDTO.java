/*
 * Parameters for a volume-creation task: target pool, volume name and size, plus an optional
 * separate data pool used with erasure-coded pools.
 */
package com.norravia.dfsbroker.rbd.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 创建存储卷任务的参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RbdCreateDTO {

    private String poolName;

    /**
     * 数据池名称（基于纠删码池时）
     */
    private String dataPoolName;

    private String rbdName;

    /**
     * 容量（GB）
     */
    private Double rbdSize;

    /**
     * 是否基于纠删码池创建
     */
    private Boolean basedOnEra;
}
