package com.norravia.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 列表过滤工具
 */
public class FilterUtil {

    private FilterUtil() {
    }

    /**
     * 模糊匹配：过滤条件为空时全部匹配，否则值中包含过滤条件（忽略大小写）
     *
     * @param filter 过滤条件
     * @param value  被过滤的值
     * @return 是否匹配
     */
    public static boolean fuzzy(String filter, String value) {
        return StringUtils.isBlank(filter) || StringUtils.containsIgnoreCase(value, filter);
    }
}
