/*
 * Hands out Prometheus query builders bound to the address from configuration. Spring calls the
 * setter on the component instance, and the setter writes a static field, so the static
 * getQueryBuilder passes null to the builders until the bean has been created.
 */
package com.norravia.modules.util;

import com.norravia.common.prometheus.builder.InstantQueryBuilder;
import com.norravia.common.prometheus.builder.QueryBuilderType;
import com.norravia.common.prometheus.builder.RangeQueryBuilder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Prometheus 访问工具，地址取自配置 prometheus.address
 */
@Component
public class PrometheusUtil {

    private static String address;

    @Value("${prometheus.address}")
    public void setAddress(String prometheusAddress) {
        address = prometheusAddress;
    }

    /**
     * 每次返回新的构造器，InstantQuery 为 InstantQueryBuilder，RangeQuery 为 RangeQueryBuilder
     */
    @SuppressWarnings("unchecked")
    public static <T> T getQueryBuilder(QueryBuilderType type) {
        // Any type other than InstantQuery yields a RangeQueryBuilder; the cast to T is unchecked,
        // so assigning the result to the wrong builder type fails with ClassCastException at the
        // call site.
        return (T) (type == QueryBuilderType.InstantQuery ? new InstantQueryBuilder(address) : new RangeQueryBuilder(address));
    }

    public static RestTemplate generatePrometheusTemplate() {
        return new RestTemplate();
    }
}
