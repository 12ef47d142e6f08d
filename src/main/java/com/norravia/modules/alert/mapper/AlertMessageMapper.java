/*
 * MyBatis-Plus mapper; BaseMapper supplies generic CRUD for AlertMessage rows.
 */
package com.norravia.modules.alert.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.modules.alert.entity.AlertMessage;

public interface AlertMessageMapper extends BaseMapper<AlertMessage> {

}
