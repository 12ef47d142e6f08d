package com.norravia.modules.rbd.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description 存储卷扩缩容.
 */
@ApiModel("存储卷扩缩容")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RbdUpdateVO {

    /**
     * 存储池名称
     */
    @ApiModelProperty(value = "存储池名称", required = true, example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;

    /**
     * 存储卷名称
     */
    @ApiModelProperty(value = "存储卷名称", required = true, example = "rbd1")
    @NotBlank(message = "存储卷名称不能为空")
    private String rbdName;

    /**
     * 存储卷容量
     */
    @ApiModelProperty(value = "存储卷容量", required = true, example = "5.0")
    @NotNull(message = "存储卷容量不能为空")
    @Min(value = 0, message = "存储卷容量不可小于0")
    private Double rbdSize;
}
