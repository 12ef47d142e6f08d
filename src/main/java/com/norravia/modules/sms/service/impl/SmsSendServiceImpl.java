/*
 * Serves as both the SMS sending service and the SMS alert handler. Once the application is ready
 * it loads clients into SmsClientFactory, which must happen before any send. sendAlertMessage
 * turns an apprise's contacts into phone numbers, wraps the content as the only template parameter
 * and sends through the loaded client. updateAlertMessageAppriseStatus then records success on the
 * stored alert message.
 */
package com.norravia.modules.sms.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.norravia.common.constant.AlertAppriseTypeEnum;
import com.norravia.common.constant.AlertMessageAppriseStatusEnum;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertContact;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.service.IAlertAppriseService;
import com.norravia.modules.alert.service.IAlertMessageService;
import com.norravia.modules.alert.service.IAlertNotifyHandler;
import com.norravia.modules.sms.SmsClientFactory;
import com.norravia.modules.sms.model.SmsSendMessage;
import com.norravia.modules.sms.model.convert.SmsMessageConvert;
import com.norravia.modules.sms.service.ISmsSendService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * 短信发送服务，也是短信类型的告警通知处理器
 */
@Service
public class SmsSendServiceImpl implements ISmsSendService, IAlertNotifyHandler {

    private static final Logger log = LoggerFactory.getLogger(SmsSendServiceImpl.class);

    /**
     * 告警内容在短信模板中的参数名
     */
    private static final String ALERT_CONTENT_PARAM = "content";

    @Autowired
    private SmsClientFactory smsClientFactory;

    @Autowired
    private IAlertAppriseService alertAppriseService;

    @Autowired
    private IAlertMessageService alertMessageService;

    /**
     * Runs once the application is ready and loads a client for every SMS-type apprise.
     */
    @EventListener(ApplicationReadyEvent.class)
    @Override
    public void initSmsClient() {
        List<AlertApprise> alertApprises = alertAppriseService.list(Wrappers.lambdaQuery(AlertApprise.class)
                .eq(AlertApprise::getType, AlertAppriseTypeEnum.SMS.getCode()));
        for (AlertApprise alertApprise : alertApprises) {
            log.info("init sms client of {} ...", alertApprise.getSmsProvider());
            // A non-Tencent provider throws here and stops the loop, leaving later rows unloaded.
            // Rows that share a provider overwrite each other, and the last one in the list is
            // kept.
            smsClientFactory.createOrUpdateSmsClient(alertApprise);
        }
    }

    @Override
    public void doSendSms(SmsSendMessage smsSendMessage) {
        // Throws IllegalStateException when no client is loaded for the provider; the msg argument
        // is passed as null.
        smsClientFactory.getSmsClient(smsSendMessage.getSmsProvider()).sendSms(smsSendMessage.getSmsSignName(),
                smsSendMessage.getMobiles(), smsSendMessage.getSmsTemplate(), null, smsSendMessage.getTemplateParams());
    }

    @Override
    public Integer getType() {
        // Identifies this handler as the SMS notification type.
        return AlertAppriseTypeEnum.SMS.getCode();
    }

    @Override
    public void sendAlertMessage(AlertApprise apprise, String content) {
        // Each contact account is used unchanged as a phone number.
        List<String> mobiles = apprise.getContacts().stream().map(AlertContact::getContactAccount).collect(Collectors.toList());
        SmsSendMessage smsSendMessage = SmsMessageConvert.convert(apprise, mobiles);
        // One map with one entry gives exactly one template parameter, the alert content.
        smsSendMessage.setTemplateParams(Collections.singletonList(Collections.singletonMap(ALERT_CONTENT_PARAM, content)));
        this.doSendSms(smsSendMessage);
    }

    /**
     * Only a successful send updates the stored smsStatus; a failure leaves it as it was.
     */
    @Override
    public void updateAlertMessageAppriseStatus(AlertMessage alertMessage, boolean isSuccess) {
        if (isSuccess) {
            // The field is also set on the passed object; the update then writes only the
            // smsStatus column of the row with this id.
            alertMessage.setSmsStatus(AlertMessageAppriseStatusEnum.UP_AND_APPRISED.getCode());
            LambdaUpdateWrapper<AlertMessage> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(AlertMessage::getId, alertMessage.getId())
                    .set(AlertMessage::getSmsStatus, alertMessage.getSmsStatus());
            alertMessageService.update(updateWrapper);
        }
    }
}
