/*
 * Adds and removes OSDs through the node endpoints on a live cluster, then checks the result
 * through the broker APIs and the ceph command line. Each accepted request queues a task.
 * runQueued runs the queued task of the given type and returns it, so its status and error can be
 * checked. Each test instance gets its own host name, and removeHost clears the OSDs under that
 * host after each test, whether it passed or failed.
 */
package com.norravia.modules.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.dfsbroker.CephCli;
import com.norravia.dfsbroker.node.api.NodeApi;
import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.dfsbroker.osd.osd.api.OsdApi;
import com.norravia.dfsbroker.osd.osd.model.remote.OSDStatusResult;
import com.norravia.modules.util.RemoteCallUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class NodeOsdTest extends ApiTestBase {

    /**
     * These task-type strings tell runQueued which queued task to run.
     */
    static final String ADD = TaskTypeEnum.ADD_OSD.getType();
    static final String REMOVE = TaskTypeEnum.REMOVE_OSD.getType();

    @Autowired
    NodeApi nodeApi;
    @Autowired
    OsdApi osdApi;

    /**
     * Lists the devices the cluster knows about and keeps only those on this test's host. The list
     * is empty once the host's OSDs are gone.
     */
    List<NodeDto> devices(String host) throws Throwable {
        return nodeApi.listNodeDevices(RemoteCallUtil.generateRemoteRequest()).stream()
                .filter(node -> node.getNodeName().equals(host)).toList();
    }

    /**
     * Millis in base 36 after "tn" give each instance a new host name, because JUnit makes a new
     * instance for each test method.
     */
    String host = "tn" + Long.toString(System.currentTimeMillis(), 36);

    @AfterEach
    void removeHost() throws Exception {
        CephCli.removeOsds(host);
    }

    @Test
    void addOsdThenRemoveIt() throws Throwable {
        bindCluster();
        Map<String, String> vo = Map.of("nodeName", host, "devicePath", "/dev/sdb");
        assertEquals(200, post("/api/node/addOsd", vo).getIntValue("code"));
        // The same request while the first task is still queued is refused with the task-exists
        // code.
        assertEquals(ResultCode.NODE_ADD_OSD_TASK_EXIST.getCode(), post("/api/node/addOsd", vo).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(ADD).getTaskStatus());

        // The new host has just one device and one OSD, so the first entry holds the OSD that was
        // just created.
        int osdId = devices(host).get(0).getNodeDevices().get(0).getOsdId();
        OSDStatusResult osd = osdApi.listOsdStatus(RemoteCallUtil.generateRemoteRequest()).stream()
                .filter(o -> o.getOsd() == osdId).findFirst().orElseThrow();
        assertTrue(osd.getState().contains("up"));
        assertEquals(1.0, osd.getWeight());
        // osd find reports the OSD's host in its JSON, which shows the OSD was placed under the
        // test host.
        assertTrue(CephCli.ceph("osd find " + osdId).contains("\"host\": \"" + host + "\""));

        // the device is in use now: creating fails and the task is left for rollback
        assertEquals(200, post("/api/node/addOsd", vo).getIntValue("code"));
        // The device is now taken, so the task fails. It may have finished rolling back by the
        // time runQueued returns, or not, so either status passes.
        assertTrue(List.of(TaskStatusEnum.ROLLBACK.getStatus(), TaskStatusEnum.ROLLBACK_SUCCESS.getStatus())
                .contains(runQueued(ADD).getTaskStatus()));

        // 99999 is an OSD id the test cluster does not have, so removal is refused before any task
        // is queued.
        assertEquals(ResultCode.NODE_OSD_NOT_EXIST.getCode(), post("/api/node/removeOsd", Map.of("osdId", 99999)).getIntValue("code"));
        assertEquals(200, post("/api/node/removeOsd", Map.of("osdId", osdId)).getIntValue("code"));
        assertEquals(ResultCode.NODE_REMOVE_OSD_TASK_EXIST.getCode(), post("/api/node/removeOsd", Map.of("osdId", osdId)).getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(REMOVE).getTaskStatus());
        assertTrue(osdApi.listOsdStatus(RemoteCallUtil.generateRemoteRequest()).stream().noneMatch(o -> Objects.equals(o.getOsd(), osdId)));
        assertTrue(devices(host).isEmpty());
    }

    @Test
    void osdThatNeverComesUpIsRolledBack() throws Throwable {
        bindCluster();
        // With noup set, new OSDs are never marked up, so the add task must give up and roll back.
        CephCli.ceph("osd set noup");
        try {
            assertEquals(200, post("/api/node/addOsd", Map.of("nodeName", host, "devicePath", "/dev/sdb")).getIntValue("code"));
            // Stops the task run after four minutes, so a wait that never ends cannot hang the
            // suite.
            Task task = assertTimeoutPreemptively(Duration.ofMinutes(4), () -> runQueued(ADD));
            assertEquals(TaskStatusEnum.ROLLBACK_SUCCESS.getStatus(), task.getTaskStatus());
            assertTrue(task.getTaskErrorMessage().endsWith("is not up and in"), task.getTaskErrorMessage());
            assertTrue(devices(host).isEmpty());
        } finally {
            // Unset in finally, so later tests can bring OSDs up even if an assertion failed.
            CephCli.ceph("osd unset noup");
        }
    }
}
