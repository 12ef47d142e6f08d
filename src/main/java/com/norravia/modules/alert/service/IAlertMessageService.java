package com.norravia.modules.alert.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.model.vo.AlertMessageManageVO;
import com.norravia.modules.alert.model.vo.AlertMessagePageVO;
import com.norravia.modules.alert.model.vo.AlertMessageQueryVO;

import java.util.List;

/**
 * <p>
 * 告警消息表 服务类
 * </p>
 */
public interface IAlertMessageService extends IService<AlertMessage> {

    /**
     * 分页读取告警消息
     * @param alertMessagePageVO
     */
    Page<AlertMessage> listAlertMessage(AlertMessagePageVO alertMessagePageVO);

    /**
     * 读取告警消息
     * @param alertMessageQueryVO
     */
    AlertMessage getAlertMessage(AlertMessageQueryVO alertMessageQueryVO);


    /**
     * 确认告警消息
     * @param messageManageVO
     */
    boolean confirmMessage(AlertMessageManageVO messageManageVO);

    /**
     * 删除告警消息
     */
    boolean deleteMessage(AlertMessageManageVO alertMessageManageVO);

    /**
     * 返回未确认消息数目
     */
    long getUnconfirmedMessageNum();


    /**
     * 读取未发送的消息
     */
    List<AlertMessage> getUnSendMessages();


    /**
     * 转化自定义消息
     * @param tips
     * @param module
     * @param ruleLevel
     */
    AlertMessage convertCustomMessage(String tips,AlertRuleModuleEnum module, AlertRuleLevelEnum ruleLevel);

}
