/*
 * Issues and checks signed tokens with one secret from configuration, so tokens from createJWT
 * verify in parseJWT only while the secret stays the same.
 */
package com.norravia.common.util;

import cn.hutool.jwt.JWT;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * JWT工具，HS256签名，密钥来自 jwt.config.secret
 */
@Component
public class JwtUtil {

    @Value("${jwt.config.ttl}")
    private long ttlMinutes;

    @Value("${jwt.config.secret}")
    private String secret;

    /**
     * 生成JWT
     *
     * @param id        jti，即用户id
     * @param subject   sub，即用户名
     * @param ttlMillis 有效期（毫秒），为null时取 jwt.config.ttl 分钟
     */
    public String createJWT(String id, String subject, Long ttlMillis) {
        // The configured TTL is in minutes; for example, a value of 30 becomes 1,800,000 ms, which
        // is added to the issue time to set the expiry.
        long ttl = ttlMillis == null ? ttlMinutes * 60_000 : ttlMillis;
        long now = System.currentTimeMillis();
        return JWT.create().setJWTId(id).setSubject(subject).setIssuedAt(new Date(now))
                .setExpiresAt(new Date(now + ttl)).setKey(secret.getBytes(StandardCharsets.UTF_8)).sign();
    }

    /**
     * 解析并验签JWT，签名不符或格式错误时返回null（不检查是否过期）
     */
    public JWT parseJWT(String token) {
        try {
            // The secret must be encoded as UTF-8 here exactly as in createJWT, or the signatures
            // will not match.
            JWT jwt = JWT.of(token).setKey(secret.getBytes(StandardCharsets.UTF_8));
            return jwt.verify() ? jwt : null;
        } catch (RuntimeException e) {
            // A malformed token throws while parsing; it is mapped to null, the same result as a
            // bad signature.
            return null;
        }
    }
}
