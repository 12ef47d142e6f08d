/*
 * Paging input checked by bean validation. Pages count from 1, and an omitted value defaults to
 * page 1 with 10 rows.
 */
package com.norravia.common.model;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageParam {

    @ApiModelProperty(value = "页码", example = "1")
    @NotNull(message = "页码不能为空")
    @Min(value = 1, message = "页码不可小于1")
    private Integer pageNo = 1;

    @ApiModelProperty(value = "每页条数", example = "10")
    @NotNull(message = "每页条数不能为空")
    @Min(value = 1, message = "每页条数不可小于1")
    private Integer pageSize = 10;
}
