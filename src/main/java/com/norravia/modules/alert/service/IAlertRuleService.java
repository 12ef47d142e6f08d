package com.norravia.modules.alert.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.model.vo.AlertRulePageVO;
import com.norravia.modules.alert.model.vo.AlertRuleQueryVO;
import com.norravia.modules.alert.model.vo.AlertRuleUpdateVO;

/**
 * <p>
 * 告警规则表 服务类
 * </p>
 */
public interface IAlertRuleService extends IService<AlertRule> {

    /**
     * 获取规则分页
     * @param alertRulePageVO
     */
    Page<AlertRule> getAlertRulePage(AlertRulePageVO alertRulePageVO);

    /**
     * 更新告警策略
     * @param alertRuleUpdateVO
     */
    Boolean updateAlertRule(AlertRuleUpdateVO alertRuleUpdateVO);

    /**
     * 重置告警策略
     * @param alertRuleQueryVO
     */
    Boolean resetAlertRule(AlertRuleQueryVO alertRuleQueryVO);

}
