package com.norravia.modules.monitor.service;

import com.norravia.common.model.Result;
import com.norravia.modules.monitor.model.dto.CephFSMonitorDTO;
import com.norravia.modules.monitor.model.dto.ClusterMonitorDTO;
import com.norravia.modules.monitor.model.dto.ClusterStatusDTO;
import com.norravia.modules.monitor.model.dto.NodeMonitorDTO;
import com.norravia.modules.monitor.model.dto.OsdMonitorDTO;
import com.norravia.modules.monitor.model.dto.RbdMonitorDTO;
import com.norravia.modules.monitor.model.dto.StoragePoolMonitorDTO;
import com.norravia.modules.monitor.model.vo.DurationVO;
import com.norravia.modules.monitor.model.vo.EnableRbdMonitorVO;
import com.norravia.modules.monitor.model.vo.NodePerformanceVO;
import com.norravia.modules.monitor.model.vo.OsdMonitorVO;
import com.norravia.modules.monitor.model.vo.RbdMonitorVO;
import com.norravia.modules.monitor.model.vo.StoragePoolPerformanceVO;

/**
 * Monitor服务接口
 *
 **/
public interface IMonitorService {

    // 获取集群状态
    public Result<ClusterStatusDTO> listClusterStatusMon();

    // 获取集群用量和性能监控
    public Result<ClusterMonitorDTO> getClusterPerformanceMon(DurationVO duration);

    // 获取指定节点用量和性能监控
    public Result<NodeMonitorDTO> getNodePerformanceMon(NodePerformanceVO nodePerformance);

    // 获取指定存储池用量和性能监控
    public Result<StoragePoolMonitorDTO> getStoragePoolPerformanceMon(StoragePoolPerformanceVO storagePoolPerformance);

    // 使能RBD监控/禁用
    public Result<Boolean> enableRbdMon(EnableRbdMonitorVO enableRbdMonitor);

    // 获取RBD监控
    public Result<RbdMonitorDTO> getRbdMon(RbdMonitorVO rbdMonitor);

    // 获取CephFS监控
    public Result<CephFSMonitorDTO> getCephFSMon(DurationVO duration);

    // 获取OSD监控
    public Result<OsdMonitorDTO> getOsdMon(OsdMonitorVO osdMonitor);
}
