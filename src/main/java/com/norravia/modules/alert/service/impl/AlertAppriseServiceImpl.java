/*
 * Keeps notification channel settings (email SMTP or SMS provider) and sends alerts through them.
 * `saveOrUpdateAlertApprise` validates a channel by its type, stores it, then pushes the stored
 * row to the mail account or SMS client. The two test senders do the same validation on the first
 * stored channel of a type, then mail or text every contact of that type. Both `notifyContact`
 * overloads load the enabled channels with their contacts through `listNotifyAlertApprise`. They
 * then hand each channel and message pair to `AlertNotifyDispatcher`.
 */
package com.norravia.modules.alert.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.norravia.common.constant.AlertAppriseTypeEnum;
import com.norravia.common.constant.AlertMessageAppriseStatusEnum;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.AlertSmsProviderEnum;
import com.norravia.common.constant.CommonEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.modules.alert.AlertNotifyDispatcher;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertContact;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.mapper.AlertAppriseMapper;
import com.norravia.modules.alert.service.IAlertAppriseService;
import com.norravia.modules.alert.service.IAlertContactService;
import com.norravia.modules.alert.service.IAlertMessageService;
import com.norravia.modules.mail.model.MailMessage;
import com.norravia.modules.mail.model.convert.MailMessageConvert;
import com.norravia.modules.mail.service.IMailSendService;
import com.norravia.modules.sms.SmsClientFactory;
import com.norravia.modules.sms.model.SmsSendMessage;
import com.norravia.modules.sms.model.convert.SmsMessageConvert;
import com.norravia.modules.sms.service.ISmsSendService;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 存储告警通知详情表 服务实现类
 * </p>
 */
@Service
public class AlertAppriseServiceImpl extends ServiceImpl<AlertAppriseMapper, AlertApprise> implements IAlertAppriseService {

    /**
     * Fixed title and body used only by `sendTestEmail`, so a test mail never depends on a real
     * alert message.
     */
    private static final String ALERT_TEST_CONTENT = "This is the DSMS email test email.";

    private static final String ALERT_TEST_TITLE = "Dsms 告警通知测试";

    @Autowired
    private IAlertContactService alertContactService;

    @Autowired
    @Lazy
    private IMailSendService mailService;

    @Autowired
    @Lazy
    private ISmsSendService smsSendService;

    @Autowired
    private SmsClientFactory smsClientFactory;

    @Autowired
    @Lazy
    private AlertNotifyDispatcher alertNotifyDispatcher;

    @Autowired
    private IAlertMessageService alertMessageService;


