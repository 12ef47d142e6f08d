/*
 * Keeps at most one bound cluster as a row in the cluster table. bind refuses when a row already
 * exists. It then probes the cluster's REST /server endpoint with the given address, port and key,
 * and inserts the row only if the probe succeeds. unbind deletes every row. about and
 * getCurrentBindCluster both read the first row, or return null when the table is empty.
 */
package com.norravia.dfsbroker.cluster.service.impl;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.cluster.model.Cluster;
import com.norravia.dfsbroker.cluster.model.remote.ServerResult;
import com.norravia.dfsbroker.cluster.service.IClusterService;
import com.norravia.modules.cluster.mapper.ClusterMapper;
import com.norravia.modules.util.RemoteCallUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 集群服务impl
 */
@Service
public class ClusterServiceImpl implements IClusterService {

    private static final Logger log = LoggerFactory.getLogger(ClusterServiceImpl.class);

    @Autowired
    private ClusterMapper clusterMapper;

    /**
     * Defaults to "admin" when the property is absent.
     */
    @Value("${ceph.restful.username:admin}")
    private String username;

    @Override
    public Cluster about() {
        return getCurrentBindCluster();
    }

    @Override
    public synchronized Cluster bind(Cluster cluster) {
        if (getCurrentBindCluster() != null) {
            throw new DsmsEngineException(ResultCode.CLUSTER_ALREADY_BIND);
        }
        RemoteRequest request = new RemoteRequest(cluster.getClusterAddress(), cluster.getClusterPort(), username, cluster.getAuthKey());
        try {
            // The list is only logged; any failure of the call counts as an unreachable cluster.
            List<ServerResult> servers = RemoteCallUtil.get(request, "/server", new TypeReference<List<ServerResult>>() {
            });
            log.info("bind cluster {}, servers:{}", cluster.getClusterName(), servers);
        } catch (Exception e) {
            log.warn("cluster connect error:{}", e.getMessage());
            // Wraps the cause with CLUSTER_CONNECT_ERROR and throws it, so no row is inserted.
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.CLUSTER_CONNECT_ERROR);
        }
        cluster.setBindTime(LocalDateTime.now());
        // The insert fills the auto-increment id into the same object, which is then returned.
        clusterMapper.insert(cluster);
        return cluster;
    }

    @Override
    public boolean unbind() {
        // A null wrapper deletes every row; the result is true only when at least one row was
        // removed.
        return clusterMapper.delete(null) > 0;
    }

    @Override
    public Cluster getCurrentBindCluster() {
        // Loads all rows and keeps the first, so if several rows exist, which one is returned
        // depends on the query order.
        return clusterMapper.selectList(null).stream().findFirst().orElse(null);
    }
}
