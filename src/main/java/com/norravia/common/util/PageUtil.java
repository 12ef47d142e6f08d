package com.norravia.common.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

/**
 * 内存分页工具
 */
public class PageUtil {

    private PageUtil() {
    }

    /**
     * 取列表中的一页数据
     *
     * @param list     全部数据
     * @param pageNo   页码（从1开始）
     * @param pageSize 每页条数
     * @return 分页数据
     */
    public static <T> Page<T> getPageData(List<T> list, Integer pageNo, Integer pageSize) {
        Page<T> page = new Page<>(pageNo, pageSize, list.size());
        int from = (int) Math.min(page.offset(), list.size());
        page.setRecords(list.subList(from, Math.min(from + pageSize, list.size())));
        return page;
    }
}
