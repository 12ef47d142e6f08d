/*
 * Exposes storage directory operations as HTTP POST endpoints under /api/storagedir: paging,
 * creating and deleting. Each handler validates the request body, maps the VO fields onto a
 * StorageDirDTO where needed, and passes it to IStorageDirService, wrapping the service's return
 * value in Result.OK.
 */
package com.norravia.modules.storagedir.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.model.Result;
import com.norravia.dfsbroker.storagedir.model.StorageDir;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;
import com.norravia.dfsbroker.storagedir.service.IStorageDirService;
import com.norravia.modules.storagedir.model.vo.StorageDirCreateVO;
import com.norravia.modules.storagedir.model.vo.StorageDirDeleteVO;
import com.norravia.modules.storagedir.model.vo.StorageDirPageVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/storagedir")
@Api(tags = "存储目录模块")
public class StorageDirController {

    @Autowired
    private IStorageDirService storageDirService;

    @ApiOperation("存储目录模块-分页获取存储目录")
    @PostMapping("/page")
    public Result<Page<StorageDir>> page(@Validated @RequestBody StorageDirPageVO storageDirPageVO) {
        // The page VO is passed as the page parameter, and the service applies its storage
        // directory name filter only because it receives this VO type.
        return Result.OK(storageDirService.page(storageDirPageVO));
    }

    /**
     * 存储目录以自己的名称作为授权ID
     */
    @ApiOperation("存储目录模块-创建存储目录")
    @PostMapping("/create")
    public Result<Boolean> create(@Validated @RequestBody StorageDirCreateVO storageDirCreateVO) {
        // The directory name doubles as the auth id, so the queued auth step authorizes under the
        // directory's own name; fsName becomes the volume name.
        StorageDirDTO storageDirDTO = StorageDirDTO.builder().volName(storageDirCreateVO.getFsName())
                .subName(storageDirCreateVO.getStorageDirName()).authId(storageDirCreateVO.getStorageDirName()).build();
        return Result.OK(storageDirService.createStorageDir(storageDirDTO));
    }

    @ApiOperation("存储目录模块-删除存储目录")
    @PostMapping("/delete")
    public Result<Boolean> delete(@Validated @RequestBody StorageDirDeleteVO storageDirDeleteVO) {
        // No auth id is set here; the service looks up the directory's current one before queuing
        // the delete.
        StorageDirDTO storageDirDTO = StorageDirDTO.builder().volName(storageDirDeleteVO.getFsName())
                .subName(storageDirDeleteVO.getStorageDirName()).build();
        return Result.OK(storageDirService.deleteStorageDir(storageDirDTO));
    }
}
