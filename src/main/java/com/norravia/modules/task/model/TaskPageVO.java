/*
 * Request body for the task list, adding an optional list of task status codes to the paging
 * fields inherited from PageParam.
 */
package com.norravia.modules.task.model;

import com.norravia.common.model.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * @Description 磁盘分页VO
 */
@ApiModel(value = "磁盘分页VO")
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class TaskPageVO extends PageParam {

    /**
     * A null or empty list disables the status filter; a list such as [3, 4] matches tasks in
     * either status.
     */
    @ApiModelProperty(value = "任务状态（0-未开始；1-队列中；2-执行中；3-完成；4-任务失败，无需回滚；5-任务失败，回滚中；6-任务失败,回滚成功）", example = "0")
    private List<Integer> taskStatus;
}
