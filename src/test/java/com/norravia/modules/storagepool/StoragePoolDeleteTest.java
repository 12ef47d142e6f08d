package com.norravia.modules.storagepool;

import static com.norravia.dfsbroker.CephCli.ceph;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.dfsbroker.CephCli;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Pools are laid out as pool creation would: a crush root named after the pool, a host bucket POOL_NODE holding the
 * node's OSD, a crush rule (and erasure-code profile) named after the pool.
 */
class StoragePoolDeleteTest extends ApiTestBase {

    String node = "tp" + Long.toString(System.currentTimeMillis(), 36);

    @AfterEach
    void removeLayout() throws Exception {
        for (String pool : new String[] {node + "r", node + "e"}) {
            ceph("osd pool rm " + pool + " " + pool + " --yes-i-really-really-mean-it");
            ceph("osd crush rule rm " + pool);
            ceph("osd erasure-code-profile rm " + pool);
        }
        CephCli.removeOsds(node, node + "r_" + node, node + "e_" + node, node + "r", node + "e");
    }

    void layout(String pool, int osdId) throws Exception {
        ceph("osd crush add-bucket " + pool + " root");
        ceph("osd crush add-bucket " + pool + "_" + node + " host");
        ceph("osd crush move " + pool + "_" + node + " root=" + pool);
        ceph("osd crush set osd." + osdId + " 1 host=" + pool + "_" + node);
    }

    void deleteAndCheck(String pool) throws Exception {
        assertEquals(200, post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        assertEquals(ResultCode.POOL_DELETE_TASK_EXIST.getCode(),
                post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(TaskTypeEnum.DELETE_POOL.getType()).getTaskStatus());
        assertFalse(ceph("osd pool ls").lines().anyMatch(pool::equals));
        assertFalse(ceph("osd crush rule ls").lines().anyMatch(pool::equals));
        assertFalse(ceph("osd tree").contains(pool));
    }

    @Test
    void deleteReplicatedAndErasurePools() throws Exception {
        bindCluster();
        assertEquals(ResultCode.POOL_NOT_EXIST.getCode(),
                post("/api/storagepool/delete", Map.of("poolName", "no_such_pool")).getIntValue("code"));
        Matcher created = Pattern.compile("Created osd\\(s\\) (\\d+)").matcher(ceph("orch daemon add osd " + node + ":/dev/sdb"));
        assertTrue(created.find());
        int osdId = Integer.parseInt(created.group(1));
        String where = "\"host\": \"" + node + "\"";

        String pool = node + "r";
        layout(pool, osdId);
        ceph("osd crush rule create-replicated " + pool + " " + pool + " osd");
        ceph("osd pool create " + pool + " 8 8 replicated " + pool);
        deleteAndCheck(pool);
        assertTrue(ceph("osd find " + osdId).contains(where));

        String ecPool = node + "e";
        layout(ecPool, osdId);
        ceph("osd erasure-code-profile set " + ecPool + " k=2 m=1 crush-failure-domain=osd crush-root=" + ecPool);
        ceph("osd pool create " + ecPool + " 8 8 erasure " + ecPool);
        deleteAndCheck(ecPool);
        assertTrue(ceph("osd find " + osdId).contains(where));
        assertFalse(ceph("osd erasure-code-profile ls").lines().anyMatch(ecPool::equals));
    }
}
