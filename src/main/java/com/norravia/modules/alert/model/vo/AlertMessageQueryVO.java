/*
 * Holds one alert-message id for a single-message lookup, with Lombok-generated accessors and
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

@ApiModel("告警信息查询VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertMessageQueryVO {

    /**
     * A null id fails validation; zero or negative ids still pass, since no range is set.
     */
    @ApiModelProperty(value = "告警信息id", example = "1")
    @NotNull(message = "告警信息id不能为空")
    private Integer messageId;
}
