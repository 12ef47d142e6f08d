/*
 * Groups one node's name with the disks found on it, as built from the device listing.
 */
package com.norravia.dfsbroker.node.model.dto;

import com.norravia.dfsbroker.node.model.Device;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 节点及其磁盘
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeDto {

    private String nodeName;

    /**
     * Each Device has a null osdId when no OSD sits on that disk.
     */
    private List<Device> nodeDevices;
}
