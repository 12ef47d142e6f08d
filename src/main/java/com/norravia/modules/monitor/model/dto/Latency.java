/*
 * Holds apply and commit latency as two-dimensional double arrays, with Lombok-generated accessors
 * and constructors.
 */
package com.norravia.modules.monitor.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Latency {
    private double[][] apply;
    private double[][] commit;
}
