/*
 * Reads storage pool details and a pool's disk layout from the Ceph cluster through RemoteCallUtil
 * JSON commands. get takes the pool's type from osd pool ls detail and its free capacity from df,
 * with both calls sharing one remote request. listUsedDisk walks the CRUSH tree rooted at the
 * bucket named after the pool and lists the OSD ids held by each host. @SneakyThrows rethrows
 * checked remote-call exceptions unchecked.
 */
package com.norravia.dfsbroker.storagepool.service.impl;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.node.model.Device;
import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.dfsbroker.osd.crushmap.api.CrushmapApi;
import com.norravia.dfsbroker.osd.crushmap.model.remote.CrushmapBucket;
import com.norravia.dfsbroker.storagepool.model.StoragePool;
import com.norravia.dfsbroker.storagepool.service.IStoragePoolService;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StoragePoolServiceImpl implements IStoragePoolService {

    @Autowired
    private CrushmapApi crushmapApi;

    @SneakyThrows
    @Override
    public StoragePool get(String poolName) {
        RemoteRequest req = RemoteCallUtil.generateRemoteRequest();
        // Picks the first entry whose pool_name equals poolName; that detail object is used only
        // for its type code.
        JSONObject detail = RemoteCallUtil.executeJson(req, Map.of("prefix", "osd pool ls", "detail", "detail"),
                new TypeReference<JSONArray>() {
                }).stream().map(JSONObject.class::cast)
                .filter(pool -> Objects.equals(pool.getString("pool_name"), poolName)).findFirst()
                .orElseThrow(() -> new DsmsEngineException(ResultCode.POOL_NOT_EXIST));
        // 新建的存储池在其PG上报前不在 df 中，此时可用容量按0计
        Long maxAvail = RemoteCallUtil.executeJson(req, Map.of("prefix", "df"), new TypeReference<JSONObject>() {
                }).getJSONArray("pools").stream().map(JSONObject.class::cast)
                .filter(pool -> Objects.equals(pool.getString("name"), poolName)).findFirst()
                .map(pool -> pool.getJSONObject("stats").getLong("max_avail")).orElse(0L);
        StoragePool storagePool = new StoragePool();
        storagePool.setPoolName(poolName);
        storagePool.setPoolType(detail.getInteger("type"));
        storagePool.setRbdAvailableCapacity(maxAvail);
        return storagePool;
    }

    @SneakyThrows
    @Override
    public List<NodeDto> listUsedDisk(String poolName) {
        // Indexes buckets by id so the root's child items resolve to host buckets; duplicate ids
        // would make toMap throw.
        Map<Integer, CrushmapBucket.BucketsDTO> buckets = crushmapApi.getCrushmapBuckets(RemoteCallUtil.generateRemoteRequest())
                .getBuckets().stream().collect(Collectors.toMap(CrushmapBucket.BucketsDTO::getId, Function.identity()));
        // The root is the first bucket whose name equals the pool name; if there is none, an empty
        // list is returned.
        CrushmapBucket.BucketsDTO root = buckets.values().stream().filter(b -> Objects.equals(b.getName(), poolName))
                .findFirst().orElse(null);
        if (root == null) {
            return Collections.emptyList();
        }
        // Children not found among the buckets are dropped. A leading poolName_ prefix is stripped
        // from each host name, so pool1_node2 under pool1 becomes node2, while a name without the
        // prefix is kept whole. Only items with id >= 0, which are OSDs rather than buckets,
        // become Devices.
        return root.getItems().stream().map(item -> buckets.get(item.getId())).filter(Objects::nonNull)
                .map(host -> new NodeDto(host.getName().substring(host.getName().startsWith(poolName + "_") ? poolName.length() + 1 : 0),
                        host.getItems().stream().filter(item -> item.getId() >= 0).map(item -> new Device(null, item.getId()))
                                .collect(Collectors.toList())))
                .collect(Collectors.toList());
    }
}
