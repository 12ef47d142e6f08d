/*
 * Request body for managing a pool's disks. It pairs a required pool name with an OSD descriptor
 * whose type comes from the dfsbroker StoragePoolDiskManageDTO.
 */
package com.norravia.modules.storagepool.model.vo;

import com.norravia.dfsbroker.storagepool.model.dto.StoragePoolDiskManageDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ApiModel("存储池磁盘管理VO")
public class StoragePoolDiskManageVO {
    @ApiModelProperty(value = "存储池名称", example = "pool1")
    @NotBlank(message = "存储池名称不能为空")
    private String poolName;
    /**
     * This field has no constraint, so a request without an OSD still passes validation.
     */
    @ApiModelProperty(value = "节点名称", example = "node1")
    private StoragePoolDiskManageDTO.Osd osd;
}
