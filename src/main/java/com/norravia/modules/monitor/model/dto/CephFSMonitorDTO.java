/*
 * Carries file-system performance data for API responses: an Ops value and a metadata request load
 * series held as a two-dimensional double array.
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters that return this for chaining, and an equals that compares the
 * arrays by content.
 */
@ApiModel(value = "文件系统性能监控信息", description = "文件系统性能监控信息")
@Data
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class CephFSMonitorDTO {

    /**
     * 文件系统ops
     */
    @ApiModelProperty(value = "文件系统ops")
    private Ops ops;

    /**
     * 文件系统元数据请求负载
     */
    @ApiModelProperty(value = "文件系统元数据请求负载")
    private double[][] metaDataRequestLoad;
}
