package com.norravia.modules.sms;

import com.norravia.modules.alert.entity.AlertApprise;

/**
 * 短信客户端工厂接口
 *
 */

public interface SmsClientFactory {

    /**
     * 获取短信客户端工具类
     *
     * @param smsProvider 短信服务商
     * @return 短信客户端
     */
    SmsClient getSmsClient(String smsProvider);

    /**
     * 创建或者更新短信客户端工具类
     *
     * @param alertApprise 预警推送配置
     */
    void createOrUpdateSmsClient(AlertApprise alertApprise);
}
