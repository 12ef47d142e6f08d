/*
 * Maps one row of the sm_role table holding a role name; the id comes from the database's
 * auto-increment.
 */
package com.norravia.modules.system.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 角色
 */
@Data
@TableName("sm_role")
public class SmRole {

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String roleName;
}
