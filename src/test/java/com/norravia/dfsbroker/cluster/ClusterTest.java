/*
 * Walks one cluster through bind, a duplicate bind, unbind, binds refused for a wrong key or an
 * out-of-range port, and a final bind that leaves the cluster bound for later tests. bindCluster
 * first makes sure the current key is bound, so the duplicate bind must fail.
 */
package com.norravia.dfsbroker.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ClusterTest extends ApiTestBase {

    JSONObject bind(String key, int port) throws Exception {
        Map<String, Object> vo = new HashMap<>(Map.of("clusterName", "dev", "clusterAddress", "127.0.0.1", "clusterPort", port));
        vo.put("authKey", key);
        return post("/api/cluster/bind", vo);
    }

    @Test
    void bindAboutUnbind() throws Exception {
        String key = Files.readString(Path.of(RUN_DIR, "restful.key")).trim();
        bindCluster();
        assertEquals(ResultCode.CLUSTER_ALREADY_BIND.getCode(), bind(key, 8003).getIntValue("code"));
        assertEquals(200, post("/api/cluster/unbind", null).getIntValue("code"));
        assertNull(post("/api/cluster/about", null).get("data"));

        // Changes only the first character of the real key, e.g. 0abc becomes 1abc and 5abc
        // becomes 0abc, so the key is always wrong and the bind reports CLUSTER_CONNECT_ERROR.
        assertEquals(ResultCode.CLUSTER_CONNECT_ERROR.getCode(), bind((key.startsWith("0") ? "1" : "0") + key.substring(1), 8003).getIntValue("code"));
        // 70000 exceeds the 65535 limit, so validation answers 400 and, as the following about
        // call shows, nothing gets bound.
        JSONObject badPort = bind(key, 70000);
        assertEquals(400, badPort.getIntValue("code"));
        assertEquals("集群服务端口参数值不可大于65535", badPort.getString("message"));
        assertNull(post("/api/cluster/about", null).get("data"));

        JSONObject bound = bind(key, 8003);
        assertEquals(200, bound.getIntValue("code"));
        assertEquals("dev", bound.getJSONObject("data").getString("clusterName"));
        JSONObject about = post("/api/cluster/about", null).getJSONObject("data");
        assertEquals(8003, about.getIntValue("clusterPort"));
        assertEquals("127.0.0.1", about.getString("clusterAddress"));
    }
}
