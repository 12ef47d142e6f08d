/*
 * REST endpoints under /api/alert/rule to page, update and reset alert rules, each passing its
 * validated body to IAlertRuleService and wrapping the result in Result.OK.
 */
package com.norravia.modules.alert.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.model.Result;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.model.vo.AlertRulePageVO;
import com.norravia.modules.alert.model.vo.AlertRuleQueryVO;
import com.norravia.modules.alert.model.vo.AlertRuleUpdateVO;
import com.norravia.modules.alert.service.IAlertRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alert/rule")
@Api(tags = "告警规则模块")
public class AlertRuleController {

    @Autowired
    private IAlertRuleService alertRuleService;

    @ApiOperation("告警规则模块-分页获取告警规则")
    @PostMapping("/page")
    public Result<Page<AlertRule>> page(@Validated @RequestBody AlertRulePageVO alertRulePageVO) {
        // Returns a MyBatis-Plus Page of AlertRule entities built from the paging VO.
        return Result.OK(alertRuleService.getAlertRulePage(alertRulePageVO));
    }

    @ApiOperation("告警规则模块-更新告警规则")
    @PostMapping("/update")
    public Result<Boolean> update(@Validated @RequestBody AlertRuleUpdateVO alertRuleUpdateVO) {
        // Update takes a dedicated VO rather than the AlertRule entity.
        return Result.OK(alertRuleService.updateAlertRule(alertRuleUpdateVO));
    }

    @ApiOperation("告警规则模块-重置告警规则")
    @PostMapping("/reset")
    public Result<Boolean> reset(@Validated @RequestBody AlertRuleQueryVO alertRuleQueryVO) {
        // Reset takes a query VO that identifies the rule rather than new values; the service
        // decides what the rule is reset to.
        return Result.OK(alertRuleService.resetAlertRule(alertRuleQueryVO));
    }
}
