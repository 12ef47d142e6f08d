/*
 * Carries storage volume ops, bps and read/write latency for the API, using the same three types
 * as OsdMonitorDTO's OsdData.
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * The all-arguments constructor takes ops, bps and latency in that order.
 */
@ApiModel(value = "存储池性能监控信息", description = "存储池性能监控信息")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class RbdMonitorDTO {

    /**
     *  存储卷ops
     */
    @ApiModelProperty("存储卷ops")
    private Ops ops;

    /**
     * 存储卷bps
     */
    @ApiModelProperty("存储卷bps")
    private Bps bps;

    /**
     * 存储卷读写延迟
     */
    @ApiModelProperty("存储卷读写延迟")
    private Latency latency;

}
