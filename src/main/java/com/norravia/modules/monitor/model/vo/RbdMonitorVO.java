/*
 * Request for one rbd volume's performance data. The volume is named by pool name and volume name
 * together, and a duration gives the time span; all three fields are required.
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
 * @Description: rbd性能监控VO
 **/
@ApiModel(value = "rbd性能监控VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RbdMonitorVO {

    /**
     * A blank pool name is rejected by validation.
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * The same rule applies to the volume name: a null, empty or whitespace-only value fails.
     */
    @ApiModelProperty(value = "存储卷名称", required = true, example = "rbd1")
    @NotBlank(message = "存储卷名称不能为空")
    private String rbdName;

    /**
     * Only the duration's presence is checked here.
     */
    @NotNull(message = "持续时间不能为空")
    private DurationVO durationVO;


}
