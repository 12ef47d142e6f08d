/*
 * Response shape for the cluster overview, combining health status, OSD counts reused from
 * ClusterStatusDTO, per-node details, throughput and capacity usage. Lombok builds getters,
 * setters and both constructors, and chained setters return this.
 */
package com.norravia.modules.overview.model.dto;

import com.norravia.modules.monitor.model.dto.Bps;
import com.norravia.modules.monitor.model.dto.ClusterStatusDTO;
import com.norravia.modules.monitor.model.dto.Ops;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ApiModel(value = "集群概览信息", description = "集群概览信息")
@AllArgsConstructor
@NoArgsConstructor
public class OverviewDTO {

    @ApiModelProperty(value = "集群健康状态")
    private String clusterStatus;

    @ApiModelProperty(value = "集群健康状态详情")
    private String clusterStatusDetail;

    @ApiModelProperty("osd信息")
    private ClusterStatusDTO.OsdDTO osd;

    @ApiModelProperty("节点信息")
    private List<NodeDTO> node;

    @ApiModelProperty("ops")
    private Ops ops;

    @ApiModelProperty("bps")
    private Bps bps;

    @ApiModelProperty("集群已使用存储容量占比")
    private Double capacityUsage;


    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class NodeDTO {
        @ApiModelProperty(value = "节点名称")
        private String nodeName;

        @ApiModelProperty(value = "节点ip地址")
        private String ipAddress;

        @ApiModelProperty(value = "节点状态")
        private Integer status;

        @ApiModelProperty(value = "节点cpu使用占比")
        private Double cpuUsage;

        @ApiModelProperty(value = "节点内存使用占比")
        private Double memoryUsage;
    }

}
