/*
 * Groups cluster monitoring data: an Ops value, PG statistics and recovery figures, with each
 * series held as a two-dimensional double array and setters that return this for chaining.
 */
package com.norravia.modules.monitor.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@EqualsAndHashCode
public class ClusterMonitorDTO {

    /**
     * ops 的数据
     */
    private Ops ops;

    /**
     * PG 统计信息
     */
    private PG pg;

    /**
     * 集群恢复数据
     */
    private double[][] recoveryOps;


    /**
     * Holds one two-dimensional series per PG state, from total and active through down and
     * unknown, and Lombok's equals compares these arrays element by element rather than by
     * reference.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    @EqualsAndHashCode
    public static class PG {

        /**
         * 总 PG
         */
        private double[][] totalPg;

        /**
         * 活跃 PG
         */
        private double[][] activePg;

        /**
         * 不活跃 PG
         */
        private double[][] inactivePg;

        /**
         * undersizedPg PG
         */
        private double[][] undersizedPg;

        /**
         * degradedPg PG
         */
        private double[][] degradedPg;

        /**
         * inconsistentPg PG
         */
        private double[][] inconsistentPg;

        /**
         * 丢失 PG
         */
        private double[][] downPg;

        /**
         * unknownPg PG
         */
        private double[][] unknownPg;
    }


}
