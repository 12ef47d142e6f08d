/*
 * Sends CephFS subvolume commands to the cluster as JSON command maps: prefix names the command,
 * and vol_name and sub_name come from the StorageDirDTO. Read commands go through
 * RemoteCallUtil.executeJson and are parsed into typed results via fastjson2 TypeReferences.
 * Mutating commands go through RemoteCallUtil.execute and return the raw RemoteResponse. The
 * shared subvolume helper builds the common volume-plus-subvolume map, while authorize and
 * deauthorize add auth_id inline.
 */
package com.norravia.dfsbroker.storagedir.api;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeAuthListResponse;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeInfoResponse;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeLsResponse;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 存储目录接口：cephfs 子卷命令（mgr volumes 模块）
 */
@Component
public class StorageDirApi {

    /**
     * 子卷列表（fs subvolume ls）
     */
    public List<SubvolumeLsResponse> getStorageDirList(RemoteRequest req, StorageDirDTO dto) throws Throwable {
        // Only vol_name is sent, so any sub_name in the DTO is ignored when listing.
        return RemoteCallUtil.executeJson(req, Map.of("prefix", "fs subvolume ls", "vol_name", dto.getVolName()),
                new TypeReference<List<SubvolumeLsResponse>>() {
                });
    }

    /**
     * 子卷详情（fs subvolume info）
     */
    public SubvolumeInfoResponse getStorageDirInfo(RemoteRequest req, StorageDirDTO dto) throws Throwable {
        return RemoteCallUtil.executeJson(req, subvolume("fs subvolume info", dto),
                new TypeReference<SubvolumeInfoResponse>() {
                });
    }

    /**
     * 子卷的授权列表（fs subvolume authorized_list），每项形如 {"授权ID": "访问级别"}
     */
    public List<SubvolumeAuthListResponse> getStorageDirAuthList(RemoteRequest req, StorageDirDTO dto) throws Throwable {
        List<Map<String, String>> auths = RemoteCallUtil.executeJson(req, subvolume("fs subvolume authorized_list", dto),
                new TypeReference<List<Map<String, String>>>() {
                });
        // Flattens every entry of every map into its own response, so a map holding two IDs yields
        // two items and an empty list yields an empty result.
        return auths.stream().flatMap(auth -> auth.entrySet().stream())
                .map(e -> new SubvolumeAuthListResponse(e.getKey(), e.getValue())).collect(Collectors.toList());
    }

    /**
     * 创建子卷（fs subvolume create）
     */
    public RemoteResponse createStorageDir(RemoteRequest req, StorageDirDTO dto) {
        return RemoteCallUtil.execute(req, subvolume("fs subvolume create", dto));
    }

    /**
     * 授权子卷（fs subvolume authorize），输出为授权ID的密钥
     */
    public RemoteResponse authStorageDir(RemoteRequest req, StorageDirDTO dto) {
        // auth_id is passed explicitly, and as with every Map.of here, a null authId throws
        // NullPointerException before anything is sent.
        return RemoteCallUtil.execute(req, Map.of("prefix", "fs subvolume authorize", "vol_name", dto.getVolName(),
                "sub_name", dto.getSubName(), "auth_id", dto.getAuthId()));
    }

    /**
     * 取消子卷授权（fs subvolume deauthorize）
     */
    public RemoteResponse deauthStorageDir(RemoteRequest req, StorageDirDTO dto) {
        return RemoteCallUtil.execute(req, Map.of("prefix", "fs subvolume deauthorize", "vol_name", dto.getVolName(),
                "sub_name", dto.getSubName(), "auth_id", dto.getAuthId()));
    }

    /**
     * 删除子卷（fs subvolume rm）
     */
    public RemoteResponse deleteStorageDir(RemoteRequest req, StorageDirDTO dto) {
        return RemoteCallUtil.execute(req, subvolume("fs subvolume rm", dto));
    }

    /**
     * Map.of rejects null values, so volName and subName must both be set before any command built
     * by this helper.
     */
    private static Map<String, Object> subvolume(String prefix, StorageDirDTO dto) {
        return Map.of("prefix", prefix, "vol_name", dto.getVolName(), "sub_name", dto.getSubName());
    }
}