    /**
     * Runs in one transaction with `rollbackFor = Exception.class`. Any failure, including one
     * from building the SMS client or updating the mail account, rolls back the save.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateAlertApprise(AlertApprise alertApprise) {
        boolean res = false;
        // Validation returns true or throws, so `res` stays false only when `saveOrUpdate` itself
        // reports false.
        if (this.validateAlertApprise(alertApprise)) {
            try {
                res = this.saveOrUpdate(alertApprise);
                if (res) {
                    // Reloads the stored row by id, so the client or account is configured from
                    // what was persisted rather than from the incoming object alone.
                    AlertApprise updateAlertApprise = this.getById(alertApprise.getId());
                    // Only SMS and EMAIL types reach this point, because validation rejects any
                    // other type.
                    if (AlertAppriseTypeEnum.SMS.getCode().equals(updateAlertApprise.getType())) {
                        smsClientFactory.createOrUpdateSmsClient(updateAlertApprise);
                    } else if (AlertAppriseTypeEnum.EMAIL.getCode().equals(updateAlertApprise.getType())) {
                        mailService.updateMailAccount(updateAlertApprise);
                    }
                }
            } catch (Exception e) {
                // Every failure inside the try, validation-free storage and client setup alike, is
                // reported as `ALERT_APPRISE_PARAM_ERROR` with the cause kept.
                throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.ALERT_APPRISE_PARAM_ERROR);
            }
        }
        return res;
    }

    @Override
    public boolean sendTestEmail() {
        // Only the first EMAIL channel row is used. With none stored the call fails with
        // `ALERT_APPRISE_PARAM_ERROR` before any mail is built.
        LambdaQueryWrapper<AlertApprise> alertAppriseQuery = Wrappers.lambdaQuery(AlertApprise.class)
                .eq(AlertApprise::getType, AlertAppriseTypeEnum.EMAIL.getCode());
        List<AlertApprise> alertApprises = this.list(alertAppriseQuery);
        if (ObjectUtils.isEmpty(alertApprises)) {
            throw new DsmsEngineException(ResultCode.ALERT_APPRISE_PARAM_ERROR);
        }
        // Runs outside the try, so a missing SMTP field surfaces with its own error code rather
        // than the generic email-test error.
        this.validateSmtpParam(alertApprises.get(0));
        LambdaQueryWrapper<AlertContact> alertContactQuery = Wrappers.lambdaQuery(AlertContact.class)
                .select(AlertContact::getContactAccount)
                .eq(AlertContact::getContactType, AlertAppriseTypeEnum.EMAIL.getCode());
        // Selects only the contact account column and maps each value to a string, giving the
        // recipient address list.
        List<String> emailList = alertContactService.listObjs(alertContactQuery, Object::toString);
        try {
            MailMessage mailMessage = MailMessageConvert.convert(
                    alertApprises.get(0), ALERT_TEST_TITLE, ALERT_TEST_CONTENT, emailList);
            mailService.sendMail(mailMessage);
            return true;
        } catch (Exception e) {
            // Any failure while building or sending the mail becomes
            // `ALERT_APPRISE_EMAIL_TEST_ERROR`.
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.ALERT_APPRISE_EMAIL_TEST_ERROR);
        }
    }

    @Override
    public boolean sendTestSms() {
        // Mirrors `sendTestEmail` for the first SMS channel. It validates provider fields first,
        // then sends to every SMS contact's account.
        LambdaQueryWrapper<AlertApprise> alertAppriseQuery = Wrappers.lambdaQuery(AlertApprise.class)
                .eq(AlertApprise::getType, AlertAppriseTypeEnum.SMS.getCode());
        List<AlertApprise> alertApprises = this.list(alertAppriseQuery);
        if (ObjectUtils.isEmpty(alertApprises)) {
            throw new DsmsEngineException(ResultCode.ALERT_APPRISE_PARAM_ERROR);
        }
        this.validateSmsParam(alertApprises.get(0));
        LambdaQueryWrapper<AlertContact> alertContactQuery = Wrappers.lambdaQuery(AlertContact.class)
                .select(AlertContact::getContactAccount)
                .eq(AlertContact::getContactType, AlertAppriseTypeEnum.SMS.getCode());
        List<String> mobiles = alertContactService.listObjs(alertContactQuery, Object::toString);
        try {
            SmsSendMessage smsSendMessage = SmsMessageConvert.convert(alertApprises.get(0), mobiles);
            smsSendService.doSendSms(smsSendMessage);
            return true;
        } catch (Exception e) {
            // Build or send failures become `ALERT_APPRISE_SMS_TEST_ERROR`. Validation errors
            // above keep their own codes.
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.ALERT_APPRISE_SMS_TEST_ERROR);
        }
    }


    /**
     * Returns only channels whose status is `ENABLE`. Each one has its contacts attached, matched
     * by contact type equal to the channel type.
     */
    @Override
    public List<AlertApprise> listNotifyAlertApprise() {
        //状态是启用的
        LambdaQueryWrapper<AlertApprise> enableAlertAppriseQuery =
                Wrappers.lambdaQuery(AlertApprise.class).eq(AlertApprise::getStatus, CommonEnum.ENABLE.getCode());
        List<AlertApprise> enableAlertApprises = this.list(enableAlertAppriseQuery);
        //将告警通知的联系人封装进去
        for (AlertApprise apprise : enableAlertApprises) {
            // Issues one contact query per enabled channel. An SMS channel gets only SMS contacts
            // and an email channel only email contacts.
            List<AlertContact> alertContacts = alertContactService.list(Wrappers.lambdaQuery(AlertContact.class)
                    .eq(AlertContact::getContactType, apprise.getType()));
            apprise.setContacts(alertContacts);
        }
        return enableAlertApprises;
    }

    /**
     * Loads the enabled channels once, then tries every message against every channel. A channel
     * sends only if that message's status for the channel's type is still `UP_BUT_NOT_APPRISED`.
     */
    @Override
    public void notifyContact(List<AlertMessage> alertMessages) {
        // 获取可用的告警通知
        List<AlertApprise> enableAlertApprises = listNotifyAlertApprise();
        // 遍历消息，进行发送
        for (AlertMessage alertMessage : alertMessages) {
            for (AlertApprise apprise : enableAlertApprises) {
                // Example: a message with SMS status `UP_BUT_NOT_APPRISED` and any other email
                // status is sent through the SMS channel only. A channel of any other type never
                // matches.
                if ((Objects.equals(apprise.getType(), AlertAppriseTypeEnum.SMS.getCode())
                        && Objects.equals(alertMessage.getSmsStatus(), AlertMessageAppriseStatusEnum.UP_BUT_NOT_APPRISED.getCode()))
                        || (Objects.equals(apprise.getType(), AlertAppriseTypeEnum.EMAIL.getCode())
                        && Objects.equals(alertMessage.getEmailStatus(), AlertMessageAppriseStatusEnum.UP_BUT_NOT_APPRISED.getCode()))
                        ) {
                    alertNotifyDispatcher.sendNotice(apprise, alertMessage);
                }
            }
        }
    }

