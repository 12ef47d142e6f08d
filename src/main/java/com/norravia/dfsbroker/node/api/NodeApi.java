/*
 * Builds the Ceph commands for adding, stopping, purging and wiping OSDs, and for listing monitors
 * and each host's disks. Every method sends one command through RemoteCallUtil with the given
 * request. The command methods return the raw RemoteResponse, whose id lets callers wait for the
 * result later. The list methods parse their JSON replies.
 */
package com.norravia.dfsbroker.node.api;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;
import com.norravia.common.remotecall.model.RemoteRequest;
import com.norravia.common.remotecall.model.RemoteResponse;
import com.norravia.dfsbroker.node.model.Device;
import com.norravia.dfsbroker.node.model.dto.NodeDto;
import com.norravia.dfsbroker.node.model.remote.ResponseMon;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 节点与osd相关的ceph命令
 */
@Component
public class NodeApi {

    /**
     * orch daemon add osd HOST:PATH
     */
    public RemoteResponse addOsd(RemoteRequest req, String nodeName, String devicePath) throws Throwable {
        // svc_arg joins host and device, for example "node1:/dev/sdb".
        return RemoteCallUtil.execute(req, Map.of("prefix", "orch daemon add osd", "svc_arg", nodeName + ":" + devicePath));
    }

    public RemoteResponse stopOsd(RemoteRequest req, int osdId) throws Throwable {
        // ids takes names of the form "osd.N", so 3 becomes ["osd.3"].
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd stop", "ids", List.of("osd." + osdId)));
    }

    /**
     * osd purge 由mgr检查后以 osd purge-actual 交给mon执行；restful模块只向mon发命令，故直接发送 osd purge-actual
     */
    public RemoteResponse purgeOsd(RemoteRequest req, int osdId) throws Throwable {
        // yes_i_really_mean_it is the confirmation flag Ceph requires before it destroys OSD data.
        return RemoteCallUtil.execute(req, Map.of("prefix", "osd purge-actual", "id", osdId, "yes_i_really_mean_it", true));
    }

    /**
     * orch device zap HOST PATH --force
     */
    public RemoteResponse zapOsd(RemoteRequest req, String host, String path) throws Throwable {
        // force true wipes the device even when it still holds data.
        return RemoteCallUtil.execute(req, Map.of("prefix", "orch device zap", "hostname", host, "path", path, "force", true));
    }

    /**
     * restful GET /mon
     */
    public List<ResponseMon> getNodeList(RemoteRequest req) throws Throwable {
        // Reads the REST endpoint with GET and binds each monitor's name and address.
        return RemoteCallUtil.get(req, "/mon", new TypeReference<List<ResponseMon>>() {
        });
    }

    /**
     * orch device ls：各节点的磁盘及其上的osd（lvs[0].osd_id）
     */
    public List<NodeDto> listNodeDevices(RemoteRequest req) throws Throwable {
        // The reply is a JSON array with one entry per host, each holding its devices.
        JSONArray hosts = RemoteCallUtil.executeJson(req, Map.of("prefix", "orch device ls"), new TypeReference<JSONArray>() {
        });
        // Each host becomes a NodeDto named by "name", with one Device for each entry in
        // "devices", in order.
        return hosts.stream().map(JSONObject.class::cast).map(host -> new NodeDto(host.getString("name"),
                host.getJSONArray("devices").stream().map(JSONObject.class::cast).map(device -> {
                    JSONArray lvs = device.getJSONArray("lvs");
                    // A disk without logical volumes has no OSD, so osdId is null; otherwise only
                    // the first volume's osd_id is used.
                    Integer osdId = lvs == null || lvs.isEmpty() ? null : lvs.getJSONObject(0).getInteger("osd_id");
                    return new Device(device.getString("path"), osdId);
                }).collect(Collectors.toList()))).collect(Collectors.toList());
    }
}
