/*
 * Defines a queued task that is built with its name, type, status, message and JSON parameter set
 * at once, leaving the id unset.
 */
package com.norravia.common.taskmanager.model;

import lombok.NoArgsConstructor;

/**
 * 异步任务，保存后由任务调度按队列执行
 */
@NoArgsConstructor
public class AsyncTask extends Task {

    public AsyncTask(String taskName, String taskType, Integer taskStatus, String taskMessage, String taskParam) {
        setTaskName(taskName);
        setTaskType(taskType);
        setTaskStatus(taskStatus);
        setTaskMessage(taskMessage);
        setTaskParam(taskParam);
    }
}
