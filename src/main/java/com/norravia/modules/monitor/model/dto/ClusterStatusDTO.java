/*
 * Carries a cluster status snapshot: nested OSD, monitor, manager and node details plus CPU,
 * memory and storage usage percentages. Lombok generates accessors, equals/hashCode, toString and
 * both constructors. Chained setters return the same object, so a caller can build an instance in
 * a single expression. The Swagger annotations only describe fields for generated API
 * documentation.
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * The all-args constructor takes its seven parameters in field declaration order, so reordering
 * the fields changes its signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@ApiModel(value = "集群状态监控信息", description = "集群状态监控信息")
public class ClusterStatusDTO {
    /**
     * osd信息
     */
    @ApiModelProperty("osd信息")
    private OsdDTO osd;
    /**
     * mon信息
     */
    @ApiModelProperty("mon信息")
    private MonDTO mon;
    /**
     * mgr信息
     */
    @ApiModelProperty("mgr信息")
    private MgrDTO mgr;
    /**
     * node信息
     */
    @ApiModelProperty("节点信息")
    private NodeDTO node;
    /**
     * cpu使用百分比
     */
    @ApiModelProperty("cpu使用百分比")
    private Double cpuUsage;
    /**
     * 内存使用百分比
     */
    @ApiModelProperty("内存使用百分比")
    private Double memoryUsage;
    /**
     * 存储使用百分比
     */
    @ApiModelProperty("存储使用百分比")
    private Double capacityUsage;

    /**
     * Wrapper types are used throughout, so a field that is never set stays null rather than zero.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class OsdDTO {
        @ApiModelProperty("osd总数")
        private Integer osdNum;
        @ApiModelProperty("正常osd数")
        private Integer osdNormalNum;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class MonDTO {
        @ApiModelProperty("mon总数")
        private Integer monNum;
        @ApiModelProperty("mon quorum列表")
        private List<String> quorum;
        @ApiModelProperty("mon down列表")
        private List<String> down;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class MgrDTO {
        @ApiModelProperty("mgr leader")
        private String mgrLeader;
        @ApiModelProperty("mgr standby")
        private List<String> standby;
        /**
         * Nothing here derives this count from the standby list; the caller sets each one on its
         * own.
         */
        @ApiModelProperty("mgr standby数量")
        private Integer standbyNum;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class NodeDTO {
        @ApiModelProperty("在线节点")
        private List<String> online;
        @ApiModelProperty("离线节点")
        private List<String> offline;
    }

}
