/*
 * Exposes three POST endpoints under /api/cluster that hand off to the cluster service and wrap
 * each outcome in a Result: reading the current cluster, binding one from a validated request
 * body, and unbinding.
 */
package com.norravia.modules.cluster.controller;

import com.norravia.common.model.Result;
import com.norravia.dfsbroker.cluster.model.Cluster;
import com.norravia.dfsbroker.cluster.service.IClusterService;
import com.norravia.modules.cluster.model.vo.ClusterVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cluster")
public class ClusterController {

    @Autowired
    private IClusterService clusterService;

    @PostMapping("/about")
    public Result<Cluster> about() {
        return Result.OK(clusterService.about());
    }

    @PostMapping("/bind")
    public Result<Cluster> bind(@Validated @RequestBody ClusterVO cluster) {
        // Copies the four request fields into a fresh Cluster so the service gets its own model
        // type; any other Cluster fields keep their defaults.
        Cluster bindCluster = new Cluster();
        bindCluster.setClusterName(cluster.getClusterName());
        bindCluster.setClusterAddress(cluster.getClusterAddress());
        bindCluster.setClusterPort(cluster.getClusterPort());
        bindCluster.setAuthKey(cluster.getAuthKey());
        return Result.OK(clusterService.bind(bindCluster));
    }

    @PostMapping("/unbind")
    public Result<Object> unbind() {
        // The service call returns nothing here, so a successful unbind answers with an empty OK
        // result.
        clusterService.unbind();
        return Result.OK();
    }

}
