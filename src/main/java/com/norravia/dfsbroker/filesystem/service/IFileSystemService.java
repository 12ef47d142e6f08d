package com.norravia.dfsbroker.filesystem.service;

import com.norravia.dfsbroker.filesystem.FileSystem;

import java.util.List;

/**
 * 文件系统服务
 */
public interface IFileSystemService {

    /**
     * 列出所有文件系统
     *
     * @return 文件系统列表
     */
    List<FileSystem> list();
}
