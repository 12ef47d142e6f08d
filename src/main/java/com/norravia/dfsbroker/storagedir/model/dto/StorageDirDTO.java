package com.norravia.dfsbroker.storagedir.model.dto;

import com.norravia.common.constant.NameSchemeEnum;
import com.norravia.common.validator.DsmsValidateGroup;
import com.norravia.common.validator.GeneralParam;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 存储目录（cephfs子卷）的请求参数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StorageDirDTO {

    /**
     * 文件系统名称
     */
    @NotBlank(message = "文件系统名称不能为空", groups = {DsmsValidateGroup.Create.class, DsmsValidateGroup.Remove.class})
    private String volName;

    /**
     * 存储目录名称
     */
    @NotBlank(message = "存储目录名称不能为空", groups = {DsmsValidateGroup.Create.class, DsmsValidateGroup.Remove.class})
    @GeneralParam(nameSchemeEnum = NameSchemeEnum.STORAGE_DIR, groups = DsmsValidateGroup.Create.class)
    private String subName;

    /**
     * 授权ID
     */
    @NotBlank(message = "授权ID不能为空", groups = DsmsValidateGroup.Create.class)
    private String authId;
}
