package com.norravia.modules.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.modules.system.model.SmMenu;

/**
 * <p>
 * 菜单 服务类
 * </p>
 *
 */
public interface ISmMenuService extends IService<SmMenu> {

}
