/*
 * Checks the result of a remote crushmap command that was sent earlier and records the outcome on
 * the given step. The command's response id is used to fetch and wait for its final result. The
 * output text is then matched against the accepted success messages. The step is only changed in
 * memory and is not saved here, so the caller must persist it. On failure it is also thrown as a
 * TaskException.
 */
package com.norravia.common.taskmanager.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.common.constant.RemoteResponseStatusEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.TaskException;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.dfsbroker.osd.crushmap.api.CrushmapApi;
import com.norravia.modules.task.mapper.StepMapper;
import com.norravia.modules.util.RemoteCallUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 任务步骤服务impl
 */
@Service
public class StepServiceImpl extends ServiceImpl<StepMapper, Step> implements IStepService {

    @Autowired
    private CrushmapApi crushmapApi;

    /**
     * 等待命令结束：成功且输出（outs，为空时取outb）含有成功信息之一时为FINISH；否则为FAIL，记录输出并抛出TaskException
     */
    @Override
    public Step getStepResponse(Step step, RemoteResponse remoteResponse, List<String> successMessages, String errorMessage) throws Throwable {
        // A fresh request is built from the current cluster settings, and the command is looked up
        // by the id of the earlier response.
        RemoteResponse result = crushmapApi.getUpdateCrushmapResult(RemoteCallUtil.generateRemoteRequest(), remoteResponse.getId());
        boolean success = Objects.equals(result.getState(), RemoteResponseStatusEnum.SUCCESS.getMessage());
        // Only the first finished entry, or the first failed entry, is read, so the result must
        // hold at least one of them.
        String outs = success ? result.getFinished().get(0).getOuts() : result.getFailed().get(0).getOuts();
        String outb = success ? result.getFinished().get(0).getOutb() : result.getFailed().get(0).getOutb();
        // Uses outs when it holds non-blank text; otherwise falls back to outb.
        String out = StringUtils.hasText(outs) ? outs : outb;
        step.setStepEndTime(LocalDateTime.now());
        // Succeeds only when the state is SUCCESS and the output contains at least one of the
        // messages. For example, the messages ["created"] and the output "bucket created" give
        // FINISH, while an empty message list always fails.
        if (!success || successMessages.stream().noneMatch(out::contains)) {
            step.setStepStatus(TaskStatusEnum.FAIL.getStatus());
            step.setStepErrorMessage(errorMessage + ":" + out);
            // The status and error text are set before throwing, so a caller that catches the
            // exception still finds them on the step.
            throw new TaskException(step.getStepErrorMessage());
        }
        step.setStepStatus(TaskStatusEnum.FINISH.getStatus());
        step.setSuccessMessage(out);
        return step;
    }
}
