package com.norravia.modules.mail.model;

import java.util.List;

import lombok.Data;

/**
 * 邮件信息，smtpUsername用于选取已加载的邮件账户
 */
@Data
public class MailMessage {

    /**
     * 发件账户的smtp用户名
     */
    private String smtpUsername;

    /**
     * 邮件标题
     */
    private String title;

    /**
     * 邮件内容
     */
    private String content;

    /**
     * 收件人
     */
    private List<String> tos;
}
