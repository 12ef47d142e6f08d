/*
 * Removes one OSD as a task-manager strategy registered under the bean name remove_osd. execute
 * reads the OSD id, host and device path from the task's JSON parameter and loads the task's
 * stored steps. It then runs stop, purge and zap in that order, each against the step of matching
 * type. Each step method sets its step's status, saves it and throws TaskException on failure, so
 * a failed step stops the later ones. execute turns that into a FAIL task with an end time, and
 * validateTask keeps a second identical removal from being queued.
 */
package com.norravia.modules.node.task;

import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.TaskException;
import com.norravia.common.taskmanager.TaskStrategy;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.common.api.CommonApi;
import com.norravia.dfsbroker.node.api.NodeApi;
import com.norravia.modules.alert.service.IAlertAppriseService;
import com.norravia.modules.node.model.dto.NodeDeviceManageDto;
import com.norravia.modules.util.RemoteCallUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;

import org.apache.commons.lang3.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service("remove_osd")
public class RemoveOsdTask implements TaskStrategy {
    private static final Logger log = LoggerFactory.getLogger(RemoveOsdTask.class);
    @Autowired
    private NodeApi nodeApi;
    @Autowired
    private ITaskService taskService;
    @Autowired
    private IStepService stepService;
    @Autowired
    private CommonApi commonApi;
    @Autowired
    private IAlertAppriseService alertAppriseService;

