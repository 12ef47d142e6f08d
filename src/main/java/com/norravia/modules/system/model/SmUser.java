/*
 * Maps one row of sm_user: the user name, the password hash, and the time and IP of the last
 * login; the id is generated by the database.
 */
package com.norravia.modules.system.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 用户信息
 */
@Data
@TableName("sm_user")
@ApiModel(value = "SmUser对象", description = "用户信息表")
public class SmUser {

    @ApiModelProperty(value = "用户id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "用户名")
    private String username;

    /**
     * BCrypt密码，不返回给前端
     */
    @JsonIgnore
    private String password;

    @ApiModelProperty(value = "最后登录时间")
    private LocalDateTime lastLoginDate;

    @ApiModelProperty(value = "最后登录ip")
    private String lastLoginIp;
}
