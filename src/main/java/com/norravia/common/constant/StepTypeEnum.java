/*
 * Names the steps that tasks are built from, each with a snake_case key and a display name. The
 * OSD steps cover creating, moving, stopping, purging and wiping a disk. The other steps cover
 * storage directories and pool deletion.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务步骤类型
 */
@Getter
@AllArgsConstructor
public enum StepTypeEnum {
    CREATE_OSD("create_osd", "创建OSD"),
    MOVE_OSD_TO_DEFAULT("move_osd_to_default", "移动OSD到默认节点"),
    STOP_OSD("stop_osd", "停止OSD"),
    PURGE_OSD("purge_osd", "清除OSD"),
    ZAP_OSD("zap_osd", "擦除磁盘"),
    CREATE_STORAGE_DIR("create_storage_dir", "创建存储目录"),
    AUTH_STORAGE_DIR("auth_storage_dir", "授权存储目录"),
    DEAUTH_STORAGE_DIR("deauth_storage_dir", "取消授权存储目录"),
    DELETE_STORAGE_DIR("delete_storage_dir", "删除存储目录"),
    RETURN_OSD_TO_NODE("return_osd_to_node", "归还OSD到节点"),
    DELETE_POOL("delete_pool", "删除存储池"),
    DELETE_RULE("delete_rule", "删除规则"),
    DELETE_POOL_BUCKET("delete_pool_bucket", "删除存储池bucket"),
    DELETE_ECPROFILE("delete_ecprofile", "删除纠删码配置");

    private final String type;
    private final String name;
}
