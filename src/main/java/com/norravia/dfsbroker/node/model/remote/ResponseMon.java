package com.norravia.dfsbroker.node.model.remote;

import lombok.Data;

/**
 * restful GET /mon 的一项
 */
@Data
public class ResponseMon {

    private String name;

    /**
     * 地址，如 127.0.0.1:6789/0
     */
    private String addr;
}
