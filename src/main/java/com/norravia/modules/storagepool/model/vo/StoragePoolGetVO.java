/*
 * Request body that selects one storage pool by name for lookup. The name is mandatory and must
 * contain non-whitespace characters to pass validation.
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
@ApiModel("指定存储池名称获取存储池信息VO")
public class StoragePoolGetVO {
    @ApiModelProperty(value = "存储池名称", example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;
}
