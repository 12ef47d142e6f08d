/*
 * Wraps one poll of IStepService.getStepResponse for the pool delete steps, passing a single
 * expected string.
 */
package com.norravia.modules.storagepool.task;

import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.service.IStepService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 等待存储池删除各步骤的命令结束，按输出是否含有期望信息设置步骤状态（不含时抛出）并保存步骤
 */
@Component
public class GetCrushmapStepResult {

    @Autowired
    private IStepService stepService;

    public Step getStepResponse(Step step, RemoteResponse response, String expected, String errMsg) throws Throwable {
        try {
            return stepService.getStepResponse(step, response, List.of(expected), errMsg);
        } finally {
            // The finally block stores the step even when getStepResponse throws.
            stepService.updateById(step);
        }
    }
}
