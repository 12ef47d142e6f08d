/*
 * MyBatis-Plus mapper giving generic CRUD on SmMenu; it declares no queries of its own.
 */
package com.norravia.modules.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.modules.system.model.SmMenu;

public interface SmMenuMapper extends BaseMapper<SmMenu> {
}
