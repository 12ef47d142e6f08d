/*
 * MyBatis-Plus mapper; BaseMapper supplies generic CRUD for AlertApprise rows.
 */
package com.norravia.modules.alert.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.modules.alert.entity.AlertApprise;

public interface AlertAppriseMapper extends BaseMapper<AlertApprise> {
}
