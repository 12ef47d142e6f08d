package com.norravia.modules.task.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.common.taskmanager.model.Step;

/**
 * <p>
 * 任务步骤 Mapper 接口
 * </p>
 *
 */
public interface StepMapper extends BaseMapper<Step> {

}
