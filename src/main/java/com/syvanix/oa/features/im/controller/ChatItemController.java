/*
 * Binds each chat row that ChattingListAdapter shows to its JMessage message and handles taps on
 * it. One handle* method per content kind fills the ViewHolder, shows the send or receive status,
 * and attaches click, long-click and resend listeners. Taps go through BtnOrTxtListener, which
 * plays voice, opens images, maps, videos and files. Custom-message cards open web pages,
 * profiles, chats, or meeting dialogs backed by DevRing HTTP calls. One MediaPlayer and the fields
 * mPosition, mSetData, autoPlay, nextPlayPosition and mIndexList carry voice playback across
 * rebinds, so an unread received voice can chain into the next one. Image and video sends share
 * mMsgQueue and mSendMsgId, which advance from the send-complete callback in sendingImage.
 */
package com.syvanix.oa.features.im.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.DevRing;
import com.ljy.devring.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.MeetStateBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.AddScheduleEvent;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.DownLoadActivity;
import com.syvanix.oa.features.im.activity.ViewImageListActivity;
import com.syvanix.oa.features.im.adapter.ChattingListAdapter;
import com.syvanix.oa.features.im.utils.FileHelper;
import com.syvanix.oa.features.im.utils.FileUtils;
import com.syvanix.oa.features.im.utils.HandleResponseCode;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.map.LocationDetailActivity;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.dialog.MeetingAttendanceDialog;
import com.syvanix.oa.features.video.dialog.MeetingRemindDialog;
import com.syvanix.oa.features.video.dialog.NormalRemindDialog;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.dialog.ProcessDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One controller serves one chat screen. It keeps the message list it was given, and the click
 * listener and playVoice look messages up by row position in that list. That list must therefore
 * stay aligned with the adapter's rows for taps and playback to reach the right message.
 */
public class ChatItemController {

    /**
     * Rotation animation loaded from R.anim.jmui_rotate with a linear interpolator. This single
     * Animation instance is started on the sending indicator of every row that is in a sending
     * state.
     */
    public Animation mSendingAnim;
    /**
     * Set only for single conversations. Several handlers test it for null to tell a single chat
     * from a group chat when a sent message is still in the created state.
     */
    private UserInfo mUserInfo;
    /**
     * Screen density that handleVoiceMsg multiplies into the computed voice-bubble width to get
     * pixels.
     */
    private float mDensity;
    /**
     * Adapter that owns the rows. It is used to open resend dialogs, to add local notice messages,
     * and to trigger rebinds through notifyDataSetChanged.
     */
    private ChattingListAdapter mAdapter;
    Activity mContext;
    /**
     * Conversation being shown. Handlers write read flags into message extras through it, re-read
     * messages by id, and create local notice messages on it.
     */
    private Conversation mConv;
    /**
     * Row-ordered messages. BtnOrTxtListener and playVoice index into this list by position, and
     * sendingImage replaces entries in it in place.
     */
    private List<Message> mMsgList;
    /**
     * The adapter's long-press handler. Every content view gets it together with the row position
     * as the view's tag.
     */
    private ChattingListAdapter.ContentLongClickListener mLongClickListener;
    /**
     * Frame animation of the voice icon in the row now playing. It is replaced on each new play,
     * stopped in the completion listener, and stopped before any new voice tap is handled.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Stream opened on the voice file for each play. playVoice closes it in its finally block once
     * the descriptor has been handed to the player.
     */
    private FileInputStream mFIS;
    /**
     * Descriptor taken from mFIS and passed to MediaPlayer.setDataSource.
     */
    private FileDescriptor mFD;
    /**
     * Set by setAudioPlayByEarPhone. playVoice reads it to choose the voice-call stream for
     * earpiece output, or the music stream otherwise.
     */
    private boolean mIsEarPhoneOn;
    /**
     * Maps a message to the ImageView that showed it at bind time, so that an asynchronous
     * original-image download can find a view to fill. An entry is removed once it has been used.
     */
    private HashMap<Message, ImageView> imageViewHashMap = new HashMap<>();
    /**
     * Maps a message to the progress bar shown while its original image downloads. The download
     * callback hides it on both success and failure.
     */
    private HashMap<Message, ProgressBar> progressHashMap = new HashMap<>();
    /**
     * Single player shared by every voice row, so only one voice plays at a time. mPosition
     * records which row owns the data loaded into it.
     */
    private final MediaPlayer mp = new MediaPlayer();
    /**
     * True after pauseVoice: the player still holds the paused voice of row mPosition, so a second
     * tap on that row resumes with start() instead of reloading the file. The completion listener
     * clears it.
     */
    private boolean mSetData = false;
    /**
     * Row position of the voice last loaded by playVoice; it is -1 before any play.
     */
    private int mPosition = -1;
    /**
     * Id of the queued message last passed to JMessageClient.sendMessage. sendingImage's
     * completion callback advances mMsgQueue only when the queue head has this id.
     */
    private int mSendMsgId;
    /**
     * Ascending row positions of received voices not yet marked read. handleVoiceMsg fills it
     * through addToListAndSort, and auto-play consumes it in order.
     */
    private List<Integer> mIndexList = new ArrayList<>();
    /**
     * Set when an unread received voice is tapped. While it is true, each finished voice sets
     * nextPlayPosition to the next unread row, and the rebind of that row starts it.
     */
    private boolean autoPlay = false;
    /**
     * Row that handleVoiceMsg should auto-play on its next bind. It is set to -1 when the unread
     * list runs out.
     */
    private int nextPlayPosition = 0;
    /**
     * Image and video messages waiting to be sent one at a time. The head is sent when its row
     * binds in a default status, and each following message is sent from the previous one's
     * completion callback.
     */
    private Queue<Message> mMsgQueue = new LinkedList<>();
    /**
     * Created lazily by showLoading and reused for the meeting-accept request.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Cache of business-card users keyed by the hash of user name plus app key. It is filled from
     * JMessageClient.getUserInfo so that later binds of the same card skip the lookup.
     */
    private Map<Integer, UserInfo> mUserInfoMap = new HashMap<>();
    /**
     * Recreated on every tap of a meeting reminder and kept in a field, so the button listeners
     * built in the same response callback can dismiss it.
     */
    private MeetingRemindDialog meetingRemindDialog;
    /**
     * Recreated on every tap of a meeting invitation and kept in a field, so the accept and
     * go-to-meeting listeners can dismiss it.
     */
    private MeetingAttendanceDialog meetingAttendanceDialog;

