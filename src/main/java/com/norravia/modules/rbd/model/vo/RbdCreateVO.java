/*
 * Carries the request for creating a storage volume in a pool, optionally backed by a separate
 * data pool. Validation rejects a blank pool or volume name and a missing or negative size, and
 * applies the storage-volume name scheme check to the volume name.
 */
package com.norravia.modules.rbd.model.vo;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.GeneralParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel(value = "创建存储卷")
public class RbdCreateVO {
    /**
     * 存储池名称
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * 数据池名称
     */
    @ApiModelProperty(value = "数据池名称", required = true, example = "eraPool1")
    private String dataPoolName;

    /**
     * 存储卷名称
     */
    @ApiModelProperty(value = "存储卷名称", required = true, example = "rbd1")
    @NotBlank(message = "存储卷名称不能为空")
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.STORAGE_VOLUME)
    private String rbdName;

    /**
     * 存储卷容量
     */
    @ApiModelProperty(value = "存储卷容量", required = true, example = "5.0")
    @NotNull(message = "存储卷容量不能为空")
    @Min(value = 0L, message = "存储卷容量不可小于0")
    private Double rbdSize;

    /**
     * 是否基于纠删码池创建
     */
    @ApiModelProperty(value = "是否基于纠删码池创建", required = true, example = "false")
    private Boolean basedOnEra;
}
