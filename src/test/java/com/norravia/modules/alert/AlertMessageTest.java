/*
 * Exercises the alert message API: paging newest first with level, status and module filters,
 * fetching one message, confirming and deleting two, and refusing an empty id list. Messages are
 * created through the service rather than the API. The unconfirmed count is corrected for messages
 * AlertJob may raise while the test runs, so counts taken before and after confirming stay
 * comparable.
 */
package com.norravia.modules.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.AlertRuleLevelEnum;
import com.norravia.common.constant.AlertRuleModuleEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.modules.alert.entity.AlertMessage;
import com.norravia.modules.alert.service.IAlertMessageService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AlertMessageTest extends ApiTestBase {

    @Autowired
    IAlertMessageService alertMessageService;

    static List<Integer> ids(JSONArray records) {
        return records.stream().map(r -> ((JSONObject) r).getInteger("id")).toList();
    }

    /** The unconfirmed count less the messages that AlertJob raised after lastId. */
    long unconfirmedUpTo(int lastId) throws Exception {
        // Subtracts the unconfirmed rows with id above lastId, counted straight from the database,
        // e.g. an API count of 7 with 2 such rows gives 5.
        long all = post("/api/alert/message/unconfirmedNum", null).getLongValue("data");
        return all - alertMessageService.count(Wrappers.lambdaQuery(AlertMessage.class).gt(AlertMessage::getId, lastId)
                .eq(AlertMessage::getStatus, 0));
    }

    @Test
    void pageGetConfirmDelete() throws Exception {
        AlertMessage older = alertMessageService.convertCustomMessage("older", AlertRuleModuleEnum.CLUSTER, AlertRuleLevelEnum.WARN);
        alertMessageService.save(older);
        AlertMessage newer = alertMessageService.convertCustomMessage("newer", AlertRuleModuleEnum.NODE, AlertRuleLevelEnum.ERROR);
        // Creation time one second later makes newer sort before older even when both are made in
        // the same second.
        alertMessageService.save(newer.setCreateTime(newer.getCreateTime().plusSeconds(1)));

        List<Integer> all = ids(post("/api/alert/message/page", Map.of("pageNo", 1, "pageSize", 1000))
                .getJSONObject("data").getJSONArray("records"));
        // indexOf gives -1 for a missing id, so this also requires newer to be on the page and
        // older after it.
        assertTrue(all.indexOf(newer.getId()) >= 0 && all.indexOf(newer.getId()) < all.indexOf(older.getId()));
        // Filters on level 2, status 0 and module node; only newer, created for NODE, may appear.
        List<Integer> filtered = ids(post("/api/alert/message/page",
                Map.of("pageNo", 1, "pageSize", 1000, "level", 2, "status", 0, "model", "node"))
                .getJSONObject("data").getJSONArray("records"));
        assertTrue(filtered.contains(newer.getId()) && !filtered.contains(older.getId()));

        JSONObject got = post("/api/alert/message/get", Map.of("messageId", older.getId())).getJSONObject("data");
        assertEquals("older", got.getString("content"));
        assertEquals(1, got.getIntValue("times"));

        // Uses newer's id as the bound, so messages AlertJob adds later do not shift the count.
        long unconfirmed = unconfirmedUpTo(newer.getId());
        Map<String, Object> both = Map.of("ids", List.of(older.getId(), newer.getId()));
        assertTrue(post("/api/alert/message/confirm", both).getBooleanValue("data"));
        // Confirming both must lower the count by exactly 2 and set each status to 1.
        assertEquals(unconfirmed - 2, unconfirmedUpTo(newer.getId()));
        assertEquals(1, alertMessageService.getById(older.getId()).getStatus());
        assertEquals(1, alertMessageService.getById(newer.getId()).getStatus());

        assertTrue(post("/api/alert/message/delete", both).getBooleanValue("data"));
        JSONObject missing = post("/api/alert/message/get", Map.of("messageId", older.getId()));
        assertEquals(ResultCode.ALERT_MESSAGE_NOT_EXIST.getCode(), missing.getIntValue("code"));
        // An empty id list is refused with 400.
        assertEquals(400, post("/api/alert/message/confirm", Map.of("ids", List.of())).getIntValue("code"));
    }
}
