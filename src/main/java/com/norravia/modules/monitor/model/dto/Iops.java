package com.norravia.modules.monitor.model.dto;

/**
 * iops 监控数据（监控模块未实现）
 */
public class Iops {
}
