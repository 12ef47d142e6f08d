/*
 * Maps each alert module key to a display name and a FreeMarker template for the alert text. The
 * lookup method turns a stored key back into a constant.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 告警模块，module为alert_rule.rule_module与alert_message.module的值；
 * moduleAlertTemplate为告警内容模板（FreeMarker），参数见AlertJob.renderTemplate
 */
@Getter
@AllArgsConstructor
public enum AlertRuleModuleEnum {
    /**
     * The cluster name is printed only when it differs from the literal text name.
     */
    CLUSTER("cluster", "集群", "集群<#if name != \"name\">${name}</#if>的${metric}${compare}阈值${threshold}"),
    NODE("node", "节点", "节点${instance}的${metric}${compare}阈值${threshold}"),
    DEVICES("devices", "设备", "节点${instance}上设备${device}的${metric}${compare}阈值${threshold}");

    private final String module;

    private final String moduleName;

    private final String moduleAlertTemplate;

    /**
     * Linear search by key; an unknown or null key returns null, so callers must check the result.
     */
    public static AlertRuleModuleEnum getAlertRuleModuleEnum(String module) {
        for (AlertRuleModuleEnum value : values()) {
            if (value.module.equals(module)) {
                return value;
            }
        }
        return null;
    }
}
