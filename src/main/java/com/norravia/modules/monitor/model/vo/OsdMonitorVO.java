/*
 * Request for one osd's performance data over a time span. The osd name, given in the form of its
 * example such as osd.1, and the duration are both required.
 */
package com.norravia.modules.monitor.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description: osd性能监控VO
 **/
@ApiModel(value = "osd性能监控VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OsdMonitorVO {

    /**
     * A null, empty or whitespace-only name fails validation.
     */
    @ApiModelProperty(value = "osd名称", required = true, example = "osd.1")
    @NotBlank(message = "osd名称不能为空")
    private String osdName;

    /**
     * Only the duration's presence is checked at this level.
     */
    @NotNull(message = "持续时间不能为空")
    private DurationVO durationVO;

}
