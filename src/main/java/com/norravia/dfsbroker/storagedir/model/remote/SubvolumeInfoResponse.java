package com.norravia.dfsbroker.storagedir.model.remote;

import com.alibaba.fastjson2.annotation.JSONField;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * fs subvolume info 的结果
 */
@Data
@NoArgsConstructor
public class SubvolumeInfoResponse {

    /**
     * 子卷在文件系统中的路径
     */
    private String path;

    /**
     * 已用容量（字节）
     */
    @JSONField(name = "bytes_used")
    private Long bytesUsed;

    /**
     * 创建时间
     */
    @JSONField(name = "created_at")
    private String createdAt;
}
