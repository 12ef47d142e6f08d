-- Seeded alert rules, one per AlertRuleTypeEnum metric; INSERT IGNORE keeps rows that already exist.
-- last_check_time is set in the past because AlertJob needs it (every rule is due at the first run).
-- Thresholds of ceph_health_warn/ceph_health_error/osd_slow equal ClusterHealthStatusEnum/OsdHealthStatusEnum.
INSERT IGNORE INTO alert_rule (id, rule_metric, rule_promql, rule_compare_type, rule_threshold, rule_threshold_init,
    rule_times, rule_times_init, rule_module, rule_level, rule_level_init, last_check_time) VALUES
(1, 'cpu_usage', '100 - avg by (instance) (rate(node_cpu_seconds_total{mode="idle"}[1m])) * 100',
    1, '80', '80', 5, 5, 'node', 1, 1, '2000-01-01 00:00:00'),
(2, 'osd_down', '(count(ceph_osd_up) - sum(ceph_osd_up)) / count(ceph_osd_up) * 100',
    1, '0', '0', 1, 1, 'cluster', 2, 2, '2000-01-01 00:00:00'),
(3, 'memory_usage', '(1 - node_memory_MemAvailable_bytes / node_memory_MemTotal_bytes) * 100',
    1, '80', '80', 5, 5, 'node', 1, 1, '2000-01-01 00:00:00'),
(4, 'device_usage', 'max by (instance, device) ((1 - node_filesystem_avail_bytes{fstype!~"tmpfs|ramfs|overlay|squashfs|nsfs"} / node_filesystem_size_bytes{fstype!~"tmpfs|ramfs|overlay|squashfs|nsfs"}) * 100)',
    1, '80', '80', 5, 5, 'devices', 1, 1, '2000-01-01 00:00:00'),
(5, 'pool_capacity', 'ceph_pool_percent_used * 100 * on (pool_id) group_left (name) ceph_pool_metadata',
    1, '80', '80', 5, 5, 'cluster', 1, 1, '2000-01-01 00:00:00'),
(6, 'network_drop', '(rate(node_network_receive_drop_total{device!="lo"}[1m]) + rate(node_network_transmit_drop_total{device!="lo"}[1m])) / (rate(node_network_receive_packets_total{device!="lo"}[1m]) + rate(node_network_transmit_packets_total{device!="lo"}[1m]))',
    1, '0.01', '0.01', 5, 5, 'devices', 1, 1, '2000-01-01 00:00:00'),
(7, 'network_error', '(rate(node_network_receive_errs_total{device!="lo"}[1m]) + rate(node_network_transmit_errs_total{device!="lo"}[1m])) / (rate(node_network_receive_packets_total{device!="lo"}[1m]) + rate(node_network_transmit_packets_total{device!="lo"}[1m]))',
    1, '0.01', '0.01', 5, 5, 'devices', 1, 1, '2000-01-01 00:00:00'),
(8, 'mon_count', 'sum(ceph_mon_quorum_status)',
    -1, '1', '1', 1, 1, 'cluster', 3, 3, '2000-01-01 00:00:00'),
(9, 'pg_inactive', 'sum(ceph_pg_total) - sum(ceph_pg_active)',
    1, '0', '0', 5, 5, 'cluster', 1, 1, '2000-01-01 00:00:00'),
(10, 'ceph_health_warn', 'ceph_health_status',
    0, '1', '1', 1, 1, 'cluster', 1, 1, '2000-01-01 00:00:00'),
(11, 'ceph_health_error', 'ceph_health_status',
    0, '2', '2', 1, 1, 'cluster', 2, 2, '2000-01-01 00:00:00'),
(12, 'osd_slow', 'sum(ceph_healthcheck_slow_ops)',
    1, '0', '0', 1, 1, 'cluster', 2, 2, '2000-01-01 00:00:00');
