/*
 * Runs one meeting session against a Janus video-room gateway over WebRTC. Start connects a
 * JanusServer, and its success callback attaches three publisher handles. The control handle
 * creates and joins the room and turns the room events it receives into videoBeanList, which it
 * reports through the listener interfaces. The audio and video handles publish the local
 * microphone and camera separately, and listener handles subscribe to one remote video or screen
 * feed and one remote audio feed. A single renderer shows either the local camera track or the
 * current remote track. Room id and user name must be set before the control handle attaches, and
 * onDestory releases everything.
 */
package com.syvanix.oa.features.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.video.bean.VideoBean;
import com.syvanix.oa.features.video.util.HeadSetStatusUtils;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;
import computician.janusclientapi.PluginHandleWebRTCCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Holds all session state in fields that the public methods and the inner callback classes read
 * and write together, so a handle or track set in one callback is used by methods called later
 * from the screen.
 */
public class VideoRoomTest {
    /**
     * The constructor always replaces this initial value with its uri argument, and
     * JanusGlobalCallbacks.getServerUri hands the result to the library on each connect.
     */
    private String JANUS_URI = "ws://203.0.113.1:8188";
    /**
     * Control handle, stored by JanusPublisherPluginCallbacks.success. It carries the create and
     * join requests, chat and the screen-share receipt. reconnectRoomServer sets it to null, so
     * those senders do nothing until a new connection attaches a fresh handle.
     */
    private JanusPluginHandle handle = null;
    /**
     * Audio-only publisher handle, set in JanusPublisherPluginAudioCallbacks.success and used by
     * muteORUnMuteAudio and localReConnectAudio. It is set to null on reconnect.
     */
    private JanusPluginHandle handleAudio = null;
    /**
     * Video-only publisher handle, set in JanusPublisherPluginVideoCallbacks.success.
     * muteORUnMuteVideo does nothing while it is null.
     */
    private JanusPluginHandle handleVideo = null;
    /**
     * Current remote video or screen subscription. newRemoteFeed hangs it up before attaching a
     * replacement, and ListenerAttachCallbacks.success overwrites it. remoteReConnectVideo only
     * acts when it is non-null.
     */
    private JanusPluginHandle listenerHandle = null;
    /**
     * Current remote audio subscription, replaced the same way by listenerAudio and
     * ListenerAudioAttachCallbacks.success.
     */
    private JanusPluginHandle listenerAudioHandle = null;
    /**
     * Sent as the display field of the publisher join, so setUserName must be called before Start
     * to take effect.
     */
    private String user_name = "android23";
    /**
     * Read by the create request, both publisher and listener joins, and the listener start
     * request. A change after joining only affects later subscriptions.
     */
    private long roomid = 1234;
    /**
     * Remembered by setSpeaker so that, after a reconnect rejoins the room, the joined handler can
     * turn the speakerphone back on.
     */
    private boolean isHandFree;
    /**
     * The last remote track attached to localVideoRenderer. Callers remove its sink before
     * attaching another track, so that only one source draws into the renderer at a time.
     */
    private VideoTrack remoteVideoTrack;
    /**
     * First video track of the local stream from the video publisher. It is enabled or disabled
     * for video mute and attached to the renderer by onLocalStream or addLocalVideo.
     */
    private VideoTrack localVideoTrack;
    /**
     * First audio track from the audio publisher. Disabling it mutes the microphone locally, and
     * reConnectAudio reads its enabled state to decide whether to republish.
     */
    private AudioTrack localAudioTrack;
    private AudioManager audioManager = null;
    private JanusServer janusServer;
    /**
     * The only renderer. It shows the local camera or one remote video or screen track, depending
     * on which track currently has it as a sink.
     */
    private SurfaceViewRenderer localVideoRenderer;
    /**
     * Set by muteORUnMuteVideo. While it is true, onLocalStream does not attach the local track to
     * the renderer, and unmuting does not mark the own entry as playing.
     */
    private boolean isLandspace = false;
    /**
     * Participant list reported through AttendMeetingMemberChanged. A joined message with a
     * non-empty list replaces it outright. Event and joining messages append to it, and mute
     * methods edit the entry whose id equals myid.
     */
    private List<VideoBean> videoBeanList = new ArrayList<>();
    /**
     * True once an audio offer has been started on handleAudio, so that later unmutes only send
     * unmuteAudio instead of renegotiating. It is cleared by reconnectRoomServer, by
     * localReConnectAudio and by the no-packets-sent error paths, each of which then expects a
     * fresh offer.
     */
    private boolean isCreateAudioOffer = false;
    /**
     * Activity used to build dialogs, run callbacks on the UI thread, read orientation, and finish
     * the meeting screen on fatal errors.
     */
    private Activity context;
    private int cameraPosition = 0;
    //重连
    private boolean isReconnect = false;
    /**
     * At most one reconnect dialog is kept. showRoomServerDialog dismisses any previous one, and
     * the audio listener dismisses it when remote audio arrives again.
     */
    private AlertDialog reconnectDialog;

    /**
     * JSON keys shared by the requests sent and the events parsed below. Plugin requests are
     * wrapped as {"message": {...}}, with the SDP added as a sibling "jsep" where one is needed.
     */
    public static final String LIST = "list";
    public static final String MESSAGE = "message";
    public static final String REQUEST = "request";
    public static final String PUBLISHERS = "publishers";

    private Camera camera;

    /**
     * Both timerId and room use -1 for "not received". They are filled from screen-share publisher
     * messages, and sendShareScreenReceipt sends nothing until both hold values other than -1.
     */
    private long timerId = -1;

    private long room = -1;

    /**
     * Notified when remote audio reports no packets received, and repeatedly once high packet loss
     * persists during a screen share.
     */
    private noReceivePacketsCallBack packetsCallBack;

    /**
     * Set to true by the control handle's joined event. Nothing in this class sets it back to
     * false, so it stays true across later reconnects.
     */
    private boolean joinSuccess = false;

    //本人ID
    private long myid;

    /**
     * While true, a "janus server is closed" gateway error does not finish the activity.
     */
    private boolean isHangUp = false;


    /**
     * Reports whether a joined event has been received since construction.
     */
    public boolean getJoinSuccess() {
        return joinSuccess;
    }

    //挂断
    public void setHangUp(boolean isHangUp) {
        // Lets the caller mark a deliberate hang-up so that the later server-closed error is not
        // treated as a failure.
        this.isHangUp = isHangUp;
    }

    //进去房间通知
    private JoinMeetingListener joinMeetingListener;

    /**
     * Feed id last passed to listenerAudio. remoteReConnectAudio resubscribes to this same id.
     */
    private long handleId = 0;
    /**
     * Feed id of the current remote video or screen subscription. Zero means none has been chosen,
     * so remoteReConnectVideo skips resubscribing.
     */
    private long videoHandleId = 0;
    /**
     * Whether the current remote subscription is a screen share. It picks the mediatype for
     * remoteReConnectVideo, and the audio listener's packet-loss handling only counts or warns
     * while it is true.
     */
    private boolean isScreen = false;

    /**
     * Counts consecutive high-loss reports during a screen share, and is reset to 0 by any report
     * outside the warning bands.
     */
    private long closeScreenNum = 0;
    /**
     * Runs the delayed exit after a connection-abort error. onDestory sets it to null, so later
     * errors of that kind schedule nothing.
     */
    private Handler mCloseMeetingHandler;

    /**
     * Updated by the caller. The delayed connection-abort exit is skipped when this is false at
     * the moment the delay ends.
     */
    private boolean isNetWorkAvaliable = true;

