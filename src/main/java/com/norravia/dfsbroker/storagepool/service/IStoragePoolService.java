package com.norravia.dfsbroker.storagepool.service;

import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.dfsbroker.storagepool.model.StoragePool;

import java.util.List;

/**
 * 存储池服务
 */
public interface IStoragePoolService {

    /**
     * 从集群读取存储池，不存在时抛出 POOL_NOT_EXIST
     */
    StoragePool get(String poolName);

    /**
     * 存储池crush根（与存储池同名）下各节点使用的osd；节点bucket名为 存储池名_节点名
     */
    List<NodeDto> listUsedDisk(String poolName);
}
