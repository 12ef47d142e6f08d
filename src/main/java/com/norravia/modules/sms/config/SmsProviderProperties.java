package com.norravia.modules.sms.config;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import org.springframework.validation.annotation.Validated;

/**
 * 第三方短信服务商信息
 *
 */
@Data
@Validated
public class SmsProviderProperties {

    //短信服务器提供商标志
    @NotNull(message = "短信服务商不能为空")
    private String smsProvider;

    //短信服务器域名
    @NotNull(message = "短信服务商域名不能为空")
    private String smsProviderHost;

    //短信平台区域
    private String smsRegion;

    //短信平台访问账号
    @NotEmpty(message = "短信平台访问账号不能为空")
    private String smsAccessId;

    //短信平台访问密钥
    @NotEmpty(message = "短信平台访问密钥不能为空")
    private String smsAccessSecret;

    //短信平台应用ID
    private String smsAppId;

    //是否开启代理
    private boolean proxyEnabled;

    //代理协议
    private String proxyScheme;

    //代理服务器域名
    private String proxyHost;

    //代理服务器端口
    private int proxyPort;

}
