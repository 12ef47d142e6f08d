/*
 * Lists, updates and resets alert rules. `getAlertRulePage` pages rules, optionally filtered by
 * level, and replaces stored metric and module codes with display names. `updateAlertRule` first
 * validates the new threshold against limits chosen by the rule's metric type. It then writes id,
 * threshold, times and level through a fresh entity. `resetAlertRule` copies each rule's stored
 * initial threshold, level and times back into the current fields.
 */
package com.norravia.modules.alert.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.AlertRuleTypeEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.mapper.AlertRuleMapper;
import com.norravia.modules.alert.model.vo.AlertRulePageVO;
import com.norravia.modules.alert.model.vo.AlertRuleQueryVO;
import com.norravia.modules.alert.model.vo.AlertRuleUpdateVO;
import com.norravia.modules.alert.service.IAlertRuleService;

import java.math.BigDecimal;
import java.util.Objects;

import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 存储告警规则表 服务实现类
 * </p>
 */
@Service
public class AlertRuleServiceImpl extends ServiceImpl<AlertRuleMapper, AlertRule> implements IAlertRuleService {

    /**
     * 以下为各种告警规则阈值范围与小数长度限制
     */
    private static final  int COMMON_RULE_MIN_VALUE = 0;
    /**
     * Percentage-style rules accept 0 to 100 with at most 2 decimal places. The format string
     * takes the rule name, min, max and decimal limit in that order.
     */
    private static final  int COMMON_RULE_MAX_VALUE = 100;
    private static final int COMMON_RULE_MAX_DECIMAL = 2;
    private static final String COMMON_RULE = "%s阈值范围为%s～%s,且不可超过%s位小数";

    /**
     * Network drop and error rules accept a ratio from 0 to 1.0 with up to 4 decimal places.
     */
    private static final double NETWORK_RULE_MIN_VALUE = 0;
    private static final double NETWORK_RULE_MAX_VALUE = 1.0;
    private static final int NETWORK_RULE_MAX_DECIMAL = 4;
    private static final String NETWORK_RULE =  "%s阈值范围为%s～%s,且不可超过%s位小数";


    /**
     * Mon count and PG inactive rules accept whole numbers from 0 up to `Integer.MAX_VALUE`. Their
     * messages take only min and max.
     */
    private static final int MON_RULE_MIN_VALUE = 0;
    private static final int MON_RULE_MAX_VALUE = Integer.MAX_VALUE;
    private static final String MON_RULE = "mon节点数阈值范围为%s～%s的整数";

    private static final int PGS_RULE_MIN_VALUE = 0;
    private static final int PGS_RULE_MAX_VALUE = Integer.MAX_VALUE;
    private static final String PGS_RULE = "pgs不活跃数阈值范围为%s～%s的整数";

    /**
     * Integer rules require a scale of exactly 0.
     */
    private static final int RULE_ZERO_DECIMAL = 0;


    @Override
    public Page<AlertRule> getAlertRulePage(AlertRulePageVO alertRulePageVO) {
        Page<AlertRule> alertRulePage = new Page<>(alertRulePageVO.getPageNo(), alertRulePageVO.getPageSize());
        // An empty level means no filter, so every rule is paged.
        if (ObjectUtils.isEmpty(alertRulePageVO.getRuleLevel())) {
            alertRulePage = this.page(alertRulePage);
        } else {
            LambdaQueryWrapper<AlertRule> queryWrapper = new LambdaQueryWrapper<AlertRule>()
                    .eq(AlertRule::getRuleLevel, alertRulePageVO.getRuleLevel());
            alertRulePage = this.page(alertRulePage, queryWrapper);
        }
        // 设置告警规则名称与模块
        alertRulePage.getRecords().forEach(alertRule -> {
            // Resolves the display name from the rule's metric.
            alertRule.setRuleName(AlertRuleTypeEnum.getAlertRuleTypeEnum(alertRule.getRuleMetric()).getName());
            // Overwrites the stored module code with the module's display name, so returned
            // records carry names, not codes.
            alertRule.setRuleModule(AlertRuleModuleEnum.getAlertRuleModuleEnum(alertRule.getRuleModule()).getModuleName());
        });
        return alertRulePage;
    }

    /**
     * Validation runs first and throws on any bad threshold, so an illegal value never reaches
     * `updateById`.
     */
    @Override
    public Boolean updateAlertRule(AlertRuleUpdateVO alertRuleUpdateVO) {
        this.validateAlertRuleField(alertRuleUpdateVO);
        AlertRule alertRule = this.convertToAlertRule(alertRuleUpdateVO);
        return this.updateById(alertRule);
    }

