/*
 * Adds a disk as a storage OSD on a host as a queued task. execute asks the node API to create the
 * OSD on the given device path and reads the new OSD id from the create step's success message. It
 * then makes sure the host bucket exists in the crush map, waits for the OSD to be listed as
 * exists and up with positive weight, and moves it under that host, retrying the move. Step rows
 * are loaded once by task id, and each phase saves its own row through the step service. On
 * failure, the OSD id found so far is written back into the task parameter JSON, which rollback
 * later reads to stop, purge and zap the OSD through RemoveOsdTask.
 */
package com.norravia.modules.node.task;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.norravia.common.constant.CrushFailureDomainEnum;
import com.norravia.common.constant.OsdStatusEnum;
import com.norravia.common.constant.RemoteResponseStatusEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.remotecall.model.FailedDetail;
import com.norravia.common.remotecall.model.FinishedDetail;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.TaskException;
import com.norravia.common.taskmanager.TaskStrategy;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.node.api.NodeApi;
import com.norravia.dfsbroker.osd.crushmap.api.CrushmapApi;
import com.norravia.dfsbroker.osd.crushmap.model.remote.CrushmapBucket;
import com.norravia.dfsbroker.osd.osd.api.OsdApi;
import com.norravia.dfsbroker.osd.osd.model.remote.OSDStatusResult;
import com.norravia.modules.node.model.dto.NodeDeviceManageDto;
import com.norravia.modules.util.RemoteCallUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.apache.commons.lang3.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Registered under the bean name "add_osd". It keeps no per-task state of its own: all task data
 * travels in the Task and Step objects, and the fields only hold injected collaborators.
 */
@Service("add_osd")
public class AddOsdTask implements TaskStrategy {

    private static final Logger log = LoggerFactory.getLogger(AddOsdTask.class);

    /**
     * The number of status polls in moveOsd. A miss is followed by a 5 second sleep except on the
     * last poll, so 24 polls allow 23 sleeps, about 115 seconds plus call time, before the step
     * fails.
     */
    private static final int OSD_UP_CHECKS = 24;

    @Autowired
    OsdApi osdApi;
    @Autowired
    private NodeApi nodeApi;
    @Autowired
    private CrushmapApi crushmapApi;
    @Autowired
    private ITaskService taskService;
    @Autowired
    private IStepService stepService;
    @Autowired
    private RemoveOsdTask removeOsdTask;

    @Override
    public Task execute(Task task) {
        String taskParam = task.getTaskParam();
        // With no parameter JSON there is no host or device to work on, so the task fails at once
        // without touching any step rows.
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        NodeDeviceManageDto nodeDeviceManageDto = JSONUtil.toBean(taskParam, NodeDeviceManageDto.class);

        Integer taskId = task.getId();
        Integer osdId = null;
        // Each phase below picks its row from this list by step type. When no row has that type it
        // gets a new Step, which is not tied to this task.
        List<Step> steps = stepService.list(Wrappers.<Step>lambdaQuery().eq(Step::getTaskId, taskId));

        try {
            Step createStep = createOsd(nodeDeviceManageDto, steps.stream()
                    .filter(s -> s.getStepType().equals(StepTypeEnum.CREATE_OSD.getType())).findFirst()
                    .orElse(new Step()));

            //获取osdId
            String successMessage = createStep.getSuccessMessage();
            // The whole trimmed message must match. For example, "Created osd(s) 3 on host
            // 'node1'" gives group 1 = "3". Any other form throws, and the task goes to rollback
            // with osdId still null.
            Pattern pattern = Pattern.compile("Created osd\\(s\\) (\\d+) on host '(.+)'");
            final Matcher matcher = pattern.matcher(successMessage.trim());
            if (!matcher.matches()) {
                throw new DsmsEngineException(ResultCode.NODE_MOVE_OSD_TO_DEFAULT_ERROR);
            }
            osdId = Integer.parseInt(matcher.group(1));
            // moveOsd reads the id from the DTO, not from a parameter, so it has to be set before
            // the call.
            nodeDeviceManageDto.setOsdId(osdId);

            moveOsd(nodeDeviceManageDto, steps.stream()
                    .filter(s -> s.getStepType().equals(StepTypeEnum.MOVE_OSD_TO_DEFAULT.getType()))
                    .findFirst().orElse(new Step()));
        } catch (Exception e) {
            log.error("create osd task fail, fail reason:{}", e.getMessage(), e);
            // An error message already on the task is kept rather than replaced by this
            // exception's message.
            if (ObjectUtils.isEmpty(task.getTaskErrorMessage())) {
                task.setTaskErrorMessage(e.getMessage());
            }
            // The parameter JSON is rewritten with the id, or null if parsing never got that far.
            // This is the value rollback reads when deciding whether there is an OSD to stop and
            // purge.
            nodeDeviceManageDto.setOsdId(osdId);
            task.setTaskParam(JSONUtil.toJsonStr(nodeDeviceManageDto));
            task.setTaskEndTime(LocalDateTime.now());
            // The failure is recorded as ROLLBACK rather than FAIL, unlike the empty-parameter
            // case above.
            task.setTaskStatus(TaskStatusEnum.ROLLBACK.getStatus());
            return task;
        }
        task.setTaskEndTime(LocalDateTime.now());
        task.setTaskStatus(TaskStatusEnum.FINISH.getStatus());
        return task;
    }

