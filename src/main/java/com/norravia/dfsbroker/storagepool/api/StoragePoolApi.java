/*
 * Wraps Ceph pool commands sent through RemoteCallUtil, here only pool deletion.
 */
package com.norravia.dfsbroker.storagepool.api;

import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 存储池相关的ceph命令
 */
@Component
public class StoragePoolApi {

    public RemoteResponse deletePool(RemoteRequest req, String poolName) throws Throwable {
        // Ceph deletes a pool only when its name is given twice along with the confirmation flag,
        // so all three are always sent.
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd pool delete", "pool", poolName, "pool2", poolName,
                "yes_i_really_really_mean_it", true));
    }
}
