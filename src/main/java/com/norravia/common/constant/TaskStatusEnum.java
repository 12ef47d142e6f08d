package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务/步骤状态
 */
@Getter
@AllArgsConstructor
public enum TaskStatusEnum {
    QUEUE(1, "排队中"),
    EXECUTING(2, "执行中"),
    FINISH(3, "已完成"),
    FAIL(4, "失败"),
    ROLLBACK(5, "回滚中"),
    ROLLBACK_SUCCESS(6, "回滚成功");

    private final Integer status;
    private final String name;
}
