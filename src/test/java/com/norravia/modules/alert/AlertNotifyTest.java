/*
 * Tests alert contacts, notification channels, test mail and SMS, and AlertJob notifications
 * against a local SMTP server and SMS receiver whose output lands under RUN_DIR. Each test starts
 * with setUpChannels, which wipes all channels and contacts, then creates two mail and two phone
 * contacts plus one mail and one SMS channel. delivered snapshots the mail directory and the SMS
 * file, runs an action and returns only what arrived meanwhile. The AlertJob tests bind the
 * cluster, wait for a quiet second, make only rule 1 due, run the check themselves and reset rule
 * 1 at the end.
 */
package com.norravia.modules.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.modules.alert.entity.AlertApprise;
import com.norravia.modules.alert.entity.AlertContact;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.service.IAlertAppriseService;
import com.norravia.modules.alert.service.IAlertContactService;
import com.norravia.modules.alert.service.IAlertMessageService;
import com.norravia.modules.alert.service.IAlertRuleService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Contacts, channels, test mail/SMS and AlertJob notifications, against the SMTP server and SMS stand-in of
 * stubs/start-services.sh.
 */
class AlertNotifyTest extends ApiTestBase {

    /**
     * Paired by index with the contact loop, so contact ops0 owns MAILS[0] and PHONES[0].
     */
    static final String[] MAILS = {"ops1@dsms.test", "ops2@dsms.test"};
    static final String[] PHONES = {"+8613800000001", "+8613800000002"};

    @Autowired
    IAlertAppriseService alertAppriseService;
    @Autowired
    IAlertContactService alertContactService;
    @Autowired
    IAlertMessageService alertMessageService;
    @Autowired
    IAlertRuleService alertRuleService;
    @Autowired
    AlertJob alertJob;

    static Map<String, Object> emailApprise(String host) {
        // Port 2525 without SSL and enabled; only the host is a parameter, so an empty host can be
        // tried.
        Map<String, Object> apprise = new HashMap<>(Map.of("type", 0, "smtpPort", 2525, "smtpUsername", "dsms",
                "smtpPassword", "dsms", "smtpSsl", 0, "emailFrom", "dsms@dsms.test", "status", 1));
        apprise.put("smtpHost", host);
        return apprise;
    }

    /** Text of the mails and SMS records that arrive while the action runs. */
    static String delivered(Runnable action) throws Exception {
        // listFiles returns null for a missing directory, which is treated as no earlier mail.
        File[] before = new File(RUN_DIR, "mail/new").listFiles();
        Path sms = Path.of(RUN_DIR, "sms/messages.jsonl");
        // The SMS file only grows, so its size before the action marks where new records start; a
        // missing file counts as 0.
        long smsSize = Files.exists(sms) ? Files.size(sms) : 0;
        action.run();
        List<File> old = before == null ? List.of() : Arrays.asList(before);
        StringBuilder text = new StringBuilder();
        // Mail files are compared by path, and any file absent before counts as new;
        // requireNonNull fails if the directory still does not exist.
        for (File f : Objects.requireNonNull(new File(RUN_DIR, "mail/new").listFiles())) {
            if (!old.contains(f)) {
                text.append(Files.readString(f.toPath()));
            }
        }
        byte[] all = Files.exists(sms) ? Files.readAllBytes(sms) : new byte[0];
        // Decodes from the old size to the end, e.g. 120 bytes before and 300 after yields the
        // last 180 bytes.
        return text + new String(all, (int) smsSize, all.length - (int) smsSize, StandardCharsets.UTF_8);
    }

    void setUpChannels() throws Exception {
        // emptyWrapper matches every row, so the counts checked later come only from this setup.
        alertAppriseService.remove(Wrappers.emptyWrapper());
        alertContactService.remove(Wrappers.emptyWrapper());
        for (int i = 0; i < 2; i++) {
            // Each pass adds one mail and one phone contact, four in all; only the mail add's code
            // is checked.
            assertEquals(200, post("/api/alert/contact/add", Map.of("contactType", 0, "contactName", "ops" + i,
                    "contactAccount", MAILS[i])).getIntValue("code"));
            post("/api/alert/contact/add", Map.of("contactType", 1, "contactName", "ops" + i, "contactAccount", PHONES[i]));
        }
        assertEquals(200, post("/api/alert/apprise/save", emailApprise("127.0.0.1")).getIntValue("code"));
        assertEquals(200, post("/api/alert/apprise/save", Map.of("type", 1, "smsProvider", "tencent",
                "smsProviderHost", "127.0.0.1:8443", "smsRegion", "ap-guangzhou", "smsAccessId", "dsms-id",
                "smsAccessSecret", "dsms-secret", "smsAppId", "1400000001", "smsSignName", "dsms",
                "smsTemplateCode", "100001", "status", 1)).getIntValue("code"));
    }

