/*
 * Maximum name length for each kind of named object, each set to 32 characters.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 名称规则：字母开头，字母、数字或下划线，长度上限
 */
@Getter
@AllArgsConstructor
public enum NameSchemeEnum {
    CLUSTER(32),
    FILESYSTEM(32),
    STORAGE_VOLUME(32),
    STORAGE_DIR(32),
    STORAGE_POOL(32);

    private final int maxLength;
}
