/*
 * Stored read flag of an alert message, with status holding its integer value.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警消息状态（0-未读，1-已读）
 */
@Getter
@AllArgsConstructor
public enum AlertMessageStatusEnum {
    UN_CONFIRM(0),
    CONFIRM(1);

    private final Integer status;
}
