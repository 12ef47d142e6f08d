/*
 * Carries a batch of alert-message ids that one delete or confirm request acts on.
 */
package com.norravia.modules.alert.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("告警信息管理(删除/确认)VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertMessageManageVO {

    @ApiModelProperty(value = "告警信息id集合",
            required = true, example = "[1,2]")
    @NotNull(message = "告警信息id不能为空")
    @NotEmpty(message = "告警信息id不能为空")
    private List<Integer> ids;
}
