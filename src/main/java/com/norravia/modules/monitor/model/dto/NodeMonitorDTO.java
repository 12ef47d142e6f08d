/*
 * Node performance data for the API, held as one object tree: keyed CPU arrays, total and used
 * memory arrays, and network load, drop, error and retransmit figures. Lombok generates the
 * accessors, and setters return the object, so calls chain, e.g. new
 * NodeMonitorDTO().setCpu(c).setMemory(m).
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.util.Map;

/**
 * The all-arguments constructor takes cpu, memory and netWork in declaration order, so reordering
 * the fields changes what positional callers pass.
 */
@ApiModel(value = "节点性能监控信息", description = "集群状态监控信息")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class NodeMonitorDTO {

    /**
     * 节点cpu监控信息
     * 二维数组
     */
    @ApiModelProperty("cpu使用信息")
    private Map<String, double[][]> cpu;

    /**
     * 节点内存使用信息
     */
    @ApiModelProperty("内存使用信息")
    private MemoryDTO memory;

    /**
     * 网络监控数据
     */
    @ApiModelProperty("网络监控信息")
    private NetWorkDto netWork;

    /**
     * Total and used memory are kept as separate arrays, so a reader must derive values such as
     * free memory from the two.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class MemoryDTO {

        /**
         * 总内存
         * 二维数组
         */
        @ApiModelProperty("内存总大小")
        private double[][] totalMemory;

        /**
         * 已使用内存
         * 二维数组
         */
        @ApiModelProperty("已使用内存大小")
        private double[][] usedMemory;
    }

    /**
     * retransRate is a bare array, while load, dropRate and errorRate are each split into receive
     * and transmit maps.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class NetWorkDto {

        /**
         * 网络负载情况
         */
        @ApiModelProperty("网络负载情况")
        private DataDTO load;

        /**
         * 网络丢包率
         */
        @ApiModelProperty("网络丢包率")
        private DataDTO dropRate;

        /**
         * 网络错误率
         */
        @ApiModelProperty("网络错误率")
        private DataDTO errorRate;

        /**
         * 网络重传率
         */
        @ApiModelProperty("网络重传率")
        private double[][] retransRate;

        /**
         * Map equality compares values with equals, which for arrays means identity, so two
         * DataDTOs holding equal numbers in distinct arrays are unequal.
         */
        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        @Accessors(chain = true)
        public static class DataDTO {

            /**
             * 接收的监控信息
             */
            @ApiModelProperty("网络‘接收’的监控数据")
            private Map<String, double[][]> receive;

            /**
             * 发送的监控信息
             */
            @ApiModelProperty("网络‘发送’的监控数据")
            private Map<String, double[][]> transmit;
        }
    }
}
