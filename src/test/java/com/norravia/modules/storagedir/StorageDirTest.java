/*
 * Creates and deletes CephFS subvolumes through the storage-dir endpoints, and checks paging by
 * name and the validation messages. Both names share one time-based suffix, so one page query by
 * that suffix finds exactly the two. After each test, removeSubvolumes force-removes both
 * subvolumes and their client auth entries, so nothing is left behind even when a test fails.
 */
package com.norravia.modules.storagedir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.dfsbroker.CephCli;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StorageDirTest extends ApiTestBase {

    static final String CREATE = TaskTypeEnum.CREATE_STORAGE_DIR.getType();

    JSONObject create(String name) throws Exception {
        return post("/api/storagedir/create", Map.of("fsName", "cephfs", "storageDirName", name));
    }

    JSONObject page(String name) throws Exception {
        return post("/api/storagedir/page", Map.of("storageDirName", name)).getJSONObject("data");
    }

    /**
     * One base-36 millis suffix per instance. a and b differ only in their prefix, so a query by
     * suffix matches both, while a query by a full name matches one.
     */
    String suffix = Long.toString(System.currentTimeMillis(), 36);
    String a = "sda" + suffix;
    String b = "sdb" + suffix;

    @AfterEach
    void removeSubvolumes() throws Exception {
        for (String name : new String[] {a, b}) {
            CephCli.ceph("fs subvolume rm cephfs " + name + " --force");
            CephCli.ceph("auth rm client." + name);
        }
    }

    @Test
    void createListAndDeleteDirectories() throws Exception {
        bindCluster();
        assertEquals(200, create(a).getIntValue("code"));
        assertEquals(200, create(b).getIntValue("code"));
        // 相同的任务在队列中时被拒绝
        assertEquals(ResultCode.STORAGE_DIR_CREATE_TASK_EXIST.getCode(), create(a).getIntValue("code"));
        // Two create tasks were queued, so runQueued runs twice, once for each.
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(CREATE).getTaskStatus());
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(CREATE).getTaskStatus());

        // A query by suffix returns both directories, so the name filter matches part of a name.
        JSONObject both = page(suffix);
        assertEquals(2, both.getIntValue("total"));
        both.getJSONArray("records").forEach(r -> {
            JSONObject dir = (JSONObject) r;
            // Each directory's auth id must equal its name, its key must start with "AQ", and its
            // total size must be above zero.
            assertEquals(dir.getString("storageDirName"), dir.getString("storageDirAuthId"));
            assertTrue(dir.getString("storageDirAuthKey").startsWith("AQ"));
            assertTrue(dir.getLongValue("storageDirTotalSize") > 0);
        });
        assertEquals(a, page(a).getJSONArray("records").getJSONObject(0).getString("storageDirName"));
        // The name already exists now, so a second create is refused with the already-exists code
        // rather than queued.
        assertEquals(ResultCode.STORAGE_DIR_ALREADY_EXIST.getCode(), create(a).getIntValue("code"));

        JSONObject deleted = post("/api/storagedir/delete", Map.of("fsName", "cephfs", "storageDirName", a));
        assertEquals(200, deleted.getIntValue("code"));
        assertEquals(TaskStatusEnum.FINISH.getStatus(), runQueued(TaskTypeEnum.DELETE_STORAGE_DIR.getType()).getTaskStatus());
        assertEquals(0, page(a).getIntValue("total"));
        // Only b is left after a is deleted.
        assertEquals(1, page(suffix).getIntValue("total"));
    }

    @Test
    void badNamesAnswerTheirMessages() throws Exception {
        bindCluster();
        // An unknown directory is refused when the delete is asked for, with the remove-task error
        // code.
        JSONObject unknown = post("/api/storagedir/delete", Map.of("fsName", "cephfs", "storageDirName", "noSuchDir"));
        assertEquals(ResultCode.STORAGE_DIR_REMOVE_TASK_ERROR.getCode(), unknown.getIntValue("code"));
        // A name of one space gets the not-empty message, so a blank name counts as empty.
        assertEquals("存储目录名称不能为空", create(" ").getString("message"));
        JSONObject digitFirst = create("1dir");
        assertEquals(ResultCode.PARAM_ERROR.getCode(), digitFirst.getIntValue("code"));
        assertTrue(digitFirst.getString("message").startsWith("名称须以字母开头"));
    }
}
