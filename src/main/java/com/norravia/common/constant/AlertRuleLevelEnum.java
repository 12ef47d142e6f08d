/*
 * Alert severity levels from lowest to highest, with level holding the stored integer.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警级别（0-提示、1-一般、2-重要、3-紧急）
 */
@Getter
@AllArgsConstructor
public enum AlertRuleLevelEnum {
    INFO(0),
    WARN(1),
    ERROR(2),
    CRITICAL(3);

    private final Integer level;
}
