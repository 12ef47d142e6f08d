/*
 * OSD state names, held as the lowercase strings exists and up.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * OSD状态
 */
@Getter
@AllArgsConstructor
public enum OsdStatusEnum {
    EXISTS("exists"),
    UP("up");

    private final String status;
}
