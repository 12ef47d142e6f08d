/*
 * Sends mail through Hutool using SMTP accounts cached in memory by SMTP username. Once the
 * application is ready, every email-type alert apprise record is converted and cached, and
 * updateMailAccount adds or replaces one entry the same way. sendMail looks up the account named
 * by the message and sends the content as HTML to all recipients. As the email alert handler, it
 * turns an apprise's contacts into recipients and sends a fixed-title alert. After a successful
 * send, it records the email status on the alert message.
 */
package com.norravia.modules.mail.service.impl;

import cn.hutool.extra.mail.MailAccount;
import cn.hutool.extra.mail.MailUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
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
import com.norravia.modules.mail.model.MailMessage;
import com.norravia.modules.mail.model.convert.MailAccountConvert;
import com.norravia.modules.mail.model.convert.MailMessageConvert;
import com.norravia.modules.mail.service.IMailSendService;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class MailSendServiceImpl implements IMailSendService, IAlertNotifyHandler {

    private static final Logger log = LoggerFactory.getLogger(MailSendServiceImpl.class);

    private static final String ALERT_TITLE = "Dsms 告警通知";

    private static final String ALERT_CONTENT = "告警中心触发告警，请及时处理";

    /**
     * Keyed by the record's SMTP username, so two records with the same username share one slot
     * and the last put wins.
     */
    private final ConcurrentMap<String, MailAccount> mailAccounts = new ConcurrentHashMap<String, MailAccount>();

    @Autowired
    private IAlertAppriseService alertAppriseService;

    @Autowired
    private IAlertMessageService alertMessageService;

    /**
     * Runs once after startup completes, when the injected services can already query the
     * database.
     */
    @EventListener(ApplicationReadyEvent.class)
    @Override
    public void initMailAccount() {
        LambdaQueryWrapper<AlertApprise> alertAppriseQuery = Wrappers.lambdaQuery(AlertApprise.class).eq(AlertApprise::getType, AlertAppriseTypeEnum.EMAIL.getCode());
        List<AlertApprise> alertApprises = alertAppriseService.list(alertAppriseQuery);
        // With no email records nothing is cached, and later sends find no account.
        if (!alertApprises.isEmpty()) {
            log.info("init email account ...");
            for (AlertApprise alertApprise : alertApprises) {
                this.updateMailAccount(alertApprise);
            }
        }
    }

    @Override
    public void updateMailAccount(AlertApprise alertApprise) {
        MailAccount mailAccount = MailAccountConvert.convert(alertApprise);
        // ConcurrentHashMap rejects null keys, so a record without an SMTP username makes this
        // throw NullPointerException.
        mailAccounts.put(alertApprise.getSmtpUsername(), mailAccount);
    }

    @Override
    public void sendMail(MailMessage mailMessage) {
        // The message's username must already be cached by initMailAccount or updateMailAccount,
        // or this lookup yields null.
        MailAccount mailAccount = mailAccounts.get(mailMessage.getSmtpUsername());
        // true sends the content as HTML, and null passes no attachment files.
        MailUtil.send(mailAccount, mailMessage.getTos(), mailMessage.getTitle(), mailMessage.getContent(), true, null);
    }

    @Override
    public Integer getType() {
        return AlertAppriseTypeEnum.EMAIL.getCode();
    }

    @Override
    public void sendAlertMessage(AlertApprise apprise, String content) {
        // Each contact's account becomes one recipient, in contact order.
        List<String> contacts = apprise.getContacts().stream().map(AlertContact::getContactAccount).collect(Collectors.toList());
        MailMessage mailMessage = MailMessageConvert.convert(apprise, ALERT_TITLE, content, contacts);
        this.sendMail(mailMessage);
    }

    @Override
    public void updateAlertMessageAppriseStatus(AlertMessage alertMessage, boolean isSuccess) {
        // A failed send writes nothing and leaves the stored email status as it was.
        if (isSuccess) {
            alertMessage.setEmailStatus(AlertMessageAppriseStatusEnum.UP_AND_APPRISED.getCode());
            // Writes only the email status column of the row with this id, using the value just
            // set on the in-memory object, so the caller's object matches the database.
            LambdaUpdateWrapper<AlertMessage> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(AlertMessage::getId, alertMessage.getId())
                    .set(AlertMessage::getEmailStatus, alertMessage.getEmailStatus());
            alertMessageService.update(updateWrapper);
        }
    }
}
