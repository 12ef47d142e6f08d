/*
 * Lifecycle codes shared by tasks and steps. TaskRunner writes EXECUTING and FAIL itself, and it
 * starts a rollback when a strategy returns ROLLBACK.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务/步骤状态（1-队列中；2-执行中；3-完成；4-失败；5-回滚中；6-回滚成功）
 */
@Getter
@AllArgsConstructor
public enum TaskStatusEnum {
    QUEUE(1),
    EXECUTING(2),
    FINISH(3),
    FAIL(4),
    ROLLBACK(5),
    ROLLBACK_SUCCESS(6);

    private final Integer status;
}
