/*
 * Holds the slow-request threshold as the string "0" for OSD alerts.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * OSD健康状态，status为慢请求告警的阈值
 */
@Getter
@AllArgsConstructor
public enum OsdHealthStatusEnum {
    SLOW_OPS("0");

    private final String status;
}
