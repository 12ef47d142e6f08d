/*
 * Carries the username and password of a login request; both are marked required in the API docs,
 * with admin as the sample username.
 */
package com.norravia.modules.system.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel(value = "登录请求")
public class LoginReqVO {

    @ApiModelProperty(value = "用户名", required = true, example = "admin")
    private String username;

    @ApiModelProperty(value = "密码", required = true)
    private String password;
}