    @Override
    public boolean validateTask(String[] validateParam) {
        // Index 0 and index 1 of validateParam are both used, so it needs at least two elements.
        // For ["node1", "/dev/sdb"], a queued or executing add-OSD task whose message contains
        // both strings blocks the new one. A message containing only one of them does not.
        LambdaQueryWrapper<Task> taskQuery = new LambdaQueryWrapper<>();
        taskQuery
                .in(Task::getTaskStatus,
                        TaskStatusEnum.QUEUE.getStatus(),
                        TaskStatusEnum.EXECUTING.getStatus())
                .eq(Task::getTaskType, TaskTypeEnum.ADD_OSD.getType());
        List<Task> list = taskService.list(taskQuery);
        for (Task task : list) {
            if (task.getTaskMessage().contains(validateParam[0])
                    && task.getTaskMessage().contains(validateParam[1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据nodeDeviceManageDto 创建 OSD
     *
     * @param nodeDeviceManageDto 请求体
     * @param step                创建步骤
     * @return 更新后的创建步骤
     */
    private Step createOsd(NodeDeviceManageDto nodeDeviceManageDto, Step step) {
        //创建osd
        String nodeName = nodeDeviceManageDto.getHost();
        String devicePath = nodeDeviceManageDto.getPath();
        // The status is set before the remote call, so a failure thrown by addOsd itself still
        // reaches the catch with this step in hand.
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            RemoteResponse addOsdResponse = nodeApi
                    .addOsd(RemoteCallUtil.generateRemoteRequest(),
                            nodeName,
                            devicePath);
            boolean flag = true;
            // The same addOsdResponse is handed to the step service on every pass, with "Created
            // osd(s)" as the success text and "could not create osd" as the error text. The loop
            // ends only when the returned step is FINISH or FAIL.
            while (flag) {
                List<String> successMsg = List.of("Created osd(s)");
                //检查创建结果
                step = stepService.getStepResponse(step, addOsdResponse, successMsg, "could not create osd");
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus())
                        || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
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
            // Runs on both paths, so the step row is saved with an end time whether creation
            // finished or failed.
            step.setStepEndTime(LocalDateTime.now());
            stepService.updateById(step);
        }
        return step;
    }

    @SneakyThrows
    private Step moveOsd(NodeDeviceManageDto nodeDeviceManageDto, Step step) {
        String hostName = nodeDeviceManageDto.getHost();
        // Unboxed to int. This relies on execute having set the id on the DTO before calling.
        int osdId = nodeDeviceManageDto.getOsdId();

        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());

        // 判断当前节点在crushmap中是否存在
        try {
            CrushmapBucket crushmapBuckets = crushmapApi.getCrushmapBuckets(RemoteCallUtil.generateRemoteRequest());
            List<CrushmapBucket.BucketsDTO> buckets = crushmapBuckets.getBuckets();
            // The host bucket is found by exact name equality with the DTO's host. Buckets of
            // every type are searched, not only host buckets.
            CrushmapBucket.BucketsDTO hostBucket = buckets.stream()
                    .filter(bucket -> Objects.equals(bucket.getName(), hostName))
                    .findFirst()
                    .orElse(null);

            if (Objects.isNull(hostBucket)) {
                // Creates the host bucket under root "default". For host node1, the result must
                // read exactly "added bucket node1 type host to location {root=default}",
                // otherwise getUpdateCrushmapResponse throws.
                RemoteResponse remoteResponse = crushmapApi.createBucket(RemoteCallUtil.generateRemoteRequest(),
                        hostName, CrushFailureDomainEnum.HOST.getTypeId(), "default");

                //检查创建结果
                getUpdateCrushmapResponse(remoteResponse, String.format("added bucket %s type host to location {root=%s}",
                                hostName, "default"),
                        ResultCode.NODE_MOVE_OSD_TO_DEFAULT_ERROR.getMessage());
            }

            //查看 osd 状态，判断是否存在且状态正确
            boolean isAdded = false;
            int checks = 0;
            // This repeats every 5 seconds until the listed OSD has both the exists and up states
            // and a weight above 0, and fails the step after OSD_UP_CHECKS checks.
            while (!isAdded) {
                List<OSDStatusResult> osdStatus = osdApi.listOsdStatus(RemoteCallUtil.generateRemoteRequest());
                // The OSD list is fetched again on every poll, and only an entry with this id that
                // meets all three conditions ends the wait.
                OSDStatusResult osd = osdStatus.stream()
                        .filter(item -> Objects.equals(item.getOsd(), osdId) &&
                                item.getState().contains(OsdStatusEnum.EXISTS.getStatus()) &&
                                item.getState().contains(OsdStatusEnum.UP.getStatus()) &&
                                item.getWeight() > 0)
                        .findFirst()
                        .orElse(null);
                if (!Objects.isNull(osd)) {
                    isAdded = true;
                } else if (++checks == OSD_UP_CHECKS) {
                    throw new TaskException(String.format("osd.%s is not up and in", osdId));
                } else {
                    ThreadUtils.sleep(Duration.ofSeconds(5));
                }
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepEndTime(LocalDateTime.now());
            if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                step.setStepErrorMessage(e.getMessage());
            }
            stepService.updateById(step);
            throw new TaskException(step.getStepErrorMessage());
        }

        // There are up to 3 move attempts, each preceded by a 5 second sleep, so the first move
        // request is sent at least 5 seconds after the checks above. A FAIL status is handled as
        // an exception, so the third failed attempt fails the step and throws.
        int retry = 3;
        for (int i = 1; i <= retry; i++) {
            ThreadUtils.sleep(Duration.ofSeconds(5));
            try {
                // Each attempt starts again from EXECUTING, so the status left by a failed earlier
                // attempt does not carry into this one.
                step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
                RemoteResponse moveOsdResponse = osdApi.updateOsdBucketRequest(RemoteCallUtil.generateRemoteRequest(),
                        osdId,
                        CrushFailureDomainEnum.HOST,
                        hostName);

                boolean flag = true;
                while (flag) {
                    // For OSD 7 on host node1, the expected text is "set item id 7 name 'osd.7'
                    // weight 1 at location {host=node1} to crush map".
                    List<String> successMsg = List.of(String.format("set item id %s name 'osd.%s' weight 1 at location {host=%s} to crush map",
                            osdId, osdId, hostName));
                    //检查移动结果
                    step = stepService.getStepResponse(step, moveOsdResponse, successMsg,
                            "could not move osd to its default location in crushmap");
                    if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus())
                            || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                        flag = false;
                    }
                }

                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
                    break;
                }
                // Any result other than FINISH is turned into an exception, so it reaches the
                // catch and counts as a failed attempt.
                throw new TaskException(step.getStepErrorMessage());
            } catch (Throwable e) {
                log.warn("move osd failed,start retry,retry times:{}", i);
                // On attempts 1 and 2 the exception is only logged and the loop goes on to the
                // next sleep and attempt. Only the third rethrows, after marking the step FAIL.
                if (i == retry) {
                    step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
                    step.setStepEndTime(LocalDateTime.now());
                    if (ObjectUtils.isEmpty(step.getStepErrorMessage())) {
                        step.setStepErrorMessage(e.getMessage());
                    }
                    throw new TaskException(step.getStepErrorMessage());
                }
            } finally {
                // Saves the step after every attempt, including the successful one that leaves the
                // loop with break.
                step.setStepEndTime(LocalDateTime.now());
                stepService.updateById(step);
            }
        }
        return step;
    }

