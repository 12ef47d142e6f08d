package com.norravia.modules.rbd.service;

import com.norravia.modules.rbd.model.vo.RbdCreateVO;

/**
 * 存储卷服务
 */
public interface IRbdService {

    /**
     * 添加创建存储卷的任务
     */
    boolean create(RbdCreateVO rbdCreateVO);
}
