/*
 * Turns a Prometheus query API JSON reply into a DefaultQueryResult and fills %s placeholders in
 * PromQL templates. The reply's data.resultType picks the kind of each series: MatrixData holds
 * many samples and VectorData holds one. Both kinds parse their samples through toValue.
 */
package com.norravia.common.util;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.prometheus.converter.result.DefaultQueryResult;
import com.norravia.common.prometheus.converter.result.MatrixData;
import com.norravia.common.prometheus.converter.result.QueryResultItemValue;
import com.norravia.common.prometheus.converter.result.VectorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Prometheus 查询语句与查询结果工具
 */
public class PrometheusUtils {

    private PrometheusUtils() {
    }

    /**
     * 把 Prometheus HTTP API 的应答转换为查询结果，matrix 的每条序列为 MatrixData，vector 的为 VectorData
     */
    @SuppressWarnings("unchecked")
    public static <T> DefaultQueryResult<T> convertQueryResultString(String json) {
        JSONObject data = JSON.parseObject(json).getJSONObject("data");
        // Any resultType other than "matrix" is handled as a vector, so each item must then have a
        // single value array.
        boolean matrix = "matrix".equals(data.getString("resultType"));
        List<Object> list = new ArrayList<>();
        // Each item pairs a metric label map with its samples.
        for (JSONObject item : data.getJSONArray("result").toList(JSONObject.class)) {
            HashMap<String, String> metric = item.getObject("metric", new TypeReference<HashMap<String, String>>() {
            });
            if (matrix) {
                MatrixData series = new MatrixData();
                series.setMetric(metric);
                // For a matrix, "values" is an array of [timestamp, "value"] pairs, each converted
                // into one QueryResultItemValue.
                series.setDataValues(item.getJSONArray("values").toList(JSONArray.class).stream()
                        .map(PrometheusUtils::toValue).toArray(QueryResultItemValue[]::new));
                list.add(series);
            } else {
                VectorData series = new VectorData();
                series.setMetric(metric);
                series.setDataValue(toValue(item.getJSONArray("value")));
                list.add(series);
            }
        }
        DefaultQueryResult<T> result = new DefaultQueryResult<>();
        // The cast is unchecked: T must match the resultType, either MatrixData or VectorData, or
        // callers fail later with a ClassCastException.
        result.setResult((List<T>) list);
        return result;
    }

    /**
     * [时间戳, "值"]，值可能为 NaN、+Inf、-Inf
     */
    private static QueryResultItemValue toValue(JSONArray sample) {
        // Prometheus sends values as strings. "+Inf" becomes "+Infinity" so that Double.valueOf
        // accepts it, and "NaN" parses as it is.
        return new QueryResultItemValue(sample.getDoubleValue(0), Double.valueOf(sample.getString(1).replace("Inf", "Infinity")));
    }

    /**
     * 用参数填充查询语句中的 %s
     */
    public static String getFormatPromQL(String promQL, String... args) {
        // The cast to Object[] spreads the arguments across the placeholders; for example,
        // "up{job=\"%s\"}" with "node" gives up{job="node"}. Too few arguments throws
        // MissingFormatArgumentException.
        return String.format(promQL, (Object[]) args);
    }
}
