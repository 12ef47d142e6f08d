/*
 * Gives each storage pool type an integer code, read through the Lombok-generated getCode().
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 存储池类型（1-副本，3-纠删码）
 */
@Getter
@AllArgsConstructor
public enum StoragePoolTypeEnum {
    /**
     * Erasure-coded pools are identified by code 3.
     */
    ERASURE(3);

    private final Integer code;
}
