/*
 * Binds the parts of Ceph status output that are read: health, OSD count, quorum members and the
 * active manager.
 */
package com.norravia.dfsbroker.cluster.model.remote;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * ceph status 命令的json输出（只含用到的字段）
 */
@Data
public class StatusResult {

    private Health health;

    private Osdmap osdmap;

    @JSONField(name = "quorum_names")
    private List<String> quorumNames;

    private Mgrmap mgrmap;

    @Data
    public static class Health {
        private String status;
        /**
         * Keyed by check name. The values stay raw JSON, which can be converted to HealthCheckDTO
         * to read summary.message.
         */
        private Map<String, JSONObject> checks;
    }

    @Data
    public static class HealthCheckDTO {
        private Summary summary;
    }

    @Data
    public static class Summary {
        private String message;
    }

    @Data
    public static class Osdmap {
        /**
         * Maps the snake_case key num_osds onto this field.
         */
        @JSONField(name = "num_osds")
        private Integer numOsds;
    }

    @Data
    public static class Mgrmap {
        /**
         * 活跃mgr名称（输出中没有时为空）
         */
        private String leader;
    }
}
