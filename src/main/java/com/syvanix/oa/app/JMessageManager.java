/*
 * Process-wide static state that the messaging screens and H5 pages read and write directly: the
 * page host, unread and to-do counters, message and contact lists, the current video meeting, and
 * the pinned-conversation count. Nothing here synchronizes access or resets the values, so each
 * field keeps whatever was last written until a caller changes it.
 */
package com.syvanix.oa.app;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块与 H5 页面共用的状态。
 */
public class JMessageManager {
    /** H5 页面的主机地址，以 "/" 结尾；启动时与服务配置保存时由 MApplication 设置 */
    public static String BASE_URL = "";
    /** 未读消息数 */
    public static int UNREAD_MESSAGE_COUNT = 0;
    /** 待办流程数 */
    public static int PROCESS_TODO_COUNT = 0;
    /** 底部菜单“工作”的菜单 id */
    public static int workMenuId;

    /** 待转发的消息 */
    public static List<Message> forwardMsg = new ArrayList<>();
    /**
     * Like forwardMsg, these lists are public and not final, so callers can either change their
     * contents or replace them outright.
     */
    public static List<UserInfo> mFriendInfoList = new ArrayList<>();
    public static List<GroupInfo> mGroupInfoList = new ArrayList<>();
    public static List<UserInfo> mSearchAtMember = new ArrayList<>();

    /** 当前视频会议 */
    public static String roomId;
    public static String appointMeetIndex;
    public static int appointMeetWsport;
    public static String appointMeetServerUrl;
    public static int appointMeetHttpPort;
    public static Message videoMessage;
    public static Conversation videoConversation;
    public static boolean isMeetingOpen;

    /** 会话列表中置顶会话的个数 */
    private static int cancelTopSize;

    /**
     * Only setter for isMeetingOpen shown, but the field is public, so writes can also bypass it.
     */
    public static void setIsOpen(boolean isOpen) {
        isMeetingOpen = isOpen;
    }

    public static int getCancelTopSize() {
        return cancelTopSize;
    }

    /**
     * Stored as given, with no range check.
     */
    public static void setCancelTopSize(int size) {
        cancelTopSize = size;
    }
}
