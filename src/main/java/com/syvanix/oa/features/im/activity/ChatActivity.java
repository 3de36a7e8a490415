/*
 * Runs a single or group chat screen for one JMessage conversation, picked from intent extras in
 * initView. Sent messages are created on the conversation, sent, and added to ChattingListAdapter
 * straight away. Incoming, offline and retracted messages arrive through the onEventMainThread
 * handlers. Event-bus onEvent handlers send meeting invitations and call replies on this
 * conversation. The bottom bar switches between text with an emoji/function ViewPager and a
 * hold-to-talk button backed by a MediaRecorder. Meeting messages are parsed in openMeeting to
 * launch JanusActivity. The static isAtChatActivity flag tracks whether the screen is in the
 * foreground between onResume and onPause.
 */
package com.syvanix.oa.features.im.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.adapter.ChattingListAdapter;
import com.syvanix.oa.features.im.adapter.GlobalOnItemClickManagerUtils;
import com.syvanix.oa.features.im.adapter.ViewPagerAdapter;
import com.syvanix.oa.features.im.fragment.ChatEmotionFragment;
import com.syvanix.oa.features.im.fragment.ChatFunctionFragment;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.view.NoScrollViewPager;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.StateButton;
import com.syvanix.oa.view.listview.DropDownListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * 单聊与群聊：消息列表、文字与表情、功能面板（图片、拍摄、文件、会议、电话）、按住说话，
 * 长按消息可复制、转发、撤回、删除。
 */
public class ChatActivity extends BaseActivity {
    /** 聊天页面在前台时，来电页面的回复交给本页面发送 */
    public static boolean isAtChatActivity = false;

    /**
     * These views are used from initView onward without null checks, so they must be bound before
     * initView runs.
     */
    ImageView toggleMenu;
    LinearLayout menuLayout;
    ImageView emotionVoice;
    EditText editText;
    TextView voiceText;
    ImageView emotionButton;
    ImageView emotionAdd;
    StateButton emotionSend;
    LinearLayout chatLayout;
    NoScrollViewPager viewpager;
    FrameLayout emotionLayout;
    RelativeLayout rootView;
    OAToolBar toolbar;
    DropDownListView chatList;
    RelativeLayout toMeetRl;
    ImageView toMeetCloseImg;

    /**
     * Created in initView; onPause and onDestroy check it for null because initView can finish the
     * screen before creating it.
     */
    ChattingListAdapter mChatAdapter;
    /** 正在撤回的消息 */
    Message positionMessage;

    /**
     * Chosen once in initView; if lookup and creation both give null, the activity finishes
     * instead of running with it.
     */
    private Conversation mConv;
    private boolean mIsSingle;
    /**
     * Non-null only between a successful startRecord and the next stopRecord; stopRecord uses null
     * to mean nothing is recording.
     */
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Set only after start() succeeds, so the duration measured in stopRecord begins with actual
     * recording.
     */
    private long mRecordStart;

    @Override
    protected int contentLayout() {
        return R.layout.im_activity_chat;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean isUseEventBus() {
        // Opts the screen into the event bus that the @Subscribe onEvent handlers below rely on.
        return true;
    }

    public Conversation getConversation() {
        return mConv;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no isSingle extra, the screen opens as a single chat.
        mIsSingle = intent.getBooleanExtra("isSingle", true);
        if (mIsSingle) {
            String userName = intent.getStringExtra("userName");
            // An existing local conversation is reused, and one is created only when none exists
            // for this user name and app key.
            mConv = JMessageClient.getSingleConversation(userName, intent.getStringExtra("targetAppKey"));
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(userName, intent.getStringExtra("targetAppKey"));
            }
        } else {
            // A missing groupId extra becomes 0, and that value is looked up like any other id.
            long groupId = intent.getLongExtra("groupId", 0);
            mConv = JMessageClient.getGroupConversation(groupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(groupId);
            }
        }
        // The toast, finish and return keep the rest of setup from using a null conversation.
        if (mConv == null) {
            ToastUtils.showShort("会话不存在");
            finish();
            return;
        }
        String title = intent.getStringExtra("title");
        // A non-empty title extra wins over the conversation's own title.
        toolbar.setTitle(TextUtils.isEmpty(title) ? mConv.getTitle() : title);
        toolbar.setOnLeftListener(this::finish);
        if (!mIsSingle) {
            toolbar.setRightImg(R.mipmap.ic_more);
            // Group chats get a more button that opens the member grid for the same groupId;
            // single chats hide the right side.
            toolbar.setOnRightListener(() -> startActivity(new Intent(this, GroupGridViewActivity.class)
                    .putExtra("groupId", intent.getLongExtra("groupId", 0))));
        } else {
            toolbar.setRightGone();
        }
        toggleMenu.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);

