/*
 * Lists OSD status through REST and moves an OSD to a CRUSH location.
 */
package com.norravia.dfsbroker.osd.osd.api;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.CrushFailureDomainEnum;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.dfsbroker.osd.osd.model.remote.OSDStatusResult;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * osd相关的ceph命令
 */
@Component
public class OsdApi {

    /**
     * restful GET /osd
     */
    public List<OSDStatusResult> listOsdStatus(RemoteRequest req) throws Throwable {
        // Reads the REST /osd endpoint with GET and binds each entry to OSDStatusResult.
        return RemoteCallUtil.get(req, "/osd", new TypeReference<List<OSDStatusResult>>() {
        });
    }

    /**
     * osd crush set osd.N 1 TYPE=NAME
     */
    public RemoteResponse updateOsdBucketRequest(RemoteRequest req, Integer osdId, CrushFailureDomainEnum type, String name) throws Throwable {
        // The CRUSH weight is always 1.0, and the location argument has the form TYPE=NAME; for
        // example, a host type and the name "node1" give "host=node1".
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd crush set", "id", osdId, "weight", 1.0,
                "args", List.of(type.getType() + "=" + name)));
    }
}
