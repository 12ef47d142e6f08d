/*
 * Unchecked error for task dispatch, thrown when no strategy matches a task type.
 */
package com.norravia.common.taskmanager;

/**
 * 任务执行异常
 */
public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message);
    }
}
