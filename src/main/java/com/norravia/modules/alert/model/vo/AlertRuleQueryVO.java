/*
 * Holds one alert-rule id for a single-rule lookup, with Lombok-generated accessors and
 * constructors.
 */
package com.norravia.modules.alert.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("告警规则查询VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertRuleQueryVO {

    /**
     * Only null is rejected here; zero or negative ids pass, as no range is declared.
     */
    @ApiModelProperty(value = "告警规则id", example = "1")
    @NotNull(message = "告警规则id不能为空")
    private Integer ruleId;

}
