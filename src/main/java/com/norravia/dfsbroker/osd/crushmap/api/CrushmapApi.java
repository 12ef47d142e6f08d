/*
 * Builds the Ceph CRUSH commands: dumping the map, adding and removing buckets, and removing
 * rules. It also fetches the result of an earlier command by its id. Modifying calls return the
 * raw RemoteResponse. Its id can later go to getUpdateCrushmapResult, which StepServiceImpl uses
 * to decide whether a step succeeded.
 */
package com.norravia.dfsbroker.osd.crushmap.api;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.CrushFailureDomainEnum;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.dfsbroker.osd.crushmap.model.remote.CrushmapBucket;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * crushmap相关的ceph命令
 */
@Component
public class CrushmapApi {

    /**
     * osd crush dump
     */
    public CrushmapBucket getCrushmapBuckets(RemoteRequest req) throws Throwable {
        return RemoteCallUtil.executeJson(req, Map.of("prefix", "osd crush dump"), new TypeReference<CrushmapBucket>() {
        });
    }

    /**
     * osd crush add-bucket NAME TYPE root=ROOT
     */
    public RemoteResponse createBucket(RemoteRequest req, String bucket, Integer typeId, String root) throws Throwable {
        // Maps the numeric type id to its CRUSH type name; an id that no enum constant has throws
        // NoSuchElementException.
        String type = Arrays.stream(CrushFailureDomainEnum.values()).filter(t -> Objects.equals(t.getTypeId(), typeId))
                .findFirst().orElseThrow().getType();
        // The "root=NAME" argument places the new bucket under the named root.
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd crush add-bucket", "name", bucket, "type", type,
                "args", List.of("root=" + root)));
    }

    /**
     * 按请求id等待并返回之前的crushmap修改结果
     */
    public RemoteResponse getUpdateCrushmapResult(RemoteRequest req, String id) throws Throwable {
        // First fetches the command's state by id, then passes it to waitResult and returns what
        // that yields.
        return RemoteCallUtil.waitResult(req, RemoteCallUtil.getResult(req, id));
    }

    public RemoteResponse delCrushRule(RemoteRequest req, String name) throws Throwable {
        // Removes the CRUSH rule with this name.
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd crush rule rm", "name", name));
    }

    public RemoteResponse delBucket(RemoteRequest req, String name) throws Throwable {
        // Removes the named item from the CRUSH map.
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd crush remove", "name", name));
    }
}
