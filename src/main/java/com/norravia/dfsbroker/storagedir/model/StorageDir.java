/*
 * API model of a storage directory (a CephFS subvolume) with name, path, usage, total size,
 * creation time and credentials. The factory below fills only the fields that subvolume info
 * reports.
 */
package com.norravia.dfsbroker.storagedir.model;

import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeInfoResponse;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 存储目录
 */
@Data
@NoArgsConstructor
@ApiModel(value = "存储目录")
public class StorageDir {

    @ApiModelProperty(value = "文件系统名称")
    private String fsName;

    @ApiModelProperty(value = "存储目录名称")
    private String storageDirName;

    @ApiModelProperty(value = "存储目录路径")
    private String storageDirPath;

    /**
     * Taken from bytes_used in the subvolume info result.
     */
    @ApiModelProperty(value = "已用容量（字节）")
    private Long storageDirUsedSize;

    @ApiModelProperty(value = "总容量（字节），即文件系统数据池的容量")
    private Long storageDirTotalSize;

    @ApiModelProperty(value = "创建时间")
    private String storageDirCreateTime;

    @ApiModelProperty(value = "授权ID")
    private String storageDirAuthId;

    @ApiModelProperty(value = "授权密钥")
    private String storageDirAuthKey;

    /**
     * 由子卷详情生成存储目录
     *
     * @param info 子卷详情
     * @return 存储目录
     */
    public static StorageDir subvolumeInfoResponseParseStorageDir(SubvolumeInfoResponse info) {
        // Only path, used bytes and creation time are copied; fsName, the name, total size and
        // auth fields stay null for the caller to fill.
        StorageDir storageDir = new StorageDir();
        storageDir.setStorageDirPath(info.getPath());
        storageDir.setStorageDirUsedSize(info.getBytesUsed());
        storageDir.setStorageDirCreateTime(info.getCreatedAt());
        return storageDir;
    }
}
