/*
 * Builds a Prometheus instant query URI from a base address and the last query set. withQuery
 * returns the builder so calls can be chained.
 */
package com.norravia.common.prometheus.builder;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 即时查询URI构造器，withQuery 替换当前查询语句
 */
public class InstantQueryBuilder {

    private final String address;

    private String query;

    public InstantQueryBuilder(String address) {
        this.address = address;
    }

    public InstantQueryBuilder withQuery(String query) {
        this.query = query;
        return this;
    }

    public URI build() {
        // A query must be set before build, because encoding a null query fails.
        return URI.create(address + "/api/v1/query?query=" + URLEncoder.encode(query, StandardCharsets.UTF_8));
    }
}
