/*
 * Builds a Hutool MailAccount from the alert notification settings. It copies the SMTP host, port,
 * user, password and sender address, and always turns authentication on.
 */
package com.norravia.modules.mail.model.convert;

import cn.hutool.extra.mail.MailAccount;

import com.norravia.common.constant.CommonEnum;
import com.norravia.modules.alert.entity.AlertApprise;

/**
 * 告警通知配置转换为邮件账户（开启认证）
 */
public class MailAccountConvert {
    public static MailAccount convert(AlertApprise alertApprise) {
        MailAccount mailAccount = new MailAccount();
        mailAccount.setHost(alertApprise.getSmtpHost());
        mailAccount.setPort(alertApprise.getSmtpPort());
        mailAccount.setAuth(true);
        mailAccount.setUser(alertApprise.getSmtpUsername());
        mailAccount.setPass(alertApprise.getSmtpPassword());
        mailAccount.setFrom(alertApprise.getEmailFrom());
        // SSL is on only when smtpSsl equals the ENABLE code; a null or any other value leaves it
        // off.
        mailAccount.setSslEnable(CommonEnum.ENABLE.getCode().equals(alertApprise.getSmtpSsl()));
        return mailAccount;
    }
}
