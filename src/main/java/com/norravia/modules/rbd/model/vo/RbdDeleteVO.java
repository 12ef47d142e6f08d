/*
 * Carries the request for deleting a storage volume, identified by its pool name and volume name.
 */
package com.norravia.modules.rbd.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ApiModel("删除存储卷")
public class RbdDeleteVO {
    /**
     * 存储池名称
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * 存储卷名称
     */
    @ApiModelProperty(value = "存储卷名称", required = true, example = "rbd1")
    @NotBlank(message = "存储卷名称不能为空")
    private String rbdName;
}
