/*
 * Stored integer codes for whether an alert message needs no notice, is waiting for one, or has
 * been notified.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警消息通知状态（0-未开启通知，1-待通知，2-已通知）
 */
@Getter
@AllArgsConstructor
public enum AlertMessageAppriseStatusEnum {
    DOWN(0),
    UP_BUT_NOT_APPRISED(1),
    UP_AND_APPRISED(2);

    private final Integer code;
}
