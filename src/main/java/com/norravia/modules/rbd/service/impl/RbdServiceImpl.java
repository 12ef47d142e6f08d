/*
 * Queues a create-volume task. It builds a message from the pool and volume names and refuses the
 * request when validateTask rejects that message. Otherwise it saves one AsyncTask whose param is
 * the RbdCreateDTO as JSON. Unlike the node service, it saves no steps.
 */
package com.norravia.modules.rbd.service.impl;

import com.alibaba.fastjson2.JSON;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.taskmanager.TaskContext;
import com.norravia.common.taskmanager.model.AsyncTask;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.rbd.model.dto.RbdCreateDTO;
import com.norravia.modules.rbd.model.vo.RbdCreateVO;
import com.norravia.modules.rbd.service.IRbdService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 存储卷服务impl
 */
@Service
public class RbdServiceImpl implements IRbdService {

    @Autowired
    private TaskContext taskContext;
    @Autowired
    private ITaskService taskService;

    @Override
    public boolean create(RbdCreateVO vo) {
        // For example, pool p1 and volume v1 give the type name followed by :p1/v1; the data pool
        // is not part of the message.
        String taskMessage = TaskTypeEnum.CREATE_RBD.getName() + ":" + vo.getPoolName() + "/" + vo.getRbdName();
        // The duplicate check is keyed on this message alone.
        if (!taskContext.validateTask(TaskTypeEnum.CREATE_RBD, taskMessage)) {
            throw new DsmsEngineException(ResultCode.RBD_CREATE_TASK_EXIST);
        }
        // A null basedOnEra becomes false.
        RbdCreateDTO dto = new RbdCreateDTO(vo.getPoolName(), vo.getDataPoolName(), vo.getRbdName(), vo.getRbdSize(),
                Boolean.TRUE.equals(vo.getBasedOnEra()));
        // Returns the result of taskService.save as it is.
        return taskService.save(new AsyncTask(TaskTypeEnum.CREATE_RBD.getName(), TaskTypeEnum.CREATE_RBD.getType(),
                TaskStatusEnum.QUEUE.getStatus(), taskMessage, JSON.toJSONString(dto)));
    }
}
