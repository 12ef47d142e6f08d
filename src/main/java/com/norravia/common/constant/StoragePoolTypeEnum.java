package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 存储池类型（1-副本，3-纠删码）
 */
@Getter
@AllArgsConstructor
public enum StoragePoolTypeEnum {
    REPLICATED(1, "replicated"),
    ERASURE(3, "erasure");

    private final Integer code;
    private final String name;
}
