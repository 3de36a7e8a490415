/*
 * Takes text or an image shared into the app through ACTION_SEND, or a forward or business-card
 * request, and sends it into one of the user's JMessage conversations. On start or a new intent,
 * it checks app login, parses the incoming intent into type, textMessage and filePath, and logs in
 * to JMessage; a successful login fills the conversation list, which the search box filters. A tap
 * on a conversation takes one of three paths, chosen by the userInfo and isForward extras: the
 * forward dialog, a confirm dialog for text, links or compressed images, or a business-card
 * dialog. Each send path sends the main message first and sends the optional typed note only after
 * it succeeds.
 */
package com.syvanix.oa.features.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.dialog.SendBusinessCardEditDialog;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.share.presenter.ShareFriendListPresenter;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.view.ClearWriteEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The listeners share state through fields: type, textMessage and filePath hold the incoming
 * content, jImconversationList the full list from JMessage, and conversationList the list shown,
 * which item clicks index into.
 */
public class ShareFriendListActivity extends BaseActivity<ShareFriendListPresenter> {


    private ClearWriteEditText mSearchEditText;

    /**
     * Tip text shown in place of the list when there are no chats or no search results.
     */
    private TextView searchTipTv;

    /**
     * MIME type of the current intent, set on every parse; it picks the parsing branch in
     * getSendMessage and the message kind in the send dialog's switch.
     */
    private String type;

    private RecyclerView recyclerView;

    private ShareFriendListAdapter shareFriendListAdapter;

    /**
     * Optional follow-up text message built from what the user typed in a dialog. It is reset to
     * null before each send and read inside the send callbacks to decide whether a second send is
     * needed.
     */
    private Message editContentMessage;

    /**
     * The same list object is bound to the adapter in initView and refilled in place by
     * refreshData, while the search listener replaces the reference with a new list it also gives
     * to the adapter, so click positions match what is shown.
     */
    private List<Conversation> conversationList = new ArrayList<>();

    /**
     * For text shares this holds EXTRA_TEXT; for image shares it holds the resolved file path. It
     * is also passed on to CreateNewChatActivity.
     */
    private String textMessage;

    //图片文件的路径
    private String filePath;

    /**
     * Read from the "ismeetingAdd" extra; when true, the back button opens JanusActivity before
     * finishing.
     */
    private boolean isMeetAdd = false;


    /**
     * Unfiltered list from JMessageClient.getConversationList(), used as the source for every
     * search. It starts empty, so typing before login finishes shows the empty tip.
     */
    private List<Conversation> jImconversationList = new ArrayList<>();

    /**
     * Staff card from the "userInfo" extra. When it is non-null, the screen runs in business-card
     * mode: item clicks call shareBusinessCard and the create-chat button passes only this card.
     */
    private StaffBean userInfo;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Extras are read before the login check so the click handlers see them. When logged in, the
     * shared content is parsed and the JMessage login starts, and its callback fills the list.
     * Otherwise LoginActivity opens with actionId "share", but the views below are still built and
     * this activity is not finished.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        isMeetAdd = getIntent().getBooleanExtra("ismeetingAdd",false);
        userInfo = (StaffBean) getIntent().getSerializableExtra("userInfo");
        if (DataManager.isLogined()) {
            getSendMessage();
            getUserInfo();
        } else {
            Intent intent = new Intent(ShareFriendListActivity.this, LoginActivity.class);
            intent.putExtra("actionId","share");
            startActivity(intent);
        }

        // setListener attaches listeners to the views and adapter created here, so this call must
        // come first.
        initView();
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

