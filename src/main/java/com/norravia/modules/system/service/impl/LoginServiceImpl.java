/*
 * Handles login, logout and current-user lookup using Spring Security, a JWT helper and Redis.
 * Login authenticates the credentials and issues a JWT plus a random refresh token. It stores the
 * JWT and principal in a Redis hash keyed by that refresh token, sends both tokens back as
 * response headers, and records the login time and client IP on the user row. Logout deletes that
 * Redis entry through the refreshToken request header. getLoginUser reloads the user by the id
 * held in the security context's principal.
 */
package com.norravia.modules.system.service.impl;

import cn.hutool.extra.servlet.ServletUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.model.LoginUser;
import com.norravia.common.model.Result;
import com.norravia.common.util.JwtUtil;
import com.norravia.modules.system.model.SmUser;
import com.norravia.modules.system.model.vo.LoginReqVO;
import com.norravia.modules.system.service.ISmUserService;
import com.norravia.modules.system.service.LoginService;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class LoginServiceImpl implements LoginService {

    /**
     * The Redis session lives this many times longer than the configured JWT TTL.
     */
    private static final int REDIS_TTL_MULTIPLE = 4;

    @Autowired
    RedisTemplate<String, Object> redisTemplate;

    @Autowired
    AuthenticationManager authenticationManager;

    @Autowired
    ISmUserService smUserService;

    @Autowired
    private JwtUtil jwtUtil;

    /**
     * Treated as minutes when the Redis expiry is computed below.
     */
    @Value("${jwt.config.ttl}")
    private long jwtTtl;


    /**
     * 登录
     *
     * @param loginReqVO
     * @return
     */
    @Override
    public Result<SmUser> login(HttpServletRequest request, HttpServletResponse response, LoginReqVO loginReqVO) {
        // The manager checks these unauthenticated credentials; on success it returns a token
        // whose principal is cast to LoginUser below.
        UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = new UsernamePasswordAuthenticationToken(loginReqVO.getUsername(), loginReqVO.getPassword());
        Authentication authenticate;
        try {
            authenticate = authenticationManager.authenticate(
                    usernamePasswordAuthenticationToken);
        } catch (AuthenticationException exception) {
            // Bad credentials are reported through the LOGIN_FAIL result code, not as a thrown
            // exception.
            return Result.OK(ResultCode.LOGIN_FAIL);
        }
        if (ObjectUtils.isEmpty(authenticate)) {
            return Result.OK(ResultCode.LOGIN_FAIL);
        }
        LoginUser loginUser = (LoginUser) authenticate.getPrincipal();
        Integer userId = loginUser.getUserId();
        Map<String, Object> map = new HashMap<>(8);
        // The JWT subject is the user id as text, and the username is also passed to the helper.
        String token = jwtUtil.createJWT(userId.toString(), loginUser.getUsername(), null);

        // A random UUID serves as both the refresh token and the Redis key of this session's hash.
        String refreshToken = UUID.randomUUID().toString();
        map.put("token", token);
        map.put("loginUser", loginUser);
        // The hash holds two fields, "token" and "loginUser", under the refresh-token key.
        redisTemplate.opsForHash().putAll(refreshToken, map);
        // Example: with jwt.config.ttl = 30 the entry expires after 30 × 4 = 120 minutes.
        redisTemplate.expire(refreshToken, jwtTtl * REDIS_TTL_MULTIPLE, TimeUnit.MINUTES);

        response.setHeader("authorization", token);
        response.setHeader("refreshToken", refreshToken);
        // Without this header, browser scripts making cross-origin calls could not read the two
        // custom headers set above.
        response.setHeader("Access-Control-Expose-Headers", "authorization,refreshToken");

        // The user row is looked up by username; MyBatis-Plus getOne throws if more than one row
        // matches.
        LambdaQueryWrapper<SmUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SmUser::getUsername, loginUser.getUsername());
        SmUser user = smUserService.getOne(wrapper);
        // The login time and the client IP taken from the request are written back with
        // updateById.
        user.setLastLoginDate(LocalDateTime.now());
        user.setLastLoginIp(ServletUtil.getClientIP(request));
        smUserService.updateById(user);

        return Result.OK(user);
    }

    @Override
    public Result<String> logout(HttpServletRequest request) {
        // This header carries the same value that login sent back as refreshToken.
        String refreshToken = request.getHeader("refreshToken");
        // Deleting the key drops the stored JWT and principal for this session.
        redisTemplate.delete(refreshToken);
        return Result.OK();
    }

    @Override
    public Result<SmUser> getLoginUser() {
        // Relies on an Authentication already placed in the security context for the current
        // thread, with a LoginUser as its principal.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        // The user is read fresh from the database by id, so the returned data is current rather
        // than the stored principal.
        return Result.OK(smUserService.getById(loginUser.getUserId()));
    }
}
