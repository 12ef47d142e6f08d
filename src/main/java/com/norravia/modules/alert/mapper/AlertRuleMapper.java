/*
 * MyBatis-Plus mapper; BaseMapper supplies generic CRUD for AlertRule rows.
 */
package com.norravia.modules.alert.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.modules.alert.entity.AlertRule;

public interface AlertRuleMapper extends BaseMapper<AlertRule> {
}