    /**
     * Fetches the result of an earlier crush map update by its id. On SUCCESS, the first finished
     * entry's output must equal require exactly, or a TaskException with errMsg + ":" + output is
     * thrown. On FAILED, the first failed entry's output goes into a TaskException, and any other
     * state throws with the response as JSON. The method returns normally only on an exact match.
     */
    public void getUpdateCrushmapResponse(RemoteResponse executeResponse,
                                          String require,
                                          String errMsg) throws Throwable {
        RemoteResponse resultResponse = crushmapApi
                .getUpdateCrushmapResult(RemoteCallUtil.generateRemoteRequest(),
                        executeResponse.getId());
        if (Objects.equals(resultResponse.getState(), RemoteResponseStatusEnum.SUCCESS.getMessage())) {
            List<FinishedDetail> finished = resultResponse.getFinished();
            String outs = finished.get(0).getOuts();
            String outb = finished.get(0).getOutb();
            // outs wins when it has non-blank text. For example, outs "" and outb "done" give
            // "done".
            String out = StringUtils.hasText(outs) ? outs : outb;
            if (!Objects.equals(require, out)) {
                throw new TaskException(errMsg + ":" + out);
            }
        } else if (Objects.equals(resultResponse.getState(), RemoteResponseStatusEnum.FAILED.getMessage())) {
            List<FailedDetail> failed = resultResponse.getFailed();
            String outs = failed.get(0).getOuts();
            String outb = failed.get(0).getOutb();
            String out = StringUtils.hasText(outs) ? outs : outb;
            throw new TaskException(errMsg + "," + out);
        } else {
            throw new TaskException("unknown request state,response:" + JSON.toJSONString(resultResponse));
        }
    }

