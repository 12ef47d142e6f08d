/*
 * Maps one row of the step table to an object; each step belongs to a task through taskId and
 * records its result when it ends.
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
 * 任务步骤
 */
@Data
@NoArgsConstructor
@TableName("step")
@ApiModel(value = "Step对象", description = "任务步骤表")
public class Step {

    /**
     * Left null before insert; the database's auto-increment fills it.
     */
    @ApiModelProperty(value = "步骤id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "所属任务id")
    private Integer taskId;

    @ApiModelProperty(value = "步骤名称")
    private String stepName;

    @ApiModelProperty(value = "步骤类型")
    private String stepType;

    @ApiModelProperty(value = "步骤信息")
    private String stepMessage;

    /**
     * StepServiceImpl sets this to TaskStatusEnum FINISH or FAIL once the remote command ends.
     */
    @ApiModelProperty(value = "步骤状态")
    private Integer stepStatus;

    @ApiModelProperty(value = "步骤参数(json)")
    private String stepParam;

    @ApiModelProperty(value = "步骤成功信息")
    private String successMessage;

    /**
     * Filled as the caller's error text, a colon, then the command output.
     */
    @ApiModelProperty(value = "步骤错误信息")
    private String stepErrorMessage;

    /**
     * Set to the current time when the step's outcome is checked, whether it passed or failed.
     */
    @ApiModelProperty(value = "步骤结束时间")
    private LocalDateTime stepEndTime;
}
