/*
 * Converts gigabytes to bytes with binary units; for example, 1.5 gives 1610612736.
 */
package com.norravia.common.util;

/**
 * 容量单位换算
 */
public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * GB 换算为字节
     */
    public static long gbToBytes(Double gb) {
        return (long) (gb * 1024 * 1024 * 1024);
    }
}
