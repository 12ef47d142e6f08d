/*
 * Request body for creating a storage pool, checked through Bean Validation annotations. Name,
 * type, PG count and PGP count are mandatory. The replica count and the nested erasure-code
 * profile are optional, and their minimums apply only when a value is supplied. The name is also
 * checked by the custom GeneralParam constraint under the storage-pool naming scheme.
 */
package com.norravia.modules.storagepool.model.vo;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.GeneralParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ApiModel("创建存储池VO")
public class StoragePoolCreateVO {
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.STORAGE_POOL)
    private String poolName;
    @ApiModelProperty(value = "存储池类型", required = true, example = "1(replicated) 3(erasure)")
    @NotNull(message = "存储池类型不能为空")
    private Integer poolType;
    @ApiModelProperty(value = "副本数", example = "3")
    @Min(value = 2, message = "副本数不可小于2")
    private Integer replicaNum;
    @ApiModelProperty(value = "存储池pg数", required = true, example = "32")
    @NotNull(message = "pg数不能为空")
    private Integer pgNum;
    @ApiModelProperty(value = "存储池pgp数", required = true, example = "32")
    @NotNull(message = "pgp数不能为空")
    private Integer pgpNum;
    @ApiModelProperty(value = "纠删码池配置文件", example = "32")
    @Valid
    private EcProfile ecProfile;

    /**
     * 纠删码池配置文件
     */
    @Data
    public static class EcProfile {
        @ApiModelProperty(value = "纠删码池数据块数", example = "2")
        @Min(value = 2, message = "数据块数不可小于2")
        private Integer dataChunks;
        @ApiModelProperty(value = "纠删码池校验块数", example = "1")
        @Min(value = 1, message = "校验块数不可小于1")
        private Integer codeChunks;
        /**
         * This is a primitive int, so an omitted plugin becomes 0, which the API docs list as
         * jerasure.
         */
        @ApiModelProperty(value = "创建配置文件的插件类型", example = "0(jerasure) 1(isa)")
        private int plugin;
    }
}
