CREATE TABLE IF NOT EXISTS cluster (
    id INT AUTO_INCREMENT PRIMARY KEY,
    cluster_name VARCHAR(32) NOT NULL,
    cluster_address VARCHAR(32) NOT NULL,
    cluster_port INT NOT NULL,
    auth_key VARCHAR(64) NOT NULL,
    bind_time DATETIME
);

CREATE TABLE IF NOT EXISTS task (
    id INT AUTO_INCREMENT PRIMARY KEY,
    task_name VARCHAR(64),
    task_type VARCHAR(32),
    task_status INT,
    task_message VARCHAR(255),
    task_param TEXT,
    task_error_message TEXT,
    task_start_time DATETIME,
    task_end_time DATETIME
);

CREATE TABLE IF NOT EXISTS step (
    id INT AUTO_INCREMENT PRIMARY KEY,
    task_id INT,
    step_name VARCHAR(64),
    step_type VARCHAR(32),
    step_message VARCHAR(255),
    step_status INT,
    step_param TEXT,
    success_message TEXT,
    step_error_message TEXT,
    step_end_time DATETIME
);

CREATE TABLE IF NOT EXISTS sm_user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(32) NOT NULL UNIQUE,
    password VARCHAR(100) NOT NULL,
    last_login_date DATETIME,
    last_login_ip VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sm_role (
    id INT AUTO_INCREMENT PRIMARY KEY,
    role_name VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS sm_menu (
    id INT AUTO_INCREMENT PRIMARY KEY,
    menu_name VARCHAR(32),
    menu_path VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS alert_rule (
    id INT AUTO_INCREMENT PRIMARY KEY,
    rule_metric VARCHAR(32) NOT NULL,
    rule_promql TEXT NOT NULL,
    rule_compare_type INT,
    rule_threshold VARCHAR(32),
    rule_threshold_init VARCHAR(32),
    rule_times INT,
    rule_times_init INT,
    rule_module VARCHAR(32),
    rule_level INT,
    rule_level_init INT,
    last_check_time DATETIME
);

CREATE TABLE IF NOT EXISTS alert_message (
    id INT AUTO_INCREMENT PRIMARY KEY,
    rule_id INT,
    module VARCHAR(32),
    level INT,
    content TEXT,
    times INT,
    status INT,
    sms_status INT,
    email_status INT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS alert_apprise (
    id INT AUTO_INCREMENT PRIMARY KEY,
    type INT,
    smtp_host VARCHAR(32),
    smtp_port INT,
    smtp_username VARCHAR(32),
    smtp_password VARCHAR(32),
    smtp_ssl INT,
    email_from VARCHAR(32),
    sms_provider VARCHAR(16),
    sms_provider_host VARCHAR(32),
    sms_region VARCHAR(16),
    sms_access_id VARCHAR(64),
    sms_access_secret VARCHAR(64),
    sms_app_id VARCHAR(32),
    sms_sign_name VARCHAR(16),
    sms_template_code VARCHAR(16),
    status INT
);

CREATE TABLE IF NOT EXISTS alert_contact (
    id INT AUTO_INCREMENT PRIMARY KEY,
    contact_type INT,
    contact_name VARCHAR(32),
    contact_account VARCHAR(32)
);

-- the administrator, password admin123 (BCrypt)
INSERT IGNORE INTO sm_user (id, username, password) VALUES (1, 'admin', '$2a$10$5gN2VPCXBVfc3qo4HsnjheTewNp3ha.5ZVf4EirAia4HinGTWFKxq');
