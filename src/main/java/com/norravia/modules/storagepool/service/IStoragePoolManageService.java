package com.norravia.modules.storagepool.service;

/**
 * 存储池管理
 */
public interface IStoragePoolManageService {

    /**
     * 添加删除存储池的任务，存储池不存在时抛出 POOL_NOT_EXIST
     */
    boolean delete(String poolName);
}
