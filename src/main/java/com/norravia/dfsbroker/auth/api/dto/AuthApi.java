/*
 * Wraps the Ceph "auth get-key" command: it sends the user's entity name and returns the parsed
 * key.
 */
package com.norravia.dfsbroker.auth.api.dto;

import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.dfsbroker.auth.model.AuthDTO;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * ceph认证接口
 */
@Component
public class AuthApi {

    /**
     * 获取用户的密钥（auth get-key）
     *
     * @param remoteRequest 请求信息
     * @param authDTO       用户
     * @return 带密钥的用户
     * @throws Throwable 命令执行失败
     */
    public AuthDTO getAuthKey(RemoteRequest remoteRequest, AuthDTO authDTO) throws Throwable {
        // The reply JSON is bound to AuthDTO, so the key comes from the reply's key field.
        AuthDTO auth = RemoteCallUtil.executeJson(remoteRequest,
                Map.of("prefix", "auth get-key", "entity", authDTO.getEntity()), new TypeReference<AuthDTO>() {
                });
        // The entity is copied from the argument, so the returned object carries the requested
        // name whatever the reply held.
        auth.setEntity(authDTO.getEntity());
        return auth;
    }
}
