package com.norravia.modules.mail.service;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.mail.model.MailMessage;

/**
 * sendMail needs an account for the message's SMTP username, loaded by initMailAccount or
 * updateMailAccount.
 */
public interface IMailSendService {
    /**
     * 初始化邮件数据
     */
    void initMailAccount();

    /**
     * 更新邮件账户
     * @param alertApprise 告警方式信息
     */
    void updateMailAccount(AlertApprise alertApprise);

    /**
     * 发送邮件
     * @param mailMessage 邮件信息
     */
    void sendMail(MailMessage mailMessage);
}
