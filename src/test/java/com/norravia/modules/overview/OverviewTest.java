/*
 * Checks the overview endpoint on a bound cluster: the health status string, the OSD counts, the
 * capacity, the read and write series for ops and bps, and the first node's address, status and
 * usage.
 */
package com.norravia.modules.overview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.NodeStatusEnum;

import org.junit.jupiter.api.Test;

class OverviewTest extends ApiTestBase {

    @Test
    void overviewOfBoundCluster() throws Exception {
        bindCluster();
        JSONObject overview = post("/api/overview/get", null).getJSONObject("data");
        assertTrue(overview.getString("clusterStatus").startsWith("HEALTH_"));
        JSONObject osd = overview.getJSONObject("osd");
        assertTrue(osd.getIntValue("osdNum") > 0);
        assertTrue(osd.getIntValue("osdNormalNum") > 0);
        assertNotNull(overview.get("capacityUsage"));
        for (String series : new String[]{"ops", "bps"}) {
            JSONObject readWrite = overview.getJSONObject(series);
            assertFalse(readWrite.getJSONArray("read").isEmpty(), series);
            assertFalse(readWrite.getJSONArray("write").isEmpty(), series);
            // Each series point is [epoch seconds, value]. The last write point must be within 120
            // seconds of now. For example, now 1000 and a last point at 950 pass, and 870 fails.
            long now = System.currentTimeMillis() / 1000;
            JSONArray last = readWrite.getJSONArray("write").getJSONArray(readWrite.getJSONArray("write").size() - 1);
            assertTrue(Math.abs(now - last.getLongValue(0)) < 120, series + " ends now");
        }
        // The first node must be the loopback address and report UP, with CPU and memory usage
        // present.
        JSONObject node = overview.getJSONArray("node").getJSONObject(0);
        assertEquals("127.0.0.1", node.getString("ipAddress"));
        assertEquals(NodeStatusEnum.UP.getStatus(), node.getInteger("status"));
        assertNotNull(node.get("cpuUsage"));
        assertNotNull(node.get("memoryUsage"));
    }
}
