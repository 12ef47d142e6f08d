/*
 * Response codes and messages carried in Result bodies. The first block mirrors HTTP statuses. The
 * later blocks group business errors by thousands: 2xxx cluster, 3xxx node, 4xxx pool and volume,
 * 5xxx storage directory, 6xxx alerting.
 */
package com.norravia.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 接口返回码
 */
@Getter
@AllArgsConstructor
public enum ResultCode {
    /**
     * The codes 200 to 500 follow their HTTP status meanings; 1001 is the login failure code.
     */
    SUCCESS(200, "操作成功"),
    PARAM_ERROR(400, "参数错误"),
    UNAUTHORIZED(401, "未登录或登录已过期"),
    SYSTEM_ERROR(500, "系统错误"),
    LOGIN_FAIL(1001, "用户名或密码错误"),

    CLUSTER_NOT_BIND(2001, "未绑定集群"),
    CLUSTER_ALREADY_BIND(2002, "已绑定集群"),
    CLUSTER_CONNECT_ERROR(2003, "集群连接失败"),
    MON_GETCLUSTERSTATUS_ERROR(2004, "获取集群状态失败"),

    NODE_LISTNODE_ERROR(3001, "获取节点列表失败"),
    NODE_MOVE_OSD_TO_DEFAULT_ERROR(3002, "移动OSD到默认节点失败"),
    NODE_OSD_NOT_EXIST(3003, "OSD不存在"),
    NODE_ADD_OSD_TASK_EXIST(3004, "添加OSD任务已存在"),
    NODE_REMOVE_OSD_TASK_EXIST(3005, "移除OSD任务已存在"),

    POOL_NOT_EXIST(4001, "存储池不存在"),
    POOL_DELETE_ERROR(4002, "删除存储池失败"),
    POOL_DELETE_TASK_EXIST(4003, "删除存储池任务已存在"),
    /**
     * Volume creation shares the 4xxx block and uses the 41xx range.
     */
    RBD_CREATE_TASK_EXIST(4101, "创建存储卷任务已存在"),

    STORAGE_DIR_LIST_ERROR(5001, "获取存储目录列表失败"),
    STORAGE_DIR_ALREADY_EXIST(5002, "存储目录已存在"),
    STORAGE_DIR_CREATE_TASK_EXIST(5003, "创建存储目录任务已存在"),
    STORAGE_DIR_CREATE_TASK_ERROR(5004, "创建存储目录任务失败"),
    STORAGE_DIR_REMOVE_TASK_EXIST(5005, "删除存储目录任务已存在"),
    STORAGE_DIR_REMOVE_TASK_ERROR(5006, "删除存储目录任务失败"),

    /**
     * Within alerting, 60xx covers rules and messages, 61xx notification, 62xx email settings and
     * 63xx SMS settings.
     */
    ALERT_RULE_FIELD_ERROR(6001, "告警规则参数错误"),
    ALERT_MESSAGE_NOT_EXIST(6002, "告警消息不存在"),
    ALERT_APPRISE_PARAM_ERROR(6101, "告警通知参数错误"),
    ALERT_APPRISE_EMAIL_TEST_ERROR(6102, "测试邮件发送失败"),
    ALERT_APPRISE_SMS_TEST_ERROR(6103, "测试短信发送失败"),
    ALERT_APPRISE_TYPE_ERROR(6104, "告警通知类型错误"),
    EMAIL_HOST_EMPTY(6201, "smtp服务器地址不能为空"),
    EMAIL_PORT_EMPTY(6202, "smtp服务器端口不能为空"),
    EMAIL_USERNAME_EMPTY(6203, "smtp用户名不能为空"),
    EMAIL_PASSWORD_EMPTY(6204, "smtp密码不能为空"),
    EMAIL_SENDER_EMPTY(6205, "发送人邮箱不能为空"),
    SMS_PROVIDER_EMPTY(6301, "短信服务商不能为空"),
    SMS_PROVIDER_HOST_EMPTY(6302, "短信服务域名不能为空"),
    SMS_ACCESS_ID_EMPTY(6303, "短信平台访问密钥id不能为空"),
    SMS_ACCESS_SECRET_EMPTY(6304, "短信平台访问密钥key不能为空"),
    SMS_TEMPLATE_CODE_EMPTY(6305, "短信模板code不能为空"),
    SMS_SIGN_EMPTY(6306, "短信签名不能为空"),
    SMS_REGION_EMPTY(6307, "短信所在地域不能为空"),
    SMS_APP_ID_EMPTY(6308, "短信平台应用id不能为空");

    /**
     * A primitive int, copied straight into Result.code.
     */
    private final int code;
    private final String message;
}
