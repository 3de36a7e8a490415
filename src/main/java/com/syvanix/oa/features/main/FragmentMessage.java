/*
 * Shows the signed-in user's chat conversation list and keeps it current from chat SDK callbacks
 * and app bus events, handing loading, login, pinning and group creation to the presenter from
 * getP(). initView builds the list and asks for permissions, initData registers both event
 * receivers and starts login, and the presenter reports back through loginJMessageSuccess and
 * loadConversionFinish. Incoming messages are filtered, their conversation is moved to the top,
 * and an unread total is posted. The fragment also runs continuous location for the scan sign-in
 * screen and shows a banner to rejoin a meeting whose details sit in shared preferences under keys
 * such as meetRoomId and meetMessage.
 */
package com.syvanix.oa.features.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.MeetStateBean;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.event.Event;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.api.event.UnReadEvent;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.blur.BlurBuilder;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.JPushOutActivity;
import com.syvanix.oa.features.im.activity.MeetRemindActivity;
import com.syvanix.oa.features.im.activity.SearchContactsActivity;
import com.syvanix.oa.features.im.event.SendRefuseMeetingEvent;
import com.syvanix.oa.features.main.adapter.FragmentMessageAdapter;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.features.main.presenter.MessagePresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.WrapContentLinearLayoutManager;
import com.syvanix.oa.features.video.activity.VideoMeetingActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.DragFloatActionButton;
import com.syvanix.oa.view.dialog.MoreFunctionDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMessage extends BaseFragment<MessagePresenter> implements AMapLocationListener {

    /**
     * The "what" code for throttled list reloads. The conversation refresh handler removes any
     * pending message with this code and posts a new one 1500 ms ahead.
     */
    private static final int  CONVERSATION_REFRESH = 101;

    /**
     * Public so that setUnReadMessagePosition and outside callers can scroll the list directly.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView       recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout        refreshLayout;

    @BindView(R.id.scan)
    ImageView                 btnScan;
    @BindView(R.id.btnAddress)
    ImageView                 btnAddress;
    @BindView(R.id.btn_feed_back)
    DragFloatActionButton     dragFloatActionButton;
    @BindView(R.id.img_account)
    CircleImageView           imgAccount;
    @BindView(R.id.rl_to_meet)
    RelativeLayout            toMeetRl;
    @BindView(R.id.img_to_meet_close)
    ImageView                 toMeetCloseImg;

    @BindView(R.id.search)
    LinearLayout              search;

    @BindView(R.id.toolbar)
    Toolbar                   toolbar;

    //定位声明
    private AMapLocationClient      mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Latitude and longitude as text. onLocationChanged fills them, onResume resets them to "",
     * and the scan button passes them to the capture screen.
     */
    private String lat,lon;
    /**
     * Address for the capture screen. The location fix fills it first, then the async
     * reverse-geocode result replaces it.
     */
    private String           address;
    /**
     * Public adapter. Its data list is the one walked by setUnReadMessagePosition and extended
     * directly after message roaming completes.
     */
    public FragmentMessageAdapter mAdapter;

    @Override
    public MessagePresenter newP() {
        return new MessagePresenter();
    }

    /**
     * Created on the first tap of the floating button and then reused. onDestroy dismisses it if
     * it exists.
     */
    private MoreFunctionDialog moreFunctionDialog;

    /**
     * Index of the last conversation row the user or the unread jump landed on; -1 means the next
     * unread search starts from the top. A scroll that stops, setUnReadMessagePosition, or a
     * completed unread cycle updates it.
     */
    private int unReadMessagePosition = -1;

    //ConversationRefreshEvent触发的刷新会导致频繁更新fragment,需要节流
    private Handler mConRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, triggers one full reload through the presenter.
            // The no-argument Handler binds to the looper of the thread that creates the fragment,
            // so the reload runs there even when the message is posted from another thread.
            getP().getConversationList();
        }
    };

    @Override
    protected void initView() {
        // The toolbar is drawn under the status bar, so its height grows by the status bar height
        // and the same amount becomes top padding. For example, a 48 px toolbar with a 24 px
        // status bar becomes 72 px tall with 24 px top padding, which keeps 48 px for its content.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) toolbar.getLayoutParams(); //取toolbar当前的布局参数
        linearParams.height =(int) MApplication.getStatusBarHeight(mActivity)+linearParams.height ;// 高度加上状态栏高度
        toolbar.setPadding(0,(int) MApplication.getStatusBarHeight(getContext()),0,0);
        toolbar.setLayoutParams(linearParams); //使设置好的布局参数应用到toolbar
        refreshLayout.setEnabled(true);
        mAdapter = new FragmentMessageAdapter();
        mAdapter.closeLoadAnimation();
        // WrapContentLinearLayoutManager replaces the plain linear manager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Draws a 1 px divider under every row, the last one included, inset 85 dp from the left
        // so that it starts after the avatar column.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(Objects.requireNonNull(getContext()))
                .color(getResources().getColor(R.color.app_black_5))
                .size(1)
                .margin(DensityUtil.dp2px(getContext(), 85), 0)
                .showLastDivider()
                .build());
        // Turning off change animations stops a row from cross-fading when a single conversation
        // is updated in place. requireNonNull throws if the list has no item animator.
        RecyclerView.ItemAnimator animator =Objects.requireNonNull(recyclerView.getItemAnimator());
        ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        // The adapter is bound first so that the empty layout can be attached to this list. That
        // layout shows whenever the conversation data is empty.
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(R.layout.jmui_layout_empty_view, recyclerView);
        //需要android6集合定位权限
        DevRing.permissionManager().requestEachCombined(mActivity, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                // Location starts only from this callback or from onResume and onHiddenChanged
                // when a location permission is already granted. Until then lat, lon and address
                // stay null or "".
                activate();
            }

            @Override
            public void onDenied(String permission) {
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permission) {
                // Called when the user has refused with "don't ask again". The dialog points the
                // user to the system settings, because the permission prompt can no longer be
                // shown.
                mActivity.showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated initData from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The chat SDK delivers its events to the onEvent and onEventMainThread methods of this
        // object, matched by event type. onDestroy unregisters it.
        JMessageClient.registerEventReceiver(this);
        tryLogin();
    }

    /**
     * Decides between a full login and reuse of the cached list. A null or empty
     * DataManager.conversationList forces loginJMessageClient. A non-empty one is taken to mean an
     * earlier login already loaded data, so loginImSuccess goes straight to the success path.
     */
    private void tryLogin() {
        if(null==DataManager.conversationList){
            getP().loginJMessageClient();
        }else {
            if(DataManager.conversationList.isEmpty()) {
                RingLog.d("JMessage", "登录成功00000");
                getP().loginJMessageClient();
            }else{
                RingLog.d("JMessage", "登录成功11111");
                getP().loginImSuccess();
            }
        }
    }

    @Override
    protected void initEvent() {
        // The blur snapshot is taken before show() so that the dialog's backdrop is captured from
        // the screen as it looked before the dialog covered it.
        dragFloatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFunctionDialog == null) {
                    moreFunctionDialog = new MoreFunctionDialog(mActivity);
                }
                BlurBuilder.snapShotWithoutStatusBar(mActivity);
                moreFunctionDialog.show();
            }
        });
        btnAddress.setOnClickListener(view -> {
            // Request code 100 is the only one onActivityResult acts on. The selection comes back
            // as the thirdIdArr and nameArr arrays.
            Intent intent = new Intent(mActivity, AddressBookActivity.class);
            intent.putExtra("type", AddressBookActivity.TYPE_CHAT_GROUP);
            startActivityForResult(intent, 100);
        });
        btnScan.setOnClickListener(view -> {
            // Null fields become "", so the capture screen always receives string extras even when
            // no location fix has arrived yet.
            if (address == null) {
                address = "";
            }
            if (lat==null){
                lat="";
            }
            if (lon==null){
                lon="";
            }
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("isSign",true);
            intent.putExtra("location",address);
            intent.putExtra("lat",lat);
            intent.putExtra("lon",lon);
            startActivity(intent);
        });
        search.setOnClickListener(view -> startActivity(new Intent(mActivity, SearchContactsActivity.class)));

        //消息列表下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> getP().getConversationList());

        //消息列表item点击,滑动
        mAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // One handler serves all three child views of a row: the body opens a chat, menu2
            // deletes and menu3 toggles pinning. The position indexes the adapter's current data.
            Conversation item = (Conversation) adapter1.getData().get(position);
            if (item == null) return;
            switch (view.getId()) {
                case R.id.conversation:
                    // Single chats first check whether the latest message is a card from a service
                    // account. If it is, the card's web page opens instead of the chat.
                    if (item.getType() == ConversationType.single) {
                        cn.jpush.im.android.api.model.Message latestMessage = item.getLatestMessage();
                        if (latestMessage != null) {
                            // A custom message counts as a service-account card only when the
                            // sender's user name contains "_sv_". Its JSON must have an extras
                            // object carrying type 4, murl and title; any other shape, or a JSON
                            // error, falls through to the normal chat.
                            if (latestMessage.getContentType() == ContentType.custom && latestMessage.getFromUser().getUserName().contains("_sv_")) {
                                MessageContent content = latestMessage.getContent();
                                try {
                                    JSONObject json = new JSONObject(content.toJson());
                                    JSONObject extrasJson = json.getJSONObject("extras");
                                    if (extrasJson.has("type")) {
                                        int index = extrasJson.getInt("type");
                                        if (index == 4 && extrasJson.has("murl") && extrasJson.has("title")) {
                                            String url = extrasJson.getString("murl");
                                            String title = extrasJson.getString("title");
                                            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                                            module.setName(title);
                                            // The session token is appended with the right
                                            // separator. "page?a=1" becomes "page?a=1&token=T",
                                            // and "page" becomes "page?token=T".
                                            if (url.contains("?")) {
                                                module.setWebUrl(url + "&token=" + DataManager.getToken());
                                            } else {
                                                module.setWebUrl(url + "?token=" + DataManager.getToken());
                                            }
                                            Log.d("this is url:", url);
                                            Intent intent = new Intent(mActivity, H5ContainerActivity.class);
                                            intent.putExtra("H5Module", module);
                                            intent.putExtra("isHomepageService", true);
                                            intent.putExtra("userName",latestMessage.getFromUser().getUserName());
                                            Objects.requireNonNull(mActivity).startActivity(intent);
                                            // Returning here also skips the swipe-menu reset at
                                            // the end of the handler.
                                            return;
                                        } else {
                                            LogUtils.d("主页型服务号", index);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached for single chats whose latest message is not a usable
                            // service card. The target is cast to UserInfo, which the single type
                            // guarantees.
                            Intent intent = new Intent(mActivity, ChatActivity.class);
                            String userName = ((UserInfo) item.getTargetInfo()).getUserName();
                                    JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String responseMessage, cn.jpush.im.android.api.model.UserInfo userInfo) {
                                        }
                                    });
                            intent.putExtra("isSingle", true);
                            intent.putExtra("userName", userName);
                            intent.putExtra("targetAppKey",((UserInfo) item.getTargetInfo()).getAppKey());
                            intent.putExtra("title", item.getTitle());
                            startActivity(intent);
                        }else{
                            // Single chat with no messages yet; it opens the same chat screen with
                            // the same extras.
                            Intent intent = new Intent(mActivity, ChatActivity.class);
                            String userName = ((UserInfo) item.getTargetInfo()).getUserName();
                            intent.putExtra("isSingle", true);
                            intent.putExtra("userName", userName);
                            intent.putExtra("targetAppKey",((UserInfo) item.getTargetInfo()).getAppKey());
                            intent.putExtra("title", item.getTitle());
                            startActivity(intent);
                        }
                    } else if (item.getType() == ConversationType.group) {
                        // Group chats are identified by group id alone; the chat screen gets no
                        // app key for them.
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        intent.putExtra("isSingle", false);
                        intent.putExtra("groupId", ((GroupInfo) item.getTargetInfo()).getGroupID());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                    break;
                case R.id.menu2:
                    // The conversation is deleted in the SDK, then from the shared cached list and
                    // from the adapter row, and then a full reload runs, so all three stay in
                    // agreement.
                    if (item.getType() == ConversationType.single) {
                        JMessageClient.deleteSingleConversation(((UserInfo) item.getTargetInfo()).getUserName(), null);
                    } else if (item.getType() == ConversationType.group) {
                        JMessageClient.deleteGroupConversation(((GroupInfo) item.getTargetInfo()).getGroupID());
                    }
                    DataManager.conversationList.remove(item);
                    adapter1.remove(position);
                    getP().getConversationList();
                    break;
                case R.id.menu3:
                    // An empty extra string on the conversation is treated as "not pinned", so the
                    // tap pins it; any other value unpins it. The presenter does the work in both
                    // cases.
                    if (item.getExtra().isEmpty()) {
                        getP().setConvTop(item);
                    } else {
                        getP().cancelConvTop(item);
                    }
                    break;
                default:
            }
            // Closes the row's swipe menu after a delete, pin or chat open, so that the row does
            // not stay slid open when the list is shown again.
            EasySwipeMenuLayout layout = (EasySwipeMenuLayout) adapter1.getViewByPosition(position, R.id.swipeMenu);
            layout.resetStatus();
        });

        //关闭正在进行的会议提醒框
        toMeetCloseImg.setOnClickListener(view -> {
            // Hides the meeting banner and wipes the stored meeting keys so that onResume does not
            // show it again. isAppointment is left as it is.
            toMeetRl.setVisibility(View.GONE);
            SPUtils.putString(mActivity,"meetRoomId","");
            SPUtils.putInt(mActivity,"meetWsPort",-1);
            SPUtils.putInt(mActivity,"meetHttpPort",-1);
            SPUtils.putString(mActivity,"meetServerUrl","");
            SPUtils.putString(mActivity,"meetIndex","");
            SPUtils.putString(mActivity,"meetMessage","");
        });
        imgAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is only posted on the app bus; another subscriber reacts to it.
                DevRing.busManager().postEvent(new ClickAccountEvent());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first visible row becomes the starting point for the
                // next "jump to unread" search, so the jump continues from where the user is
                // looking.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //滚动停止 0
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一条可见的item在列表中的position
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    unReadMessagePosition = firstVisibleItemPosition;
                    LogUtils.d("onScrolled", "firstVisibleItemPosition==" + firstVisibleItemPosition);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On Android 6 and later, location restarts here if either location permission is granted.
        // The empty branch covers the case where both are missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            final int coarseLocationPermission = mActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            final int fineLocationPermission = mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED
                    && fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            }else{
                activate();
            }
        }
        // Clears the values from before the pause. onPause destroyed the client, so any new value
        // comes from the next fix.
        address = "";
        lat="";
        lon="";
        // A pending meeting is stored in one of two forms: a whole serialized message under
        // meetMessage, or separate room and server keys. With the separate keys, an appointment is
        // shown at once with code 0. Otherwise the room status is requested through the presenter,
        // which expects a numeric room id.
        String meetJsonString = SPUtils.getString(mActivity,"meetMessage");
        if (TextUtils.isEmpty(meetJsonString)) {
            String meetRoomId = SPUtils.getString(mActivity,"meetRoomId");
            String meetServerUrl = SPUtils.getString(mActivity,"meetServerUrl");
            if (!TextUtils.isEmpty(meetRoomId) && !TextUtils.isEmpty(meetServerUrl)) {
                boolean isAppointment = SPUtils.getBoolean(mActivity,"isAppointment");
                if(isAppointment) {
                    obtainAdvanceMeetingStatusSucceed(0);
                }else {
                    getP().obtainAdvanceMeetingStatus(Long.parseLong(meetRoomId));
                }
            }
        }else {
            // The message content holds a "meeting" field that is itself a JSON string. It is
            // parsed a second time to read room and the optional subType, and subType
            // "appointment" skips the status request.
            cn.jpush.im.android.api.model.Message message = cn.jpush.im.android.api.model.Message.fromJson(meetJsonString);
            MessageContent content = message.getContent();
            try {
                JSONObject json = new JSONObject(content.toJson());
                String meeting = json.getString("meeting");
                JSONObject object = new JSONObject(meeting);
                String roomId = object.getString("room");
                String subType = null;
                if (object.has("subType")) {
                    subType =object.getString("subType");
                }
                if (!TextUtils.isEmpty(subType)&&"appointment".equals(subType)){
                    obtainAdvanceMeetingStatusSucceed(0);
                }else {
                    getP().obtainAdvanceMeetingStatus(Long.parseLong(roomId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping and destroying the location client here means updates never run while the
        // fragment is paused. onResume rebuilds the client.
        deactivate();
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        LogUtils.d("isVisibleToUser", isVisibleToUser);
        if (!isVisibleToUser) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final int coarseLocationPermission = mActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                final int fineLocationPermission = mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED
                        && fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    mActivity.showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                } else {
                    activate();
                }
            }
        } else {
            deactivate();
        }
    }

    /**
     * Result handler for a meeting status check: code 0 means the meeting can be joined and arms
     * the banner, and any other code clears whichever stored form was used. Values are read from
     * preferences at call time and captured by the click listener, so a later change to the
     * preferences does not alter an armed banner.
     */
    public void obtainAdvanceMeetingStatusSucceed(int code) {
        String meetJsonString = SPUtils.getString(mActivity,"meetMessage");
        if (TextUtils.isEmpty(meetJsonString)) {
            String id = SPUtils.getString(mActivity,"meetIndex");
            String meetRoomId = SPUtils.getString(mActivity,"meetRoomId");
            int wsPort = SPUtils.getInt(mActivity,"meetWsPort");
            int httpPort = SPUtils.getInt(mActivity,"meetHttpPort");
            String serverUrl = SPUtils.getString(mActivity,"meetServerUrl");
            boolean isAppointment = SPUtils.getBoolean(mActivity,"isAppointment");
            if (!TextUtils.isEmpty(meetRoomId) && !TextUtils.isEmpty(serverUrl)) {
                if (0 == code) {
                    toMeetRl.setVisibility(View.VISIBLE);
                    // The click first clears the stored keys, isAppointment included, so the
                    // banner will not return. It then empties JMessageManager.forwardMsg and
                    // copies room, index, ports and server into JMessageManager's static fields
                    // before it opens the video room.
                    toMeetRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SPUtils.putString(mActivity,"meetRoomId","");
                            SPUtils.putInt(mActivity,"meetWsPort",-1);
                            SPUtils.putInt(mActivity,"meetHttpPort",-1);
                            SPUtils.putString(mActivity,"meetServerUrl","");
                            SPUtils.putString(mActivity,"meetIndex","");
                            SPUtils.putBoolean(mActivity,"isAppointment",false);
                            JMessageManager.forwardMsg.clear();
                            JMessageManager.roomId = meetRoomId;
                            Intent intent = new Intent(mActivity, JanusActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userName", DataManager.getUserInfo().getName());
                            JMessageManager.appointMeetIndex = id;
                            JMessageManager.appointMeetWsport = wsPort;
                            JMessageManager.appointMeetServerUrl = serverUrl;
                            JMessageManager.appointMeetHttpPort = httpPort;
                            intent.putExtra("wsPort", String.valueOf(wsPort));
                            intent.putExtra("serverUrl", serverUrl);
                            intent.putExtra("appointment", isAppointment);
                            // roomID is "room:index" when an index is stored and "room:serverUrl"
                            // otherwise. Room 1234 with index 7 gives "1234:7".
                            if(!TextUtils.isEmpty(id)) {
                                intent.putExtra("roomID", meetRoomId + ":" + id);
                            }else {
                                intent.putExtra("roomID", meetRoomId + ":" + serverUrl);
                            }
                            startActivity(intent);
                            toMeetRl.setVisibility(View.GONE);
                        }
                    });

                } else {
                    // A non-zero status drops the stored meeting but leaves isAppointment
                    // unchanged.
                    SPUtils.putString(mActivity,"meetRoomId","");
                    SPUtils.putInt(mActivity,"meetWsPort",-1);
                    SPUtils.putInt(mActivity,"meetHttpPort",-1);
                    SPUtils.putString(mActivity,"meetServerUrl","");
                    SPUtils.putString(mActivity,"meetIndex","");
                }
            }
        } else {
            if (0 == code) {
                toMeetRl.setVisibility(View.VISIBLE);
                toMeetRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // meetMessage is cleared before parsing, so even a parse failure below
                        // leaves no banner to show next time. The message itself is handed on
                        // through forwardMsg.
                        SPUtils.putString(mActivity,"meetMessage","");
                        cn.jpush.im.android.api.model.Message message = cn.jpush.im.android.api.model.Message.fromJson(meetJsonString);
                        try {
                            JMessageManager.forwardMsg.clear();
                            JMessageManager.forwardMsg.add(message);
                            MessageContent content = message.getContent();
                            JSONObject json = new JSONObject(content.toJson());
                            String meeting = json.getString("meeting");
                            JSONObject object = new JSONObject(meeting);
                            String room = object.getString("room");
                            String server = object.getString("server");
                            String wsPort = "";
                            if (object.has("wsPort")) {
                                wsPort = object.getString("wsPort");
                            }
                            String serverUrl = "";
                            if (object.has("serverUrl")) {
                                serverUrl = object.getString("serverUrl");
                            }
                            Intent intent = new Intent(mActivity, JanusActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userName", DataManager.getUserInfo().getName());
                            if (TextUtils.isEmpty(server)) {
                                // Leading zeros are stripped from the room: "000123" becomes
                                // "123", and "000" becomes "". The server field is preferred, with
                                // serverUrl as the fallback when server is empty.
                                intent.putExtra("roomID", room.replaceFirst("^0+", "") + ":" + serverUrl);
                            } else {
                                intent.putExtra("roomID", room.replaceFirst("^0+", "") + ":" + server);
                            }
                            intent.putExtra("wsPort", wsPort);
                            intent.putExtra("serverUrl", serverUrl);
                            mActivity.startActivity(intent);
                            toMeetRl.setVisibility(View.GONE);
                        } catch (Exception e) {
                            LogUtils.d("Exception", e.toString());
                        }

                    }
                });
            } else {
                // A non-zero status drops the stored message, so later resumes do not show the
                // banner for it.
                SPUtils.putString(mActivity,"meetMessage","");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address-book pick from the toolbar button (request 100) with an OK result and
        // data is handled. Exactly one selected person opens a single chat, and any other count
        // creates a group.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 100) {
            String[] thirdIdArr = data.getStringArrayExtra("thirdIdArr");
            String[] nameArr = data.getStringArrayExtra("nameArr");
            if (thirdIdArr.length == 1) {
                cn.jpush.im.android.api.model.Conversation conversation;
                String thirdId = thirdIdArr[0];
                String name = nameArr[0];
                if (null != thirdId && !thirdId.isEmpty()) {
                    // Starting a chat with one's own third-party id is refused. An empty or null
                    // id means the person has no chat account.
                    if (thirdId.equals(DataManager.getUserInfo().getThirdA())) {
                        ToastUtils.showShort("暂不支持和自己聊天");
                    } else {
                        String appkey="YOUR_JPUSH_APP_KEY";
                        conversation = cn.jpush.im.android.api.model.Conversation.createSingleConversation(thirdId,appkey);
                        Intent intent = new Intent(mActivity, ChatActivity.class);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("userName", thirdId);
                        intent.putExtra("title", name);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort("该员工没有聊天功能");
                }
            } else {
                // Group name: the first three picked names joined by commas. With fewer than three
                // picks the user's own display name is added, and with three or more the suffix 等
                // is added. ["A","B"] gives "A,B,Me", and ["A","B","C","D"] gives "A,B,C等".
                StringBuffer nickName = new StringBuffer();
                String myName = JMessageClient.getMyInfo().getDisplayName();
                for (int i = 0; i < nameArr.length; i++) {
                    if (i == 0) {
                        nickName.append(nameArr[i]);
                    } else if (i < 3) {
                        nickName.append(",").append(nameArr[i]);
                    }
                }
                if (nameArr.length < 3) {
                    nickName.append(",").append(myName);
                }
                if (nameArr.length >= 3) {
                    nickName.append("等");
                }
                // All picked ids go to the presenter, not just the three used in the name.
                getP().createGroup(nickName.toString(), Arrays.asList(thirdIdArr));
            }
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void onDestroy() {
        // Both event receivers are removed, and any queued throttled reload is dropped so that it
        // cannot fire after the fragment is gone. Then the adapter is disposed and the dialog
        // dismissed.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        JMessageClient.unRegisterEventReceiver(this);
        mConRefreshHandler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            mAdapter.dispose();
        }
        if (moreFunctionDialog!=null){
            moreFunctionDialog.dismiss();
        }
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Called after a successful chat login. autoRefresh shows the spinner and fires the refresh
     * listener, which reloads the list. The null check covers a view that is not bound.
     */
    public void loginJMessageSuccess() {
        LogUtils.d("loginJMessageSuccess", "loginJMessageSuccess");
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Ends the pull-to-refresh spinner once the presenter has finished loading conversations.
     */
    public void loadConversionFinish() {
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    public void openGroup(Long groupId) {
        // The group conversation is created (or fetched) only to read its title for the chat
        // screen.
        cn.jpush.im.android.api.model.Conversation conversation = cn.jpush.im.android.api.model.Conversation.createGroupConversation(groupId);
        Intent intent = new Intent(mActivity, ChatActivity.class);
        intent.putExtra("isSingle", false);
        intent.putExtra("groupId", groupId);
        intent.putExtra("title", conversation.getTitle());
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JMessageEvent<Object> event) {
        // relogin runs the full chat login again. A refresh first tries to update just the one
        // conversation in event.data and falls back to a full reload when the presenter returns
        // false. Delete and draft always reload everything.
        switch (event.actionId) {
            case JMessageEvent.ACTION_RELOGIN:
                getP().loginJMessageClient();
                break;
            case JMessageEvent.ACTION_REFRESH:
                Object obj = event.data;
                if (!getP().refreshSingleConversation(obj, event.alreadyChatted)) {
                    getP().getConversationList();
                }
                break;
            case JMessageEvent.ACTION_DELETE:
            case JMessageEvent.ACTION_DRAFT:
                getP().getConversationList();
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendRefuseMeetingEvent event) {
        LogUtils.d("onEventMainThread", "拒绝会议消息发送");
        // Sending a meeting refusal adds a message, so the whole list is reloaded to show it.
        getP().getConversationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        switch (event.getType()) {
            case deleteConversation:
                getP().getConversationList();
                break;
            default:
                break;
        }
    }

    /**
     * Id of the last message handled by the live-message handler. The conversation refresh handler
     * skips a conversation whose latest message has this id, so the same message is not processed
     * twice.
     */
    private long acceptMeesageId;
    /*
     * 收到消息
     */
    public void onEventMainThread(MessageEvent event) {
        // Live message path: custom messages may open a meeting reminder, and meeting control
        // texts are broadcast. Group control texts and member-exit notices are deleted and end
        // processing early. Otherwise the conversation moves to the top, and unless the video room
        // is in front or the message was sent by this user, a meeting invite may open and the
        // unread total is posted.
        final cn.jpush.im.android.api.model.Message msg = event.getMessage();
        acceptMeesageId=msg.getId();
        LogUtils.d("onEventMainThread", "接收到新消息，消息类型" + msg.getContentType());
        LogUtils.d("onEventMainThread", "接收到新消息，消息来源" + msg.getFromUser().getUserName());
        String userName = msg.getFromUser().getUserName();
        if (msg.getContentType() == ContentType.custom) {
            //在视频页面需要屏蔽通用邀请弹出框
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) gives the front task, and its top activity is compared by class
            // name. Newer Android versions only return the caller's own tasks, which is enough
            // here because the class checked belongs to this app.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String className = cn.getClassName();
            String classStr ="com.syvanix.oa.features.video.JanusActivity";
            if(classStr.equals(className)){
                return;
            }
            MessageContent messageContent = msg.getContent();
            try {
                JSONObject json = new JSONObject(messageContent.toJson());
                JSONObject extrasJson = json.getJSONObject("extras");
                // A reminder must carry msg_type "meeting_remind", roomid and time inside extras.
                // time must have at least four space-separated parts, used as date, start,
                // (skipped), end. For example "day 09:00 ~ 10:00" yields date "day", start "09:00"
                // and end "10:00".
                String type = extrasJson.getString("msg_type");
                if ("meeting_remind".equals(type)) {
                    String roomid = extrasJson.getString("roomid");
                    String timeStr = extrasJson.getString("time");
                    String[] broadcastTime = timeStr.split(" ");
                    Map<String, Object> map = new HashMap<>();
                    map.put("roomid", roomid);
                    map.put("date", broadcastTime[0]);
                    map.put("startTime", broadcastTime[1]);
                    map.put("endTime", broadcastTime[3]);
                    // Asks the server for the meeting's state with date, start and end taken from
                    // the reminder. The reminder screen opens from the response.
                    DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class)
                            .checkState(map), new AuthObserver<BaseResponse<MeetStateBean>>() {
                        @Override
                        public void onResult(BaseResponse<MeetStateBean> meetStateBeanBaseResponse) {
                            super.onResult(meetStateBeanBaseResponse);
                            if (meetStateBeanBaseResponse != null) {
                                boolean gomeetEnable =false;
                                boolean isNeedPwd = meetStateBeanBaseResponse.getData() != null && "1".equals(meetStateBeanBaseResponse.getData().getIsRequiredPassword());
                                boolean isOutDate=false;
                                boolean isCancel=false;
                                boolean isOngoing=false;
                                boolean isCircle=false;
                                // Status codes are mapped to screen flags. 200 and 212 mean
                                // ongoing and joinable. 211 means out of date only when the
                                // message is one of the two listed texts. 213 means out of date,
                                // 214 recurring and 215 cancelled. Any other code leaves every
                                // flag false.
                                if("200".equals(meetStateBeanBaseResponse.getCode())||"212".equals(meetStateBeanBaseResponse.getCode())){
                                    isOngoing =true;  //会议进行中
                                    gomeetEnable =true;
                                }else if("211".equals(meetStateBeanBaseResponse.getCode())){  //会议不存在或 会议已过期
                                    isOutDate = "会议不存在".equals(meetStateBeanBaseResponse.getMessage())||"会议已过期".equals(meetStateBeanBaseResponse.getMessage());
                                    boolean isAccept = "已接受".equals(meetStateBeanBaseResponse.getMessage());
                                } else if("213".equals(meetStateBeanBaseResponse.getCode())){//会议已过期
                                    isOutDate =true;
                                }else if("214".equals(meetStateBeanBaseResponse.getCode())){//周期会议
                                    isCircle =true;
                                }else if("215".equals(meetStateBeanBaseResponse.getCode())){//会议已取消
                                    isCancel =true;
                                }else if("206".equals(meetStateBeanBaseResponse.getCode())){

                                }
                                try {
                                    String host =null;
                                    String theme =null;
                                    String time =null;
                                    // host, theme and time are optional in extras. A missing one
                                    // is passed to the reminder screen as a null extra.
                                    if (extrasJson.has("host")){
                                        host =extrasJson.getString("host");
                                    }
                                    if (extrasJson.has("theme")){
                                        theme =extrasJson.getString("theme");
                                    }
                                    if (extrasJson.has("time")){
                                        time =extrasJson.getString("time");
                                    }
                                    Intent intent = new Intent(mActivity, MeetRemindActivity.class);
                                    intent.putExtra("userName", msg.getFromUser().getUserName());
                                    intent.putExtra("userNickName", msg.getFromUser().getNickname());
                                    intent.putExtra("gomeetEnable", gomeetEnable);
                                    intent.putExtra("isOutDate", isOutDate);
                                    intent.putExtra("isCancel", isCancel);
                                    intent.putExtra("isOngoing", isOngoing);
                                    intent.putExtra("isCircle", isCircle);
                                    intent.putExtra("isNeedPwd", isNeedPwd);
                                    intent.putExtra("host", host);
                                    intent.putExtra("theme", theme);
                                    intent.putExtra("time", time);
                                    intent.putExtra("num", roomid);
                                    intent.putExtra("appointment", true);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onError(String s) {
                            super.onError(s);
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    },"meet");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //处理会议发送发拒绝，邀请，取消广播
        if (msg.getContentType() == ContentType.text) {
            // Meeting control texts are turned into local broadcasts. For a declined or started
            // meeting, the action is "pcim" when this user sent the message, and "refuse" or
            // "enter" otherwise. A cancelled meeting always sends "cancel".
            TextContent content = (TextContent) msg.getContent();
            String msgText = content.getText();
            LogUtils.d("onEventMainThread text", msgText);
            if ("会议已拒绝".equals(msgText)) {
                if (userName.equals(JMessageClient.getMyInfo().getUserName())) {
                    Intent intent = new Intent();
                    intent.setAction("pcim");
                    Objects.requireNonNull(mActivity).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("refuse");
                    Objects.requireNonNull(mActivity).sendBroadcast(intent);
                }
            }
            if ("会议已取消".equals(msgText)) {
                Intent intent = new Intent();
                intent.setAction("cancel");
                Objects.requireNonNull(mActivity).sendBroadcast(intent);
            }
            if ("会议已开启,请加入会议".equals(msgText)) {
                if (userName.equals(JMessageClient.getMyInfo().getUserName())) {
                    Intent intent = new Intent();
                    intent.setAction("pcim");
                    Objects.requireNonNull(mActivity).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("enter");
                    Objects.requireNonNull(mActivity).sendBroadcast(intent);
                }
            }
        }

        Conversation conv ;
        // Group started and declined control texts and member exit or removal notices are deleted
        // from the conversation. Returning then skips the move to the top, the invite check and
        // the unread post.
        if (msg.getTargetType() == ConversationType.group) {
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            conv = JMessageClient.getGroupConversation(groupInfo.getGroupID());
            if (msg.getContentType().equals(ContentType.text)) {
                TextContent txtContent = (TextContent) msg.getContent();
                String content = txtContent.getText();
                if ("会议已开启,请加入会议".equals(content)||"会议已拒绝".equals(content)) {
                    conv.deleteMessage(msg.getId());
                    if (userName.equals(JMessageClient.getMyInfo().getUserName())) {
                        Intent intent = new Intent();
                        intent.setAction("pcim");
                        Objects.requireNonNull(mActivity).sendBroadcast(intent);
                    }
                    return;
                }

            }
            if (msg.getContentType().equals(ContentType.eventNotification)) {
                EventNotificationContent notificationContent = (EventNotificationContent) msg.getContent();
                EventNotificationContent.EventNotificationType notiType = notificationContent.getEventNotificationType();
                if (EventNotificationContent.EventNotificationType.group_member_exit == notiType
                        || EventNotificationContent.EventNotificationType.group_member_removed == notiType
                        || EventNotificationContent.EventNotificationType.group_keeper_removed == notiType) {
                    conv.deleteMessage(msg.getId());
                    return;
                }
            }
        } else {
            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            // Single-chat targets are looked up by both user name and app key, since the same user
            // name can exist under another app key.
            conv = JMessageClient.getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
        }
        // Moves the conversation to the top of the list through the presenter. Everything after
        // this only concerns alerts and the unread total.
        getP().setToTop(conv);

        //在视频页面不要弹出新消息
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // While the video room is in front, the invite screen and the unread post are both
        // skipped.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String className = cn.getClassName();
        String classStr ="com.syvanix.oa.features.video.JanusActivity";
        if(classStr.equals(className)){
            return;
        }
        // Messages this user sent stop here, so they never open an invite and never post an unread
        // count.
        if (msg.getDirect() == MessageDirect.send) return;
        if (ContentType.custom == msg.getContentType()) {
            MessageContent messageContent = msg.getContent();
            try {
                JSONObject json = new JSONObject(messageContent.toJson());
                // Unlike the reminder, msg_type is read at the top level of the content. A
                // "meeting" invite is stored in JMessageManager's static fields for the invite
                // screen, which is opened with isSelf false.
                String type = json.getString("msg_type");
                if ("meeting".equals(type)) {
                    JMessageManager.videoMessage = msg;
                    JMessageManager.videoConversation = conv;
                    Intent intent = new Intent(mActivity, VideoMeetingActivity.class);
                    intent.putExtra("isSelf", false);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //发送事件，刷新未读消息数
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));
    }

    /*
     * 收到离线消息
     */
    public void onEventMainThread(OfflineMessageEvent event) {
        // Offline messages arrive in batches for one conversation. Group control texts and member
        // exit or removal notices in the batch are deleted, then the conversation moves to the top
        // and the unread total is posted once.
        Conversation conv = event.getConversation();
        for (cn.jpush.im.android.api.model.Message msg : event.getOfflineMessageList()) {
            if (msg.getTargetType() == ConversationType.group) {
                if (msg.getContentType().equals(ContentType.text)) {
                    TextContent content = (TextContent) msg.getContent();
                    String msgText = content.getText();
                    if ("会议已开启,请加入会议".equals(msgText)||"会议已拒绝".equals(msgText)) {
                        conv.deleteMessage(msg.getId());
                    }
                }
                if (msg.getContentType().equals(ContentType.eventNotification)) {
                    EventNotificationContent notificationContent = (EventNotificationContent) msg.getContent();
                    EventNotificationContent.EventNotificationType notiType = notificationContent.getEventNotificationType();
                    if (EventNotificationContent.EventNotificationType.group_member_exit == notiType
                            || EventNotificationContent.EventNotificationType.group_member_removed == notiType
                            || EventNotificationContent.EventNotificationType.group_keeper_removed == notiType) {
                        conv.deleteMessage(msg.getId());
                    }
                }
            }
        }
        getP().setToTop(conv);
        //发送事件，刷新未读消息数
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));
    }

    /*
     * 收到消息撤回事件
     */
    public void onEventMainThread(MessageRetractEvent event) {
        Conversation conv = event.getConversation();
        // A retracted message changes the conversation's preview, so the conversation is moved to
        // the top and the unread total is posted again.
        getP().setToTop(conv);
        //发送事件，刷新未读消息数
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));
    }

    /*
     * 消息已读事件
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        Conversation conv = event.getConversation();
        // A read receipt can change unread counts, so the conversation is moved to the top and the
        // total is posted again.
        getP().setToTop(conv);
        //发送事件，刷新未读消息数
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(ConversationRefreshEvent event) {
        // Logs the refresh reason and target. getConversation() is used without a null check
        // throughout this handler.
        LogUtils.d("漫游成功原因", event.getReason() + "---" + event.getConversation().getTargetInfo().toString());
        cn.jpush.im.android.api.model.Message lastMsg = event.getConversation().getLatestMessage();
        if(lastMsg!=null){
            // acceptMeesageId starts at 0, so before any live message has arrived this check only
            // matches a latest message whose id is 0.
            if(acceptMeesageId==lastMsg.getId()) {
                return;
            }
        }
        Conversation conv = event.getConversation();
        // Scans every stored message and deletes group meeting-control texts and member exit or
        // removal notices, using the same rules as the live and offline handlers.
        List<cn.jpush.im.android.api.model.Message> messageList= conv.getAllMessage();
        for(cn.jpush.im.android.api.model.Message message:messageList){
            if(message!=null) {
                if (message.getContentType()== ContentType.text || message.getContentType()== ContentType.eventNotification) {
                    String content = message.getContentType()== ContentType.text ? ((TextContent) message.getContent()).getText() : null;
                    if (message.getTargetType() == ConversationType.group) {
                        if (message.getContentType().equals(ContentType.text) && (("会议已开启,请加入会议".equals(content)||("会议已拒绝".equals(content))))) {
                            conv.deleteMessage(message.getId());
                        }
                        if (message.getContentType().equals(ContentType.eventNotification)) {
                            EventNotificationContent notificationContent = (EventNotificationContent) message.getContent();
                            EventNotificationContent.EventNotificationType notiType = notificationContent.getEventNotificationType();
                            if (EventNotificationContent.EventNotificationType.group_member_exit == notiType
                                    || EventNotificationContent.EventNotificationType.group_member_removed == notiType
                                    || EventNotificationContent.EventNotificationType.group_keeper_removed == notiType) {
                                conv.deleteMessage(message.getId());
                            }
                        }
                    }
                }
            }
        }
        // After roaming, a conversation not yet in the adapter is appended straight to its data
        // list. It appears when the throttled reload below redraws the list.
        if (event.getReason() == ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE) { //漫游完成后，将列表中没有的会话加入列表
            boolean isExis = false;
            for (Conversation conversation : mAdapter.getData()) {
                if (conversation.getId().equals(event.getConversation().getId())) {
                    isExis = true;
                }
            }
            if (!isExis) {
                mAdapter.getData().add(event.getConversation());
            }
        }
        // Each event cancels the pending reload and schedules a new one 1500 ms later. Events at
        // 0, 500 and 1000 ms therefore cause a single reload at 2500 ms.
        if (mConRefreshHandler.hasMessages(CONVERSATION_REFRESH)) {
            mConRefreshHandler.removeMessages(CONVERSATION_REFRESH);
        }
        mConRefreshHandler.sendEmptyMessageDelayed(CONVERSATION_REFRESH, 1500);
        //发送事件，刷新未读消息数
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));
    }

    public void onEventMainThread(LoginStateChangeEvent event) {
        // Any login state change that carries the user's info logs out and clears the cached list,
        // so the next tryLogin performs a full login. Only logout and a password change elsewhere
        // open a new screen; other reasons just log out.
        LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo myInfo = event.getMyInfo();
        if (myInfo != null) {
            JMessageClient.logout();
            DataManager.conversationList.clear();
        }
        if (reason == LoginStateChangeEvent.Reason.user_logout) {  //用户主动注销
            startActivity(new Intent(mActivity, JPushOutActivity.class));
        }else if (reason == LoginStateChangeEvent.Reason.user_password_change) { //检测到用户密码在其他地方被更改
            Intent intent = new Intent(mActivity, LoginActivity.class);
            // The flags clear the whole task, so the login screen becomes the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Jumps to the next conversation with unread messages after unReadMessagePosition, wrapping
     * back to the first one. Unread counts are summed only for single chats and groups whose
     * getNoDisturb() is 0. For example, with unread rows at 2 (3 messages) and 5 (2 messages) and
     * a total of 5, calls go to 2, then 5, then 2 again.
     */
    public void setUnReadMessagePosition() {
        LogUtils.d("setUnReadMessagePosition", "setUnReadMessagePosition");
        // Does nothing when there is nothing unread or when the adapter has not been built yet.
        if (JMessageClient.getAllUnReadMsgCount() <= 0) return;
        if (null == mAdapter) return;
        List<Conversation> list = mAdapter.getData();
        if (!list.isEmpty()) {
            int count = list.size();
            int countedUnread = 0;
            for (int i = 0; i < count; i++) {
                Conversation conv = list.get(i);
                if (conv.getUnReadMsgCnt() > 0) {
                    // A row past the current position is the jump target. If the unread count
                    // summed up to this row equals the total, no unread rows remain after it, so
                    // the position resets to -1 and the next call starts over from the top.
                    if (i > unReadMessagePosition) {
                        unReadMessagePosition = i;
                        recyclerView.scrollToPosition(i);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // scrollToPositionWithOffset with offset 0 puts the target row at the top
                        // edge, which a plain scrollToPosition does not ensure.
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                        if (conv.getTargetInfo() instanceof GroupInfo) {      //群
                            if (((GroupInfo) conv.getTargetInfo()).getNoDisturb() == 0) { //不是携带免打扰标识
                                countedUnread += conv.getUnReadMsgCnt();
                            }
                        } else {   //个人
                            countedUnread += conv.getUnReadMsgCnt();
                        }
                        LogUtils.d("JMessageClient.getAllUnReadMsgCount()", JMessageClient.getAllUnReadMsgCount());
                        if (countedUnread == JMessageClient.getAllUnReadMsgCount()) {
                            unReadMessagePosition = -1;
                        }
                        break;
                    }else {
                        // Rows at or before the current position only add to the sum. Once the sum
                        // reaches the total with no later target, the jump goes to the first
                        // unread row. For example, at position 5 with unread only at row 2, the
                        // jump lands on row 2.
                        if (conv.getTargetInfo() instanceof GroupInfo) {      //群
                            if (((GroupInfo) conv.getTargetInfo()).getNoDisturb() == 0) { //不是携带免打扰标识
                                countedUnread += conv.getUnReadMsgCnt();
                            }
                        } else {   //个人
                            countedUnread += conv.getUnReadMsgCnt();
                        }
                        if (countedUnread == JMessageClient.getAllUnReadMsgCount()) {
                            for (int j = 0; j < count; j++) {
                                Conversation unreadConv = list.get(j);
                                if (unreadConv.getUnReadMsgCnt() > 0) {
                                    unReadMessagePosition = j;
                                    recyclerView.scrollToPosition(j);
                                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    mLayoutManager.scrollToPositionWithOffset(j, 0);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 定位回调
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a successful fix. Coordinates become text by string concatenation,
        // and the SDK's address is used until the reverse geocode below replaces it.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lat = amapLocation.getLatitude() + "";
                lon = amapLocation.getLongitude() + "";
                address = amapLocation.getAddress();
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                    // Each successful fix starts a new async reverse geocode within a 200 m
                    // radius, using the map SDK's own coordinate system. Its formatted address
                    // replaces address when it arrives.
                    GeocodeSearch geocoderSearch = new GeocodeSearch(mActivity);
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        }
                    });
                    LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
            } else {
                // A failed fix keeps the previous lat, lon and address and only logs the code and
                // text.
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活定位
     */
    public void activate() {
        // The client is built once and reused until deactivate clears it. It runs in continuous
        // high-accuracy mode with a fix every 2000 ms and includes the address. startLocation runs
        // on every call, including for an existing client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mActivity);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //获取地址描述字段
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();
        LogUtils.d("激活定位", mlocationClient);
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // Stops and destroys the client, then clears the field so that the next activate builds a
        // fresh one. Calling this with no client does nothing.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void refreshHeadImg() {
        // Reloads the account avatar from the stored user profile. If there is no profile yet, the
        // image is left unchanged.
        UserDetailBean userInfo = DataManager.getUserInfo();
        if(userInfo!=null){
            AvatarUtils.displayHeadImage(imgAccount,userInfo.getHeadImg(),userInfo.getSex(),false);
        }
    }
}
