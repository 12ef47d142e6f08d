/*
 * Checks login, token checks, renewal with the refresh token, and logout through MockMvc. login
 * and getLoginUser build raw requests, so headers can be left out or set by hand. post from the
 * base class is used once, where an ordinary call that gets through as admin is needed. The access
 * token travels in the authorization header and the refresh token in the refreshToken header. The
 * refresh token is also a Redis key, so whether that key exists shows whether the session is live.
 */
package com.norravia.modules.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.util.JwtUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class LoginTest extends ApiTestBase {

    @Autowired
    RedisTemplate<String, Object> redisTemplate;

    @Autowired
    JwtUtil jwtUtil;

    /**
     * Sets the JSON content type on every request and returns the raw response, so tests can read
     * the status and headers and not only the body.
     */
    private MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.contentType(MediaType.APPLICATION_JSON)).andReturn().getResponse();
    }

    private MockHttpServletResponse login(String password) throws Exception {
        // The password is placed straight into the JSON text. The values used here contain no
        // quotes.
        return call(MockMvcRequestBuilders.post("/api/login")
                .content("{\"username\":\"admin\",\"password\":\"" + password + "\"}"));
    }

    /**
     * A null argument leaves that header off, so passing null for both sends a request with no
     * credentials.
     */
    private MockHttpServletResponse getLoginUser(String token, String refreshToken) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post("/api/getLoginUser");
        if (token != null) {
            request.header("authorization", token);
        }
        if (refreshToken != null) {
            request.header("refreshToken", refreshToken);
        }
        return call(request);
    }

    @Test
    void loginAnswersUserAndBothTokens() throws Exception {
        MockHttpServletResponse response = login("admin123");
        JSONObject user = JSON.parseObject(response.getContentAsString()).getJSONObject("data");
        assertEquals("admin", user.getString("username"));
        assertNotNull(user.get("lastLoginDate"));
        assertNotNull(user.get("lastLoginIp"));
        // The answered user must not carry the password field.
        assertFalse(user.containsKey("password"));
        assertNotNull(response.getHeader("authorization"));
        // The refreshToken header value must exist as a Redis key after login.
        assertTrue(redisTemplate.hasKey(response.getHeader("refreshToken")));
    }

    @Test
    void wrongPasswordAnswersLoginFail() throws Exception {
        MockHttpServletResponse response = login("wrong");
        assertEquals(ResultCode.LOGIN_FAIL.getCode(), JSON.parseObject(response.getContentAsString()).getIntValue("code"));
        // A failed login answers no access token.
        assertNull(response.getHeader("authorization"));
    }

    @Test
    void loginUserNeedsToken() throws Exception {
        JSONObject answer = post("/api/getLoginUser", null);
        assertEquals("admin", answer.getJSONObject("data").getString("username"));
        MockHttpServletResponse refused = getLoginUser(null, null);
        assertEquals(401, refused.getStatus());
        assertEquals(ResultCode.UNAUTHORIZED.getCode(), JSON.parseObject(refused.getContentAsString()).getIntValue("code"));
    }

    @Test
    void expiredTokenIsRenewedByRefreshTokenUntilLogout() throws Exception {
        MockHttpServletResponse login = login("admin123");
        String token = login.getHeader("authorization");
        String refreshToken = login.getHeader("refreshToken");
        // A negative lifetime of -60000 makes a token that expired a minute ago, for user "1" /
        // "admin".
        String expired = jwtUtil.createJWT("1", "admin", -60_000L);

        // The expired token alone is refused with 401.
        assertEquals(401, getLoginUser(expired, null).getStatus());
        // With the refresh token as well, the request passes and a new access token comes back in
        // the header. That new token alone then passes too.
        MockHttpServletResponse renewed = getLoginUser(expired, refreshToken);
        assertEquals(200, renewed.getStatus());
        assertNotNull(renewed.getHeader("authorization"));
        assertNotEquals(expired, renewed.getHeader("authorization"));
        assertEquals(200, getLoginUser(renewed.getHeader("authorization"), null).getStatus());

        // Logout with the login's tokens deletes the refresh key. After that, the expired token
        // plus that refresh token is refused.
        call(MockMvcRequestBuilders.post("/api/logout").header("authorization", token).header("refreshToken", refreshToken));
        assertFalse(redisTemplate.hasKey(refreshToken));
        assertEquals(401, getLoginUser(expired, refreshToken).getStatus());
    }
}
