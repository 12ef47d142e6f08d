/*
 * SMS providers known here, each identified by a lowercase code string.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 短信服务商
 */
@Getter
@AllArgsConstructor
public enum AlertSmsProviderEnum {
    TENCENT("tencent");

    private final String code;
}
