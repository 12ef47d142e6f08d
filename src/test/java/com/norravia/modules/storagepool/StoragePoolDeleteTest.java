/*
 * Builds pool layouts directly with ceph commands, deletes the pools through the delete endpoint,
 * and checks that the pool, its crush rule, its profile and its buckets are gone while the node's
 * OSD ends up back under the host named after the node. One test deletes a replicated pool and
 * then an erasure pool with the same OSD. The other makes the delete fail on an OSD that CRUSH
 * lists but the cluster has removed, then tries again once that entry is gone. After each test,
 * removeLayout removes the pools, rules, profiles, the ghost and every bucket; ghost stays null
 * unless the second test sets it.
 */
package com.norravia.modules.storagepool;

import static com.norravia.dfsbroker.CephCli.ceph;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.dfsbroker.CephCli;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Pools are laid out as pool creation would: a crush root named after the pool, a host bucket POOL_NODE holding the
 * node's OSD, a crush rule (and erasure-code profile) named after the pool.
 */
class StoragePoolDeleteTest extends ApiTestBase {

    /**
     * Base-36 millis after "tp" give a node name of its own. The pool names add "r" or "e" to it.
     */
    String node = "tp" + Long.toString(System.currentTimeMillis(), 36);

    @AfterEach
    void removeLayout() throws Exception {
        for (String pool : new String[] {node + "r", node + "e"}) {
            ceph("osd pool rm " + pool + " " + pool + " --yes-i-really-really-mean-it");
            ceph("osd crush rule rm " + pool);
            ceph("osd erasure-code-profile rm " + pool);
        }
        // ghost is set only in the failed-move test.
        if (ghost != null) {
            ceph("osd purge " + ghost + " --yes-i-really-mean-it");
            ceph("osd crush remove osd." + ghost);
        }
        // Covers the node's host bucket and every root and host bucket either test can make,
        // including the "_b" layout.
        CephCli.removeOsds(node, node + "r_" + node, node + "e_" + node, node + "r", node + "e",
                node + "r_b_" + node, node + "r_b");
    }

    /** An OSD that the CRUSH map lists but the cluster no longer has. */
    String ghost;

    int newOsd() throws Exception {
        // Adds an OSD on /dev/sdb of the node and reads its id from the first "Created osd(s) N"
        // in the output.
        Matcher created = Pattern.compile("Created osd\\(s\\) (\\d+)").matcher(ceph("orch daemon add osd " + node + ":/dev/sdb"));
        assertTrue(created.find());
        return Integer.parseInt(created.group(1));
    }

    /** The pool's crush root and its host bucket POOL_NODE. */
    void buckets(String pool) throws Exception {
        // For node "tpX" and pool "tpXr", this makes root tpXr and host tpXr_tpX under that root.
        ceph("osd crush add-bucket " + pool + " root");
        ceph("osd crush add-bucket " + pool + "_" + node + " host");
        ceph("osd crush move " + pool + "_" + node + " root=" + pool);
    }

    void layout(String pool, int osdId) throws Exception {
        buckets(pool);
        // Moves the OSD with weight 1 into the pool's host, out of the node's host. The delete
        // must move it back.
        ceph("osd crush set osd." + osdId + " 1 host=" + pool + "_" + node);
    }

    /**
     * Checks the whole delete: the request is accepted, a repeat is refused while the task is
     * queued, and after the run the pool, its rule and every tree entry with its name are gone.
     */
    void deleteAndCheck(String pool) throws Exception {
        assertEquals(200, post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        assertEquals(ResultCode.POOL_DELETE_TASK_EXIST.getCode(),
                post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(TaskTypeEnum.DELETE_POOL.getType()).getTaskStatus());
        assertFalse(ceph("osd pool ls").lines().anyMatch(pool::equals));
        assertFalse(ceph("osd crush rule ls").lines().anyMatch(pool::equals));
        // The root and host bucket names both contain the pool name, so this shows that both
        // buckets were removed.
        assertFalse(ceph("osd tree").contains(pool));
    }

    @Test
    void deleteReplicatedAndErasurePools() throws Exception {
        bindCluster();
        assertEquals(ResultCode.POOL_NOT_EXIST.getCode(),
                post("/api/storagepool/delete", Map.of("poolName", "no_such_pool")).getIntValue("code"));
        int osdId = newOsd();
        String where = "\"host\": \"" + node + "\"";

        String pool = node + "r";
        layout(pool, osdId);
        ceph("osd crush rule create-replicated " + pool + " " + pool + " osd");
        ceph("osd pool create " + pool + " 8 8 replicated " + pool);
        deleteAndCheck(pool);
        // After the delete the OSD is back under the node's host.
        assertTrue(ceph("osd find " + osdId).contains(where));

        String ecPool = node + "e";
        // The same OSD is used again, since the first delete put it back under the node.
        layout(ecPool, osdId);
        ceph("osd erasure-code-profile set " + ecPool + " k=2 m=1 crush-failure-domain=osd crush-root=" + ecPool);
        ceph("osd pool create " + ecPool + " 8 8 erasure " + ecPool);
        deleteAndCheck(ecPool);
        assertTrue(ceph("osd find " + osdId).contains(where));
        assertFalse(ceph("osd erasure-code-profile ls").lines().anyMatch(ecPool::equals));
    }

    @Test
    void failedMoveKeepsThePoolAndOtherPoolsKeepTheirBuckets() throws Exception {
        bindCluster();
        int osdId = newOsd();
        String pool = node + "r";
        String host = pool + "_" + node;
        buckets(pool);
        // osd new answers with the new id. The OSD is then added to the host in CRUSH and removed
        // from the cluster, so CRUSH lists an OSD that is gone.
        ghost = ceph("osd new " + UUID.randomUUID()).trim();
        ceph("osd crush add osd." + ghost + " 1 host=" + host);
        ceph("osd rm " + ghost);
        // The real OSD goes into the same host, so the task meets one OSD it can move and one it
        // cannot.
        ceph("osd crush set osd." + osdId + " 1 host=" + host);
        ceph("osd crush rule create-replicated " + pool + " " + pool + " osd");
        ceph("osd pool create " + pool + " 8 8 replicated " + pool);
        // another pool's layout, whose names begin with this pool's name
        buckets(pool + "_b");

        // the ghost cannot be moved back: the later move of the real OSD does not hide that
        assertEquals(200, post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        // The task fails, its message names the ghost, and the pool is kept.
        Task failed = runQueued(TaskTypeEnum.DELETE_POOL.getType());
        assertEquals(TaskStatusEnum.FAIL.getStatus(), failed.getTaskStatus());
        assertTrue(failed.getTaskErrorMessage().contains("osd." + ghost), failed.getTaskErrorMessage());
        assertTrue(ceph("osd pool ls").lines().anyMatch(pool::equals));

        // With the ghost out of CRUSH, the same delete now finishes.
        ceph("osd crush remove osd." + ghost);
        assertEquals(200, post("/api/storagepool/delete", Map.of("poolName", pool)).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(TaskTypeEnum.DELETE_POOL.getType()).getTaskStatus());
        assertFalse(ceph("osd pool ls").lines().anyMatch(pool::equals));
        // The other pool's host bucket is still there. Its name starts with this pool's name, so
        // bucket names are matched exactly, not by prefix.
        assertEquals(pool + "_b_" + node, ceph("osd crush ls " + pool + "_b").trim());
    }
}
