package com.norravia.modules.cluster.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.dfsbroker.cluster.model.Cluster;

/**
 * <p>
 * 集群管理表 Mapper 接口
 * </p>
 */
public interface ClusterMapper extends BaseMapper<Cluster> {

}
