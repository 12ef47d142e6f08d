/*
 * Request for one node's performance data: which node, and over what time span. Bean Validation
 * checks that both are present when the request is validated.
 */
package com.norravia.modules.monitor.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description: 节点性能监控数据VO
 **/
@ApiModel(value = "节点性能监控数据VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class NodePerformanceVO {

    /**
     * A null, empty or whitespace-only name fails validation.
     */
    @ApiModelProperty(value = "节点名称", required = true, example = "node1")
    @NotBlank(message = "节点名称不能为空")
    private String nodeName;

    /**
     * Only the duration's presence is checked here; a null value fails with the message above.
     */
    @NotNull(message = "持续时间不能为空")
    private DurationVO durationVO;

}
