/*
 * Runs a Janus video meeting screen through VideoRoomTest over a WebSocket built from the
 * serverUrl and wsPort extras. initView parses the room number and builds the member strip and
 * media context. initEvent registers the room callbacks and buttons, and initData starts the join
 * only when not yet joined. The first member list hides the loading view and asks for the
 * microphone. videoBeanList keeps the local user at index 0, clickIndex marks the member in the
 * main view, and the mute flags drive the toggles. Back saves meeting info in SPUtils for
 * rejoining, hangUp clears it, and onDestroy releases media and shared flags.
 */
package com.syvanix.oa.features.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.bean.VideoBean;
import com.syvanix.oa.features.video.view.SelectRolePopupWindow;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议：加入 Janus 房间（extras userName、roomID 为“会议号:服务器”、wsPort、serverUrl、appointment、groupId），
 * 显示与会人员，静音、摄像头、扬声器、横屏、会中文字消息（全体或主持人）、邀请、挂断。
 * 返回键离开会议但保留会议信息，消息页可重新加入；挂断则清除。
 */
public class JanusActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {
    /** 收到远端音频后为 true */
    public static boolean isCreateAudioSuccess = false;

    VideoRoomTest videoRoomTest;
    /**
     * Replaced by a fresh list on each member update and shared with the adapter through
     * setNewData; lookups by index assume the local user sits at index 0.
     */
    List<VideoBean> videoBeanList = new ArrayList<>();
    BaseQuickAdapter<VideoBean, BaseViewHolder> videoPeopleListAdapter;
    boolean isMuteAudio = false;
    /**
     * Starts true, so the camera is off until the user turns it on.
     */
    boolean isMuteVideo = true;
    /**
     * Starts true, matching the setSpeaker call in initView.
     */
    boolean isHandFree = true;
    boolean isLandSpace = false;
    /** 主画面显示的成员位置，0 为本人 */
    int clickIndex = 0;

    ImageView noVoiceTipImg;
    TextView meetTips;
    ImageView muteImg;
    ImageView muteImgLandSpace;
    ImageView openCameraImg;
    ImageView openCameraImgLandSpace;
    View noLocalVideoView;
    ImageView userPhotoImg;
    ImageView voiceGifImg;

    /**
     * Numeric meeting number taken from the roomID extra.
     */
    private long mRoomId;
    /**
     * Stays 0 until the first member list arrives; memberChanged and initData both test for 0 to
     * tell whether that has happened.
     */
    private long myId;
    /**
     * Chat target chosen in the popup: true sends to everyone, false only to the host.
     */
    private boolean mSendToAll = true;
    private TextView mChatLog;
    private TextView mChatTarget;
    private VideoLoadingView mLoadingView;

