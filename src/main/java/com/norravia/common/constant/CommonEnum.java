/*
 * Shared on/off flag; only the enabled value 1 is defined.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 通用开关
 */
@Getter
@AllArgsConstructor
public enum CommonEnum {
    ENABLE(1);

    private final Integer code;
}
