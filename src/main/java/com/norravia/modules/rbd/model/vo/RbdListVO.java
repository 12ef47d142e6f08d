package com.norravia.modules.rbd.model.vo;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 查询存储卷.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RbdListVO extends PageParam {

    /**
     * 存储池名称
     */
    @ApiModelProperty(value = "存储池名称", example = "poolName")
    private String poolName;

    /**
     * 存储卷名称
     */
    @ApiModelProperty(value = "存储卷名称", example = "rbd1")
    private String rbdName;
}
