/*
 * Runs one chat conversation, single or group as the intent extras choose, over a JMessage
 * Conversation. It lists the conversation's stored messages and sends text, emotion, photo, video
 * and location content. Incoming messages that belong to this conversation are appended. The
 * extras are read again in onResume and in the event handlers, so they stay the source of truth
 * for which chat this is. The conversation is entered in onResume and left in onPause, where the
 * input is also saved as a draft. Tapping an image or location message opens a viewer or a map
 * screen.
 */
package com.ralvelor.im.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VideoContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.im.adapter.EmotionGridViewAdapter
import com.ralvelor.im.adapter.EmotionPagerAdapter
import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.im.commom.ext.onClick
import com.ralvelor.im.event.MessageDraftChangeEvent
import com.ralvelor.im.utils.EmotionUtils
import com.ralvelor.im.utils.MessageDraftUtils
import com.ralvelor.im.view.AvatarImageView
import com.ralvelor.oa.R

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * 签到应用的聊天（extras isSingle、userName、targetAppKey、title、groupId）：文字与表情、拍照、位置；
 * 点击图片看大图，点击位置看地图。离开时未发送的文字存为草稿。
 */
class ChatActivity : BaseActivity() {
    private lateinit var mConv: Conversation
    private lateinit var mAdapter: BaseQuickAdapter<Message, BaseViewHolder>
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mInput: EditText

    override fun getContentLayout() = R.layout.im_activity_sign_chat

    override fun initView(savedInstanceState: Bundle?) {
        // isSingle defaults to true, so an intent without it opens a single chat keyed by userName
        // and targetAppKey. A group chat with no groupId extra falls back to id 0.
        mConv = if (intent.getBooleanExtra("isSingle", true)) {
            Conversation.createSingleConversation(intent.getStringExtra("userName"), intent.getStringExtra("targetAppKey"))
        } else {
            Conversation.createGroupConversation(intent.getLongExtra("groupId", 0))
        }
        // An explicit title extra wins; otherwise the conversation's own title is shown.
        findViewById<TextView>(R.id.im_sign_title).text = intent.getStringExtra("title") ?: mConv.title
        mInput = findViewById(R.id.im_sign_input)
        mRecyclerView = findViewById(R.id.im_sign_messages)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts from the conversation's full stored message list. Sent and received
        // messages are then appended with addData.
        mAdapter = object : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.im_item_sign_message, mConv.allMessage) {
            override fun convert(helper: BaseViewHolder, item: Message) = bindMessage(helper, item)
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
        // Child clicks come from the text and image views registered in bindMessage, so tapping
        // either bubble passes that row's message to openMessage.
        mAdapter.setOnItemChildClickListener { adapter, _, position -> openMessage(adapter.data[position] as Message) }
        // Opens at the newest message, which is last in the list.
        mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
        // Restores the draft that onPause saved for this conversation id, or leaves the field
        // empty when there is none.
        mInput.setText(MessageDraftUtils.getDraft(mConv.id)?.content ?: "")
        initEmotion()
    }

    private fun initEmotion() {
        // Emotion names are the keys of the static map. They fill a single grid page of 8 columns,
        // each cell an eighth of the screen width.
        val names = ArrayList(EmotionUtils.EMOTION_STATIC_MAP.keys)
        val width = resources.displayMetrics.widthPixels / 8
        val grid = GridView(this)
        grid.numColumns = 8
        grid.adapter = EmotionGridViewAdapter(this, names, width)
        grid.setOnItemClickListener { _, _, position, _ ->
            if (position == names.size) {
                val start = mInput.selectionStart
                if (start > 0) mInput.text.delete(start - 1, start)
            } else {
                // Inserts the emotion's name text at the cursor. max with 0 turns a selection
                // start of -1 (no cursor) into the start of the text.
                mInput.text.insert(Math.max(mInput.selectionStart, 0), names[position])
            }
        }
        findViewById<ViewPager>(R.id.im_sign_emotion_pager).adapter = EmotionPagerAdapter(listOf(grid))
    }

