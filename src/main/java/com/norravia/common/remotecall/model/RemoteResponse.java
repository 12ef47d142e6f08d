/*
 * Reply to a remote command, with its per-command results split into finished and failed lists;
 * its state strings match RemoteResponseStatusEnum.
 */
package com.norravia.common.remotecall.model;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ceph restful模块执行命令的响应
 */
@Data
@NoArgsConstructor
public class RemoteResponse {

    /**
     * 命令请求id
     */
    private String id;

    /**
     * 命令状态（pending、success、failed）
     */
    private String state;

    private List<FinishedDetail> finished;

    private List<FailedDetail> failed;
}
