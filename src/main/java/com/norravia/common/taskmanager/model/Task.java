/*
 * Maps one row of the task table to an object that carries a task's name, strategy type, status,
 * JSON parameters, error text and start and end times.
 */
package com.norravia.common.taskmanager.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务
 */
@Data
@NoArgsConstructor
@TableName("task")
@ApiModel(value = "Task对象", description = "任务表")
public class Task {

    /**
     * Left null until insert, when the database's auto-increment assigns it.
     */
    @ApiModelProperty(value = "任务id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "任务名称")
    private String taskName;

    @ApiModelProperty(value = "任务类型，即执行任务的策略名称")
    private String taskType;

    /**
     * Holds one of the six codes listed in the annotation; subclasses set it through the
     * constructor.
     */
    @ApiModelProperty(value = "任务状态（1-队列中；2-执行中；3-完成；4-任务失败；5-回滚中；6-回滚成功）")
    private Integer taskStatus;

    @ApiModelProperty(value = "任务信息")
    private String taskMessage;

    /**
     * Kept as a raw JSON string; nothing in this class parses it.
     */
    @ApiModelProperty(value = "任务参数(json)")
    private String taskParam;

    @ApiModelProperty(value = "任务错误信息")
    private String taskErrorMessage;

    /**
     * Start and end times are both nullable and stay unset until something assigns them.
     */
    @ApiModelProperty(value = "任务开始时间")
    private LocalDateTime taskStartTime;

    @ApiModelProperty(value = "任务结束时间")
    private LocalDateTime taskEndTime;
}
