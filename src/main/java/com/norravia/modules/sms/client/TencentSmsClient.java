/*
 * Sends SMS through the Tencent Cloud SDK. The constructor builds one SDK client from the
 * configured endpoint, access id, secret and region. sendSms builds a SendSms request, sends it
 * and checks each per-number status. SDK errors and refused numbers both surface as
 * IllegalStateException.
 */
package com.norravia.modules.sms.client;

import com.norravia.common.constant.AlertSmsProviderEnum;
import com.norravia.modules.sms.SmsClient;
import com.norravia.modules.sms.config.SmsProviderProperties;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;
import com.tencentcloudapi.sms.v20210111.models.SendSmsResponse;
import com.tencentcloudapi.sms.v20210111.models.SendStatus;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 腾讯云短信客户端（SendSms，v20210111），服务地址为短信服务域名smsProviderHost
 */
public class TencentSmsClient implements SmsClient {

    /**
     * This is the per-number status code that counts as accepted, compared case-sensitively.
     */
    private static final String SUCCESS_CODE = "Ok";

    private final SmsProviderProperties properties;

    private final com.tencentcloudapi.sms.v20210111.SmsClient client;

    public TencentSmsClient(SmsProviderProperties properties) {
        this.properties = properties;
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint(properties.getSmsProviderHost());
        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        Credential credential = new Credential(properties.getSmsAccessId(), properties.getSmsAccessSecret());
        this.client = new com.tencentcloudapi.sms.v20210111.SmsClient(credential, properties.getSmsRegion(), clientProfile);
    }

    @Override
    public String getSmsProvider() {
        return AlertSmsProviderEnum.TENCENT.getCode();
    }

    /**
     * The template parameters are the values of msgVariableContent, in order. Every phone must be
     * accepted, otherwise the first refusal is thrown.
     */
    @Override
    public void sendSms(String signName, String[] phones, String templateCode, String msg,
                        List<Map<String, Object>> msgVariableContent) {
        SendSmsRequest request = new SendSmsRequest();
        request.setSmsSdkAppId(properties.getSmsAppId());
        request.setSignName(signName);
        request.setTemplateId(templateCode);
        request.setPhoneNumberSet(phones);
        // Parameters are the values of every map, flattened in list order and in each map's
        // iteration order, then passed through String.valueOf, so a null value becomes the text
        // null. For example, [{content=disk full}] gives [disk full]. A null list sends no
        // parameters.
        if (msgVariableContent != null) {
            request.setTemplateParamSet(msgVariableContent.stream().flatMap(m -> m.values().stream())
                    .map(String::valueOf).toArray(String[]::new));
        }
        SendSmsResponse response;
        try {
            response = client.SendSms(request);
        } catch (TencentCloudSDKException e) {
            // The checked SDK exception is wrapped and kept as the cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
        for (SendStatus status : response.getSendStatusSet()) {
            // The request has already been sent, so numbers accepted before the first refusal keep
            // their message even though this throws.
            if (!Objects.equals(SUCCESS_CODE, status.getCode())) {
                throw new IllegalStateException(status.getPhoneNumber() + ": " + status.getCode() + " " + status.getMessage());
            }
        }
    }
}
