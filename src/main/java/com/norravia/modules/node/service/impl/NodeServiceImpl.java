/*
 * Turns OSD add and remove requests into queued asynchronous tasks. Each request is checked
 * against existing tasks, packed into a NodeDeviceManageDto and serialized to JSON. It is then
 * saved as one task plus ordered step rows that carry that same JSON. No disk work happens here.
 */
package com.norravia.modules.node.service.impl;

import com.alibaba.fastjson2.JSON;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.taskmanager.TaskContext;
import com.norravia.common.taskmanager.model.AsyncStep;
import com.norravia.common.taskmanager.model.AsyncTask;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.node.api.NodeApi;
import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.modules.node.model.dto.NodeDeviceManageDto;
import com.norravia.modules.node.model.vo.NodeAddVO;
import com.norravia.modules.node.model.vo.NodeRemoveVO;
import com.norravia.modules.node.service.INodeService;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 节点服务impl
 */
@Service
public class NodeServiceImpl implements INodeService {

    @Autowired
    private NodeApi nodeApi;
    @Autowired
    private TaskContext taskContext;
    @Autowired
    private ITaskService taskService;
    @Autowired
    private IStepService stepService;

    /**
     * Rolls back on any exception, so a task is not left without its steps.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean addOsd(NodeAddVO nodeAddVO) {
        // A false result from validateTask is reported as NODE_ADD_OSD_TASK_EXIST. Here the check
        // gets the node name and device path, whereas removeOsd passes the serialized JSON.
        if (!taskContext.validateTask(TaskTypeEnum.ADD_OSD, nodeAddVO.getNodeName(), nodeAddVO.getDevicePath())) {
            throw new DsmsEngineException(ResultCode.NODE_ADD_OSD_TASK_EXIST);
        }
        NodeDeviceManageDto dto = new NodeDeviceManageDto(nodeAddVO.getNodeName(), nodeAddVO.getDevicePath(), null);
        // With node n1 and disk /dev/sdb the message is 节点:n1, 磁盘:/dev/sdb, and the steps are
        // saved as CREATE_OSD then MOVE_OSD_TO_DEFAULT.
        saveTask(TaskTypeEnum.ADD_OSD, "节点:" + dto.getHost() + ", 磁盘:" + dto.getPath(), JSON.toJSONString(dto),
                StepTypeEnum.CREATE_OSD, StepTypeEnum.MOVE_OSD_TO_DEFAULT);
        return true;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean removeOsd(NodeRemoveVO nodeRemoveVO) {
        List<NodeDto> nodes;
        try {
            nodes = nodeApi.listNodeDevices(RemoteCallUtil.generateRemoteRequest());
        } catch (DsmsEngineException e) {
            // Engine exceptions from the remote call pass through unchanged; anything else is
            // wrapped with NODE_LISTNODE_ERROR.
            throw e;
        } catch (Throwable e) {
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.NODE_LISTNODE_ERROR);
        }
        // The first device with the requested osdId wins, searching nodes in order and then each
        // node's devices; no match raises NODE_OSD_NOT_EXIST.
        NodeDeviceManageDto dto = nodes.stream().flatMap(node -> node.getNodeDevices().stream()
                        .filter(device -> Objects.equals(device.getOsdId(), nodeRemoveVO.getOsdId()))
                        .map(device -> new NodeDeviceManageDto(node.getNodeName(), device.getPath(), device.getOsdId())))
                .findFirst().orElseThrow(() -> new DsmsEngineException(ResultCode.NODE_OSD_NOT_EXIST));
        String param = JSON.toJSONString(dto);
        // Unlike addOsd, the duplicate check receives the whole JSON string of host, path and
        // osdId.
        if (!taskContext.validateTask(TaskTypeEnum.REMOVE_OSD, param)) {
            throw new DsmsEngineException(ResultCode.NODE_REMOVE_OSD_TASK_EXIST);
        }
        // For example, osd 3 on n1 at /dev/sdb gives 节点:n1, osd.3, 磁盘:/dev/sdb, with steps saved
        // as STOP_OSD, PURGE_OSD, ZAP_OSD.
        saveTask(TaskTypeEnum.REMOVE_OSD, "节点:" + dto.getHost() + ", osd." + dto.getOsdId() + ", 磁盘:" + dto.getPath(),
                param, StepTypeEnum.STOP_OSD, StepTypeEnum.PURGE_OSD, StepTypeEnum.ZAP_OSD);
        return true;
    }

    /**
     * 保存排队的任务及其步骤
     */
    private void saveTask(TaskTypeEnum taskType, String message, String param, StepTypeEnum... stepTypes) {
        Task task = new AsyncTask(taskType.getName(), taskType.getType(), TaskStatusEnum.QUEUE.getStatus(),
                taskType.getName() + ":" + message, param);
        taskService.save(task);
        // Steps are saved after the task so each can carry task.getId(); each step message uses
        // the step name as its prefix.
        for (StepTypeEnum stepType : stepTypes) {
            stepService.save(new AsyncStep(task.getId(), stepType.getName(), stepType.getType(),
                    stepType.getName() + ":" + message, TaskStatusEnum.QUEUE.getStatus(), param));
        }
    }
}
