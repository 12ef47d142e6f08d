/*
 * Holds the filters for a paged storage pool list request: pool type, file system, volume names,
 * pool name and availability, added to the paging fields inherited from PageParam. Lombok
 * generates the accessors, constructors and builder.
 */
package com.norravia.modules.storagepool.model.vo;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 获取存储池列表VO。
 * 
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel("获取存储池列表VO")
public class StoragePoolListVO extends PageParam {

    /**
     * Per the example, the code 1 marks a replicated pool and 3 an erasure-coded one.
     */
    @ApiModelProperty(value = "存储池类型", example = "1(replicated) 3(erasure)")
    private Integer poolType;

    @ApiModelProperty(value = "存储池文件系统", example = "cephfs")
    private String fileSystem;

    @ApiModelProperty(value = "存储卷列表", example = "['rbd1','rbd2']")
    private List<String> rbd;

    @ApiModelProperty(value = "存储池名称", example = "pool1")
    private String poolName;

    @ApiModelProperty(value = "存储池是否可用", example = "true")
    private Boolean isAvailable;

}
