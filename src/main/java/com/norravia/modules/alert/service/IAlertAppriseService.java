package com.norravia.modules.alert.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertMessage;

import java.util.List;

/**
 * <p>
 * 告警通知行为 服务类
 * </p>
 */
public interface IAlertAppriseService extends IService<AlertApprise> {

    /**
     * 新增或更新告警行为
     * @param alertApprise
     */
    boolean saveOrUpdateAlertApprise(AlertApprise alertApprise);

    /**
     * 发送测试邮件
     */
    boolean sendTestEmail();

    /**
     * 发送测试短信
     */
    boolean sendTestSms();


    /**
     * 读取所有需要提供用户告警通知的告警行为
     */
    List<AlertApprise> listNotifyAlertApprise();

    /**
     * 将告警消息通知给接收者
     * @param alertMessageList
     */
     void notifyContact(List<AlertMessage> alertMessageList);

    /**
     * 将自定义告警内容通知给接收者
     * @param tips
     * @param module
     * @param ruleLevel
     */
    void notifyContact(String tips, AlertRuleModuleEnum module, AlertRuleLevelEnum ruleLevel);


}
