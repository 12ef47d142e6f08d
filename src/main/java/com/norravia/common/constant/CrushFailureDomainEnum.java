/*
 * CRUSH failure domain levels, given by numeric type id and name; only host exists.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * crush故障域
 */
@Getter
@AllArgsConstructor
public enum CrushFailureDomainEnum {
    HOST(1, "host");

    private final Integer typeId;
    private final String type;
}
