/*
 * Holds the parameters that are serialized as JSON into OSD add and remove tasks and their steps.
 */
package com.norravia.modules.node.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 添加/移除osd任务的参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeDeviceManageDto {

    /**
     * 节点名称
     */
    private String host;

    /**
     * 磁盘路径
     */
    private String path;

    /**
     * Null for add tasks.
     */
    private Integer osdId;
}
