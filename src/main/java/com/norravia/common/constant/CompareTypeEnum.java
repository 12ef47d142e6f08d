/*
 * Comparison operators for alert rules, pairing the stored integer with a readable description.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警规则比较运算符（0-相等，1-大于，-1-小于，2-不相等）
 */
@Getter
@AllArgsConstructor
public enum CompareTypeEnum {
    EQUAL(0, "等于"),
    GREATER_THAN(1, "大于"),
    LESS_THAN(-1, "小于"),
    NOT_EQUAL(2, "不等于");

    private final Integer compareType;

    private final String description;

    /**
     * Matches with equals, so a null argument returns null; for example -1 resolves to LESS_THAN
     * and 5 to null.
     */
    public static CompareTypeEnum getCompareType(Integer compareType) {
        for (CompareTypeEnum value : values()) {
            if (value.compareType.equals(compareType)) {
                return value;
            }
        }
        return null;
    }
}
