package com.norravia.modules.task.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.norravia.common.taskmanager.model.Task;

/**
 * <p>
 * 任务 Mapper 接口
 * </p>
 *
 */
public interface TaskMapper extends BaseMapper<Task> {

}
