/*
 * Groups OSD-level and device-level monitoring figures; OsdData uses the same Ops, Bps and Latency
 * types as RbdMonitorDTO, and DeviceData shares Bps.
 */
package com.norravia.modules.monitor.model.dto;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Both fields are public, so callers can use them directly or through the generated chained
 * accessors.
 */
@ApiModel(value = "osd性能监控信息", description = "osd性能监控信息")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class OsdMonitorDTO {
    /**
     * osd的监控信息
     */
    public OsdData osd;

    /**
     * device的监控信息
     */
    public DeviceData device;

    /**
     * osd的监控信息
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class OsdData {
        private Ops ops;
        private Bps bps;
        private Latency latency;
    }

    /**
     * device的监控信息
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class DeviceData {
        private Iops iops;
        private Bps bps;
        private double[][] utilization;
    }
}
