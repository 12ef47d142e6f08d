/*
 * Builds a MailMessage for one send: from the apprise record it takes only the SMTP username,
 * which later selects the cached account, while the title, content and recipients pass through as
 * given.
 */
package com.norravia.modules.mail.model.convert;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.mail.model.MailMessage;

import java.util.List;

public class MailMessageConvert {
    public static MailMessage convert(AlertApprise alertApprise, String title, String content, List<String> tos) {
        if (alertApprise == null) return null;
        MailMessage mailMessage = new MailMessage();
        mailMessage.setSmtpUsername(alertApprise.getSmtpUsername());
        mailMessage.setTitle(title);
        mailMessage.setContent(content);
        mailMessage.setTos(tos);
        return mailMessage;
    }
}
