/*
 * Lombok-generated data holder that pairs a total RBD size with an array of RBD names.
 */
package com.norravia.modules.storagepool.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class StoragePoolRbdInfoDto {
    private long rbdTotalSize;
    private String[] rbdList;
}
