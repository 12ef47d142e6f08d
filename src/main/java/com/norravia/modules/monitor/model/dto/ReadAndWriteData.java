/*
 * Pairs read and write arrays; with no @Accessors, the generated setters return void and don't
 * chain.
 */
package com.norravia.modules.monitor.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReadAndWriteData {
    // 读
    double[][] read;
    // 写
    double[][] write;
}
