package com.norravia.dfsbroker.filesystem;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 文件系统
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FileSystem {

    /**
     * 文件系统名称
     */
    private String fsName;

    /**
     * 数据池总容量（字节）：已用 + 可用
     */
    private Long dataPoolTotalSize;
}