    override fun initEvent() {
        findViewById<View>(R.id.im_sign_back).onClick { finish() }
        val send = findViewById<Button>(R.id.im_sign_send)
        send.onClick {
            val text = mInput.text.toString()
            // Blank input is not sent. Clearing the field after a send also disables the button
            // through the watcher below.
            if (text.isNotBlank()) {
                sendContent(TextContent(text))
                mInput.setText("")
            }
        }
        mInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                send.isEnabled = !s.isNullOrBlank()
            }
        })
        // Sets the starting state by hand, because the draft text was restored in initView before
        // this watcher was attached.
        send.isEnabled = mInput.text.isNotBlank()
        val pager = findViewById<View>(R.id.im_sign_emotion_pager)
        val more = findViewById<View>(R.id.im_sign_more_panel)
        findViewById<ImageView>(R.id.im_sign_emotion).onClick {
            // The emotion pager and the more panel exclude each other: toggling one always hides
            // the other.
            pager.visibility = if (pager.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            more.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.im_sign_more).onClick {
            more.visibility = if (more.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            pager.visibility = View.GONE
        }
        findViewById<View>(R.id.im_sign_camera).onClick {
            // The camera and location screens answer in onActivityResult under REQUEST_CAMERA and
            // REQUEST_LOCATION.
            startActivityForResult(Intent(this, CameraActivity::class.java), REQUEST_CAMERA)
        }
        findViewById<View>(R.id.im_sign_location).onClick {
            startActivityForResult(Intent(this, SendLocationActivity::class.java), REQUEST_LOCATION)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registers for IM events, which arrive in the onEventMainThread overloads below;
        // onDestroy unregisters.
        JMessageClient.registerEventReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        // Tells the IM client which conversation is open, by user name or group id, and clears its
        // unread count on each resume. onPause leaves it again.
        if (mConv.type == ConversationType.single) {
            JMessageClient.enterSingleConversation(intent.getStringExtra("userName"))
        } else {
            JMessageClient.enterGroupConversation(intent.getLongExtra("groupId", 0))
        }
        mConv.resetUnreadCount()
    }

    override fun onPause() {
        super.onPause()
        JMessageClient.exitConversation()
        // Saves the input as the draft on every pause, even when it is empty. The event then tells
        // MessageDraftChangeEvent subscribers which conversation id changed.
        MessageDraftUtils.saveDraft(mConv.id, mInput.text.toString())
        EventBus.getDefault().post(MessageDraftChangeEvent(mConv.id))
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }

    private fun sendContent(content: MessageContent) {
        // The message is added to the list straight after sendMessage, before the send completes.
        // The callback only shows a toast for a non-zero status and redraws the list, so a failed
        // message stays visible.
        val msg = mConv.createSendMessage(content)
        msg.setOnSendCompleteCallback(object : cn.jpush.im.api.BasicCallback() {
            override fun gotResult(status: Int, desc: String?) {
                if (status != 0) {
                    Toast.makeText(this@ChatActivity, "发送失败 $desc", Toast.LENGTH_SHORT).show()
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        JMessageClient.sendMessage(msg)
        mAdapter.addData(msg)
        mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
    }

    private fun bindMessage(helper: BaseViewHolder, item: Message) {
        // Each row holds a left and a right layout. Outgoing messages show the right one and
        // incoming the left, with the sender's last two display-name characters on the avatar.
        val send = item.direct == MessageDirect.send
        helper.setGone(R.id.im_sign_left, !send)
        helper.setGone(R.id.im_sign_right, send)
        val avatar = helper.getView<AvatarImageView>(if (send) R.id.im_sign_right_avatar else R.id.im_sign_left_avatar)
        avatar.setTextAndColor(item.fromUser.displayName.takeLast(2), resources.getColor(R.color.white))
        val textId = if (send) R.id.im_sign_right_text else R.id.im_sign_left_text
        val imageId = if (send) R.id.im_sign_right_image else R.id.im_sign_left_image
        val content = item.content
        // text is null only for images, and that choice selects the image view. Every other type
        // is shown as text: for example, a video shows the label [视频], and unknown types show a
        // placeholder.
        val text = when (item.contentType) {
            ContentType.text -> (content as TextContent).text
            ContentType.location -> "[位置] " + (content as LocationContent).address
            ContentType.prompt -> (content as PromptContent).promptText
            ContentType.video -> "[视频]"
            ContentType.image -> null
            else -> "[暂不支持的消息]"
        }
        helper.setText(textId, text)
        helper.setGone(textId, text != null)
        helper.setGone(imageId, text == null)
        if (text == null) {
            val image = content as ImageContent
            // Shows the local thumbnail when there is one, otherwise the local original.
            helper.getView<ImageView>(imageId).setImageURI(Uri.fromFile(File(image.localThumbnailPath ?: image.localPath)))
        }
        // Both views are registered for child clicks, which the listener set in initView handles.
        helper.addOnClickListener(textId)
        helper.addOnClickListener(imageId)
    }

    /**
     * 图片看大图（先下载原图），位置看地图
     */
    private fun openMessage(msg: Message) {
        // An image whose local original exists opens at once. Otherwise the original is downloaded
        // first, and the viewer opens only when the download status is 0. Types other than image
        // and location do nothing.
        when (msg.contentType) {
            ContentType.image -> {
                val image = msg.content as ImageContent
                val path = image.localPath
                if (path != null && File(path).exists()) {
                    startActivity(Intent(this, FullImageActivity::class.java).putExtra("file", File(path)))
                } else {
                    image.downloadOriginImage(msg, object : cn.jpush.im.android.api.callback.DownloadCompletionCallback() {
                        override fun onComplete(status: Int, desc: String?, file: File?) {
                            if (status == 0) {
                                startActivity(Intent(this@ChatActivity, FullImageActivity::class.java).putExtra("file", file))
                            }
                        }
                    })
                }
            }
            ContentType.location -> {
                val location = msg.content as LocationContent
                // Coordinates are passed as Double extras, together with the address text.
                startActivity(Intent(this, LocationDetailActivity::class.java)
                        .putExtra("latitude", location.latitude.toDouble())
                        .putExtra("longitude", location.longitude.toDouble())
                        .putExtra("address", location.address))
            }
            else -> {
            }
        }
    }

    fun onEventMainThread(event: MessageEvent) {
        val msg = event.message
        // Group messages match when their target id equals groupId as text. Single messages match
        // when the sender's user name equals the userName extra. Anything else is not shown here.
        val mine = if (mConv.type == ConversationType.group) {
            msg.targetType == ConversationType.group && msg.targetID == intent.getLongExtra("groupId", 0).toString()
        } else {
            msg.targetType == ConversationType.single && msg.fromUser.userName == intent.getStringExtra("userName")
        }
        if (mine) {
            mAdapter.addData(msg)
            mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    fun onEventMainThread(event: MessageRetractEvent) {
        if (event.conversation.id == mConv.id) {
            // A retraction reloads the whole list from the conversation's stored messages instead
            // of removing one row.
            mAdapter.setNewData(mConv.allMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_CAMERA) {
            val path = data.getStringExtra("path") ?: return
            // A bitmap extra next to path makes a video, with that file as its frame; a path alone
            // is sent as an image. A missing path sends nothing.
            val frame = data.getStringExtra("bitmap")
            sendContent(if (frame != null) VideoContent(File(path), File(frame)) else ImageContent(File(path)))
        } else if (requestCode == REQUEST_LOCATION) {
            // Missing coordinates default to 0.0. The 16 and the name extra are handed to
            // LocationContent as given.
            sendContent(LocationContent(data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0),
                    16, data.getStringExtra("name")))
        }
    }

    companion object {
        /**
         * These request codes tell the camera and location results apart in onActivityResult.
         */
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_LOCATION = 2
    }
}
