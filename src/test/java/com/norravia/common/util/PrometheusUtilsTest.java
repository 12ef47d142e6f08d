package com.norravia.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norravia.common.prometheus.converter.result.DefaultQueryResult;
import com.norravia.common.prometheus.converter.result.MatrixData;
import com.norravia.common.prometheus.converter.result.QueryResultItemValue;
import com.norravia.common.prometheus.converter.result.VectorData;

import org.junit.jupiter.api.Test;

class PrometheusUtilsTest {

    @Test
    void convertsMatrixSeries() {
        DefaultQueryResult<MatrixData> result = PrometheusUtils.convertQueryResultString("{\"status\":\"success\",\"data\":{"
                + "\"resultType\":\"matrix\",\"result\":[{\"metric\":{\"instance\":\"n1\"},\"values\":[[100,\"1.5\"],[160,\"NaN\"],[220,\"+Inf\"]]}]}}");
        MatrixData series = result.getResult().get(0);
        assertEquals("n1", series.getMetric().get("instance"));
        assertEquals(Double.POSITIVE_INFINITY, series.getDataValues()[2].getValue());
        double[][] points = result.getQueryResult();
        assertArrayEquals(new double[]{100, 1.5}, points[0]);
        assertEquals(3, points.length);
    }

    @Test
    void convertsVectorSampleAndEmptyVector() {
        DefaultQueryResult<VectorData> result = PrometheusUtils.convertQueryResultString(
                "{\"data\":{\"resultType\":\"vector\",\"result\":[{\"metric\":{},\"value\":[100.5,\"0.25\"]}]}}");
        QueryResultItemValue value = result.getQueryResult();
        assertEquals(0.25, value.getValue());
        assertEquals(25.0, value.getPercentageValue());
        DefaultQueryResult<VectorData> empty = PrometheusUtils.convertQueryResultString(
                "{\"data\":{\"resultType\":\"vector\",\"result\":[]}}");
        assertNull(empty.getQueryResult());
    }
}
