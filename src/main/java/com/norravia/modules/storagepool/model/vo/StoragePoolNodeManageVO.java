/*
 * Carries a storage pool node management request: a pool name that Bean Validation rejects when
 * null or blank, plus either one node name or a list of node names.
 */
package com.norravia.modules.storagepool.model.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 存储池节点管理VO。
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel("存储池节点管理VO")
public class StoragePoolNodeManageVO {

    @ApiModelProperty(value = "存储池名称", example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    @ApiModelProperty(value = "节点名称", example = "node1")
    private String nodeName;

    /**
     * The list holds several nodes where nodeName holds one; nothing here requires either to be
     * set.
     */
    @ApiModelProperty(value = "节点名称列表", example = "['node1','node2']")
    @JsonProperty(value = "nodeNames")
    private List<String> nodeNames;

}
