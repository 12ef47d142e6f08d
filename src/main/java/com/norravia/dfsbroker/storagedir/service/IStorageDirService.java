package com.norravia.dfsbroker.storagedir.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.model.PageParam;
import com.norravia.dfsbroker.storagedir.model.StorageDir;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;

import java.util.List;

import javax.validation.Valid;

/**
 * 存储目录服务
 */
public interface IStorageDirService {

    /**
     * 列出所有存储目录
     *
     * @return 存储目录列表
     */
    List<StorageDir> list();

    /**
     * 存储目录分页
     *
     * @param pageParam 分页参数（StorageDirPageVO 时按名称过滤）
     * @return 分页数据
     */
    Page<StorageDir> page(PageParam pageParam);

    /**
     * 添加创建存储目录的任务
     *
     * @param storageDirDTO 存储目录参数
     * @return 是否添加成功
     */
    boolean createStorageDir(@Valid StorageDirDTO storageDirDTO);

    /**
     * 添加删除存储目录的任务
     *
     * @param storageDirDTO 存储目录参数
     * @return 是否添加成功
     */
    boolean deleteStorageDir(@Valid StorageDirDTO storageDirDTO);
}
