/*
 * Request body naming the file system to delete; its only rule is a non-blank name, without the
 * naming-scheme check used on create.
 */
package com.norravia.modules.filesystem.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "删除文件系统VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class FileSystemRemoveVO {

    @ApiModelProperty(value = "文件系统名称", required = true, example = "fs")
    @NotBlank(message = "文件系统名称不能为空")
    private String fsName;
}
