/*
 * Keeps one connected librados client for the cluster currently bound in the database and rebuilds
 * it when that binding changes. getRados reads the binding through RemoteCallUtil. On first use or
 * after a change it shuts the old client down, fetches the monitor list and the client.admin key
 * through the restful API, then configures and connects a new client. The method is synchronized,
 * so concurrent callers share one reconnect instead of racing.
 */
package com.norravia.modules.util;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;
import com.ceph.rados.Rados;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.node.model.remote.ResponseMon;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

/**
 * 连接到当前绑定集群的 librados 客户端（client.admin）；mon地址与密钥经 restful 接口读取，不需要配置文件
 */
public enum RadosSingleton {
    INSTANCE;

    private Rados rados;

    /**
     * 连接所属集群（地址、端口与认证key），绑定的集群变化后重新连接
     */
    private String radosCluster;

    @SneakyThrows
    public synchronized Rados getRados() {
        RemoteRequest req = RemoteCallUtil.generateRemoteRequest();
        // Host, port and key together form the identity, so rebinding the same host with a new key
        // still forces a reconnect.
        String cluster = req.getHost() + ":" + req.getPort() + "/" + req.getAuthKey();
        if (rados == null || !cluster.equals(radosCluster)) {
            if (rados != null) {
                rados.shutDown();
            }
            List<ResponseMon> mons = RemoteCallUtil.get(req, "/mon", new TypeReference<List<ResponseMon>>() {
            });
            String key = RemoteCallUtil.executeJson(req, Map.of("prefix", "auth get-key", "entity", "client.admin"),
                    new TypeReference<JSONObject>() {
                    }).getString("key");
            Rados client = new Rados("admin");
            // Drops a trailing slash-and-digits suffix from each monitor address, e.g. host:6789/0
            // becomes host:6789, and joins all monitors with commas.
            client.confSet("mon_host", mons.stream().map(mon -> mon.getAddr().replaceAll("/\\d+$", ""))
                    .collect(Collectors.joining(",")));
            client.confSet("key", key);
            client.connect();
            // The fields are assigned only after connect succeeds, so a failed connect leaves
            // radosCluster unchanged and the next call tries again.
            rados = client;
            radosCluster = cluster;
        }
        return rados;
    }
}
