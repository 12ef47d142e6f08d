/*
 * Carries the request body for binding a cluster, with Bean Validation constraints checked when
 * the controller marks it @Validated; Lombok generates accessors, constructors and a builder.
 */
package com.norravia.modules.cluster.model.vo;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.GeneralParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.validator.constraints.Length;

/**
 * 集群信息
 */
@ApiModel(value = "关联集群 Request VO", description = "集群信息")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ClusterVO {

    @ApiModelProperty(value = "集群名称", required = true, example = "dev")
    @NotBlank(message = "集群名称不能为空")
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.CLUSTER)
    private String clusterName;

    @ApiModelProperty(value = "集群服务地址", required = true, example = "127.0.0.1/node1")
    @NotBlank(message = "集群服务地址不能为空")
    @Length(max = 32, message = "集群服务地址长度不能超过32")
    private String clusterAddress;

    @ApiModelProperty(value = "集群服务端口", required = true, example = "0")
    @Min(value = 0, message = "集群服务端口参数值不可小于0")
    @Max(value = 65535, message = "集群服务端口参数值不可大于65535")
    private Integer clusterPort;

    /**
     * Must contain non-whitespace text and be at most 36 characters.
     */
    @ApiModelProperty(value = "集群服务认证key", required = true, example = "key")
    @NotBlank(message = "集群服务认证key不能为空")
    @Length(max = 36, message = "集群服务认证key长度不能超过36")
    private String authKey;
}
