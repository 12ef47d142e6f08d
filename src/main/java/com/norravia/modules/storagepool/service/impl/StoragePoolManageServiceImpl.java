/*
 * Queues the deletion of a storage pool as an asynchronous task with one step per stage. delete
 * reads the pool and rejects the request if taskContext does not validate a task with the same
 * type and message. It then saves the task and its steps in one transaction, all carrying the same
 * JSON parameter of pool name and pool type.
 */
package com.norravia.modules.storagepool.service.impl;

import com.alibaba.fastjson2.JSON;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.StoragePoolTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.taskmanager.TaskContext;
import com.norravia.common.taskmanager.model.AsyncStep;
import com.norravia.common.taskmanager.model.AsyncTask;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.storagepool.model.StoragePool;
import com.norravia.dfsbroker.storagepool.model.dto.StoragePoolDeleteDTO;
import com.norravia.dfsbroker.storagepool.service.IStoragePoolService;
import com.norravia.modules.storagepool.service.IStoragePoolManageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 存储池管理服务impl
 */
@Service
public class StoragePoolManageServiceImpl implements IStoragePoolManageService {

    @Autowired
    private IStoragePoolService storagePoolService;
    @Autowired
    private TaskContext taskContext;
    @Autowired
    private ITaskService taskService;
    @Autowired
    private IStepService stepService;

    /**
     * The transaction rolls back on any Exception, so a step save that throws also removes the
     * task row saved before it.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean delete(String poolName) {
        // The pool is read first because its type goes into the task parameter and decides whether
        // the DELETE_ECPROFILE step is added.
        StoragePool pool = storagePoolService.get(poolName);
        String taskMessage = TaskTypeEnum.DELETE_POOL.getName() + ":" + poolName;
        if (!taskContext.validateTask(TaskTypeEnum.DELETE_POOL, taskMessage)) {
            throw new DsmsEngineException(ResultCode.POOL_DELETE_TASK_EXIST);
        }
        String param = JSON.toJSONString(new StoragePoolDeleteDTO(poolName, pool.getPoolType()));
        Task task = new AsyncTask(TaskTypeEnum.DELETE_POOL.getName(), TaskTypeEnum.DELETE_POOL.getType(),
                TaskStatusEnum.QUEUE.getStatus(), taskMessage, param);
        // The task is saved before the steps because each step is created with task.getId().
        taskService.save(task);
        // A mutable copy is needed because an erasure pool gets one more step appended. Steps are
        // saved in this order, so a non-erasure pool gets four steps and an erasure pool gets
        // five, with DELETE_ECPROFILE last.
        List<StepTypeEnum> stepTypes = new ArrayList<>(List.of(StepTypeEnum.RETURN_OSD_TO_NODE, StepTypeEnum.DELETE_POOL,
                StepTypeEnum.DELETE_RULE, StepTypeEnum.DELETE_POOL_BUCKET));
        if (Objects.equals(pool.getPoolType(), StoragePoolTypeEnum.ERASURE.getCode())) {
            stepTypes.add(StepTypeEnum.DELETE_ECPROFILE);
        }
        for (StepTypeEnum stepType : stepTypes) {
            stepService.save(new AsyncStep(task.getId(), stepType.getName(), stepType.getType(),
                    stepType.getName() + ":" + poolName, TaskStatusEnum.QUEUE.getStatus(), param));
        }
        return true;
    }
}