    /**
     * Builds an alert message from free text, module and level, and stores it before dispatching.
     * It then sends to every enabled channel with no per-channel status check.
     */
    @Override
    public void notifyContact(String message, AlertRuleModuleEnum alertRuleModuleEnum, AlertRuleLevelEnum alertRuleLevelEnum) {
        //构建告警消息
        AlertMessage alertMessage = alertMessageService.convertCustomMessage(message, alertRuleModuleEnum, alertRuleLevelEnum);
        // 消息落库
        alertMessageService.save(alertMessage);
        //获取可用的告警通知
        List<AlertApprise> enableAlertApprises = listNotifyAlertApprise();
        //遍历通知，发送通知
        for (AlertApprise apprise : enableAlertApprises) {
            alertNotifyDispatcher.sendNotice(apprise, alertMessage);
        }
    }

    /**
     * Package-private entry point for channel validation. It delegates to the field checks and
     * either returns true or throws.
     */
    boolean validateAlertApprise(AlertApprise alertApprise) {
        return validateAlertAppriseField(alertApprise);
    }

    /**
     * Picks the field checks by channel type. Anything other than EMAIL or SMS fails with
     * `ALERT_APPRISE_TYPE_ERROR`.
     */
    private boolean validateAlertAppriseField(AlertApprise alertApprise) {
        if (AlertAppriseTypeEnum.EMAIL.getCode().equals(alertApprise.getType())) {
            this.validateSmtpParam(alertApprise);
        } else if (AlertAppriseTypeEnum.SMS.getCode().equals(alertApprise.getType())) {
            this.validateSmsParam(alertApprise);
        } else {
            throw new DsmsEngineException(ResultCode.ALERT_APPRISE_TYPE_ERROR);
        }
        return true;
    }


    /**
     * Checks host, port, username, password and sender in that order. The first blank one decides
     * which error code is thrown.
     */
    private void validateSmtpParam(AlertApprise alertApprise) {
        if (StrUtil.isBlank(alertApprise.getSmtpHost())) {
            throw new DsmsEngineException(ResultCode.EMAIL_HOST_EMPTY);
        }
        // The port is checked for presence only, with no range check.
        if (ObjectUtils.isEmpty(alertApprise.getSmtpPort())) {
            throw new DsmsEngineException(ResultCode.EMAIL_PORT_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmtpUsername())) {
            throw new DsmsEngineException(ResultCode.EMAIL_USERNAME_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmtpPassword())) {
            throw new DsmsEngineException(ResultCode.EMAIL_PASSWORD_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getEmailFrom())) {
            throw new DsmsEngineException(ResultCode.EMAIL_SENDER_EMPTY);
        }
    }

    /**
     * Checks the six fields every SMS provider needs in order, and the first blank field decides
     * the error code.
     */
    private void validateSmsParam(AlertApprise alertApprise) {
        if (StrUtil.isBlank(alertApprise.getSmsProvider())) {
            throw new DsmsEngineException(ResultCode.SMS_PROVIDER_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmsProviderHost())) {
            throw new DsmsEngineException(ResultCode.SMS_PROVIDER_HOST_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmsAccessId())) {
            throw new DsmsEngineException(ResultCode.SMS_ACCESS_ID_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmsAccessSecret())) {
            throw new DsmsEngineException(ResultCode.SMS_ACCESS_SECRET_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmsTemplateCode())) {
            throw new DsmsEngineException(ResultCode.SMS_TEMPLATE_CODE_EMPTY);
        }
        if (StrUtil.isBlank(alertApprise.getSmsSignName())) {
            throw new DsmsEngineException(ResultCode.SMS_SIGN_EMPTY);
        }
        // The Tencent provider also needs a region and an app id. Other providers skip these two
        // checks.
        if (AlertSmsProviderEnum.TENCENT.getCode().equals(alertApprise.getSmsProvider())) {
            if (StrUtil.isBlank(alertApprise.getSmsRegion())) {
                throw new DsmsEngineException(ResultCode.SMS_REGION_EMPTY);
            }
            if (StrUtil.isBlank(alertApprise.getSmsAppId())) {
                throw new DsmsEngineException(ResultCode.SMS_APP_ID_EMPTY);
            }
        }
    }

}
