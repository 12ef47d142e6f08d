/*
 * Carries the request for creating a file system: a name checked against the file-system naming
 * scheme, plus the metadata and data pool names; all three must be non-blank.
 */
package com.norravia.modules.filesystem.model;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.GeneralParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "创建文件系统VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class FileSystemCreateVO {

    @ApiModelProperty(value = "文件系统名称", required = true, example = "fs")
    @NotBlank(message = "文件系统名称不能为空")
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.FILESYSTEM)
    private String fsName;

    /**
     * Pool names get only a non-blank check, with no length limit or naming-scheme rule, unlike
     * fsName.
     */
    @ApiModelProperty(value = "文件系统元数据存储池", required = true, example = "metadatapool")
    @NotBlank(message = "文件系统元数据存储池不能为空")
    private String metadataPool;

    @ApiModelProperty(value = "文件系统数据存储池", required = true, example = "datapool")
    @NotBlank(message = "文件系统数据存储池不能为空")
    private String dataPool;
}