    /**
     * 校验告警规则字段数据是否合法
     */
    private void validateAlertRuleField(AlertRuleUpdateVO alertRuleUpdateVO) {
        //获取阈值的大小与小数长度
        double ruleThreshold = Double.parseDouble(alertRuleUpdateVO.getRuleThreshold());
        // The scale is the decimal places as written. For "12.50" the scale is 2 and the value is
        // 12.5. A non-numeric string makes `Double.parseDouble` throw `NumberFormatException`
        // before any lookup.
        int decimalLength = new BigDecimal(alertRuleUpdateVO.getRuleThreshold()).scale();
        // The limits depend on the stored rule's metric, not on anything in the request, so an
        // unknown id fails with `ALERT_RULE_FIELD_ERROR`.
        AlertRule alertRule = this.getById(alertRuleUpdateVO.getRuleId());
        if (alertRule == null) {
            throw new DsmsEngineException(ResultCode.ALERT_RULE_FIELD_ERROR);
        }
        AlertRuleTypeEnum ruleType = AlertRuleTypeEnum.getAlertRuleTypeEnum(alertRule.getRuleMetric());
        assert ruleType != null;
        String typeName = ruleType.getName();
        boolean isLegal;
        String message;
        switch (Objects.requireNonNull(ruleType)) {
            // 校验普通规则阈值大小与小数长度
            case CPU_USAGE:
            case OSD_DOWN:
            case MEMORY_USAGE:
            case DEVICE_USAGE:
            case POOL_CAPACITY:
                // Example: "99.99" passes; "12.345" fails on scale 3; "100.5" fails on range.
                isLegal = ruleThreshold >= COMMON_RULE_MIN_VALUE
                        && ruleThreshold <= COMMON_RULE_MAX_VALUE
                        && decimalLength <= COMMON_RULE_MAX_DECIMAL;
                message = String.format(COMMON_RULE, typeName,
                        COMMON_RULE_MIN_VALUE, COMMON_RULE_MAX_VALUE, COMMON_RULE_MAX_DECIMAL);
                break;
            // 校验网络丢包与错包阈值大小与小数长度
            case NETWORK_DROP:
            case NETWORK_ERROR:
                // Example: "0.0005" passes; "0.00005" fails with scale 5; "1.5" fails because it
                // is above 1.0.
                isLegal = ruleThreshold >= NETWORK_RULE_MIN_VALUE
                        && ruleThreshold <= NETWORK_RULE_MAX_VALUE
                        && decimalLength <= NETWORK_RULE_MAX_DECIMAL;
                message = String.format(NETWORK_RULE, typeName,
                        NETWORK_RULE_MIN_VALUE, NETWORK_RULE_MAX_VALUE, NETWORK_RULE_MAX_DECIMAL);
                break;
            // 校验mon正常数阈值大小与小数长度
            case MON_COUNT:
                // Because scale must be 0, "3" passes but "3.0" fails even though its value is a
                // whole number.
                isLegal = ruleThreshold >= MON_RULE_MIN_VALUE
                        && ruleThreshold <= MON_RULE_MAX_VALUE
                        && decimalLength == RULE_ZERO_DECIMAL;
                message = String.format(MON_RULE, MON_RULE_MIN_VALUE, MON_RULE_MAX_VALUE);
                break;
            // 校验pg不活跃阈值大小与小数长度
            case PG_INACTIVE:
                isLegal = ruleThreshold >= PGS_RULE_MIN_VALUE
                        && ruleThreshold <= PGS_RULE_MAX_VALUE
                        && decimalLength == RULE_ZERO_DECIMAL;
                message = String.format(PGS_RULE, PGS_RULE_MIN_VALUE, PGS_RULE_MAX_VALUE);
                break;
            //获取到数据库中的值，然后与用户更改的值进行比较，判断是否合法
            case CEPH_HEALTH_WARN:
            case CEPH_HEALTH_ERROR:
            case OSD_SLOW:
                // Looks up the stored rule with the same metric. The new value is legal only if it
                // equals the stored threshold numerically, so these thresholds cannot change.
                LambdaQueryWrapper<AlertRule> alertRuleLambdaQueryWrapper = new LambdaQueryWrapper<>();
                alertRuleLambdaQueryWrapper.eq(AlertRule::getRuleMetric,ruleType.getMetric());
                AlertRule rule = this.getOne(alertRuleLambdaQueryWrapper);
                // Both sides are compared as `Double`, so "1" and a stored "1.0" count as equal.
                isLegal = Objects.equals(ruleThreshold, Double.valueOf(rule.getRuleThreshold()));
                message = "不可更改阈值";
                break;
            default:
                 // Any metric type without its own case is rejected.
                 isLegal = false;
                 message = "告警规则类型不存在";
                 break;
        }
        // Throws with the case-specific message, such as the allowed range, attached to
        // `ALERT_RULE_FIELD_ERROR`.
        if(!isLegal){
            throw DsmsEngineException.exceptionWithMessage(message,ResultCode.ALERT_RULE_FIELD_ERROR);
        }
    }

    /**
     * Fails with `ALERT_RULE_FIELD_ERROR` when the id is unknown. Otherwise it restores threshold,
     * level and times from their stored initial values and saves the whole entity.
     */
    @Override
    public Boolean resetAlertRule(AlertRuleQueryVO alertRuleQueryVO) {
        AlertRule currentAlertRule = this.getById(alertRuleQueryVO.getRuleId());
        if (currentAlertRule == null) {
            throw new DsmsEngineException(ResultCode.ALERT_RULE_FIELD_ERROR);
        }
        currentAlertRule.setRuleThreshold(currentAlertRule.getRuleThresholdInit());
        currentAlertRule.setRuleLevel(currentAlertRule.getRuleLevelInit());
        currentAlertRule.setRuleTimes(currentAlertRule.getRuleTimesInit());
        return this.updateById(currentAlertRule);
    }

    /**
     * Builds a new entity holding only id, threshold, times and level. Every other field stays
     * unset. A null input gives null.
     */
    public AlertRule convertToAlertRule(AlertRuleUpdateVO alertRuleUpdateVO) {
        if (alertRuleUpdateVO == null) {
            return null;
        }
        AlertRule alertRule = new AlertRule();
        alertRule.setId(alertRuleUpdateVO.getRuleId());
        alertRule.setRuleThreshold(alertRuleUpdateVO.getRuleThreshold());
        alertRule.setRuleTimes(alertRuleUpdateVO.getRuleTimes());
        alertRule.setRuleLevel(alertRuleUpdateVO.getRuleLevel());
        return alertRule;
    }
}
