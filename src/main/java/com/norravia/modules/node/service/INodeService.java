package com.norravia.modules.node.service;

import com.norravia.modules.node.model.vo.NodeAddVO;
import com.norravia.modules.node.model.vo.NodeRemoveVO;

/**
 * 节点磁盘管理
 */
public interface INodeService {

    /**
     * 添加添加osd的任务
     */
    boolean addOsd(NodeAddVO nodeAddVO);

    /**
     * 按编排器的磁盘列表找到osd所在节点和磁盘，添加移除osd的任务
     */
    boolean removeOsd(NodeRemoveVO nodeRemoveVO);
}
