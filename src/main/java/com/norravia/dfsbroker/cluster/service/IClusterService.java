package com.norravia.dfsbroker.cluster.service;

import com.norravia.dfsbroker.cluster.model.Cluster;

/**
 * 集群绑定服务
 */
public interface IClusterService {

    /**
     * 当前绑定的集群，未绑定时为空
     */
    Cluster about();

    /**
     * 校验restful接口可用后绑定集群（只能绑定一个）
     */
    Cluster bind(Cluster cluster);

    /**
     * 解除绑定
     */
    boolean unbind();

    /**
     * 获取当前绑定的集群，未绑定时为null
     */
    Cluster getCurrentBindCluster();
}
