package com.norravia.dfsbroker.storagedir.model.remote;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * fs subvolume ls 的一项
 */
@Data
@NoArgsConstructor
public class SubvolumeLsResponse {

    /**
     * 子卷名称
     */
    private String name;
}
