package com.norravia.dfsbroker.node.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 节点上的磁盘
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Device {

    /**
     * 磁盘路径
     */
    private String path;

    /**
     * 磁盘上的osd编号
     */
    private Integer osdId;
}
