/*
 * Runs once per request, before the username-password filter. When the token checks out, it places
 * a LoginUser in the security context. A token that fails the check can be recovered through
 * refreshToken from redis, and a new token is then sent back. The request always continues down
 * the chain, so an anonymous request is judged later by the authorization rules.
 */
package com.norravia.common.security;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.RegisteredPayload;

import com.norravia.common.model.LoginUser;
import com.norravia.common.util.JwtUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.ObjectUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 从 authorization 请求头的JWT取得登录用户；JWT过期时凭 refreshToken 请求头从redis取得用户并返回新的 authorization 响应头
 */
@AllArgsConstructor
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final JwtUtil jwtUtil;

    private final RedisTemplate<String, Object> redisTemplate;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String token = request.getHeader("authorization");
        // An empty header skips parsing and leaves the request unauthenticated.
        JWT jwt = ObjectUtils.isEmpty(token) ? null : jwtUtil.parseJWT(token);
        LoginUser loginUser = null;
        // validate(0) allows no clock leeway, so a token that is one second past expiry already
        // takes the refresh branch.
        if (jwt != null && jwt.validate(0)) {
            // The user id travels in the jti claim and the username in sub; the password stays
            // null.
            loginUser = new LoginUser(Integer.valueOf((String) jwt.getPayload(RegisteredPayload.JWT_ID)),
                    (String) jwt.getPayload(RegisteredPayload.SUBJECT), null);
        } else if (jwt != null) {
            // JWT已过期：登录时写入redis的刷新条目仍在（未登出、未过期）则续签
            String refreshToken = request.getHeader("refreshToken");
            // The value of the refreshToken header is itself the redis hash key. A missing entry,
            // or a value that is not a LoginUser, leaves the request unauthenticated.
            Object cached = ObjectUtils.isEmpty(refreshToken) ? null : redisTemplate.opsForHash().get(refreshToken, "loginUser");
            if (cached instanceof LoginUser) {
                loginUser = (LoginUser) cached;
                String fresh = jwtUtil.createJWT(loginUser.getUserId().toString(), loginUser.getUsername(), null);
                // The new token is stored in the same hash, replacing its token field.
                redisTemplate.opsForHash().put(refreshToken, "token", fresh);
                response.setHeader("authorization", fresh);
                // Browsers hide custom response headers from cross-origin scripts unless they are
                // exposed, so without this the client could not read the new token.
                response.setHeader("Access-Control-Expose-Headers", "authorization");
            }
        }
        if (loginUser != null) {
            SecurityContextHolder.getContext().setAuthentication(
                    new UsernamePasswordAuthenticationToken(loginUser, null, loginUser.getAuthorities()));
        }
        // The chain continues even when no user was found; rejection is left to the authorization
        // rules and the entry point.
        chain.doFilter(request, response);
    }
}
