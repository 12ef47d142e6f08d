/*
 * Every minute, when a cluster is bound, picks the alert rules whose interval has passed and
 * stamps their check time. It then runs each rule's PromQL as a range query over the last
 * ruleTimes minutes, and turns every series where most samples meet the threshold comparison into
 * a templated alert message. New messages are inserted, or merged into the newest unconfirmed
 * message with the same content. All unsent messages are then passed to notifyContact, so earlier
 * failures are retried on every run. Open websocket sessions are told about a change only when
 * this run produced alerts.
 */
package com.norravia.modules.alert;

import cn.hutool.extra.template.TemplateEngine;
import cn.hutool.extra.template.engine.TemplateFactory;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.AlertAppriseTypeEnum;
import com.norravia.common.constant.AlertMessageAppriseStatusEnum;
import com.norravia.common.constant.AlertMessageStatusEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.AlertRuleTypeEnum;
import com.norravia.common.constant.ClusterHealthStatusEnum;
import com.norravia.common.constant.CompareTypeEnum;
import com.norravia.common.constant.OsdHealthStatusEnum;
import com.norravia.common.prometheus.builder.QueryBuilderType;
import com.norravia.common.prometheus.builder.RangeQueryBuilder;
import com.norravia.common.prometheus.converter.result.DefaultQueryResult;
import com.norravia.common.prometheus.converter.result.MatrixData;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.common.util.PrometheusUtils;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.service.IAlertAppriseService;
import com.norravia.modules.alert.service.IAlertMessageService;
import com.norravia.modules.alert.service.IAlertRuleService;
import com.norravia.modules.server.CommonUpdateServer;
import com.norravia.modules.util.PrometheusUtil;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class AlertJob {
    private static final Logger log = LoggerFactory.getLogger(AlertJob.class);
    /**
     * Range-query resolution of one sample per minute, so the number of samples grows with the
     * rule's window length.
     */
    private static final String DEFAULT_STEP = "60s";
    /**
     * Strict fraction of samples that must match; with 10 samples notifyCount must exceed 9.0 (all
     * 10), with 20 it must exceed 18.0 (19 or more).
     */
    private static final double CHECK_RATE = 0.9;

    @Autowired
    private IAlertRuleService alertRuleService;
    @Autowired
    private IAlertMessageService alertMessageService;
    @Autowired
    private IAlertAppriseService alertAppriseService;
    @Autowired
    private ITaskService taskService;

    /**
     * Six-field Spring cron firing at second 0 of every minute; per-rule intervals are enforced in
     * getValidAlertRuleList.
     */
    @Scheduled(cron = "0 * * * * ? ")
    public void alertRuleCheck() {
        log.info("Alert job execute ...");
        // check if a cluster is bound
        if (!taskService.validateBindCluster()) {
            // Without a bound cluster nothing runs, not even the retry of unsent messages.
            return;
        }

        // get alert rule list which need to check
        List<AlertRule> validAlertRuleList = getValidAlertRuleList();
        // No rule is due, so the run only retries pending notifications.
        if (ObjectUtils.isEmpty(validAlertRuleList)) {
            List<AlertMessage> unSendMessages = alertMessageService.getUnSendMessages();
            alertAppriseService.notifyContact(unSendMessages);
            return;
        }

        // get alert message list about rule data
        List<AlertMessage> alertMessages = getAlertMessages(validAlertRuleList);

        // When due rules produce no alert, unsent messages are still retried, but pages are not
        // notified.
        if(ObjectUtils.isEmpty(alertMessages)) {
            // if there is no alertMessage, return
            alertAppriseService.notifyContact(alertMessageService.getUnSendMessages());
            return;
        }

        // Saving before fetching unsent messages makes the alerts created in this run part of the
        // same notification pass.
        distinctSave(alertMessages);

        // notify contacts about unsent messages
        List<AlertMessage> unSendMessages = alertMessageService.getUnSendMessages();
        alertAppriseService.notifyContact(unSendMessages);
        
        // check alert info and push to page
        CommonUpdateServer.commonUpdateServers.forEach(
                (sessionId, webSocket) -> webSocket.sendMessage("{\"alertMessageChanged\":true}")
        );
    }

    /**
     * Keeps rules whose whole minutes since the last check reach ruleTimes: last check 10:00 with
     * ruleTimes 5 is skipped at 10:04 (4 < 5) and kept at 10:05. The check time is stored before
     * any query runs, so a rule whose collection later throws still waits a full interval.
     */
    private List<AlertRule> getValidAlertRuleList() {
        List<AlertRule> alertRules = alertRuleService.list();
        alertRules.removeIf(alertRule -> {
            long minutes = ChronoUnit.MINUTES.between(alertRule.getLastCheckTime(), LocalDateTime.now());
            return minutes < alertRule.getRuleTimes();
        });

        if (ObjectUtils.isEmpty(alertRules)) {
            return Collections.emptyList();
        }

        alertRules.forEach(alertRule -> alertRule.setLastCheckTime(LocalDateTime.now()));
        alertRuleService.updateBatchById(alertRules);
        return alertRules;
    }

    /**
     * Deduplicates by exact content: the newest stored message with that text is updated in place
     * if still unconfirmed (times incremented, update time, channel statuses and level copied from
     * the new alert), otherwise a new row is inserted. Once a message is confirmed, a recurrence
     * therefore starts a fresh row.
     */
    private void distinctSave(List<AlertMessage> alertMessages) {
        alertMessages.forEach(alertMessage -> {
            LambdaQueryWrapper<AlertMessage> queryWrap = new LambdaQueryWrapper<AlertMessage>()
                    .eq(AlertMessage::getContent, alertMessage.getContent())
                    .orderByDesc(AlertMessage::getCreateTime);

            List<AlertMessage> selectedAlertMessages = alertMessageService.list(queryWrap);

            // can not add repeat un-confirmed alert message
            if (!selectedAlertMessages.isEmpty()) {
                AlertMessage latestAlertMessage = selectedAlertMessages.get(0);
                if (Objects.equals(latestAlertMessage.getStatus(), AlertMessageStatusEnum.UN_CONFIRM.getStatus())) {
                    // update last alert
                    alertMessageService.updateById(
                            latestAlertMessage.setTimes(latestAlertMessage.getTimes() + 1)
                                    .setUpdateTime(alertMessage.getCreateTime())
                                    .setSmsStatus(alertMessage.getSmsStatus())
                                    .setEmailStatus(alertMessage.getEmailStatus())
                                    .setLevel(alertMessage.getLevel())
                    );
                    return;
                }
            }

            alertMessageService.save(alertMessage);
        });
    }

    /**
     * One Prometheus request per rule, issued sequentially; an exception from any rule ends the
     * whole run.
     */
    private List<AlertMessage> getAlertMessages(List<AlertRule> alertRules) {
        List<AlertMessage> alertMessageList = new ArrayList<>();
        for (AlertRule alertRule : alertRules) {
            // collect rule data
            DefaultQueryResult<MatrixData> ruleResult = collectRuleData(alertRule);
            // check rule data
            alertMessageList.addAll(checkRuleData(alertRule, ruleResult));
        }
        return alertMessageList;
    }

    /**
     * Window is now minus ruleTimes minutes up to now: ruleTimes 5 at 10:05:00 queries 10:00:00 to
     * 10:05:00.
     */
    private DefaultQueryResult<MatrixData> collectRuleData(AlertRule alertRule) {
        // build prom query builder
        RangeQueryBuilder rangeQueryBuilder = PrometheusUtil.getQueryBuilder(QueryBuilderType.RangeQuery);

        LocalDateTime endTime = LocalDateTime.now();
        LocalDateTime startTime = endTime.minusMinutes(alertRule.getRuleTimes());

        // The local times are converted through the system time zone to Unix epoch seconds, the
        // form used for the range query bounds.
        long start = startTime.atZone(ZoneId.systemDefault()).toInstant().getEpochSecond();
        long end = endTime.atZone(ZoneId.systemDefault()).toInstant().getEpochSecond();

        // build uri about range query with params
        URI ruleUri = rangeQueryBuilder.build(alertRule.getRulePromql(), start, end, DEFAULT_STEP);

        // get data result
        return PrometheusUtils.convertQueryResultString(
                PrometheusUtil.generatePrometheusTemplate().getForObject(ruleUri, String.class));
    }

    /**
     * Emits at most one message per returned series, with the content built from that series'
     * labels.
     */
    private List<AlertMessage> checkRuleData(AlertRule alertRule, DefaultQueryResult<MatrixData> ruleResult) {
        List<AlertMessage> alertMessageList = new ArrayList<>();
        // a series raises an alert when more than CHECK_RATE of its values match the rule
        for (MatrixData matrixData : ruleResult.getResult()) {
            // Counts every sample, including null, NaN and infinite ones, which isNotify rejects,
            // so gaps count against the match rate.
            long valueCount = Arrays.stream(matrixData.getDataValues()).count();
            long notifyCount = Arrays.stream(matrixData.getDataValues()).filter(value -> isNotify(value.getValue(), alertRule)).count();
            // A series with no samples gives 0 > 0.0 and never alerts.
            if (notifyCount > valueCount * CHECK_RATE) {
                String content = renderTemplate(alertRule, matrixData.getMetric());
                alertMessageList.add(buildAlertMessage(alertRule, content));
            }
        }
        return alertMessageList;
    }

    /**
     * Mutates its inputs: for cluster-health and OSD slow-ops metrics the rule's threshold is
     * overwritten with a status value, and the series' own label map is filled with the template
     * variables before rendering.
     */
    private String renderTemplate(AlertRule alertRule, Map<String, String> params) {
        // render content
        TemplateEngine templateEngine = TemplateFactory.get();
        if (Objects.equals(alertRule.getRuleMetric(), AlertRuleTypeEnum.CEPH_HEALTH_WARN.getMetric())) {
            alertRule.setRuleThreshold(ClusterHealthStatusEnum.HEALTH_WARN.getStatus());
        } else if (Objects.equals(alertRule.getRuleMetric(), AlertRuleTypeEnum.CEPH_HEALTH_ERROR.getMetric())) {
            alertRule.setRuleThreshold(ClusterHealthStatusEnum.HEALTH_ERROR.getStatus());
        } else if (Objects.equals(alertRule.getRuleMetric(), AlertRuleTypeEnum.OSD_SLOW.getMetric())) {
            alertRule.setRuleThreshold(OsdHealthStatusEnum.SLOW_OPS.getStatus());
        }
        params.put("threshold", alertRule.getRuleThreshold());
        params.put(
                    "metric",
                    AlertRuleTypeEnum.getAlertRuleTypeEnum(alertRule.getRuleMetric()).getName()
            );

        params.put(
                    "compare",
                    CompareTypeEnum.getCompareType(alertRule.getRuleCompareType()).getDescription()
            );

        // The instance/device/name value of some metric is non-existent, replace them with default value
        params.put("device", params.getOrDefault("device", "device"));
        params.put("instance", params.getOrDefault("instance", "instance"));
        params.put("name", params.getOrDefault("name", "name"));

        // The template is selected by the rule's module, so different modules word their alerts
        // differently.
        AlertRuleModuleEnum alertRuleModuleEnum = AlertRuleModuleEnum.getAlertRuleModuleEnum(alertRule.getRuleModule());
        return templateEngine.getTemplate(alertRuleModuleEnum.getModuleAlertTemplate()).render(params);
    }

    /**
     * Every new message starts unconfirmed, with its creation time set to now and its SMS and
     * email statuses taken from the configured channels.
     */
    private AlertMessage buildAlertMessage(AlertRule alertRule, String content) {
        AlertMessage alertMessage = new AlertMessage();
        // build alert msg
        alertMessage.setRuleId(alertRule.getId());
        alertMessage.setModule(alertRule.getRuleModule());
        alertMessage.setLevel(alertRule.getRuleLevel());
        alertMessage.setContent(content);
        alertMessage.setCreateTime(LocalDateTime.now());
        alertMessage.setStatus(AlertMessageStatusEnum.UN_CONFIRM.getStatus());

        AlertMessageAppriseStatusEnum smsStatus = generateAlertMessageAppriseStatus(AlertAppriseTypeEnum.SMS);
        AlertMessageAppriseStatusEnum emailStatus = generateAlertMessageAppriseStatus(AlertAppriseTypeEnum.EMAIL);
        alertMessage.setSmsStatus(smsStatus.getCode());
        alertMessage.setEmailStatus(emailStatus.getCode());

        return alertMessage;
    }

    /**
     * Returns UP_BUT_NOT_APPRISED when any apprise entry from listNotifyAlertApprise has the given
     * channel type, otherwise DOWN. It is called once per channel, so the list is fetched twice
     * for each message built.
     */
    private AlertMessageAppriseStatusEnum generateAlertMessageAppriseStatus(AlertAppriseTypeEnum appriseType) {
        List<AlertApprise> alertApprises = alertAppriseService.listNotifyAlertApprise();
        Optional<AlertApprise> result = alertApprises.stream()
                .filter(alertApprise -> Objects.equals(alertApprise.getType(), appriseType.getCode()))
                .findAny();
        if (result.isPresent()) {
            return AlertMessageAppriseStatusEnum.UP_BUT_NOT_APPRISED;
        }
        return AlertMessageAppriseStatusEnum.DOWN;
    }

    private boolean isNotify(Double actualVal, AlertRule alertRule) {
        String alertValue = alertRule.getRuleThreshold();
        // Missing or non-finite samples never count as matching, whatever the compare type.
        if (actualVal == null || Double.isNaN(actualVal) || Double.isInfinite(actualVal)) {
            return false;
        }


        // The threshold string is parsed again for each sample.
        double doubleValue = Double.parseDouble(alertValue);
        int compareType = alertRule.getRuleCompareType();
        return compare(doubleValue, actualVal, compareType);

    }

    /**
     * Compares the sample against the threshold, sample on the left: GREATER_THAN with threshold
     * 80 and sample 85.5 gives true. EQUAL and NOT_EQUAL use Double.equals, so only exactly equal
     * values match, and 0.0 and -0.0 count as different. Any other compare type never matches.
     */
    private boolean compare(Double alertValue, Double actualValue, int compareType) {
        switch (CompareTypeEnum.getCompareType(compareType)) {
            case EQUAL:
                return alertValue.equals(actualValue);
            case GREATER_THAN:
                return actualValue.compareTo(alertValue) > 0;
            case LESS_THAN:
                return actualValue.compareTo(alertValue) < 0;
            case NOT_EQUAL:
                return !alertValue.equals(actualValue);
            default:
                return false;
        }
    }
}
