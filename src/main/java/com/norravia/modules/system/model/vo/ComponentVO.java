/*
 * Carries version information for the platform: engine version, commit id and tags, release
 * version, and one storage version per node. Lombok generates accessors, both constructors and a
 * builder. The static helper turns cluster server results into the node list.
 */
package com.norravia.modules.system.model.vo;

import com.norravia.dfsbroker.cluster.model.remote.ServerResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel(value = "管理平台信息")
public class ComponentVO {

    @ApiModelProperty(value = "dsms engine version")
    private String dsmsEngineVersion;

    @ApiModelProperty(value = "dsms engine git commit id")
    private String dsmsEngineCommitId;

    @ApiModelProperty(value = "dsms engine git tag ids")
    private String dsmsEngineCommitTags;

    @ApiModelProperty(value = "dsms release version")
    private String dsmsReleaseVersion;

    @ApiModelProperty(value = "dsms storage ceph version")
    private List<StorageVersion> storageVersions;

    /**
     * Built through its all-args constructor with the node name first and the version second, so
     * the argument order matters.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class StorageVersion {
        @ApiModelProperty(value = "dsms storage node name")
        private String nodeName;

        @ApiModelProperty(value = "dsms storage node version")
        private String dsmsStorageVersion;
    }


    /**
     * Maps each server, in input order, to its hostname and Ceph version; for example, two servers
     * give two entries in that order. An empty list gives an empty list, and a null list throws
     * NullPointerException.
     */
    public static List<StorageVersion> parseServiceToStorageVersions(List<ServerResult> servers) {
        return servers.stream().map(server -> new StorageVersion(server.getHostname(), server.getCephVersion()))
                .collect(Collectors.toList());
    }
}
