/*
 * Maps one row of the sm_menu table to a menu name and path; the id comes from the database's
 * auto-increment.
 */
package com.norravia.modules.system.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 菜单
 */
@Data
@TableName("sm_menu")
public class SmMenu {

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String menuName;

    private String menuPath;
}