    @Test
    void contactsAndTests() throws Exception {
        setUpChannels();
        // A blank name is refused with 400 and its Chinese message, and is not stored.
        JSONObject blank = post("/api/alert/contact/add", Map.of("contactType", 0, "contactName", " ", "contactAccount", "x@dsms.test"));
        assertEquals(400, blank.getIntValue("code"));
        assertEquals("告警联系人名称不能为空", blank.getString("message"));
        post("/api/alert/contact/add", Map.of("contactType", 0, "contactName", "tmp", "contactAccount", "tmp@dsms.test"));
        List<AlertContact> contacts = post("/api/alert/contact/list", null).getList("data", AlertContact.class);
        // Four contacts from setup plus tmp give 5.
        assertEquals(5, contacts.size());
        Integer tmp = contacts.stream().filter(c -> c.getContactName().equals("tmp")).findAny().orElseThrow().getId();
        assertTrue(post("/api/alert/contact/delete", Map.of("contactId", tmp)).getBooleanValue("data"));
        assertEquals(4, post("/api/alert/contact/list", null).getJSONArray("data").size());
        assertEquals(2, post("/api/alert/apprise/list", null).getJSONArray("data").size());

        // Each test call must reach both contacts of its kind.
        String mail = delivered(() -> assertTrue(call("/api/alert/apprise/testEmail").getBooleanValue("data")));
        assertTrue(mail.contains(MAILS[0]) && mail.contains(MAILS[1]) && mail.contains("This is the DSMS email test email."), mail);
        String sms = delivered(() -> assertTrue(call("/api/alert/apprise/testSms").getBooleanValue("data")));
        assertTrue(sms.contains(PHONES[0]) && sms.contains(PHONES[1]), sms);

        // An empty SMTP host is refused with EMAIL_HOST_EMPTY and the channel count stays 2.
        JSONObject noHost = post("/api/alert/apprise/save", emailApprise(""));
        assertEquals(ResultCode.EMAIL_HOST_EMPTY.getCode(), noHost.getIntValue("code"));
        assertEquals(2, alertAppriseService.count());
    }

