/*
 * Lets the user pick one or more staff contacts and then sends them either content handed in
 * through the intent (plain text, a web link or an image) or, when a userInfo extra is present,
 * that user's business card over JMessage IM. The presenter fills the list through loadAllData and
 * loadResult. The confirm button rebuilds staffBeanList from the isSelected flags in
 * mAllStaffList, and doShare branches on userInfo, the isForward flag and shareType. One recipient
 * gets a single conversation; several get a newly created group whose members are added before
 * anything is sent. The fields message, editContentMessage and staffBeanList are shared between
 * the asynchronous dialog and IM callbacks, so later steps read whatever the last click or send
 * stored there.
 */
package com.syvanix.oa.features.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.Event;
import com.syvanix.oa.api.event.EventType;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.im.dialog.SendBusinessCardEditDialog;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.share.presenter.CreateNewChatPresenter;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 选择分享联系人
 */

public class CreateNewChatActivity extends BaseActivity<CreateNewChatPresenter> implements View.OnClickListener {

    /**
     * Sticky-header contact list; its position is driven by the side letter bar, and touching it
     * hides the keyboard.
     */
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView tvRight;
    /**
     * Letter index bar; it scrolls the list to a letter's section and is highlighted as sticky
     * headers change.
     */
    @BindView(R.id.sidebar)
    SideBar sidebar;
    /**
     * Letter hint view that the sidebar gets through setTextView in initView.
     */
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;

    /**
     * Empty list the adapter is built with; the list data is replaced later through setNewData,
     * and this field is not refilled.
     */
    private List<StaffBean> staffList = new ArrayList<>();
    /**
     * Full, unfiltered contact list. onClick reads selection flags from it, and queryResult
     * restores the list from it when the query is emptied.
     */
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    /**
     * List currently shown by the adapter: either the full list or the latest search result.
     */
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    private AddressBookAdapter contactAdapter;
    /**
     * Pending link-preview fetch from loadUrl; each call overwrites it, and onDestroy disposes the
     * latest one.
     */
    private Disposable urlDisposable;

    private SearchView searchView;
    private SearchView.SearchAutoComplete mSearchAutoComplete;

    /**
     * Chosen recipients for the current share. onClick rebuilds it from mAllStaffList before
     * doShare, and the dialog and group callbacks read it later.
     */
    private List<StaffBean> staffBeanList = new ArrayList<>();
    /**
     * Main outgoing message built in the send dialog and passed to startConverSation.
     */
    private Message message = null;
    /**
     * Optional extra text message carrying what the user typed in a dialog; it is reset to null
     * before each build and sent only after the main message succeeds.
     */
    private Message editContentMessage = null;
    /**
     * MIME-style type from the "type" extra; it selects the text or image branch in doShare and in
     * the send dialog's switch.
     */
    private String shareType = "";
    /**
     * Text or file path from the "message" extra; for images it is used as a file path.
     */
    private String shareMessage = "";
    /**
     * Staff member whose business card is shared; when non-null, doShare takes the business-card
     * path instead of sharing intent content.
     */
    private StaffBean userInfo;

    @Override
    protected int contentLayout() {
        return R.layout.activity_person_recive;
    }

