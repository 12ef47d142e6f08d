package com.norravia.common.taskmanager;

import com.norravia.common.taskmanager.model.Task;

/**
 * 任务执行策略，bean名称为任务类型
 */
public interface TaskStrategy {

    /**
     * 执行任务
     *
     * @param task 任务
     * @return 执行后的任务（状态为完成、失败或回滚中）
     */
    Task execute(Task task);

    /**
     * 校验任务能否添加
     *
     * @param validateParam 校验参数
     * @return 能否添加
     */
    boolean validateTask(String... validateParam);

    /**
     * 回滚任务，默认不做任何操作
     *
     * @param task 任务
     * @return 回滚后的任务
     */
    default Task rollback(Task task) {
        return task;
    }
}
