package com.norravia.modules.monitor.model.vo;

/**
 * 监控查询的时间范围（监控模块未实现）
 */
public class DurationVO {
}