    @Override
    public Task rollback(Task task) {
        String taskParam = task.getTaskParam();
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        NodeDeviceManageDto nodeDeviceManageDto = JSONUtil.toBean(taskParam, NodeDeviceManageDto.class);
        // When creation failed before the id was parsed, this is null. The filter then matches
        // only an entry whose own id is also null.
        Integer osdId = nodeDeviceManageDto.getOsdId();
        try {
            List<OSDStatusResult> osds = osdApi.listOsdStatus(RemoteCallUtil.generateRemoteRequest());
            OSDStatusResult osd = osds.stream()
                    .filter(item -> Objects.equals(item.getOsd(), osdId))
                    .findFirst()
                    .orElse(null);
            if (!Objects.isNull(osd)) {
                //有可能stop步骤和purge步骤未完成 先尝试stop 并purge osd
                removeOsdTask.stopOsd(osdId, new Step());
                removeOsdTask.purgeOsd(osdId, new Step());
            }

            // Zap runs whether or not the OSD was listed, so the device is processed even when
            // creation failed before an id existed.
            removeOsdTask.zapOsd(nodeDeviceManageDto, new Step(), task.getTaskName());
        } catch (Throwable e) {
            log.error("add osd error,and can not rollback:reason{}", e.getMessage(), e);
            // A failed rollback leaves the status at ROLLBACK. The finally below sets the end time
            // on both paths.
            task.setTaskStatus(TaskStatusEnum.ROLLBACK.getStatus());
            return task;
        } finally {
            task.setTaskEndTime(LocalDateTime.now());
        }
        task.setTaskStatus(TaskStatusEnum.ROLLBACK_SUCCESS.getStatus());
        return task;
    }
}
