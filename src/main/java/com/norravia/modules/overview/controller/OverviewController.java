/*
 * REST endpoint that returns the cluster overview, passing the service's Result through unchanged.
 */
package com.norravia.modules.overview.controller;

import com.norravia.common.model.Result;
import com.norravia.modules.overview.model.dto.OverviewDTO;
import com.norravia.modules.overview.service.IOverviewService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/overview")
@Api(tags = "集群概览模块")
public class OverviewController {
    @Autowired
    IOverviewService overviewService;

    @ApiOperation("概览模块-获取集群概览")
    @PostMapping(value = "/get")
    public Result<OverviewDTO> getOverView(){
        return overviewService.getOverView();
    }
}
