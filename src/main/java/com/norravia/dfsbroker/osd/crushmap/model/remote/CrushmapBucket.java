/*
 * Binds the buckets section of the CRUSH dump, where each bucket lists the ids of its children.
 */
package com.norravia.dfsbroker.osd.crushmap.model.remote;


import java.util.List;

import lombok.Data;

/**
 * osd crush dump 的 buckets 部分
 */
@Data
public class CrushmapBucket {

    private List<BucketsDTO> buckets;

    @Data
    public static class BucketsDTO {
        private Integer id;
        private String name;
        /**
         * Child entries, each an OSD or another bucket, told apart by the sign of the id.
         */
        private List<ItemsDTO> items;
    }

    @Data
    public static class ItemsDTO {
        /**
         * 大于等于0为osd，小于0为bucket
         */
        private Integer id;
    }
}
