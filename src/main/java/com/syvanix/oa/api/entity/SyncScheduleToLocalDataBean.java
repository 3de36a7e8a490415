package com.syvanix.oa.api.entity;

/**
 * 页面同步到本地的一条日程。
 */
public class SyncScheduleToLocalDataBean {
}
