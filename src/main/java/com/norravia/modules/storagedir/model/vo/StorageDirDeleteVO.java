package com.norravia.modules.storagedir.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 删除存储目录vo
 */
@ApiModel(value = "删除存储目录VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class StorageDirDeleteVO {

    /**
     * 文件系统名称
     */
    @ApiModelProperty(value = "文件系统名称", required = true, example = "fs")
    @NotBlank(message = "文件系统名称不能为空")
    private String fsName;

    /**
     * 存储目录名称
     */
    @ApiModelProperty(value = "存储目录名称", required = true, example = "fsDir")
    @NotBlank(message = "存储目录名称不能为空")
    private String storageDirName;

}
