package com.norravia.dfsbroker;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.List;

/**
 * Runs the ceph/rbd command line tools against the cluster of stubs/start-services.sh (test set-up and checks).
 */
public final class CephCli {

    private CephCli() {
    }

    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(List.of(command)).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " exited " + process.exitValue() + ": " + out);
        }
        return out;
    }

    public static String ceph(String args) throws Exception {
        return run(("ceph " + args).split(" "));
    }

    /**
     * Test clean-up that runs whatever step failed: stops, purges and zaps every OSD the orchestrator made on host,
     * then removes the given CRUSH buckets (innermost first) and the host's own.
     */
    public static void removeOsds(String host, String... buckets) throws Exception {
        List<String> osds = ceph("osd ls").lines().toList();
        for (Object h : JSON.parseArray(ceph("orch device ls " + host + " --format json"))) {
            for (Object d : ((JSONObject) h).getJSONArray("devices")) {
                JSONObject device = (JSONObject) d;
                String id = device.getJSONArray("lvs").getJSONObject(0).getString("osd_id");
                if (osds.contains(id)) {
                    ceph("osd stop " + id);
                    ceph("osd purge-actual " + id + " --yes-i-really-mean-it");
                }
                ceph("orch device zap " + host + " " + device.getString("path") + " --force");
            }
        }
        for (String bucket : buckets) {
            ceph("osd crush remove " + bucket);
        }
        ceph("osd crush remove " + host);
    }
}
