package com.norravia.dfsbroker;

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
        process.waitFor();
        return out;
    }

    public static String ceph(String args) throws Exception {
        return run(("ceph " + args).split(" "));
    }
}
