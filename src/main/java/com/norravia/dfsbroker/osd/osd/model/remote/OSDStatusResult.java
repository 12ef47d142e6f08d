package com.norravia.dfsbroker.osd.osd.model.remote;

import java.util.List;

import lombok.Data;

/**
 * restful GET /osd 的一项
 */
@Data
public class OSDStatusResult {

    private Integer osd;

    /**
     * 如 ["exists","up"]
     */
    private List<String> state;

    private Double weight;

    private String server;
}
