/*
 * One range-query series: its label map plus its array of samples.
 */
package com.norravia.common.prometheus.converter.result;

import java.util.HashMap;

import lombok.Data;

/**
 * 范围查询结果的一条序列
 */
@Data
public class MatrixData {

    private HashMap<String, String> metric;

    private QueryResultItemValue[] dataValues;
}