        //触摸列表隐藏软键盘
        recyclerView.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(ShareFriendListActivity.this);
            // Returning false leaves the touch unconsumed, so scrolling and item clicks still
            // reach the list after the keyboard is hidden.
            return false;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls, including the isForward checks in the click
        // listeners, see the new extras instead of those the activity was first started with.
        setIntent(intent);
        if (DataManager.isLogined()) {
            getSendMessage();
            getUserInfo();
        } else {
            Intent loginIntent = new Intent(ShareFriendListActivity.this, LoginActivity.class);
            loginIntent.putExtra("actionId","share");
            startActivity(loginIntent);
        }
        // Unlike initView, these extras are read after the parse and login calls above; both of
        // those calls use only the intent and DataManager.
        isMeetAdd = getIntent().getBooleanExtra("ismeetingAdd",false);
        userInfo = (StaffBean) getIntent().getSerializableExtra("userInfo");

    }

    private void initView() {

        mSearchEditText = (ClearWriteEditText) findViewById(R.id.ac_et_search);
        searchTipTv = findViewById(R.id.search_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the conversationList object given here, which is why refreshData fills
        // that object in place rather than replacing it.
        shareFriendListAdapter = new ShareFriendListAdapter(conversationList);
        shareFriendListAdapter.bindToRecyclerView(recyclerView);

    }

    private void setListener() {
        // With no staff card, forwarding passes type, text and isForward on without checks. A
        // normal share passes them only when both type and textMessage are set, so a rejected
        // image, whose textMessage was cleared, shows a toast instead. With a staff card, only the
        // card is passed.
        findViewById(R.id.tv_create_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null){
                    if(getIntent().getBooleanExtra("isForward",false)){
                        Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("message",textMessage);
                        intent.putExtra("isForward",getIntent().getBooleanExtra("isForward",false));
                        startActivity(intent);
                    }
                    else{
                        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(textMessage)) {
                            ToastUtils.showShort("不支持分享");
                        } else {
                            Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                            intent.putExtra("type",type);
                            intent.putExtra("message",textMessage);
                            intent.putExtra("isForward",getIntent().getBooleanExtra("isForward",false));
                            startActivity(intent);
                        }
                    }

                }else {
                    Intent intent = new Intent(ShareFriendListActivity.this, CreateNewChatActivity.class);
                    intent.putExtra("userInfo",userInfo);
                    startActivity(intent);
                }

            }
        });

        // Rebuilds the shown list from jImconversationList on each change. The key must be a
        // case-sensitive substring of a single chat's nickname or a group's name, and single chats
        // whose user name contains "_sv_" are always dropped. Example: key "Li" keeps a single
        // chat nicknamed "Lin" and a group "Team Li".
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                if (jImconversationList == null) return;
                // With nothing loaded, the empty tip is shown. A non-empty key then finds nothing
                // and leaves the tip up, while clearing the key falls into the else branch and
                // shows an empty list without the tip.
                if (jImconversationList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    searchTipTv.setVisibility(View.VISIBLE);
                    searchTipTv.setText("没有聊天记录");
                }

                if (!TextUtils.isEmpty(key)) {
                    List<Conversation> list = new ArrayList<>();
                    if (jImconversationList.size() > 0) {
                        for (Conversation conversation : jImconversationList) {
                            if (conversation.getType().equals(ConversationType.single)) {
                                UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                                if(userInfo.getNickname().contains(key)&&!userInfo.getUserName().contains("_sv_")){
                                    list.add(conversation);
                                }
                            }
                            if (conversation.getType().equals(ConversationType.group)) {
                                GroupInfo targetInfo = (GroupInfo) conversation.getTargetInfo();
                                if (targetInfo.getGroupName().contains(key)) {
                                    list.add(conversation);
                                }
                            }
                        }

                        // The results replace the list only when at least one matches. Otherwise
                        // conversationList and the adapter keep their previous contents behind the
                        // hidden list, so positions still line up.
                        if (list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            searchTipTv.setVisibility(View.GONE);
                            conversationList = list;
                            shareFriendListAdapter.setNewData(list);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            searchTipTv.setVisibility(View.VISIBLE);
                            searchTipTv.setText("没有搜索到结果");
                        }
                    }
                } else {
                    // An empty key matches every name, because contains("") is always true. This
                    // branch therefore restores all single chats except "_sv_" ones plus all
                    // groups, the same set refreshData builds.
                    recyclerView.setVisibility(View.VISIBLE);
                    searchTipTv.setVisibility(View.GONE);
                    List<Conversation> all = new ArrayList<>();
                    for (Conversation conversation : jImconversationList) {
                        if (conversation.getType().equals(ConversationType.single)) {
                            UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                            if(userInfo.getNickname().contains(key)&&!userInfo.getUserName().contains("_sv_")){
                                all.add(conversation);
                            }

                        }
                        if (conversation.getType().equals(ConversationType.group)) {
                            GroupInfo targetInfo = (GroupInfo) conversation.getTargetInfo();
                            if (targetInfo.getGroupName().contains(key)) {
                                all.add(conversation);
                            }

                        }
                    }
                    conversationList = all;
                    shareFriendListAdapter.setNewData(conversationList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(R.id.img_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen reached from a meeting returns to JanusActivity; in either case this
                // screen finishes.
                if(isMeetAdd){
                    startActivity(new Intent(ShareFriendListActivity.this, JanusActivity.class));
                }
                finish();
            }
        });

        shareFriendListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is taken from conversationList, which must always be the list last
                // given to the adapter.
                Conversation conversation = conversationList.get(position);
                if (userInfo == null) {
                    if (getIntent().getBooleanExtra("isForward", false)) {

                        // When JMessageManager.forwardMsg is empty, a meeting-invitation custom
                        // message for this conversation is built from the JMessageManager meeting
                        // fields and queued there. The forward dialog then opens for this
                        // conversation either way.
                        if(JMessageManager.forwardMsg.isEmpty()){
                            Map<String, Object> custom = new HashMap<>();
                            // The meeting parameters are stored as a JSON string under "meeting",
                            // next to msg_type, summary and fromTag at the top level of the custom
                            // content.
                            JSONObject paramsJson = new JSONObject();
                            try {
                                paramsJson.put("room", JMessageManager.roomId);
                                paramsJson.put("wsPort", JMessageManager.appointMeetWsport);
                                paramsJson.put("server", JMessageManager.appointMeetIndex);
                                paramsJson.put("serverUrl", JMessageManager.appointMeetServerUrl);
                                paramsJson.put("httpPort", JMessageManager.appointMeetHttpPort);
                                paramsJson.put("type", "video");
                                paramsJson.put("subType", "appointment");
                                custom.put("msg_type", "meeting");
                                custom.put("summary", "音视频会议消息");
                                custom.put("fromTag", "Android端");
                                custom.put("meeting", paramsJson.toString());
                                CustomContent customContent = new CustomContent();
                                customContent.setAllValues(custom);
                                Message creatmessage = conversation.createSendMessage(customContent);
                                JMessageManager.forwardMsg.add(creatmessage);
                            } catch (JSONException e) {
                                // On a JSON error nothing is queued, but the forward dialog below
                                // still opens.
                                e.printStackTrace();
                            }

                        }
                        DialogCreator.createForwardMsg(ShareFriendListActivity.this,
                                ScreenUtils.getScreenWidth(), true, conversation,
                                null, null,null);
                    } else {

                        if ("text/plain".equals(type)) {
                            if (TextUtils.isEmpty(textMessage)) {
                                ToastUtils.showShort("不支持分享");
                                return;
                            }

                            // Text with a link goes through loadUrl to fetch a preview first. The
                            // start index prefers the first "https" and otherwise takes the first
                            // "http".
                            if (textMessage.contains("http") || textMessage.contains("https")) {

                                int start;
                                if (textMessage.indexOf("https") == -1) {
                                    start = textMessage.indexOf("http");

                                } else {
                                    start = textMessage.indexOf("https");
                                }

                                if (start == -1) {
                                    ToastUtils.showShort("该链接无法分享");
                                    return;
                                }

                                int end = textMessage.length();
                                String loadUrl = textMessage.substring(start, end).split("\\s+")[0];
                                loadUrl(loadUrl, conversation);

                            } else {
                                // Text without a link opens the dialog with the text as its title
                                // and no url, image URL or file.
                                showShareSingleDialog(textMessage, "", "", null, conversation);
                            }

                        }

                        if ("image/*".equals(type) || "image/jpeg".equals(type) || "image/png".equals(type)) {
                            // filePath is null when the source was rejected as this app's own
                            // content or when copying it failed.
                            if (filePath == null) {
                                ToastUtils.showShort("不支持分享");
                                return;
                            }
                            File file = new File(filePath);

                            // The loading indicator stays up through compression and sending. It
                            // is cleared on a compression error, on cancelling the share dialog,
                            // on a file error, or in the send callbacks. Luban's ignoreBy(100)
                            // leaves images under 100 KB uncompressed.
                            showLoading("正在分享...");
                            //压缩
                            Luban.with(ShareFriendListActivity.this)
                                    .load(file)
                                    .ignoreBy(100)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            Log.d("luban", "onStart");
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // The compressed file reaches the dialog as imageFile,
                                            // with empty title, url and image URL.
                                            showShareSingleDialog("", "", "", file, conversation);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            dismissLoading();
                                            ToastUtils.showShort("分享失败");
                                            Log.d("luban", e.toString());
                                        }
                                    })
                                    .launch();
                        }
                    }
                } else {
                    // In business-card mode, any conversation tap sends the staff card instead of
                    // the shared content.
                    shareBusinessCard(conversation);
                }
            }
        });


    }

    /**
     * Only ACTION_SEND with a non-null type is parsed. For any other action or type, type is still
     * updated, but textMessage and filePath keep their earlier values.
     */
    private void getSendMessage() {
        Intent intent = getIntent();
        String action = intent.getAction();//得到action
        type = intent.getType();//获取内容类型
        Log.d("分享的内容", "内容类型" + type);

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            switch (type) {
                case "text/plain"://文字内容
                    textMessage = intent.getStringExtra(Intent.EXTRA_TEXT);//得到分享的内容
                    Log.d("分享的内容", "内容url " + textMessage);
                    break;
                case "image/*"://图片内容
                case "image/jpeg":
                case "image/png":
                    Log.d("分享的内容", "图片内容原始路径" + intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);//得到分享的文件(图片等)
                    // Content served by this app's own provider is refused: both fields are
                    // cleared, so a conversation tap shows the unsupported toast.
                    if (isAppPrivateUri(imageUri)) {
                        filePath = null;
                        textMessage = null;
                        break;
                    }
                    // Resolution order: the MediaStore DATA path is tried first, then dropped if
                    // it lies inside this app's data directory. If no usable path remains, the
                    // stream is copied to a cache file named from the current time in milliseconds
                    // plus ".png".
                    filePath = getRealFilePath(this, imageUri);
                    if (isAppPrivatePath(filePath)) {
                        filePath = null;
                    }
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = getPathFromInputStreamUri(ShareFriendListActivity.this, imageUri, new Date().getTime() + ".png");
                    }
                    // Storing the path in textMessage lets the create-chat button's non-empty
                    // check accept an image share.
                    textMessage = filePath;
                    Log.d("分享的内容", "图片内容路径" + filePath);
                    break;

            }
        }


    }

    private boolean isAppPrivateUri(Uri uri) {
        if (uri == null || uri.getAuthority() == null) return false;
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return false;
        ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return info != null && getPackageName().equals(info.packageName);
    }

    /**
     * Canonical paths resolve symlinks and ".." before the prefix test, and appending the
     * separator stops a sibling such as "/data/data/pkg2" from matching "/data/data/pkg". An empty
     * path returns false so the caller falls back to copying. If canonicalization fails, the path
     * is treated as private.
     */
    private boolean isAppPrivatePath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void loadUrl(String loadurl, Conversation conversation) {
        // The page is fetched on the io scheduler and the result is handled on the main thread.
        // The subscription is added to mCompositeDisposable, so it is disposed along with that
        // container.
        mCompositeDisposable.add(Observable.create((ObservableOnSubscribe<Map>) emitter -> {
            try {
                // Jsoup gets 5000 ms to fetch and parse. A malformed URL is also an IOException,
                // so it takes the code "0" branch.
                Document doc = Jsoup.parse(new URL(loadurl), 5000);
                String title = doc.head().getElementsByTag("title").text();
                Elements img = doc.getElementsByTag("img");
                String imgUrl = "";
                if (img.size() > 0) {
                    // "abs:src" resolves a relative src against the page URL. When the page has no
                    // img, the image URL stays empty.
                    imgUrl = img.get(0).attr("abs:src");
                }

                Map<String, String> result = new HashMap<>();
                result.put("code", "1");
                result.put("title", title);
                result.put("url", loadurl);
                result.put("img", imgUrl);
                emitter.onNext(result);
            } catch (IOException e) {
                Map<String, String> result = new HashMap<>();
                result.put("code", "0");
                emitter.onNext(result);
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Map<String, String> map = (Map<String, String>) o;
                    // Code "1" means the page was read and opens the share dialog with its title,
                    // URL and first image. Code "0" only shows a toast.
                    if (map.get("code").equals("1")) {
                        showShareSingleDialog(o.get("title").toString(), o.get("url").toString(), o.get("img").toString(), null, conversation);
                    } else {
                        ToastUtils.showShort("解析网址失败,请检查是否包含http://");
                    }

                }));
    }


    /**
     * Schemeless and file: URIs return their path directly. content: URIs query the MediaStore
     * DATA column and return null when the cursor is null, empty or lacks that column. Any other
     * scheme gives null.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Logs in to JMessage with the stored credentials from getThirdA and getThirdP, and fills the
     * list on success. With either credential empty, a toast is shown and the list stays empty. A
     * failed login is only logged.
     */
    private void getUserInfo() {
        String username = DataManager.getUserInfo().getThirdA();
        final String password = DataManager.getUserInfo().getThirdP();
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            RingToast.show("未开通即时通讯服务或者uWorker未登录");
            return;
        }
        JMessageClient.login(username, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String loginDesc) {
                if (responseCode == 0) {
                    Log.d("JMessage", "登录成功");
                    refreshData();
                } else {
                    Log.d("JMessage", loginDesc);
                }
            }
        });

    }

    private void refreshData() {
        // Once the activity is destroyed, the login callback does nothing and leaves the views
        // alone.
        if(isDestroyed()){
            return;
        }

        //未登录时重新登录
        if (JMessageClient.getMyInfo() == null) {
           // With no current JMessage user, it logs in again, and that login calls back here on
           // success.
           getUserInfo();
        }
        else {
            LogUtils.d("refreshData", "重新获取群组");
            // The unfiltered list is replaced on each refresh, so later searches use the latest
            // conversations.
            jImconversationList = JMessageClient.getConversationList();
            conversationList.clear();

            //过滤用户名含 _sv_ 的单聊
            for(Conversation conversation:jImconversationList){

                if(conversation.getType()== ConversationType.single){
                    UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                    if(!userInfo.getUserName().contains("_sv_")){
                        // Single chats whose user name contains "_sv_" are kept out of the list.
                        // Group chats are always added. conversationList is emptied first, so a
                        // repeated refresh does not list a chat twice.
                        conversationList.add(conversation);
                    }
                }
                if(conversation.getType().equals(ConversationType.group)){
                    GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                    conversationList.add(conversation);
                }



            }


            // Shows the list when it holds at least one chat, otherwise the empty tip.
            if (conversationList != null && conversationList.size() > 0) {
                shareFriendListAdapter.setNewData(conversationList);
                recyclerView.setVisibility(View.VISIBLE);
                searchTipTv.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                searchTipTv.setVisibility(View.VISIBLE);
                searchTipTv.setText("没有聊天记录");
            }
        }
    }

    /**
     * Builds a confirm dialog that previews ShareContent for one conversation. On send, the type
     * decides the message: text with "http" becomes an appShare custom message, other text a
     * TextContent, and images an ImageContent from imageFile. Any typed note is sent only after
     * the main message succeeds.
     */
    private void showShareSingleDialog(String title, String url, String imageUrl, File imageFile, Conversation conversation) {
        ShareContent shareContent = new ShareContent(title, url, imageUrl,imageFile);
        CommomShareToDialog dialog = new CommomShareToDialog.Builder(this)
                .setTitle("发送给：")
                .setShareContent(shareContent)
                .setConversion(conversation)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog dialog, String editContent) {
                        Message textContentMessage = null;
                        editContentMessage = null;
                        // A type outside the listed cases sends nothing and only dismisses the
                        // dialog.
                        switch (type) {
                            case "text/plain"://文字内容

                                if (textMessage.contains("http")) {
                                    CustomContent shareMessage = new CustomContent();
                                    HashMap<String, Object> custom = new HashMap<>();
                                    int start = textMessage.lastIndexOf("http");
                                    int end = textMessage.length();
                                    String subcontent = textMessage.substring(start, end).split("\\s+")[0];

                                    JSONObject paramsJson = new JSONObject();

                                    try {
                                        // Here the title is the page title from loadUrl, since
                                        // only text containing "http" reaches this branch through
                                        // that path.
                                        paramsJson.put("title", title);
                                        paramsJson.put("shareUrl", subcontent);
                                        custom.put("msg_type","appShare");
                                        custom.put("summary", "分享消息");
                                        custom.put("fromTag", "Android端");
                                        custom.put("content",paramsJson.toString());
                                        shareMessage.setAllValues(custom);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    textContentMessage = conversation.createSendMessage(shareMessage);

                                } else {
                                    TextContent textContent = new TextContent(textMessage);
                                    textContentMessage = conversation.createSendMessage(textContent);
                                }

                                // A blank note produces no second message, so the success path
                                // finishes right after the first send.
                                if (!TextUtils.isEmpty(editContent)) {
                                    TextContent textDialogContent = new TextContent(editContent);
                                    editContentMessage = conversation.createSendMessage(textDialogContent);
                                }

                                if(textContentMessage == null){
                                    return;
                                }
                                //先发送分享的内容再发送编辑内容
                                textContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            if(editContentMessage == null){
                                                ToastUtils.showShort("分享成功");
                                                // Success leaves this screen for the conversation
                                                // list.
                                                toConversationList();
                                            } else {
                                                editContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                                    @Override
                                                    public void gotResult(int i, String s) {
                                                        if (i == 0) {
                                                            ToastUtils.showShort("分享成功");
                                                            toConversationList();
                                                        } else {
                                                            ToastUtils.showShort("分享失败" + s);
                                                        }
                                                    }
                                                });
                                                JMessageClient.sendMessage(editContentMessage);
                                            }

                                        }
                                    }
                                });
                                // Sending starts here and the callbacks above run when JMessage
                                // reports a result; the dialog is dismissed just after the switch
                                // without waiting for them.
                                JMessageClient.sendMessage(textContentMessage);
                                break;
                            case "image/*"://图片内容
                            case "image/jpeg":
                            case "image/png":

                                try {

                                    // ImageContent(File) throws FileNotFoundException for an
                                    // unreadable file; the catch below clears the loading
                                    // indicator.
                                    ImageContent imageContent = new ImageContent(imageFile);
                                    textContentMessage = conversation.createSendMessage(imageContent);

                                    if (!TextUtils.isEmpty(editContent)) {
                                        TextContent textContent = new TextContent(editContent);
                                        editContentMessage = conversation.createSendMessage(textContent);
                                    }

                                    if(textContentMessage == null){
                                        return;
                                    }

                                    //先发送分享的图片再发送编辑内容
                                    textContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {
                                            if (i == 0) {
                                                if(editContentMessage == null){
                                                    // Each image outcome clears the loading indicator
                                                    // that the click handler showed before compressing.
                                                    dismissLoading();
                                                    ToastUtils.showShort("分享成功");
                                                    toConversationList();
                                                } else {
                                                    editContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int i, String s) {
                                                            if (i == 0) {
                                                                dismissLoading();
                                                                ToastUtils.showShort("分享成功");
                                                                toConversationList();
                                                            } else {
                                                                dismissLoading();
                                                                ToastUtils.showShort("分享失败" + s);
                                                            }
                                                        }
                                                    });
                                                    JMessageClient.sendMessage(editContentMessage);
                                                }

                                            } else {
                                                dismissLoading();
                                                ToastUtils.showShort("分享失败" + s);
                                            }
                                        }
                                    });

                                    JMessageClient.sendMessage(textContentMessage);
                                } catch (FileNotFoundException e) {
                                    dismissLoading();
                                    Log.d("Jmessage",e.toString());
                                }

                                break;
                        }
                        // The early returns on a null message skip this dismissal.
                        dialog.dismiss();
                    }
                })
                .setOnContentClickListener(new CommomShareToDialog.Builder.OnContentClickListener() {
                    @Override
                    public void OnContentClick(CommomShareToDialog dialog) {

                    }
                })
                .setOnCancleClickListener(new CommomShareToDialog.Builder.OnCancleClickListener() {
                    @Override
                    public void OnCancleClick(CommomShareToDialog dialog) {
                        // Cancelling also clears the loading indicator shown for image shares.
                        dismissLoading();
                        dialog.dismiss();
                    }
                })
                .create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 75% of the screen width; for example, a 1080 px wide screen gives 810
        // px, with the height wrapping its content.
        double width = getResources().getDisplayMetrics().widthPixels * 0.75;
        lp.width = (int) width; // 设置宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        dialogWindow.setAttributes(lp);

        // Outside touches do not close the dialog, so it ends only through send or cancel, which
        // keeps the loading state consistent.
        dialog.setCanceledOnTouchOutside(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Copies the URI's stream into a cache file named fileName and returns its path. The result is
     * null when the URI has no authority or when opening or copying throws.
     */
    public String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        String filePath = null;
        if (uri.getAuthority() != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, inputStream, fileName);
                filePath = file.getPath();

            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                // The input stream is closed in every case; a failure on close is only logged.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
        }
        return filePath;
    }


    /**
     * Writes the stream into getExternalCacheDir() under fileName, deleting any existing file of
     * that name first. A null stream returns null without creating a file.
     */
    private File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            // Each read moves up to 8 × 1024 = 8192 bytes.
            byte[] buffer = new byte[8 * 1024];
            targetFile = new File(getExternalCacheDir(), fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            // Only the bytes actually read are written, so a short last chunk does not append
            // stale buffer data.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    @Override
    public ShareFriendListPresenter newP() {
        // BaseActivity gets its presenter from here.
        return new ShareFriendListPresenter();
    }

    @Override
    protected int contentLayout() {
        // The views looked up in initView come from this layout.
        return R.layout.activity_share_friend_list;
    }

    /**
     * Posts a refresh event on the DevRing bus and opens MainActivity with extra "from" set to
     * "share". FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in its
     * task. The JMessage conversation is exited and this screen finishes.
     */
    private void toConversationList() {
        DevRing.busManager().postEvent(new JMessageEvent<>(JMessageEvent.ACTION_REFRESH));
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "share");
        startActivity(intent);
        JMessageClient.exitConversation();
        finish();

    }

    /**
     * Business-card counterpart of toConversationList: it posts the same refresh event but goes to
     * UserInfoActivity with CLEAR_TOP only.
     */
    private void toUserInfo() {
        DevRing.busManager().postEvent(new JMessageEvent<>(JMessageEvent.ACTION_REFRESH));
        Intent intent = new Intent(ShareFriendListActivity.this, UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        JMessageClient.exitConversation();
        finish();
    }

    /**
     * 发送名片
     * @param conversation
     */
    private void shareBusinessCard(Conversation conversation) {
        // Reads userInfo directly, so it relies on onItemClick calling it only when userInfo is
        // non-null.
        SendBusinessCardEditDialog.Builder builder = new SendBusinessCardEditDialog.Builder(ShareFriendListActivity.this);
        builder.setName(userInfo.getName());
        builder.setLeftButton("取消", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String editContent) {
                dialog.cancel();
            }
        });

        builder.setRightButton("确定", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String editContent) {
                // The edit dialog closes before building and sending, so the note is taken from
                // editContent rather than the dialog.
                dialog.cancel();
                Message shareMessage = null;
                CustomContent shareContent = new CustomContent();
                HashMap<String, Object> custom = new HashMap<>();
                JSONObject businessData = new JSONObject();
                try {
                    // The card sends the same getThirdA value under both "userName" and "thirdA",
                    // along with the contact and department fields.
                    businessData.put("userName",userInfo.getThirdA());
                    businessData.put("nickName",userInfo.getName());
                    businessData.put("appKey", "YOUR_JMESSAGE_APP_KEY");
                    businessData.put("mobile",userInfo.getMobile());
                    businessData.put("email",userInfo.getEmail());
                    businessData.put("employeeNo",userInfo.getEmployeeNo());
                    businessData.put("thirdA",userInfo.getThirdA());
                    businessData.put("deptName",userInfo.getDeptName());
                    custom.put("msg_type", "businessCard");
                    custom.put("summary", "名片消息");
                    custom.put("fromTag", "Android端");
                    // As with the other custom messages, the card data is a JSON string under one
                    // key, "businessData".
                    custom.put("businessData",businessData.toString());
                    shareContent.setAllValues(custom);
                    shareMessage = conversation.createSendMessage(shareContent);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // Reset so a note from an earlier send is never sent again.
                editContentMessage = null;
                if (!TextUtils.isEmpty(editContent)) {
                    TextContent textDialogContent = new TextContent(editContent);
                    editContentMessage = conversation.createSendMessage(textDialogContent);
                }

                // shareMessage stays null only when building the JSON failed; in that case nothing
                // is sent.
                if(shareMessage == null){
                    return;
                }
                //先发送名片再发送编辑内容
                shareMessage.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        // A failed card send shows the error toast. After the card succeeds, the
                        // screen moves to UserInfoActivity once the note also succeeds, or at once
                        // when there is no note.
                        if (i == 0) {
                            if(editContentMessage != null){
                                editContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            toUserInfo();
                                            ToastUtils.showShort("分享成功");
                                        }
                                    }
                                });

                                JMessageClient.sendMessage(editContentMessage);
                            } else {
                                ToastUtils.showShort("分享成功");
                                toUserInfo();
                            }


                        } else {
                            ToastUtils.showShort("分享失败" + s);
                        }
                    }
                });
                // The card goes first and the note is chained from its callback, so the two
                // messages arrive in that order.
                JMessageClient.sendMessage(shareMessage);

            }
        });
        SendBusinessCardEditDialog sendBusinessCardEditDialog = builder.create();
        // Outside touches do not close the card dialog; only its two buttons do.
        sendBusinessCardEditDialog.setCanceledOnTouchOutside(false);
        sendBusinessCardEditDialog.show();

    }

}