    /**
     * The conversation is read before anything else because its type decides whether mUserInfo is
     * set. The constructor also prepares the sending animation and sets up the shared player's
     * default stream and error listener.
     */
    public ChatItemController(ChattingListAdapter adapter, Activity context, Conversation conversation,
                              List<Message> list, float density,
                              ChattingListAdapter.ContentLongClickListener longClickListener) {
        mAdapter = adapter;
        mContext = context;
        mConv = conversation;
        // Target info is treated as a UserInfo only for single conversations; for groups,
        // mUserInfo stays null.
        if (mConv.getType() == ConversationType.single) {
            mUserInfo = (UserInfo) mConv.getTargetInfo();
        }
        mMsgList = list;
        mLongClickListener = longClickListener;
        mDensity = density;
        mSendingAnim = AnimationUtils.loadAnimation(mContext, R.anim.jmui_rotate);
        mSendingAnim.setInterpolator(new LinearInterpolator());

        // The mode is reset to normal whenever a controller is built, because
        // setAudioPlayByEarPhone later switches it to in-call mode.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        //初始化为普通模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        // This is only the default stream; playVoice sets the stream for each file it loads from
        // mIsEarPhoneOn.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
        // Returning false from onError makes MediaPlayer go on to call the completion listener, as
        // the platform documents, so a failed play still runs the cleanup in playVoice's
        // completion listener.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Click listener that handleBusinessCard attaches to a card's ll_businessCard view. It keeps
     * the card's user name, its app key and the row holder it was bound with.
     */
    private class BusinessCard implements View.OnClickListener {

        private ChattingListAdapter.ViewHolder mHolder;
        private String userName;
        private String appKey;

        /**
         * The holder is kept so that onClick can compare the clicked view's id with that row's
         * ll_businessCard.
         */
        public BusinessCard(String userName, String appKey, ChattingListAdapter.ViewHolder holder) {
            this.userName = userName;
            this.appKey = appKey;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            if (mHolder.ll_businessCard != null) {
                int id = v.getId();
                if (id == mHolder.ll_businessCard.getId()) {

                }
            }
        }
    }

    /**
     * Tap handler shared by the content views of voice, image, location, video, file and
     * custom-file rows. It stores the row position, not the message, and reads mMsgList when
     * tapped, so the list must still hold the row's message at that index at that time.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private int position;
        private ChattingListAdapter.ViewHolder holder;

        public BtnOrTxtListener(int position, ChattingListAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View v) {
            // The message is fetched at tap time, so a list entry that sendingImage replaced is
            // seen in its updated form.
            final Message msg = mMsgList.get(position);
            // The direction decides which voice drawables are used in the voice case.
            MessageDirect direct = msg.getDirect();
            // Dispatches on the message's content type; any type not listed here falls to default
            // and does nothing.
            switch (msg.getContentType()) {
                case voice:
                    // Any running voice animation is stopped first so that only the tapped row
                    // animates.
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.stop();
                    }
                    // Tapping the row that is playing pauses it. pauseVoice sets mSetData so that
                    // the next tap on the same row resumes instead of reloading the file.
                    if (mp.isPlaying() && mPosition == position) {
                        if (direct == MessageDirect.send) {
                            holder.voice.setImageResource(R.drawable.jmui_voice_send);
                        } else {
                            holder.voice.setImageResource(R.drawable.jmui_voice_receive);
                        }
                        // mVoiceAnimation is re-read from the freshly set animated drawable before
                        // pauseVoice swaps in the static icon.
                        mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();

                        // The player keeps its position, so a later resume continues from this
                        // point.
                        pauseVoice(direct, holder.voice);
                    } else {
                        // Sent voice: resume if this row was paused; otherwise load it and play it
                        // from the start.
                        if (direct == MessageDirect.send) {
                            holder.voice.setImageResource(R.drawable.jmui_voice_send);
                            mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
                            // mSetData together with a matching mPosition means the player still
                            // holds this row's paused data.
                            if (mSetData && mPosition == position) {
                                mVoiceAnimation.start();
                                // Resuming skips prepare, because the player is already prepared
                                // and only paused.
                                mp.start();
                            } else {
                                playVoice(position, holder, true);
                            }
                        } else {
                            // Received voice. An IllegalArgumentException raised while starting or
                            // loading is caught and printed.
                            try {
                                if (mSetData && mPosition == position) {
                                    if (mVoiceAnimation != null) {
                                        mVoiceAnimation.start();
                                    }
                                    mp.start();
                                } else {
                                    // A voice already marked read plays on its own. An unread one
                                    // turns autoPlay on, so that when it finishes the next unread
                                    // row in mIndexList plays as well. When autoPlay is set,
                                    // playVoice swaps in the drawable itself.
                                    if (msg.getContent().getBooleanExtra("isRead") != null && msg.getContent().getBooleanExtra("isRead")) {
                                        holder.voice.setImageResource(R.drawable.jmui_voice_receive);
                                        mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
                                        playVoice(position, holder, false);
                                    } else {
                                        autoPlay = true;
                                        // playVoice marks this message read because autoPlay is
                                        // now true.
                                        playVoice(position, holder, false);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Hands the full list of image messages to ViewImageListActivity through its
                // static field and passes the tapped image's index within it. Example: for rows
                // text, image A, voice, image B, tapping B gives the list [A, B] and
                // currentPosition 1. If no id matches, the index stays 0.
                case image:
                    if (holder.picture != null && v.getId() == holder.picture.getId()) {
                        int index = 0;
                        // The list is rebuilt on every tap from the current mMsgList, so it
                        // includes images added since the last tap.
                        final List list = getImgMsgList();
                        ViewImageListActivity.imageMessageList = list;
                        for (int i = 0, len = list.size(); i < len; i++) {
                            if (msg.getId() == ((Message) list.get(i)).getId()) {
                                index = i;
                                break;
                            }
                        }
                        // The viewer takes the image list from its static field, not from the
                        // intent, so the field must be set before startActivity, as it is above.
                        Intent intent = new Intent(mContext, ViewImageListActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("currentPosition", index);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    break;
                case location:
                    // Only a tap on the picture view opens LocationDetailActivity, which receives
                    // the coordinates as doubles plus the address.
                    if (holder.picture != null && v.getId() == holder.picture.getId()) {
                        Intent intent = new Intent(mContext, LocationDetailActivity.class);
                        LocationContent lc = (LocationContent) msg.getContent();
                        intent.putExtra("latitude", lc.getLatitude().doubleValue());
                        intent.putExtra("longitude", lc.getLongitude().doubleValue());
                        intent.putExtra("address", lc.getAddress());
                        mContext.startActivity(intent);
                    }
                    break;
                // Videos open from a copy in the JMessage cache directory named by server message
                // id plus .mp4; for example, id 12345 gives 12345.mp4. An existing copy opens
                // directly. A local file is copied first. With no local file, the video is
                // downloaded, then copied and opened.
                case video: {
                    // The content is final so that the download callback below can use it.
                    final VideoContent videoContent = (VideoContent) msg.getContent();
                    videoContent.getFileName();
                    final String fileName = msg.getServerMessageId() + ".mp4";
                    String localPath = videoContent.getVideoLocalPath();
                    // The local path must exist on disk, not just be set, before the copy path is
                    // taken.
                    if (localPath != null && new File(localPath).exists()) {
                        final String newFile = DataManager.getJMessageCacheFile(mContext) + "/" + fileName;
                        File file = new File(newFile);
                        // An earlier tap may already have made the cache copy; reusing it skips
                        // the copy.
                        if (file.exists() && file.isFile()) {
                            FileHelper.openFileByPath(mContext, newFile);
                        } else {
                            // The file opens only after the copy reports back through its
                            // callback.
                            FileHelper.getInstance().copyFile(fileName, localPath, mContext, new FileHelper.CopyFileCallback() {
                                @Override
                                public void copyCallback(Uri uri) {
                                    FileHelper.openFileByPath(mContext, newFile);
                                }
                            });
                        }
                    } else {
                        ((BaseActivity) mContext).showLoading("处理中...");
                        // Download path. The hosting activity's loading indicator is shown first,
                        // which needs mContext to be a BaseActivity. It is dismissed in the
                        // callback whatever the outcome.
                        videoContent.downloadVideoFile(msg, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete(int status, String desc, File file) {
                                // On success, the adapter is refreshed so the row rebinds with the
                                // new local file.
                                if (status == 0) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                ((BaseActivity) mContext).dismissLoading();
                                // A failed download has no file to copy or open.
                                if (status != 0) {
                                    // A failed download shows a toast and stops here, before any
                                    // copy.
                                    ToastUtils.showShort(R.string.download_file_failed);
                                    return;
                                }
                                videoContent.getFileName();
                                String fileName = msg.getServerMessageId() + ".mp4";
                                final String pathTemp = DataManager.getJMessageCacheFile(mContext) + "/" + fileName;
                                // The downloaded file is copied under the cache name and opened
                                // only after the copy reports back.
                                FileHelper.getInstance().copyFile(fileName, file.getPath(), mContext, new FileHelper.CopyFileCallback() {
                                    @Override
                                    public void copyCallback(Uri copyDirUri) {
                                        FileHelper.openFileByPath(mContext, pathTemp);
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
                // Cache name: when the content carries a "video" string extra, it is the server
                // message id plus a dot plus that extra (id 12345 with extra mp4 gives 12345.mp4).
                // Otherwise it is the file's own name.
                case file: {
                    FileContent fileContent = (FileContent) msg.getContent();
                    final String fileName = fileContent.getFileName();
                    // The "video" extra, when present, holds the file extension used to build the
                    // cache name.
                    String serverFileName = fileContent.getStringExtra("video");
                    String serverPath = null;
                    if (null != serverFileName) {
                        serverPath = msg.getServerMessageId() + "." + serverFileName;
                    } else {
                        serverPath = fileName;
                    }
                    String filePathLocal = fileContent.getLocalPath();
                    // Only a file already on disk is opened, and its cache copy is made once and
                    // then reused. A file with no local copy is left alone here; its download
                    // starts from the fileLoad control set up in handleFileMsg.
                    if (filePathLocal != null && new File(filePathLocal).exists()) {
                        final String newFile = DataManager.getJMessageCacheFile(mContext) + "/" + serverPath;
                        final String flieName = serverPath;
                        File file = new File(newFile);
                        if (file.exists() && file.isFile()) {
                            browseDocument(serverPath, newFile);
                        } else {
                            FileHelper.getInstance().copyFile(serverPath, filePathLocal, mContext,
                                    new FileHelper.CopyFileCallback() {
                                        @Override
                                        public void copyCallback(Uri uri) {
                                            browseDocument(flieName, newFile);
                                        }
                                    });

                        }
                    }
                    break;
                }
                // Custom file messages carry msg_type "file" and the file name in fname. The file
                // is looked up by that name in the JMessage cache directory.
                case custom: {
                    MessageContent messageContent = msg.getContent();
                    try {
                        // toJson serialises the whole content, so msg_type and fname are read from
                        // its top level.
                        JSONObject jsonObject = new JSONObject(messageContent.toJson());
                        String msg_type = jsonObject.getString("msg_type");
                        if ("file".equals(msg_type)) {
                            JSONObject jObject = new JSONObject(msg.getContent().toJson());
                            String fileName = jObject.getString("fname");
                            if (!TextUtils.isEmpty(fileName)) {
                                File file = new File(DataManager.getJMessageCacheFile(mContext), fileName);
                                // A cached copy opens at once. Otherwise the message is posted as
                                // a sticky EventBus event before DownLoadActivity starts, so a
                                // subscriber that registers after the activity starts still
                                // receives it.
                                if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
                                    FileHelper.openFileByPath(mContext, file.getPath());
                                } else {
                                    EventBus.getDefault().postSticky(msg);
                                    Intent intent = new Intent(mContext, DownLoadActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Content without msg_type or fname throws JSONException; it is printed,
                        // and the tap does nothing.
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * 处理名片 BusinessCard
     *
     * @param message
     * @param holder
     * @param position
     */
    public void handleBusinessCard(final Message message, final ChattingListAdapter.ViewHolder holder, int position) {

        // The card data lives in the text content's string extras userName and appKey, so the
        // content must be a TextContent.
        final MessageDirect direct = message.getDirect();
        TextContent textContent = (TextContent) message.getContent();
        // userName is final because both the lookup callback and the card's click listener use it.
        final String userName = textContent.getStringExtra("userName");
        String appKey = textContent.getStringExtra("appKey");

        // The position tag sits beside the shared long-click listener set below, as on every other
        // content view.
        holder.ll_businessCard.setTag(position);
        // Cache key: the hash of the user name and app key joined together. A cached entry renders
        // at once; otherwise the user is fetched, and the result is both cached and rendered.
        int code = (userName + appKey).hashCode();
        UserInfo userInfo = mUserInfoMap.get(code);
        if (userInfo != null) {
            String nickname = userInfo.getNickname();
            // With no nickname, the user name goes on the main line and the secondary line is
            // cleared. With a nickname, the user name moves to the secondary line after a "用户名: "
            // label.
            if (TextUtils.isEmpty(nickname)) {
                holder.tv_userName.setText("");
                holder.tv_nickUser.setText(userName);
            } else {
                holder.tv_nickUser.setText(nickname);
                holder.tv_userName.setText("用户名: " + userName);
            }
            // An avatar file, when present, is decoded with BitmapFactory; without one, the group
            // placeholder icon is shown.
            File avatarFile = userInfo.getAvatarFile();
            if (userInfo.getAvatarFile() != null) {
                holder.business_head.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
            } else {
                holder.business_head.setImageResource(R.mipmap.jmui_ic_msg_group);
            }
        } else {
            // Asynchronous lookup whose callback fills the same holder when it returns. On
            // failure, HandleResponseCode reports the status and nothing is cached, so the next
            // bind tries again.
            JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
                @Override
                public void gotResult(int status, String desc, UserInfo userInfo) {
                    if (status == 0) {
                        mUserInfoMap.put((userName + appKey).hashCode(), userInfo);
                        String nickUser = userInfo.getNickname();
                        if (TextUtils.isEmpty(nickUser)) {
                            holder.tv_userName.setText("");
                            holder.tv_nickUser.setText(userName);
                        } else {
                            holder.tv_nickUser.setText(nickUser);
                            holder.tv_userName.setText("用户名: " + userName);
                        }
                        File avatarFile = userInfo.getAvatarFile();
                        if (userInfo.getAvatarFile() != null) {
                            holder.business_head.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
                        } else {
                            holder.business_head.setImageResource(R.mipmap.jmui_head_icon);
                        }
                    } else {
                        HandleResponseCode.Companion.onHandle(mContext, status, false);
                    }
                }
            });
        }
        // Long press and tap are both wired on the card container.
        holder.ll_businessCard.setOnLongClickListener(mLongClickListener);
        holder.ll_businessCard.setOnClickListener(new BusinessCard(userName, appKey, holder));
        // Sent cards mirror the text-message status handling: a spinner while sending, the resend
        // button on failure, and resend for a created message only in single chats.
        if (direct == MessageDirect.send) {
            switch (message.getStatus()) {
                case send_success:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    break;
                // created with mUserInfo set (a single chat) shows the resend button; in a group
                // chat this status changes nothing.
                case created:
                    if (mUserInfo != null) {
                        holder.sendingIv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);
                        holder.text_receipt.setVisibility(View.GONE);
                    }
                    break;
                // sendingTextOrVoice starts the spinner and registers the send-complete callback.
                case send_going:
                    sendingTextOrVoice(holder, message);
                    break;
                case send_fail:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // When a received group message that mentions the user or everyone is rendered, isRead
            // or isReadAtAll is written into its extras.
            if (mConv.getType() == ConversationType.group) {
                if (message.isAtMe()) {
                    mConv.updateMessageExtra(message, "isRead", true);
                }
                if (message.isAtAll()) {
                    mConv.updateMessageExtra(message, "isReadAtAll", true);
                }
            }
        }
        // Resend opens the adapter's confirm dialog for this message.
        if (holder.resend != null) {
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.showResendDialog(holder, message);
                }
            });
        }
    }

    /**
     * Renders the custom message kinds from the content's JSON. A top-level msg_type selects
     * meeting, file, bpm, appWkDiscuss, appShare or businessCard; without one, msg_type is read
     * from the extras object. Each matched kind returns after binding. Anything else, including a
     * JSON error, falls through to the numeric type extra at the end, which renders a link card
     * for types 1, 2, 3 and 5 and an unsupported-message notice otherwise.
     */
    public void handleTextCustomMsg(final Message message, final ChattingListAdapter.ViewHolder holder, int position) {
        MessageContent messageContent = message.getContent();
        try {
            // The JSON is final because the click lambdas below read approve_url and other keys
            // from it when tapped.
            final JSONObject contentJson = new JSONObject(messageContent.toJson());
            Log.d("handleTextCustomMsg", contentJson.toString());
            // A top-level msg_type present but matching none of the branches below also ends up in
            // the numeric fallback.
            if (contentJson.has("msg_type")) {
                String msg_type = contentJson.getString("msg_type");
                if ("meeting".equals(msg_type)) {
                    // meeting holds a nested JSON string, which is parsed again into meetingJson.
                    String meeting = contentJson.getString("meeting");
                    final JSONObject meetingJson = new JSONObject(meeting);
                    // type chooses the icon and title: "video" gives the video invitation, and any
                    // other value, "audio" included, ends with the audio one. A subType of
                    // "appointment" then overrides them with the appointment title. Without a type
                    // key, the video look is used.
                    if (meetingJson.has("type")) {
                        String type = meetingJson.getString("type");
                        if ("audio".equals(type)) {
                            holder.meetingTypeImg.setImageResource(R.mipmap.ic_audio_inv);
                            holder.meetingType.setText("音频会议邀请");
                            holder.videoMeetingDesc.setText("点击加入");
                        }
                        if ("video".equals(type)) {
                            holder.meetingTypeImg.setImageResource(R.mipmap.ic_video_inv);
                            holder.meetingType.setText("视频会议邀请");
                            holder.videoMeetingDesc.setText("点击加入");
                        } else {
                            holder.meetingTypeImg.setImageResource(R.mipmap.ic_audio_inv);
                            holder.meetingType.setText("音频会议邀请");
                            holder.videoMeetingDesc.setText("点击加入");
                        }
                        String subType = null;
                        if (meetingJson.has("subType")) {
                            subType = meetingJson.getString("subType");
                        }
                        if (!TextUtils.isEmpty(subType)) {
                            if ("appointment".equals(subType)) {
                                holder.meetingTypeImg.setImageResource(R.mipmap.ic_video_inv);
                                holder.meetingType.setText("预约会议邀请");
                                holder.videoMeetingDesc.setText("点击加入");
                            }
                        }

                    } else {
                        holder.meetingTypeImg.setImageResource(R.mipmap.ic_video_inv);
                        holder.meetingType.setText("视频会议邀请");
                        holder.videoMeetingDesc.setText("点击加入");
                    }
                    // The click reads room and server from meetingJson when tapped. wsPort and
                    // serverUrl default to empty strings when absent, while a missing room or
                    // server throws and is printed.
                    holder.videoMeetingLyout.setOnClickListener(v -> {
                        try {
                            String roomId = meetingJson.getString("room");
                            String server = meetingJson.getString("server");
                            // These defaults matter later: an empty server makes the roomID use
                            // serverUrl instead.
                            String wsPort = meetingJson.has("wsPort") ? meetingJson.getString("wsPort") : "";
                            String serverUrl = meetingJson.has("serverUrl") ? meetingJson.getString("serverUrl") : "";

                            String subType = null;
                            if (meetingJson.has("subType")) {
                                subType = meetingJson.getString("subType");
                            }
                            // Appointment meetings first check the room state on the server; other
                            // meetings open JanusActivity at once.
                            if (!TextUtils.isEmpty(subType)) {
                                if ("appointment".equals(subType)) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("roomid", roomId);
                                    //回调监听
                                    DevRing.httpManager().commonRequest(DevRing.httpManager().
                                            getService(ApiService.class).checkState(params)
                                            , new AuthObserver<BaseResponse<MeetStateBean>>() {
                                                @Override
                                                public void onResult(BaseResponse<MeetStateBean> result) {
                                                    // The base AuthObserver handling runs first, and the
                                                    // codes are then examined here.
                                                    super.onResult(result);
                                                    if (result != null) {
                                                        // Codes 218, 219, 220 and 206 only show a toast. 200
                                                        // opens the meeting as a normal one, and 214 asks
                                                        // the gateway for a server through getMeetingServer.
                                                        // Any other code does nothing.
                                                        if ("218".equals(result.getCode())
                                                                || "219".equals(result.getCode())
                                                                || "220".equals(result.getCode())
                                                                || "206".equals(result.getCode())) {
                                                            ToastUtils.showShort("该会议暂时无法加入");
                                                        }

                                                        //判断当前状态
                                                        if ("200".equals(result.getCode())) {
                                                            //进入正常会议
                                                            String appointWsPort = meetingJson.optString("wsPort");
                                                            String appointServerUrl = meetingJson.optString("serverUrl");
                                                            // The roomID extra is the room id with leading zeros
                                                            // removed, then a colon, then server, or serverUrl
                                                            // when server is empty. Example: room 000123 with
                                                            // server s1 gives 123:s1. An all-zero room id
                                                            // becomes empty before the colon.
                                                            LogUtils.d("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                                            // Leaves exactly this invitation in the shared
                                                            // JMessageManager.forwardMsg list when JanusActivity
                                                            // starts.
                                                            JMessageManager.forwardMsg.clear();
                                                            JMessageManager.forwardMsg.add(message);
                                                            Intent intent = new Intent(mContext, JanusActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.putExtra("userName", DataManager.getUserInfo().getName());
                                                            // Here the fallback uses optString values read in
                                                            // this callback; an absent key yields an empty
                                                            // string.
                                                            if (TextUtils.isEmpty(server)) {
                                                                intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + appointServerUrl);
                                                            } else {
                                                                intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                                            }
                                                            intent.putExtra("wsPort", appointWsPort);
                                                            intent.putExtra("serverUrl", appointServerUrl);
                                                            mContext.startActivity(intent);
                                                        } else if ("214".equals(result.getCode())) {
                                                            //协商会议
                                                            getMeetingServer(roomId);
                                                        }
                                                    }
                                                }

                                                // Errors and a missing network are left to
                                                // AuthObserver's default handling.
                                                @Override
                                                public void onError(String errMsg) {
                                                    super.onError(errMsg);
                                                }

                                                @Override
                                                public void noNetWork() {
                                                    super.noNetWork();
                                                }
                                            }, "appointment");
                                } else {
                                    //进入正常会议
                                    LogUtils.d("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                    // Same launch as the appointment's 200 branch, but using the
                                    // wsPort and serverUrl read at the start of the click.
                                    JMessageManager.forwardMsg.clear();
                                    JMessageManager.forwardMsg.add(message);
                                    Intent intent = new Intent(mContext, JanusActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userName", DataManager.getUserInfo().getName());
                                    if (TextUtils.isEmpty(server)) {
                                        intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + serverUrl);
                                    } else {
                                        intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                    }
                                    intent.putExtra("wsPort", wsPort);
                                    intent.putExtra("serverUrl", serverUrl);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                //进入正常会议
                                LogUtils.d("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                // Without a subType, the meeting is launched the same way as a
                                // non-appointment one.
                                JMessageManager.forwardMsg.clear();
                                JMessageManager.forwardMsg.add(message);
                                Intent intent = new Intent(mContext, JanusActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("userName", DataManager.getUserInfo().getName());
                                if (TextUtils.isEmpty(server)) {
                                    intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + serverUrl);
                                } else {
                                    intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                                }
                                intent.putExtra("wsPort", wsPort);
                                intent.putExtra("serverUrl", serverUrl);
                                mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                    // The tag and long-click listener go on the card so that it can be
                    // long-pressed like other rows.
                    holder.videoMeetingLyout.setTag(position);
                    holder.videoMeetingLyout.setOnLongClickListener(mLongClickListener);
                    return;
                } else if ("file".equals(msg_type)) {
                    handleCustomFileMsg(message, holder, position);
                    return;
                } else if ("bpm".equals(msg_type)) {
                    //流程抄送消息
                    String title = contentJson.getString("title");
                    // Appends an HTML character reference after the two label words, then flattens
                    // the table markup: table tags disappear, each </tr> becomes a line break, and
                    // each cell tag becomes six spaces. Each table row thus reads as one line in
                    // the Html.fromHtml result.
                    title = title.replaceAll("补卡人", "补卡人&#8195").replaceAll("请假人", "请假人&#8195");
                    // The replacements are plain string replacements, so tag spellings other than
                    // exactly these pass through to Html.fromHtml unchanged.
                    title = title.replaceAll("<table>", "").replaceAll("</table>", "").replaceAll("<tr>", "").replaceAll("</tr>", "<br/>").replaceAll("<td>", "      ").replaceAll("</td>", "      ");
                    holder.processNameTv.setText(Html.fromHtml(title));
                    // The process card opens approve_url in H5ContainerActivity, with the token
                    // appended when the URL is on the app's own server. Without an approve_url
                    // key, the tap does nothing.
                    holder.processFl.setOnClickListener(v -> {
                        if (contentJson.has("approve_url")) {
                            try {
                                //跳转到流程详情页面
                                String approveUrl = contentJson.getString("approve_url");
                                Intent intent = new Intent(mContext, H5ContainerActivity.class);
                                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                                // appendTokenForOwnServer leaves URLs outside BASE_URL unchanged.
                                module.setWebUrl(appendTokenForOwnServer(approveUrl));
                                module.setName("流程详情");
                                intent.putExtra("H5Module", module);
                                intent.putExtra("extra_from", 2);
                                mContext.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                } else if ("appWkDiscuss".equals(msg_type)) {
                    //论坛讨论消息
                    String appWkDiscussContent = contentJson.getString("content");
                    JSONObject appWkDiscussJson = new JSONObject(appWkDiscussContent);
                    String appWkDiscussTitle = appWkDiscussJson.getString("title");
                    String appWkDiscussUrl = appWkDiscussJson.getString("bpmUrl");
                    String appWkDiscussText = appWkDiscussJson.getString("content");
                    holder.processDiscussTitle.setText(appWkDiscussTitle);
                    holder.processDiscussContent.setText(appWkDiscussText);
                    // Opens bpmUrl in the web container, with the token appended for the app's own
                    // server, and marks the launch with fromChat.
                    holder.processDiscussFl.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, H5ContainerActivity.class);
                        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                        module.setWebUrl(appendTokenForOwnServer(appWkDiscussUrl));
                        module.setName("流程详情");
                        intent.putExtra("H5Module", module);
                        intent.putExtra("fromChat", true);
                        intent.putExtra("extra_from", 2);
                        mContext.startActivity(intent);
                    });
                    return;
                } else if ("appShare".equals(msg_type)) {
                    //链接分享消息
                    String content = contentJson.getString("content");
                    JSONObject contentObject = new JSONObject(content);
                    String title = contentObject.getString("title");
                    // A missing title or shareUrl throws JSONException, and the row then goes to
                    // the numeric fallback below.
                    String shareUrl = contentObject.getString("shareUrl");
                    holder.urlShareTitle.setText(title);
                    holder.urlShareContent.setText(shareUrl);
                    holder.urlShareFl.setTag(position);
                    holder.urlShareFl.setOnLongClickListener(mLongClickListener);
                    holder.urlShareFl.setOnClickListener(v -> {
                        // Only a string that RegexUtils accepts as a URL is handed to ACTION_VIEW;
                        // anything else shows a parse-error toast.
                        if (RegexUtils.isURL(shareUrl)) {
                            Uri uri = Uri.parse(shareUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.showShort("链接解析有误");
                        }
                    });
                    return;
                } else if ("businessCard".equals(msg_type)) {
                    //名片消息
                    String cardInfoStr = contentJson.getString("businessData");
                    LogUtils.d("cardInfoStr", cardInfoStr);
                    JSONObject cardInfo = new JSONObject(cardInfoStr);
                    if (cardInfo.has("nickName")) {
                        String nickName = cardInfo.getString("nickName");
                        // Name label: nickName, plus employeeNo in parentheses when it is not
                        // empty. For example, A with 1001 gives A(1001).
                        if (cardInfo.has("employeeNo")) {
                            String employeeNo = cardInfo.getString("employeeNo");
                            if (!TextUtils.isEmpty(employeeNo)) {
                                // The employee number found here is reused below to pick the
                                // avatar.
                                holder.businessCardNameTv.setText(nickName + "(" + employeeNo + ")");
                            } else {
                                holder.businessCardNameTv.setText(nickName);
                            }
                            // The avatar comes from the first local staff record whose employee
                            // number equals the card's, and records with a null number are
                            // skipped. The whole staff table is loaded and scanned linearly on
                            // each bind.
                            List<StaffBean> staffInfos = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
                            if (!staffInfos.isEmpty()) {
                                int listSize = staffInfos.size();
                                for (int i = 0; i < listSize; i++) {
                                    StaffBean staffBean = staffInfos.get(i);
                                    if (staffBean.getEmployeeNo() != null) {
                                        if (staffBean.getEmployeeNo().equals(employeeNo)) {
                                            // Without a matching record, the avatar view keeps
                                            // whatever it showed before.
                                            AvatarUtils.displayServerAvatar(holder.businessCardImg, staffBean.getHeadImg(), staffBean.getSex(), false);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            holder.businessCardNameTv.setText(nickName);
                        }
                    }
                    if (cardInfo.has("deptName")) {
                        String deptNameStr = cardInfo.getString("deptName");
                        holder.businessCardDeptNameTv.setText(deptNameStr);

                    }
                    // The chat icon appears only for a non-empty thirdA, the chat account that the
                    // icon's click opens.
                    if (cardInfo.has("thirdA")) {
                        String jIMNo = cardInfo.getString("thirdA");
                        if (!TextUtils.isEmpty(jIMNo)) {
                            // An absent or empty thirdA hides the icon.
                            holder.businessCardChatImg.setVisibility(View.VISIBLE);
                        } else {
                            holder.businessCardChatImg.setVisibility(View.GONE);
                        }
                    } else {
                        holder.businessCardChatImg.setVisibility(View.GONE);
                    }

                    // Tapping the card opens UserInfoActivity with the matching local staff
                    // record. With no match, or no employeeNo, nothing happens.
                    holder.cardRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cardInfo.has("employeeNo")) {
                                try {
                                    // The staff table is queried again at tap time, so records
                                    // synced after binding are found.
                                    String employeeNo = cardInfo.getString("employeeNo");
                                    List<StaffBean> staffInfos = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
                                    if (!staffInfos.isEmpty()) {
                                        int listSize = staffInfos.size();
                                        for (int i = 0; i < listSize; i++) {
                                            StaffBean staffBean = staffInfos.get(i);
                                            if (staffBean.getEmployeeNo() != null) {
                                                if (staffBean.getEmployeeNo().equals(employeeNo)) {
                                                    //跳转到用户详情页面
                                                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                                                    intent.putExtra("info", staffBean);
                                                    mContext.startActivity(intent);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // The card frame, its inner layout and the chat icon all carry the position
                    // tag and the long-click listener, so a long press on any of them reaches the
                    // same handler.
                    holder.businessCardFl.setTag(position);
                    holder.businessCardFl.setOnLongClickListener(mLongClickListener);
                    holder.cardRl.setTag(position);
                    holder.cardRl.setOnLongClickListener(mLongClickListener);
                    holder.businessCardChatImg.setTag(position);
                    holder.businessCardChatImg.setOnLongClickListener(mLongClickListener);
                    // Opens a single chat with the thirdA account, titled by nickName, unless
                    // thirdA equals the signed-in user's own thirdA, which shows a toast instead.
                    // Both thirdA and nickName are required.
                    holder.businessCardChatImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cardInfo.has("thirdA")) {
                                if (cardInfo.has("nickName")) {
                                    try {
                                        String jImAccount = cardInfo.getString("thirdA");
                                        // The comparison calls equals on the signed-in user's
                                        // thirdA, so that value must not be null.
                                        String userName = DataManager.getUserInfo().getThirdA();
                                        if (userName.equals(jImAccount)) {
                                            ToastUtils.showShort("暂不支持和自己聊天");
                                            return;
                                        }
                                        String nickName = cardInfo.getString("nickName");
                                        Intent intent = new Intent(mContext, ChatActivity.class);
                                        intent.putExtra("isSingle", true);
                                        intent.putExtra("title", nickName);
                                        intent.putExtra("userName", jImAccount);

                                        mContext.startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    return;
                }
            } else {
                //消息类型在extras中
                final JSONObject extrasJson = contentJson.getJSONObject("extras");
                // An extras object without msg_type, or with an unknown one, also reaches the
                // fallback.
                if (extrasJson.has("msg_type")) {
                    String msg_type = extrasJson.getString("msg_type");
                    // The same discussion card as the top-level form, except that title, bpmUrl
                    // and content sit directly in extras.
                    if ("appWkDiscuss".equals(msg_type)) {
                        //论坛讨论消息
                        String appWkDiscussTitle = extrasJson.getString("title");
                        String appWkDiscussUrl = extrasJson.getString("bpmUrl");
                        String appWkDiscussText = extrasJson.getString("content");
                        holder.processDiscussTitle.setText(appWkDiscussTitle);
                        holder.processDiscussContent.setText(appWkDiscussText);
                        holder.processDiscussFl.setOnClickListener(v -> {
                            Intent intent = new Intent(mContext, H5ContainerActivity.class);
                            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                            module.setWebUrl(appendTokenForOwnServer(appWkDiscussUrl));
                            module.setName("流程详情");
                            intent.putExtra("H5Module", module);
                            intent.putExtra("fromChat", true);
                            intent.putExtra("extra_from", 2);
                            mContext.startActivity(intent);
                        });
                        return;
                    } else if ("meeting_remind".equals(msg_type)) {
                        //会议提醒
                        String remindTitle = extrasJson.getString("theme");
                        String remindNum = extrasJson.getString("roomid");
                        String remindTime = extrasJson.getString("time");
                        String[] remindTimeArray = remindTime.split(" ");
                        // Logs the token count of the split time.
                        LogUtils.d("remindTimeArr", remindTimeArray.length);

                        holder.meetRemindTitle.setText(remindTitle + "的会议即将开始，请准时参加!");
                        holder.meetRemindNum.setText("会议号:" + remindNum);

                        holder.meetRemindFl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A repeat tap inside the ClickUtils.fastClick window of 1000
                                // returns early, so a double tap sends a single checkState
                                // request.
                                if (ClickUtils.fastClick(1000)) {
                                    return;
                                }

                                // checkState gets the room id, date, start time and end time; the
                                // reminder dialog is then built from the response.
                                Map<String, Object> params = new HashMap<>();
                                params.put("roomid", remindNum);
                                params.put("date", remindTimeArray[0]);
                                params.put("startTime", remindTimeArray[1]);
                                params.put("endTime", remindTimeArray[3]);

                                DevRing.httpManager().commonRequest(DevRing.httpManager().
                                                getService(ApiService.class).checkState(params),
                                        new AuthObserver<BaseResponse<MeetStateBean>>() {
                                            @Override
                                            public void onResult(BaseResponse<MeetStateBean> result) {
                                                super.onResult(result);

                                                // A fresh dialog view and MeetingRemindDialog are
                                                // made for every response and replace the field, so
                                                // the listeners below act on this dialog.
                                                LayoutInflater inflater = mContext.getLayoutInflater();
                                                View remindDialogView = inflater.inflate(R.layout.dialog_meet_remind, null);
                                                TextView remindThemeTv = remindDialogView.findViewById(R.id.meet_remind_theme);
                                                TextView remindPeopleTv = remindDialogView.findViewById(R.id.meet_remind_people);
                                                TextView remindTimeTv = remindDialogView.findViewById(R.id.meet_remind_time);
                                                TextView meetRemindNumTv = remindDialogView.findViewById(R.id.meet_remind_num);
                                                TextView tv_zhou_qi = remindDialogView.findViewById(R.id.tv_zhou_qi);
                                                ImageView remindOngoingImg = remindDialogView.findViewById(R.id.img_ongoing);
                                                ImageView remindOutOfDateIMg = remindDialogView.findViewById(R.id.img_outofdate);
                                                ImageView remindCancelImg = remindDialogView.findViewById(R.id.img_cancel);
                                                AppCompatButton remindRemindButton = remindDialogView.findViewById(R.id.btn_meet_remind);
                                                AppCompatButton remindGotoMeetButton = remindDialogView.findViewById(R.id.btn_goto_meet);
                                                // The dialog is cancelable, so back or an outside
                                                // tap can close it.
                                                meetingRemindDialog = new MeetingRemindDialog(mContext, 0, 0,
                                                        remindDialogView, R.style.MeetAttendanceDialogTheme);
                                                meetingRemindDialog.setCancelable(true);
                                                if (result != null) {
                                                    // Codes choose the icons and buttons. 200 and 212
                                                    // show the in-progress icon and the go-to-meeting
                                                    // button. 211 with 会议不存在 or 会议已过期, and 213, show the
                                                    // expired icon. 211 with 已接受 shows no icon. 214
                                                    // shows tv_zhou_qi. 215 shows the cancelled icon.
                                                    // Any other code except 206 shows only the reminder
                                                    // button.
                                                    if ("200".equals(result.getCode())) {
                                                        remindRemindButton.setVisibility(View.GONE);
                                                        remindGotoMeetButton.setVisibility(View.VISIBLE);
                                                        remindOngoingImg.setVisibility(View.VISIBLE);
                                                        remindOutOfDateIMg.setVisibility(View.GONE);
                                                        remindCancelImg.setVisibility(View.GONE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    } else if ("212".equals(result.getCode())) {
                                                        remindOngoingImg.setVisibility(View.VISIBLE);
                                                        remindOutOfDateIMg.setVisibility(View.GONE);
                                                        remindCancelImg.setVisibility(View.GONE);
                                                        remindRemindButton.setVisibility(View.GONE);
                                                        remindGotoMeetButton.setVisibility(View.VISIBLE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    } else if ("211".equals(result.getCode())) {
                                                        // 211 is split by the server's message text; a 211
                                                        // with any other message changes no views here.
                                                        if ("会议不存在".equals(result.getMessage())
                                                                || "会议已过期".equals(result.getMessage())) {
                                                            remindOngoingImg.setVisibility(View.GONE);
                                                            remindCancelImg.setVisibility(View.GONE);
                                                            remindOutOfDateIMg.setVisibility(View.VISIBLE);
                                                            remindRemindButton.setVisibility(View.VISIBLE);
                                                            remindGotoMeetButton.setVisibility(View.GONE);
                                                            //展示view
                                                            meetingRemindDialog.show();
                                                        }

                                                        // 已接受 hides all status icons and offers only the
                                                        // reminder button.
                                                        if ("已接受".equals(result.getMessage())) {
                                                            remindOngoingImg.setVisibility(View.GONE);
                                                            remindOutOfDateIMg.setVisibility(View.GONE);
                                                            remindCancelImg.setVisibility(View.GONE);
                                                            remindRemindButton.setVisibility(View.VISIBLE);
                                                            remindGotoMeetButton.setVisibility(View.GONE);
                                                            //展示view
                                                            meetingRemindDialog.show();
                                                        }
                                                    } else if ("213".equals(result.getCode())) {
                                                        remindOngoingImg.setVisibility(View.GONE);
                                                        remindCancelImg.setVisibility(View.GONE);
                                                        remindOutOfDateIMg.setVisibility(View.VISIBLE);
                                                        remindRemindButton.setVisibility(View.VISIBLE);
                                                        remindGotoMeetButton.setVisibility(View.GONE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    } else if ("214".equals(result.getCode())) {
                                                        remindOngoingImg.setVisibility(View.GONE);
                                                        remindCancelImg.setVisibility(View.GONE);
                                                        remindOutOfDateIMg.setVisibility(View.GONE);
                                                        tv_zhou_qi.setVisibility(View.VISIBLE);
                                                        remindRemindButton.setVisibility(View.VISIBLE);
                                                        remindGotoMeetButton.setVisibility(View.GONE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    } else if ("215".equals(result.getCode())) {
                                                        remindOngoingImg.setVisibility(View.GONE);
                                                        remindCancelImg.setVisibility(View.VISIBLE);
                                                        remindOutOfDateIMg.setVisibility(View.GONE);
                                                        remindRemindButton.setVisibility(View.VISIBLE);
                                                        remindGotoMeetButton.setVisibility(View.GONE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    } else if (!"206".equals(result.getCode())) {
                                                        remindRemindButton.setVisibility(View.VISIBLE);
                                                        remindGotoMeetButton.setVisibility(View.GONE);
                                                        //展示view
                                                        meetingRemindDialog.show();
                                                    }

                                                    // The reminder button only closes the dialog.
                                                    remindRemindButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            meetingRemindDialog.dismiss();
                                                        }
                                                    });

                                                    remindDialogView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if (meetRemindNumTv.isTextSelectable()) {
                                                                    meetRemindNumTv.setTextIsSelectable(false);
                                                                    meetRemindNumTv.setTextIsSelectable(true);
                                                                }
                                                            } catch (Exception e) {
                                                                LogUtils.d("setTextIsSelectable", e.toString());
                                                            }
                                                        }
                                                    });

                                                    //进入判断 根据是否需要密码进行跳转
                                                    remindGotoMeetButton.setOnClickListener(new View.OnClickListener() {
                                                        // inputContent holds the latest text from the
                                                        // password dialog's input listener and is read when
                                                        // its positive button is pressed.
                                                        String inputContent = "";

                                                        @Override
                                                        public void onClick(View v) {
                                                            // A response with no data, or with data whose
                                                            // isRequiredPassword is not "1", joins without a
                                                            // password. "1" first asks for one, and an empty
                                                            // entry only shows a toast.
                                                            if (result.getData() == null) {
                                                                //说明无需密码
                                                                gotoMeeting(remindNum, "");
                                                                meetingRemindDialog.dismiss();
                                                            } else {
                                                                // result is final in the enclosing callback, so this
                                                                // listener reads the same response the dialog was
                                                                // built from.
                                                                if ("1".equals(result.getData().getIsRequiredPassword())) {
                                                                    //说明需要密码
                                                                    new ProcessDialog(mContext, new ProcessDialog.Config()
                                                                            .setPositiveText("确定")
                                                                            .setEdit(true)
                                                                            .setInputHint("请输入密码")
                                                                            .setInputListener(content -> inputContent = content)
                                                                            .setPositiveListener((dialog, which) -> {
                                                                                dialog.dismiss();
                                                                                // The password dialog is dismissed before the check,
                                                                                // so an empty entry needs a fresh tap on the
                                                                                // go-to-meeting button.
                                                                                if (!TextUtils.isEmpty(inputContent)) {
                                                                                    gotoMeeting(remindNum, inputContent);
                                                                                } else {
                                                                                    ToastUtils.showShort("请输入密码");
                                                                                }
                                                                            }).setNegativeText("取消")
                                                                            .setNegativeListener((dialog, which) -> dialog.dismiss()).setTitle("请输入密码")
                                                                            .setContent("密码校验成功,将进入会议")).show();
                                                                } else {
                                                                    //说明无需密码
                                                                    gotoMeeting(remindNum, "");
                                                                    meetingRemindDialog.dismiss();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }

                                                // Theme, host and time come from the message extras,
                                                // not from the response, and a missing key hides its
                                                // line.
                                                String meetHost = null;
                                                String meetTheme = null;
                                                String meetTime = null;

                                                try {
                                                    // has() guards keep missing keys from throwing, so
                                                    // only a value of the wrong type reaches the catch.
                                                    if (extrasJson.has("host")) {
                                                        meetHost = extrasJson.getString("host");
                                                    }
                                                    if (extrasJson.has("theme")) {
                                                        meetTheme = extrasJson.getString("theme");
                                                    }
                                                    if (extrasJson.has("time")) {
                                                        meetTime = extrasJson.getString("time");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // TextUtils.isEmpty treats both null and an empty
                                                // string as missing.
                                                if (TextUtils.isEmpty(meetTheme)) {
                                                    remindThemeTv.setVisibility(View.GONE);
                                                } else {
                                                    remindThemeTv.setText(meetTheme);
                                                }

                                                if (TextUtils.isEmpty(meetHost)) {
                                                    remindPeopleTv.setVisibility(View.GONE);
                                                } else {
                                                    remindPeopleTv.setText(meetHost);
                                                }

                                                if (TextUtils.isEmpty(meetTime)) {
                                                    remindTimeTv.setVisibility(View.GONE);
                                                } else {
                                                    // The first space becomes a line break and each 至
                                                    // becomes a hyphen, so the day sits above the time
                                                    // range.
                                                    remindTimeTv.setText(meetTime.replaceFirst(" ","\n").replace("至", "-"));
                                                }
                                                meetRemindNumTv.setText(remindNum);


                                                //展示view
                                                meetingRemindDialog.show();
                                            }

                                            // Errors and a missing network are left to
                                            // AuthObserver's default handling, which shows no
                                            // dialog.
                                            @Override
                                            public void onError(String errMsg) {
                                                super.onError(errMsg);
                                            }

                                            @Override
                                            public void noNetWork() {
                                                super.noNetWork();
                                            }
                                        }, "meet");
                            }
                        });
                        return;
                    } else if ("meeting_attendance".equals(msg_type)) {
                        //会议邀请
                        String hostName = extrasJson.getString("host");
                        String remindNum = extrasJson.getString("roomid");
                        String remindTheme = extrasJson.getString("theme");
                        //去除前后空格
                        String remindTime = extrasJson.getString("time").trim();
                        // The title combines the host name with a fixed invitation phrase.
                        holder.meetAttandanceTitle.setText(hostName + "邀请您参加会议");
                        holder.meetAttandanceNum.setText(remindNum);
                        holder.meetAttandanceTheme.setText(remindTheme);
                        // A time made of exactly two space-separated parts is shown on two lines.
                        // Any other non-empty time hides the date view, although its text is still
                        // set. An empty time leaves the date view untouched.
                        if (!TextUtils.isEmpty(remindTime)) {
                            if (remindTime.split(" ").length == 2) {
                                holder.meetAttandanceDate.setVisibility(View.VISIBLE);
                                holder.meetAttandanceDate.setText(remindTime.split(" ")[0] + "\n" + remindTime.split(" ")[1]);
                            } else {
                                holder.meetAttandanceDate.setVisibility(View.GONE);
                                holder.meetAttandanceDate.setText(remindTime);
                            }
                        }
                        holder.meetAttandanceFl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.fastClick(1000)) {
                                    return;
                                }
                                // checkState here sends the room id and the user's employee
                                // number, without date fields.
                                String userID = DataManager.getUserInfo().getEmployeeNo();
                                Map<String, Object> params = new HashMap<>();
                                params.put("roomid", remindNum);
                                params.put("userid", userID);
                                DevRing.httpManager().commonRequest(DevRing.httpManager().
                                                getService(ApiService.class).checkState(params),
                                        new AuthObserver<BaseResponse<MeetStateBean>>() {
                                            @Override
                                            public void onResult(BaseResponse<MeetStateBean> result) {
                                                // The dialog is built from the bind-time values
                                                // captured in the click's closure.
                                                super.onResult(result);

                                                LayoutInflater inflater = mContext.getLayoutInflater();
                                                View meetAttendanceDialogView = inflater.inflate(R.layout.dialog_meet_attendance, null);
                                                ImageView attendanceOngoingImg = meetAttendanceDialogView.findViewById(R.id.img_ongoing);
                                                ImageView attendanceOutOfDateImg = meetAttendanceDialogView.findViewById(R.id.img_outofdate);
                                                ImageView attandanceCancelImg = meetAttendanceDialogView.findViewById(R.id.img_cancel);
                                                AppCompatButton attendanceAcceptButton = meetAttendanceDialogView.findViewById(R.id.btn_meet_accept);
                                                AppCompatButton attendanceGotoMeetButton = meetAttendanceDialogView.findViewById(R.id.btn_goto_meet);
                                                TextView tv_meet_accepted = meetAttendanceDialogView.findViewById(R.id.tv_meet_accepted);
                                                TextView acceptTitleTv = meetAttendanceDialogView.findViewById(R.id.meet_attendance_title);
                                                TextView tv_zhou_qi = meetAttendanceDialogView.findViewById(R.id.tv_zhou_qi);
                                                EditText acceptRoomNumTv = meetAttendanceDialogView.findViewById(R.id.meet_attendance_num);
                                                TextView acceptThemeTv = meetAttendanceDialogView.findViewById(R.id.meet_attendance_theme);
                                                TextView acceptTimeTv = meetAttendanceDialogView.findViewById(R.id.meet_attendance_time);
                                                // The room number goes into an EditText in the
                                                // dialog.
                                                acceptTitleTv.setText(hostName + "邀请您参加会议");
                                                acceptRoomNumTv.setText(remindNum);
                                                acceptThemeTv.setText(remindTheme);
                                                acceptTimeTv.setText(remindTime);
                                                // As in the reminder, a new dialog replaces the
                                                // field on every response.
                                                meetingAttendanceDialog = new MeetingAttendanceDialog(mContext, 0, 0,
                                                        meetAttendanceDialogView, R.style.MeetAttendanceDialogTheme);
                                                meetingAttendanceDialog.setCancelable(true);
                                                // 200 enables the accept button. 211 with a
                                                // not-found or expired message, 213 and 215 show it
                                                // disabled with the matching icon. 211 with 已接受
                                                // shows the accepted label instead. 212 shows the
                                                // go-to-meeting button, and 214 enables accept and
                                                // shows tv_zhou_qi. Other codes and null results
                                                // show no dialog.
                                                if (result != null) {
                                                    //根据状态码处理 接受预约 取消无法接受 已结束无法接受
                                                    if ("200".equals(result.getCode())) {
                                                        attendanceOngoingImg.setVisibility(View.GONE);
                                                        attendanceOutOfDateImg.setVisibility(View.GONE);
                                                        attandanceCancelImg.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setEnabled(true);
                                                        tv_meet_accepted.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setVisibility(View.VISIBLE);
                                                        meetingAttendanceDialog.show();
                                                    } else if ("211".equals(result.getCode())) {
                                                        if ("会议不存在".equals(result.getMessage())
                                                                || "会议已过期".equals(result.getMessage())) {
                                                            attendanceOngoingImg.setVisibility(View.GONE);
                                                            attandanceCancelImg.setVisibility(View.GONE);
                                                            attendanceOutOfDateImg.setVisibility(View.VISIBLE);
                                                            tv_meet_accepted.setVisibility(View.GONE);
                                                            attendanceAcceptButton.setVisibility(View.VISIBLE);
                                                            attendanceAcceptButton.setEnabled(false);
                                                            meetingAttendanceDialog.show();
                                                        }
                                                        if ("已接受".equals(result.getMessage())) {
                                                            attendanceOngoingImg.setVisibility(View.GONE);
                                                            attendanceOutOfDateImg.setVisibility(View.GONE);
                                                            attandanceCancelImg.setVisibility(View.GONE);
                                                            tv_meet_accepted.setVisibility(View.VISIBLE);
                                                            attendanceAcceptButton.setVisibility(View.GONE);
                                                            meetingAttendanceDialog.show();
                                                        }
                                                    } else if ("212".equals(result.getCode())) {
                                                        attendanceOngoingImg.setVisibility(View.VISIBLE);
                                                        attendanceOutOfDateImg.setVisibility(View.GONE);
                                                        attandanceCancelImg.setVisibility(View.GONE);
                                                        tv_meet_accepted.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setVisibility(View.GONE);
                                                        attendanceGotoMeetButton.setVisibility(View.VISIBLE);
                                                        meetingAttendanceDialog.show();
                                                    } else if ("213".equals(result.getCode())) {
                                                        attendanceOngoingImg.setVisibility(View.GONE);
                                                        attandanceCancelImg.setVisibility(View.GONE);
                                                        attendanceOutOfDateImg.setVisibility(View.VISIBLE);
                                                        tv_meet_accepted.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setVisibility(View.VISIBLE);
                                                        attendanceAcceptButton.setEnabled(false);
                                                        meetingAttendanceDialog.show();
                                                    } else if ("214".equals(result.getCode())) {
                                                        attendanceOngoingImg.setVisibility(View.GONE);
                                                        attandanceCancelImg.setVisibility(View.GONE);
                                                        attendanceOutOfDateImg.setVisibility(View.GONE);
                                                        tv_meet_accepted.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setVisibility(View.VISIBLE);
                                                        attendanceAcceptButton.setEnabled(true);
                                                        tv_zhou_qi.setVisibility(View.VISIBLE);
                                                        meetingAttendanceDialog.show();
                                                    } else if ("215".equals(result.getCode())) {
                                                        attendanceOngoingImg.setVisibility(View.GONE);
                                                        attandanceCancelImg.setVisibility(View.VISIBLE);
                                                        attendanceOutOfDateImg.setVisibility(View.GONE);
                                                        tv_meet_accepted.setVisibility(View.GONE);
                                                        attendanceAcceptButton.setVisibility(View.VISIBLE);
                                                        attendanceAcceptButton.setEnabled(false);
                                                        meetingAttendanceDialog.show();
                                                    }

                                                    // Tapping the dialog body toggles the room number's
                                                    // selectable flag off and back on; any exception
                                                    // from that is swallowed.
                                                    meetAttendanceDialogView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                acceptRoomNumTv.setTextIsSelectable(false);
                                                                acceptRoomNumTv.setTextIsSelectable(true);
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    });

                                                    // Accept: a 500 ms fast-click guard runs first, then
                                                    // the dialog closes, the loading dialog shows, and
                                                    // acceptMeeting is called with the room and employee
                                                    // number.
                                                    attendanceAcceptButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The guard window is half that of the card tap
                                                            // above.
                                                            if (ClickUtils.fastClick(500)) {
                                                                return;
                                                            } else {
                                                                meetingAttendanceDialog.dismiss();
                                                                //接受操作
                                                                String userID = DataManager.getUserInfo().getEmployeeNo();
                                                                Map<String, Object> params = new HashMap<>();
                                                                // The loading dialog is shown before the request is
                                                                // built, so every path below must dismiss it.
                                                                showLoading("请求中");
                                                                params.put("roomid", remindNum);
                                                                params.put("userid", userID);
                                                                DevRing.httpManager().commonRequest(DevRing.httpManager().
                                                                                getService(ApiService.class).acceptMeeting(params),
                                                                        new AuthObserver<BaseResponse>() {
                                                                            @Override
                                                                            public void onResult(BaseResponse result) {
                                                                                super.onResult(result);
                                                                                if (result != null) {
                                                                                    // On 200, an AddScheduleEvent goes out on DevRing's
                                                                                    // bus and a success toast shows; any other code
                                                                                    // shows a failure toast. dismissLoading runs on both
                                                                                    // codes, on error and on a missing network.
                                                                                    if ("200".equals(result.getCode())) {
                                                                                        //接受成功
                                                                                        dismissLoading();
                                                                                        // The bus event is posted only after the server
                                                                                        // accepts.
                                                                                        DevRing.busManager().postEvent(new AddScheduleEvent());
                                                                                        ToastUtils.showShort("您已成功接受预约会议");
                                                                                    } else {
                                                                                        dismissLoading();
                                                                                        ToastUtils.showShort("接受视频会议邀请失败,请稍后再试");
                                                                                    }
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onError(String errMsg) {
                                                                                dismissLoading();
                                                                                super.onError(errMsg);
                                                                            }

                                                                            @Override
                                                                            public void noNetWork() {
                                                                                dismissLoading();
                                                                                super.noNetWork();
                                                                            }
                                                                        }, "meet");
                                                            }
                                                        }
                                                    });

                                                    // Same password flow as the reminder dialog's
                                                    // go-to-meeting button.
                                                    attendanceGotoMeetButton.setOnClickListener(new View.OnClickListener() {
                                                        String inputContent = "";
                                                        @Override
                                                        public void onClick(View v) {
                                                            // A null data object means no password check is
                                                            // needed.
                                                            if (result.getData() == null) {
                                                                //说明无需密码
                                                                gotoMeeting(remindNum,"");
                                                                meetingAttendanceDialog.dismiss();
                                                            } else {
                                                                if ("1".equals(result.getData().getIsRequiredPassword())) {
                                                                    //说明需要密码
                                                                    new ProcessDialog(mContext, new ProcessDialog.Config()
                                                                            .setPositiveText("确定")
                                                                            .setEdit(true)
                                                                            .setInputHint("请输入密码")
                                                                            .setInputListener(content -> inputContent = content)
                                                                            .setPositiveListener((dialog, which) -> {
                                                                                dialog.dismiss();
                                                                                if (!TextUtils.isEmpty(inputContent)) {
                                                                                    gotoMeeting(remindNum,inputContent);
                                                                                }else {
                                                                                    ToastUtils.showShort("请输入密码");
                                                                                }
                                                                            }).setNegativeText("取消")
                                                                            .setNegativeListener((dialog, which) -> dialog.dismiss()).setTitle("请输入密码")
                                                                            .setContent("密码校验成功,将进入会议")).show();
                                                                } else {
                                                                    //说明无需密码
                                                                    gotoMeeting(remindNum,"");
                                                                    meetingAttendanceDialog.dismiss();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onError(String errMsg) {
                                                super.onError(errMsg);
                                            }

                                            @Override
                                            public void noNetWork() {
                                                super.noNetWork();
                                            }
                                        }, "meet");
                            }
                        });
                        return;
                    } else if ("schedule".equals(msg_type)) {
                        //日程提醒
                        String remindTime = extrasJson.getString("time");
                        // Schedule reminder: the dialog is built once at bind time with the time
                        // and content, and the card's click only shows it.
                        String remindTitle = extrasJson.getString("content");
                        holder.scheduleTime.setText("时间:" + remindTime);
                        holder.scheduleContent.setText("主题:" + remindTitle);

                        // Building the dialog at bind time means every rebind of this row inflates
                        // a new dialog view.
                        LayoutInflater inflater = mContext.getLayoutInflater();
                        View remindDialogView = inflater.inflate(R.layout.dialog_normal_remind, null);
                        TextView remindThemeTv = remindDialogView.findViewById(R.id.normal_remind_theme);
                        TextView remindPeopleTv = remindDialogView.findViewById(R.id.normal_remind_people);
                        TextView remindTimeTv = remindDialogView.findViewById(R.id.normal_remind_time);
                        remindThemeTv.setText("主题:" + remindTitle);
                        remindTimeTv.setText("时间:" + remindTime);
                        // Cancelable, so back or an outside tap dismisses it.
                        NormalRemindDialog remindDialog = new NormalRemindDialog(mContext, 0, 0,
                                remindDialogView, R.style.ScheduleTheme);
                        remindDialog.setCancelable(true);

                        holder.scheduleFl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                remindDialog.show();
                            }
                        });
                        return;
                    } else if ("businessCard".equals(msg_type)) {
                        // A businessCard type under extras renders nothing here and skips the
                        // fallback.
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error anywhere above is logged, and rendering falls through to the numeric
            // type path below.
            LogUtils.d("imJSONException", e.toString());
            e.printStackTrace();
        }
        // Fallback: a numeric type extra marks a link card. Types 1, 3 and 5 hide the cover, type
        // 2 shows a cover from coverUrl, and any other number shows the unsupported notice in the
        // title.
        if (messageContent.getNumberExtra("type") != null) {
            if (holder.customText != null) {
                holder.customText.setVisibility(View.VISIBLE);
            }
            // intValue truncates a fractional number, so 2.7 becomes 2 and gets a cover.
            int type = messageContent.getNumberExtra("type").intValue();
            if (type == 1 || type == 2 || type == 3 || type == 5) {
                if (type == 1 || type == 3 || type == 5) {
                    if (holder.cover != null) {
                        holder.cover.setVisibility(View.GONE);
                    }
                } else {
                    // Type 2 makes the cover visible before it loads.
                    holder.cover.setVisibility(View.VISIBLE);
                    String coverUrl = messageContent.getStringExtra("coverUrl");
                    if (!TextUtils.isEmpty(coverUrl)) {
                        // A cover URL that does not contain http is treated as relative and
                        // prefixed with JMessageManager.BASE_URL; for example, /img/a.png becomes
                        // BASE_URL/img/a.png.
                        if (!coverUrl.contains("http") && !coverUrl.contains("https")) {
                            coverUrl = JMessageManager.BASE_URL + coverUrl;
                        }
                    }
                    // A load failure shows the custom-message placeholder.
                    Glide.with(mContext)
                            .load(coverUrl)
                            .apply(new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder))
                            .into(holder.cover);
                }

                // The title and optional description come from the content's string extras; an
                // empty description hides its view.
                holder.title.setText(messageContent.getStringExtra("title"));
                String content = messageContent.getStringExtra("content");
                if (!TextUtils.isEmpty(content)) {
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(content);
                } else {
                    holder.desc.setVisibility(View.GONE);
                }
                // Type 5 opens MainActivity on the page index held in MApplication.mailCurrIndex
                // before murl is handled. Then any card with a non-empty murl opens it in the web
                // container, with the token appended when murl starts with BASE_URL or its http
                // form.
                holder.customText.setOnClickListener(v -> {

                    // The MainActivity launch does not end the click, so a type 5 card with a murl
                    // starts both activities.
                    if (type == 5) {
                        Intent mailIntent = new Intent(mContext, MainActivity.class);
                        mailIntent.putExtra("extra_page_position", MApplication.mailCurrIndex);
                        mContext.startActivity(mailIntent);
                    }
                    // murl is read when tapped, not at bind time.
                    String url = messageContent.getStringExtra("murl");
                    LogUtils.d("htmlUrl", url);
                    if (TextUtils.isEmpty(url)) {
                        //没有url不处理
                    } else {
                        // Example: BASE_URL/p?id=1 becomes BASE_URL/p?id=1&token=T, and BASE_URL/p
                        // becomes BASE_URL/p?token=T, where T is DataManager.getToken().
                        if (url.startsWith(JMessageManager.BASE_URL) || url.startsWith(JMessageManager.BASE_URL.replace("https", "http"))) {
                            if (url.contains("?")) {
                                url += "&token=" + DataManager.getToken();
                            } else {
                                url += "?token=" + DataManager.getToken();
                            }
                        }
                        // The web container receives the URL in a module with no name set.
                        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                        module.setWebUrl(url);
                        Intent intent = new Intent(mContext, H5ContainerActivity.class);
                        intent.putExtra("H5Module", module);
                        mContext.startActivity(intent);
                    }
                });
                // The card carries the position tag and the shared long-click listener like other
                // rows.
                holder.customText.setTag(position);
                holder.customText.setOnLongClickListener(mLongClickListener);
            } else {
                // Type numbers other than 1, 2, 3 and 5 get the unsupported-message text built
                // from fromTag and summary.
                if (holder.customText != null) {
                    String unSupposrtMsg = getUnsupportMessage(messageContent);
                    holder.title.setText(unSupposrtMsg);
                    holder.cover.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a type extra, the same notice goes into the plain text view when there is
            // one.
            if (holder != null && holder.txtContent != null) {
                String unSupposrtMsg = getUnsupportMessage(messageContent);
                holder.txtContent.setText(unSupposrtMsg);
            }
        }
    }

    /**
     * 进入会议,包括密码校验和无密码直接进入,
     *
     * @param roomID 会议ID
     */
    private void gotoMeeting(String roomID, String password) {
        // joinMeeting sends the room id, employee number, name and password, which is empty when
        // none is needed. A 200 reply continues to getMeetingServer for the room. Other replies
        // show the server's message, and a null reply or an error shows a join-failed toast.
        HashMap<String, Object> joinMeetParams = new HashMap<>();
        joinMeetParams.put("roomid", roomID);
        // Employee number and name come from the signed-in user in DataManager.
        joinMeetParams.put("userid", DataManager.getUserInfo().getEmployeeNo());
        joinMeetParams.put("username", DataManager.getUserInfo().getName());
        joinMeetParams.put("password", password);
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(joinMeetParams),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse value) {
                        super.onResult(value);
                        if (value == null) {
                            ToastUtils.showShort("加入会议失败");
                        } else {
                            // The meeting opens only through getMeetingServer, after the join
                            // succeeds.
                            if ("200".equals(value.getCode())) {
                                getMeetingServer(roomID);
                            } else {
                                ToastUtils.showShort(value.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        ToastUtils.showShort("加入会议失败");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, "meetStatus");
    }

    /**
     * Asks the gateway for a server for the room, then opens JanusActivity as an appointment
     * meeting. The reply's index, ws port, address and HTTP port are stored in JMessageManager's
     * static fields, and the room id in JMessageManager.roomId. The roomID extra is the room id, a
     * colon and the index, or the address when the index string is empty; room 123 with index 2
     * gives 123:2. Leading zeros are kept. A null reply opens nothing, and errors are only logged.
     */
    public void getMeetingServer(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("request", "order-gateway-address");
        params.put("room_id", roomId);
        params.put("env", "prod");
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(params),
                new AuthObserver<VideoMeetingServerBean>() {
                    @Override
                    public void onResult(VideoMeetingServerBean value) {
                        super.onResult(value);
                        if (value != null) {
                            // forwardMsg is cleared, so an appointment meeting starts with no
                            // message left there, unlike the direct launches in
                            // handleTextCustomMsg.
                            JMessageManager.forwardMsg.clear();
                            JMessageManager.roomId = roomId;
                            Intent intent = new Intent(mContext, JanusActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userName", DataManager.getUserInfo().getName());
                            // The index is turned into text before the empty check below.
                            String index = String.valueOf(value.getIndex());
                            int wsPort = value.getWsPort();
                            String serverUrl = value.getAddress();

                            JMessageManager.appointMeetIndex = index;
                            JMessageManager.appointMeetWsport = wsPort;
                            JMessageManager.appointMeetServerUrl = serverUrl;
                            JMessageManager.appointMeetHttpPort = value.getHttpPort();

                            // The ws port is sent as a string, matching the String extras of the
                            // direct launches.
                            intent.putExtra("wsPort", String.valueOf(wsPort));
                            intent.putExtra("serverUrl", serverUrl);
                            intent.putExtra("appointment", true);

                            // TextUtils.isEmpty decides between the index and the address for the
                            // part after the colon.
                            if (!TextUtils.isEmpty(index)) {
                                intent.putExtra("roomID", roomId + ":" + index);
                            } else {
                                intent.putExtra("roomID", roomId + ":" + serverUrl);
                            }
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        Log.d("gateway-address", errMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, "meetServer");
    }


    /**
     * Renders a custom message whose JSON carries fname and fsize, with the string extra fileType
     * picking the icon. A missing fname or fsize throws JSONException, and the catch skips the
     * rest, listeners included. Received rows report downloaded or not by looking for fname in the
     * JMessage cache directory, the same place BtnOrTxtListener opens it from.
     */
    public void handleCustomFileMsg(final Message message, final ChattingListAdapter.ViewHolder holder, int position) {
        //文件自定义消息
        String content = message.getContent().toJson();
        LogUtils.d("handleCustomFileMsg content", content);
        // String extras are read separately from the JSON; fileType comes from them.
        Map<String, String> stringExtras = message.getContent().getStringExtras();

        try {
            JSONObject contentJson = new JSONObject(content);
            //文件名
            String fileName = contentJson.getString("fname");
            // An empty file name leaves the text view as it was.
            if (holder.txtContent != null) {
                if (!TextUtils.isEmpty(fileName)) {
                    holder.txtContent.setText(fileName);
                }
            }
            //文件大小
            long fileSize = contentJson.getLong("fsize");
            // The size text is set only for a positive size, formatted by FileUtils.getFileSize;
            // zero or a negative size leaves the old text.
            if (fileSize > 0) {
                if (holder.sizeTv != null) {
                    String size = FileUtils.getFileSize(fileSize);
                    holder.sizeTv.setText(size);
                }
            }
            // fileType maps to one of five icons: video, audio, document, image or other. A null
            // or unknown type gets other. Matching is case-sensitive, so MP4 gets other.
            String fileType = stringExtras.get("fileType");

            BitmapDrawable bitmapDrawable = null;
            if (null == fileType) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_other);
            } else {
                if (fileType.equals("mp4") || fileType.equals("mov") || fileType.equals("rm") || fileType.equals("rmvb") || fileType.equals("wmv") ||
                        fileType.equals("avi") || fileType.equals("3gp") || fileType.equals("mkv")) {
                    bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_video);
                } else if (fileType.equals("wav") || fileType.equals("mp3") || fileType.equals("wma") || fileType.equals("midi")) {
                    bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_audio);
                } else if (fileType.equals("ppt") || fileType.equals("pptx") || fileType.equals("doc") || fileType.equals("docx") || fileType.equals("pdf") ||
                        fileType.equals("xls") || fileType.equals("xlsx") || fileType.equals("txt") || fileType.equals("wps")) {
                    bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_document);
                } else if (fileType.equals("jpeg") || fileType.equals("jpg") || fileType.equals("png") || fileType.equals("bmp") || fileType.equals("gif")) {
                    bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_image_file);
                } else {
                    bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_other);
                }
            }
            // Each branch above assigns a BitmapDrawable, so getBitmap has a drawable to read
            // whenever ivDocument exists.
            if (holder.ivDocument != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                holder.ivDocument.setImageBitmap(bitmap);
            }


            // The send or receive state decides the progress, background and resend views.
            final MessageDirect direct = message.getDirect();
            if (direct == MessageDirect.send) {
                switch (message.getStatus()) {
                    // A successful send shows the already-sent label and hides progress and
                    // resend.
                    case send_success:
                        holder.text_receipt.setVisibility(View.GONE);
                        holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                        holder.alreadySend.setVisibility(View.VISIBLE);
                        holder.progressTv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.GONE);
                        break;
                    // created: single chats show the resend button instead of progress, and group
                    // chats show 0%.
                    case created:
                        holder.progressTv.setVisibility(View.VISIBLE);
                        holder.progressTv.setText("0%");
                        holder.resend.setVisibility(View.GONE);
                        holder.text_receipt.setVisibility(View.GONE);

                        if (mUserInfo != null) {
                            holder.progressTv.setVisibility(View.GONE);
                            holder.resend.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressTv.setVisibility(View.VISIBLE);
                            holder.progressTv.setText("0%");
                        }
                        break;
                    // send_going: the upload-progress and send-complete callbacks are registered
                    // once per message, because the exists checks stop a rebind from adding a
                    // second pair. Progress example: 0.457 gives (int)45.7 = 45, shown as 45%.
                    case send_going:
                        holder.text_receipt.setVisibility(View.GONE);
                        holder.progressTv.setVisibility(View.VISIBLE);
                        holder.resend.setVisibility(View.GONE);
                        if (!message.isContentUploadProgressCallbackExists()) {
                            message.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                                @Override
                                public void onProgressUpdate(double percent) {
                                    // The cast truncates, so the text reaches 100% only when
                                    // percent is exactly 1.0.
                                    int value = (int) (100 * percent);
                                    String percentage = value + "%";
                                    holder.progressTv.setText(percentage);
                                }
                            });
                        }

                        if (!message.isSendCompleteCallbackExists()) {
                            message.setOnSendCompleteCallback(new BasicCallback() {
                                @Override
                                public void gotResult(int status, String s) {
                                    // Whatever the status, completion restores the sent background
                                    // and hides the progress.
                                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                                    holder.progressTv.setVisibility(View.GONE);
                                    // Status 803008 appends a local custom message with blackList
                                    // set, which handleCustomMsg renders; any other non-zero
                                    // status shows resend.
                                    if (status == 803008) {
                                        CustomContent customContent = new CustomContent();
                                        customContent.setBooleanValue("blackList", true);
                                        Message blackListMsg = mConv.createSendMessage(customContent);
                                        mAdapter.addMsgToList(blackListMsg);
                                    } else if (status != 0) {
                                        holder.resend.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        break;
                    case send_fail:
                        holder.alreadySend.setVisibility(View.VISIBLE);
                        holder.alreadySend.setText("发送失败");
                        holder.text_receipt.setVisibility(View.GONE);
                        holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                        holder.progressTv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);

                        break;
                }
            } else {
                switch (message.getStatus()) {
                    // A failed receive shows the 未下载 label with the normal background.
                    case receive_fail:
                        holder.progressTv.setVisibility(View.GONE);
                        holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                        holder.fileLoad.setText("未下载");
                        break;
                    // receive_going: the content is dimmed with a translucent dark colour while
                    // downloading. Progress below 1 shows a percentage; at 1 or more, the
                    // percentage is hidden and the normal background restored.
                    case receive_going:
                        holder.contentLl.setBackgroundColor(Color.parseColor("#86222222"));
                        holder.progressTv.setVisibility(View.VISIBLE);
                        holder.fileLoad.setText("");
                        if (!message.isContentDownloadProgressCallbackExists()) {
                            message.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                                @Override
                                public void onProgressUpdate(double progress) {
                                    // The percentage is truncated, so 0.999 shows 99%.
                                    if (progress < 1) {
                                        int value = (int) (progress * 100);
                                        String percentage = value + "%";
                                        holder.progressTv.setText(percentage);
                                    } else {
                                        holder.progressTv.setVisibility(View.GONE);
                                        holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                                    }
                                }
                            });
                        }
                        break;
                    // receive_success alone does not mean the file is cached; the label comes from
                    // whether fname exists in the cache directory.
                    case receive_success:
                        if (!TextUtils.isEmpty(fileName)) {
                            // Same directory and name that BtnOrTxtListener's custom case opens.
                            File file = new File(DataManager.getJMessageCacheFile(mContext), fileName);
                            if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
                                holder.progressTv.setVisibility(View.GONE);
                                holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                                holder.fileLoad.setText("已下载");
                            } else {
                                holder.progressTv.setVisibility(View.GONE);
                                holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                                holder.fileLoad.setText("未下载");
                            }
                        }

                        break;
                }
            }

            // Tapping the content area opens the file through BtnOrTxtListener's custom case.
            holder.contentLl.setTag(position);
            holder.contentLl.setOnLongClickListener(mLongClickListener);
            holder.contentLl.setOnClickListener(new BtnOrTxtListener(position, holder));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理文本消息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleTextMsg(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        final MessageDirect direct = msg.getDirect();
        // The content must be a TextContent; its plain text drives both the links and the date
        // detection below.
        TextContent textContent = (TextContent) msg.getContent();
        String str = textContent.getText();
        // checkAutoLink turns URLs in the text into clickable spans, and LinkMovementMethod makes
        // those spans and the Linkify links respond to taps.
        SpannableStringBuilder spb = checkAutoLink(str);
        // The builder from checkAutoLink becomes the view's text, and Linkify then adds date links
        // on top of it.
        holder.txtContent.setText(spb);
        holder.txtContent.setTag(position);
        holder.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Date linking runs only when the text holds a date-like character: 年, 月, 日, a hyphen, a
        // dot or a slash.
        if (str.contains("年") || str.contains("月") || str.contains("日") || str.contains("-") || str.contains(".") || str.contains("/")) {
            // Full dates: a year from 0001 to 9999, then month and day joined by -, ., / or 年 and
            // 月, with day ranges by month (up to 31, up to 30, or up to 29 for February), ending
            // in 号 or 日. A leap-year February 29 form uses hyphens.
            String regex = "((([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})(-|.|/|年)((((0[13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01])))|([13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01]))))|(((0[469]|11)|([469]|11))(-|.|/|月)(((0[1-9]|[12][0-9]|30)|([1-9]|[12][0-9]|30))))|((02|2)(-|.|/|月)((0[1-9]|[1][0-9]|2[0-9])|([1-9]|[1][0-9]|2[0-9])))))|((([0-9]{2})(0[48]|[2468][048]|[13579][26])|((0[48]|[2468][048]|[3579][26])00))-(02|2)-29))(号|日))";
            // The same date pattern without the trailing 号 or 日, so plain year-month-day forms
            // link too.
            String regex1 = "(([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})(-|.|/|年)((((0[13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01])))|([13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01]))))|(((0[469]|11)|([469]|11))(-|.|/|月)(((0[1-9]|[12][0-9]|30)|([1-9]|[12][0-9]|30))))|((02|2)(-|.|/|月)((0[1-9]|[1][0-9]|2[0-9])|([1-9]|[1][0-9]|2[0-9])))))|((([0-9]{2})(0[48]|[2468][048]|[13579][26])|((0[48]|[2468][048]|[3579][26])00))-(02|2)-29))";
            // Month and day without a year, ending in 号 or 日, plus a year-02-29 form that also
            // ends in 号 or 日.
            String regex2 = "((((((0[13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01])))|([13578]|1[02])(-|.|/|月)((0[1-9]|[12][0-9]|3[01]|([1-9]|[12][0-9]|3[01]))))|(((0[469]|11)|([469]|11))(-|.|/|月)(((0[1-9]|[12][0-9]|30)|([1-9]|[12][0-9]|30))))|((02|2)(-|.|/|月)((0[1-9]|[1][0-9]|2[0-9])|([1-9]|[1][0-9]|2[0-9])))))(号|日))|((([0-9]{2})(0[48]|[2468][048]|[13579][26])|((0[48]|[2468][048]|[3579][26])00))-(02|2)-29(号|日)))";
            Pattern pattern = Pattern.compile(regex);
            Pattern pattern1 = Pattern.compile(regex1);
            Pattern pattern2 = Pattern.compile(regex2);
            // Each pass adds links whose URL is the uworker_time: scheme followed by the matched
            // text.
            Linkify.addLinks(holder.txtContent, pattern, "uworker_time:");
            Linkify.addLinks(holder.txtContent, pattern1, "uworker_time:");
            Linkify.addLinks(holder.txtContent, pattern2, "uworker_time:");
        }
        // The long-press handler goes on the text view; the row position was set as its tag above.
        holder.txtContent.setOnLongClickListener(mLongClickListener);


        // Same send-status handling as handleBusinessCard.
        if (direct == MessageDirect.send) {
            switch (msg.getStatus()) {
                case send_success:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    break;
                case created:
                    if (mUserInfo != null) {
                        holder.sendingIv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);
                        holder.text_receipt.setVisibility(View.GONE);
                    }
                    break;
                case send_going:
                    sendingTextOrVoice(holder, msg);
                    break;
                case send_fail:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // A received group text that mentions the user or everyone is marked read in its
            // extras as soon as it is bound.
            if (mConv.getType() == ConversationType.group) {
                if (msg.isAtMe()) {
                    mConv.updateMessageExtra(msg, "isRead", true);
                }
                if (msg.isAtAll()) {
                    mConv.updateMessageExtra(msg, "isReadAtAll", true);
                }
            }
        }
        // Resend opens the adapter's confirm dialog for this message.
        if (holder.resend != null) {
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.showResendDialog(holder, msg);
                }
            });
        }
    }

    /**
     * Makes the view visible and loads the file into it with Glide at the given pixel size, so the
     * decoded image matches the layout size that handleImgMsg computed. The view's tag is cleared
     * before the load, and handleImgMsg sets the position tag again after calling this.
     */
    private void loadImage(File res, ImageView iv, final int width, final int height) {
        iv.setVisibility(View.VISIBLE);
        iv.setTag(null);
        Glide.with(mContext)
                .load(res)
                .apply(new RequestOptions()
                        .override(width, height))
                .into(iv);
    }

    /**
     * 处理图片信息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleImgMsg(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        final MessageDirect direct = msg.getDirect();
        final ImageContent imgContent = (ImageContent) msg.getContent();
        // A null local path means the original image is not on the device yet; the download below
        // fills the view later.
        final String loadPath = imgContent.getLocalPath();
        // The picture stays invisible until loadImage makes it visible.
        holder.picture.setVisibility(View.INVISIBLE);
        // Registers the view for this message. The download callback looks it up in the map
        // instead of capturing it.
        imageViewHashMap.put(msg, holder.picture);
        // Bubble bounds in pixels: width from 60 to 170 dp, height from 80 to 180 dp.
        final int minWidth = DensityUtil.dp2px(mContext, 60);  //最小宽度
        final int maxWidth = DensityUtil.dp2px(mContext, 170);  //最大宽度
        final int maxHeight = DensityUtil.dp2px(mContext, 180);  //最大高度
        final int minHeight = DensityUtil.dp2px(mContext, 80);  //最小高度

        final int width = imgContent.getWidth();
        final int height = imgContent.getHeight();
        int finalWidth = 0;
        int finalHeight = 0;
        // The longer side is scaled to its maximum with the aspect ratio kept, then both sides are
        // clamped. At density 1, 1000x500 gives 170x85; 300x1200 gives 45x180, widened to 60x180;
        // a square, or width and height both 0, gives 170x170. Each division uses the larger side
        // as divisor, which is positive in those branches.
        if (width > height) {
            finalHeight = height * maxWidth / width;
            finalWidth = maxWidth;
        } else if (width < height) {
            finalHeight = maxHeight;
            finalWidth = width * maxHeight / height;
        } else {
            finalHeight = maxWidth;
            finalWidth = maxWidth;
        }
        if (finalWidth < minWidth) {
            finalWidth = minWidth; //最小60
        }

        if (finalWidth > maxWidth) {
            finalWidth = maxWidth; //最大170
        }

        if (finalHeight < minHeight) {
            finalHeight = minHeight; //最小80
        }

        if (finalHeight > maxHeight) {
            finalHeight = maxHeight; //最大180
        }
        LogUtils.d("image width", finalWidth);
        LogUtils.d("image height", finalHeight);

        // The clamped size is fixed on the view before any image loads, so the bubble keeps its
        // size while loading.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(finalWidth, finalHeight);
        holder.picture.setLayoutParams(param);
        // Download path: the row's progress bar is registered and shown, and the final size is
        // copied into final locals for the callback.
        if (loadPath == null) {
            //没拿到图片本地路径,显示加载中
            if (holder.loadImageProgressBar != null) {
                progressHashMap.put(msg, holder.loadImageProgressBar);
                holder.loadImageProgressBar.setVisibility(View.VISIBLE);
            }
            // These copies exist because finalWidth and finalHeight are reassigned above and so
            // cannot be captured.
            final int finalWidth1 = finalWidth;
            final int finalHeight1 = finalHeight;
            // On completion, the progress bar is hidden either way. On success, the view
            // registered for this message, if it is still in the map, gets the file, and its entry
            // is removed.
            imgContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int status, String desc, File file) {
                    if (status == 0) {
                        if (progressHashMap.containsKey(msg)) {
                            ProgressBar pb = progressHashMap.get(msg);
                            pb.setVisibility(View.GONE);
                        }
                        //获取Message对应的ImageView
                        ImageView iv = imageViewHashMap.get(msg);
                        // The entry is removed before loading, so a second completion for the same
                        // message finds no view.
                        imageViewHashMap.remove(msg);
                        if (iv != null) {
                            loadImage(file, iv, finalWidth1, finalHeight1);
                        }

                    } else {
                        if (progressHashMap.containsKey(msg)) {
                            ProgressBar pb = progressHashMap.get(msg);
                            pb.setVisibility(View.GONE);
                        }
                    }

                }
            });
        } else {
            //显示拿到的图片
            ImageView iv = imageViewHashMap.get(msg);
            // A local file is present: the registered view is taken out of the map and loaded at
            // once.
            if (iv != null) {
                imageViewHashMap.remove(msg);
                loadImage(new File(loadPath), iv, finalWidth, finalHeight);
            }
        }

        // Received images only distinguish failed and successful receives.
        if (direct == MessageDirect.receive) {
            //判断消息接收状态
            switch (msg.getStatus()) {
                case receive_fail:
                    // A failed receive with no local file shows the fetch-failed image and turns
                    // the resend button into a retry of the original-image download. A successful
                    // retry toasts and refreshes the adapter, which rebinds the row from its new
                    // local path.
                    if (loadPath == null) {
                        //resend按钮用于重新下载原图
                        LogUtils.d("receive_fail", "receive_fail");
                        // This image is set on the picture view while it is still invisible from
                        // the step above.
                        holder.picture.setImageResource(R.mipmap.jmui_fetch_failed);
                        holder.resend.setVisibility(View.VISIBLE);
                        holder.resend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                                    @Override
                                    public void onComplete(int status, String desc, File file) {
                                        if (status == 0) {
                                            ToastUtils.showShort("下载成功");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        //已有本地图片,隐藏resend按钮
                        holder.resend.setVisibility(View.GONE);
                    }
                    break;
                case receive_success:
                    holder.resend.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Sent images: send_success and receive_success both restore full opacity and hide the
            // spinner, progress and resend.
            switch (msg.getStatus()) {
                case send_success:
                case receive_success:
                    holder.picture.setEnabled(true);
                    holder.sendingIv.clearAnimation();
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.setVisibility(View.GONE);
                    // Full opacity undoes the 0.75 alpha of the sending look.
                    holder.picture.setAlpha((float) 1.0);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    break;
                case send_fail:
                    holder.resend.setEnabled(true);
                    holder.picture.setEnabled(true);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.picture.setAlpha((float) 1.0);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
                // created: the picture and resend are disabled, and the spinner is shown without
                // its animation, with 0% written into the progress text.
                case created:
                    holder.picture.setEnabled(false);
                    holder.resend.setEnabled(false);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.setVisibility(View.VISIBLE);
                    holder.resend.setVisibility(View.GONE);
                    holder.progressTv.setText("0%");
                    break;
                // send_going: sendingImage shows the progress and registers the callbacks.
                case send_going:
                    holder.picture.setEnabled(false);
                    holder.resend.setEnabled(false);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    sendingImage(msg, holder);
                    break;
                // Any other status shows the sending look. If this message is the head of
                // mMsgQueue, it is sent now with read receipts requested, its id is kept in
                // mSendMsgId, and sendingImage takes over.
                default:
                    //如果发送队列不为空，并且第一个是当前消息，则继续发送队列中第一个消息
                    holder.picture.setAlpha((float) 0.75);
                    holder.sendingIv.setVisibility(View.VISIBLE);
                    holder.sendingIv.startAnimation(mSendingAnim);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setText("0%");
                    holder.resend.setVisibility(View.GONE);
                    // The queue is only peeked here; the completion callback in sendingImage
                    // removes the head.
                    if (!mMsgQueue.isEmpty()) {
                        Message queuedMsg = mMsgQueue.element();
                        if (queuedMsg.getId() == msg.getId()) {
                            MessageSendingOptions options = new MessageSendingOptions();
                            //需要已读回执
                            options.setNeedReadReceipt(true);
                            // Read receipts are requested for every message sent from the queue.
                            JMessageClient.sendMessage(queuedMsg, options);
                            mSendMsgId = queuedMsg.getId();
                            sendingImage(queuedMsg, holder);
                        }
                    }
            }
        }
        // Taps go through BtnOrTxtListener's image case, and long presses through the shared
        // listener with the position tag.
        if (holder.picture != null) {
            holder.picture.setOnClickListener(new BtnOrTxtListener(position, holder));
            holder.picture.setTag(position);
            LogUtils.d("ContentLongClickListener setTag", holder.picture.getTag());
            holder.picture.setOnLongClickListener(mLongClickListener);
        }

        // Sent images get the resend dialog on their resend button.
        if (msg.getDirect() == MessageDirect.send) {
            if (holder.resend != null) {
                holder.resend.setOnClickListener(view -> mAdapter.showResendDialog(holder, msg));
            }
        }
    }

    /**
     * Puts an image or video row in its sending look and registers the upload-progress and
     * send-complete callbacks once per message. The completion callback advances mMsgQueue,
     * restores the row, handles status 803008 and other failures as the file handlers do, and
     * swaps the list entry for a fresh copy from the conversation, so later binds see the final
     * status.
     */
    private void sendingImage(final Message msg, final ChattingListAdapter.ViewHolder holder) {
        holder.picture.setAlpha((float) 0.75);
        holder.sendingIv.setVisibility(View.VISIBLE);
        holder.sendingIv.startAnimation(mSendingAnim);
        holder.progressTv.setVisibility(View.VISIBLE);
        holder.progressTv.setText("0%");
        holder.resend.setVisibility(View.GONE);

        if (!msg.isContentUploadProgressCallbackExists()) {
            msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(double percent) {
                    int value = (int) (100 * percent);
                    String percentage = value + "%";
                    holder.progressTv.setText(percentage);
                }
            });
        }

        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    // The queue only moves when its head matches mSendMsgId, so a completion for a
                    // message sent outside the queue leaves the queue as it is.
                    if (!mMsgQueue.isEmpty()) {
                        Message msgTemp = mMsgQueue.element();
                        if (msgTemp.getId() == mSendMsgId) {
                            // The finished head is removed before the next one is sent, so each
                            // queued message is sent once.
                            mMsgQueue.poll();
                            if (!mMsgQueue.isEmpty()) {
                                Message nextMsg = mMsgQueue.element();
                                MessageSendingOptions options = new MessageSendingOptions();
                                options.setNeedReadReceipt(true);
                                JMessageClient.sendMessage(nextMsg, options);
                                mSendMsgId = nextMsg.getId();
                            }
                        }
                    }
                    // The row is restored whether the send succeeded or failed.
                    holder.picture.setAlpha((float) 1.0);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.progressTv.setVisibility(View.GONE);

                    // 803008 appends a local blackList notice; any other non-zero status shows
                    // resend.
                    if (status == 803008) {
                        CustomContent customContent = new CustomContent();
                        customContent.setBooleanValue("blackList", true);
                        Message blackListMsg = mConv.createSendMessage(customContent);
                        mAdapter.addMsgToList(blackListMsg);
                    } else if (status != 0) {
                        holder.resend.setVisibility(View.VISIBLE);
                    }
                    // mConv.getMessage re-reads the message by id, and the fresh object replaces
                    // the old one at the same list index.
                    Message message = mConv.getMessage(msg.getId());
                    mMsgList.set(mMsgList.indexOf(msg), message);
                }
            });
        }
    }


    /**
     * 处理语音消息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleVoiceMsg(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        final VoiceContent vc = (VoiceContent) msg.getContent();
        final MessageDirect direct = msg.getDirect();
        // Bubble width grows with duration along -0.04L² + 4.526L + 75.214, truncated and scaled
        // by density. Example: 10 s gives -4 + 45.26 + 75.214 = 116.474, so 116, which at density
        // 2 is 232 px. The curve peaks at about 203 near 57 s and falls after that.
        int length = vc.getDuration();
        holder.voiceLength.setText(length + "\"");
        double value = -0.04 * length * length + length * 4.526 + 75.214;
        // The inner cast truncates before scaling, and the outer one truncates again after.
        int maxWidth = (int) ((int) value * mDensity);
        holder.txtContent.setWidth(maxWidth);
        holder.txtContent.setTag(position);
        // The long-press handler is attached to the voice bubble with the position tag.
        holder.txtContent.setOnLongClickListener(mLongClickListener);
        if (direct == MessageDirect.send) {
            // Sent voice rows show the static send icon; BtnOrTxtListener swaps in the animated
            // drawable on play.
            holder.voice.setImageResource(R.mipmap.jmui_send_3);
            switch (msg.getStatus()) {
                case send_success:
                case receive_success:
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    break;
                // created shows the spinner without starting its animation.
                case created:
                    holder.sendingIv.setVisibility(View.VISIBLE);
                    holder.resend.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    break;
                case send_going:
                    sendingTextOrVoice(holder, msg);
                    break;
                case send_fail:
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (msg.getStatus()) {
                // A failed receive shows the static icon and retries the voice download. The
                // callback ignores the result, so the row updates only when it is rebound.
                case receive_fail:
                    holder.voice.setImageResource(R.mipmap.jmui_receive_3);
                    vc.downloadVoiceFile(msg, new DownloadCompletionCallback() {
                        @Override
                        public void onComplete(int status, String s, File file) {
                        }
                    });
                    break;
                case receive_success:
                    holder.voice.setImageResource(R.mipmap.jmui_receive_3);
                    // Read voices hide the unread dot. Unread ones are marked isRead false in the
                    // extras, show the dot, and have their position added once to mIndexList. If
                    // auto-play is on and this row is nextPlayPosition, playback starts here; this
                    // is how the completion listener's notifyDataSetChanged leads to the next
                    // voice.
                    if (msg.getContent().getBooleanExtra("isRead") != null && msg.getContent().getBooleanExtra("isRead")) {
                        if (msg.getContent().getBooleanExtra("isRead")) {
                            holder.readStatus.setVisibility(View.GONE);
                        }
                    } else {
                        // Writing false makes the flag non-null, so the click handler sees an
                        // explicitly unread voice.
                        mConv.updateMessageExtra(msg, "isRead", false);
                        holder.readStatus.setVisibility(View.VISIBLE);
                        // The contains check keeps each position in mIndexList only once, and
                        // addToListAndSort keeps the list ascending.
                        if (mIndexList.size() > 0) {
                            if (!mIndexList.contains(position)) {
                                addToListAndSort(position);
                            }
                        } else {
                            addToListAndSort(position);
                        }
                        // Playback starts on bind only for the row that auto-play is waiting for.
                        if (nextPlayPosition == position && autoPlay) {
                            playVoice(position, holder, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (holder.resend != null) {
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null content shows a missing-storage toast instead of the resend dialog.
                    if (msg.getContent() != null) {
                        mAdapter.showResendDialog(holder, msg);
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.jmui_sdcard_not_exist_toast));
                    }
                }
            });
        }

        // Tapping the bubble plays or pauses through BtnOrTxtListener's voice case.
        holder.txtContent.setOnClickListener(new BtnOrTxtListener(position, holder));

    }

    /**
     * 处理位置消息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleLocationMsg(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        final LocationContent content = (LocationContent) msg.getContent();
        // path is a string extra naming a local map snapshot; sent messages use it when the file
        // exists.
        String path = content.getStringExtra("path");
        holder.location.setText(content.getAddress());
        // Received: a failed receive shows the default location drawable, and a successful one
        // fetches a static map off the main thread, since createLocationBitmap does network I/O,
        // and loads it on the UI thread.
        if (msg.getDirect() == MessageDirect.receive) {
            switch (msg.getStatus()) {
                case receive_fail:
                    mContext.runOnUiThread(() -> {
                        holder.locationView.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(R.drawable.jmui_location_default)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.picture);
                    });
                    break;
                case receive_success:
                    // A new thread is started for every bind of a successfully received location
                    // row.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap, from a failed request or decode, leaves the picture
                            // as it was.
                            Bitmap bitmap = createLocationBitmap(content.getLongitude(), content.getLatitude(), content.getAddress());
                            if (null != bitmap) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.locationView.setVisibility(View.VISIBLE);
                                        Glide.with(mContext)
                                                .load(bitmap)
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .into(holder.picture);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        } else {
            // Sent: a snapshot at path is loaded with Picasso. Without a path, a static map is
            // fetched the same way as for received rows. A path whose file is missing loads
            // nothing.
            if (path != null && holder.picture != null) {
                try {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // Picasso loads the local file straight into the picture view.
                        Picasso.with(mContext).load(file).into(holder.picture);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The fetched bitmap is set directly, without Glide or a cross-fade.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = createLocationBitmap(content.getLongitude(), content.getLatitude(), content.getAddress());
                        if (null != bitmap) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.picture.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }).start();
            }
            switch (msg.getStatus()) {
                // created: single chats show resend, and group chats show the spinner without
                // animation.
                case created:
                    holder.text_receipt.setVisibility(View.GONE);
                    // mUserInfo being non-null marks a single chat.
                    if (mUserInfo != null) {
                        holder.sendingIv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);
                    } else {
                        holder.sendingIv.setVisibility(View.VISIBLE);
                        holder.resend.setVisibility(View.GONE);
                    }
                    break;
                case send_success:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    break;
                case send_going:
                    sendingTextOrVoice(holder, msg);
                    break;
                case send_fail:
                    holder.sendingIv.clearAnimation();
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
            }
        }

        if (holder.picture != null) {
            holder.picture.setOnClickListener(new BtnOrTxtListener(position, holder));
            holder.picture.setTag(position);
            holder.picture.setOnLongClickListener(mLongClickListener);
        }
        if (holder.resend != null) {
            // Null content shows a missing-storage toast instead of the resend dialog.
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.getContent() != null) {
                        mAdapter.showResendDialog(holder, msg);
                    } else {
                        ToastUtils.showShort(R.string.jmui_sdcard_not_exist_toast);
                    }
                }
            });
        }
    }

    /**
     * 通过网络请求获取一张静态地图
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param name      地标名称
     * @return Bitmap
     */
    private Bitmap createLocationBitmap(Number longitude, Number latitude, String name) {
        // Returns null unless the server answers HTTP 200 and the body decodes as an image; every
        // exception is caught and printed. It blocks on the network, so callers run it on a worker
        // thread.
        Bitmap bitmap = null;
        // The map is centred on longitude,latitude at zoom 10 with size 320*180, and one marker
        // labelled A at the same point; longitude comes before latitude in both places.
        String url = "https://restapi.amap.com/v3/staticmap?" +
                "location=" + longitude + "," + latitude +
                "&zoom=10&size=320*180&markers=mid,,A:" + longitude + "," + latitude +
                "&key=YOUR_AMAP_KEY";
        LogUtils.d(url);
        try {
            // A plain HttpURLConnection GET with input on and output off.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setDoInput(true);
            // 5 * 1000 gives a 5-second connect timeout.
            connection.setConnectTimeout(5 * 1000);
            connection.connect();
            // Any status other than 200 leaves the bitmap null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Shows the animated spinner and hides resend and the receipt for a text, voice, location or
     * card message that is being sent, and registers a send-complete callback once per message. On
     * completion the spinner stops. 803008 appends a local blackList custom message; 803005 shows
     * resend with a not-in-group toast; any other non-zero code shows resend and goes to
     * HandleResponseCode.
     */
    private void sendingTextOrVoice(final ChattingListAdapter.ViewHolder holder, final Message msg) {
        holder.text_receipt.setVisibility(View.GONE);
        holder.resend.setVisibility(View.GONE);
        holder.sendingIv.setVisibility(View.VISIBLE);
        holder.sendingIv.startAnimation(mSendingAnim);
        // The exists check keeps repeated binds of a sending row from stacking callbacks.
        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    // The spinner is hidden for every outcome, success included.
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.sendingIv.clearAnimation();
                    if (responseCode == 803008) {
                        CustomContent customContent = new CustomContent();
                        customContent.setBooleanValue("blackList", true);
                        Message blackListMsg = mConv.createSendMessage(customContent);
                        mAdapter.addMsgToList(blackListMsg);
                    } else if (responseCode == 803005) {
                        holder.resend.setVisibility(View.VISIBLE);
                        ToastUtils.showShort("发送失败, 你不在该群组中");
                    } else if (responseCode != 0) {
                        holder.resend.setVisibility(View.VISIBLE);
                        HandleResponseCode.Companion.onHandle(mContext, responseCode, false);
                    }
                }
            });
        }
    }

    /**
     * 处理视频消息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleVideo(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        final VideoContent videoContent = (VideoContent) msg.getContent();
        final MessageDirect direct = msg.getDirect();
        // The thumbnail comes from its local file when present, otherwise from downloadThumbImage.
        // Picasso requests are tagged with the message.
        String localThumbnailPath = videoContent.getThumbLocalPath();
        if (localThumbnailPath != null && (new File(localThumbnailPath)).exists()) {
            // The file must exist on disk, not only have a path.
            Picasso.with(mContext).load(new File(localThumbnailPath)).tag(msg).into(holder.picture);
        } else {
            videoContent.downloadThumbImage(msg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int code, String desc, File file) {
                    Log.d("onComplete", desc);
                    Picasso.with(mContext).load(file).tag(msg).into(holder.picture);
                }
            });
        }
        // Sent videos reuse sendingImage and mMsgQueue like images. The play icon is hidden while
        // the video is created or sending and shown once it is sent or has failed.
        if (direct == MessageDirect.send) {
            switch (msg.getStatus()) {
                case created:
                    holder.videoPlay.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    // created: single chats show resend, and group chats show the spinner.
                    if (mUserInfo != null) {
                        holder.sendingIv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);
                    } else {
                        holder.sendingIv.setVisibility(View.VISIBLE);
                        holder.resend.setVisibility(View.GONE);
                    }
                    break;
                // send_going hides the play icon and hands the row to sendingImage.
                case send_going:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.videoPlay.setVisibility(View.GONE);
                    sendingImage(msg, holder);
                    break;
                // A successful send restores opacity and shows the play icon.
                case send_success:
                    holder.sendingIv.clearAnimation();
                    holder.picture.setAlpha((float) 1.0);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
                // A failed send shows both resend and the play icon.
                case send_fail:
                    holder.sendingIv.clearAnimation();
                    holder.sendingIv.setVisibility(View.GONE);
                    holder.picture.setAlpha((float) 1.0);
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
                // The same queue rule as handleImgMsg: when this message is the queue head, it is
                // sent now and sendingImage takes over.
                default:
                    //如果发送队列不为空，并且第一个是当前消息，则继续发送队列中第一个消息
                    holder.picture.setAlpha((float) 0.75);
                    holder.sendingIv.setVisibility(View.VISIBLE);
                    holder.sendingIv.startAnimation(mSendingAnim);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.videoPlay.setVisibility(View.GONE);
                    holder.progressTv.setText("0%");
                    holder.resend.setVisibility(View.GONE);
                    if (!mMsgQueue.isEmpty()) {
                        Message queuedMsg = mMsgQueue.element();
                        if (queuedMsg.getId() == msg.getId()) {
                            MessageSendingOptions options = new MessageSendingOptions();
                            options.setNeedReadReceipt(true);
                            JMessageClient.sendMessage(queuedMsg, options);
                            mSendMsgId = queuedMsg.getId();
                            sendingImage(queuedMsg, holder);
                        }
                    }
                    break;
            }
            // Sent videos get the resend dialog on their resend button.
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.showResendDialog(holder, msg);
                }
            });
        } else {
            // Received videos show the play icon for receive_going, receive_fail and
            // receive_success.
            switch (msg.getStatus()) {
                case receive_going:
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
                case receive_fail:
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
                case receive_success:
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Tapping the thumbnail opens the video through BtnOrTxtListener.
        holder.picture.setOnClickListener(new BtnOrTxtListener(position, holder));
        holder.picture.setTag(position);
        holder.picture.setOnLongClickListener(mLongClickListener);
    }

    /**
     * 处理文件消息
     *
     * @param msg      消息内容
     * @param holder   holder
     * @param position 位置
     */
    public void handleFileMsg(final Message msg, final ChattingListAdapter.ViewHolder holder, int position) {
        // FileContent rows show the name, a size from the fileSize number extra, and an icon from
        // the fileType string extra or, without it, from the content format.
        final FileContent content = (FileContent) msg.getContent();
        if (holder.txtContent != null) {
            holder.txtContent.setText(content.getFileName());
        }
        // Without a fileSize extra, the size view keeps its old text.
        if (content.getNumberExtra("fileSize") != null) {
            if (holder.sizeTv != null) {
                String size = FileUtils.getFileSize(content.getNumberExtra("fileSize"));
                holder.sizeTv.setText(size);
            }
        }

        final MessageDirect direct = msg.getDirect();
        BitmapDrawable bitmapDrawable = null;
        String fileType = content.getStringExtra("fileType");
        // With no fileType, an mp4 format still gets the video icon; with a fileType, an mp4
        // format also forces the video icon whatever the type is.
        if (null == fileType) {
            if (null != content.getFormat() && content.getFormat().equals("mp4")) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_video);
            } else {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_other);
            }
        } else {
            if (fileType.equals("mp4") || fileType.equals("mov") || fileType.equals("rm") || fileType.equals("rmvb") || fileType.equals("wmv") ||
                    fileType.equals("avi") || fileType.equals("3gp") || fileType.equals("mkv") || (null != content.getFormat() && content.getFormat().equals("mp4"))) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_video);
            } else if (fileType.equals("wav") || fileType.equals("mp3") || fileType.equals("wma") || fileType.equals("midi")) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_audio);
            } else if (fileType.equals("ppt") || fileType.equals("pptx") || fileType.equals("doc") || fileType.equals("docx") || fileType.equals("pdf") ||
                    fileType.equals("xls") || fileType.equals("xlsx") || fileType.equals("txt") || fileType.equals("wps")) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_document);
            } else if (fileType.equals("jpeg") || fileType.equals("jpg") || fileType.equals("png") || fileType.equals("bmp") || fileType.equals("gif")) {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_image_file);
            } else {
                bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.jmui_other);
            }
        }
        // Every branch above assigns a BitmapDrawable, so getBitmap has a drawable to read.
        if (holder.ivDocument != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            holder.ivDocument.setImageBitmap(bitmap);
        }

        // The send states follow handleCustomFileMsg.
        if (direct == MessageDirect.send) {
            switch (msg.getStatus()) {
                case send_success:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                    holder.alreadySend.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.GONE);
                    break;
                // created: single chats show resend, and group chats show 0% progress.
                case created:
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setText("0%");
                    holder.resend.setVisibility(View.GONE);
                    holder.text_receipt.setVisibility(View.GONE);
                    if (mUserInfo != null) {
                        holder.progressTv.setVisibility(View.GONE);
                        holder.resend.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressTv.setVisibility(View.VISIBLE);
                        holder.progressTv.setText("0%");
                    }
                    break;
                case send_going:
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.resend.setVisibility(View.GONE);
                    // The upload-progress and send-complete callbacks are registered only once per
                    // message.
                    if (!msg.isContentUploadProgressCallbackExists()) {
                        msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                            @Override
                            public void onProgressUpdate(double percent) {
                                int value = (int) (100 * percent);
                                String percentage = value + "%";
                                holder.progressTv.setText(percentage);
                            }
                        });
                    }

                    if (!msg.isSendCompleteCallbackExists()) {
                        msg.setOnSendCompleteCallback(new BasicCallback() {
                            @Override
                            public void gotResult(int status, String s) {
                                holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                                holder.progressTv.setVisibility(View.GONE);

                                // 803008 appends a local blackList notice; any other non-zero
                                // status shows resend.
                                if (status == 803008) {
                                    CustomContent customContent = new CustomContent();
                                    customContent.setBooleanValue("blackList", true);
                                    Message blackListMsg = mConv.createSendMessage(customContent);
                                    mAdapter.addMsgToList(blackListMsg);
                                } else if (status != 0) {
                                    holder.resend.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    break;
                // send_fail shows "发送失败" in the already-sent label together with resend.
                case send_fail:
                    holder.alreadySend.setVisibility(View.VISIBLE);
                    holder.alreadySend.setText("发送失败");
                    holder.text_receipt.setVisibility(View.GONE);
                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_send_bg));
                    holder.progressTv.setVisibility(View.GONE);
                    holder.resend.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (msg.getStatus()) {
                // receive_going dims the content and shows the download percentage until progress
                // reaches 1.
                case receive_going:
                    holder.contentLl.setBackgroundColor(Color.parseColor("#86222222"));
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.fileLoad.setText("");
                    if (!msg.isContentDownloadProgressCallbackExists()) {
                        msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                            @Override
                            public void onProgressUpdate(double progress) {
                                // Progress of 1 or more hides the percentage and restores the
                                // background.
                                if (progress < 1) {
                                    int value = (int) (progress * 100);
                                    String percentage = value + "%";
                                    holder.progressTv.setText(percentage);
                                } else {
                                    holder.progressTv.setVisibility(View.GONE);
                                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                                }
                            }
                        });
                    }
                    break;
                // A failed receive shows the 未下载 label.
                case receive_fail:
                    holder.progressTv.setVisibility(View.GONE);
                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                    holder.fileLoad.setText("未下载");
                    break;
                // receive_success shows 已下载 without checking the disk, unlike handleCustomFileMsg.
                case receive_success:
                    holder.progressTv.setVisibility(View.GONE);
                    holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                    holder.fileLoad.setText("已下载");
                    break;
            }
        }

        // On a sent row it opens the resend dialog. On a received row it starts downloadFile, dims
        // the content and shows progress from 0%. The completion hides the progress, restores the
        // background and shows a toast; a failure also resets the label to 未下载.
        if (holder.fileLoad != null) {
            holder.fileLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.getDirect() == MessageDirect.send) {
                        mAdapter.showResendDialog(holder, msg);
                    } else {
                        // The dimming matches the receive_going look.
                        holder.contentLl.setBackgroundColor(Color.parseColor("#86222222"));
                        holder.progressTv.setText("0%");
                        holder.progressTv.setVisibility(View.VISIBLE);
                        if (!msg.isContentDownloadProgressCallbackExists()) {
                            msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                                @Override
                                public void onProgressUpdate(double progress) {
                                    // Example: 0.734 gives (int)73.4 = 73, shown as 73%.
                                    String percentage = (int) (progress * 100) + "%";
                                    holder.progressTv.setText(percentage);
                                }
                            });
                        }

                        // The download result decides the toast; the label is changed only on
                        // failure.
                        content.downloadFile(msg, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete(int status, String desc, File file) {
                                holder.progressTv.setVisibility(View.GONE);
                                holder.contentLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.jmui_msg_receive_bg));
                                if (status != 0) {
                                    holder.fileLoad.setText("未下载");
                                    ToastUtils.showShort(R.string.download_file_failed);
                                } else {
                                    ToastUtils.showShort(R.string.download_file_succeed);
                                }
                            }
                        });
                    }
                }
            });
        }
        // Tapping the content area opens the file through BtnOrTxtListener's file case.
        holder.contentLl.setTag(position);
        holder.contentLl.setOnLongClickListener(mLongClickListener);
        holder.contentLl.setOnClickListener(new BtnOrTxtListener(position, holder));
    }


    /**
     * Shows a group event's text with square brackets removed (so [A] joined becomes A joined) and
     * hides the time line. Member exit, member removal and keeper removal events are hidden after
     * their text is set.
     */
    public void handleGroupChangeMsg(final Message msg, final ChattingListAdapter.ViewHolder holder) {
        // Every [ and ] is removed, not only the outer pair.
        String text = ((EventNotificationContent) msg.getContent()).getEventText().replace("[", "").replace("]", "");
        EventNotificationContent.EventNotificationType type = ((EventNotificationContent) msg.getContent()).getEventNotificationType();
        if (holder.groupChange != null) {
            holder.groupChange.setVisibility(View.VISIBLE);
            holder.groupChange.setText(text);
        }

        if (holder.msgTime != null) {
            holder.msgTime.setVisibility(View.GONE);
        }

        // Only these three event types are hidden; all others stay visible.
        switch (type) {
            case group_member_exit:
            case group_member_removed:
            case group_keeper_removed:
                //这些事件不显示
                holder.groupChange.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a prompt message's text in the group-change view and hides the time line; an empty
     * prompt or a missing view changes nothing.
     */
    public void handlePromptMsg(Message msg, ChattingListAdapter.ViewHolder holder) {
        String promptText = ((PromptContent) msg.getContent()).getPromptText();
        // The time line is hidden only when the prompt is shown.
        if (holder.groupChange != null && !TextUtils.isEmpty(promptText)) {
            holder.groupChange.setText(promptText);
            holder.groupChange.setVisibility(View.VISIBLE);
            holder.msgTime.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the blackList flag that the send callbacks set on the local messages they append for
     * status 803008, and sets the notice text and visibility from it.
     */
    public void handleCustomMsg(Message msg, ChattingListAdapter.ViewHolder holder) {
        CustomContent content = (CustomContent) msg.getContent();
        Boolean blackList = content.getBooleanValue("blackList");
        content.getBooleanValue("notFriend");
        //你已被加入对方黑名单
        if (blackList != null && blackList) {
            holder.groupChange.setText(R.string.jmui_server_803008);
            holder.groupChange.setVisibility(View.VISIBLE);
        } else {
            holder.groupChange.setVisibility(View.GONE);
        }

        holder.groupChange.setVisibility(View.GONE);
    }

    /**
     * Loads the voice at the given row into the shared player and plays it. With autoPlay on, the
     * row is first marked read and given the animated receive drawable. The completion listener
     * stops the animation, resets the player and icon, and under autoPlay picks the next row from
     * mIndexList and refreshes the adapter so that handleVoiceMsg starts it. A missing or
     * unreadable file shows a not-found toast and starts a download of the voice.
     */
    public void playVoice(final int position, final ChattingListAdapter.ViewHolder holder, final boolean isSender) {
        // mPosition is set before loading, so a tap during this play is matched against this row.
        mPosition = position;
        final Message msg = mMsgList.get(position);
        // autoPlay replaces mVoiceAnimation with this row's animated drawable, which the prepared
        // listener starts.
        if (autoPlay) {
            mConv.updateMessageExtra(msg, "isRead", true);
            holder.readStatus.setVisibility(View.GONE);
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
                mVoiceAnimation = null;
            }
            holder.voice.setImageResource(R.drawable.jmui_voice_receive);
            mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
        }
        try {
            // reset() returns the player to idle, so a new data source can be set even when
            // another voice was loaded.
            mp.reset();
            VoiceContent vc = (VoiceContent) msg.getContent();
            // setDataSource(FileDescriptor) lets the caller close the descriptor once it returns,
            // which the finally block does.
            mFIS = new FileInputStream(vc.getLocalPath());
            mFD = mFIS.getFD();
            mp.setDataSource(mFD);
            // Earpiece mode uses the voice-call stream; otherwise the music stream is used.
            if (mIsEarPhoneOn) {
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepare() is synchronous; the animation and start are left to the prepared listener
            // registered next.
            mp.prepare();
            // onPrepared starts both the icon animation and playback.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mVoiceAnimation.start();
                    player.start();
                }
            });
            // The completion listener captures this call's position, holder and isSender, so it
            // updates the row that was played.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // reset() and mSetData = false mean the next tap on this row reloads the file
                    // instead of resuming.
                    mVoiceAnimation.stop();
                    player.reset();
                    mSetData = false;
                    if (isSender) {
                        holder.voice.setImageResource(R.mipmap.jmui_send_3);
                    } else {
                        holder.voice.setImageResource(R.mipmap.jmui_receive_3);
                    }
                    // Example: with mIndexList [3, 7, 9], row 3 finishing sets nextPlayPosition to
                    // 7, refreshes the adapter and leaves [7, 9]; row 9 finishing with [9] sets -1
                    // and turns autoPlay off. remove(int) takes the list index returned by
                    // indexOf, not the row value.
                    if (autoPlay) {
                        int index = mIndexList.indexOf(position);
                        if (index + 1 >= mIndexList.size()) {
                            nextPlayPosition = -1;
                            autoPlay = false;
                        } else {
                            nextPlayPosition = mIndexList.get(index + 1);
                            mAdapter.notifyDataSetChanged();
                        }
                        mIndexList.remove(index);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing file, shows the not-found toast and starts a
            // download; the toasts then report the outcome.
            ToastUtils.showShort(R.string.jmui_file_not_found_toast);
            VoiceContent voiceContent = (VoiceContent) msg.getContent();
            voiceContent.downloadVoiceFile(msg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int status, String desc, File file) {
                    if (status == 0) {
                        ToastUtils.showShort(R.string.download_completed_toast);
                    } else {
                        ToastUtils.showShort(R.string.file_fetch_failed);
                    }
                }
            });
        } finally {
            // The stream is closed whether or not loading succeeded.
            try {
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the image's bounds from pathName, decoding no pixels, and passes the width and
     * height to setDensity.
     */
    private ImageView setPictureScale(String path, Message msg, String pathName, ImageView img) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight and return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 获取图的原始宽高大小
        int width = options.outWidth;
        int height = options.outHeight;

        return setDensity(path, msg, width, height, img);
    }

    /**
     * 设置标准尺寸显示
     *
     * @param path 图片路径
     * @param msg  消息内容
     * @param w    宽度
     * @param h    高度
     * @param img  图片显示控件
     * @return 处理后的图片显示控件
     */
    private ImageView setDensity(String path, Message msg, double w, double h, ImageView img) {
        // Sets one side to a third of the screen width: the width for landscape, the height for
        // portrait, and both to 0.8 of it for a square. The other side keeps the image's own pixel
        // size, and adjustViewBounds is turned on. Example: on a 1080-pixel screen the third is
        // 360, so a square gets 288 by 288.
        final int size = ScreenUtils.getScreenWidth() / 3;
        // adjustViewBounds lets the view resize to keep the image's aspect ratio.
        img.setAdjustViewBounds(true);
        if (w > h) {
            w = size;
        } else if (w < h) {
            h = size;
        } else {
            w = 0.8 * size;
            h = w;
        }
        ViewGroup.LayoutParams ivLp = img.getLayoutParams();
        ivLp.width = (int) w;
        ivLp.height = (int) h;
        img.setLayoutParams(ivLp);
        return img;
    }

    /**
     * Switches voice output between speaker and earpiece for later plays, with the audio manager
     * put in in-call mode in both cases. State 0 turns the speaker on and raises the voice-call
     * volume to its maximum. Any other state turns the speaker off and writes back the volume read
     * before the mode change.
     */
    public void setAudioPlayByEarPhone(int state) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read before the mode changes, so the earpiece branch can restore it.
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (state == 0) {
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } else {
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }
    }

    /**
     * Releases the shared player. The field is final, so no new player replaces it, and a released
     * MediaPlayer cannot be used again.
     */
    public void releaseMediaPlayer() {
        if (null != mp) {
            mp.release();
        }
    }

    /**
     * Returns the shared player to idle.
     */
    public void initMediaPlayer() {
        mp.reset();
    }

    /**
     * Stops the player only while it is playing; mSetData and the animation are left unchanged.
     */
    public void stopMediaPlayer() {
        if (mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * Shows the static icon for the direction, pauses the player and sets mSetData, so the same
     * row resumes from where it paused.
     */
    private void pauseVoice(MessageDirect direct, ImageView img) {
        if (direct == MessageDirect.send) {
            img.setImageResource(R.mipmap.jmui_send_3);
        } else {
            img.setImageResource(R.mipmap.jmui_receive_3);
        }
        // pause keeps the prepared data, which is what a later start() relies on.
        mp.pause();
        mSetData = true;
    }

    /**
     * Adds a row position and re-sorts, so mIndexList stays ascending and auto-play walks unread
     * voices in increasing row order.
     */
    private void addToListAndSort(int position) {
        mIndexList.add(position);
        Collections.sort(mIndexList);
    }

    /**
     * Ids of image messages in list order.
     */
    private ArrayList<Integer> getImgMsgIDList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (Message msg : mMsgList) {
            if (msg.getContentType() == ContentType.image) {
                list.add(msg.getId());
            }
        }
        return list;
    }

    /**
     * Image messages in list order, the same list that BtnOrTxtListener hands to the image viewer.
     */
    private ArrayList<Message> getImgMsgList() {
        ArrayList<Message> list = new ArrayList<Message>();
        for (Message msg : mMsgList) {
            if (msg.getContentType() == ContentType.image) {
                list.add(msg);
            }
        }
        return list;
    }

    //浏览文档
    private void browseDocument(String fileName, String path) {
        // Opens the file at path through FileHelper.
        FileHelper.openFileByPath(mContext, path);
    }

    /**
     * Does nothing until showLoading has created the dialog.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and shows it only while the activity is neither finishing
     * nor destroyed, since a dialog needs a live window.
     */
    private void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        if (!mContext.isFinishing() && !mContext.isDestroyed()) {
            mLoadingDialog.setMessage(msg).show();
        }
    }

    /**
     * Target of the last tapped auto-link span; it is written and then read inside the span's
     * click handler.
     */
    private String linkUrl;

    private SpannableStringBuilder checkAutoLink(String message) {
        SpannableStringBuilder ss = new SpannableStringBuilder(message);
        // Group 1 is the leading whitespace or >, and group 2 is the URL that setClickableSpan
        // reads.
        Pattern pattern = Pattern.compile("([\\s>])([\\w]+?://[\\w\\\\x80-\\\\xff\\#$%&~/.\\-;:=?@\\[\\]+]*)");
        Matcher m = pattern.matcher(ss);
        while (m.find()) {
            setClickableSpan(ss, m);
        }

        pattern = Pattern.compile("([\\s>])((www|ftp)\\.[\\w\\\\x80-\\\\xff\\#$%&~/.\\-;:=?@\\[\\]+]*)");
        m.reset();
        m = pattern.matcher(ss);
        while (m.find()) {
            setClickableSpan(ss, m);
        }

        return ss;
    }

    /**
     * Adds a span from the match start, leading character included, to the match end. The click
     * opens group 2 in the web container, with the token appended as ?token= or &token= when the
     * URL starts with BASE_URL; other links open unchanged.
     */
    private void setClickableSpan(SpannableStringBuilder ss, Matcher m) {
        int start = m.start();
        int end = m.end();
        // Only group 2 is used as the link, so the leading character never becomes part of the
        // URL.
        String url = m.group(2);
        LogUtils.d("setClickableSpan", url);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only the https BASE_URL prefix is checked here, unlike appendTokenForOwnServer,
                // which also accepts its http form.
                if (url.startsWith(JMessageManager.BASE_URL)) {
                    if (url.contains("?")) {
                        linkUrl = url + "&token=" + DataManager.getToken();
                    } else {
                        linkUrl = url + "?token=" + DataManager.getToken();
                    }
                } else {
                    linkUrl = url;
                }
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(linkUrl);
                Intent intent = new Intent(mContext, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                mContext.startActivity(intent);
            }
        };
        // SPAN_EXCLUSIVE_INCLUSIVE stretches the span over text inserted right after it, but not
        // before it.
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Adds the session token to URLs on the app's own server, matched by BASE_URL or by the same
     * URL with https turned into http. A URL with a query string gets &token=, one without gets
     * ?token=, and other URLs come back unchanged.
     */
    private String appendTokenForOwnServer(String url) {
        if (url.startsWith(JMessageManager.BASE_URL) || url.startsWith(JMessageManager.BASE_URL.replace("https", "http"))) {
            if (url.contains("?")) {
                return url + "&token=" + DataManager.getToken();
            } else {
                return url + "?token=" + DataManager.getToken();
            }
        }
        return url;
    }

    /**
     * Builds the notice for content this screen cannot render from the content JSON's summary and
     * fromTag, which default to 未识别的消息 and 其他终端. Example: summary X and fromTag Y give
     * 这是一个X,请在Y查看.
     */
    private String getUnsupportMessage(MessageContent messageContent) {
        String fromTag = "其他终端";
        String summary = "未识别的消息";
        try {
            // Only the keys that are present replace the defaults.
            JSONObject messageJson = new JSONObject(messageContent.toJson());
            if (messageJson.has("fromTag")) {
                fromTag = messageJson.getString("fromTag");
            }
            if (messageJson.has("summary")) {
                summary = messageJson.getString("summary");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON that cannot be parsed gives an empty string, not the default notice.
            return "";
        }
        return "这是一个" + summary + ",请在" + fromTag + "查看";
    }
}
