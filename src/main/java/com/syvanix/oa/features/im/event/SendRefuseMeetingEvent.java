package com.syvanix.oa.features.im.event;

/**
 * 发送拒绝会议信息
 */
public class SendRefuseMeetingEvent {
}
