/*
 * Declares SMS operations: setting up a provider client and sending an SmsSendMessage.
 */
package com.norravia.modules.sms.service;

import com.norravia.modules.sms.model.SmsSendMessage;

public interface ISmsSendService {

    /**
     * 短信初始化
     */
    void initSmsClient();

    /**
     * 短信发送
     * @param smsSendMessage 短信发送消息
     */
    void doSendSms(SmsSendMessage smsSendMessage);
}
