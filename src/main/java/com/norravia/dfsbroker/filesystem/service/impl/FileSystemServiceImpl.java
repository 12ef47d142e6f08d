/*
 * Lists CephFS file systems with the total size of each one's data pool. Two commands are run
 * against the current cluster: "fs ls" for the names and data pools, and "df" for per-pool usage.
 * Each file system is then matched to its pool's stats by name.
 */
package com.norravia.dfsbroker.filesystem.service.impl;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.filesystem.FileSystem;
import com.norravia.dfsbroker.filesystem.service.IFileSystemService;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 文件系统服务实现：fs ls 给出文件系统及其数据池，df 给出数据池容量
 */
@Service
public class FileSystemServiceImpl implements IFileSystemService {

    @Override
    public List<FileSystem> list() {
        // One request object is reused for both commands.
        RemoteRequest request = RemoteCallUtil.generateRemoteRequest();
        try {
            JSONArray fileSystems = RemoteCallUtil.executeJson(request, Map.of("prefix", "fs ls"),
                    new TypeReference<JSONArray>() {
                    });
            // Only the "pools" array of the df output is kept; each entry has a name and a stats
            // object.
            JSONArray pools = RemoteCallUtil.executeJson(request, Map.of("prefix", "df"),
                    new TypeReference<JSONObject>() {
                    }).getJSONArray("pools");
            return fileSystems.stream().map(fs -> {
                // Only the first data pool is counted; a file system whose data_pools list is
                // empty throws here.
                String dataPool = ((JSONObject) fs).getJSONArray("data_pools").getString(0);
                // 数据池总容量 = 已用 + 可用
                Long totalSize = pools.stream().map(pool -> (JSONObject) pool)
                        .filter(pool -> dataPool.equals(pool.getString("name")))
                        .map(pool -> pool.getJSONObject("stats"))
                        .map(stats -> stats.getLongValue("bytes_used") + stats.getLongValue("max_avail"))
                        .findFirst().orElse(0L);
                return new FileSystem(((JSONObject) fs).getString("name"), totalSize);
            }).collect(Collectors.toList());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so code further up can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.SYSTEM_ERROR);
        }
    }
}
