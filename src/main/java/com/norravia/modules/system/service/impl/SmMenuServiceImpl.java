package com.norravia.modules.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.modules.system.mapper.SmMenuMapper;
import com.norravia.modules.system.model.SmMenu;
import com.norravia.modules.system.service.ISmMenuService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 菜单 服务实现类
 * </p>
 *
 */
@Service
public class SmMenuServiceImpl extends ServiceImpl<SmMenuMapper, SmMenu> implements ISmMenuService {

}
