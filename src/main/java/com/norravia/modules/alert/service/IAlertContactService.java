package com.norravia.modules.alert.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.norravia.modules.alert.entity.AlertContact;

/**
 * <p>
 * 告警联系人 服务类
 * </p>
 */
public interface IAlertContactService extends IService<AlertContact> {
}
