/*
 * Exposes POST endpoints under /api/node that validate the JSON body and hand it to INodeService.
 * Each endpoint returns the service's boolean wrapped in Result.OK, and exceptions from the
 * service are not caught here.
 */
package com.norravia.modules.node.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.node.model.vo.NodeAddVO;
import com.norravia.modules.node.model.vo.NodeRemoveVO;
import com.norravia.modules.node.service.INodeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/node")
@Api(tags = "节点模块")
public class NodeController {

    @Autowired
    private INodeService nodeService;

    @ApiOperation("节点模块-添加OSD")
    @PostMapping("/addOsd")
    public Result<Boolean> addOsd(@Validated @RequestBody NodeAddVO nodeAddVO) {
        // True only means the add-OSD task and its steps were saved as queued, not that the disk
        // was added.
        return Result.OK(nodeService.addOsd(nodeAddVO));
    }

    @ApiOperation("节点模块-移除OSD")
    @PostMapping("/removeOsd")
    public Result<Boolean> removeOsd(@Validated @RequestBody NodeRemoveVO nodeRemoveVO) {
        // The same holds for removal: true means the queued remove task was saved.
        return Result.OK(nodeService.removeOsd(nodeRemoveVO));
    }
}
