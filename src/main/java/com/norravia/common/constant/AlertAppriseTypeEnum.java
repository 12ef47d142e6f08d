/*
 * Integer codes that tell apart the email and SMS alert notification channels.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警通知类型（0-email，1-sms）
 */
@Getter
@AllArgsConstructor
public enum AlertAppriseTypeEnum {
    EMAIL(0),
    SMS(1);

    private final Integer code;
}
