/*
 * One entry of RemoteResponse.finished, holding the command with its outs and outb strings.
 */
package com.norravia.common.remotecall.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ceph restful模块命令的输出
 */
@Data
@NoArgsConstructor
public class FinishedDetail {

    private String command;

    private String outs;

    private String outb;
}
