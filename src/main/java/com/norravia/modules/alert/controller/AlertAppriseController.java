/*
 * REST endpoints under /api/alert/apprise, all POST, that delegate directly to
 * IAlertAppriseService and wrap each result in Result.OK.
 */
package com.norravia.modules.alert.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.service.IAlertAppriseService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alert/apprise")
@Api(tags = "告警通知模块")
public class AlertAppriseController {

    @Autowired
    private IAlertAppriseService alertAppriseService;

    @ApiOperation("告警通知模块-新增或更新告警通知")
    @PostMapping("/save")
    public Result<Boolean> save(@Validated @RequestBody AlertApprise alertApprise) {
        // The body is validated first; the same endpoint both inserts and updates, per the service
        // method it calls.
        return Result.OK(alertAppriseService.saveOrUpdateAlertApprise(alertApprise));
    }

    @ApiOperation("告警通知模块-获取告警通知列表")
    @PostMapping("/list")
    public Result<List<AlertApprise>> list() {
        // Listing is a POST with no body and no filtering or paging.
        return Result.OK(alertAppriseService.list());
    }

    @ApiOperation("告警通知模块-发送测试邮件")
    @PostMapping("/testEmail")
    public Result<Boolean> testEmail() {
        // Takes no request body; the boolean from the service is returned unchanged.
        return Result.OK(alertAppriseService.sendTestEmail());
    }

    @ApiOperation("告警通知模块-发送测试短信")
    @PostMapping("/testSms")
    public Result<Boolean> testSms() {
        // Mirrors testEmail for the SMS channel.
        return Result.OK(alertAppriseService.sendTestSms());
    }
}
