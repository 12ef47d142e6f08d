/*
 * Runs a queued task that creates a Ceph RBD image from JSON parameters and records the outcome on
 * the Task it returns. The JSON is parsed into a DTO, the image name is checked, and the requested
 * size is compared with the pool's available capacity before any cluster call. Images with a
 * separate data pool are created through RbdWrapper, others through plain Rbd. Failed checks
 * return the task marked FAIL, while cluster errors set the message and rethrow.
 */
package com.norravia.modules.rbd.task;

import cn.hutool.core.lang.Validator;
import cn.hutool.json.JSONUtil;

import com.ceph.rados.IoCTX;
import com.ceph.rados.Rados;
import com.ceph.rados.exceptions.ErrorCode;
import com.ceph.rbd.Rbd;
import com.ceph.rbd.RbdException;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.taskmanager.TaskStrategy;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.common.util.ByteUtil;
import com.norravia.dfsbroker.rbd.model.dto.RbdCreateDTO;
import com.norravia.dfsbroker.rbd.service.RbdWrapper;
import com.norravia.dfsbroker.storagepool.model.StoragePool;
import com.norravia.dfsbroker.storagepool.service.IStoragePoolService;
import com.norravia.modules.util.RadosSingleton;

import java.io.IOException;
import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * create_rbd 任务实现，用于创建一个rados块设备镜像
 *
 */
@Slf4j
@Service("create_rbd")
public class CreateRbdTask implements TaskStrategy {

    /**
     * Used only by validateTask.
     */
    @Autowired
    private ITaskService taskService;

    @Autowired
    private IStoragePoolService storagePoolService;

    @Override
    public Task execute(Task task) {

        String taskParam = task.getTaskParam();

        // A null or empty parameter ends the task as failed before any parsing.
        if (ObjectUtils.isEmpty(taskParam)) {
            task.setTaskEndTime(LocalDateTime.now());
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            task.setTaskErrorMessage("task parameter is null");
            return task;
        }

        RbdCreateDTO rbdCreateDTO = JSONUtil.toBean(taskParam, RbdCreateDTO.class);

        // Unlike the other checks, this throws instead of returning a failed task, so the caller
        // gets an exception and this method sets no task fields.
        if (!Validator.isGeneral(rbdCreateDTO.getRbdName())) {
            throw new IllegalArgumentException("rbdName contains illegal characters");
        }

        StoragePool metaPool = storagePoolService.get(rbdCreateDTO.getPoolName());

        // Defaults to the metadata pool so that the non-Era branch checks capacity against the
        // same pool the image is created in.
        StoragePool dataPool = metaPool;

        if (rbdCreateDTO.getBasedOnEra()) {
            dataPool = storagePoolService.get(rbdCreateDTO.getDataPoolName());
            if (metaPool.getRbdAvailableCapacity() < 100 * 1024 * 1024) {
                task.setTaskEndTime(LocalDateTime.now());
                task.setTaskErrorMessage("the allocated capacity of the data pool is less than 100M");
                task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
                return task;
            }
            // The size is converted from GB to bytes before comparing, so a request whose byte
            // count exceeds the data pool's reported available capacity fails before any cluster
            // call.
            if (ByteUtil.gbToBytes(rbdCreateDTO.getRbdSize()) > dataPool.getRbdAvailableCapacity()) {
                task.setTaskEndTime(LocalDateTime.now());
                task.setTaskErrorMessage("rbd's capacity exceeds the limit");
                task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
                return task;
            }
        } else {

            if (ByteUtil.gbToBytes(rbdCreateDTO.getRbdSize()) > metaPool.getRbdAvailableCapacity()) {
                task.setTaskEndTime(LocalDateTime.now());
                task.setTaskErrorMessage("rbd's capacity exceeds the limit");
                task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
                return task;
            }
        }

        Rados rados = RadosSingleton.INSTANCE.getRados();

        // The context is always opened on the metadata pool, and in the Era branch the data pool
        // is passed only by name. Try-with-resources closes the context on every path.
        try (IoCTX ioctx = rados.ioCtxCreate(rbdCreateDTO.getPoolName())) {
            if (!rbdCreateDTO.getBasedOnEra()) {
                Rbd rbd = new Rbd(ioctx);
                rbd.create(rbdCreateDTO.getRbdName(), ByteUtil.gbToBytes(rbdCreateDTO.getRbdSize()));
            } else {
                RbdWrapper rbdWrapper = new RbdWrapper(ioctx);
                rbdWrapper.create(rbdCreateDTO.getRbdName(), ByteUtil.gbToBytes(rbdCreateDTO.getRbdSize()), rbdCreateDTO.getDataPoolName());
            }
        } catch (RbdException e) {
            // The RADOS return code is turned into readable text, which is stored on the task and
            // reused as the message of the rethrown exception.
            task.setTaskErrorMessage(ErrorCode.getErrorMessage(e.getReturnValue()));
            throw new RuntimeException(ErrorCode.getErrorMessage(e.getReturnValue()));
        } catch (IOException e) {
            task.setTaskErrorMessage(e.getMessage());
            throw new RuntimeException(e);
        } finally {
            // 任务状态更新为fail
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            task.setTaskEndTime(LocalDateTime.now());
        }
        // The finally block also runs on success, so these lines must come after it to overwrite
        // FAIL with FINISH.
        task.setTaskStatus(TaskStatusEnum.FINISH.getStatus());
        task.setTaskEndTime(LocalDateTime.now());
        return task;
    }

    @Override
    public boolean validateTask(String[] validateParam) {
        // Only the first element is passed on, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        return taskService.validateTaskMessageAndTaskType(validateParam[0]);
    }
}
