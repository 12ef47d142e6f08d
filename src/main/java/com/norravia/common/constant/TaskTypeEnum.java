/*
 * Task kinds whose type string is the bean name that TaskContext looks up, so renaming a type
 * means renaming the matching strategy bean.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务类型，type为执行该任务的策略bean名称
 */
@Getter
@AllArgsConstructor
public enum TaskTypeEnum {
    ADD_OSD("add_osd", "添加OSD"),
    REMOVE_OSD("remove_osd", "移除OSD"),
    CREATE_RBD("create_rbd", "创建存储卷"),
    DELETE_POOL("delete_pool", "删除存储池"),
    CREATE_STORAGE_DIR("create_storage_dir", "创建存储目录"),
    DELETE_STORAGE_DIR("delete_storage_dir", "删除存储目录");

    private final String type;
    private final String name;
}
