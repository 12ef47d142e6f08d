/*
 * Paging query for nodes, adding optional name and status filters to the paging fields inherited
 * from PageParam.
 */
package com.norravia.modules.node.model.vo;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@ApiModel(value = "节点分页VO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class NodePageVO extends PageParam {

    /**
     * No constraint here, so null or blank values pass validation.
     */
    @ApiModelProperty(value = "节点名称", example = "node1")
    private String nodeName;

    @ApiModelProperty(value = "节点状态(0-离线，1-在线)", example = "0")
    @Range(min = 0, max = 1, message = "节点状态不存在")
    private Integer nodeStatus;
}
