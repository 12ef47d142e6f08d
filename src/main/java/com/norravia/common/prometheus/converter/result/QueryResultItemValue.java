/*
 * A Prometheus sample, with a timestamp in seconds and a boxed value that may be null.
 */
package com.norravia.common.prometheus.converter.result;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一个样本：时间戳（Unix秒）与值
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class QueryResultItemValue {

    private double timestamp;

    private Double value;

    /**
     * 值按百分比表示（保留两位小数），如 0.25 为 25.0；值为空或非数字时为null
     */
    public Double getPercentageValue() {
        // NaN and infinity are excluded because BigDecimal cannot represent them.
        if (value == null || value.isNaN() || value.isInfinite()) {
            return null;
        }
        // The value is scaled in double and then rounded HALF_UP to two places, so 0.12346 becomes
        // 12.35.
        return BigDecimal.valueOf(value * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
