package com.norravia.modules.sms.model;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * (SmsSendMessage)数据传输对象
 */
@Data
public class SmsSendMessage {

    /**
     * 短信日志编号
     */
    @NotNull(message = "短信日志编号不能为空")
    private Long logId;

    /**
     * 手机号
     */
    @NotNull(message = "手机号不能为空")
    private String[] mobiles;

    /**
     * 短信服务商
     */
    @NotNull(message = "短信服务商不能为空")
    private String smsProvider;

    /**
     * 短信签名
     */
    @NotNull(message = "短信签名不能为空")
    private String smsSignName;

    /**
     * 短信模板编号
     */
    @NotNull(message = "短信模板编号不能为空")
    private String smsTemplate;

    /**
     * 短信模板参数
     */
    private List<Map<String, Object>> templateParams;



}
