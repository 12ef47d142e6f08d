/*
 * Carries a storage pool's performance snapshot as two parts, operation rates and byte throughput;
 * the setters return this, so callers can fill both parts in one chained expression.
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@ApiModel(value = "存储池性能监控信息", description = "存储池性能监控信息")
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class StoragePoolMonitorDTO {

    @ApiModelProperty(value = "存储池ops")
    private Ops ops;


    @ApiModelProperty(value = "存储池bps")
    private Bps bps;
}
