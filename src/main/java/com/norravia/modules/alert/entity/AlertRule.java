/*
 * MyBatis-Plus entity for table alert_rule; Lombok @Data generates the accessors, and Swagger
 * annotations document each field. Threshold, cycle and level each have a paired init field that
 * is persisted but, like the expression, hidden from JSON.
 */
package com.norravia.modules.alert.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 告警规则对象AlertRule
 */

@Data
@TableName("alert_rule")
@ApiModel(value = "AlertRule对象", description = "告警规则表")
public class AlertRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by database auto-increment, so it is null until the row is inserted.
     */
    @ApiModelProperty(value = "告警规则id")
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Not a column: MyBatis-Plus skips it in generated SQL, so it stays null unless code sets it.
     */
    @ApiModelProperty(value = "告警规则名称")
    @TableField(exist = false)
    private String ruleName;

    @ApiModelProperty(value = "告警规则监控项")
    private String ruleMetric;

    @ApiModelProperty(value = "告警规则表达式")
    @JsonIgnore
    private String rulePromql;

    /**
     * Codes are 0 equal, 1 greater, -1 less and 2 not equal.
     */
    @ApiModelProperty(value = "告警规则比较运算符（0-相等，1-大于，-1-小于，2-不相等）")
    private Integer ruleCompareType;

    @ApiModelProperty(value = "告警规则阈值")
    private String ruleThreshold;

    @ApiModelProperty(value = "告警规则阈值初始值")
    @JsonIgnore
    private String ruleThresholdInit;

    @ApiModelProperty(value = "告警规则周期")
    private Integer ruleTimes;

    @ApiModelProperty(value = "告警规则周期初始值")
    @JsonIgnore
    private Integer ruleTimesInit;

    @ApiModelProperty(value = "告警规则模块")
    private String ruleModule;

    @ApiModelProperty(value = "告警级别（0-提示、1-一般、2-重要、3-紧急）")
    private Integer ruleLevel;

    @ApiModelProperty(value = "告警级别初始值")
    @JsonIgnore
    private Integer ruleLevelInit;

    @ApiModelProperty(value = "告警规则检测时间")
    private LocalDateTime lastCheckTime;


    public AlertRule() { }

}
