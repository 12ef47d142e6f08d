/*
 * Holds the single contact id for the alert-contact delete request; Lombok supplies accessors, a
 * builder and both constructors.
 */
package com.norravia.modules.alert.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("告警联系人删除VO")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertContactDeleteVO {

    /**
     * Bean Validation rejects a null id with this message; any non-null value passes.
     */
    @ApiModelProperty(value = "告警联系人id", example = "1")
    @NotNull(message = "告警联系人id不能为空")
    private Integer contactId;
}
