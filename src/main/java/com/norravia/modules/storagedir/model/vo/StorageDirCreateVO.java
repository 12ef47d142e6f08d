package com.norravia.modules.storagedir.model.vo;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.GeneralParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 创建存储目录vo
 */
@ApiModel(value = "创建存储目录VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class StorageDirCreateVO {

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
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.STORAGE_DIR)
    private String storageDirName;

}
