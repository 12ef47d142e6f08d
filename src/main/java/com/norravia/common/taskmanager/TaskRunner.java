/*
 * Polls the task table on a fixed delay and runs each queued task in id order through TaskContext.
 * Status, times and errors are written back to the database.
 */
package com.norravia.common.taskmanager;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.ITaskService;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 任务调度：按时间顺序执行队列中的任务
 */
@Component
public class TaskRunner {

    private static final Logger log = LoggerFactory.getLogger(TaskRunner.class);

    @Autowired
    private ITaskService taskService;

    @Autowired
    private TaskContext taskContext;

    /**
     * A fixed delay counts from the end of the previous run, so polls never overlap; both delays
     * default to 5000 ms.
     */
    @Scheduled(fixedDelayString = "${task.scheduler.delay:5000}", initialDelayString = "${task.scheduler.delay:5000}")
    public void runQueuedTasks() {
        LambdaQueryWrapper<Task> queueQuery = new LambdaQueryWrapper<>();
        queueQuery.eq(Task::getTaskStatus, TaskStatusEnum.QUEUE.getStatus()).orderByAsc(Task::getId);
        List<Task> tasks = taskService.list(queueQuery);
        for (Task task : tasks) {
            runTask(task);
        }
    }

    public Task runTask(Task task) {
        task.setTaskStatus(TaskStatusEnum.EXECUTING.getStatus());
        task.setTaskStartTime(LocalDateTime.now());
        // The executing status is saved before the work starts, so a later poll does not pick this
        // task up again.
        taskService.updateById(task);
        try {
            task = taskContext.execute(task);
            // A strategy signals rollback by returning ROLLBACK status, and the result of the
            // rollback then becomes the final task.
            if (TaskStatusEnum.ROLLBACK.getStatus().equals(task.getTaskStatus())) {
                task = taskContext.rollback(task);
            }
        } catch (Throwable e) {
            log.error("execute task {} failed", task.getId(), e);
            task.setTaskStatus(TaskStatusEnum.FAIL.getStatus());
            task.setTaskErrorMessage(e.getMessage());
            task.setTaskEndTime(LocalDateTime.now());
        }
        // The final state is saved whether the task succeeded, rolled back or failed.
        taskService.updateById(task);
        taskService.updateFrontTaskInfo(task);
        return task;
    }
}
