/*
 * Deletes one storage pool as a task of ordered steps, each backed by a step record of the task
 * looked up by step type. The OSDs the pool uses are moved back under their host buckets, then the
 * pool, its CRUSH rule, its host and root CRUSH buckets and, for erasure pools, its EC profile are
 * removed. Each step sends a remote request and asks GetCrushmapStepResult for the step state
 * until it reads FINISH or FAIL. The first step not ending in FINISH fails the whole task with
 * that step's error message, and no later step runs.
 */
package com.norravia.modules.storagepool.task;

import static com.norravia.modules.util.RemoteCallUtil.generateRemoteRequest;

import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.CrushFailureDomainEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.StoragePoolTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.TaskStrategy;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.node.model.Device;
import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.dfsbroker.osd.crushmap.api.CrushmapApi;
import com.norravia.dfsbroker.osd.crushmap.model.remote.CrushmapBucket;
import com.norravia.dfsbroker.osd.ecprofile.api.EcProfileApi;
import com.norravia.dfsbroker.osd.osd.api.OsdApi;
import com.norravia.dfsbroker.storagepool.api.StoragePoolApi;
import com.norravia.dfsbroker.storagepool.model.dto.StoragePoolDeleteDTO;
import com.norravia.dfsbroker.storagepool.service.IStoragePoolService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * 存储池删除任务。
 *
 */
@Service("delete_pool")
public class DeleteStoragePoolTask implements TaskStrategy {

    private static final Logger log = LoggerFactory.getLogger(DeleteStoragePoolTask.class);

    /**
     * Package-private, unlike the other injected fields; used only to move OSDs between CRUSH
     * buckets.
     */
    @Autowired
    OsdApi osdApi;

    @Autowired
    private CrushmapApi crushmapApi;

    @Autowired
    private StoragePoolApi storagePoolApi;

    @Autowired
    private ITaskService taskService;

    @Autowired
    private IStepService stepService;

    @Autowired
    private IStoragePoolService storagePoolService;

    @Autowired
    private EcProfileApi ecProfileApi;

    /**
     * Called in every polling loop below with the step, the remote response, an expected text and
     * a fallback error message; each loop ends once the step it returns is FINISH or FAIL.
     */
    @Autowired
    private GetCrushmapStepResult getCrushmapStepResult;

    /**
     * 存储池删除任务。
     *
     * @param task 任务类
     * @return 任务
     */
    @Override
    public Task execute(Task task) {
        String taskParam = task.getTaskParam();
        // A null or empty parameter fails the task at once, before any step record is loaded or
        // any remote call is made.
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskErrorMessage("task parameter is null");
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }
        // The parameter is JSON for a StoragePoolDeleteDTO, of which only the pool name and pool
        // type are used.
        StoragePoolDeleteDTO storagePoolDeleteDTO = JSONUtil.toBean(taskParam, StoragePoolDeleteDTO.class);
        String poolName = storagePoolDeleteDTO.getPoolName();
        Integer poolType = storagePoolDeleteDTO.getPoolType();
        Integer taskId = task.getId();
        // All step records of this task; each stage below picks the first record of its type, and
        // a missing type gets a fresh empty Step with no id, so the stage still runs.
        List<Step> steps = stepService.list(new LambdaQueryWrapper<Step>().eq(Step::getTaskId, taskId));

