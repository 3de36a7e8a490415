/*
 * Carries a mail's subject and body, plus the recipient addresses that are set when sending.
 */
package com.syvanix.oa.features.work.bean;

import java.util.List;

/**
 * 流程邮件：服务端按流程生成的主题与正文；发送时带上收件人地址。
 */
public class ProcessMailContentBean {
    private String title;
    private String content;
    /**
     * Plain addresses without names; the write screen fills it only with addresses that passed the
     * email check.
     */
    private List<String> to;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }
}
