package com.norravia.common.taskmanager.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.common.taskmanager.model.Step;

import java.util.List;

/**
 * 任务步骤服务
 */
public interface IStepService extends IService<Step> {

    /**
     * 等待远程命令执行结束，按结果设置步骤状态
     *
     * @param step            步骤
     * @param remoteResponse  命令的响应
     * @param successMessages 成功时输出中含有的信息之一
     * @param errorMessage    失败时的错误信息
     * @return 步骤
     * @throws Throwable 查询命令结果失败
     */
    Step getStepResponse(Step step, RemoteResponse remoteResponse, List<String> successMessages, String errorMessage) throws Throwable;
}
