/*
 * Filter for a paged alert-message listing that adds level, status and module to the paging fields
 * inherited from PageParam. equals and hashCode include those inherited fields. The generated
 * builder sets only the three fields declared here.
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

@ApiModel("获取告警信息列表VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class AlertMessagePageVO extends PageParam {

    @ApiModelProperty(value = "告警级别（0-提示、1-一般、2-重要、3-紧急）",
            example = "0")
    @Range(min = 0, max = 3, message = "告警级别不存在")
    private Integer level;

    @ApiModelProperty(value = "告警信息状态（0-未读、1-已读）",
            example = "0")
    @Range(min = 0, max = 1, message = "告警信息状态不存在")
    private Integer status;

    /**
     * This field has no constraint, so any string, or null, is accepted as the module.
     */
    @ApiModelProperty(value = "告警信息模块(cluster、node、devices)",
            example = "cluster")
    private String model;

}
