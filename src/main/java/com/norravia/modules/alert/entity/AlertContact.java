/*
 * Describes one alert recipient as a MyBatis-Plus entity on table alert_contact with a
 * database-generated id; AlertApprise holds a list of these in its non-column contacts field.
 * contactType uses the same 0 email, 1 sms codes as AlertApprise.type, and a null type still
 * passes @Range. Unlike the notification settings, name and account must be non-blank, and both
 * are capped at 32 characters. The account is not checked as an email or phone format.
 */
package com.norravia.modules.alert.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * @Description AlertContact对象
 */
@Data
@TableName("alert_contact")
@ApiModel(value = "AlertContact对象", description = "告警联系人")
public class AlertContact implements Serializable {

    /**
     * Constant serialization id, so contacts serialized earlier stay readable after fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 告警联系人id
     */
    @ApiModelProperty(value = "告警联系人id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 告警联系人类型(0-email,1-sms)
     */
    @ApiModelProperty(value = "告警联系人类型(0-email,1-sms)")
    @Range(min = 0, max = 1, message = "告警联系人类型不存在")
    private Integer contactType;
    /**
     * 告警联系人名称
     */
    @ApiModelProperty(value = "告警联系人名称")
    @NotBlank(message = "告警联系人名称不能为空")
    @Length(max = 32, message = "告警联系人名称长度不能超过32")
    private String contactName;
    /**
     * 告警联系人帐号
     */
    @ApiModelProperty(value = "告警联系人帐号")
    @NotBlank(message = "告警联系人帐号不能为空")
    @Length(max = 32, message = "告警联系人帐号长度不能超过32")
    private String contactAccount;
}
