/*
 * Filter for a paged alert-rule listing by level, extending PageParam. Unlike the message filter,
 * equals and hashCode ignore the inherited paging fields, so two filters that differ only in
 * paging compare equal.
 */
package com.norravia.modules.alert.model.vo;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.hibernate.validator.constraints.Range;

@ApiModel("告警规则分页VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class AlertRulePageVO extends PageParam {

    /**
     * A null level skips the range check; 0 to 3 pass and 5 fails.
     */
    @ApiModelProperty(value = "告警级别（0-提示、1-一般、2-重要、3-紧急）",
            example = "0")
    @Range(min = 0, max = 3, message = "告警级别不存在")
    private Integer ruleLevel;

}
