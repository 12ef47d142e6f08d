/*
 * Shared execution for storage directory tasks. execute parses the task's JSON parameter, loads
 * the task's saved steps and calls the subclass's runSteps, which runs each step in order through
 * runStep. runStep sends a step's remote command, polls the step service until the step reaches
 * FINISH or FAIL, and stores the step with an end time whatever the outcome. A failed step throws
 * TaskException, which execute turns into a FAIL status carrying the error message; otherwise the
 * task ends as FINISH.
 */
package com.norravia.modules.storagedir.task;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.TaskException;
import com.norravia.common.taskmanager.TaskStrategy;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.storagedir.api.StorageDirApi;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;

/**
 * 存储目录任务的公共流程：按顺序执行任务保存的两个步骤，任一步骤失败则任务失败
 */
public abstract class StorageDirTask implements TaskStrategy {

    private static final Logger log = LoggerFactory.getLogger(StorageDirTask.class);

    @Autowired
    protected StorageDirApi storageDirApi;

    @Autowired
    private ITaskService taskService;

    @Autowired
    private IStepService stepService;

    /**
     * 步骤发送的命令
     */
    protected interface StepCommand {
        RemoteResponse send() throws Throwable;
    }

    /**
     * 依次执行任务的步骤，步骤失败时抛出 TaskException
     *
     * @param storageDirDTO 任务参数
     * @param steps         任务的步骤
     */
    protected abstract void runSteps(StorageDirDTO storageDirDTO, List<Step> steps);

    @Override
    public Task execute(Task task) {
        String taskParam = task.getTaskParam();
        // An empty parameter fails the task at once, before any step is loaded or run.
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskErrorMessage("task parameter is null");
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        // Steps are loaded by task id, and the subclasses pick them out by type with findStep.
        List<Step> steps = stepService.list(new LambdaQueryWrapper<Step>().eq(Step::getTaskId, task.getId()));
        try {
            runSteps(JSON.parseObject(taskParam, StorageDirDTO.class), steps);
        } catch (Exception e) {
            log.error("storage dir task fail, fail reason:{}", e.getMessage(), e);
            task.setTaskErrorMessage(e.getMessage());
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        task.setTaskEndTime(LocalDateTime.now());
        task.setTaskStatus(TaskStatusEnum.FINISH.getStatus());
        return task;
    }

    /**
     * 找到给定类型的步骤，没有保存时用一个新的步骤
     */
    protected Step findStep(List<Step> steps, StepTypeEnum stepType) {
        // If no saved step has this type, a fresh Step is returned, so the command still runs even
        // though that step was never stored.
        return steps.stream().filter(s -> s.getStepType().equals(stepType.getType())).findFirst().orElse(new Step());
    }

    /**
     * 发送步骤的命令并等待其结束；命令为空时步骤直接完成。步骤总会以结束时间保存，失败时抛出 TaskException
     *
     * @param step         步骤
     * @param command      命令
     * @param errorMessage 失败时的错误信息
     */
    protected void runStep(Step step, StepCommand command, String errorMessage) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            // A null command means nothing needs sending; the step is finished, and the finally
            // block still stores it.
            if (command == null) {
                step.setStepStatus(TaskStatusEnum.FINISH.getStatus());
                return;
            }
            RemoteResponse response = command.send();
            // The loop continues until getStepResponse moves the step to FINISH or FAIL. The
            // returned step replaces the local one, so the status check and the final save both
            // use it.
            while (!Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus())
                    && !Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                step = stepService.getStepResponse(step, response, List.of(""), errorMessage);
            }
            if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                throw new TaskException(ObjectUtils.isEmpty(step.getStepErrorMessage()) ? errorMessage : step.getStepErrorMessage());
            }
        } catch (Throwable e) {
            // This catch also receives the TaskException thrown just above, so an error message
            // already on the step is kept rather than replaced by the exception's message.
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                step.setStepErrorMessage(e.getMessage());
            }
            throw new TaskException(step.getStepErrorMessage());
        } finally {
            // This runs on success, skip and failure alike, so each step run here is stored with
            // an end time and its final status.
            step.setStepEndTime(LocalDateTime.now());
            stepService.updateById(step);
        }
    }

    /**
     * 队列中或执行中没有相同任务信息的任务时才可添加
     */
    @Override
    public boolean validateTask(String... validateParam) {
        // Only the first parameter, the task message, is checked; any further arguments are
        // ignored.
        return taskService.validateTaskMessageAndTaskType(validateParam[0]);
    }
}
