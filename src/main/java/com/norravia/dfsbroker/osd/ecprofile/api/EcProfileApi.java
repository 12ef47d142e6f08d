/*
 * Removes a named erasure-code profile through a single Ceph command.
 */
package com.norravia.dfsbroker.osd.ecprofile.api;

import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 纠删码配置相关的ceph命令
 */
@Component
public class EcProfileApi {

    /**
     * Returns the raw response; the caller must check whether it worked.
     */
    public RemoteResponse deleteEcProfile(RemoteRequest req, String name) throws Throwable {
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd erasure-code-profile rm", "name", name));
    }
}
