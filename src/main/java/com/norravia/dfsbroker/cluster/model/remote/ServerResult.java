/*
 * Binds one entry of the REST /server list to an object.
 */
package com.norravia.dfsbroker.cluster.model.remote;

import com.alibaba.fastjson2.annotation.JSONField;

import lombok.Data;

/**
 * restful GET /server 的一项
 */
@Data
public class ServerResult {

    private String hostname;

    /**
     * Maps the snake_case JSON key onto this field.
     */
    @JSONField(name = "ceph_version")
    private String cephVersion;
}
