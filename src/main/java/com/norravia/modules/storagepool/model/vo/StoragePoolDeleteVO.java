/*
 * Request body naming the storage pool to delete. Its only field must be non-blank, so a null,
 * empty or whitespace-only name fails validation.
 */
package com.norravia.modules.storagepool.model.vo;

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
@ApiModel("删除存储池VO")
public class StoragePoolDeleteVO {
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;
}
