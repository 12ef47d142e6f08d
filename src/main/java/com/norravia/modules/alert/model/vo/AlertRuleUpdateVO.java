/*
 * Carries the rule id, threshold, duration and level that IAlertRuleService.updateAlertRule takes
 * for an alert-rule update, with validation constraints on each field; Lombok supplies accessors,
 * both constructors and a builder.
 */
package com.norravia.modules.alert.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@ApiModel(value = "告警策略更新VO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AlertRuleUpdateVO {

    @NotNull(message = "告警规则id不能为空")
    @ApiModelProperty(value = "告警规则id", example = "1")
    private Integer ruleId;

    @NotNull(message = "告警规则阈值不能为空")
    @ApiModelProperty(value = "告警规则阈值", example = "1")
    @Min(value = 0,message = "告警规则阈值最小值为0")
    private String ruleThreshold;

    @NotNull(message = "告警规则持续时间不能为空")
    @ApiModelProperty(value = "告警规则持续时间", example = "1")
    @Min(value = 1,message = "告警规则持续时间最小值为1")
    @Max(value = 3600,message = "告警规则持续时间最大值为3600")
    private Integer ruleTimes;

    @NotNull(message = "告警规则级别不能为空")
    @ApiModelProperty(value = "告警规则级别", example = "1")
    private Integer ruleLevel;
}
