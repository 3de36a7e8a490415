package com.ralvelor.im.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.GroupInfo
import cn.jpush.im.android.api.model.UserInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.base.utils.TimeUtils
import com.ralvelor.im.utils.MessageDraftUtils
import com.ralvelor.im.view.AvatarImageView
import com.ralvelor.oa.R

import ralvelor.com.unicdesign.app.AppExecutor

class ConversationAdapter(layoutResource:Int, dataList:MutableList<Conversation>)
    :BaseQuickAdapter<Conversation, BaseViewHolder>(layoutResource, dataList){
    override fun convert(helper: BaseViewHolder, item: Conversation) {
        helper.setText(R.id.title, item.title)
        val msg = item.latestMessage
        var msgText = ""
        if (msg != null) {
            // The preview comes from the latest message. Text and prompt messages show their own
            // text, and every other kind shows a bracketed tag.
            msgText = when (msg.contentType) {
                ContentType.text -> (msg.content as TextContent).text
                ContentType.image -> "[图片]"
                ContentType.voice -> "[语音]"
                ContentType.location -> "[位置]"
                ContentType.video -> "[视频]"
                ContentType.eventNotification -> "[通知]"
                ContentType.custom -> "[自定义]"
                ContentType.file -> "[文件]"
                ContentType.prompt -> (msg.content as PromptContent).promptText
                null -> ""
                else -> ""
            }
            helper.setText(R.id.lastMsg, msgText)
            helper.setText(R.id.date, TimeUtils.convertTimeToFormat(msg.createTime))
        }
        helper.setText(R.id.title, item.title)
        if (item.unReadMsgCnt > 0) {
            if (item.type == ConversationType.group) {
                // Only the unread messages are scanned, newest first. Within each message, @me is
                // checked before @all, and the first hit prefixes the preview and stops the scan.
                val messageList = item.getMessagesFromNewest(0, item.unReadMsgCnt)
                loop@ for (message in messageList) {
                    if (message.isAtMe) {
                        msgText = "[有人@我] $msgText"
                        val msgSpan = SpannableStringBuilder(msgText)
                        // The range 0..6 covers exactly the six characters of "[有人@我]".
                        msgSpan.setSpan(ForegroundColorSpan(Color.RED), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.lastMsg, msgSpan)
                        break@loop
                    }
                    if (message.isAtAll) {
                        msgText = "[@所有人] $msgText"
                        val msgSpan = SpannableStringBuilder(msgText)
                        // The range 0..6 covers exactly the six characters of "[@所有人]".
                        msgSpan.setSpan(ForegroundColorSpan(Color.RED), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.lastMsg, msgSpan)
                        break@loop
                    }
                }
            }
            // Unread rows show the count and offer "mark read". Read rows hide the count and offer
            // "mark unread" in a different color.
            helper.setText(R.id.unReadCount, item.unReadMsgCnt.toString())
            helper.setText(R.id.menu1,"标记已读")
            helper.setVisible(R.id.unReadCount,true)
            helper.setBackgroundColor(R.id.menu1, Color.parseColor("#ffaf71"))
        } else {
            helper.setVisible(R.id.unReadCount,false)
            helper.setText(R.id.menu1,"标记未读")
            helper.setBackgroundColor(R.id.menu1, Color.parseColor("#00BFA5"))
        }
        val avatarIv = helper.getView<AvatarImageView>(R.id.avatar)
        // Single chats fall back to a text avatar made of the title's last two characters when
        // there is no avatar or it fails to load.
        if (item.type == ConversationType.single) {
            val userInfo = item.targetInfo as UserInfo
            if (TextUtils.isEmpty(userInfo.avatar)) {
                avatarIv.setTextAndColor(item.title.takeLast(2),mContext.resources.getColor(R.color.white))
            } else {
                userInfo.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                    override fun gotResult(status: Int, desc: String, bitmap: Bitmap) {
                        if (status == 0) {
                            avatarIv.setImageBitmap(bitmap)
                        } else {
                            avatarIv.setTextAndColor(item.title.takeLast(2),mContext.resources.getColor(R.color.white))
                        }
                    }
                })
            }
        } else {
            // Every non-single type is cast as a group. A group falls back to the default group
            // icon.
            val groupInfo = item.targetInfo as GroupInfo
            if (TextUtils.isEmpty(groupInfo.avatar)) {
                avatarIv.setImageResource(R.mipmap.jmui_ic_msg_group)
            } else {
                groupInfo.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                    override fun gotResult(status: Int, desc: String, bitmap: Bitmap) {
                        if (status == 0) {
                            avatarIv.setImageBitmap(bitmap)
                        } else {
                            avatarIv.setImageResource(R.mipmap.jmui_ic_msg_group)
                        }
                    }
                })
            }
        }
        // Taps on the content and both menu items are reported through the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.content)
        helper.addOnClickListener(R.id.menu1)
        helper.addOnClickListener(R.id.menu2)
        // The draft is read off the UI thread, and the view change is posted back to the UI thread
        // because Android views may only be touched there.
        AppExecutor.runOtherTask(object :Runnable{
            override fun run() {
                val draft = MessageDraftUtils.getDraft(item.id)
                if (draft != null){
                    AppExecutor.runUITask(object :Runnable{
                        override fun run() {
                            var msgSpan = SpannableStringBuilder("[草稿] ${draft.content}")
                            // The range 0..4 colors the four-character "[草稿]" prefix. This update
                            // lands after the preview above, so a draft replaces both the last
                            // message and any @ prefix.
                            msgSpan.setSpan(ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            helper.setText(R.id.lastMsg,msgSpan)
                        }

                    })
                }
            }

        })
    }

}