        // 将存储池使用的osd归位到所在主机下。
        Step moveOsdToDefaultNodeStep = moveOsdToDefaultNode(poolName, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.RETURN_OSD_TO_NODE.getType())).findFirst().orElse(new Step()));
        // The OSDs go back under their hosts before the pool's buckets are removed in a later
        // stage. Any stage not ending in FINISH ends the task as FAIL with that stage's error
        // message.
        if (!Objects.equals(moveOsdToDefaultNodeStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
            task.setTaskErrorMessage(moveOsdToDefaultNodeStep.getStepErrorMessage());
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }

        // 删除存储池。
        Step deletePoolStep = deletePool(poolName, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.DELETE_POOL.getType())).findFirst().orElse(new Step()));
        if (!Objects.equals(deletePoolStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
            task.setTaskErrorMessage(deletePoolStep.getStepErrorMessage());
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }

        // 删除存储池规则。
        Step deleteRuleStep = deleteRule(poolName, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.DELETE_RULE.getType())).findFirst().orElse(new Step()));
        if (!Objects.equals(deleteRuleStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
            task.setTaskErrorMessage(deleteRuleStep.getStepErrorMessage());
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }

        // 删除主机级别的bucket和存储池根bucket。
        Step deletePoolBucketStep = deletePoolBucket(poolName, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.DELETE_POOL_BUCKET.getType())).findFirst().orElse(new Step()));
        if (!Objects.equals(deletePoolBucketStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
            task.setTaskErrorMessage(deletePoolBucketStep.getStepErrorMessage());
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            return task;
        }

        //删除ec-profile(ec池)
        if (Objects.equals(poolType, StoragePoolTypeEnum.ERASURE.getCode())) {
            Step deleteEcProfileStep = deleteEcProfile(poolName, steps.stream().filter(s -> s.getStepType().equals(StepTypeEnum.DELETE_ECPROFILE.getType())).findFirst().orElse(new Step()));
            if (!Objects.equals(deleteEcProfileStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
                task.setTaskErrorMessage(deleteEcProfileStep.getStepErrorMessage());
                task.setTaskEndTime(LocalDateTime.now());
                task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
                return task;
            }
        }

        // Reached only when every stage that ran ended in FINISH.
        task.setTaskEndTime(LocalDateTime.now());
        task.setTaskStatus(TaskStatusEnum.FINISH.getStatus());
        return task;
    }

    /**
     * Deletes the pool by name and polls until the step reads FINISH or FAIL; for pool1 the
     * expected text handed over is pool 'pool1' removed. Any Throwable from the remote call or the
     * polling marks the step FAIL with its message.
     */
    private Step deletePool(String poolName, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            RemoteResponse deletePoolResponse = storagePoolApi.deletePool(generateRemoteRequest(), poolName);
            boolean flag = true;
            // The same response is passed on every pass, and there is no retry cap: the loop ends
            // only when the returned step is FINISH or FAIL.
            while (flag) {
                step = getCrushmapStepResult.getStepResponse(step, deletePoolResponse, String.format("pool '%s' removed", poolName), ResultCode.POOL_DELETE_ERROR.getMessage());
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                    flag = false;
                }
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepErrorMessage(e.getMessage());
        }
        return step;
    }

    /**
     * 删除存储池规则。
     *
     * @param poolName 存储池规则名称
     * @param step     任务
     * @return 任务
     */
    private Step deleteRule(String poolName, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            // The rule is addressed by the pool name itself, and an empty expected text is passed,
            // unlike the pool delete.
            RemoteResponse deleteCrushRuleResponse = crushmapApi.delCrushRule(generateRemoteRequest(), poolName);
            boolean flag = true;
            while (flag) {
                step = getCrushmapStepResult.getStepResponse(step, deleteCrushRuleResponse, "", ResultCode.POOL_DELETE_ERROR.getMessage());
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                    flag = false;
                }
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepErrorMessage(e.getMessage());
        }
        return step;
    }

    /**
     * 将存储池使用的osd归位到所在主机下。
     */
    private Step moveOsdToDefaultNode(String poolName, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        // Lists the pool's nodes with the disks it uses; an empty list means nothing to move, so
        // the step is saved as FINISH at once.
        List<NodeDto> nodeDtoList = storagePoolService.listUsedDisk(poolName);
        if (nodeDtoList.size() == 0) {
            step.setStepStatus(TaskStatusEnum.FINISH.getStatus());
            stepService.updateById(step);
            return step;
        }
        boolean failed = false;
        for (NodeDto nodeDto : nodeDtoList) {
            String nodeName = nodeDto.getNodeName();
            // 没有磁盘不需要归位
            if (nodeDto.getNodeDevices().size() == 0) {
                continue;
            }
            for (Device nodeDevice : nodeDto.getNodeDevices()) {
                Integer osdId = nodeDevice.getOsdId();

                try {
                    // Puts the OSD back into the CRUSH bucket of type host named after its node,
                    // for example an OSD on node1 goes under node1.
                    RemoteResponse response = osdApi.updateOsdBucketRequest(generateRemoteRequest(), osdId, CrushFailureDomainEnum.HOST, nodeName);
                    boolean flag = true;
                    while (flag) {
                        // One step object serves every OSD, so after each pass its status reflects
                        // only the latest move.
                        step = getCrushmapStepResult.getStepResponse(step, response, "", ResultCode.POOL_DELETE_ERROR.getMessage());
                        if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                            flag = false;
                        }
                    }
                } catch (Throwable e) {
                    step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
                    step.setStepErrorMessage(e.getMessage());
                }
                // Carries failure across OSDs: with OSDs 1, 2 and 3 where only 2 fails, failed
                // stays true after 3 finishes. A failed move does not stop the remaining moves.
                failed = failed || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus());
            }
        }

        // A failed move keeps the step FAIL, whatever the later moves give.
        if (failed) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            stepService.updateById(step);
        }
        // FINISH is saved only if the status is not FAIL.
        if (!Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
            step.setStepStatus(TaskStatusEnum.FINISH.getStatus());
            stepService.updateById(step);
        }
        return step;
    }

    /**
     * 删除存储池中host级别的bucket以及存储池根bucket。
     */
    private Step deletePoolBucket(String poolName, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            // One snapshot of the CRUSH buckets is read and used for every match below.
            CrushmapBucket crushmapBuckets = crushmapApi.getCrushmapBuckets(generateRemoteRequest());
            // Ids of the items directly under the root bucket named after the pool; with no such
            // root the list is empty, so no host bucket is deleted, but the root delete is still
            // sent.
            List<Integer> rootItemIds = crushmapBuckets.getBuckets().stream().filter(b -> Objects.equals(b.getName(), poolName))
                    .flatMap(b -> b.getItems().stream()).map(CrushmapBucket.ItemsDTO::getId).toList();

            for (CrushmapBucket.BucketsDTO bucket : crushmapBuckets.getBuckets()) {
                // This matches host buckets named after the pool under the pool's root, for example
                // pool1_node1 for pool1, and not those of a pool named pool1_x. Names containing
                // '~' are skipped, since that is the form Ceph uses for device-class shadow buckets.
                if (rootItemIds.contains(bucket.getId()) && bucket.getName().startsWith(poolName + "_") && !bucket.getName().contains("~")) {
                    RemoteResponse response = crushmapApi.delBucket(generateRemoteRequest(), bucket.getName());
                    Step deleteHostBucketStep;
                    // Polls at least once and stops on any status other than EXECUTING.
                    do {
                        deleteHostBucketStep = getCrushmapStepResult.getStepResponse(step, response, "removed item", ResultCode.POOL_DELETE_ERROR.getMessage());
                    } while (Objects.equals(deleteHostBucketStep.getStepStatus(), TaskStatusEnum.EXECUTING.getStatus()));
                    if (!Objects.equals(deleteHostBucketStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
                        // Throwing jumps to the catch below, which sets FAIL and stops deleting
                        // the remaining buckets.
                        throw new Throwable(deleteHostBucketStep.getStepErrorMessage());
                    }
                    // Returns the shared step to EXECUTING after a finished bucket, so the next
                    // delete's polling starts from the same state as the first.
                    step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
                }
            }

            // Reached only after every matching host bucket was deleted; the root bucket carries
            // the pool's own name.
            RemoteResponse response = crushmapApi.delBucket(generateRemoteRequest(), poolName);
            Step deleteRootBucketStep;
            do {
                deleteRootBucketStep = getCrushmapStepResult.getStepResponse(step, response, "removed item", ResultCode.POOL_DELETE_ERROR.getMessage());
            } while (Objects.equals(deleteRootBucketStep.getStepStatus(), TaskStatusEnum.EXECUTING.getStatus()));
            if (!Objects.equals(deleteRootBucketStep.getStepStatus(), TaskStatusEnum.FINISH.getStatus())) {
                throw new Throwable(deleteRootBucketStep.getStepErrorMessage());
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepErrorMessage(e.getMessage());
        }
        return step;
    }

    /**
     * 删除EC规则。
     *
     * @param poolName 存储池名称
     * @param step     任务
     * @return 任务
     */
    private Step deleteEcProfile(String poolName, Step step) {
        step.setStepStatus(TaskStatusEnum.EXECUTING.getStatus());
        try {
            // The EC profile is addressed by the pool name; polling and failure handling match the
            // pool delete.
            RemoteResponse deleteEcProfileResponse = ecProfileApi.deleteEcProfile(generateRemoteRequest(), poolName);
            boolean flag = true;
            while (flag) {
                step = getCrushmapStepResult.getStepResponse(step, deleteEcProfileResponse, "", ResultCode.POOL_DELETE_ERROR.getMessage());
                if (Objects.equals(step.getStepStatus(), TaskStatusEnum.FINISH.getStatus()) || Objects.equals(step.getStepStatus(), TaskStatusEnum.FAIL.getStatus())) {
                    flag = false;
                }
            }
        } catch (Throwable e) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepErrorMessage(e.getMessage());
        }
        return step;
    }

    @Override
    public boolean validateTask(String[] validateParam) {
        // Only the first element is checked, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        return taskService.validateTaskMessageAndTaskType(validateParam[0]);
    }
}
