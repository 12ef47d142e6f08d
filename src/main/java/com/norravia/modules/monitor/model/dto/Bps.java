package com.norravia.modules.monitor.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 读写Bps序列，每个点为 [时间戳, 值]
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Bps {
    // 读
    private double[][] read;
    // 写
    private double[][] write;
}