    @Override
    public Task execute(Task task) {
        //首先需要从传递进来的参数中解析出相应的osd编号
        String taskParam = task.getTaskParam();
        // With no parameter there is nothing to parse, so the task fails at once without an error
        // message and no step is touched.
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        NodeDeviceManageDto nodeDeviceManageDto = JSONUtil.toBean(taskParam, NodeDeviceManageDto.class);
        int osdId = nodeDeviceManageDto.getOsdId();
        Integer taskId = task.getId();
        // Steps are matched to the three operations by step type below; a type with no stored row
        // gets an empty new Step, so the operation still runs.
        List<Step> steps = stepService.list(new LambdaQueryWrapper<Step>().eq(Step::getTaskId, taskId));
        try {
            //修改步骤执行状态
            this.stopOsd(osdId, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.STOP_OSD.getType())).findFirst().orElse(new Step()));
            this.purgeOsd(osdId, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.PURGE_OSD.getType())).findFirst().orElse(new Step()));
            this.zapOsd(nodeDeviceManageDto, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.ZAP_OSD.getType())).findFirst().orElse(new Step()), task.getTaskName());
        } catch (Exception e) {
            log.error("remove osd task fail, fail reason:{}", e.getMessage(), e);
            // An error message already set on the task is kept, and the exception text only fills
            // an empty one.
            if (ObjectUtils.isEmpty(task.getTaskErrorMessage())) {
                task.setTaskErrorMessage(e.getMessage());
            }
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        task.setTaskEndTime(LocalDateTime.now());
        //修改任务执行状态
        task.setTaskStatus(TaskStatusEnum.FINISH.getStatus());
        return task;
    }

    /**
     * Calls the node API once, then evaluates that single response through
     * stepService.getStepResponse. It returns the saved step on success and throws TaskException
     * on failure.
     */
    public Step stopOsd(int osdId, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            RemoteResponse stopOsdResponse = nodeApi.stopOsd(RemoteCallUtil.generateRemoteRequest(), osdId);
            boolean flag = true;
            // Repeats the evaluation of the same response until the step reaches FINISH or FAIL;
            // the loop itself has no count limit or delay.
            while (flag) {
                // All three texts count as success, so an OSD that is already down or stopped still
                // passes. For osdId 7 they read "stop osd.7. ", "osd.7 is already stopped. " and
                // "stop down osd.7. ", trailing space included.
                List<String> successMsg = List.of(String.format("stop osd.%s. ", osdId),
                        String.format("osd.%s is already stopped. ", osdId), String.format("stop down osd.%s. ", osdId));
                step = stepService.getStepResponse(step, stopOsdResponse, successMsg, "could not stop osd");
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                    flag = false;
                }
            }
            // A FAIL status after the loop is turned into an exception so both failure paths share
            // the catch block below.
            if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                throw new TaskException(step.getStepErrorMessage());
            }
        } catch (Throwable e) {
            // Any Throwable, or a FAIL status, marks the step failed and keeps an earlier step
            // error message. It is rethrown as TaskException so execute stops.
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepEndTime(LocalDateTime.now());
            if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                step.setStepErrorMessage(e.getMessage());
            }
            throw new TaskException(step.getStepErrorMessage());
        } finally {
            // Runs on success and failure alike, so the step is persisted before any TaskException
            // reaches execute; this end time replaces the one set in catch.
            step.setStepEndTime(LocalDateTime.now());
            stepService.updateById(step);
        }
        return step;
    }

    /**
     * Same shape as stopOsd, using the purge call and its own success texts.
     */
    public Step purgeOsd(int osdId, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            RemoteResponse purgeOsdResponse = nodeApi.purgeOsd(RemoteCallUtil.generateRemoteRequest(), osdId);
            boolean flag = true;
            while (flag) {
                // For osdId 3 success is "purged osd.3" or "osd.3 does not exist", so purging an
                // OSD that is already gone still finishes the step.
                List<String> successMsg = List.of(String.format("purged osd.%s", osdId),
                        String.format("osd.%s does not exist", osdId));
                step = stepService.getStepResponse(step, purgeOsdResponse, successMsg, "could not purge osd");
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                    flag = false;
                }
            }
            if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                throw new TaskException(step.getStepErrorMessage());
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepEndTime(LocalDateTime.now());
            if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                step.setStepErrorMessage(e.getMessage());
            }
            throw new TaskException(step.getStepErrorMessage());
        } finally {
            step.setStepEndTime(LocalDateTime.now());
            stepService.updateById(step);
        }
        return step;
    }

    /**
     * Lombok rethrows the checked InterruptedException from ThreadUtils.sleep without declaring
     * it.
     */
    @SneakyThrows
    public Step zapOsd(NodeDeviceManageDto nodeDeviceManageDto, Step step, String taskName) {
        int osdId = nodeDeviceManageDto.getOsdId();
        String host = nodeDeviceManageDto.getHost();
        String path = nodeDeviceManageDto.getPath();
        //zapOsd 添加三次重试机制
        for (int i = 1; i <= 3; i++) {
            // 每次尝试前先等待5秒
            ThreadUtils.sleep(Duration.ofSeconds(5));
            step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
            try {
                // Host and device path, not the OSD id, select what is zapped.
                RemoteResponse zapOsdResponse = nodeApi.zapOsd(RemoteCallUtil.generateRemoteRequest(), host, path);
                boolean flag = true;
                while (flag) {
                    List<String> successMsg = List.of(String.format("Zapping successful for: <Raw Device: %s>", path));
                    step = stepService.getStepResponse(step, zapOsdResponse, successMsg, "could not zap osd");
                    if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                        flag = false;
                    }
                }
                // 只有成功的时候才会结束重试
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()))
                    break;
                // A FAIL status is thrown here so it lands in the catch below and is retried like
                // any other error.
                throw new TaskException(step.getStepErrorMessage());
            } catch (Throwable e) {
                log.warn("zap osd failed,start retry,retry times:{}", i);
                // Only an exception or FAIL status on the third attempt sends an ERROR alert for the
                // node module and fails the task. Earlier ones just log and retry.
                if (i == 3) {
                    // 重试最后一次还是失败
                    step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
                    step.setStepEndTime(LocalDateTime.now());
                    if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                        step.setStepErrorMessage(e.getMessage());
                    }
                    // The alert text names the task, host, OSD id and device path that could not
                    // be wiped.
                    String message = taskName + "失败:无法擦除" + host + ":osd." + osdId + ",盘符:" + path;
                    alertAppriseService.notifyContact(message, AlertRuleModuleEnum.NODE , AlertRuleLevelEnum.ERROR);
                    throw new TaskException(step.getStepErrorMessage());
                }
            } finally {
                // The step is saved after every attempt, including the one that breaks out on
                // success.
                step.setStepEndTime(LocalDateTime.now());
                stepService.updateById(step);
            }
        }
        // Reached only after a successful attempt, because the third failure throws.
        return step;
    }

    @Override
    public boolean validateTask(String[] validateParam) {
        LambdaQueryWrapper<Task> taskQuery = new LambdaQueryWrapper<>();
        taskQuery.in(Task::getTaskStatus, TaskStatusEnum.QUEUE.getStatus(), TaskStatusEnum.EXECUTING.getStatus())
                .eq(Task::getTaskType, TaskTypeEnum.REMOVE_OSD.getType())
                .eq(Task::getTaskParam, validateParam[0]);
        long count = taskService.count(taskQuery);
        if (count > 0) return false;
        else return true;
    }
}
