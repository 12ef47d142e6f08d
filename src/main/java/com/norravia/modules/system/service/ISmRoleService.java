package com.norravia.modules.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.modules.system.model.SmRole;

/**
 * <p>
 * 角色 服务类
 * </p>
 *
 */
public interface ISmRoleService extends IService<SmRole> {

}
