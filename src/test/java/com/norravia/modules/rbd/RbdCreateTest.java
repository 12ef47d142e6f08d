/*
 * Creates RBD images through the create endpoint and checks them with the rbd and ceph
 * command-line tools. One test creates an image in the replicated pool "rbd" and then asks for one
 * past capacity. The other puts the image's data in an erasure-coded pool made for the test. bind
 * runs before each test, and removeImage deletes the test image afterwards if it still exists.
 */
package com.norravia.modules.rbd;

import static com.norravia.dfsbroker.CephCli.ceph;
import static com.norravia.dfsbroker.CephCli.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.taskmanager.model.Task;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RbdCreateTest extends ApiTestBase {

    static final String CREATE = TaskTypeEnum.CREATE_RBD.getType();

    /**
     * nanoTime in base 36 gives each test instance its own image name.
     */
    String name = "tv" + Long.toString(System.nanoTime(), 36);

    @BeforeEach
    void bind() throws Exception {
        bindCluster();
    }

    @AfterEach
    void removeImage() throws Exception {
        // rbd ls lines are compared exactly, so rm runs only when this exact image exists, for
        // example after a test failed before removing it.
        if (run("rbd", "ls", "rbd").lines().anyMatch(name::equals)) {
            run("rbd", "rm", "rbd/" + name);
        }
    }

    @Test
    void createInReplicatedPoolAndPastCapacity() throws Exception {
        Map<String, Object> vo = Map.of("poolName", "rbd", "rbdName", name, "rbdSize", 0.01);
        assertEquals(200, post("/api/rbd/create", vo).getIntValue("code"));
        // The same create while the first task is queued is refused with the task-exists code.
        assertEquals(ResultCode.RBD_CREATE_TASK_EXIST.getCode(), post("/api/rbd/create", vo).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(CREATE).getTaskStatus());
        assertTrue(run("rbd", "ls", "rbd").lines().anyMatch(name::equals));
        // Removed here, which leaves the name free. The check below uses a separate name in any
        // case.
        run("rbd", "rm", "rbd/" + name);

        // 100000 is past what the pool can hold. The request is still queued, and it is the task
        // that fails, with the capacity message.
        post("/api/rbd/create", Map.of("poolName", "rbd", "rbdName", name + "big", "rbdSize", 100000));
        Task task = runQueued(CREATE);
        assertEquals(TaskStatusEnum.FAIL.getStatus(), task.getTaskStatus());
        assertEquals("rbd's capacity exceeds the limit", task.getTaskErrorMessage());
    }

    @Test
    void createWithErasureDataPool() throws Exception {
        // Set before allow_ec_overwrites below, and removed again in finally.
        ceph("config set mon mon_debug_no_require_bluestore_for_ec_overwrites true");
        // on the start script's OSDs (the root of base_rule), away from the OSDs that other tests add and purge
        ceph("osd erasure-code-profile set tec k=2 m=1 crush-failure-domain=osd crush-root=" + run("hostname", "-s").trim());
        try {
            // The profile's k=2 m=1 with an osd failure domain needs three OSDs under that root.
            ceph("osd pool create tecdata 8 8 erasure tec");
            ceph("osd pool set tecdata allow_ec_overwrites true");
            ceph("osd pool application enable tecdata rbd");
            // a new pool has no capacity in `df` until its PGs report
            for (int i = 0; i < 60 && !ceph("df").matches("(?s).*\\ntecdata .*"); i++) {
                Thread.sleep(1000);
            }
            // The image stays in "rbd" while its data goes to tecdata, and the test checks this
            // afterwards through data_pool in rbd info.
            post("/api/rbd/create", Map.of("poolName", "rbd", "dataPoolName", "tecdata", "rbdName", name,
                    "rbdSize", 0.01, "basedOnEra", true));
            assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(CREATE).getTaskStatus());
            assertEquals("tecdata", JSON.parseObject(run("rbd", "info", "rbd/" + name, "--format", "json")).getString("data_pool"));
        } finally {
            // Cleanup goes in order: the image first, because the pool holds its data; then the
            // pool; then the crush rule that the pool create made under the pool's name; then the
            // profile and the config.
            removeImage();
            ceph("osd pool rm tecdata tecdata --yes-i-really-really-mean-it");
            ceph("osd crush rule rm tecdata");
            ceph("osd erasure-code-profile rm tec");
            ceph("config rm mon mon_debug_no_require_bluestore_for_ec_overwrites");
        }
    }
}
