/*
 * Request for a storage pool's performance data over a time span. Pool name and duration are both
 * required, and the builder or the all-args constructor lets callers set both at once.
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
 * @Description: 存储池性能监控数据VO
 **/
@ApiModel(value = "存储池性能监控数据VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class StoragePoolPerformanceVO {

    /**
     * A null, empty or whitespace-only name fails validation with the message above.
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * A null duration fails validation; its contents are not checked at this level.
     */
    @NotNull(message = "持续时间不能为空")
    private DurationVO durationVO;

}
