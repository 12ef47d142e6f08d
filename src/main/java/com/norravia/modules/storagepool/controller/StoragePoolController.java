/*
 * Exposes pool deletion as POST /api/storagepool/delete. The handler validates the body and passes
 * only the pool name to the manage service, which queues a delete task.
 */
package com.norravia.modules.storagepool.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.storagepool.service.IStoragePoolManageService;
import com.norravia.modules.storagepool.model.vo.StoragePoolDeleteVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/storagepool")
@Api(tags = "存储池模块")
public class StoragePoolController {

    @Autowired
    private IStoragePoolManageService storagePoolManageService;

    @ApiOperation("存储池模块-删除存储池")
    @PostMapping("/delete")
    public Result<Boolean> delete(@Validated @RequestBody StoragePoolDeleteVO storagePoolDeleteVO) {
        // A true result means the task and its steps were queued, not that the pool is already
        // gone.
        return Result.OK(storagePoolManageService.delete(storagePoolDeleteVO.getPoolName()));
    }
}
