/*
 * Gives API tests one shared Spring context with MockMvc, a cached login token and helpers for
 * posting JSON, binding the test cluster and running queued tasks by hand. A scheduler delay of
 * one day keeps the background runner away from the queue, so a test queues a task through the API
 * and then calls runQueued itself. Before each test the highest task id is noted, and afterwards
 * any task above it still queued is deleted.
 */
package com.norravia;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.taskmanager.TaskRunner;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.ITaskService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Shared base of the API tests: one Spring context against the services that stubs/start-services.sh starts.
 * The task runner is slowed down so that tests run queued tasks themselves.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "task.scheduler.delay=86400000")
@AutoConfigureMockMvc
public abstract class ApiTestBase {

    /**
     * Directory shared with the start script, holding restful.key and the mail and SMS output; the
     * DSMS_RUN environment variable overrides the default.
     */
    protected static final String RUN_DIR = System.getenv().getOrDefault("DSMS_RUN", "/var/tmp/dsms");

    /**
     * Static, so one login serves every test class in the same JVM; if the login answer has no
     * authorization header it stays null and the next call logs in again.
     */
    private static String token;

    private long lastTaskId;

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected ITaskService taskService;

    @Autowired
    protected TaskRunner taskRunner;

    @BeforeEach
    void noteLastTask() {
        Task last = taskService.getOne(new LambdaQueryWrapper<Task>().orderByDesc(Task::getId).last("limit 1"));
        // An empty task table gives 0, so every task created during the test counts as new.
        lastTaskId = last == null ? 0 : last.getId();
    }

    /** A test that fails before running its queued tasks leaves none for the next run. */
    @AfterEach
    void removeQueuedTasks() {
        taskService.remove(new LambdaQueryWrapper<Task>().gt(Task::getId, lastTaskId)
                .eq(Task::getTaskStatus, TaskStatusEnum.QUEUE.getStatus()));
    }

    protected String token() throws Exception {
        if (token == null) {
            token = mockMvc.perform(MockMvcRequestBuilders.post("/api/login").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"username\":\"admin\",\"password\":\"admin123\"}"))
                    .andReturn().getResponse().getHeader("authorization");
        }
        return token;
    }

    protected JSONObject post(String path, Object body) throws Exception {
        // null becomes an empty JSON object, a String is sent unchanged, and any other object is
        // serialized with fastjson.
        String content = body == null ? "{}" : body instanceof String ? (String) body : JSON.toJSONString(body);
        // The answer is read as UTF-8 so that Chinese validation messages compare correctly in the
        // tests.
        String answer = mockMvc.perform(MockMvcRequestBuilders.post(path).header("authorization", token())
                        .contentType(MediaType.APPLICATION_JSON).content(content))
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(answer);
    }

    protected void bindCluster() throws Exception {
        String key = Files.readString(Path.of(RUN_DIR, "restful.key")).trim();
        JSONObject bound = post("/api/cluster/about", null).getJSONObject("data");
        // A binding with a different key means the cluster was rebuilt, so it is dropped and bound
        // again; a matching binding is kept, which lets every test call this freely.
        if (bound != null && !key.equals(bound.getString("authKey"))) {
            // the start script rebuilt the cluster with a new key
            post("/api/cluster/unbind", null);
            bound = null;
        }
        if (bound == null) {
            post("/api/cluster/bind", Map.of("clusterName", "dev", "clusterAddress", "127.0.0.1",
                    "clusterPort", 8003, "authKey", key));
        }
    }

    protected Task runQueued(String taskType) {
        // Picks the newest queued task of the given type; if none exists, null is handed to
        // runTask as is.
        Task task = taskService.getOne(new LambdaQueryWrapper<Task>().eq(Task::getTaskType, taskType)
                .eq(Task::getTaskStatus, TaskStatusEnum.QUEUE.getStatus()).orderByDesc(Task::getId).last("limit 1"));
        return taskRunner.runTask(task);
    }
}
