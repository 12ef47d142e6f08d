/*
 * Builds an SmsSendMessage from a notification's provider, sign name and template code plus the
 * given mobiles. Template parameters are left unset for the caller to fill.
 */
package com.norravia.modules.sms.model.convert;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.sms.model.SmsSendMessage;

import java.util.List;

/**
 * 告警通知配置与手机号转换为短信发送消息
 */
public class SmsMessageConvert {
    public static SmsSendMessage convert(AlertApprise alertApprise, List<String> mobiles) {
        SmsSendMessage smsSendMessage = new SmsSendMessage();
        // An empty list gives an empty array.
        smsSendMessage.setMobiles(mobiles.toArray(new String[0]));
        smsSendMessage.setSmsProvider(alertApprise.getSmsProvider());
        smsSendMessage.setSmsSignName(alertApprise.getSmsSignName());
        smsSendMessage.setSmsTemplate(alertApprise.getSmsTemplateCode());
        return smsSendMessage;
    }
}
