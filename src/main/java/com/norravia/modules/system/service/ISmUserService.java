package com.norravia.modules.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.modules.system.model.SmUser;

/**
 * <p>
 * 用户信息 服务类
 * </p>
 *
 */
public interface ISmUserService extends IService<SmUser> {

}