        // A long press on a message's content opens showMessageMenu for the message at that
        // adapter position.
        mChatAdapter = new ChattingListAdapter(this, mConv, new ChattingListAdapter.ContentLongClickListener() {
            @Override
            public void onContentLongClick(int position, View view) {
                showMessageMenu(mChatAdapter.getMessage(position));
            }
        }, intent.getIntExtra("index", 0));
        chatList.setAdapter(mChatAdapter);
        if (intent.getBooleanExtra("fromrecord", false)) {
            // When opened from chat history, the list scrolls back by the index extra from the
            // end; with 40 items and index 5 it selects position 35.
            chatList.setSelection(mChatAdapter.getCount() - intent.getIntExtra("index", 0));
        } else {
            chatList.setSelection(mChatAdapter.getCount());
        }

        // Page 0 is the emoji panel and page 1 the function panel; togglePanel(0) and
        // togglePanel(1) depend on this order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChatEmotionFragment());
        fragments.add(new ChatFunctionFragment());
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        // Emoji picked in the panel are inserted into this input field.
        GlobalOnItemClickManagerUtils.instance.attachToEditText(editText);

        String processTitle = intent.getStringExtra("processTitle");
        // A process title pre-fills the input as title, newline, content; otherwise a textMsg
        // extra is used. Nothing is sent until the user presses send.
        if (!TextUtils.isEmpty(processTitle)) {
            editText.setText(processTitle + "\n" + intent.getStringExtra("processContent"));
        } else if (!TextUtils.isEmpty(intent.getStringExtra("textMsg"))) {
            editText.setText(intent.getStringExtra("textMsg"));
        }
        // Run once after pre-filling so the send button shows when text was placed in the field.
        setSendVisible();
    }

    @Override
    protected void initEvent() {
        // Registers the onEventMainThread handlers for JMessage events; onDestroy unregisters
        // them.
        JMessageClient.registerEventReceiver(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSendVisible();
            }
        });
        // Tapping the input hides the emoji/function panel so it does not show together with the
        // keyboard.
        editText.setOnClickListener(v -> emotionLayout.setVisibility(View.GONE));
        emotionSend.setOnClickListener(v -> sendText());
        emotionButton.setOnClickListener(v -> togglePanel(0));
        emotionAdd.setOnClickListener(v -> togglePanel(1));
        emotionVoice.setOnClickListener(v -> {
            // Each press swaps between the hold-to-talk button and the text field, and the panel
            // and keyboard are hidden in either case.
            boolean voice = voiceText.getVisibility() != View.VISIBLE;
            voiceText.setVisibility(voice ? View.VISIBLE : View.GONE);
            editText.setVisibility(voice ? View.GONE : View.VISIBLE);
            emotionLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(this);
        });
        // Pressing down starts recording, lifting sends, and a cancelled gesture stops without
        // sending; returning true consumes the press so the up event reaches this listener.
        voiceText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecord(event.getAction() == MotionEvent.ACTION_UP);
            }
            return true;
        });
        chatList.setOnDropDownListener(() -> {
            // The count returned by dropDownToRefresh becomes the selected position once the
            // drop-down finishes.
            int count = mChatAdapter.dropDownToRefresh();
            chatList.onDropDownComplete();
            chatList.setSelection(count);
        });
        chatList.setOnTouchListener((v, event) -> {
            emotionLayout.setVisibility(View.GONE);
            // Returning false lets the list still scroll while the touch hides the panel.
            return false;
        });
        toMeetCloseImg.setOnClickListener(v -> {
            toMeetRl.setVisibility(View.GONE);
            // Clearing the stored meetMessage keeps onResume from showing the meeting banner
            // again.
            SPUtils.putString(this, "meetMessage", "");
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        long room = getIntent().getLongExtra("room", 0);
        // A non-zero room extra starts a meeting at once, and the extra is removed so a later
        // initData with this intent does not send the invitation again.
        if (room != 0) {
            getIntent().removeExtra("room");
            startMeeting(room, getIntent().getIntExtra("server", 0), getIntent().getIntExtra("wsPort", 0),
                    getIntent().getStringExtra("serverUrl"), getIntent().getIntExtra("httpPort", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the null check, so it is true even when there is no conversation.
        isAtChatActivity = true;
        if (mConv == null) {
            return;
        }
        if (mConv.getType() == ConversationType.single) {
            // JMessage is told which conversation is open, using the same userName or groupId
            // extras that chose mConv.
            JMessageClient.enterSingleConversation(getIntent().getStringExtra("userName"));
        } else {
            JMessageClient.enterGroupConversation(getIntent().getLongExtra("groupId", 0));
        }
        // Opening the chat clears its unread count, and the adapter is redrawn to pick up changes
        // made while the screen was paused.
        mConv.resetUnreadCount();
        mChatAdapter.notifyDataSetChanged();
        String meetMessage = SPUtils.getString(this, "meetMessage");
        // A saved meeting message shows the banner; tapping it clears the saved value, parses it
        // back into a Message, and opens that meeting if parsing works.
        toMeetRl.setVisibility(TextUtils.isEmpty(meetMessage) ? View.GONE : View.VISIBLE);
        // The listener is set again on every resume so it holds the meetMessage read on this
        // resume.
        toMeetRl.setOnClickListener(v -> {
            toMeetRl.setVisibility(View.GONE);
            SPUtils.putString(this, "meetMessage", "");
            Message message = Message.fromJson(meetMessage);
            if (message != null) {
                openMeeting(message);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAtChatActivity = false;
        // Leaving the conversation and stopping playback happen on every pause, not only when the
        // screen closes.
        JMessageClient.exitConversation();
        if (mChatAdapter != null) {
            mChatAdapter.stopMediaPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // Events are unregistered and the player released before the base class tears down the
        // screen.
        JMessageClient.unRegisterEventReceiver(this);
        if (mChatAdapter != null) {
            mChatAdapter.releaseMediaPlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel and leaves the screen only on the next press.
        if (emotionLayout.getVisibility() == View.VISIBLE) {
            emotionLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void setSendVisible() {
        // Whitespace-only text still shows the send button, but sendText ignores it.
        boolean hasText = editText.getText().length() > 0;
        emotionSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        emotionAdd.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private void togglePanel(int page) {
        // Pressing the button for the page already shown closes the panel; otherwise the panel
        // opens or switches, so with the emoji page open the add button goes straight to page 1.
        if (emotionLayout.getVisibility() == View.VISIBLE && viewpager.getCurrentItem() == page) {
            emotionLayout.setVisibility(View.GONE);
        } else {
            KeyboardUtils.hideSoftInput(this);
            // Opening a panel also leaves voice mode, so the text field is shown again.
            voiceText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.VISIBLE);
            viewpager.setCurrentItem(page, false);
        }
    }

    private void sendText() {
        String text = editText.getText().toString();
        // Text that is empty after trimming is not sent; otherwise the text is sent as typed,
        // spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendContent(new TextContent(text));
        // The field is cleared only after a message was queued, so ignored whitespace stays in the
        // field.
        editText.setText("");
    }

    /**
     * 发送并加入列表；先发送，列表显示的是发送中的状态
     */
    private Message sendContent(MessageContent content) {
        Message msg = mConv.createSendMessage(content);
        MessageSendingOptions options = new MessageSendingOptions();
        // Every message sent this way asks for read receipts.
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(msg, options);
        // The message joins the list right after sendMessage, before any result arrives; it is
        // returned so onEvent can open a meeting from it.
        mChatAdapter.addMsgToList(msg);
        chatList.setSelection(mChatAdapter.getCount());
        return msg;
    }

    public void sendImage(File file) {
        try {
            sendContent(new ImageContent(file));
        } catch (FileNotFoundException e) {
            // A missing file shows a toast and nothing is added to the list.
            ToastUtils.showShort(R.string.jmui_file_not_found_toast);
        }
    }

    public void sendVideo(File video, File thumb) {
        try {
            sendContent(new VideoContent(video, thumb));
        } catch (FileNotFoundException e) {
            ToastUtils.showShort(R.string.jmui_file_not_found_toast);
        }
    }

    /**
     * 发送文件页面发出的消息加入列表
     */
    public void addSentMessages(int[] msgIds) {
        // A null array is ignored; each id is read back from the conversation and added in the
        // order given.
        if (msgIds == null) {
            return;
        }
        for (int id : msgIds) {
            mChatAdapter.addMsgToList(mConv.getMessage(id));
        }
        chatList.setSelection(mChatAdapter.getCount());
    }

    private void startRecord() {
        voiceText.setText("松开 结束");
        // The file is named by the current time in milliseconds in the JMessage cache folder, and
        // its .amr extension matches the AMR_NB format set below.
        mVoiceFile = new File(DataManager.getJMessageCacheFile(this), System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and set to null, so the next stopRecord only
            // resets the button text.
            mRecorder.release();
            mRecorder = null;
            ToastUtils.showShort("录音失败，请检查麦克风权限");
        }
    }

    private void stopRecord(boolean send) {
        voiceText.setText("按住 说话");
        // Nothing is recording when start failed, so there is nothing to stop or send.
        if (mRecorder == null) {
            return;
        }
        try {
            // MediaRecorder's stop throws when no audio was captured, as with a very quick tap;
            // the recording is then dropped.
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        // Whole seconds, rounded down: 1999 ms gives 1 and is sent, 900 ms gives 0 and is rejected
        // below as too short.
        int duration = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
        if (!send) {
            return;
        }
        if (duration < 1) {
            ToastUtils.showShort("录音时间太短");
            return;
        }
        try {
            sendContent(new VoiceContent(mVoiceFile, duration));
        } catch (FileNotFoundException e) {
            ToastUtils.showShort(R.string.jmui_file_not_found_toast);
        }
    }

    /**
     * 长按消息：复制文字、转发、撤回自己发出的消息、删除
     */
    private void showMessageMenu(final Message msg) {
        // Labels are added in a fixed order, and the click handler switches on the label text, so
        // each label must match its case.
        final List<String> items = new ArrayList<>();
        if (msg.getContentType() == ContentType.text) {
            items.add("复制");
        }
        if (msg.isSupportForward()) {
            items.add("转发");
        }
        // Only messages this user sent, that reached the server, and that are not system prompts
        // can be retracted.
        if (msg.getDirect() == MessageDirect.send && msg.getStatus() == MessageStatus.send_success
                && msg.getContentType() != ContentType.prompt) {
            items.add("撤回");
        }
        // Delete is always offered and handled by the default branch.
        items.add("删除");
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), (dialog, which) -> {
            switch (items.get(which)) {
                case "复制":
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The cast holds because copy is only offered for text messages.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextContent) msg.getContent()).getText()));
                    ToastUtils.showShort("已复制");
                    break;
                case "转发":
                    // The shared forward list is cleared so it holds only this message when the
                    // share screen opens in forward mode.
                    JMessageManager.forwardMsg.clear();
                    JMessageManager.forwardMsg.add(msg);
                    startActivity(new Intent(this, ShareFriendListActivity.class).putExtra("isForward", true));
                    break;
                case "撤回":
                    positionMessage = msg;
                    mConv.retractMessage(msg, new BasicCallback() {
                        /**
                         * Code 855001 shows the too-late toast and 0 removes the message. Other codes are ignored.
                         * positionMessage is read when the result arrives.
                         */
                        @Override
                        public void gotResult(int status, String desc) {
                            if (status == 855001) {
                                ToastUtils.showShort("发送时间过长，不能撤回");
                            } else if (status == 0) {
                                mChatAdapter.delMsgRetract(positionMessage);
                            }
                        }
                    });
                    break;
                default:
                    // The message is removed from local storage and from the list; other members
                    // are not affected.
                    mConv.deleteMessage(msg.getId());
                    mChatAdapter.removeMessage(msg);
                    break;
            }
        }).show();
    }

    /**
     * 在本会话发送会议邀请并进入会议
     */
    public void startMeeting(long roomId, int server, int wsPort, String serverUrl, int httpPort) {
        Map<String, Object> map = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            // The room goes in as a string and the type is fixed to video; if the JSON fails
            // nothing is sent.
            object.put("room", String.valueOf(roomId));
            object.put("server", server);
            object.put("wsPort", wsPort);
            object.put("serverUrl", serverUrl);
            object.put("httpPort", httpPort);
            object.put("type", "video");
        } catch (JSONException e) {
            return;
        }
        map.put("msg_type", "meeting");
        map.put("summary", "音视频会议消息");
        map.put("fromTag", "Android端");
        // The meeting JSON is stored as one string value under "meeting", which openMeeting parses
        // a second time.
        map.put("meeting", object.toString());
        CustomContent content = new CustomContent();
        content.setAllValues(map);
        // Calling the handler directly gives the same send-then-open path as an invitation that
        // arrives over the bus.
        onEvent(content);
    }

    /**
     * 选择参会人页面发来的会议邀请：发送后进入会议
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomContent content) {
        // The invitation is sent first and the meeting opened from the sent message, so both use
        // the same data.
        openMeeting(sendContent(content));
    }

    /**
     * 来电页面的回复（拒绝、已开启）在本会话发出；群聊中不提醒也不保留
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextContent content) {
        Message msg = mConv.createSendMessage(content);
        MessageSendingOptions options = new MessageSendingOptions();
        // Unlike sendContent, these replies ask for no read receipt; in a group the message is
        // deleted locally right after sending, so it never appears in the list.
        if (mConv.getType() == ConversationType.group) {
            options.setShowNotification(false);
            JMessageClient.sendMessage(msg, options);
            mConv.deleteMessage(msg.getId());
        } else {
            JMessageClient.sendMessage(msg, options);
            mChatAdapter.addMsgToList(msg);
        }
    }

    private void openMeeting(Message message) {
        try {
            // The content JSON carries the meeting as a string, so it is parsed twice to reach the
            // meeting fields.
            JSONObject meeting = new JSONObject(new JSONObject(message.getContent().toJson()).getString("meeting"));
            String server = meeting.optString("server");
            String serverUrl = meeting.optString("serverUrl");
            // The shared forward list is reset to hold just this meeting message when the meeting
            // screen opens.
            JMessageManager.forwardMsg.clear();
            JMessageManager.forwardMsg.add(message);
            Intent intent = new Intent(this, JanusActivity.class);
            intent.putExtra("userName", DataManager.getUserInfo().getName());
            // Leading zeros are stripped from the room, then server is appended, or serverUrl when
            // server is empty; room "00123" with server "" and serverUrl "host" gives "123:host".
            intent.putExtra("roomID", meeting.getString("room").replaceFirst("^0+", "") + ":"
                    + (TextUtils.isEmpty(server) ? serverUrl : server));
            intent.putExtra("wsPort", meeting.optString("wsPort"));
            intent.putExtra("serverUrl", serverUrl);
            if (mConv.getType() == ConversationType.group) {
                // Only group meetings pass the groupId, using the extra that opened this chat.
                intent.putExtra("groupId", getIntent().getLongExtra("groupId", 0));
            }
            startActivity(intent);
        } catch (JSONException e) {
            // A message without valid meeting JSON only logs, and no meeting opens.
            e.printStackTrace();
        }
    }

    public void onEventMainThread(MessageEvent event) {
        Message msg = event.getMessage();
        if (isThisConversation(msg.getTargetType(), msg.getTargetID(), msg.getFromUser().getUserName())) {
            // The copy stored in the conversation is preferred when present, and the event's
            // message is used otherwise.
            mChatAdapter.addMsgFromReceiptToList(mConv.getMessage(msg.getId()) != null ? mConv.getMessage(msg.getId()) : msg);
            chatList.setSelection(mChatAdapter.getCount());
        }
    }

    public void onEventMainThread(OfflineMessageEvent event) {
        // Conversations are compared by reference, not with equals.
        if (event.getConversation() == mConv) {
            mChatAdapter.addMsgListToList(event.getOfflineMessageList());
        }
    }

    public void onEventMainThread(MessageRetractEvent event) {
        if (event.getConversation() == mConv) {
            // A retraction reloads the list from the conversation, not just the affected row.
            mChatAdapter.refreshFromConversation();
        }
    }

    private boolean isThisConversation(ConversationType type, String targetId, String from) {
        // A different conversation type never matches, so a group message never lands in a single
        // chat.
        if (type != mConv.getType()) {
            return false;
        }
        if (type == ConversationType.group) {
            // Group messages match by target id against the groupId extra as a string; groupId 42
            // matches target id "42".
            return targetId.equals(String.valueOf(getIntent().getLongExtra("groupId", 0)));
        }
        // Single-chat messages match by the sender's user name against the userName extra.
        return from.equals(getIntent().getStringExtra("userName"));
    }
}
