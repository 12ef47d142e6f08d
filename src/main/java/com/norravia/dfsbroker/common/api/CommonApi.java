package com.norravia.dfsbroker.common.api;

import org.springframework.stereotype.Component;

/**
 * 通用ceph命令
 */
@Component
public class CommonApi {
}
