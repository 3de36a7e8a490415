/*
 * Holds the user ids tied to a process: one initiator, plus lists of assignees and of notified
 * people.
 */
package com.syvanix.oa.features.work.bean;

import java.util.List;

/**
 * 流程相关人员的工号：发起人、处理人与抄送人。
 */
public class ProcessRelativeMemberBean {
    private String initiator;
    private List<String> assignee;
    private List<String> notifyPeople;

    public String getInitiator() {
        return initiator;
    }

    public List<String> getAssignee() {
        return assignee;
    }

    public List<String> getNotifyPeople() {
        return notifyPeople;
    }
}
