/*
 * Turns a tap on a JMessage notification into opening ChatActivity for that conversation. Each
 * instance registers itself with JMessageClient when it is built, and then gets
 * NotificationClickEvent calls in onEvent. onEvent works out whether the message is single or
 * group, looks up the conversation, and fills the intent with the target and title.
 */
package com.syvanix.oa.features.im.receiver

import android.content.Context
import android.content.Intent

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.NotificationClickEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.GroupInfo
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo

import com.syvanix.oa.features.im.activity.ChatActivity

class NotificationClickEventReceiver(private val mContext: Context) {
    init {
        JMessageClient.registerEventReceiver(this)
    }

    fun onEvent(notificationClickEvent: NotificationClickEvent?) {
        if (notificationClickEvent == null) return
        val message: Message? = notificationClickEvent.message
        if (message == null) {
            return
        }
        var conversation: Conversation
        val targetID: String? = message.getTargetID()
        val fromAppKey: String? = message.fromAppKey
        val conversationType: ConversationType = message.targetType
        val intent = Intent(mContext, ChatActivity::class.java)
        // For a single chat, the conversation is found by target ID plus app key, and the user
        // name is passed on. For any other type, the target ID is parsed as a Long group ID, which
        // throws if it is null or not numeric.
        if (conversationType === ConversationType.single) {
            conversation = JMessageClient.getSingleConversation(targetID, fromAppKey)
            intent.putExtra("isSingle", true)
            intent.putExtra("userName", (conversation.targetInfo as UserInfo).userName)
        } else {
            conversation = JMessageClient.getGroupConversation(java.lang.Long.parseLong(targetID))
            intent.putExtra("isSingle", false)
            intent.putExtra("groupId", (conversation.targetInfo as GroupInfo).groupID)
        }
        intent.putExtra("title", conversation.title)
        // NEW_TASK is needed to start an activity from a context that may not be an Activity.
        // CLEAR_TOP removes activities above an existing ChatActivity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }
}
