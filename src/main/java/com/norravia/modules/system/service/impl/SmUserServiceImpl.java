package com.norravia.modules.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.modules.system.mapper.SmUserMapper;
import com.norravia.modules.system.model.SmUser;
import com.norravia.modules.system.service.ISmUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户信息 服务实现类
 * </p>
 *
 */
@Service
public class SmUserServiceImpl extends ServiceImpl<SmUserMapper, SmUser> implements ISmUserService {

}
