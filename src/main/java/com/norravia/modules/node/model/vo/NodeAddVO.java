/*
 * Request body naming a node and the disk device path to add on it. Lombok generates accessors,
 * constructors and a builder, and bean validation rejects blank values.
 */
package com.norravia.modules.node.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ApiModel(value = "节点新增磁盘VO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class NodeAddVO {

    @ApiModelProperty(value = "节点名称", required = true, example = "node1")
    @NotBlank(message = "节点名称不能为空")
    private String nodeName;

    /**
     * Only non-blank is checked: null, empty or whitespace-only fail, but the path format is not
     * validated here.
     */
    @ApiModelProperty(value = "磁盘路径", required = true, example = "/dev/sda")
    @NotBlank(message = "磁盘路径不能为空")
    private String devicePath;
}