    /**
     * Applies the audio route first, then creates the JanusServer with its own EglBase and
     * initializes the renderer on that EGL context, so the renderer can draw frames from the
     * tracks this server produces. No connection is made until Start.
     */
    public VideoRoomTest(String uri, Activity context, DefaultGLSurfaceView localVideoRenderer) {
        this.JANUS_URI = uri;
        this.context = context;
        mCloseMeetingHandler = new Handler();
        //设置播放设备
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Headset status 2 routes audio through audioByBle, 1 through audioByEarPhone, and any
        // other value through audioByPhone. The joined handler repeats the same mapping after a
        // reconnect.
        int headsetStatsu = HeadSetStatusUtils.getheadsetStatsu(context);
        if (headsetStatsu == 2) {
            audioByBle();
        } else if (headsetStatsu == 1) {
            audioByEarPhone();
        } else {
            audioByPhone();
        }
        janusServer = new JanusServer(new JanusGlobalCallbacks(), EglBase.create());
        this.localVideoRenderer = localVideoRenderer;
        this.localVideoRenderer.init(janusServer.getEglBase().getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });
        // Aspect-fill scaling fills the whole view and crops the excess instead of letterboxing,
        // and hardware scaling is turned off for this renderer.
        this.localVideoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.localVideoRenderer.setEnableHardwareScaler(false);
    }

    /**
     * Registers the listener that is told when the gateway cannot be reached at all.
     */
    public void setJoinMeetingListener(JoinMeetingListener joinMeetingListener) {
        this.joinMeetingListener = joinMeetingListener;
    }

    //网络是否可用
    public void setNetWorkAvaliable(boolean isNetWorkAvaliable) {
        // Read only when the delayed connection-abort exit fires.
        this.isNetWorkAvaliable = isNetWorkAvaliable;
    }

    /**
     * Registers the no-packets callback used by the audio listener's error handler.
     */
    public void setNoPacketsCallback(noReceivePacketsCallBack packetsCallBack) {
        this.packetsCallBack = packetsCallBack;
    }

    /**
     * Forwards to the server, but passes false as the hardware-acceleration argument whatever
     * videoHwAcceleration holds.
     */
    public boolean initializeMediaContext(Context context, boolean audio, boolean video, boolean videoHwAcceleration, EGLContext renderEGLContext) {
        return janusServer.initializeMediaContext(context, audio, video, false, renderEGLContext);
    }

    /**
     * Opens the gateway connection. Its success callback attaches the control, audio and video
     * publisher handles, and the control handle then creates and joins the room.
     */
    public void Start() {
        janusServer.Connect();
    }

    /**
     * Must be called before Start for the create and join requests to use it, since those read
     * roomid when the control handle attaches.
     */
    public void setRoomId(long roomId) {
        this.roomid = roomId;
        LogUtils.d("roomId", roomId);
    }

    /**
     * Must be called before Start, because registerUsername reads the name when the control handle
     * attaches.
     */
    public void setUserName(String user_name) {
        this.user_name = user_name;
    }


    /**
     * Subscribes the renderer to one participant. For a screen share, mirroring is off and the
     * bean's screen mediatype is used. For camera video, mirroring is on and the bean's mediatype
     * is used. A non-screen bean whose mediatype is not "video" is ignored, so nothing changes.
     * videoHandleId and isScreen are recorded so that remoteReConnectVideo can repeat the
     * subscription.
     */
    public void setAvailableRemoteRenderers(VideoBean videoBean, boolean isScreen) {
        if (isScreen) {
            localVideoRenderer.setMirror(false);
            videoHandleId = videoBean.getId();
            this.isScreen = true;
            newRemoteFeed(videoBean.getId(), videoBean.getScreenMediatype());
        } else if ("video".equals(videoBean.getMediatype())) {
            localVideoRenderer.setMirror(true);
            videoHandleId = videoBean.getId();
            this.isScreen = false;
            newRemoteFeed(videoBean.getId(), videoBean.getMediatype());
        }
    }

    /**
     * Resubscribes the same feed only when a subscription handle exists and a feed id was
     * recorded. The mediatype is rebuilt from isScreen as "screen" or "video".
     */
    public void remoteReConnectVideo() {
        if (listenerHandle != null) {
            if (videoHandleId > 0) {
                if (isScreen) {
                    newRemoteFeed(videoHandleId, "screen");
                } else {
                    newRemoteFeed(videoHandleId, "video");
                }
            }
        }
    }

    /**
     * Resubscribes remote audio for handleId, the feed given to the last listenerAudio call, only
     * if a subscription was made before.
     */
    public void remoteReConnectAudio() {
        if (listenerAudioHandle != null) {
            listenerAudio(handleId, "audio");
        }
    }

    //本端重连
    public void localReConnectAudio() {
        if (handleAudio != null) {
            JSONObject body = null;
            try {
                body = new JSONObject();
                JSONObject msg = new JSONObject();
                msg.put(REQUEST, "unpublish");
                body.put(MESSAGE, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handleAudio.sendMessage(new PluginHandleSendMessageCallbacks(body));
            localAudioTrack = null;
            handleAudio.hangUp();
            isCreateAudioOffer = false;
            muteORUnMuteAudio(false);
        }
    }

    //音频重连
    public void reConnectAudio() {
        // Republishes local audio only if the microphone track exists and is enabled, so a muted
        // user stays unpublished. Remote audio is resubscribed either way.
        if (localAudioTrack != null && localAudioTrack.enabled()) {
            localReConnectAudio();
        }
        remoteReConnectAudio();
    }

    /**
     * Hangs up the previous video subscription before attaching a new one. The new handle replaces
     * listenerHandle only when its attach succeeds.
     */
    private void newRemoteFeed(long id, String mediatype) {
        if (listenerHandle != null) {
            LogUtils.d("meetingDebug", "断开远端流");
            listenerHandle.hangUp();
        }
        janusServer.Attach(new ListenerAttachCallbacks(id, mediatype));
    }

    /**
     * Records the feed id for later resubscription, hangs up the previous audio subscription, and
     * attaches a new listener handle for the given feed and mediatype.
     */
    public void listenerAudio(long id, String mediatype) {
        handleId = id;
        if (listenerAudioHandle != null) {
            listenerAudioHandle.hangUp();
        }
        janusServer.Attach(new ListenerAudioAttachCallbacks(id, mediatype));
    }

    /**
     * Stores the choice so that a rejoin after reconnect can reapply it, then toggles the
     * speakerphone.
     */
    public void setSpeaker(boolean isHandFree) {
        this.isHandFree = isHandFree;
        if (isHandFree) {
            //打开扬声器
            openSpeaker();
        } else {
            //关闭扬声器
            closeSpeaker();
        }
    }

    //增大音量
    public void voiceVolumeUp() {
        // USE_DEFAULT_STREAM_TYPE lets the system pick the stream to adjust, and the flags show
        // the volume UI and play the feedback sound. Any failure is only logged.
        try {
            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE,
                    AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
            Log.e("TAG", "Error dispatching volume up in dispatchTvAudioEvent.", e);
        }

    }

    //减小音量
    public void voiceVolumeDown() {
        // Same as voiceVolumeUp but lowers the volume by one step.
        try {
            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER,
                    AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        } catch (Exception e) {
            Log.e("TAG", "Error dispatching volume up in dispatchTvAudioEvent.", e);
        }
    }

    public void updateStreamVolue() {
        // Reads the music stream volume and writes the same value back with FLAG_SHOW_UI. The
        // level does not change, but the system volume panel appears. For example, a volume of 7
        // is set to 7.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.d("currentVolume", "音量：" + volume);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_SHOW_UI);

    }


    private void openSpeaker() {
        try {
            // Only changes the speakerphone when it is currently off.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the video publisher handle exists. Mute marks the own entry's mediatype
     * as "" and mutevideo as true, disables the local track, notifies the listener, sends
     * unpublish and hangs up the video peer connection. Unmute sends publish, starts a video-only
     * offer and updates the own entry immediately, without waiting for the offer to succeed. Any
     * exception is printed and the remaining steps are skipped.
     */
    public void muteORUnMuteVideo(boolean isMute, boolean isMediaTypeVideo, boolean isLandspace) {
        this.isLandspace = isLandspace;
        if (handleVideo != null) {
            try {
                if (isMute) {
                    // The own entry is found by comparing each bean's id with myid. The loop stops
                    // at the first match, and the listener is told even if no entry matched.
                    if (videoBeanList.size() > 0) {
                        for (VideoBean videoBean : videoBeanList) {
                            if (myid == videoBean.getId()) {
                                videoBean.setMediatype("");
                                if (localVideoTrack != null) {
                                    localVideoTrack.setEnabled(false);
                                }
                                videoBean.setMutevideo(true);
                                break;
                            }
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }
                    JSONObject body = new JSONObject();
                    JSONObject msg = new JSONObject();
                    msg.put(REQUEST, "unpublish");
                    body.put(MESSAGE, msg);
                    handleVideo.sendMessage(new PluginHandleSendMessageCallbacks(body));
                    handleVideo.hangUp();
                } else {
                    if (handleVideo != null) {
                        JSONObject body = new JSONObject();
                        JSONObject msg = new JSONObject();
                        msg.put(REQUEST, "publish");
                        body.put(MESSAGE, msg);
                        handleVideo.sendMessage(new PluginHandleSendMessageCallbacks(body));

                        // The offer only sends video. getMedia turns off receiving and audio
                        // sending, and the SDP produced is sent with a configure request that sets
                        // audio false and video true.
                        handleVideo.createOffer(new IPluginHandleWebRTCCallbacks() {
                            @Override
                            public void onSuccess(JSONObject jsep) {
                                try {
                                    JSONObject body = new JSONObject();
                                    JSONObject publish = new JSONObject();
                                    publish.put(REQUEST, "configure");
                                    publish.put("audio", false);
                                    publish.put("video", true);
                                    publish.put("screen", false);
                                    body.put(MESSAGE, publish);
                                    body.put("jsep", jsep);
                                    handleVideo.sendMessage(new PluginHandleSendMessageCallbacks(body));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCallbackError(String error) {
                                Log.e("janus", error);
                            }

                            @Override
                            public JanusMediaConstraints getMedia() {
                                JanusMediaConstraints constraints = new JanusMediaConstraints();
                                constraints.setRecvAudio(false);
                                constraints.setRecvVideo(false);
                                constraints.setSendAudio(false);
                                return constraints;
                            }

                            @Override
                            public Boolean getTrickle() {
                                return true;
                            }

                            @Override
                            public JSONObject getJsep() {
                                return null;
                            }
                        });
                    }
                    // After publishing, the own entry is marked as video and unmuted. paly becomes
                    // true and the local track is re-enabled only when isMediaTypeVideo is true
                    // and the screen is not in landscape. In landscape with isMediaTypeVideo true,
                    // paly is left unchanged, and with isMediaTypeVideo false it becomes false.
                    if (videoBeanList.size() > 0) {
                        for (VideoBean videoBean : videoBeanList) {
                            if (myid == videoBean.getId()) {
                                videoBean.setMediatype("video");
                                videoBean.setMutevideo(false);
                                if (isMediaTypeVideo) {
                                    if (!isLandspace) {
                                        //现在是播放本地流
                                        videoBean.setPaly(true);
                                        LogUtils.d("localVideoTrack", "localVideoTrack.addRenderer(videoRenderer)");
                                        if (localVideoTrack != null) {
                                            localVideoTrack.setEnabled(true);
                                        }
                                    }
                                } else {
                                    videoBean.setPaly(false);
                                }
                                break;
                            }
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 与会人员改变接口
     */
    private AttendMeetingMemberChanged attendMeetingMemberChanged;

    public void setAttentMeetingMemberChangedListener(AttendMeetingMemberChanged attendMeetingMemberChanged) {
        this.attendMeetingMemberChanged = attendMeetingMemberChanged;
    }

    /**
     * Told when an event message carries "allmute".
     */
    private OnAllMuteListener onAllMuteListener;

    public void setOnAllMuteListener(OnAllMuteListener onAllMuteListener) {
        this.onAllMuteListener = onAllMuteListener;
    }

    /**
     * Told when the videoroom field of a message is "destroyed".
     */
    private OnStopMeetingLister onStopMeetingLister;

    public void setOnStopMeetingLister(OnStopMeetingLister onStopMeetingLister) {
        this.onStopMeetingLister = onStopMeetingLister;
    }

    /**
     * 文字消息通知
     */
    private ReceivedMeetMsgListener receivedMeetMsgListener;

    public void setReceivedMeetMsgListener(ReceivedMeetMsgListener receivedMeetMsgListener) {
        this.receivedMeetMsgListener = receivedMeetMsgListener;
    }

    /**
     * 新增本端流
     */
    public void addLocalVideo() {
        // Moves the renderer to the local camera. The remote track is detached first, so the two
        // tracks do not draw into the same view, and the local track is re-enabled before it is
        // attached.
        if (remoteVideoTrack != null && localVideoRenderer != null) {
            remoteVideoTrack.removeSink(localVideoRenderer);
        }
        if (localVideoTrack != null && localVideoRenderer != null) {
            localVideoTrack.setEnabled(true);
            localVideoTrack.addSink(localVideoRenderer);
        }
    }

    /**
     * 清空远端流
     */
    public void removeRemoteVideoTrack() {
        // Detaches the remote track and clears the last drawn frame. remoteVideoTrack keeps its
        // reference.
        if (remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(localVideoRenderer);
            localVideoRenderer.clearImage();
        }
    }

    /**
     * 清空本地流
     */
    public void removeLocalVideoTrack() {
        // Detaches the local track and clears the frame. The track itself stays enabled.
        if (localVideoTrack != null) {
            localVideoTrack.removeSink(localVideoRenderer);
            localVideoRenderer.clearImage();
        }
    }

    /**
     * 退出房间
     */
    public void leaveRoom() {

    }

    /**
     * 发送文字信息
     */
    public void sendMeetMsg(boolean isAll, String content) {
        // Sent on the control handle as a chat request whose "to" is "all" or "host". The message
        // is dropped when no control handle is attached, for example during a reconnect.
        if (handle != null) {
            JSONObject body = new JSONObject();
            JSONObject msg = new JSONObject();
            try {
                body.put(REQUEST, "chat");
                body.put("data", content);
                body.put("to", isAll ? "all" : "host");
                msg.put(MESSAGE, body);
                handle.sendMessage(new PluginHandleSendMessageCallbacks(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文字消息通知
     */
    public interface ReceivedMeetMsgListener {
        /**
         * senderId comes from the event's "id" field, read as an int and widened to long.
         */
        void receiveMsg(long senderId, String content);
    }

    //销毁会议回调
    public interface OnStopMeetingLister {
        /**
         * Invoked when the room's videoroom field is "destroyed".
         */
        void stopMeeting();
    }

    public interface JoinMeetingListener {
        /**
         * Invoked only for the gateway error containing "Error connected to Janus gateway.
         * Exception: null", just before the activity finishes.
         */
        void onJoinmeetingFail();
    }

    public interface OnAllMuteListener {
        /**
         * Invoked for an event message containing "allmute". No arguments are passed.
         */
        void allMute();
    }

    /**
     * Registers the listener called when the first joined event after reconnectRoomServer arrives.
     */
    public void setReconnectRoomSeverListener(ReconnectRoomSeverListener reconnectRoomSeverListener) {
        this.reconnectRoomSeverListener = reconnectRoomSeverListener;
    }

    /**
     * 与会人员改变接口
     */
    public interface AttendMeetingMemberChanged {
        //与会人员列表变化
        void memberChanged(List<VideoBean> list, long myid);

        //有用户取消画面共享
        void videoUnpulished(long id, boolean isScreenShare);

        void closeScreen();

        void maximumNumber();

        //有用户显示画面
        void shareScreen(VideoBean videoBean);

        /**
         * Called with the leaving feed id. The message handler does not remove the entry from
         * videoBeanList itself.
         */
        void memberRemoved(long leavingid);
    }

    /**
     * 重连回调
     */
    private ReconnectRoomSeverListener reconnectRoomSeverListener;


    //连接超时重连提示框
    public void showRoomServerDialog() {
        // Replaces any open reconnect dialog with a new one that cannot be dismissed by back or by
        // touching outside. Its only button finishes the activity. It is shown only if the
        // activity is not already finishing, and it is closed when remote audio flows again or in
        // onDestory.
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("连接超时，会议重连中");
        builder.setNegativeButton("退出会议", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context != null) {
                    context.finish();
                }
            }
        });
        reconnectDialog = builder.create();
        reconnectDialog.setCanceledOnTouchOutside(false);
        reconnectDialog.setCancelable(false);
        if (!context.isFinishing()) {
            reconnectDialog.show();
        }
    }

    /**
     * 重连回调
     */
    public interface ReconnectRoomSeverListener {
        /**
         * Called from the joined handler while isReconnect is set. The audio route and speaker are
         * restored only when this listener is registered.
         */
        void reconnectSucceed();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera(boolean font) {


    }


    /**
     * Requests lasting focus on the music stream. abandonAudioFocus must later be passed the same
     * listener to release it.
     */
    public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
        if (audioManager != null) {
            //申请得到音频焦点
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
        if (audioManager != null) {
            //释放音频焦点
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Marks the next joined event as a rejoin, clears the audio-offer flag, and drops the three
     * publisher handles so that null-guarded senders do nothing meanwhile. Connect then fires
     * onSuccess again, which attaches fresh publisher handles and rejoins the room. Listener
     * handles are not reset here.
     */
    public void reconnectRoomServer() {
        LogUtils.d("reconnectRoomServer", "断线重新连接");
        isReconnect = true;
        isCreateAudioOffer = false;
        handle = null;
        handleAudio = null;
        handleVideo = null;
        janusServer.Connect();
    }

    /**
     * Puts the device in communication mode and routes audio over Bluetooth SCO with the
     * speakerphone off. Any failure is only printed.
     */
    public void audioByBle() {
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the speakerphone off and returns the audio manager to normal mode.
     */
    public void audioByPhone() {
        try {
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                context.setVolumeControlStream(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses communication mode with Bluetooth SCO stopped and the speakerphone off, so audio goes
     * to a wired headset or earpiece.
     */
    public void audioByEarPhone() {
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDestory() {
        // Dismisses the dialog, releases each attached handle, and destroys the server. The
        // renderer is then released before the EglBase it was initialized with, so the EGL context
        // outlives its last user.
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        if (handle != null) {
            handle.releaseResources();
        }
        if (handleAudio != null) {
            handleAudio.releaseResources();
        }
        if (handleVideo != null) {
            handleVideo.releaseResources();
        }
        if (handleVideo != null) {
            handleVideo.releaseResources();
        }
        if (listenerHandle != null) {
            listenerHandle.releaseResources();
        }
        if (listenerAudioHandle != null) {
            listenerAudioHandle.releaseResources();
        }
        janusServer.Destroy();
        localVideoRenderer.release();
        janusServer.getEglBase().release();
        // After this, a later connection-abort error no longer schedules a delayed exit.
        if (mCloseMeetingHandler != null) {
            mCloseMeetingHandler = null;
        }
    }


    /**
     * Does nothing without the audio publisher handle. Mute disables the local track and sends
     * muteAudio. Unmute starts an audio-only offer the first time, then enables the track and
     * sends unmuteAudio. It is called with true from the audio handle's success, so each fresh
     * audio handle starts muted and no offer is made until the first unmute. The request goes out
     * wrapped under the message key.
     */
    public void muteORUnMuteAudio(boolean isMute) {
        if (handleAudio != null) {
            JSONObject body = new JSONObject();
            JSONObject msg = new JSONObject();
            try {
                //Mute用户
                if (isMute) {
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(false);
                    }
                    body.put(REQUEST, "muteAudio");
                } else {
                    //未发布，
                    if (!isCreateAudioOffer) {
                        if (handleAudio != null) {
                            // The offer sends audio only, with setVideo(null), and receives
                            // nothing. On success the SDP goes out with a configure request that
                            // sets audio true, video false and screen false.
                            handleAudio.createOffer(new IPluginHandleWebRTCCallbacks() {
                                @Override
                                public void onSuccess(JSONObject jsep) {
                                    try {
                                        JSONObject body = new JSONObject();
                                        JSONObject publish = new JSONObject();
                                        publish.put(REQUEST, "configure");
                                        publish.put("audio", true);
                                        publish.put("video", false);
                                        publish.put("screen", false);
                                        body.put(MESSAGE, publish);
                                        body.put("jsep", jsep);
                                        handleAudio.sendMessage(new PluginHandleSendMessageCallbacks(body));
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onCallbackError(String error) {
                                    LogUtils.d("muteORUnMuteAudio onCallbackError", error);
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showLong("没有发送数据包,进行发送重连");
                                            if (error.equals("没有发送数据包") && isCreateAudioOffer) {
                                                isCreateAudioOffer = false;
                                                handleAudio.hangUp();
                                                muteORUnMuteAudio(false);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public JanusMediaConstraints getMedia() {
                                    JanusMediaConstraints constraints = new JanusMediaConstraints();
                                    constraints.setRecvAudio(false);
                                    constraints.setRecvVideo(false);
                                    constraints.setSendAudio(true);
                                    constraints.setVideo(null);
                                    return constraints;
                                }

                                @Override
                                public Boolean getTrickle() {
                                    return true;
                                }

                                @Override
                                public JSONObject getJsep() {
                                    return null;
                                }
                            });
                        }

                        // The flag is set right after createOffer is called, not when the offer
                        // succeeds, so repeated unmutes never start a second offer while the first
                        // is pending.
                        isCreateAudioOffer = true;
                    }
                    if (localAudioTrack != null) {
                        localAudioTrack.setEnabled(true);
                    }
                    body.put(REQUEST, "unmuteAudio");
                }


                msg.put(MESSAGE, body);
            } catch (Exception e) {
                LogUtils.d("muteORUnMuteAudio + Exception:" + e.getMessage());
            }
            handleAudio.sendMessage(new PluginHandleSendMessageCallbacks(msg));
        }
    }

    private void closeSpeaker() {
        try {
            // Only changes the speakerphone when it is currently on.
            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送桌面共享回执
     */
    public void sendShareScreenReceipt() {
        // Sends the timers receipt for a screen share on the control handle, and only once
        // timer_id and room have been read from a screen publisher message. The id field is a
        // string made by appending "1" to myid, so myid 42 gives "421".
        if (handle != null && timerId != -1 && room != -1) {
            JSONObject body = new JSONObject();
            JSONObject msg = new JSONObject();
            try {
                body.put(REQUEST, "timers");
                body.put("room", room);
                body.put("timer_id", timerId);
                body.put("id", (myid + "1"));
                msg.put(MESSAGE, body);
                LogUtils.d("janus", "发送桌面共享回执");
                handle.sendMessage(new PluginHandleSendMessageCallbacks(msg));

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("janus", "发送桌面共享回执" + e.toString());
            }
        }
    }

    /**
     * Gateway-level callbacks that supply the connection settings and react to connect success and
     * to gateway errors.
     */
    public class JanusGlobalCallbacks implements IJanusGatewayCallbacks {

        @Override
        public void onSuccess() {
            LogUtils.d("JanusGlobalCallbacks onSuccess");
            janusServer.Attach(new JanusPublisherPluginCallbacks());
            janusServer.Attach(new JanusPublisherPluginAudioCallbacks());
            janusServer.Attach(new JanusPublisherPluginVideoCallbacks());
        }

        @Override
        public void onDestroy() {
            LogUtils.d("JanusGlobalCallbacks onDestroy");
        }

        @Override
        public String getServerUri() {
            return JANUS_URI;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // No ICE servers are configured.
            return new ArrayList<>();
        }

        @Override
        public Boolean getIpv6Support() {
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        @Override
        public void onCallbackError(final String s) {
            LogUtils.d("JanusGlobalCallbacks onCallbackError" + s);
            if (!TextUtils.isEmpty(s) && s.contains("server connect timeout")) {
                // The reconnect is started before the dialog is posted to the UI thread, and the
                // dialog stays up until remote audio arrives again.
                reconnectRoomServer();
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRoomServerDialog();
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("network is slowlink")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("Error connected to Janus gateway. Exception: null")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("连接不到会议服务器，直接退会");
                            if (joinMeetingListener != null) {
                                joinMeetingListener.onJoinmeetingFail();
                            }
                            if (context != null) {
                                context.finish();
                            }
                        }
                    });
                }

            } else if (!TextUtils.isEmpty(s) && s.contains("bytes failed with error 11")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("Failed to unprotect")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("当前你的通话网络不佳");
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("media audio true")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("janus server is closed") && !isHangUp) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context.isFinishing()) {
                                return;
                            }
                            isHangUp = false;
                            ToastUtils.showLong("连接不到会议服务器，直接退会");
                            context.finish();
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("Exception: Software caused connection abort")) {
                // The exit is decided 3000 ms later, using the activity and network state at that
                // time. A setNetWorkAvaliable(false) call within the delay, or an activity that is
                // already finishing, cancels the exit.
                if (mCloseMeetingHandler != null) {
                    mCloseMeetingHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context.isFinishing() || !isNetWorkAvaliable) {
                                return;
                            }
                            isHangUp = false;
                            ToastUtils.showLong("连接不到会议服务器，直接退会");
                            context.finish();


                        }
                    }, 3000);
                }
            } else if (!TextUtils.isEmpty(s) && s.contains("connected to Janus gateway. Exception: Connection refused")) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong("服务器拒绝，直接退会");
                            if (context != null) {
                                context.finish();
                            }
                        }
                    });
                }

            } else if (!TextUtils.isEmpty(s) && s.contains("pong server")) {

            }
        }
    }

    /**
     * Video-only publisher. It stores its handle, applies the remote SDP the server returns after
     * muteORUnMuteVideo's configure, and attaches the local camera track when the stream appears.
     */
    public class JanusPublisherPluginVideoCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(final JanusPluginHandle pluginHandle) {
            handleVideo = pluginHandle;
        }

        @Override
        public void onMessage(final JSONObject msg, final JSONObject jsep) {
            LogUtils.d("handleVideoMsg", msg.toString());
            // A jsep on this handle is the server's SDP for the offer sent in configure, and it
            // completes the video peer connection.
            if (jsep != null) {
                handleVideo.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, false));
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            int size = stream.videoTracks.size();
            if (size == 0) {
                return;
            }
            localVideoTrack = stream.videoTracks.get(0);
            if (!isLandspace) {
                //添加本地流
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.removeSink(localVideoRenderer);
                }
                localVideoTrack.addSink(localVideoRenderer);
            }
            LogUtils.d("video", "onLocalStream handleVideo" + stream.videoTracks.size());
            if (videoBeanList.size() > 0) {
                for (VideoBean videoBean : videoBeanList) {
                    if (myid == videoBean.getId()) {
                        videoBean.setMediatype("video");
                        videoBean.setMutevideo(false);
                    }
                }
                if (attendMeetingMemberChanged != null) {
                    attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                }
            }
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCleanup() {
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCleanup");
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("JanusPublisherPluginVideoCallbacks onCallbackError99999" + error);
        }

        private void publishOwnFeedVideo() {
            if (handleVideo != null) {
                handleVideo.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject body = new JSONObject();
                            JSONObject publish = new JSONObject();
                            publish.put(REQUEST, "configure");
                            publish.put("audio", false);
                            publish.put("video", true);
                            publish.put("screen", false);
                            body.put(MESSAGE, publish);
                            body.put("jsep", jsep);
                            handleVideo.sendMessage(new PluginHandleSendMessageCallbacks(body));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCallbackError(String error) {
                        LogUtils.d("JanusPublisherPluginVideoCallbacks onCallbackError8888" + error);
                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(false);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }


                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Audio-only publisher. Its handle starts muted on attach, its local stream supplies
     * localAudioTrack, and it renegotiates or ends the meeting on specific error texts.
     */
    public class JanusPublisherPluginAudioCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(final JanusPluginHandle pluginHandle) {
            LogUtils.d("JanusPublisherPluginAudioCallbacks success");
            handleAudio = pluginHandle;
            muteORUnMuteAudio(true);
        }

        @Override
        public void onMessage(final JSONObject msg, final JSONObject jsep) {
            LogUtils.d("handleAudioMsg", msg.toString());
            // Applies the server's SDP for the audio offer sent in configure.
            if (jsep != null) {
                handleAudio.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, false));
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            // Keeps the first audio track of the local stream so that mute and unmute can toggle
            // it.
            localAudioTrack = stream.audioTracks.get(0);
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCleanup() {

        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(final String error) {
            LogUtils.d("JanusPublisherPluginAudioCallbacks onCallbackError5555" + error);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error.equals("没有发送数据包") && isCreateAudioOffer) {
                        isCreateAudioOffer = false;
                        handleAudio.hangUp();
                        muteORUnMuteAudio(false);
                    }
                    if (error.equals("audio stream  failed")) {
                        ToastUtils.showLong("网络异常，结束会议，请重新进入");
                        if (context != null) {
                            context.finish();
                        }

                    }
                }
            });
        }

        private void publishOwnFeedAudio() {
            if (handleAudio != null) {
                handleAudio.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject body = new JSONObject();
                            JSONObject publish = new JSONObject();
                            publish.put(REQUEST, "configure");
                            publish.put("audio", true);
                            publish.put("video", false);
                            publish.put("screen", false);
                            body.put(MESSAGE, publish);
                            body.put("jsep", jsep);
                            handleAudio.sendMessage(new PluginHandleSendMessageCallbacks(body));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCallbackError(final String error) {
                        LogUtils.d("JanusPublisherPluginAudioCallbacks onCallbackError3333" + error);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error.equals("没有发送数据包") && isCreateAudioOffer) {
                                    localReConnectAudio();
                                }
                            }
                        });
                        if (error.equals("网络异常，结束会议，请重新进入")) {
                            localReConnectAudio();
                        }
                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(true);
                        constraints.setVideo(null);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }


                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });
            }
        }

    }

    /**
     * Control handle for the room. On attach it sends create and then join. Its onMessage is the
     * single parser for room events: joined, publishers, leaving, unpublished, configure, joining
     * and allmute, which keep videoBeanList in step and fire the listeners.
     */
    public class JanusPublisherPluginCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(final JanusPluginHandle pluginHandle) {
            LogUtils.d("JanusPublisherPluginCallbacks ex", pluginHandle.toString());
            handle = pluginHandle;
            //createRoom
            createRoom();
            //add user
            registerUsername();
        }

        @Override
        public void onMessage(final JSONObject msg, final JSONObject jsep) {

            LogUtils.d("JanusPublisherPluginCallbacks meesage", msg.toString());
            try {
                if (msg.has("error_code")) {
                    //超出上限 提示
                    if ("432".equals(msg.getString("error_code"))) {
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.maximumNumber();
                        }
                    }
                }
                String videoroom = msg.getString("videoroom");
                // "destroyed" is reported here, before the chain below, which only logs it.
                if (videoroom.equals("destroyed") && onStopMeetingLister != null) {
                    onStopMeetingLister.stopMeeting();
                }
                if (videoroom.equals("joined")) {
                    LogUtils.d("video", "joined");
                    //新进入房间
                    joinSuccess = true;
                    // On the first joined event after reconnectRoomServer, the listener is told
                    // and the audio route and speaker are reapplied, but only when a reconnect
                    // listener is registered. isReconnect is cleared in both cases.
                    if (isReconnect) {
                        if (reconnectRoomSeverListener != null) {
                            LogUtils.d("reconnectSucceed", "reconnectSucceed");
                            reconnectRoomSeverListener.reconnectSucceed();
                            //根据当前设备状态设置
                            int headsetStatsu = HeadSetStatusUtils.getheadsetStatsu(context);
                            if (headsetStatsu == 2) {
                                audioByBle();
                            } else if (headsetStatsu == 1) {
                                audioByEarPhone();
                            } else {
                                audioByPhone();
                            }
                            //重新加入房间后是扬声器模式
                            if (isHandFree) {
                                openSpeaker();
                            }
                        }
                        isReconnect = false;
                    }

                    //记录自己进来的ID
                    myid = msg.getLong("id");

                    // A non-empty "list" rebuilds videoBeanList from scratch, with every member
                    // starting as video-muted. display and id are required, and imgurl is
                    // optional. An absent or empty list leaves the previous entries in place.
                    if (msg.has(LIST)) {
                        //加入的时候  需要播放视频
                        JSONArray jsonArray = msg.getJSONArray(LIST);
                        if (jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            videoBeanList = new ArrayList<>();

                            for (int loop = 0; loop < length; loop++) {
                                JSONObject memberObject = jsonArray.getJSONObject(loop);
                                VideoBean videoBean = new VideoBean();
                                videoBean.setDisplay(memberObject.getString("display"));
                                videoBean.setId(memberObject.getLong("id"));
                                if (memberObject.has("imgurl")) {
                                    videoBean.setImgurl(memberObject.getString("imgurl"));
                                }
                                videoBean.setMutevideo(true);
                                videoBeanList.add(videoBean);
                            }
                        }
                    }
                    //存在其他publisher
                    if (msg.has(PUBLISHERS)) {
                        JSONArray jsonArray = msg.getJSONArray(PUBLISHERS);
                        for (int loop = 0; loop < jsonArray.length(); loop++) {
                            JSONObject publisher = jsonArray.getJSONObject(loop);
                            String mediatype = publisher.getString("mediatype");
                            long id = publisher.getLong("id");
                            String idAndMediatype = id + mediatype;
                            if (!videoBeanList.isEmpty()) {
                                for (int i = 0, size = videoBeanList.size(); i < size; i++) {
                                    VideoBean videoBean = videoBeanList.get(i);
                                    if (id == videoBean.getId()) {
                                        if ("screen".equals(mediatype)) {
                                            videoBean.setScreenMediatype(mediatype);
                                            if (attendMeetingMemberChanged != null) {
                                                attendMeetingMemberChanged.shareScreen(videoBean);
                                                if (msg.has("timer_id") && msg.has("room")) {
                                                    timerId = msg.getLong("timer_id");
                                                    room = msg.getLong("room");
                                                    sendShareScreenReceipt();
                                                }
                                            }


                                        }
                                        if ("video".equals(mediatype)) {
                                            videoBean.setMediatype(mediatype);
                                            videoBean.setMutevideo(false);
                                        }
                                        videoBean.setIdAndMediatype(idAndMediatype);
                                    }
                                }
                            }
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }
                    }
                } else if (videoroom.equals("participants")) {
                    //参与者列表不处理
                } else if (videoroom.equals("destroyed")) {
                    LogUtils.d("meetingDebug", "destroyed");
                } else if (videoroom.equals("event")) {
                    // Unlike joined, unknown publishers are appended as new entries. For a known
                    // screen publisher, shareScreen and the receipt happen only when the message
                    // also carries timer_id and room and a listener is registered. The matching
                    // loop stops at the first entry with the same id.
                    if (msg.has(PUBLISHERS)) {
                        JSONArray jsonArray = msg.getJSONArray(PUBLISHERS);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            for (int loop = 0; loop < length; loop++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(loop);
                                long id = jsonObject.getLong("id");
                                String displayName = jsonObject.getString("display");
                                String mediatype = jsonObject.getString("mediatype");
                                String idAndMediatype = id + mediatype;
                                boolean isInclude = false;
                                for (int forI = 0, forSize = videoBeanList.size(); forI < forSize; forI++) {
                                    VideoBean videoBean = videoBeanList.get(forI);
                                    if (id == videoBean.getId()) {
                                        //有新增的其他人在视频共享
                                        if ("screen".equals(mediatype)) {
                                            videoBean.setScreenMediatype(mediatype);
                                            if (attendMeetingMemberChanged != null && msg.has("timer_id") && msg.has("room")) {
                                                LogUtils.d("meetingDebug收到桌面共享");
                                                attendMeetingMemberChanged.shareScreen(videoBean);
                                                timerId = msg.getLong("timer_id");
                                                room = msg.getLong("room");
                                                sendShareScreenReceipt();
                                            }
                                        }
                                        if ("video".equals(mediatype)) {
                                            videoBean.setMediatype(mediatype);
                                            videoBean.setMutevideo(false);
                                        }
                                        videoBean.setIdAndMediatype(idAndMediatype);
                                        isInclude = true;
                                        break;
                                    }
                                }
                                if (!isInclude) {
                                    //有新增的其他人在视频共享
                                    VideoBean addVideoBean = new VideoBean();
                                    addVideoBean.setId(id);
                                    addVideoBean.setDisplay(displayName);
                                    if (jsonObject.has("imgurl")) {
                                        addVideoBean.setImgurl(jsonObject.getString("imgurl"));
                                    }
                                    if ("screen".equals(mediatype)) {
                                        addVideoBean.setScreenMediatype(mediatype);
                                    }
                                    if ("video".equals(mediatype)) {
                                        addVideoBean.setMediatype(mediatype);
                                        addVideoBean.setMutevideo(false);
                                    }
                                    addVideoBean.setIdAndMediatype(idAndMediatype);
                                    videoBeanList.add(addVideoBean);
                                }
                            }
                            // Notifies once after all publishers are processed, and only for a
                            // non-empty list.
                            if (videoBeanList.size() > 0) {
                                if (attendMeetingMemberChanged != null) {
                                    attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                                }
                            }
                        }

                    } else if (msg.has("leaving")) {
                        // This branch reports the leaving id without removing it from
                        // videoBeanList.
                        long feedId = msg.getLong("leaving");
                        LogUtils.d("meetingDebug", "leaving" + feedId);
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberRemoved(feedId);
                        }
                    } else if (msg.has("unpublished")) {
                        // Mediatype "screenvideo" or "screen" counts as a screen share, and any
                        // other value as camera video.
                        long feedId = msg.getLong("unpublished");
                        String mediatype = msg.getString("mediatype");
                        boolean isScreen;
                        if ("screenvideo".equals(mediatype) || "screen".equals(mediatype)) {
                            isScreen = true;
                        } else {
                            isScreen = false;
                        }
                        LogUtils.d("meetingDebug", "unpublished" + feedId);
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.videoUnpulished(feedId, isScreen);
                        }
                    } else if (msg.has("configure")) {
                        // A trun_screen configure reports closeScreen only when "on" is present
                        // and false. A chat configure forwards data and the sender id.
                        String configure = msg.getString("configure");
                        if ("trun_screen".equals(configure)) {
                            if (msg.has("on")) {
                                boolean isOn = msg.getBoolean("on");
                                if (!isOn) {
                                    //取关屏幕共享
                                    if (attendMeetingMemberChanged != null) {
                                        attendMeetingMemberChanged.closeScreen();
                                    }
                                }
                            }
                        }
                        if ("chat".equals(configure)) {
                            String meesage = msg.getString("data");
                            long senderID = msg.getInt("id");
                            if (receivedMeetMsgListener != null) {
                                LogUtils.d("meesage", meesage);
                                LogUtils.d("meesage", senderID);
                                receivedMeetMsgListener.receiveMsg(senderID, meesage);
                            }
                        }
                    } else if (msg.has("joining")) {
                        //new person joins the room
                        LogUtils.d("meetingDebug", "joining");
                        // A joining member is added as video-muted unless the id is already
                        // listed, so a repeated notice adds no duplicate. The listener is notified
                        // in both cases.
                        JSONObject joining = msg.getJSONObject("joining");
                        long id = joining.getLong("id");
                        String display = joining.getString("display");
                        boolean isInclude = false;
                        for (VideoBean member : videoBeanList) {
                            if (id == member.getId()) {
                                isInclude = true;
                                break;
                            }
                        }
                        if (!isInclude) {
                            VideoBean videoBean = new VideoBean();
                            videoBean.setId(id);
                            videoBean.setDisplay(display);
                            if (joining.has("imgurl")) {
                                videoBean.setImgurl(joining.getString("imgurl"));
                            }
                            videoBean.setMutevideo(true);
                            videoBeanList.add(videoBean);
                        }
                        if (attendMeetingMemberChanged != null) {
                            attendMeetingMemberChanged.memberChanged(videoBeanList, myid);
                        }

                    } else if (msg.has("allmute")) {
                        if (onAllMuteListener != null) {
                            onAllMuteListener.allMute();
                        }
                    } else if (msg.has("unmuteAudio")) {
                        //解除全员禁言
                    }
                }
                // Applies the server's SDP on the control handle when a message carries one.
                if (jsep != null) {
                    handle.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, false));
                }
            } catch (Exception e) {
                LogUtils.d("meetingDebug", e.toString());
                e.printStackTrace();
            }

        }

        private void createRoom() {
            // Sends the create request for the current roomid before each join, including after
            // reconnects. The inline notes describe the room options.
            if (handle != null) {
                JSONObject body = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    body.put(REQUEST, "create");
                    body.put("room", roomid);//房间号
                    body.put("description", "uWorker meeting");//房间描述
                    body.put("bitrate", 128000);//带宽
                    body.put("ptype", "publisher");//类型：帐户将被识别为发布者,一旦加入一个房间
                    body.put("bitrate_cap", true);//最大码率上限，不会被编码器动态改变
                    body.put("publishers", 50);//最多支持加入房间的人数
                    body.put("notify_joining", true);//通知新加入者的事件
                    message.put(MESSAGE, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
            }

        }

        private void registerUsername() {
            // Joins as a publisher with the display name and avatar URL, or an empty imgurl when
            // the profile has no head image. The id is the employee number parsed as a long:
            // "01234" gives 1234, while a non-numeric or null value gives 0 through the
            // NumberFormatException path.
            if (handle != null) {
                JSONObject body = new JSONObject();
                JSONObject message = new JSONObject();
                try {
                    body.put(REQUEST, "join");
                    body.put("room", roomid);
                    body.put("ptype", "publisher");
                    body.put("display", user_name);
                    UserDetailBean userInfo = DataManager.getUserInfo();
                    if (userInfo.getHeadImg() != null && !userInfo.getHeadImg().isEmpty()) {
                        body.put("imgurl", JMessageManager.BASE_URL + userInfo.getHeadImg());
                    } else {
                        body.put("imgurl", "");
                    }
                    try {
                        long employeeNo = Long.valueOf(DataManager.getUserInfo().getEmployeeNo());
                        body.put("id", employeeNo);
                    } catch (NumberFormatException e) {
                        body.put("id", 0);
                    }
                    body.put("terminal", "android");
                    body.put("version", 1);
                    message.put(MESSAGE, body);
                } catch (JSONException e) {
                    LogUtils.d("registerUsername Exception error" + e.getMessage());
                    e.printStackTrace();
                }
                handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
            }

        }

        @Override
        public void onLocalStream(MediaStream stream) {
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCleanup() {

        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(final String error) {

            LogUtils.d("JanusPublisherPluginCallbacks onCallbackError3333" + error);
        }

        private void publishOwnFeed() {
            if (handle != null) {
                LogUtils.d("JanusPublisherPluginCallbacks createOffer");
                handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject jsep) {
                        try {
                            JSONObject body = new JSONObject();
                            JSONObject publish = new JSONObject();
                            publish.put(REQUEST, "configure");
                            publish.put("audio", true);
                            publish.put("video", true);
                            body.put(MESSAGE, publish);
                            body.put("jsep", jsep);
                            handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCallbackError(String error) {
                        LogUtils.d("JanusPublisherPluginCallbacks onCallbackError" + error);
                    }

                    @Override
                    public JanusMediaConstraints getMedia() {
                        JanusMediaConstraints constraints = new JanusMediaConstraints();
                        constraints.setRecvAudio(false);
                        constraints.setRecvVideo(false);
                        constraints.setSendAudio(true);
                        constraints.setVideo(null);
                        return constraints;
                    }

                    @Override
                    public Boolean getTrickle() {
                        return true;
                    }


                    @Override
                    public JSONObject getJsep() {
                        return null;
                    }
                });
            }
        }

    }

    /**
     * Subscribes to one remote feed's audio. It joins as a listener, answers the offer the server
     * sends with "attached" using receive-audio-only constraints, and sends start with the answer.
     * It also turns specific error texts into reconnects and poor-network warnings.
     */
    class ListenerAudioAttachCallbacks implements IJanusPluginCallbacks {

        /**
         * Bound to this subscription only, so replies are sent on the right handle even after
         * listenerAudioHandle points to a newer subscription.
         */
        private JanusPluginHandle listener_handle = null;
        private final long feedid;
        private String mediatype;

        public ListenerAudioAttachCallbacks(long id, String mediatype) {
            this.feedid = id;
            this.mediatype = mediatype;
            LogUtils.d("ListenerAudioAttachCallbacks", "mediatype=" + mediatype);
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // feed and private_id both carry the subscribed feed id. The profile-derived imgurl
            // and id fields are built the same way as in the publisher join.
            listener_handle = pluginHandle;
            listenerAudioHandle = pluginHandle;

            try {
                JSONObject body = new JSONObject();
                JSONObject message = new JSONObject();
                body.put(REQUEST, "join");
                body.put("room", roomid);
                body.put("ptype", "listener");
                //具体指哪个publisher 的id
                body.put("feed", this.feedid);
                body.put("private_id", this.feedid);
                body.put("mediatype", this.mediatype);
                UserDetailBean userInfo = DataManager.getUserInfo();
                if (userInfo.getHeadImg() != null && !userInfo.getHeadImg().isEmpty()) {
                    body.put("imgurl", JMessageManager.BASE_URL + userInfo.getHeadImg());
                } else {
                    body.put("imgurl", "");
                }
                try {
                    long employeeNo = Long.valueOf(DataManager.getUserInfo().getEmployeeNo());
                    body.put("id", employeeNo);
                } catch (NumberFormatException e) {
                    body.put("id", 0);
                }
                body.put("terminal", "android");
                body.put("version", 1);
                message.put(MESSAGE, body);
                listener_handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
        }


        @Override
        public void onMessage(JSONObject msg, final JSONObject remoteJsep) {
            try {
                String videoroom = msg.getString("videoroom");
                // Only an "attached" message with a remote SDP leads to an answer, and other
                // messages are ignored. getJsep returns the server's offer for the answer to
                // respond to.
                if (videoroom.equals("attached")) {
                    if (remoteJsep != null) {
                        LogUtils.d("ListenerAudioAttachCallbacks createAnswer start");
                        listener_handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                            @Override
                            public void onSuccess(JSONObject jsep) {
                                LogUtils.d("ListenerAudioAttachCallbacks createAnswer onSuccess");
                                try {
                                    JSONObject body = new JSONObject();
                                    JSONObject message = new JSONObject();
                                    body.put(REQUEST, "start");
                                    body.put("room", roomid);
                                    message.put(MESSAGE, body);
                                    message.put("jsep", jsep);

                                    listener_handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCallbackError(String error) {
                                LogUtils.d("ListenerAudioAttachCallbacks createAnswer error" + error);
                            }

                            @Override
                            public JanusMediaConstraints getMedia() {
                                JanusMediaConstraints constraints = new JanusMediaConstraints();
                                constraints.setVideo(null);
                                constraints.setRecvAudio(true);
                                constraints.setRecvVideo(false);
                                constraints.setSendAudio(false);
                                LogUtils.d("ListenerAttachCallbacks createAnswer getMedia" + "\n" + constraints.getSendVideo() + "\n" + constraints.getSendAudio() + "\n" + constraints.getRecvVideo() + "\n" + constraints.getRecvAudio());
                                return constraints;
                            }

                            @Override
                            public Boolean getTrickle() {
                                return true;
                            }

                            @Override
                            public JSONObject getJsep() {
                                LogUtils.d("createAnswer jsep" + remoteJsep);
                                return remoteJsep;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("ListenerAudioAttachCallbacks Exception error" + e.getMessage());
            }
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            JanusActivity.isCreateAudioSuccess = true;
            LogUtils.d("MediaStream", "onRemoteStream:" + stream.toString());
            if (reconnectDialog != null) {
                reconnectDialog.dismiss();
            }
        }


        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCleanup() {
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("ListenerAudioAttachCallbacks onCallbackError error" + error);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String showText = error;
                    if (showText.contains("当前你的丢包率")) {
                        // The loss value is the text after the full-width colon. For "当前你的丢包率：25",
                        // lossText is "25" and lossRate is 25.0.
                        String lossText = showText.substring(showText.indexOf("：") + 1);
                        float lossRate = Float.valueOf(lossText);
                        if (lossRate > 15 && lossRate < 20 && isScreen) {
                            //提示弹框
                        } else if (lossRate > 20 && isScreen) {
                            // The count is checked before it is incremented. Report 1 sees 0, and
                            // report 11 sees 10, which is the first to pass the check.
                            if (closeScreenNum > 9) {
                                if (packetsCallBack != null) {
                                    packetsCallBack.onNoPacketsReceive();
                                }
                            }
                            closeScreenNum++;
                        } else {
                            //丢包率正常时重置计数，不提示
                            closeScreenNum = 0;
                            return;
                        }
                        showText = "当前通话网络不佳";
                    }

                    // The exact "没有收到数据包" text resubscribes remote audio, tells the no-packets
                    // callback, and replaces the toast text. Any other error is shown as is.
                    if (error.equals("没有收到数据包")) {
                        //重连
                        remoteReConnectAudio();
                        //通知未收到数据包
                        if (packetsCallBack != null) {
                            packetsCallBack.onNoPacketsReceive();
                        }
                        showText = "当前通话网络不佳";
                    }
                    ToastUtils.showLong(showText);
                }
            });

        }
    }

    ;


    /**
     * Subscribes to one remote feed's video or screen share. It answers with receive-video-only
     * constraints and, once the stream arrives, moves the single renderer from whatever it showed
     * to the new track.
     */
    class ListenerAttachCallbacks implements IJanusPluginCallbacks {

        private JanusPluginHandle listener_handle = null;
        private final long feedid;
        private String mediatype;


        public ListenerAttachCallbacks(long id, String mediatype) {
            this.feedid = id;
            this.mediatype = mediatype;
        }

        @Override
        public void success(JanusPluginHandle pluginHandle) {
            // Keeps its own reference for the answer and start messages, and makes itself the
            // current listenerHandle.
            listener_handle = pluginHandle;
            listenerHandle = pluginHandle;
            listener_handle.setOnIceDisConnectListener(new JanusPluginHandle.IceDisConnectListener() {
                @Override
                public void onIceDiscConnect() {

                }
            });
            // Builds the same listener join as the audio subscription, with the mediatype set to
            // "video" or "screen".
            try {
                JSONObject body = new JSONObject();
                JSONObject message = new JSONObject();
                body.put(REQUEST, "join");
                body.put("room", roomid);
                body.put("ptype", "listener");
                //具体指哪个publisher 的id
                body.put("feed", this.feedid);
                body.put("private_id", this.feedid);
                body.put("mediatype", this.mediatype);
                UserDetailBean userInfo = DataManager.getUserInfo();
                if (userInfo.getHeadImg() != null && !userInfo.getHeadImg().isEmpty()) {
                    body.put("imgurl", JMessageManager.BASE_URL + userInfo.getHeadImg());
                } else {
                    body.put("imgurl", "");
                }
                try {
                    long employeeNo = Long.valueOf(DataManager.getUserInfo().getEmployeeNo());
                    body.put("id", employeeNo);
                } catch (NumberFormatException e) {
                    body.put("id", 0);
                }
                body.put("terminal", "android");
                body.put("version", 1);
                message.put(MESSAGE, body);
                listener_handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            LogUtils.d("onLocalStream MediaStream");
        }


        @Override
        public void onMessage(JSONObject msg, final JSONObject remoteJsep) {
            try {
                String videoroom = msg.getString("videoroom");
                // Answers only an "attached" message that carries the server's SDP, and sends
                // start with the answer on this handle.
                if (videoroom.equals("attached")) {
                    if (remoteJsep != null) {
                        LogUtils.d("ListenerAttachCallbacks createAnswer start");
                        listener_handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                            @Override
                            public void onSuccess(JSONObject jsep) {
                                LogUtils.d("ListenerAttachCallbacks createAnswer onSuccess");
                                try {
                                    JSONObject body = new JSONObject();
                                    JSONObject message = new JSONObject();

                                    body.put(REQUEST, "start");
                                    body.put("room", roomid);
                                    message.put(MESSAGE, body);
                                    message.put("jsep", jsep);

                                    listener_handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCallbackError(String error) {
                                LogUtils.d("listener_handle createAnswer error" + error);
                            }

                            @Override
                            public JanusMediaConstraints getMedia() {
                                JanusMediaConstraints constraints = new JanusMediaConstraints();
                                constraints.setVideo(null);
                                constraints.setRecvAudio(false);
                                constraints.setRecvVideo(true);
                                constraints.setSendAudio(false);
                                LogUtils.d("ListenerAttachCallbacks createAnswer getMedia" + "\n" + constraints.getSendVideo() + "\n" + constraints.getSendAudio() + "\n" + constraints.getRecvVideo() + "\n" + constraints.getRecvAudio());
                                return constraints;
                            }

                            @Override
                            public Boolean getTrickle() {
                                return true;
                            }

                            @Override
                            public JSONObject getJsep() {
                                LogUtils.d("createAnswer jsep" + remoteJsep);
                                return remoteJsep;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            LogUtils.d("MediaStream", "onRemoteStream:" + stream.toString());
            LogUtils.d("MediaStream threadId", "id:" + android.os.Process.myTid());
            // Only "video" and "screen" subscriptions touch the renderer. Both the local and the
            // previous remote track are detached first, so the new stream is the only source.
            if ("video".equals(mediatype) || "screen".equals(mediatype)) {

                if (localVideoTrack != null) {
                    //删除本地流
                    localVideoTrack.removeSink(localVideoRenderer);
                }

                if (remoteVideoTrack != null) {
                    //删除远端流
                    remoteVideoTrack.removeSink(localVideoRenderer);
                }

                // A screen share is attached only while the device is in landscape. In portrait
                // the renderer is left empty and remoteVideoTrack still refers to the old,
                // detached track. The event is posted in both cases, carrying whether this feed is
                // a screen share.
                if ("screen".equals(mediatype)) {
                    LogUtils.d("screen", "桌面共享");
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //添加屏幕共享
                        remoteVideoTrack = stream.videoTracks.get(0);
                        remoteVideoTrack.addSink(localVideoRenderer);
                    }
                } else {
                    //添加远端流
                    remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.addSink(localVideoRenderer);
                }
                EventBus.getDefault().post(new LoadRemoteViewEvent("screen".equals(mediatype)));

            }
        }


        @Override
        public void onDataOpen(Object data) {
            LogUtils.d("MediaStream", "onRemoteStream:" + "onDataOpen");
        }

        @Override
        public void onData(Object data) {
            LogUtils.d("MediaStream", "onRemoteStream:" + "onData");
        }

        @Override
        public void onDetached() {
            LogUtils.d("onDetached");
        }

        @Override
        public void onCleanup() {

        }


        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }

        @Override
        public void onCallbackError(String error) {
            LogUtils.d("ListenerAttachCallbacks onCallbackError  error" + error);
        }
    }


    /**
     * Implemented by the caller and called from the audio subscription's error handler, on
     * "没有收到数据包" and on sustained packet loss above 20 during a screen share.
     */
    public interface noReceivePacketsCallBack {
        void onNoPacketsReceive();

    }
}
