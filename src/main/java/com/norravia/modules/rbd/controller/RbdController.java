/*
 * Exposes POST /api/rbd/create, which validates the JSON body and passes it to IRbdService. The
 * returned true means the create-volume task was saved, not that the volume exists.
 */
package com.norravia.modules.rbd.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.rbd.model.vo.RbdCreateVO;
import com.norravia.modules.rbd.service.IRbdService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/rbd")
@Api(tags = "存储卷模块")
public class RbdController {

    @Autowired
    private IRbdService rbdService;

    @ApiOperation("存储卷模块-创建存储卷")
    @PostMapping("/create")
    public Result<Boolean> create(@Validated @RequestBody RbdCreateVO rbdCreateVO) {
        // A duplicate request surfaces as the service's RBD_CREATE_TASK_EXIST exception, not as
        // false.
        return Result.OK(rbdService.create(rbdCreateVO));
    }
}
