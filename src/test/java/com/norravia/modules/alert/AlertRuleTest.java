/*
 * Exercises the alert-rule endpoints against the stored rules: paging with and without a level
 * filter, updates that pass or fail field checks, and resets to defaults. Tests send requests
 * through post from the base class and read rows back through the injected service to confirm what
 * was saved. Only rules 1, 8 and 10 are changed, and resetRules returns each of them to its
 * defaults after every test, so the order of the tests does not matter.
 */
package com.norravia.modules.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.modules.alert.entity.AlertRule;
import com.norravia.modules.alert.service.IAlertRuleService;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AlertRuleTest extends ApiTestBase {

    @Autowired
    IAlertRuleService alertRuleService;

    /**
     * Builds the update body. The threshold is sent as a string because the saved rule keeps it as
     * one: the test below compares getRuleThreshold with "90.5".
     */
    static Map<String, Object> update(int id, String threshold, int times, int level) {
        return Map.of("ruleId", id, "ruleThreshold", threshold, "ruleTimes", times, "ruleLevel", level);
    }

    @AfterEach
    void resetRules() throws Exception {
        // Runs after every test, even one that failed midway, so a failed assertion cannot leave
        // rule 1 at 90.5 for the other test.
        for (int id : new int[] {1, 8, 10}) {
            post("/api/alert/rule/reset", Map.of("ruleId", id));
        }
    }

    @Test
    void pageUpdateReset() throws Exception {
        JSONArray rules = post("/api/alert/rule/page", Map.of("pageNo", 1, "pageSize", 20))
                .getJSONObject("data").getJSONArray("records");
        // A page size of 20 holds all 12 rules, so the first record is the first rule overall, and
        // here that is the CPU rule.
        assertEquals(12, rules.size());
        JSONObject cpu = rules.getJSONObject(0);
        assertEquals("CPU使用率(%)", cpu.getString("ruleName"));
        assertEquals("节点", cpu.getString("ruleModule"));

        // 100.5 is above the range of 0 to 100 named in the message, so the request is refused
        // with the field-error code and nothing is saved.
        JSONObject bad = post("/api/alert/rule/update", update(1, "100.5", 5, 1));
        assertEquals(ResultCode.ALERT_RULE_FIELD_ERROR.getCode(), bad.getIntValue("code"));
        assertEquals("CPU使用率(%)阈值范围为0～100,且不可超过2位小数", bad.getString("message"));

        assertEquals(200, post("/api/alert/rule/update", update(1, "90.5", 3, 2)).getIntValue("code"));
        AlertRule rule = alertRuleService.getById(1);
        assertEquals("90.5", rule.getRuleThreshold());
        assertEquals(3, rule.getRuleTimes());

        // The reset overwrites the 90.5 / 3 / 2 saved above with the defaults 80 / 5 / 1 checked
        // below.
        assertEquals(200, post("/api/alert/rule/reset", Map.of("ruleId", 1)).getIntValue("code"));
        rule = alertRuleService.getById(1);
        assertEquals("80", rule.getRuleThreshold());
        assertEquals(5, rule.getRuleTimes());
        assertEquals(1, rule.getRuleLevel());
    }

    @Test
    void fixedThresholdsAndLevelFilter() throws Exception {
        // the health-warn threshold is ClusterHealthStatusEnum.HEALTH_WARN and cannot change
        JSONObject bad = post("/api/alert/rule/update", update(10, "2", 1, 1));
        assertEquals(ResultCode.ALERT_RULE_FIELD_ERROR.getCode(), bad.getIntValue("code"));
        assertEquals("不可更改阈值", bad.getString("message"));
        // The same rule takes "1.0", so the check refuses only a changed threshold, not every
        // update of this rule.
        assertEquals(200, post("/api/alert/rule/update", update(10, "1.0", 1, 1)).getIntValue("code"));
        // mon count must be an integer
        assertEquals(ResultCode.ALERT_RULE_FIELD_ERROR.getCode(),
                post("/api/alert/rule/update", update(8, "1.0", 1, 3)).getIntValue("code"));

        // With ruleLevel 3 as a filter, every record must have level 3, and the mon rule must come
        // first.
        JSONArray critical = post("/api/alert/rule/page", Map.of("pageNo", 1, "pageSize", 20, "ruleLevel", 3))
                .getJSONObject("data").getJSONArray("records");
        assertTrue(critical.stream().allMatch(r -> ((JSONObject) r).getIntValue("ruleLevel") == 3));
        assertEquals("mon节点正常数", critical.getJSONObject(0).getString("ruleName"));
    }
}
