/*
 * Possible state strings of a remote command reply, matching the state field of RemoteResponse.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 远程调用响应状态
 */
@Getter
@AllArgsConstructor
public enum RemoteResponseStatusEnum {
    SUCCESS("success"),
    FAILED("failed"),
    PENDING("pending");

    private final String message;
}
