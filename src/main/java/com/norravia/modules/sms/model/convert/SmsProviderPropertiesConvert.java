/*
 * Builds a new SmsProviderProperties from the SMS connection settings held on an AlertApprise
 * record, copying six fields one to one.
 */
package com.norravia.modules.sms.model.convert;

import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.sms.config.SmsProviderProperties;

/**
 * 短信配置属性转换类
 */
public class SmsProviderPropertiesConvert {

    /**
     * 数据库配置转换为短信配置属性
     * @param alertApprise 数据库配置
     * @return 短信配置属性
     */
    public static SmsProviderProperties convert(AlertApprise alertApprise) {

        // Null input gives null, not an empty properties object, so callers must check the result.
        if (null == alertApprise) {
            return null;
        }

        // A new object is built on each call; the source record is only read.
        SmsProviderProperties smsProviderProperties = new SmsProviderProperties();
        smsProviderProperties.setSmsProvider(alertApprise.getSmsProvider());
        smsProviderProperties.setSmsAccessId(alertApprise.getSmsAccessId());
        smsProviderProperties.setSmsAccessSecret(alertApprise.getSmsAccessSecret());
        smsProviderProperties.setSmsAppId(alertApprise.getSmsAppId());
        smsProviderProperties.setSmsProviderHost(alertApprise.getSmsProviderHost());
        smsProviderProperties.setSmsRegion(alertApprise.getSmsRegion());

        return smsProviderProperties;
    }
}
