/*
 * Contract for session handling. Login receives the servlet request and response alongside the
 * credentials, so it can read client details and write headers. Logout works from the request
 * alone, and getLoginUser identifies the caller without any arguments.
 */
package com.norravia.modules.system.service;

import com.norravia.common.model.Result;
import com.norravia.modules.system.model.SmUser;
import com.norravia.modules.system.model.vo.LoginReqVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginService {

    /**
     * 登录
     *
     * @param loginReqVO
     * @return
     */
    Result<SmUser> login(HttpServletRequest request, HttpServletResponse response, LoginReqVO loginReqVO);

    /**
     * 退出
     *
     * @param request
     * @return
     */
    Result<String> logout(HttpServletRequest request);

    /**
     * 获取当前登录用户信息
     *
     * @return
     */
    Result<SmUser> getLoginUser();
}
