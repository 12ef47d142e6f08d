package com.norravia.modules.alert.service;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertMessage;

/**
 * <p>
 *  告警通知处理器
 * </p>
 */
public interface IAlertNotifyHandler {

    /**
     * 返回当前处理类型
     */
    Integer getType();

    /**
     * 发送告警消息
     * @param alertApprise
     * @param content
     */
    void sendAlertMessage(AlertApprise alertApprise,String content);

    /**
     * 更新告警消息推送状态
     * @param alertMessage
     * @param isSuccess
     */
     public void updateAlertMessageAppriseStatus(AlertMessage alertMessage, boolean isSuccess);
}
