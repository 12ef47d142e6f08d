/*
 * Exposes login, logout and current-user lookup as POST endpoints, each passing its inputs
 * straight to LoginService and returning that service's Result unchanged. The controller keeps no
 * state of its own.
 */
package com.norravia.modules.system.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.system.model.SmUser;
import com.norravia.modules.system.model.vo.LoginReqVO;
import com.norravia.modules.system.service.LoginService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
public class LoginController {

    @Autowired
    LoginService loginService;

    /**
     * The request body is read as JSON into LoginReqVO, and both the servlet request and the
     * response go to the service along with it.
     */
    @PostMapping("/api/login")
    public Result<SmUser> login(@RequestBody LoginReqVO loginReqVO, HttpServletRequest request,
            HttpServletResponse response) {
        return loginService.login(request, response, loginReqVO);
    }

    /**
     * Only the servlet request goes to the service here; no response object is passed.
     */
    @PostMapping("/api/logout")
    public Result<String> logout(HttpServletRequest request) {
        return loginService.logout(request);
    }

    /**
     * No request data is passed in, so which user comes back is decided wholly inside
     * LoginService.
     */
    @PostMapping("/api/getLoginUser")
    public Result<SmUser> getLoginUser() {
        return loginService.getLoginUser();
    }
}
