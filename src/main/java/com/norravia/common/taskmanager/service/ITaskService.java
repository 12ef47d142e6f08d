package com.norravia.common.taskmanager.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.common.taskmanager.model.Task;

/**
 * 任务服务
 */
public interface ITaskService extends IService<Task> {

    /**
     * 推送任务信息到前端
     *
     * @param task 任务
     */
    void updateFrontTaskInfo(Task task);

    /**
     * 是否已绑定集群
     *
     * @return 是否绑定
     */
    boolean validateBindCluster();

    /**
     * 校验没有相同信息的任务在队列中或执行中
     *
     * @param taskMessage 任务信息
     * @return 没有则为true
     */
    boolean validateTaskMessageAndTaskType(String taskMessage);
}
