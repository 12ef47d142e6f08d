/*
 * Routes task execution, rollback and pre-add validation to the TaskStrategy bean whose name
 * equals the task's type string.
 */
package com.norravia.common.taskmanager;

import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.taskmanager.model.Task;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 任务上下文，按任务类型找到执行策略
 */
@Component
public class TaskContext {

    /**
     * 策略bean，key为bean名称，即任务类型
     */
    @Autowired
    private Map<String, TaskStrategy> taskStrategies;

    private TaskStrategy getStrategy(String taskType) {
        // Spring fills the map with every TaskStrategy bean, keyed by bean name. An unregistered
        // type raises TaskException, which TaskRunner records as a failed task.
        TaskStrategy taskStrategy = taskStrategies.get(taskType);
        if (taskStrategy == null) {
            throw new TaskException("no strategy for task type:" + taskType);
        }
        return taskStrategy;
    }

    public Task execute(Task task) {
        return getStrategy(task.getTaskType()).execute(task);
    }

    public Task rollback(Task task) {
        return getStrategy(task.getTaskType()).rollback(task);
    }

    /**
     * The enum's type string is used as the bean name; what the parameters mean is up to each
     * strategy.
     */
    public boolean validateTask(TaskTypeEnum taskType, String... validateParam) {
        return getStrategy(taskType.getType()).validateTask(validateParam);
    }
}
