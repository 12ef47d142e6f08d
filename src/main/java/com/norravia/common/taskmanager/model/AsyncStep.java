/*
 * Defines a task step that is built with its task id, name, type, message, status and JSON
 * parameter all set at once.
 */
package com.norravia.common.taskmanager.model;

import lombok.NoArgsConstructor;

/**
 * 异步任务的步骤
 */
@NoArgsConstructor
public class AsyncStep extends Step {

    public AsyncStep(int taskId, String stepName, String stepType, String stepMessage, Integer stepStatus, String stepParam) {
        setTaskId(taskId);
        setStepName(stepName);
        setStepType(stepType);
        setStepMessage(stepMessage);
        setStepStatus(stepStatus);
        setStepParam(stepParam);
    }
}