    @Override
    protected int contentLayout() {
        // Set as the layout is supplied, so the screen stays on for the whole meeting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.im_activity_janus;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        noVoiceTipImg = findViewById(R.id.im_janus_no_voice);
        meetTips = findViewById(R.id.im_janus_tips);
        muteImg = findViewById(R.id.im_janus_mute);
        muteImgLandSpace = findViewById(R.id.im_janus_mute_land);
        openCameraImg = findViewById(R.id.im_janus_camera);
        openCameraImgLandSpace = findViewById(R.id.im_janus_camera_land);
        noLocalVideoView = findViewById(R.id.im_janus_no_video);
        userPhotoImg = findViewById(R.id.im_janus_user_photo);
        voiceGifImg = findViewById(R.id.im_janus_voice_gif);
        mChatLog = findViewById(R.id.im_janus_chat_log);
        mChatTarget = findViewById(R.id.im_janus_chat_target);

        Intent intent = getIntent();
        String roomID = intent.getStringExtra("roomID");
        // roomID must contain ':' with a number before it. "123:host" gives 123, while a string
        // with no colon makes substring throw.
        mRoomId = Long.parseLong(roomID.substring(0, roomID.indexOf(':')));
        // Publishes the room and an open flag on shared JMessageManager state; the open flag is
        // reset in onDestroy.
        JMessageManager.roomId = String.valueOf(mRoomId);
        JMessageManager.setIsOpen(true);
        ((TextView) findViewById(R.id.im_janus_title)).setText("会议号:" + mRoomId);
        Glide.with(this).asGif().load(R.drawable.gif_watting).into(voiceGifImg);

        RecyclerView members = findViewById(R.id.im_janus_members);
        members.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoPeopleListAdapter = new BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.im_item_janus_member, videoBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, VideoBean item) {
                // The entry whose id equals myId gets the "(我)" suffix. The state icon shows audio
                // only when the member's video is muted.
                helper.setText(R.id.im_janus_member_name, item.getId() == myId ? item.getDisplay() + "(我)" : item.getDisplay());
                helper.setImageResource(R.id.im_janus_member_state, item.isMutevideo() ? R.mipmap.ic_audio_inv : R.mipmap.ic_video_inv);
            }
        };
        videoPeopleListAdapter.bindToRecyclerView(members);
        videoPeopleListAdapter.setOnItemClickListener((adapter, view, position) -> showMember(position));

        String uri = "ws://" + intent.getStringExtra("serverUrl") + ":" + intent.getStringExtra("wsPort");
        videoRoomTest = new VideoRoomTest(uri, this, findViewById(R.id.im_janus_video));
        videoRoomTest.setRoomId(mRoomId);
        // Falls back to the logged-in user's name when the extra is missing or empty.
        videoRoomTest.setUserName(TextUtils.isEmpty(intent.getStringExtra("userName"))
                ? DataManager.getUserInfo().getName() : intent.getStringExtra("userName"));
        videoRoomTest.initializeMediaContext(this, true, true, true, null);
        // Speaker on at start because isHandFree starts true.
        videoRoomTest.setSpeaker(isHandFree);
        mLoadingView = new VideoLoadingView(this).setMessage("正在加入会议...");
        mLoadingView.show();
    }

    @Override
    protected void initEvent() {
        videoRoomTest.setAttentMeetingMemberChangedListener(new VideoRoomTest.AttendMeetingMemberChanged() {
            @Override
            public void memberChanged(List<VideoBean> list, long myid) {
                // True only for the first member list, when myId is still 0.
                boolean first = myId == 0;
                myId = myid;
                // 本人排在第一位
                videoBeanList = new ArrayList<>(list);
                for (int i = 0; i < videoBeanList.size(); i++) {
                    if (videoBeanList.get(i).getId() == myid) {
                        videoBeanList.add(0, videoBeanList.remove(i));
                        break;
                    }
                }
                videoPeopleListAdapter.setNewData(videoBeanList);
                if (first) {
                    mLoadingView.dismiss();
                    // The microphone is requested once, after the room first reports members, and
                    // the loading view is closed then.
                    requestAudio();
                }
            }

            @Override
            public void videoUnpulished(long id, boolean isScreenShare) {
                for (VideoBean bean : videoBeanList) {
                    if (bean.getId() == id) {
                        // A screen share only clears the screen media type; a camera stop clears
                        // the media type and marks the video muted.
                        if (isScreenShare) {
                            bean.setScreenMediatype("");
                        } else {
                            bean.setMediatype("");
                            bean.setMutevideo(true);
                        }
                    }
                }
                videoPeopleListAdapter.setNewData(videoBeanList);
                // The size check guards against a list that shrank. If the member on the main view
                // stopped publishing, their track is removed and the placeholder is shown.
                if (clickIndex < videoBeanList.size() && videoBeanList.get(clickIndex).getId() == id) {
                    videoRoomTest.removeRemoteVideoTrack();
                    noLocalVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void closeScreen() {
                setLandSpace(false);
            }

            @Override
            public void maximumNumber() {
                ToastUtils.showShort("会议人数已达上限");
                // Leaves through hangUp, so the saved meeting info is cleared and the screen does
                // not offer a rejoin.
                hangUp();
            }

            @Override
            public void shareScreen(VideoBean videoBean) {
                // Screen sharing switches to landscape before the sharer's stream is attached.
                setLandSpace(true);
                videoRoomTest.setAvailableRemoteRenderers(videoBean, true);
            }

            @Override
            public void memberRemoved(long leavingid) {
                for (int i = 0; i < videoBeanList.size(); i++) {
                    if (videoBeanList.get(i).getId() == leavingid) {
                        videoBeanList.remove(i);
                        // Keeps clickIndex pointing at the same person. With clickIndex 3, a
                        // departure at index 1 makes it 2. If the shown member leaves, the main
                        // view returns to index 0, the local user.
                        if (clickIndex == i) {
                            showMember(0);
                        } else if (clickIndex > i) {
                            clickIndex--;
                        }
                        break;
                    }
                }
                videoPeopleListAdapter.setNewData(videoBeanList);
            }
        });
        // A host-wide mute forces isMuteAudio on, so the next tap on a mute button unmutes and
        // asks for the microphone again.
        videoRoomTest.setOnAllMuteListener(() -> {
            isMuteAudio = true;
            videoRoomTest.muteORUnMuteAudio(true);
            muteImg.setImageResource(R.mipmap.ic_audio_inv);
            muteImgLandSpace.setImageResource(R.mipmap.ic_audio_inv);
            meetTips.setText("主持人已开启全员静音");
            meetTips.setVisibility(View.VISIBLE);
        });
        videoRoomTest.setOnStopMeetingLister(() -> {
            ToastUtils.showShort("会议已结束");
            hangUp();
        });
        videoRoomTest.setReceivedMeetMsgListener((senderId, content) -> {
            // Falls back to the numeric id when the sender is not in the list; if several entries
            // match, the last one wins.
            String name = String.valueOf(senderId);
            for (VideoBean bean : videoBeanList) {
                if (bean.getId() == senderId) {
                    name = bean.getDisplay();
                }
            }
            mChatLog.append(name + ": " + content + "\n");
        });
        // This room callback ends the screen through hangUp.
        videoRoomTest.setJoinMeetingListener(this::hangUp);
        videoRoomTest.setNoPacketsCallback(() -> ToastUtils.showShort("当前你的通话网络不佳"));
        videoRoomTest.setReconnectRoomSeverListener(() -> ToastUtils.showShort("会议已重新连接"));

        // Portrait and landscape buttons share one toggle; the flag picks which bar's icon and
        // permission path are used.
        muteImg.setOnClickListener(v -> toggleAudio(false));
        muteImgLandSpace.setOnClickListener(v -> toggleAudio(true));
        openCameraImg.setOnClickListener(v -> toggleVideo(false));
        openCameraImgLandSpace.setOnClickListener(v -> toggleVideo(true));
        findViewById(R.id.im_janus_speaker).setOnClickListener(v -> {
            isHandFree = !isHandFree;
            ((ImageView) v).setAlpha(isHandFree ? 1f : 0.5f);
            v.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view's queue, so the route change runs after the click
                    // handling returns.
                    videoRoomTest.setSpeaker(isHandFree);
                }
            });
        });
        findViewById(R.id.im_janus_rotate).setOnClickListener(v -> setLandSpace(true));
        findViewById(R.id.im_janus_rotate_land).setOnClickListener(v -> setLandSpace(false));
        findViewById(R.id.im_janus_invite).setOnClickListener(v ->
                startActivity(new Intent(this, ShareFriendListActivity.class).putExtra("ismeetingAdd", true).putExtra("isForward", true)));
        findViewById(R.id.im_janus_hangup).setOnClickListener(v -> hangUp());
        mChatTarget.setOnClickListener(v -> {
            // A one-slot array lets the click lambda dismiss a popup that is created in the same
            // statement.
            SelectRolePopupWindow[] popup = new SelectRolePopupWindow[1];
            popup[0] = new SelectRolePopupWindow(this, view -> {
                // Only the tv_all item selects everyone; any other item selects the host.
                mSendToAll = view.getId() == R.id.tv_all;
                mChatTarget.setText(mSendToAll ? "全体" : "主持人");
                popup[0].dismiss();
            });
            popup[0].showAsDropDown(mChatTarget);
        });
        findViewById(R.id.im_janus_chat_send).setOnClickListener(v -> {
            EditText input = findViewById(R.id.im_janus_chat_input);
            String content = input.getText().toString().trim();
            // Blank or whitespace-only input is ignored and the field keeps its text.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            videoRoomTest.sendMeetMsg(mSendToAll, content);
            // The own message is added to the local log, marked when it went only to the host.
            mChatLog.append("我" + (mSendToAll ? "" : "(对主持人)") + ": " + content + "\n");
            input.setText("");
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts only if the room is not joined and no member list has arrived, so re-running
        // initData does not start a second join.
        if (!videoRoomTest.getJoinSuccess() && myId == 0) {
            videoRoomTest.Start();
        }
    }

    /**
     * 主画面换成第 position 位成员：本人显示本地画面，其他人订阅其视频
     */
    private void showMember(int position) {
        // Out-of-range positions are ignored and the main view stays as it is.
        if (position >= videoBeanList.size()) {
            return;
        }
        clickIndex = position;
        VideoBean bean = videoBeanList.get(position);
        // For the local user, the camera flag decides; for others, the media type must be exactly
        // "video".
        boolean hasVideo = position == 0 ? !isMuteVideo : "video".equals(bean.getMediatype());
        noLocalVideoView.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        // Only one track is shown at a time: the local view drops the remote track, and a remote
        // view drops the local track before subscribing.
        if (position == 0) {
            videoRoomTest.removeRemoteVideoTrack();
            if (!isMuteVideo) {
                videoRoomTest.addLocalVideo();
            }
        } else {
            videoRoomTest.removeLocalVideoTrack();
            videoRoomTest.setAvailableRemoteRenderers(bean, false);
        }
    }

    /**
     * Asks for the microphone. On grant it hides the no-voice tips, sets the portrait icon,
     * requests audio focus and applies the current mute flag. On denial it forces mute and shows
     * the settings dialog.
     */
    private void requestAudio() {
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                noVoiceTipImg.setVisibility(View.GONE);
                meetTips.setVisibility(View.GONE);
                muteImg.setImageResource(R.mipmap.ic_video_mute);
                //语音开启远端播放
                videoRoomTest.requestAudioFocus(focusChange -> onAudioFocusChange(focusChange));
                // Audio focus is requested first; focus changes go to the activity.
                videoRoomTest.muteORUnMuteAudio(isMuteAudio);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                isMuteAudio = true;
                showPermissionsDialog();
            }
        }).request();
    }

    /**
     * The flag flips first. Muting needs no permission and updates both icons. Unmuting asks for
     * the microphone: the landscape path updates only the landscape icon, while the portrait path
     * reuses requestAudio, which also requests audio focus.
     */
    private void toggleAudio(boolean landSpace) {
        isMuteAudio = !isMuteAudio;
        if (isMuteAudio) {
            videoRoomTest.muteORUnMuteAudio(true);
            muteImg.setImageResource(R.mipmap.ic_audio_inv);
            muteImgLandSpace.setImageResource(R.mipmap.ic_audio_inv);
        } else if (landSpace) {
            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    muteImgLandSpace.setImageResource(R.mipmap.ic_video_mute);
                    //语音开启远端播放
                    videoRoomTest.muteORUnMuteAudio(isMuteAudio);

                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    isMuteAudio = true;
                    showPermissionsDialog();
                }
            }).request();
        } else {
            requestAudio();
        }
    }

    /**
     * The flag flips first. Turning the camera off removes the local track only when the local
     * user is on the main view. Turning it on asks for the camera and marks entry 0 as publishing
     * video. Denial sets the flag back to muted and shows the settings dialog.
     */
    private void toggleVideo(boolean landSpace) {
        isMuteVideo = !isMuteVideo;
        if (isMuteVideo) {
            openCameraImg.setImageResource(R.mipmap.ic_video_inv);
            openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_inv);
            if (clickIndex == 0) {
                videoRoomTest.removeLocalVideoTrack();
                noLocalVideoView.setVisibility(View.VISIBLE);
            }
            // The second argument tells VideoRoomTest whether the local user is on the main view.
            videoRoomTest.muteORUnMuteVideo(true, clickIndex == 0, isLandSpace);
        } else if (landSpace) {
            PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    if (!videoBeanList.isEmpty()) {
                        videoBeanList.get(0).setMediatype("video");
                        videoBeanList.get(0).setMutevideo(false);
                    }
                    openCameraImgLandSpace.setImageResource(R.mipmap.ic_video_camera);
                    if (clickIndex == 0) {
                        videoRoomTest.muteORUnMuteVideo(isMuteVideo, true, isLandSpace);
                    } else {
                        //mute视频在线远端的
                        videoRoomTest.muteORUnMuteVideo(isMuteVideo, false, isLandSpace);
                    }
                    // Refreshes the list only after entry 0 has been changed.
                    videoPeopleListAdapter.setNewData(videoBeanList);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    isMuteVideo = true;
                    showPermissionsDialog();
                }
            }).request();
        } else {
            PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    // Clears any remote track from the main view before the local camera starts.
                    videoRoomTest.removeRemoteVideoTrack();
                    // The size test repeats isEmpty; entry 0 is only touched when the list has one.
                    if (!videoBeanList.isEmpty() && videoBeanList.size() > 0) {
                        videoBeanList.get(0).setMediatype("video");
                        videoBeanList.get(0).setMutevideo(false);
                    }
                    openCameraImg.setImageResource(R.mipmap.ic_video_camera);
                    // With clickIndex 0 the placeholder views are hidden and muteORUnMuteVideo gets true;
                    // otherwise it gets false.
                    if (clickIndex == 0) {
                        noLocalVideoView.setVisibility(View.GONE);
                        if (videoBeanList.size() > 0) {
                            videoBeanList.get(0).setPaly(true);
                        }
                        userPhotoImg.setVisibility(View.GONE);
                        voiceGifImg.setVisibility(View.GONE);
                        videoRoomTest.muteORUnMuteVideo(isMuteVideo, true, isLandSpace);
                    } else {
                        //mute视频在线远端的
                        videoRoomTest.muteORUnMuteVideo(isMuteVideo, false, isLandSpace);
                    }
                    // Refreshes the list only after entry 0 has been changed.
                    videoPeopleListAdapter.setNewData(videoBeanList);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    isMuteVideo = true;
                    showPermissionsDialog();
                }
            }).request();
        }
    }

    /**
     * Sets the orientation and shows exactly one of the two control bars.
     */
    private void setLandSpace(boolean landSpace) {
        isLandSpace = landSpace;
        setRequestedOrientation(landSpace ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.im_janus_bar).setVisibility(landSpace ? View.GONE : View.VISIBLE);
        findViewById(R.id.im_janus_bar_land).setVisibility(landSpace ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadRemoteViewEvent event) {
        // Delivered on the main thread by EventBus; a loaded remote view hides the no-video
        // placeholder.
        noLocalVideoView.setVisibility(View.GONE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss of focus mutes audio, and regaining focus restores the user's own mute
        // choice. Other focus changes are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            videoRoomTest.muteORUnMuteAudio(true);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            videoRoomTest.muteORUnMuteAudio(isMuteAudio);
        }
    }

    public void showPermissionsDialog() {
        showMissingPermissionDialog("提示", "会议需要麦克风和摄像头权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
    }

    /**
     * 挂断：离开会议并清除可重新加入的会议信息
     */
    private void hangUp() {
        // Only the message, room id and server keys are blanked, so no rejoin offer is built from
        // them; the port, index and appointment keys are left as they were.
        videoRoomTest.setHangUp(true);
        SPUtils.putString(this, "meetMessage", "");
        SPUtils.putString(this, "meetRoomId", "");
        SPUtils.putString(this, "meetServerUrl", "");
        finish();
    }

    /**
     * 返回键：离开会议，消息页与聊天页可重新加入
     */
    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait and stays in the meeting.
        if (isLandSpace) {
            setLandSpace(false);
            return;
        }
        // With a pending forwarded message, only its JSON is saved and the room keys keep their
        // previous values. Otherwise the message is blanked and the room, ports, server, index and
        // appointment flag are saved for rejoining.
        if (!JMessageManager.forwardMsg.isEmpty()) {
            SPUtils.putString(this, "meetMessage", JMessageManager.forwardMsg.get(0).toJson());
        } else {
            SPUtils.putString(this, "meetMessage", "");
            SPUtils.putString(this, "meetRoomId", String.valueOf(mRoomId));
            SPUtils.putInt(this, "meetWsPort", JMessageManager.appointMeetWsport);
            SPUtils.putInt(this, "meetHttpPort", JMessageManager.appointMeetHttpPort);
            SPUtils.putString(this, "meetServerUrl", getIntent().getStringExtra("serverUrl"));
            SPUtils.putString(this, "meetIndex", JMessageManager.appointMeetIndex);
            SPUtils.putBoolean(this, "isAppointment", getIntent().getBooleanExtra("appointment", false));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here in case the join never reported members; then audio focus and the room
        // are released and the shared flags are reset.
        mLoadingView.dismiss();
        videoRoomTest.abandonAudioFocus(this);
        videoRoomTest.onDestory();
        JMessageManager.setIsOpen(false);
        isCreateAudioSuccess = false;
    }
}
