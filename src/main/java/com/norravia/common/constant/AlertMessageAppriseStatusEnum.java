package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警消息通知状态
 */
@Getter
@AllArgsConstructor
public enum AlertMessageAppriseStatusEnum {
    DOWN(0, "未开启通知"),
    UP_BUT_NOT_APPRISED(1, "待通知"),
    UP_AND_APPRISED(2, "已通知");

    private final Integer code;
    private final String name;
}
