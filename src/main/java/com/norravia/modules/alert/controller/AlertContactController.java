/*
 * REST endpoints under /api/alert/contact to add, list and delete alert contacts, each delegating
 * to IAlertContactService and wrapping the result in Result.OK.
 */
package com.norravia.modules.alert.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.alert.entity.AlertContact;
import com.norravia.modules.alert.model.vo.AlertContactDeleteVO;
import com.norravia.modules.alert.service.IAlertContactService;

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
@RequestMapping("/api/alert/contact")
@Api(tags = "告警联系人模块")
public class AlertContactController {

    @Autowired
    private IAlertContactService alertContactService;

    @ApiOperation("告警联系人模块-新增告警联系人")
    @PostMapping("/add")
    public Result<Boolean> add(@Validated @RequestBody AlertContact alertContact) {
        // The body is validated before save; the boolean result is returned unchanged.
        return Result.OK(alertContactService.save(alertContact));
    }

    @ApiOperation("告警联系人模块-获取告警联系人列表")
    @PostMapping("/list")
    public Result<List<AlertContact>> list() {
        // Returns every contact, unpaged.
        return Result.OK(alertContactService.list());
    }

    @ApiOperation("告警联系人模块-删除告警联系人")
    @PostMapping("/delete")
    public Result<Boolean> delete(@Validated @RequestBody AlertContactDeleteVO alertContactDeleteVO) {
        // Deletes by the single contactId in the request body. removeById returns false when no
        // row matches, so a missing id comes back as a false result rather than an error.
        return Result.OK(alertContactService.removeById(alertContactDeleteVO.getContactId()));
    }
}
