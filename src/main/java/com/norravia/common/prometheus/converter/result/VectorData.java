/*
 * One instant-query series: its label map plus a single sample.
 */
package com.norravia.common.prometheus.converter.result;

import java.util.HashMap;

import lombok.Data;

/**
 * 即时查询结果的一条序列
 */
@Data
public class VectorData {

    private HashMap<String, String> metric;

    private QueryResultItemValue dataValue;
}
