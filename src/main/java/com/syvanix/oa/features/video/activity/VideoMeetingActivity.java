/*
 * Shows a full-screen video meeting invitation and either joins the meeting, declines it or closes
 * it. getIntentData reads the pending conversation and invitation message from JMessageManager's
 * static fields. It then shows answer and decline buttons to the invitee or a single cancel button
 * to the caller, starts ringing and vibration, and arms timers that end the screen after 60
 * seconds. Four broadcast receivers close the screen or, for the caller, start JanusActivity. A
 * connectivity receiver posts what codes 101/102 to NetworkHandler, which sets isNetWorekAwable
 * and shows or hides the no-network dialog. Each join path parses the message's "meeting" JSON
 * into extras for JanusActivity.
 */
package com.syvanix.oa.features.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.event.SendRefuseMeetingEvent;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.dialog.VideoNoNetDialog;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMeetingActivity extends AppCompatActivity {
    /**
     * Each of the four action strings (refuse, cancel, enter, pcim) is matched by exactly one
     * receiver registered in onCreate; IS_SELF_START_MEETING, IS_GROUP_CHAT and TO_NAME are intent
     * extra keys read in getIntentData.
     */
    public static final String MEETING_REFUSE = "refuse";
    public static final String MEETING_CANCEL = "cancel";
    public static final String MEETING_ENTER = "enter";
    public static final String IS_SELF_START_MEETING = "isSelf";
    public static final String IS_GROUP_CHAT = "group";
    public static final String TO_NAME = "name"; //对方的用户名或群组id
    public static final String MEETING_PCOPERA = "pcim";
    /**
     * 60 * 1000 = 60000 ms, the delay of the auto-close timer in getIntentData; the invitee's
     * visible countdown separately runs 60 one-second ticks.
     */
    public static final int DEFAULT_TIME = 60 * 1000;
    //Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED = 0x4;
    private ImageView answerImg;
    private ImageView hangUpImg;
    private ImageView seltHangUpImg;
    private TextView nameTv;
    private TextView desTv;
    private CircleImageView headerIcon;
    private Vibrator vib;
    private MediaPlayer mediaPlayer;
    private MeetingRefuseBroadcastReceiver meetingRefuseBroadcastReceiver;
    private MeetingCancelBroadcastReceiver meetingCancelBroadcastReceiver;
    private MeetingEnterBroadcastReceiver meetingEnterBroadcastReceiver;
    private MeetingPcOperBroadcastReceiver meetingPcOperBroadcastReceiver;
    /**
     * Invitation taken from JMessageManager.videoMessage; its content JSON carries a "meeting"
     * string that holds the room, server and optional wsPort/serverUrl used by every join path.
     */
    private cn.jpush.im.android.api.model.Message message;
    /**
     * True when the current user sent the invitation; it picks the caller layout and is the only
     * case in which the enter broadcast and the 60-second timer start JanusActivity.
     */
    private boolean isSelfStartMeeting=false;
    /**
     * Makes MeetingEnterBroadcastReceiver start JanusActivity at most once per intent;
     * getIntentData resets it to false.
     */
    private boolean isEnterMeeting=false;
    private Conversation conversation;
    private ImageView imgGifLoading;
    /**
     * Starts false and is set only by NetworkHandler (false on code 101, true on 102); while it is
     * false, answer taps, enter broadcasts and the timeout join are ignored.
     */
    private boolean isNetWorekAwable =false;
    /**
     * Built lazily by NetworkHandler the first time code 101 arrives, then reused for later
     * losses.
     */
    private VideoNoNetDialog videoNoNetDialog;
    /**
     * Holds the invitee countdown and the 60-second auto-close timer, so onDestroy can stop both
     * with one dispose call.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before setContentView so the layout is inflated into a
        // full-screen window.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.dialog_video_meeting);
        initView();
        // The player must exist before getIntentData runs, because getIntentData starts the
        // ringtone on it.
        mediaPlayer = MediaPlayer.create(this, R.raw.pushmusic);
        initView();
        Intent intent = getIntent();
        // All receivers are registered before getIntentData, so broadcasts sent while the
        // invitation is being displayed already reach this screen.
        meetingRefuseBroadcastReceiver = new MeetingRefuseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MEETING_REFUSE);
        registerAppReceiver(meetingRefuseBroadcastReceiver, filter);

        meetingCancelBroadcastReceiver = new MeetingCancelBroadcastReceiver();
        IntentFilter cancelFilter = new IntentFilter();
        cancelFilter.addAction(MEETING_CANCEL);
        registerAppReceiver(meetingCancelBroadcastReceiver , cancelFilter);

        meetingEnterBroadcastReceiver = new MeetingEnterBroadcastReceiver();
        IntentFilter enterFilter = new IntentFilter();
        enterFilter.addAction(MEETING_ENTER);
        registerAppReceiver(meetingEnterBroadcastReceiver , enterFilter);

        meetingPcOperBroadcastReceiver = new MeetingPcOperBroadcastReceiver();
        IntentFilter pcOperFilter = new IntentFilter();
        pcOperFilter.addAction(MEETING_PCOPERA);
        registerAppReceiver(meetingPcOperBroadcastReceiver , pcOperFilter);
        initNetReceiver();
        // Called last because it needs the views from initView and the mediaPlayer created above.
        getIntentData(intent);

    }

    /**
     * On API 33 and later, the not-exported flag limits delivery to broadcasts from this app;
     * lower levels use the plain two-argument registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * When the running activity receives a new intent, getIntentData rebuilds the layout, ringing
     * and timers from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Reads the file at fileName line by line and joins the lines with no separator; on
     * IOException it returns whatever was read before the failure, which may be empty.
     */
    private String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf;
            bf = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the layout for caller or invitee and loads the avatar; unless the conversation, message
     * or sender is missing, it then starts ringing, vibration and the 60-second timeout.
     */
    private void getIntentData(Intent intent) {
        // Reset on every intent so an enter broadcast for a new invitation can join again.
        isEnterMeeting = false;
        isSelfStartMeeting = intent.getBooleanExtra(IS_SELF_START_MEETING,false);
        // Invitee layout is the default (answer and decline shown, cancel hidden); the caller
        // branch below swaps it.
        answerImg.setVisibility(View.VISIBLE);
        hangUpImg.setVisibility(View.VISIBLE);
        imgGifLoading = findViewById(R.id.img_gif_loading);
        seltHangUpImg.setVisibility(View.GONE);
        if(isSelfStartMeeting){
            answerImg.setVisibility(View.GONE);
            hangUpImg.setVisibility(View.GONE);
            seltHangUpImg.setVisibility(View.VISIBLE);
        }
        conversation = JMessageManager.videoConversation;
        message = JMessageManager.videoMessage;
        // With no stored conversation or message, the method returns before ringing or any timer
        // starts, so the screen stays open until a button or broadcast closes it.
        if(message ==null || conversation ==null){
            return;
        }
        if(isSelfStartMeeting){
            nameTv.setVisibility(View.INVISIBLE);
            imgGifLoading.setVisibility(View.VISIBLE);
            // The waiting GIF is cached as a decoded resource on disk, so it is not re-decoded
            // each time the caller screen opens.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(this)
                    .load(R.drawable.gif_watting)
                    .apply(requestOptions)
                    .into(imgGifLoading);
            desTv.setText("正在等待对方接受会议邀请");
            // TO_NAME is a group id for groups and must parse as a long, since Long.valueOf throws
            // NumberFormatException otherwise; for single chats it is the user name.
            String toName = intent.getStringExtra(TO_NAME);
            boolean isGroup = intent.getBooleanExtra(IS_GROUP_CHAT, false);
            if(isGroup){
                //是群组
                JMessageClient.getGroupInfo(Long.valueOf(toName), new GetGroupInfoCallback() {
                    @Override
                    public void gotResult(int i, String s, GroupInfo groupInfo) {
                        AvatarUtils.displayJClientAvatar(headerIcon, groupInfo);
                    }
                });
            }else {
                //不是群组
                JMessageClient.getUserInfo(toName, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int i, String s, UserInfo userInfo) {
                        AvatarUtils.displayJClientAvatar(headerIcon, userInfo);
                    }
                });
            }

        }else {
            nameTv.setVisibility(View.VISIBLE);
            imgGifLoading.setVisibility(View.INVISIBLE);
            // The invitee sees the sender; if the sender is null the method returns before ringing
            // and timers, as in the earlier early return.
            UserInfo userInfo = message.getFromUser();
            if (userInfo == null) {
                return;
            }
            if(message !=null){
                // interval emits 0 to 59, one per second starting at once, and the label shows 60
                // - tick - 1, so it reads 59s, 58s and down to 0s. doFinally closes the screen
                // when take(60) completes or the subscription is disposed.
                Disposable meetingTime = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .take(60)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(this::finish)
                        .subscribe(aLong -> nameTv.setText(String.format(Locale.CHINA, "%ds", 60 - aLong - 1)));

                mCompositeDisposable.add(meetingTime);
                desTv.setText(String.format("来自%s的会议邀请", userInfo.getDisplayName()));
                AvatarUtils.displayJClientAvatar(headerIcon, userInfo);
            }
        }

        //铃声 循环播放
        mediaPlayer.setLooping(true);
        // The ringtone loops for caller and invitee alike until onDestroy stops and releases the
        // player.
        mediaPlayer.start();
        //获取Vibrator服务
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //震动的模式,数组里边放的是手机停止与震动的时间间隔，单位是毫秒
        long[] pattern = {800, 1500,800,1500};
        //从下标0处开始重复
        int repeat = 0;
        //按照指定的模式去震动
        vib.vibrate(pattern, repeat);
        //60秒后关闭页面
        Disposable delay = Observable.just("")
                .delay(DEFAULT_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    //网络可用且是发起方时进入会议
                    if(this.isNetWorekAwable){
                        // At timeout with network available, only the caller is sent into the
                        // meeting; the invitee path falls straight through to finish.
                        if(this.isSelfStartMeeting){
                            MessageContent messageContent = message.getContent();
                            try {
                                // The message content's "meeting" field is itself a JSON string,
                                // so it is parsed twice; a missing room or server key throws
                                // JSONException, skips the join, and still reaches finish below.
                                JSONObject json = new JSONObject(messageContent.toJson());
                                String meet = json.getString("meeting");
                                JSONObject jsonObject = new JSONObject(meet);
                                String id = jsonObject.getString("room");
                                // Required to be present even though the value is discarded; this
                                // path always builds roomID from serverUrl.
                                jsonObject.getString("server");
                                String port = "";
                                String sUrl = "";
                                if(jsonObject.has("wsPort")){
                                    port = jsonObject.getString("wsPort");
                                }
                                if(jsonObject.has("serverUrl")){
                                    sUrl = jsonObject.getString("serverUrl");
                                }
                                // Leaves exactly this invitation in the shared
                                // JMessageManager.forwardMsg list before JanusActivity starts.
                                JMessageManager.forwardMsg.clear();
                                JMessageManager.forwardMsg.add(message);
                                Intent janusIntent = new Intent(this, JanusActivity.class);
                                janusIntent.putExtra("userName", DataManager.getUserInfo()
                                        .getName());
                                // Leading zeros are stripped from the room, e.g. room "00123" with
                                // serverUrl "s1" gives "123:s1"; a missing serverUrl gives "123:".
                                janusIntent.putExtra("roomID", id.replaceFirst("^0+", "")
                                        + ":" + sUrl);

                                janusIntent.putExtra("wsPort",port);
                                janusIntent.putExtra("serverUrl",sUrl);
                                startActivity(janusIntent);
                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Runs whether or not a join happened, so the screen always closes when the
                    // timer fires.
                    finish();
                });

        // Kept in the composite so onDestroy cancels the pending timeout if the screen closes
        // earlier.
        mCompositeDisposable.add(delay);
    }
    /**
     * Binds the views and wires the decline, caller-cancel and answer buttons; it must run before
     * getIntentData changes their visibility.
     */
    private void initView(){
        hangUpImg = (ImageView) findViewById(R.id.img_video_meet_hangup);
        seltHangUpImg = (ImageView) findViewById(R.id.img_video_meet_hangup_self);
        answerImg = (ImageView) findViewById(R.id.img_video_meet_answer);
        nameTv = (TextView) findViewById(R.id.tv_meeting_name);
        desTv = (TextView) findViewById(R.id.tv_meeting_dsc);
        headerIcon = (CircleImageView) findViewById(R.id.video_meeting_avator);
        // Decline: a repeat tap within 1000 ms, as reported by ClickUtils.fastClick, returns
        // without closing; otherwise a decline text is delivered and the screen closes.
        hangUpImg.setOnClickListener(v -> {
            if (ClickUtils.fastClick(1000)) {
                return;
            }else {
                TextContent content = new TextContent("会议已拒绝");
                // When the chat screen is open, the TextContent is posted on EventBus for that
                // screen to handle; otherwise it is sent directly through JMessageClient here.
                if(ChatActivity.isAtChatActivity){
                    //在会话页面
                    EventBus.getDefault().post(content);
                }else {
                    if (conversation != null) {
                        // Group sends suppress the notification, and afterwards the message is
                        // deleted from the local group conversation so the decline does not remain
                        // in its history on this device.
                        cn.jpush.im.android.api.model.Message msg = conversation.createSendMessage(content);
                        if (conversation.getType() == ConversationType.group) {
                            MessageSendingOptions options = new MessageSendingOptions();
                            options.setShowNotification(false);
                            JMessageClient.sendMessage(msg, options);
                        } else{
                            JMessageClient.sendMessage(msg);
                        }
                        // Posted after sending so other components can react to the decline.
                        EventBus.getDefault().post(new SendRefuseMeetingEvent());
                        if(conversation.getType() == ConversationType.group){
                            conversation.deleteMessage(msg.getId());
                        }
                    }
                }

            }

            // Reached on both paths, and also when conversation is null and nothing was sent.
            finish();
        });
        // Caller cancel always posts the cancel text on EventBus, whatever screen is in front,
        // with no double-tap guard, then closes.
        seltHangUpImg.setOnClickListener((View view) ->{
            TextContent content = new TextContent("会议已取消");
            EventBus.getDefault().post(content);
            finish();
        });
        // Answer: ignores fast repeat taps, taps without network and taps with no message, leaving
        // the screen open; otherwise it parses the meeting JSON, starts JanusActivity and then
        // tells the conversation.
        answerImg.setOnClickListener(v -> {
            if (ClickUtils.fastClick(1000)) {
                return;
            }
            if(!isNetWorekAwable){
                return;
            }
            if(message == null){
                return;
            }
            MessageContent messageContent = message.getContent();

            try {
                JSONObject json = new JSONObject(messageContent.toJson());
                String meet = json.getString("meeting");
                JSONObject jsonObject = new JSONObject(meet);
                // room and server are required keys, while wsPort and serverUrl default to empty
                // strings when absent.
                String id = jsonObject.getString("room");
                String server = jsonObject.getString("server");
                String port = "";
                String sUrl = "";
                if(jsonObject.has("wsPort")){
                    port = jsonObject.getString("wsPort");
                }
                if(jsonObject.has("serverUrl")){
                    sUrl = jsonObject.getString("serverUrl");
                }
                LogUtils.d("roomID",id.replaceFirst("^0+", "")+ ":" + server);

                JMessageManager.forwardMsg.clear();
                JMessageManager.forwardMsg.add(message);
                Intent janusIntent = new Intent(this, JanusActivity.class);
                janusIntent.putExtra("userName", DataManager.getUserInfo().getName());
                // server is preferred for roomID and serverUrl is the fallback, e.g. room "007",
                // server "" and serverUrl "u" give "7:u", while server "a" gives "7:a".
                if(TextUtils.isEmpty(server)){
                    janusIntent.putExtra("roomID", id.replaceFirst("^0+", "")+ ":" + sUrl);
                }else {
                    janusIntent.putExtra("roomID", id.replaceFirst("^0+", "")+ ":" + server);
                }
                janusIntent.putExtra("wsPort",port);
                janusIntent.putExtra("serverUrl",sUrl);
                // The group id is added only for group conversations, read from the conversation's
                // target GroupInfo.
                if(conversation.getType() == ConversationType.group){
                    LogUtils.d("groupId", ((GroupInfo)conversation.getTargetInfo()).getGroupID());
                    janusIntent.putExtra("groupId",  ((GroupInfo)conversation.getTargetInfo()).getGroupID());
                }
                // JanusActivity is started before the join text is sent, so the meeting opens even
                // if that send fails.
                startActivity(janusIntent);
                // Delivered the same way as the decline text: through EventBus when the chat
                // screen is open, otherwise sent with notifications off and then deleted locally
                // for groups.
                TextContent content = new TextContent("会议已开启,请加入会议");
                if(ChatActivity.isAtChatActivity){
                    //在会话页面
                    EventBus.getDefault().post(content);
                }else {
                    cn.jpush.im.android.api.model.Message msg = conversation.createSendMessage(content);
                    if (conversation.getType() == ConversationType.group) {
                        MessageSendingOptions options = new MessageSendingOptions();
                        options.setShowNotification(false);
                        JMessageClient.sendMessage(msg, options);
                    } else{
                        JMessageClient.sendMessage(msg);
                    }
                    EventBus.getDefault().post(new SendRefuseMeetingEvent());
                    if(conversation.getType() == ConversationType.group){
                        conversation.deleteMessage(msg.getId());
                    }
                }
                // Only reached after a successful parse; a JSONException leaves this screen open
                // and ringing.
                finish();
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stops everything getIntentData and onCreate started: the receivers, vibration, the ringtone
     * and both Rx timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(meetingCancelBroadcastReceiver !=null){
            unregisterReceiver(meetingCancelBroadcastReceiver);
        }
        if(meetingEnterBroadcastReceiver !=null){
            unregisterReceiver(meetingEnterBroadcastReceiver);
        }
        if(meetingRefuseBroadcastReceiver !=null){
            unregisterReceiver(meetingRefuseBroadcastReceiver);
        }
        if(meetingPcOperBroadcastReceiver !=null){
            unregisterReceiver(meetingPcOperBroadcastReceiver);
        }
        // Nulling the field prevents a second unregister of the network receiver.
        if(netReceiver !=null){
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if(vib != null){
            vib.cancel();
        }
        if(mediaPlayer!=null){
            // The player is paused and stopped before release frees its native resources.
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Disposing also fires the countdown's doFinally, which calls finish on the already
        // finishing activity.
        mCompositeDisposable.dispose();
    }

    /**
     * Several network actions are registered, but netReceiver acts only on CONNECTIVITY_ACTION and
     * ignores the rest.
     */
    private void initNetReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        netFilter.addAction("android.net.ethernet.STATE_CHANGE");
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, netFilter);
    }
    /**
     * Closes only for single-chat meetings; in a group, one member's refusal leaves the invitation
     * screen open for the others.
     */
    public class MeetingRefuseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MEETING_REFUSE.equals(action)) {
                LogUtils.d("会议拒绝");
                if(conversation != null && conversation.getType() == ConversationType.single){
                    finish();
                }
            }
        }
    }
    /**
     * A cancel broadcast closes the screen in every case, for caller and invitee, single or group.
     */
    public class MeetingCancelBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MEETING_CANCEL.equals(action)) {
                LogUtils.d("会议取消");
                finish();
            }
        }
    }

    /**
     * Closes the screen on the pcim action without sending any message.
     */
    public class MeetingPcOperBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MEETING_PCOPERA.equals(action)) {
                LogUtils.d("pc端处理了");
                finish();

            }
        }
    }

    /**
     * For the caller only: on the enter broadcast with network available and no earlier entry,
     * parses the meeting JSON and opens JanusActivity; invitees ignore it.
     */
    public class MeetingEnterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MEETING_ENTER.equals(action)) {
                if(!isNetWorekAwable){
                    return;
                }
                if(isSelfStartMeeting){
                    if(!isEnterMeeting){
                        // Set before parsing, so a repeat broadcast is ignored even if this parse
                        // fails.
                        isEnterMeeting = true;
                        LogUtils.d("会议已开启,请加入会议");
                        MessageContent messageContent = message.getContent();

                        try {
                            JSONObject json = new JSONObject(messageContent.toJson());
                            String meet = json.getString("meeting");
                            JSONObject jsonObject = new JSONObject(meet);
                            String id = jsonObject.getString("room");
                            String server = jsonObject.getString("server");
                            String port = "";
                            String sUrl = "";
                            if(jsonObject.has("wsPort")){
                                port = jsonObject.getString("wsPort");
                            }
                            if(jsonObject.has("serverUrl")){
                                sUrl = jsonObject.getString("serverUrl");
                            }
                            LogUtils.d("roomID",id.replaceFirst("^0+", "")+ ":" + server);
                            JMessageManager.forwardMsg.clear();
                            JMessageManager.forwardMsg.add(message);
                            Intent janusIntent = new Intent(VideoMeetingActivity.this, JanusActivity.class);
                            janusIntent.putExtra("userName", DataManager.getUserInfo()
                                    .getName());
                            // Same roomID rule as the answer button: server, or serverUrl when
                            // server is empty.
                            if(TextUtils.isEmpty(server)){
                                janusIntent.putExtra("roomID", id.replaceFirst("^0+", "")+ ":" + sUrl);
                            }else {
                                janusIntent.putExtra("roomID", id.replaceFirst("^0+", "")+ ":" + server);
                            }
                            janusIntent.putExtra("wsPort",port);
                            janusIntent.putExtra("serverUrl",sUrl);
                            startActivity(janusIntent);
                            VideoMeetingActivity.this.finish();
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }


            }
        }
    }
    /**
     * Static with a weak reference so queued messages do not hold the activity strongly; every
     * message dereferences the activity again before using it.
     */
    private static class NetworkHandler extends Handler {
        private WeakReference<VideoMeetingActivity> mWeakReference;

        NetworkHandler(VideoMeetingActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 101: marks the network down, builds the no-network dialog once, and shows
                // it; its confirm button dismisses the dialog and closes the screen.
                case 101:
                    mWeakReference.get().isNetWorekAwable = false;
                    if (mWeakReference.get().videoNoNetDialog == null) {
                        View view = mWeakReference.get().getLayoutInflater()
                                .inflate(R.layout.dialog_meet_no_net, null);
                        mWeakReference.get().videoNoNetDialog = new VideoNoNetDialog(mWeakReference.get(), 0, 0, view, R.style.MeetAttendanceDialogTheme);
                        mWeakReference.get().videoNoNetDialog.setCancelable(true);
                        view.findViewById(R.id.tv_confirm_meet_no_net).setOnClickListener((View v) ->{
                            mWeakReference.get().videoNoNetDialog.dismiss();
                            mWeakReference.get().finish();
                        });
                    }
                    mWeakReference.get().videoNoNetDialog.show();
                    break;
                // Code 102: marks the network usable and hides the dialog if it is showing.
                case 102:
                    mWeakReference.get().isNetWorekAwable = true;
                    if (mWeakReference.get().videoNoNetDialog != null
                            && mWeakReference.get().videoNoNetDialog.isShowing()) {
                        mWeakReference.get().videoNoNetDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity, the main thread.
     */
    private Handler handler = new NetworkHandler(this);
    /**
     * A field initializer, so the receiver exists before initNetReceiver registers it in onCreate.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) VideoMeetingActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // No active network or an unavailable one maps to code 101; anything else maps to
                // 102.
                if (info == null || !info.isAvailable()) {
                    android.os.Message message = new android.os.Message();
                    message.what = 101;
                    handler.sendMessage(message);
                } else {
                    android.os.Message message = new android.os.Message();
                    message.what = 102;
                    handler.sendMessage(message);
                    // The 102 message is only queued, so this dismiss hides the dialog before the
                    // handler runs.
                    if(videoNoNetDialog !=null && videoNoNetDialog.isShowing()){
                        videoNoNetDialog.dismiss();
                    }

                }
            }
        }

    };
}
