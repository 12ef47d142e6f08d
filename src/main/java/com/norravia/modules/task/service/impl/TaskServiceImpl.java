/*
 * Task service over MyBatis-Plus for Task rows. It pushes finished, failed or rolled-back tasks as
 * JSON to every session in CommonUpdateServer's shared map, reports whether a cluster is currently
 * bound, and checks that no queued or executing task already has a given message. The methods
 * share no state and need no call order.
 */
package com.norravia.modules.task.service.impl;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.dfsbroker.cluster.model.Cluster;
import com.norravia.dfsbroker.cluster.service.IClusterService;
import com.norravia.modules.server.CommonUpdateServer;
import com.norravia.modules.task.mapper.TaskMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * 任务服务impl
 *
 */
@Service
public class TaskServiceImpl extends ServiceImpl<TaskMapper, Task> implements ITaskService {
    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(TaskServiceImpl.class);

    /**
     * 集群服务
     */
    @Autowired
    private IClusterService clusterService;

    /**
     * 推送信息到前端
     *
     * @param task 任务
     */
    public void updateFrontTaskInfo(Task task) {
        // For a plain object, isEmpty is true only for null, so a null task sends nothing.
        if (ObjectUtils.isEmpty(task)) {
            return;
        }
        // 只推送完成、失败、回滚、回滚成功的消息
        if (task.getTaskStatus().equals(TaskStatusEnum.FINISH.getStatus()) || task.getTaskStatus().equals(TaskStatusEnum.FAIL.getStatus()) || task.getTaskStatus().equals(TaskStatusEnum.ROLLBACK.getStatus()) || task.getTaskStatus().equals(TaskStatusEnum.ROLLBACK_SUCCESS.getStatus())) {
            // Broadcasts to every registered session, and the task is serialized again for each
            // one.
            CommonUpdateServer.commonUpdateServers.forEach((sessionId, webSocket) -> {
                webSocket.sendMessage(JSON.toJSONString(task));
            });
        }
    }

    @Override
    public boolean validateBindCluster() {
        boolean isBindCluster = false;
        try {
            // Any exception from the lookup is logged and reported as unbound, so callers get
            // false instead of an error.
            Cluster currentBindCluster = clusterService.getCurrentBindCluster();
            if (!ObjectUtils.isEmpty(currentBindCluster)) {
                isBindCluster = true;
            }
            return isBindCluster;
        } catch (Exception e) {
            log.warn("validate Bind Cluster error.error message:{}", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean validateTaskMessageAndTaskType(String taskMessage) {
        LambdaQueryWrapper<Task> taskQuery = new LambdaQueryWrapper<>();
        // Only QUEUE and EXECUTING tasks with an exactly equal message count. For example, one
        // queued task with the same message gives a count of 1, so the result is false.
        taskQuery.in(Task::getTaskStatus, TaskStatusEnum.QUEUE.getStatus(), TaskStatusEnum.EXECUTING.getStatus())
        .eq(Task::getTaskMessage, taskMessage);
        long count = this.count(taskQuery);
        return count <= 0;
    }
}
