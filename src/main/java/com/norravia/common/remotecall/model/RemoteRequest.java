/*
 * Host, port, username and authKey used to reach the remote command endpoint of a cluster.
 */
package com.norravia.common.remotecall.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ceph restful模块的连接信息（由绑定的集群生成）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RemoteRequest {

    private String host;

    private Integer port;

    private String username;

    private String authKey;
}
