/*
 * Holds the series from a Prometheus query response and pulls out the first series in a form
 * callers can use directly.
 */
package com.norravia.common.prometheus.converter.result;

import java.util.List;

import lombok.Data;

/**
 * Prometheus 查询结果，T 为 MatrixData（范围查询）或 VectorData（即时查询）
 */
@Data
public class DefaultQueryResult<T> {

    private List<T> result;

    /**
     * 第一条序列：MatrixData 时为 [时间戳, 值] 点的 double[][]（供 Ops/Bps），VectorData 时为其样本
     * QueryResultItemValue；没有序列时为null
     */
    @SuppressWarnings("unchecked")
    public <R> R getQueryResult() {
        if (result == null || result.isEmpty()) {
            return null;
        }
        Object first = result.get(0);
        // T is erased, so the element type is checked at runtime; anything that is not a
        // VectorData is cast as MatrixData.
        if (first instanceof VectorData) {
            return (R) ((VectorData) first).getDataValue();
        }
        QueryResultItemValue[] values = ((MatrixData) first).getDataValues();
        double[][] points = new double[values.length][];
        for (int i = 0; i < values.length; i++) {
            // Each sample becomes a two-element row, and its value is unboxed here, so every
            // sample needs a value.
            points[i] = new double[]{values[i].getTimestamp(), values[i].getValue()};
        }
        return (R) points;
    }
}
