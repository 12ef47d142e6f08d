/*
 * Builds Prometheus range query URIs from a base address; the shorter build form uses a 60-second
 * step.
 */
package com.norravia.common.prometheus.builder;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 范围查询URI构造器，start/end 为Unix秒
 */
public class RangeQueryBuilder {

    /**
     * 未指定步长时的默认步长
     */
    public static final String DEFAULT_STEP = "60s";

    private final String address;

    public RangeQueryBuilder(String address) {
        this.address = address;
    }

    public URI build(String promql, long start, long end) {
        return build(promql, start, end, DEFAULT_STEP);
    }

    /**
     * Only the PromQL text is URL-encoded. start, end and step are appended exactly as given, for
     * example ...&start=1000&end=1600&step=60s.
     */
    public URI build(String promql, long start, long end, String step) {
        return URI.create(address + "/api/v1/query_range?query=" + URLEncoder.encode(promql, StandardCharsets.UTF_8)
                + "&start=" + start + "&end=" + end + "&step=" + step);
    }
}
