package com.norravia.modules.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.modules.system.mapper.SmRoleMapper;
import com.norravia.modules.system.model.SmRole;
import com.norravia.modules.system.service.ISmRoleService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 角色 服务实现类
 * </p>
 *
 */
@Service
public class SmRoleServiceImpl extends ServiceImpl<SmRoleMapper, SmRole> implements ISmRoleService {

}
