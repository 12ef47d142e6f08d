package com.norravia.modules.rbd.model.vo;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotBlank;

/**
 * @Description 获取指定存储卷.
 */
@ApiModel("获取指定存储卷")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RbdGetVO {

    /**
     * 存储池名称
     */
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * 存储卷名称
     */
    @NotBlank(message = "存储卷名称不能为空")
    private String rbdName;

}