    /**
     * Delegates to the no-argument initView, which reads the intent extras and sets up the search
     * box and adapter.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Only the userInfo extra is read here; the type and message extras are read in initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userInfo = (StaffBean) getIntent().getSerializableExtra("userInfo");
    }

    /**
     * Wires the sidebar, sticky headers, title buttons, list touch and scroll. It runs after
     * initView, because contactAdapter must already exist when the listeners fire.
     */
    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // Converts the touched letter into an adapter position; -1 means no section for that
            // letter, and that case is skipped.
            int position = contactAdapter.getSectionForLetter(s);
            if (position != -1 && position < contactAdapter.getCount()) {
                // Selects one row above the section start, so the sticky header row stays visible;
                // for example, a section starting at 12 selects row 11.
                mListView.setSelection(position - 1);
            }
        });
        // Keeps the sidebar's highlighted letter in step with whichever header is currently stuck
        // to the top.
        mListView.setOnStickyHeaderChangedListener((stickyListHeadersListView, header, itemPosition, headerId) -> sidebar.update(header));
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.rightBtn).setOnClickListener(this);
        //列表触摸事件
        mListView.setOnTouchListener((view, motionEvent) -> {
            KeyboardUtils.hideSoftInput(CreateNewChatActivity.this);
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // clicks after the keyboard is hidden.
            return false;
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any scroll state change tells the adapter to treat the current gesture as a
                // non-click, so scrolling does not toggle a row's selection.
                contactAdapter.setIsNotClickItem();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Reads the share payload from the intent, styles the search view and creates the adapter
     * before asking the presenter for the stored contacts.
     */
    private void initView() {
        Intent intent = getIntent();
        // Either extra may be absent and then stays null; doShare later calls contains and isEmpty
        // on shareMessage.
        shareType = intent.getStringExtra("type");
        shareMessage = intent.getStringExtra("message");
        tvTitle.setText("选择联系人");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.report_search);
        // Losing focus on the search box is treated as going back, so leaving the field triggers
        // onBackPressed.
        searchView.setOnQueryTextFocusChangeListener(((view, b) -> {
            if (!b) {
                onBackPressed();
            }
        }));
        //去掉searchview背景色
        if (searchView != null) {
            try {
                // Reaches the support SearchView's private mSearchPlate field by reflection to
                // clear its underline background; any failure is only printed, and the default
                // look stays.
                Field searchPlateField = searchView.getClass().getDeclaredField("mSearchPlate");
                searchPlateField.setAccessible(true);
                View underlineView = (View) searchPlateField.get(searchView);
                underlineView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchView.setQueryHint("输入姓名或工号或姓名拼音（小写）");
        // Inner text field of the SearchView; it is styled directly because SearchView exposes no
        // setter for hint colour or text size.
        mSearchAutoComplete = searchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66666666"));
        mSearchAutoComplete.setTextColor(getResources().getColor(R.color.gray_666));
        mSearchAutoComplete.setTextSize(14);
        // Both submit and every keystroke run the same query, so the list filters live; submit
        // also hides the keyboard.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //点击搜索的时候隐藏软件盘
                KeyboardUtils.hideSoftInput(searchView);
                queryResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryResult(newText);
                return true;
            }
        });
        // The adapter starts on the empty staffList with mode 1 and the sidebar. Real rows arrive
        // later through setNewData in loadAllData or loadResult.
        contactAdapter = new AddressBookAdapter(this, 1, staffList, sidebar);
        mListView.setAdapter(contactAdapter);
        // Asks the presenter to load the stored contacts; loadAllData is the public entry point
        // that accepts a full list.
        getP().getAllDataFromDB();
        sidebar.setTextView(letterHintTv);
    }

    /**
     * Calls super.finish first, then clears isSelected on every item the adapter reports as
     * selected, so those StaffBean objects no longer read as selected once the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        List<StaffBean> selectData = contactAdapter.getSelectData();
        for (int i = 0; i < selectData.size(); i++) {
            selectData.get(i).isSelected = false;
        }
    }


    /**
     * An empty query restores the full list locally without a presenter call; any other text goes
     * to the presenter's keyword search, whose results come back through loadResult.
     */
    private void queryResult(String param) {
        if (param.isEmpty()) {
            loadAllData(mAllStaffList);
        } else {
            getP().searchByKeyword(param);
        }
    }


    /**
     * Installs a full contact list and can be called from any thread, because the work is posted
     * with runOnUiThread.
     */
    public void loadAllData(final List<StaffBean> staffDbList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateNewChatActivity.this.mAllStaffList = staffDbList;
                // Both fields now point to the same list object, so the in-place sort below also
                // reorders mAllStaffList.
                CreateNewChatActivity.this.mResultStaffList = CreateNewChatActivity.this
                        .mAllStaffList;
                Collections.sort(mResultStaffList, new UserComparator());
                contactAdapter.setNewData(mResultStaffList);
            }
        });
    }


    /**
     * Shows a search result list. Unlike loadAllData it does not post to the UI thread, so the
     * caller must already be on it.
     */
    public void loadResult(List<StaffBean> resultList) {
        this.mResultStaffList = resultList;
        // Saves the adapter's current selection into staffBeanList before the displayed data is
        // replaced.
        this.staffBeanList = contactAdapter.getSelectData();
        Collections.sort(this.mResultStaffList, new UserComparator());
        contactAdapter.setNewData(this.mResultStaffList);
    }


    @Override
    protected void onDestroy() {
        if (urlDisposable != null) {
            urlDisposable.dispose();
        }
        super.onDestroy();
    }


    /**
     * Orders contacts by the pinyin of the first character of their display key. The key is the
     * name, or the employee number when the name is empty.
     */
    public class UserComparator implements Comparator<StaffBean> {
        public int compare(StaffBean staffBean1, StaffBean staffBean2) {
            //取到名首字母
            String str1 = "";
            if (TextUtils.isEmpty(staffBean1.getName())) {
                str1 = staffBean1.getEmployeeNo();
            } else {
                str1 = staffBean1.getName();
            }
            String str2 = "";
            if (TextUtils.isEmpty(staffBean2.getName())) {
                str2 = staffBean2.getEmployeeNo();
            } else {
                str2 = staffBean2.getName();
            }
            // If either key is empty, the result is str2.compareTo(str1), the reverse of the usual
            // order. For example, an empty key against "A" returns "A".compareTo(""), which is
            // positive.
            if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
                return str2.compareTo(str1);
            } else if (TextUtils.isEmpty(str2)) {
                return str1.compareTo(str2);
            } else {
                // Only the first character is converted, so "张三" and "张伟" compare equal; because
                // Collections.sort is stable, such ties keep their previous relative order.
                String nameA = HanyuPinyin.getInstance().getStringPinYin(str1.substring(0, 1));
                String nameB = HanyuPinyin.getInstance().getStringPinYin(str2.substring(0, 1));
                return nameA.compareTo(nameB);
            }
        }
    }


    /**
     * Registered on the right button in initEvent. It first rebuilds staffBeanList from the
     * isSelected flags in mAllStaffList, so selections hidden by an active search filter are still
     * counted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing and refilling the field, rather than creating a new list, keeps the same list
        // object that the later callbacks read.
        staffBeanList.clear();
        for (StaffBean staffBean : this.mAllStaffList) {
            if (staffBean.isSelected) {
                staffBeanList.add(staffBean);
            }
        }
        if (id == R.id.rightBtn) {
            // Drops a second tap that comes within 200 ms of the previous one, so the same
            // recipients do not get two shares or two groups.
            if (fastClick()) {
                return;
            }
            //点击完成按钮隐藏软键盘
            KeyboardUtils.hideSoftInput(searchView);
            //获取选中的联系人
            if (staffBeanList.size() == 0) {
                // An empty selection stops here with a toast, so doShare never sees an empty
                // staffBeanList from this path.
                showToast("请选择联系人");
                return;
            }

            // One recipient: that person's name is the label passed to doShare and shown in the
            // send dialog.
            if (staffBeanList.size() == 1) {
                StaffBean staffBean = staffBeanList.get(0);
                String name = staffBean.getName();
                doShare(name);
            } else if (staffBeanList.size() > 1) {
                // Builds a label for several recipients. With fewer than 3 selected, the current
                // user's name comes first. At most three names follow, then "等". For example, A,B
                // gives "Me,A,B", A,B,C gives "A,B,C", and A,B,C,D gives "A,B,C,等"; the comma
                // before "等" comes from the third name not being last.
                StringBuilder stringBuilder = new StringBuilder();
                int size = staffBeanList.size();
                if (size < 3) {
                    stringBuilder.append(DataManager.getUserInfo().getName());
                    stringBuilder.append(",");
                }
                for (int i = 0; i < size; i++) {
                    // Stops after three names; the break means the count of selected people beyond
                    // three is not shown.
                    if (i >= 3) {
                        stringBuilder.append("等");
                        break;
                    }
                    if (i == size - 1) {
                        stringBuilder.append(staffBeanList.get(i).getName());
                    } else {
                        stringBuilder.append(staffBeanList.get(i).getName());
                        stringBuilder.append(",");
                    }
                }
                doShare(stringBuilder.toString());
            }
        }
    }

    /**
     * Static, so the time of the last tap is shared by every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * Debounce window in milliseconds used by fastClick.
     */
    private static final int MIN_DELAY_TIME = 200;

    /**
     * 判断点击时间
     */
    public boolean fastClick() {
        // Compares against the previous call and then always stores the current time. Taps at
        // 1000, 1150 and 1300 ms are the 2nd and 3rd rejected (150 ms gaps), because a rejected
        // tap also resets the window; a tap at 1550 after 1300 passes.
        long time = System.currentTimeMillis();
        boolean flag;
        if (time - lastClickTime < MIN_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = time;
        return flag;
    }


    /**
     * Routes the share. With userInfo null it shares intent content: a forward goes to the forward
     * dialog, and otherwise the text or image path opens the send dialog. With userInfo set it
     * sends a business card to one person, or to a new group for several. shareUserName is only
     * the label shown in the dialog.
     */
    private void doShare(String shareUserName) {
        if (userInfo == null) {
            //选择联系人 分享消息
            if (!getIntent().getBooleanExtra("isForward", false)) {
                // Types other than text/plain and the three image types match neither if-block, so
                // nothing happens for them.
                if ("text/plain".equals(shareType)) {
                    //如果分享的文字中包含http或者https的网址
                    //解析该网址，拿到网页标题和网页中的第一张图片，生成图文分享布局
                    if (shareMessage.contains("http") || shareMessage.contains("https")) {
                        // Prefers the first "https" and falls back to the first "http". Because
                        // "https" contains "http", the -1 check below guards only the theoretical
                        // case where neither is found.
                        int beginIndex = shareMessage.indexOf("https") == -1 ? shareMessage.indexOf("http") : shareMessage.indexOf("https");
                        if (beginIndex == -1) {
                            ToastUtils.showShort("该链接无法分享");
                            return;
                        }
                        int endIndex = shareMessage.length();
                        String url = shareMessage.substring(beginIndex, endIndex).split("\\s+")[0];
                        // The page is fetched asynchronously; the send dialog opens only after the
                        // title and first image are parsed, or an error toast shows instead.
                        loadUrl(url, shareUserName);
                    } else {
                        // Plain text with no link becomes a dialog whose title is the whole text,
                        // with no URL, image or file.
                        showShareSingleDialog(shareMessage, "", "", null, shareUserName);
                    }
                }
                if ("image/*".equals(shareType) || "image/jpeg".equals(shareType) || "image/png".equals(shareType)) {
                    // For images, shareMessage must hold a file path; an empty one ends the share
                    // with a toast.
                    if (TextUtils.isEmpty(shareMessage)) {
                        ToastUtils.showShort("不支持分享");
                        return;
                    }
                    File file = new File(shareMessage);
                    // The loading indicator stays up through compression and sending. It is
                    // dismissed on compression error, send completion or dialog cancel.
                    showLoading("正在分享...");
                    // Compresses with Luban before sending; ignoreBy(100) leaves files under about
                    // 100 KB uncompressed. The compressed file, not the original, is handed to the
                    // send dialog.
                    Luban.with(this).load(file).ignoreBy(100).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            //压缩开始前调用，可以在方法内启动 compress dialog
                            Log.d("luban", "onStart");
                        }

                        @Override
                        public void onSuccess(File file) {
                            //压缩成功后调用，返回压缩后的图片文件
                            showShareSingleDialog("", "", "", file, shareUserName);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On compression failure the share ends here with a toast, and no
                            // dialog is opened.
                            dismissLoading();
                            //当压缩过程出现问题时调用
                            ToastUtils.showShort("分享失败");
                            Log.d("luban", e.toString());
                        }
                    }).launch();
                }
            } else {
                // A forward skips the share dialog and hands the whole recipient list to
                // DialogCreator, which handles the forward to a new chat.
                if (staffBeanList != null) {
                    DialogCreator.createForwardMsgByNewChat(
                            this,
                            ScreenUtils.getScreenWidth(),
                            staffBeanList);
                }
            }
        } else {
            // Business-card path: userInfo is the card's subject, and staffBeanList holds who
            // receives it.
            if (staffBeanList != null) {
                if (staffBeanList.size() == 1) {
                    // The recipient's getThirdA value is the IM user name, paired with the app key
                    // to open a single chat.
                    Conversation conversation = Conversation.createSingleConversation(
                            staffBeanList.get(0).getThirdA(),
                            "YOUR_JMESSAGE_APP_KEY");
                    // Posts createConversation on EventBus so subscribers can pick up the new
                    // conversation before the card is sent.
                    EventBus.getDefault().post(new Event.Builder()
                            .setType(EventType.createConversation)
                            .setConversation(conversation)
                            .build());
                    shareBusinessCard(conversation);
                }
                // Several card recipients: a group is created with the same naming rule as
                // onClick, including the current user's name when fewer than 3 are chosen, then
                // everyone is added before the card dialog opens.
                if (staffBeanList.size() > 1) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = staffBeanList.size();
                    if (size < 3) {
                        stringBuilder.append(DataManager.getUserInfo().getName());
                        stringBuilder.append(",");
                    }
                    for (int i = 0; i < size; i++) {
                        if (i >= 3) {
                            stringBuilder.append("等");
                            break;
                        }
                        if (i == size - 1) {
                            stringBuilder.append(staffBeanList.get(i).getName());
                        } else {
                            stringBuilder.append(staffBeanList.get(i).getName());
                            stringBuilder.append(",");
                        }
                    }
                    // Group creation is asynchronous; in the callback, 0 means success and any
                    // other code gets the "创建群组失败" toast.
                    JMessageClient.createGroup(stringBuilder.toString(), "分享", new CreateGroupCallback() {
                        @Override
                        public void gotResult(int i, String s, long groupId) {
                            if (i == 0) {
                                // Members are added by their getThirdA IM user names; no
                                // empty-name check is done on this path.
                                List<String> usernameOfPeople = new ArrayList();
                                for (StaffBean staffBean : staffBeanList) {
                                    usernameOfPeople.add(staffBean.getThirdA());
                                }
                                JMessageClient.addGroupMembers(groupId, usernameOfPeople, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            // Only after the members are added is a group
                                            // conversation opened and announced, so the card
                                            // reaches everyone in the group.
                                            Conversation conversation = Conversation.createGroupConversation(groupId);
                                            EventBus.getDefault().post(new Event.Builder()
                                                    .setType(EventType.createConversation)
                                                    .setConversation(conversation)
                                                    .build());
                                            shareBusinessCard(conversation);
                                        } else {
                                            // The add-members result 810007 gets its own toast;
                                            // every other nonzero code gets a generic failure
                                            // toast.
                                            if (i == 810007) {
                                                ToastUtils.showShort("不能添加自己");
                                            } else {
                                                ToastUtils.showShort("添加失败");
                                            }
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showShort("创建群组失败");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the page off the main thread and delivers a small map to the main thread. "code" is
     * "1" with title, url and img on success, and "0" on an IOException. The send dialog receives
     * the page title as its title and the first image as its image.
     */
    private void loadUrl(String url, String username) {
        urlDisposable = Observable.create((ObservableOnSubscribe<Map<String, String>>) emitter -> {
            try {
                // Jsoup download and parse with a 5000 ms timeout; a timeout, a malformed URL or a
                // network error all land in the IOException branch.
                Document doc = Jsoup.parse(new URL(url), 5000);
                Element head = doc.head();
                // Text of every title tag in head joined together, or an empty string if none
                // exists.
                String title = head.getElementsByTag("title").text();
                Elements imgs = doc.getElementsByTag("img");
                String imgsrc = "";
                if (imgs.size() > 0) {
                    Element img = imgs.get(0);
                    // abs:src resolves the first image's src against the page URL, so a relative
                    // path such as /a.png becomes a full URL.
                    imgsrc = img.attr("abs:src");
                }
                Map<String, String> map = new HashMap<>();
                map.put("code", "1");
                map.put("title", title);
                map.put("url", url);
                map.put("img", imgsrc);
                emitter.onNext(map);
            } catch (IOException e) {
                // The failure map carries only "code", so the subscriber must check code before
                // reading the other keys.
                Map<String, String> map = new HashMap<>();
                map.put("code", "0");
                emitter.onNext(map);
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
            // Runs on the main thread because of observeOn, so it can open the dialog directly.
            if (map.get("code").equals("1")) {
                showShareSingleDialog(map.get("title").toString(), map.get("url").toString(), map.get("img").toString(), null, username);
            } else {
                ToastUtils.showShort("解析网址失败,请检查是否包含http://");
            }
        });
    }

    /**
     * Opens the confirm-and-send dialog. On send, the share is rebuilt from shareType and the
     * current staffBeanList, and title and file are captured from this call. Single recipients are
     * sent in place; several recipients trigger group creation and member adding before anything
     * is sent.
     */
    private void showShareSingleDialog(String title, String url, String imageUrl, File file, String shareUserName) {
        ShareContent shareContent = new ShareContent(title, url, imageUrl, file);
        // The dialog's cancel handler dismisses the loading indicator; send only dismisses the
        // dialog, and loading ends in startConverSation or an error branch.
        CommomShareToDialog commomDialog = new CommomShareToDialog.Builder(this)
                .setTitle("发送给：")
                .setShareContent(shareContent)
                .setShareUserName(shareUserName)
                .setOnSendClickListener(new CommomShareToDialog.Builder.OnSendClickListener() {
                    @Override
                    public void onSendClick(CommomShareToDialog dialog, String editContent) {
                        // Reset on every send so a note typed in an earlier attempt is not sent
                        // again.
                        editContentMessage = null;
                        switch (shareType) {
                            case "text/plain":
                                // Single recipient: a missing IM account stops the share.
                                // Returning here skips dialog.dismiss below, so the dialog stays
                                // open.
                                if (staffBeanList.size() == 1) {
                                    StaffBean staffBean = staffBeanList.get(0);
                                    if (TextUtils.isEmpty(staffBean.getThirdA())) {
                                        ToastUtils.showShort("没有IM账号，无法分享");
                                        return;
                                    }
                                    Conversation conversation = Conversation.createSingleConversation(
                                            staffBean.getThirdA(),
                                            "YOUR_JMESSAGE_APP_KEY");
                                    // When the isForward flag is set, the forward dialog sends
                                    // JMessageManager.forwardMsg instead of the shared text.
                                    if (getIntent().getBooleanExtra("isForward", false)) {
                                        // If there is nothing queued to forward, a meeting
                                        // invitation custom message for JMessageManager.roomId is
                                        // built and queued, so the forward dialog still has
                                        // something to send.
                                        if (JMessageManager.forwardMsg.isEmpty()) {
                                            //会议消息发送
                                            Map<String, String> map = new HashMap<>();
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("room", JMessageManager.roomId);
                                                jsonObject.put("wsPort", "8188");
                                                jsonObject.put("server", "2");
                                                jsonObject.put("type", "video");
                                                map.put("msg_type", "meeting");
                                                map.put("summary", "音视频会议消息");
                                                map.put("fromTag", "Android端");
                                                map.put("meeting", jsonObject.toString());
                                                CustomContent customContent = new CustomContent();
                                                customContent.setAllValues(map);
                                                Message createSendMessage = conversation.createSendMessage(customContent);
                                                JMessageManager.forwardMsg.add(createSendMessage);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        DialogCreator.createForwardMsg(
                                                CreateNewChatActivity.this,
                                                ScreenUtils.getScreenWidth(),
                                                true,
                                                conversation,
                                                null,
                                                null,
                                                null);
                                    } else {
                                        // Text containing a link becomes an appShare custom
                                        // message whose JSON holds the parsed page title and the
                                        // link; other text is sent as a plain TextContent.
                                        if (shareMessage.contains("http")) {
                                            CustomContent customContent = new CustomContent();
                                            Map<String, String> map = new HashMap<>();
                                            int beginIndex = shareMessage.lastIndexOf("http");
                                            int endIndex = shareMessage.length();
                                            JSONObject content = new JSONObject();
                                            try {
                                                content.put("title", title);
                                                content.put("shareUrl", shareMessage.substring(beginIndex, endIndex).split("\\s+")[0]);
                                                map.put("msg_type", "appShare");
                                                map.put("summary", "分享消息");
                                                map.put("fromTag", "Android端");
                                                map.put("content", content.toString());
                                                customContent.setAllValues(map);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            message = conversation.createSendMessage(customContent);
                                        } else {
                                            TextContent textContent = new TextContent(shareMessage);
                                            message = conversation.createSendMessage(textContent);
                                        }
                                        // A non-empty note becomes a second text message that is
                                        // sent only after the main message succeeds.
                                        if (!TextUtils.isEmpty(editContent)) {
                                            TextContent textContent = new TextContent(editContent);
                                            editContentMessage = conversation.createSendMessage(textContent);
                                        }
                                        startConverSation(message, editContentMessage);
                                    }
                                } else if (staffBeanList.size() > 1) {
                                    // Several recipients: every one must have an IM account before
                                    // any group is created, and the first missing one aborts with
                                    // that person's name in the toast.
                                    StringBuilder stringBuilder = new StringBuilder();
                                    int size = staffBeanList.size();
                                    for (int i = 0; i < size; i++) {
                                        if (TextUtils.isEmpty(staffBeanList.get(i).getThirdA())) {
                                            ToastUtils.showShort(staffBeanList.get(i).getName() + "没有IM账号不能分享");
                                            return;
                                        }
                                    }
                                    // Group name without the current user: A,B gives "A,B";
                                    // A,B,C,D gives "A,B,C,等".
                                    for (int i = 0; i < size; i++) {
                                        if (i >= 3) {
                                            stringBuilder.append("等");
                                            break;
                                        }
                                        if (i == size - 1) {
                                            stringBuilder.append(staffBeanList.get(i).getName());
                                        } else {
                                            stringBuilder.append(staffBeanList.get(i).getName());
                                            stringBuilder.append(",");
                                        }
                                    }
                                    // The steps are sequential and asynchronous: create the group,
                                    // then add members, then build and send. Each step runs only
                                    // when the previous result code is 0.
                                    JMessageClient.createGroup(stringBuilder.toString(), "分享", new CreateGroupCallback() {
                                        @Override
                                        public void gotResult(int i, String s, long groupId) {
                                            if (i == 0) {
                                                List<String> usernameOfPeople = new ArrayList();
                                                for (StaffBean staffBean : staffBeanList) {
                                                    usernameOfPeople.add(staffBean.getThirdA());
                                                }
                                                JMessageClient.addGroupMembers(groupId, usernameOfPeople, new BasicCallback() {
                                                    @Override
                                                    public void gotResult(int i, String s) {
                                                        if (i == 0) {
                                                            // Messages are built only after members are added,
                                                            // so every member receives them.
                                                            Conversation conversation = Conversation.createGroupConversation(groupId);
                                                            if (getIntent().getBooleanExtra("isForward", false)) {
                                                                //转发消息
                                                                if (JMessageManager.forwardMsg.isEmpty()) {
                                                                        Map<String, String> map = new HashMap<>();
                                                                        JSONObject jsonObject = new JSONObject();
                                                                        try {
                                                                            jsonObject.put("room", JMessageManager.roomId);
                                                                            jsonObject.put("wsPort", "8188");
                                                                            jsonObject.put("server", "2");
                                                                            jsonObject.put("type", "video");
                                                                            map.put("msg_type", "meeting");
                                                                            map.put("summary", "音视频会议消息");
                                                                            map.put("fromTag", "Android端");
                                                                            map.put("meeting", jsonObject.toString());
                                                                            CustomContent customContent = new CustomContent();
                                                                            customContent.setAllValues(map);
                                                                            Message createSendMessage = conversation.createSendMessage(customContent);
                                                                            JMessageManager.forwardMsg.add(createSendMessage);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                }
                                                                DialogCreator.createForwardMsg(
                                                                        CreateNewChatActivity.this,
                                                                        ScreenUtils.getScreenWidth(),
                                                                        true,
                                                                        conversation,
                                                                        null,
                                                                        null,
                                                                        null);
                                                            } else {
                                                                // Same link-or-text message construction as the
                                                                // single-recipient branch, built here against the
                                                                // group conversation.
                                                                if (shareMessage.contains("http")) {
                                                                    CustomContent customContent = new CustomContent();
                                                                    Map<String, String> map = new HashMap<>();
                                                                    int beginIndex = shareMessage.lastIndexOf("http");
                                                                    int endIndex = shareMessage.length();
                                                                    JSONObject content = new JSONObject();
                                                                    try {
                                                                        content.put("title", title);
                                                                        content.put("shareUrl", shareMessage.substring(beginIndex, endIndex).split("\\s+")[0]);
                                                                        map.put("msg_type", "appShare");
                                                                        map.put("summary", "分享消息");
                                                                        map.put("fromTag", "Android端");
                                                                        map.put("content", content.toString());
                                                                        customContent.setAllValues(map);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    message = conversation.createSendMessage(customContent);
                                                                } else {
                                                                    TextContent textContent = new TextContent(shareMessage);
                                                                    message = conversation.createSendMessage(textContent);
                                                                }
                                                                if (!TextUtils.isEmpty(editContent)) {
                                                                    TextContent textContent = new TextContent(editContent);
                                                                    editContentMessage = conversation.createSendMessage(textContent);
                                                                }
                                                                startConverSation(message, editContentMessage);
                                                            }
                                                        } else {
                                                            if (i == 810007) {
                                                                ToastUtils.showShort("不能添加自己");
                                                            } else {
                                                                ToastUtils.showShort("添加失败");
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                ToastUtils.showShort("创建群组失败");
                                            }
                                        }
                                    });
                                }
                                // Text sharing ends here; the dialog is dismissed right away while
                                // group creation may still be in progress.
                                break;
                            case "image/*":
                            case "image/jpeg":
                            case "image/png":
                                // ImageContent construction can throw FileNotFoundException; this
                                // outer try catches it on the single-recipient path, and the group
                                // path has its own try inside the callback.
                                try {
                                    if (staffBeanList.size() == 1) {
                                        StaffBean staffBean = staffBeanList.get(0);
                                        // Same account check as the text branch; returning skips
                                        // dialog.dismiss.
                                        if (TextUtils.isEmpty(staffBean.getThirdA())) {
                                            ToastUtils.showShort("没有IM账号，无法分享");
                                            return;
                                        }
                                        Conversation conversation = Conversation.createSingleConversation(
                                                staffBean.getThirdA(),
                                                "YOUR_JMESSAGE_APP_KEY");
                                        if (getIntent().getBooleanExtra("isForward", false)) {
                                            if (JMessageManager.forwardMsg.isEmpty()) {
                                                //会议消息发送
                                                Map<String, String> map = new HashMap<>();
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("room", JMessageManager.roomId);
                                                    jsonObject.put("wsPort", "8188");
                                                    jsonObject.put("server", "2");
                                                    jsonObject.put("type", "video");
                                                    map.put("msg_type", "meeting");
                                                    map.put("summary", "音视频会议消息");
                                                    map.put("fromTag", "Android端");
                                                    map.put("meeting", jsonObject.toString());
                                                    CustomContent customContent = new CustomContent();
                                                    customContent.setAllValues(map);
                                                    Message createSendMessage = conversation.createSendMessage(customContent);
                                                    JMessageManager.forwardMsg.add(createSendMessage);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            DialogCreator.createForwardMsg(
                                                    CreateNewChatActivity.this,
                                                    ScreenUtils.getScreenWidth(),
                                                    true,
                                                    conversation,
                                                    null,
                                                    null,
                                                    null);
                                        } else {
                                            // The image is the compressed file handed to the
                                            // dialog by the Luban callback in doShare.
                                            ImageContent imageContent = new ImageContent(file);
                                            //分享的消息
                                            message = conversation.createSendMessage(imageContent);
                                            // The optional note is built after the image and is
                                            // sent only after the image succeeds.
                                            if (!TextUtils.isEmpty(editContent)) {
                                                TextContent textContent = new TextContent(editContent);
                                                editContentMessage = conversation.createSendMessage(textContent);
                                            }
                                            //开始会话
                                            startConverSation(message, editContentMessage);
                                        }
                                    } else if (staffBeanList.size() > 1) {
                                        // Image to several recipients: the same account check,
                                        // group name rule and create-then-add sequence as the text
                                        // case.
                                        StringBuilder stringBuilder = new StringBuilder();
                                        int size = staffBeanList.size();
                                        for (int i = 0; i < size; i++) {
                                            if (TextUtils.isEmpty(staffBeanList.get(i).getThirdA())) {
                                                ToastUtils.showShort(staffBeanList.get(i).getName() + "没有IM账号不能分享");
                                                return;
                                            }
                                        }
                                        for (int i = 0; i < size; i++) {
                                            if (i >= 3) {
                                                stringBuilder.append("等");
                                                break;
                                            }
                                            if (i == size - 1) {
                                                stringBuilder.append(staffBeanList.get(i).getName());
                                            } else {
                                                stringBuilder.append(staffBeanList.get(i).getName());
                                                stringBuilder.append(",");
                                            }
                                        }
                                        JMessageClient.createGroup(stringBuilder.toString(), "分享", new CreateGroupCallback() {
                                            @Override
                                            public void gotResult(int i, String s, long groupId) {
                                                if (i == 0) {
                                                    List<String> usernameOfPeople = new ArrayList();
                                                    for (StaffBean staffBean : staffBeanList) {
                                                        usernameOfPeople.add(staffBean.getThirdA());
                                                    }
                                                    JMessageClient.addGroupMembers(groupId, usernameOfPeople, new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int i, String s) {
                                                            if (i == 0) {
                                                                Conversation conversation = Conversation.createGroupConversation(groupId);
                                                                if (getIntent().getBooleanExtra("isForward", false)) {
                                                                    //转发消息
                                                                    if (JMessageManager.forwardMsg.isEmpty()) {
                                                                        Map<String, String> map = new HashMap<>();
                                                                        JSONObject jsonObject = new JSONObject();
                                                                        try {
                                                                            jsonObject.put("room", JMessageManager.roomId);
                                                                            jsonObject.put("wsPort", "8188");
                                                                            jsonObject.put("server", "2");
                                                                            jsonObject.put("type", "video");
                                                                            map.put("msg_type", "meeting");
                                                                            map.put("summary", "音视频会议消息");
                                                                            map.put("fromTag", "Android端");
                                                                            map.put("meeting", jsonObject.toString());
                                                                            CustomContent customContent = new CustomContent();
                                                                            customContent.setAllValues(map);
                                                                            Message createSendMessage = conversation.createSendMessage(customContent);
                                                                            JMessageManager.forwardMsg.add(createSendMessage);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    DialogCreator.createForwardMsg(
                                                                            CreateNewChatActivity.this,
                                                                            ScreenUtils.getScreenWidth(),
                                                                            true,
                                                                            conversation,
                                                                            null,
                                                                            null,
                                                                            null);
                                                                } else {
                                                                    // Needs its own try because this code runs later in
                                                                    // the callback, outside the outer try.
                                                                    try {
                                                                        ImageContent imageContent = new ImageContent(file);
                                                                        message = conversation.createSendMessage(imageContent);
                                                                        if (!TextUtils.isEmpty(editContent)) {
                                                                            TextContent textContent = new TextContent(editContent);
                                                                            editContentMessage = conversation.createSendMessage(textContent);
                                                                        }
                                                                        startConverSation(message, editContentMessage);
                                                                    } catch (FileNotFoundException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            } else {
                                                                // Failure paths in the image branch dismiss the
                                                                // loading indicator themselves, because no send
                                                                // follows that would end it.
                                                                dismissLoading();
                                                                if (i == 810007) {
                                                                    ToastUtils.showShort("不能添加自己");
                                                                } else {
                                                                    ToastUtils.showShort("添加失败");
                                                                }
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissLoading();
                                                    ToastUtils.showShort("创建群组失败");
                                                }
                                            }
                                        });
                                    }
                                } catch (FileNotFoundException e) {
                                    // The file could not be opened as an image; loading is
                                    // dismissed and the failure is only logged.
                                    dismissLoading();
                                    Log.d("Jmessage", e.toString());
                                }
                                break;
                        }
                        // Reached after any branch without an early return, even while group
                        // creation is still pending; the later callbacks do not use the dialog.
                        dialog.dismiss();
                    }
                })
                .setOnContentClickListener(dialog -> {

                })
                .setOnCancleClickListener(dialog -> {
                    // Cancelling also ends the loading started in doShare for images.
                    dismissLoading();
                    dialog.dismiss();
                })
                .create();
        Window window = commomDialog.getWindow();
        window.setGravity(Gravity.CENTER);//可以设置显示的位置
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 75% of the screen width, so a 1080 px wide display gives 810 px; the
        // height wraps its content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);//宽高可设置具体大小
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Touching outside does not close the dialog, so it ends only through send or cancel.
        commomDialog.setCanceledOnTouchOutside(false);
        if (commomDialog != null && !commomDialog.isShowing()) {
            commomDialog.show();
        }
    }


    /**
     * Supplies the presenter that this class's getP() calls use.
     */
    @Override
    public CreateNewChatPresenter newP() {
        return new CreateNewChatPresenter();
    }


    /**
     * Sends message, then editContentMessage if there is one, chaining the second send inside the
     * first one's completion callback so the order is kept. Only when both succeed does it toast
     * success and jump to the conversation list; any failure toasts the error text.
     */
    private void startConverSation(Message message, Message editContentMessage) {
        // A null main message, for example when no share branch built one, just ends the loading
        // indicator.
        if (message == null) {
            dismissLoading();
            return;
        }
        // The callback is attached before sendMessage, so the completion result is received.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // With no note, success of the main message completes the share.
                    if (editContentMessage == null) {
                        dismissLoading();
                        ToastUtils.showShort("分享成功");
                        toConversationList();
                    } else {
                        // The note is sent only after the main message succeeds, so a failed main
                        // message never sends a note alone.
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
                    // The IM error text s is appended to the failure toast.
                    dismissLoading();
                    ToastUtils.showShort("分享失败" + s);
                }
            }
        });
        JMessageClient.sendMessage(message);
    }


    /**
     * Ends a content share. It posts a refresh event, brings MainActivity forward with
     * "from"="share", leaves the current IM conversation and closes this screen, which also clears
     * the selection flags in finish.
     */
    private void toConversationList() {
        DevRing.busManager().postEvent(new JMessageEvent<>(JMessageEvent.ACTION_REFRESH));
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP brings up MainActivity and removes activities stacked above an
        // existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "share");
        startActivity(intent);
        // exitConversation runs before finish, so the IM client no longer treats a conversation as
        // the one in view.
        JMessageClient.exitConversation();
        finish();
    }


    /**
     * Ends a business-card share the same way as toConversationList, but returns to
     * UserInfoActivity, clears only the top, and passes no extra.
     */
    private void toUserInfo() {
        DevRing.busManager().postEvent(new JMessageEvent<>(JMessageEvent.ACTION_REFRESH));
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        JMessageClient.exitConversation();
        finish();
    }


    /**
     * Opens a confirm dialog for sending userInfo's card into the given conversation. On confirm
     * it sends a businessCard custom message, then the optional typed note, and returns to the
     * user-info screen on success; cancel just closes the dialog.
     */
    private void shareBusinessCard(Conversation conversation) {
        SendBusinessCardEditDialog.Builder builder = new SendBusinessCardEditDialog.Builder(this);
        // userInfo must be non-null here; doShare calls this only on its userInfo-present branch.
        builder.setName(userInfo.getName());
        builder.setLeftButton("取消", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String editText) {
                dialog.cancel();
            }
        });
        builder.setRightButton("确定", new SendBusinessCardEditDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SendBusinessCardEditDialog dialog, String editText) {
                dialog.cancel();
                // Card fields go into a JSON string under "businessData", with msg_type
                // "businessCard", so the receiving client can rebuild the card from custom
                // content.
                CustomContent customContent = new CustomContent();
                Map<String, String> map = new HashMap<>();
                JSONObject content = new JSONObject();
                Message businessCardMsg = null;
                try {
                    content.put("userName", userInfo.getThirdA());
                    content.put("nickName", userInfo.getName());
                    content.put("appKey", "YOUR_JMESSAGE_APP_KEY");
                    content.put("mobile", userInfo.getMobile());
                    content.put("email", userInfo.getEmail());
                    content.put("employeeNo", userInfo.getEmployeeNo());
                    content.put("thirdA", userInfo.getThirdA());
                    content.put("deptName", userInfo.getDeptName());
                    map.put("msg_type", "businessCard");
                    map.put("summary", "名片消息");
                    map.put("fromTag", "Android端");
                    map.put("businessData", content.toString());
                    customContent.setAllValues(map);
                    // businessCardMsg stays null only if the JSON building throws, and then
                    // nothing is sent.
                    businessCardMsg = conversation.createSendMessage(customContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reset before reading the note so a note from an earlier send is not reused.
                editContentMessage = null;
                if (!TextUtils.isEmpty(editText)) {
                    TextContent textContent = new TextContent(editText);
                    editContentMessage = conversation.createSendMessage(textContent);
                }
                // Returns silently when the card could not be built; the dialog has already been
                // cancelled.
                if (businessCardMsg == null) {
                    return;
                }
                // Same ordering as startConverSation: the note goes out only after the card
                // succeeds. This path never shows or dismisses the loading indicator.
                businessCardMsg.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        if (i == 0) {
                            if (editContentMessage != null) {
                                //有编辑内容发送编辑内容
                                editContentMessage.setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            // Navigation runs before the toast; the toast is still
                                            // shown because it is not tied to this activity's
                                            // window.
                                            toUserInfo();
                                            ToastUtils.showShort("分享成功");
                                        } else {
                                            ToastUtils.showShort("分享失败" + s);
                                        }
                                    }
                                });
                                // Sends the note into the same conversation after the card has
                                // been delivered.
                                JMessageClient.sendMessage(editContentMessage);
                            } else {
                                ToastUtils.showShort("分享成功");
                                toUserInfo();
                            }
                        } else {
                            // A failed card send shows the IM error text and stays on this screen,
                            // so the user can try again.
                            ToastUtils.showShort("分享失败" + s);
                        }
                    }
                });
                JMessageClient.sendMessage(businessCardMsg);
            }
        });
        SendBusinessCardEditDialog dialog = builder.create();
        // The card dialog closes only through its buttons, not by touching outside.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
