package com.norravia.common.prometheus.builder;

/**
 * Prometheus 查询构造器类型
 */
public enum QueryBuilderType {
    /**
     * 即时查询 /api/v1/query
     */
    InstantQuery,
    /**
     * 范围查询 /api/v1/query_range
     */
    RangeQuery
}
