/*
 * Request body naming the storage pool on which rbd performance monitoring is to be turned on; the
 * pool name is its only input.
 */
package com.norravia.modules.monitor.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotBlank;

/**
 * @Description: 开启rbd性能监控VO
 **/
@ApiModel(value = "开启rbd性能监控VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EnableRbdMonitorVO {

    /**
     * Validation rejects a null, empty or whitespace-only name before the value is used.
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;
}
