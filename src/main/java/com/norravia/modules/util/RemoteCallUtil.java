/*
 * Talks to the ceph mgr restful module of the bound cluster. generateRemoteRequest turns the
 * cluster row into host, port, user and key. execute posts a command and returns a pending
 * request, waitResult polls it until it leaves pending, and executeJson combines both and parses
 * the first result's output. All HTTP goes through send, which adds basic auth and a 30-second
 * timeout and turns any non-2xx status into CLUSTER_CONNECT_ERROR. The static fields are filled
 * only when Spring injects the component.
 */
package com.norravia.modules.util;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.constant.RemoteResponseStatusEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.remotecall.model.FailedDetail;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.dfsbroker.cluster.model.Cluster;
import com.norravia.modules.cluster.mapper.ClusterMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * ceph mgr restful模块的调用工具（https + basic auth，接受模块的自签名证书）
 */
@Component
public class RemoteCallUtil {

    private static ClusterMapper clusterMapper;

    /**
     * restful模块的用户名（key的所属用户）
     */
    private static String username = "admin";

    /**
     * Spring calls init on the bean and copies the mapper and the configured user into static
     * fields; before that clusterMapper is null and username keeps its default.
     */
    @Autowired
    public void init(ClusterMapper mapper, @Value("${ceph.restful.username:admin}") String user) {
        clusterMapper = mapper;
        username = user;
    }

    /**
     * 由当前绑定的集群生成请求信息，未绑定集群时抛出 CLUSTER_NOT_BIND
     */
    public static RemoteRequest generateRemoteRequest() {
        // Only the first row of the whole cluster table is used, so with several rows the one
        // chosen depends on the database's row order; an empty table throws CLUSTER_NOT_BIND.
        Cluster cluster = clusterMapper.selectList(null).stream().findFirst()
                .orElseThrow(() -> new DsmsEngineException(ResultCode.CLUSTER_NOT_BIND));
        return new RemoteRequest(cluster.getClusterAddress(), cluster.getClusterPort(), username, cluster.getAuthKey());
    }

    /**
     * 提交命令，返回请求id与状态（pending）
     */
    public static RemoteResponse execute(RemoteRequest req, Map<String, Object> command) {
        return JSON.parseObject(send(req, HttpRequest.post(url(req, "/request")).body(JSON.toJSONString(command))),
                RemoteResponse.class);
    }

    /**
     * 根据请求id查询命令的执行结果
     */
    public static RemoteResponse getResult(RemoteRequest req, String id) {
        return get(req, "/request/" + id, RemoteResponse.class);
    }

    /**
     * 提交命令并等待其结束
     */
    public static RemoteResponse executeAndWait(RemoteRequest req, Map<String, Object> command) throws InterruptedException {
        return waitResult(req, execute(req, command));
    }

    /**
     * 等待命令结束（状态不再是pending）
     */
    public static RemoteResponse waitResult(RemoteRequest req, RemoteResponse response) throws InterruptedException {
        // Polls every 200 ms with no cap on attempts; each getResult is bounded by the 30-second
        // HTTP timeout, and an interrupt ends the wait with InterruptedException.
        while (Objects.equals(response.getState(), RemoteResponseStatusEnum.PENDING.getMessage())) {
            Thread.sleep(200);
            response = getResult(req, response.getId());
        }
        return response;
    }

    /**
     * 以json格式执行命令，并把第一个完成结果的outb解析为给定类型；命令失败时抛出其输出
     */
    public static <T> T executeJson(RemoteRequest req, Map<String, Object> command, TypeReference<T> type) throws InterruptedException {
        // Copies the command so that adding format=json never writes to the caller's map, which
        // may be immutable, as Map.of maps are.
        Map<String, Object> jsonCommand = new HashMap<>(command);
        jsonCommand.put("format", "json");
        RemoteResponse response = executeAndWait(req, jsonCommand);
        // Any final state other than success counts as failure, and the first failed entry's
        // command and outs text form the exception message.
        if (!Objects.equals(response.getState(), RemoteResponseStatusEnum.SUCCESS.getMessage())) {
            FailedDetail failed = response.getFailed().get(0);
            throw DsmsEngineException.exceptionWithMessage(failed.getCommand() + ": " + failed.getOuts(), ResultCode.SYSTEM_ERROR);
        }
        // Only the first finished entry is parsed; its outb holds JSON text because format was
        // forced to json above.
        return JSON.parseObject(response.getFinished().get(0).getOutb(), type);
    }

    public static <T> T get(RemoteRequest req, String path, TypeReference<T> type) {
        return JSON.parseObject(send(req, HttpRequest.get(url(req, path))), type);
    }

    public static <T> T get(RemoteRequest req, String path, Class<T> type) {
        return JSON.parseObject(send(req, HttpRequest.get(url(req, path))), type);
    }

    private static String url(RemoteRequest req, String path) {
        return "https://" + req.getHost() + ":" + req.getPort() + path;
    }

    /**
     * hutool 的 https 连接默认信任任意证书和主机名（restful模块使用自签名证书）
     */
    private static String send(RemoteRequest req, HttpRequest request) {
        // try-with-resources closes the response even when the status check below throws.
        try (HttpResponse response = request.basicAuth(req.getUsername(), req.getAuthKey()).timeout(30000).execute()) {
            String body = response.body();
            if (!response.isOk()) {
                // The body is appended only when it has text, so an empty error body gives a
                // message such as "restful api 401: ".
                throw DsmsEngineException.exceptionWithMessage("restful api " + response.getStatus() + ": "
                        + (StringUtils.hasText(body) ? body : ""), ResultCode.CLUSTER_CONNECT_ERROR);
            }
            return body;
        }
    }
}
