/*
 * Stored integer status of a cluster node, offline or online.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 节点状态（0-离线，1-在线）
 */
@Getter
@AllArgsConstructor
public enum NodeStatusEnum {
    DOWN(0),
    UP(1);

    private final Integer status;
}
