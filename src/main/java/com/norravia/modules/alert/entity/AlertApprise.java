/*
 * Holds one alert notification channel setting as a MyBatis-Plus entity on table alert_apprise,
 * with the database assigning id on insert. One row carries both the SMTP fields and the
 * SMS-provider fields. type (0 email, 1 sms) names the channel and status (0 off, 1 on) switches
 * it, but no constraint ties the filled group to type. The constraints run only when Bean
 * Validation is triggered on the object. Null passes @Range, @Min, @Max, @Length and @Email, so
 * every field is optional at this level: a null smtpPort is accepted, while 70000 fails the @Max
 * check. smtpSsl has no constraint at all. contacts is marked as not existing in the table, so
 * generated SQL ignores it and it stays null unless code that loads AlertContact rows sets it.
 */
package com.norravia.modules.alert.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.Email;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * @Description AlertApprise对象
 */
@Data
@TableName("alert_apprise")
@ApiModel(value = "AlertApprise对象", description = "告警通知表")
public class AlertApprise implements Serializable {

    /**
     * Fixed version id for Java serialization, so adding or removing fields keeps the same id and
     * a stream written earlier can still be read, with absent fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 告警通知id
     */
    @ApiModelProperty(value = "告警通知id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 告警通知类型(0-email,1-sms)
     */
    @ApiModelProperty(value = "告警通知类型(0-email,1-sms)")
    @Range(min = 0, max = 1, message = "告警通知类型不存在")
    private Integer type;
    /**
     * 告警通知smtp服务器地址
     */
    @ApiModelProperty(value = "告警通知smtp服务器地址")
    @Length(max = 32, message = "告警通知smtp服务器地址长度不能超过32")
    private String smtpHost;
    /**
     * 告警通知smtp服务器端口
     */
    @ApiModelProperty(value = "告警通知smtp服务器端口")
    @Min(value = 0, message = "告警通知smtp服务器端口参数值不可小于0")
    @Max(value = 65535, message = "告警通知smtp服务器端口参数值不可大于65535")
    private Integer smtpPort;
    /**
     * 告警通知smtp用户名
     */
    @ApiModelProperty(value = "告警通知smtp用户名")
    @Length(max = 32, message = "告警通知smtp用户名长度不能超过32")
    private String smtpUsername;
    /**
     * 告警通知smtp密码
     */
    @ApiModelProperty(value = "告警通知smtp密码")
    @Length(max = 32, message = "告警通知smtp密码长度不能超过32")
    private String smtpPassword;
    /**
     * 告警通知smtp ssl开关(0-关闭,1-开启)
     */
    @ApiModelProperty(value = "告警通知smtp ssl开关(0-关闭,1-开启)")
    private Integer smtpSsl;
    /**
     * 告警通知发送人邮箱
     */
    @ApiModelProperty(value = "告警通知发送人邮箱")
    @Email(message = "告警通知发送人邮箱格式验证失败")
    @Length(max = 32, message = "告警通知发送人邮箱长度不能超过32")
    private String emailFrom;
    /**
     * 告警通知短信服务商
     */
    @ApiModelProperty(value = "告警通知短信服务商")
    @Length(max = 16, message = "告警通知短信服务商长度不能超过16")
    private String smsProvider;
    /**
     * 告警通知短信服务域名
     */
    @ApiModelProperty(value = "告警通知短信服务域名")
    @Length(max = 32, message = "告警通知短信服务域名长度不能超过32")
    private String smsProviderHost;
    /**
     * 告警通知所在地域对应id
     */
    @ApiModelProperty(value = "告警通知所在地域对应id")
    @Length(max = 16, message = "告警通知所在地域对应id长度不能超过16")
    private String smsRegion;
    /**
     * 告警短信平台访问密钥id
     */
    @ApiModelProperty(value = "告警短信平台访问密钥id")
    @Length(max = 64, message = "告警短信平台访问密钥id长度不可超过64")
    private String smsAccessId;
    /**
     * 告警短信平台访问密钥key
     */
    @ApiModelProperty(value = "告警短信平台访问密钥key")
    @Length(max = 64, message = "告警短信平台访问密钥key长度不能超过64")
    private String smsAccessSecret;
    /**
     * 告警短信平台应用id
     */
    @ApiModelProperty(value = "告警短信平台应用id")
    @Length(max = 32, message = "告警短信平台应用id长度不能超过32")
    private String smsAppId;
    /**
     * 告警通知短信签名
     */
    @ApiModelProperty(value = "告警通知短信签名")
    @Length(max = 16, message = "告警通知短信签名长度不能超过16")
    private String smsSignName;
    /**
     * Template code for the SMS message, capped at 16 characters like the signature. As with every
     * SMS field, only length is checked, so null passes validation.
     */
    @ApiModelProperty(value = "告警通知短信模板code")
    @Length(max = 16, message = "告警通知短信模板code长度不能超过16")
    private String smsTemplateCode;
    /**
     * 告警通知状态(0-关闭、1-开启)
     */
    @ApiModelProperty(value = "告警通知状态(0-关闭、1-开启)")
    @Range(min = 0, max = 1, message = "告警通知状态不存在")
    private Integer status;
    /**
     * 告警通知联系人
     */
    @TableField(exist = false)
    private List<AlertContact> contacts;
}
