/*
 * Request body naming the OSD to remove by its numeric id.
 */
package com.norravia.modules.node.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ApiModel(value = "节点移除磁盘VO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class NodeRemoveVO {

    @ApiModelProperty(value = "osdId", required = true, example = "0")
    @NotNull(message = "osdId 不能为空")
    private Integer osdId;
}
