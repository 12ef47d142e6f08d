/*
 * Runs the Ceph status command and binds its JSON output to StatusResult.
 */
package com.norravia.dfsbroker.cluster.api;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.cluster.model.remote.StatusResult;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 集群相关的ceph命令
 */
@Component
public class ClusterApi {

    /**
     * ceph status
     */
    public StatusResult getStatus(RemoteRequest req) throws Throwable {
        // Only the prefix is sent, so the output holds the default fields, which StatusResult
        // narrows down.
        return RemoteCallUtil.executeJson(req, Map.of("prefix", "status"), new TypeReference<StatusResult>() {
        });
    }
}
