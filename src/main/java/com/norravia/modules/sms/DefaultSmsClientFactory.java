/*
 * Keeps one SmsClient per provider code in a concurrent map. createOrUpdateSmsClient builds and
 * stores a client while getSmsClient only reads it, so a client must be created before anything is
 * sent through it.
 */
package com.norravia.modules.sms;

import com.norravia.common.constant.AlertSmsProviderEnum;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.sms.client.TencentSmsClient;
import com.norravia.modules.sms.model.convert.SmsProviderPropertiesConvert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Component;

/**
 * 短信客户端工厂：按短信服务商缓存短信客户端
 */
@Component
public class DefaultSmsClientFactory implements SmsClientFactory {

    private final ConcurrentMap<String, SmsClient> smsClients = new ConcurrentHashMap<>();

    @Override
    public SmsClient getSmsClient(String smsProvider) {
        SmsClient smsClient = smsClients.get(smsProvider);
        if (smsClient == null) {
            // A provider with no loaded client fails here instead of returning null.
            throw new IllegalStateException("sms client of provider " + smsProvider + " is not loaded");
        }
        return smsClient;
    }

    /**
     * An unknown provider is rejected with IllegalArgumentException.
     */
    @Override
    public void createOrUpdateSmsClient(AlertApprise alertApprise) {
        // Only the Tencent provider code is accepted.
        if (!AlertSmsProviderEnum.TENCENT.getCode().equals(alertApprise.getSmsProvider())) {
            throw new IllegalArgumentException("unsupported sms provider " + alertApprise.getSmsProvider());
        }
        SmsClient smsClient = new TencentSmsClient(SmsProviderPropertiesConvert.convert(alertApprise));
        // The map is keyed by the client's own provider code, so a second call for the same
        // provider replaces the earlier client.
        smsClients.put(smsClient.getSmsProvider(), smsClient);
    }
}
