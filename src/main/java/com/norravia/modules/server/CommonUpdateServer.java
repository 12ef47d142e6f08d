/*
 * Websocket endpoint at /websocket/{sid} that keeps each open connection in a static map keyed by
 * sid, so other code can look up a page and call sendMessage. Opening a connection registers it
 * and closing removes it by sid; errors are only logged.
 */
package com.norravia.modules.server;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 推送任务和告警变化到前端页面的websocket
 */
@Component
@ServerEndpoint("/websocket/{sid}")
public class CommonUpdateServer {

    private static final Logger log = LoggerFactory.getLogger(CommonUpdateServer.class);

    /**
     * 已连接的页面，key为页面的sid
     */
    public static final Map<String, CommonUpdateServer> commonUpdateServers = new ConcurrentHashMap<>();

    private Session session;

    @OnOpen
    public void onOpen(Session session, @PathParam("sid") String sid) {
        this.session = session;
        // A second connection with the same sid replaces the earlier entry.
        commonUpdateServers.put(sid, this);
    }

    @OnClose
    public void onClose(@PathParam("sid") String sid) {
        commonUpdateServers.remove(sid);
    }

    @OnError
    public void onError(Session session, Throwable error) {
        log.warn("websocket error:{}", error.getMessage());
    }

    public void sendMessage(String message) {
        try {
            // The basic remote endpoint may not send concurrently, so sends on one session are
            // serialized. An IOException is logged and not rethrown.
            synchronized (session) {
                session.getBasicRemote().sendText(message);
            }
        } catch (IOException e) {
            log.warn("websocket send message error:{}", e.getMessage());
        }
    }
}
