/*
 * Persistent alert message mapped to the alert_message table, with chained setters so service code
 * can build one in a single expression. It records the source rule, module, level, text, repeat
 * count, read state, per-channel notification state, and first and latest alert times.
 */
package com.norravia.modules.alert.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 告警消息对象AlertMessage
 */
@Data
@Accessors(chain = true)
@TableName("alert_message")
@ApiModel(value = "AlertMessage对象", description = "告警消息表")
public class AlertMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so it is null on a newly built instance.
     */
    @ApiModelProperty(value = "告警消息id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Null for messages built by convertCustomMessage, which never sets it.
     */
    @ApiModelProperty(value = "告警规则id（自定义消息为空）")
    private Integer ruleId;

    @ApiModelProperty(value = "告警模块(cluster、node、devices)")
    private String module;

    @ApiModelProperty(value = "告警级别（0-提示、1-一般、2-重要、3-紧急）")
    private Integer level;

    @ApiModelProperty(value = "告警内容")
    private String content;

    /**
     * A new message counts its first occurrence.
     */
    @ApiModelProperty(value = "告警次数")
    private Integer times = 1;

    @ApiModelProperty(value = "告警信息状态（0-未读、1-已读）")
    private Integer status;

    @ApiModelProperty(value = "短信通知状态（0-未开启、1-未通知、2-已通知）")
    private Integer smsStatus;

    @ApiModelProperty(value = "邮件通知状态（0-未开启、1-未通知、2-已通知）")
    private Integer emailStatus;

    @ApiModelProperty(value = "告警时间")
    private LocalDateTime createTime;

    /**
     * Left unset when a custom message is built.
     */
    @ApiModelProperty(value = "最近告警时间")
    private LocalDateTime updateTime;
}
