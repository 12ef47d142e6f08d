/*
 * Serves a paged task list over POST. Tasks can be filtered by a set of status codes and are
 * ordered newest-started first. The validated request body becomes a MyBatis-Plus Page and query
 * wrapper, which are handed to the task service.
 */
package com.norravia.modules.task.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.model.Result;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.modules.task.model.TaskPageVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/task")
@Api(tags = "任务模块")
public class TaskController {

    @Autowired
    private ITaskService taskService;

    @ApiOperation("任务模块-获取任务列表")
    @PostMapping("/list")
    public Result<Page<Task>> list(@Validated @RequestBody TaskPageVO taskPageVO){

        // MyBatis-Plus pages start at 1, so pageNo 2 with pageSize 10 requests rows 11 to 20.
        Page<Task> taskPage = new Page<>(taskPageVO.getPageNo(), taskPageVO.getPageSize());
        LambdaQueryWrapper<Task> queryWrapper = new LambdaQueryWrapper<>();
        // 任务状态在给定的列表中
        if (!ObjectUtils.isEmpty(taskPageVO.getTaskStatus())) {
            queryWrapper.in(Task::getTaskStatus, taskPageVO.getTaskStatus());
        }
        // The descending sort is applied before paging, so the first page holds the latest-started
        // tasks.
        queryWrapper.orderByDesc(Task::getTaskStartTime);
        // The service returns the Page filled with the records for the requested slice, and it is
        // sent back as is.
        taskPage = taskService.page(taskPage, queryWrapper);

        return Result.OK(taskPage);
    }

}
