/*
 * REST endpoints under /api/alert/message for paging, fetching, confirming and deleting alert
 * messages and for counting unconfirmed ones. All are POST and all delegate to
 * IAlertMessageService, with results wrapped in Result.OK.
 */
package com.norravia.modules.alert.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.model.Result;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.model.vo.AlertMessageManageVO;
import com.norravia.modules.alert.model.vo.AlertMessagePageVO;
import com.norravia.modules.alert.model.vo.AlertMessageQueryVO;
import com.norravia.modules.alert.service.IAlertMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/alert/message")
@Api(tags = "告警消息模块")
public class AlertMessageController {

    @Autowired
    private IAlertMessageService alertMessageService;

    @ApiOperation("告警消息模块-分页获取告警消息")
    @PostMapping("/page")
    public Result<Page<AlertMessage>> page(@Validated @RequestBody AlertMessagePageVO alertMessagePageVO) {
        // Filtering by level, status and module and the paging happen in the service; the page
        // comes back ordered newest first.
        return Result.OK(alertMessageService.listAlertMessage(alertMessagePageVO));
    }

    @ApiOperation("告警消息模块-获取告警消息")
    @PostMapping("/get")
    public Result<AlertMessage> get(@Validated @RequestBody AlertMessageQueryVO alertMessageQueryVO) {
        // An id with no matching row surfaces as the service's ALERT_MESSAGE_NOT_EXIST exception,
        // not as an empty result.
        return Result.OK(alertMessageService.getAlertMessage(alertMessageQueryVO));
    }

    @ApiOperation("告警消息模块-确认告警消息")
    @PostMapping("/confirm")
    public Result<Boolean> confirm(@Validated @RequestBody AlertMessageManageVO alertMessageManageVO) {
        // Confirms every id in the body at once by setting their status to confirmed.
        return Result.OK(alertMessageService.confirmMessage(alertMessageManageVO));
    }

    @ApiOperation("告警消息模块-删除告警消息")
    @PostMapping("/delete")
    public Result<Boolean> delete(@Validated @RequestBody AlertMessageManageVO alertMessageManageVO) {
        // Deletes all listed ids in one call; the ids come in the same VO type that confirm uses.
        return Result.OK(alertMessageService.deleteMessage(alertMessageManageVO));
    }

    @ApiOperation("告警消息模块-获取未确认告警消息数目")
    @PostMapping("/unconfirmedNum")
    public Result<Long> unconfirmedNum() {
        // Counts messages still in the unconfirmed status; takes no body.
        return Result.OK(alertMessageService.getUnconfirmedMessageNum());
    }
}
