/*
 * Warn and error cluster health states, each holding its metric value as a string.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 集群健康状态，status为ceph_health_status指标的值
 */
@Getter
@AllArgsConstructor
public enum ClusterHealthStatusEnum {
    HEALTH_WARN("1"),
    HEALTH_ERROR("2");

    private final String status;
}
