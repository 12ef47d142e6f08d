/*
 * MyBatis-Plus mapper; BaseMapper supplies generic CRUD for AlertContact rows.
 */
package com.norravia.modules.alert.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.modules.alert.entity.AlertContact;

public interface AlertContactMapper extends BaseMapper<AlertContact> {
}
