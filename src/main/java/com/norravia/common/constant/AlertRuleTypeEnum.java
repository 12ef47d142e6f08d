/*
 * Lists the metrics an alert rule can watch. Each pairs the key stored in the rule with a display
 * label, which gives its unit in brackets where it has one. The lookup method resolves a stored
 * key back to its constant.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警规则监控项，metric为alert_rule.rule_metric的值
 */
@Getter
@AllArgsConstructor
public enum AlertRuleTypeEnum {
    CPU_USAGE("cpu_usage", "CPU使用率(%)"),
    OSD_DOWN("osd_down", "OSD离线比例(%)"),
    MEMORY_USAGE("memory_usage", "内存使用率(%)"),
    DEVICE_USAGE("device_usage", "磁盘使用率(%)"),
    POOL_CAPACITY("pool_capacity", "存储池容量使用率(%)"),
    NETWORK_DROP("network_drop", "网络丢包率"),
    NETWORK_ERROR("network_error", "网络错包率"),
    MON_COUNT("mon_count", "mon节点正常数"),
    PG_INACTIVE("pg_inactive", "pgs不活跃数"),
    CEPH_HEALTH_WARN("ceph_health_warn", "集群健康状态告警"),
    CEPH_HEALTH_ERROR("ceph_health_error", "集群健康状态错误"),
    OSD_SLOW("osd_slow", "OSD慢请求数");

    private final String metric;

    private final String name;

    /**
     * Scans the constants in declaration order; an unknown or null metric key yields null rather
     * than an exception.
     */
    public static AlertRuleTypeEnum getAlertRuleTypeEnum(String metric) {
        for (AlertRuleTypeEnum value : values()) {
            if (value.metric.equals(metric)) {
                return value;
            }
        }
        return null;
    }
}