    /**
     * Wraps the checked exception so a post can run inside the Runnable given to delivered.
     */
    JSONObject call(String path) {
        try {
            return post(path, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void alertJobNotifies() throws Exception {
        setUpChannels();
        bindCluster();
        try {
            fireTwice();
        } finally {
            // Resetting in finally keeps the changed rule from carrying into later tests even when
            // a check fails.
            post("/api/alert/rule/reset", Map.of("ruleId", 1));
        }
    }

    /** Keeps clear of the scheduled runs at second 0, so that only the test's own call checks the rules. */
    static void awayFromScheduledRun() throws InterruptedException {
        // Loops until the second lies between 5 and 45, e.g. at hh:mm:58 it sleeps until
        // hh:(mm+1):05.
        while (LocalTime.now().getSecond() < 5 || LocalTime.now().getSecond() > 45) {
            Thread.sleep(1000);
        }
    }

    void fireTwice() throws Exception {
        for (int run = 1; run <= 2; run++) {
            awayFromScheduledRun();
            // Marks every rule as just checked, so only rule 1, backdated below, is due.
            alertRuleService.update(Wrappers.lambdaUpdate(AlertRule.class).set(AlertRule::getLastCheckTime, LocalDateTime.now()));
            if (run == 1) {
                // First pass only: clears rule 1's old messages and updates the rule so that, as
                // the content check shows, its threshold is 0.
                alertMessageService.remove(Wrappers.lambdaQuery(AlertMessage.class).eq(AlertMessage::getRuleId, 1));
                assertEquals(200, post("/api/alert/rule/update", AlertRuleTest.update(1, "0", 1, 2)).getIntValue("code"));
            }
            // Backdating one minute makes rule 1 due for the direct alertRuleCheck call.
            alertRuleService.update(Wrappers.lambdaUpdate(AlertRule.class).eq(AlertRule::getId, 1)
                    .set(AlertRule::getLastCheckTime, LocalDateTime.now().minusMinutes(1)));
            String sent = delivered(alertJob::alertRuleCheck);
            List<AlertMessage> messages = alertMessageService.list(Wrappers.lambdaQuery(AlertMessage.class).eq(AlertMessage::getRuleId, 1));
            // The second pass must update the same message rather than add one: still one row,
            // with times equal to the pass number.
            assertEquals(1, messages.size());
            AlertMessage message = messages.get(0);
            assertTrue(message.getContent().startsWith("节点") && message.getContent().endsWith("的CPU使用率(%)大于阈值0"), message.getContent());
            assertEquals(run, message.getTimes());
            assertEquals(2, message.getLevel());
            // Both channel statuses must be 2 after each pass, and all four recipients must appear
            // in the delivered text.
            assertEquals(2, message.getEmailStatus());
            assertEquals(2, message.getSmsStatus());
            for (String to : List.of(MAILS[0], MAILS[1], PHONES[0], PHONES[1])) {
                assertTrue(sent.contains(to), sent);
            }
        }
    }

    @Test
    void unsentMessageRetriedWhenDueRuleRaisesNothing() throws Exception {
        setUpChannels();
        bindCluster();
        try {
            // With "100" instead of "0" rule 1 is expected to raise nothing, so any delivery comes
            // from the stored unsent message.
            assertEquals(200, post("/api/alert/rule/update", AlertRuleTest.update(1, "100", 1, 1)).getIntValue("code"));
            awayFromScheduledRun();
            // nanoTime makes the content unique to this run; mail and SMS statuses start at 1.
            AlertMessage unsent = new AlertMessage().setRuleId(1).setModule("node").setLevel(1).setContent("unsent " + System.nanoTime())
                    .setStatus(0).setCreateTime(LocalDateTime.now()).setEmailStatus(1).setSmsStatus(1);
            alertMessageService.save(unsent);
            alertRuleService.update(Wrappers.lambdaUpdate(AlertRule.class).set(AlertRule::getLastCheckTime, LocalDateTime.now()));
            alertRuleService.update(Wrappers.lambdaUpdate(AlertRule.class).eq(AlertRule::getId, 1)
                    .set(AlertRule::getLastCheckTime, LocalDateTime.now().minusMinutes(1)));
            String sent = delivered(alertJob::alertRuleCheck);
            assertTrue(sent.contains(MAILS[0]) && sent.contains(PHONES[1]), sent);
            // The mail status moves from 1 to 2 once the message has been resent.
            assertEquals(2, alertMessageService.getById(unsent.getId()).getEmailStatus());
        } finally {
            post("/api/alert/rule/reset", Map.of("ruleId", 1));
        }
    }

    @Test
    void customAlertGoesToEveryChannel() throws Exception {
        setUpChannels();
        // notifyContact stores the message as well as sending it, so the row is found by its
        // content afterwards.
        String sent = delivered(() -> alertAppriseService.notifyContact("zap failed", AlertRuleModuleEnum.NODE, AlertRuleLevelEnum.ERROR));
        AlertMessage message = alertMessageService.getOne(Wrappers.lambdaQuery(AlertMessage.class)
                .eq(AlertMessage::getContent, "zap failed").orderByDesc(AlertMessage::getId).last("limit 1"));
        assertEquals("node", message.getModule());
        assertEquals(2, message.getEmailStatus());
        assertEquals(2, message.getSmsStatus());
        assertTrue(sent.contains(MAILS[1]) && sent.contains(PHONES[1]), sent);
        // a channel turned off is not used, and the message is marked so
        alertAppriseService.update(Wrappers.lambdaUpdate(AlertApprise.class).eq(AlertApprise::getType, 1).set(AlertApprise::getStatus, 0));
        assertFalse(delivered(() -> alertAppriseService.notifyContact("zap failed again", AlertRuleModuleEnum.NODE,
                AlertRuleLevelEnum.ERROR)).contains(PHONES[1]));
        assertEquals(0, alertMessageService.getOne(Wrappers.lambdaQuery(AlertMessage.class)
                .eq(AlertMessage::getContent, "zap failed again").orderByDesc(AlertMessage::getId).last("limit 1")).getSmsStatus());
    }
}
