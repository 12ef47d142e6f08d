package com.norravia.modules.storagedir.model.vo;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 存储目录分页vo
 */
@ApiModel(value = "存储目录分页VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class StorageDirPageVO extends PageParam {

    /**
     * 存储目录名称
     */
    @ApiModelProperty(value = "存储目录名称", example = "testfsdir")
    private String storageDirName;

}
