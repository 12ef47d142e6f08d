/*
 * Checks that the root answers and bind validation rejects a blank name, that a task of unknown
 * type ends in FAIL and is pushed over the websocket, and that the task list pages newest first
 * and filters by status. Websocket text is collected by the Page endpoint into a static queue,
 * because the container creates Page instances itself. Tasks made by a test are removed at its
 * end.
 */
package com.norravia.common.taskmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONObject;
import com.norravia.ApiTestBase;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.taskmanager.model.AsyncTask;
import com.norravia.common.taskmanager.model.Task;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpoint;
import javax.websocket.ContainerProvider;
import javax.websocket.OnMessage;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class TaskRunnerTest extends ApiTestBase {

    /**
     * Static because the websocket container instantiates Page; it is shared by all tests, so a
     * reader must skip messages it did not cause.
     */
    static final BlockingQueue<String> PUSHED = new LinkedBlockingQueue<>();

    @LocalServerPort
    int port;

    @ClientEndpoint
    public static class Page {
        @OnMessage
        public void onMessage(String message) {
            PUSHED.add(message);
        }
    }

    @Test
    void serviceStartsAndRootAnswers() throws Exception {
        String answer = mockMvc.perform(MockMvcRequestBuilders.post("/")).andReturn().getResponse().getContentAsString();
        assertEquals(200, JSONObject.parseObject(answer).getIntValue("code"));
        // The name is a single space, so the check must reject blank as well as empty text.
        JSONObject blank = post("/api/cluster/bind", Map.of("clusterName", " ", "clusterAddress", "127.0.0.1",
                "clusterPort", 8003, "authKey", "k"));
        assertEquals("集群名称不能为空", blank.getString("message"));
    }

    @Test
    void failedTaskEndsFailAndIsPushedToPages() throws Exception {
        // Connecting before the task runs means its status push cannot be missed.
        Session session = ContainerProvider.getWebSocketContainer()
                .connectToServer(Page.class, URI.create("ws://127.0.0.1:" + port + "/websocket/test"));
        Task task = new AsyncTask("unknown", "no_such_type", TaskStatusEnum.QUEUE.getStatus(), "unknown task", null);
        taskService.save(task);
        // Called directly because the base class delays the scheduled runner by a day.
        taskRunner.runQueuedTasks();
        Task done = taskService.getById(task.getId());
        assertEquals(TaskStatusEnum.FAIL.getStatus(), done.getTaskStatus());
        assertTrue(done.getTaskErrorMessage().contains("no_such_type"));
        // AlertJob may push {"alertMessageChanged":true} to the page first
        String pushed;
        // Skips messages of other kinds or tasks until one carries this task's id; each poll waits
        // up to 10 seconds and a timeout fails on the null.
        do {
            pushed = PUSHED.poll(10, TimeUnit.SECONDS);
            assertNotNull(pushed);
        } while (!task.getId().equals(JSONObject.parseObject(pushed).getInteger("id")));
        session.close();
        taskService.removeById(task.getId());
    }

    @Test
    void listPagesNewestFirstAndFiltersByStatus() throws Exception {
        // One FINISH and two ROLLBACK_SUCCESS tasks, so filtering on ROLLBACK_SUCCESS with page
        // size 2 must also drop the FINISH one.
        int[] statuses = {TaskStatusEnum.FINISH.getStatus(), TaskStatusEnum.ROLLBACK_SUCCESS.getStatus(),
            TaskStatusEnum.ROLLBACK_SUCCESS.getStatus()};
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            Task task = new AsyncTask("listed", "no_such_type", statuses[i], "listed task", null);
            // Start times a day ahead and one second apart put these tasks ahead of existing rows
            // in newest-first order.
            task.setTaskStartTime(java.time.LocalDateTime.now().plusDays(1).plusSeconds(i));
            taskService.save(task);
            ids.add(task.getId());
        }
        JSONObject page = post("/api/task/list", Map.of("pageNo", 1, "pageSize", 2,
                "taskStatus", new int[] {TaskStatusEnum.ROLLBACK_SUCCESS.getStatus()})).getJSONObject("data");
        // Only a lower bound, since other ROLLBACK_SUCCESS rows may already exist.
        assertTrue(page.getIntValue("total") >= 2);
        var records = page.getJSONArray("records");
        assertEquals(2, records.size());
        // Compares the serialized start times as strings; the first record must not sort before
        // the second.
        assertTrue(records.getJSONObject(0).getString("taskStartTime")
                .compareTo(records.getJSONObject(1).getString("taskStartTime")) >= 0);
        records.forEach(r -> assertEquals(TaskStatusEnum.ROLLBACK_SUCCESS.getStatus(), ((JSONObject) r).getInteger("taskStatus")));
        taskService.removeByIds(ids);
    }
}
