/*
 * Serves alert messages stored through MyBatis-Plus: filtered paging, lookup by id, bulk confirm
 * and delete, counting unconfirmed messages, and finding messages still awaiting notification.
 * convertCustomMessage builds an unconfirmed message without saving it, and sets its sms and email
 * status by whether an enabled apprise of each type exists. getUnSendMessages later returns
 * messages on which either channel is still pending.
 */
package com.norravia.modules.alert.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.common.constant.AlertAppriseTypeEnum;
import com.norravia.common.constant.AlertMessageAppriseStatusEnum;
import com.norravia.common.constant.AlertMessageStatusEnum;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.CommonEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.mapper.AlertAppriseMapper;
import com.norravia.modules.alert.mapper.AlertMessageMapper;
import com.norravia.modules.alert.model.vo.AlertMessageManageVO;
import com.norravia.modules.alert.model.vo.AlertMessagePageVO;
import com.norravia.modules.alert.model.vo.AlertMessageQueryVO;
import com.norravia.modules.alert.service.IAlertMessageService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 告警消息表 服务实现类
 * </p>
 * Reads apprises through the mapper, not IAlertAppriseService, which injects this service eagerly.
 */
@Service
public class AlertMessageServiceImpl extends ServiceImpl<AlertMessageMapper, AlertMessage> implements IAlertMessageService {

    /**
     * Used only by appriseStatus to check for enabled apprises.
     */
    @Autowired
    private AlertAppriseMapper alertAppriseMapper;

    @Override
    public Page<AlertMessage> listAlertMessage(AlertMessagePageVO pageVO) {
        // Each filter is added only when its VO field is non-empty, so a VO with only paging
        // values returns every message; the VO's model field filters the module column. Ordering
        // by id after createTime keeps the order stable among messages created at the same moment.
        LambdaQueryWrapper<AlertMessage> queryWrapper = Wrappers.lambdaQuery(AlertMessage.class)
                .eq(!ObjectUtils.isEmpty(pageVO.getLevel()), AlertMessage::getLevel, pageVO.getLevel())
                .eq(!ObjectUtils.isEmpty(pageVO.getStatus()), AlertMessage::getStatus, pageVO.getStatus())
                .eq(!ObjectUtils.isEmpty(pageVO.getModel()), AlertMessage::getModule, pageVO.getModel())
                .orderByDesc(AlertMessage::getCreateTime, AlertMessage::getId);
        // pageNo and pageSize go straight into the Page, and MyBatis-Plus counts pages from 1.
        return this.page(new Page<>(pageVO.getPageNo(), pageVO.getPageSize()), queryWrapper);
    }

    @Override
    public AlertMessage getAlertMessage(AlertMessageQueryVO queryVO) {
        // getById returns null for an unknown id, which is turned into ALERT_MESSAGE_NOT_EXIST
        // instead of being returned.
        AlertMessage alertMessage = this.getById(queryVO.getMessageId());
        if (alertMessage == null) {
            throw new DsmsEngineException(ResultCode.ALERT_MESSAGE_NOT_EXIST);
        }
        return alertMessage;
    }

    @Override
    public boolean confirmMessage(AlertMessageManageVO manageVO) {
        // A single update sets CONFIRM on all listed ids, rewriting already confirmed rows
        // unchanged; the result reports whether any row was affected.
        return this.update(Wrappers.lambdaUpdate(AlertMessage.class)
                .in(AlertMessage::getId, manageVO.getIds())
                .set(AlertMessage::getStatus, AlertMessageStatusEnum.CONFIRM.getStatus()));
    }

    @Override
    public boolean deleteMessage(AlertMessageManageVO manageVO) {
        // removeByIds returns false when none of the ids match a row.
        return this.removeByIds(manageVO.getIds());
    }

    @Override
    public long getUnconfirmedMessageNum() {
        // Counts rows whose status is UN_CONFIRM, the status new custom messages start with.
        return this.count(Wrappers.lambdaQuery(AlertMessage.class)
                .eq(AlertMessage::getStatus, AlertMessageStatusEnum.UN_CONFIRM.getStatus()));
    }

    @Override
    public List<AlertMessage> getUnSendMessages() {
        // A message qualifies when either channel is still pending, so one already sent by email
        // but still pending by SMS is returned again.
        Integer notApprised = AlertMessageAppriseStatusEnum.UP_BUT_NOT_APPRISED.getCode();
        return this.list(Wrappers.lambdaQuery(AlertMessage.class)
                .eq(AlertMessage::getSmsStatus, notApprised)
                .or().eq(AlertMessage::getEmailStatus, notApprised));
    }

    @Override
    public AlertMessage convertCustomMessage(String tips, AlertRuleModuleEnum module, AlertRuleLevelEnum ruleLevel) {
        // Only builds the entity and leaves saving to the caller; ruleId and updateTime stay
        // unset.
        return new AlertMessage()
                .setModule(module.getModule())
                .setLevel(ruleLevel.getLevel())
                .setContent(tips)
                .setStatus(AlertMessageStatusEnum.UN_CONFIRM.getStatus())
                .setCreateTime(LocalDateTime.now())
                .setSmsStatus(appriseStatus(AlertAppriseTypeEnum.SMS))
                .setEmailStatus(appriseStatus(AlertAppriseTypeEnum.EMAIL));
    }

    /**
     * UP_BUT_NOT_APPRISED when an enabled apprise of this type exists, otherwise DOWN (as AlertJob does).
     */
    private Integer appriseStatus(AlertAppriseTypeEnum type) {
        // Each call runs its own exists query, so building one message costs two lookups, one per
        // channel.
        boolean enabled = alertAppriseMapper.exists(Wrappers.lambdaQuery(AlertApprise.class)
                .eq(AlertApprise::getType, type.getCode())
                .eq(AlertApprise::getStatus, CommonEnum.ENABLE.getCode()));
        return (enabled ? AlertMessageAppriseStatusEnum.UP_BUT_NOT_APPRISED : AlertMessageAppriseStatusEnum.DOWN).getCode();
    }
}
