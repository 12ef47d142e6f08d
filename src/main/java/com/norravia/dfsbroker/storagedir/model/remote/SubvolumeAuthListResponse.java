package com.norravia.dfsbroker.storagedir.model.remote;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * fs subvolume authorized_list 的一项（{"授权ID": "访问级别"}）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SubvolumeAuthListResponse {

    /**
     * 授权ID
     */
    private String authId;

    /**
     * 访问级别（r/rw）
     */
    private String accessLevel;
}
