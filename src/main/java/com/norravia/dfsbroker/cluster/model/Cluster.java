/*
 * Maps the cluster table row that stores the cluster this service is bound to, with its address,
 * port and authentication key.
 */
package com.norravia.dfsbroker.cluster.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 绑定的集群
 */
@Data
@TableName("cluster")
@ApiModel(value = "Cluster对象", description = "集群管理表")
public class Cluster {

    @ApiModelProperty(value = "集群id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "集群名称")
    private String clusterName;

    @ApiModelProperty(value = "集群服务地址")
    private String clusterAddress;

    /**
     * Used with the address to build every remote request to the cluster's REST service.
     */
    @ApiModelProperty(value = "集群服务端口")
    private Integer clusterPort;

    /**
     * Sent as the password, with the configured username, when the binding is probed.
     */
    @ApiModelProperty(value = "集群服务认证key")
    private String authKey;

    /**
     * Filled by the service at bind time; any value supplied by the caller is overwritten.
     */
    @ApiModelProperty(value = "绑定时间")
    private LocalDateTime bindTime;
}
