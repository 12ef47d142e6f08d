/*
 * Holds a Ceph auth user, identified by its entity name, together with that user's key.
 */
package com.norravia.dfsbroker.auth.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ceph认证用户
 */
@Data
@NoArgsConstructor
public class AuthDTO {

    /**
     * 用户名，如 client.dir1
     */
    private String entity;

    /**
     * 用户密钥
     */
    private String key;

    /**
     * Leaves the key null until it is fetched.
     */
    public AuthDTO(String entity) {
        this.entity = entity;
    }
}
