/*
 * Sends an alert message through every injected handler whose type equals the apprise's type.
 * After each attempt, it asks that handler to record success or failure on the message.
 */
package com.norravia.modules.alert;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.service.IAlertNotifyHandler;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 告警通知分发：由与告警通知类型一致的处理器发送告警内容，再按发送结果更新消息的通知状态
 */
@Component
public class AlertNotifyDispatcher {

    private static final Logger log = LoggerFactory.getLogger(AlertNotifyDispatcher.class);

    @Autowired
    private List<IAlertNotifyHandler> alertNotifyHandlers;

    public void sendNotice(AlertApprise alertApprise, AlertMessage alertMessage) {
        for (IAlertNotifyHandler handler : alertNotifyHandlers) {
            if (!Objects.equals(handler.getType(), alertApprise.getType())) {
                continue;
            }
            boolean isSuccess = true;
            // A send exception is logged and turned into a failed status instead of propagating,
            // so the status update still runs and later matching handlers are still tried.
            try {
                handler.sendAlertMessage(alertApprise, alertMessage.getContent());
            } catch (Exception e) {
                log.error("send alert message {} by apprise {} failed", alertMessage.getId(), alertApprise.getId(), e);
                isSuccess = false;
            }
            handler.updateAlertMessageAppriseStatus(alertMessage, isSuccess);
        }
    }
}
