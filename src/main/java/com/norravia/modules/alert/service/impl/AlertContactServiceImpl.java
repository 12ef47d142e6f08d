package com.norravia.modules.alert.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.modules.alert.entity.AlertContact;
import com.norravia.modules.alert.mapper.AlertContactMapper;
import com.norravia.modules.alert.service.IAlertContactService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 告警联系人详情表 服务实现类
 * </p>
 */
@Service
public class AlertContactServiceImpl extends ServiceImpl<AlertContactMapper, AlertContact> implements IAlertContactService {

}
