package com.norravia.modules.sms;

import java.util.List;
import java.util.Map;

/**
 * 发送短信的接口
 *
 */
public interface SmsClient {

    /**
     * 获取短信服务商
     *
     * @return 短信服务商
     */
    String getSmsProvider();

    /**
     * 发送短信
     *
     * @param signName           模板签名
     * @param phones             手机号码，支持传入多个手机号
     * @param templateCode       模板CODE
     * @param msg                消息数据
     * @param msgVariableContent 模板中的替换参数
     */
    void sendSms(String signName, String[] phones, String templateCode, String msg,
                 List<Map<String, Object>> msgVariableContent);

}
