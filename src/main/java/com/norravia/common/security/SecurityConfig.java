/*
 * Sets up stateless token security. Requests outside the root, login and websocket paths must be
 * authenticated, and the token filter supplies the user. Failures get a JSON 401 Result. The
 * authentication manager picks up the user lookup and the BCrypt encoder defined here. The redis
 * template serves the refresh entries that the filter reads.
 */
package com.norravia.common.security;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.model.LoginUser;
import com.norravia.common.model.Result;
import com.norravia.common.util.JwtUtil;
import com.norravia.modules.system.mapper.SmUserMapper;
import com.norravia.modules.system.model.SmUser;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * 安全配置：无状态JWT认证，登录用的认证管理器、用户查询、密码编码器，以及存放刷新令牌的redis模板
 */
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, JwtUtil jwtUtil,
            RedisTemplate<String, Object> redisTemplate) throws Exception {
        // CSRF is off and no HTTP session is created, so a request is authenticated only by what
        // the token filter finds.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .authorizeRequests().antMatchers("/", "/api/login", "/websocket/**").permitAll()
                .anyRequest().authenticated().and()
                .exceptionHandling().authenticationEntryPoint((request, response, e) -> {
                    // A request that reaches a protected path without authentication gets status
                    // 401 and a UTF-8 JSON Result with code 401, its message and null data.
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                    response.setCharacterEncoding(StandardCharsets.UTF_8.name());
                    response.getWriter().write(JSON.toJSONString(Result.OK(ResultCode.UNAUTHORIZED)));
                }).and()
                .addFilterBefore(new JwtAuthenticationFilter(jwtUtil, redisTemplate), UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
        return configuration.getAuthenticationManager();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Stored passwords must be BCrypt hashes; a plain-text value in sm_user never matches.
        return new BCryptPasswordEncoder();
    }

    /**
     * 按用户名从 sm_user 读取用户
     */
    @Bean
    public UserDetailsService userDetailsService(SmUserMapper smUserMapper) {
        return username -> {
            // One row per username is expected, because selectOne throws when several rows match.
            SmUser user = smUserMapper.selectOne(new LambdaQueryWrapper<SmUser>().eq(SmUser::getUsername, username));
            if (user == null) {
                // Spring's provider reports this by default as bad credentials, so a failed login
                // does not reveal whether the name or the password was wrong.
                throw new UsernameNotFoundException(username);
            }
            // The password hash is kept here so the encoder can check it during login.
            return new LoginUser(user.getId(), user.getUsername(), user.getPassword());
        };
    }

    /**
     * 键为字符串，哈希值用JDK序列化（LoginUser 可序列化）
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Only the key and hash-key serializers are set, and values fall back to JDK
        // serialization; that is why the transient password comes back null.
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        return template;
    }
}
