/*
 * Runs the mail screen: a drawer listing mail accounts and the current account's folders, and a
 * container of child fragments with one folder list per server folder and the login page always
 * kept last. initData stages inbox, sent and login children, shows the login page, then fetches
 * the account list from the server. A non-empty list selects the first account and asks the
 * presenter to log in. loginSuccess then rebuilds the folder children and menu from that account's
 * server folders, while loginFail and reBindAccount fall back to the login page. Typed search text
 * is stored in query, and the folder list on screen is told to refilter.
 */
package com.syvanix.oa.features.mailnew;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.adapter.MailMenuNewAdapter;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailAccountServerBean;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailFolderEntity;
import com.syvanix.oa.features.mail.entity.MailFolderServerBean;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.presenter.MailNewPresenter;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.features.main.adapter.MailAccountAdapter;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMailNew extends FragmentMail {
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.rightBtn)
    ImageView rightBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.unReadCount)
    TextView unReadCount;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.mailList)
    FixedRecyclerView mailList;
    @BindView(R.id.mailMenu)
    FixedRecyclerView mailMenu;
    @BindView(R.id.addNewMail)
    LinearLayout addNewMail;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    /**
     * Replaced as a whole by loadAllData, which assigns it on the UI thread.
     */
    public List<StaffBean> mAllStaffList = new ArrayList<>();
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.mailAddress)
    TextView mailAddress;
    /**
     * Recipient address handed in through setReceiveEmailAccount; after the next loginSuccess it
     * opens the compose screen once and is then cleared.
     */
    private String receiveAccount;
    public MailAccountAdapter mMailAccountAdapter;
    /**
     * Rebuilt from the server response in initAccountNew and passed to the account adapter, so a
     * click position indexes straight into this list.
     */
    public List<MailAccount> mMailAccountList = new ArrayList<>();
    private MailMenuNewAdapter mMailMenuAdapter;
    /**
     * Set to the first server account in initAccountNew, changed by an account click, and re-read
     * from MailUtils in loginSuccess.
     */
    public MailAccount mCurrentAccount;
    private Fragment mCurrFrag = null;
    /**
     * The last entry is always the login fragment; after loginSuccess the earlier entries follow
     * currentFolders and the folder menu in the same order, so index i means the same folder in
     * all three.
     */
    private List<Fragment> mFragList = new ArrayList<>();
    public boolean isInitEmail;
    /**
     * Last text reported by the search view; null until the user types.
     */
    private String query;
    private FragmentMailLoginNew fragmentMailLoginNew;
    /**
     * True once at least one account exists, so the login page offers a cancel button back to the
     * folders; toLogin sets it to false.
     */
    private boolean isShowCancelBtn;
    /**
     * Folders of the current account taken from the server bean; stays null until a loginSuccess
     * finds a matching account.
     */
    private List<MailFolderServerBean> currentFolders;
    /**
     * Set only from a non-empty server response; an empty or failed response leaves the previous
     * value in place.
     */
    public List<MailAccountServerBean> accountServerBeanList;


    @Override
    public MailNewPresenter newP() {
        return new MailNewPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // Grows the toolbar by the status bar height and pads its top by the same amount, so
        // toolbar content sits below the status bar; a 48 px toolbar with a 24 px status bar
        // becomes 72 px with 24 px top padding.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = (int) MApplication.getStatusBarHeight(mActivity) + params.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(params);
        drawerLayout.setDrawerShadow(R.color.shadow, Gravity.START);
        mMailAccountAdapter = new MailAccountAdapter(mMailAccountList);
        mailList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailAccountAdapter.bindToRecyclerView(mailList);
        mMailMenuAdapter = MailMenuNewAdapter.getAdapter();
        mailMenu.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailMenuAdapter.bindToRecyclerView(mailMenu);
        // search_src_text and search_plate are the support SearchView's inner text field and its
        // background; clearing the plate background removes its underline.
        SearchView.SearchAutoComplete mSearchTextView =
                (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("搜索");
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        mSearchTextView.setHintTextColor(Color.parseColor("#999999"));
        mSearchTextView.setTextColor(getResources().getColor(android.R.color.black));
        mSearchTextView.setTextSize(14);
        // Filtering already happens on every text change, so the keyboard action only warns when
        // the stored query is empty and hides the keyboard; returning true consumes the action.
        mSearchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (query == null || query.isEmpty()) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        // Placeholder children so that index 0 and the login index (size - 1) exist before any
        // server data arrives; loginSuccess later replaces the folder entries.
        mFragList.add(FragmentMailReceive.newInstance("0", MailMessageEntity.MAIL_TYPE_INBOX));
        mFragList.add(FragmentMailReceive.newInstance("1", MailMessageEntity.MAIL_TYPE_SEND));
        fragmentMailLoginNew = FragmentMailLoginNew.newInstance("2");
        mFragList.add(fragmentMailLoginNew);
        getP().getAllDataFromDB();
        FragmentUtils.add(getChildFragmentManager(), mFragList,
                R.id.container, -1);
        // Shows the login page with the drawer locked while the account request below is pending.
        toLogin();
        initAccountNew();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailFolderUnreadChangeEvent(MailFolderUnreadChangeEvent event) {
        // Returns early when initView has not yet created the menu adapter.
        if (mMailMenuAdapter == null) {
            return;
        }
        // Only events for the current account are applied. The first menu item whose name equals
        // the event's folder takes the new unread count, and only that row is redrawn.
        if (mCurrentAccount != null && StringUtils.equals(mCurrentAccount.getAccount(), event.getMail())) {
            List<MailFolderEntity> list = mMailMenuAdapter.getData();
            for (MailFolderEntity e : list) {
                if (StringUtils.equals(e.getName(), event.getFolder())) {
                    e.setUnread(event.getUnread());
                    mMailMenuAdapter.notifyItemChanged(list.indexOf(e));
                    break;
                }
            }

        }
    }

    private void initAccountNew() {
        // Fetches every bound mail account with its folders. Code 200 with data selects the first
        // account and starts a login. An empty list or any other code shows the login page. Errors
        // and no-network only close the loading indicator.
        sendRequest(DevRing.httpManager().getService(ApiService.class).listMailFolder(), new AuthObserver<BaseResponse2<List<MailAccountServerBean>>>() {
            @Override
            public void onResult(BaseResponse2<List<MailAccountServerBean>> result) {
                super.onResult(result);
                if (result != null && result.getCode() == 200) {
                    List<MailAccountServerBean> serverBeanList = result.getData();
                    // Runs before the empty check, so for an empty response
                    // MailManager.logoutUseless receives an empty account list.
                    reviseAccountList(serverBeanList);
                    if (serverBeanList == null || serverBeanList.isEmpty()) {
                        mMailAccountList.clear();
                        toLogin();
                        dismissLoading();
                        return;
                    }
                    accountServerBeanList = serverBeanList;
                    mMailAccountList.clear();
                    for (MailAccountServerBean serverBean : serverBeanList) {
                        MailAccount account = new MailAccount();
                        account.setAccount(serverBean.getMailAccount());
                        account.setUserName(serverBean.getMailAccount());
                        account.setPassword(serverBean.getPassword());
                        // Each account is tagged with the employee number of the user currently
                        // signed in to the app.
                        account.setUserId(DataManager.getUserInfo().getEmployeeNo());
                        mMailAccountList.add(account);
                    }
                    mMailAccountAdapter.setNewData(mMailAccountList);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    isShowCancelBtn = true;
                    // For a response listing accounts a and b, a becomes the current account and
                    // is logged in; b can be chosen later from the drawer.
                    mCurrentAccount = mMailAccountList.get(0);
                    MailUtils.setCurrentLoginAccount(mCurrentAccount);
                    getP().login(true);
                } else {
                    // Covers a null result or any code other than 200; the server's message is
                    // shown only when a result exists.
                    toLogin();
                    dismissLoading();
                    if (result != null) {
                        ToastUtils.showShort(result.getMessage());
                    }
                }

            }

            @Override
            public void onError(HttpThrowable e) {
                // On a network failure only the loading indicator is closed; the screen is left as
                // it was.
                super.onError(e);
                dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                dismissLoading();
            }
        });
    }

    /**
     * Edits the server beans in place. Folders with an empty folder code are dropped, and null
     * folder entries are kept. A non-null folder list left empty gets one placeholder folder with
     * code "None". For example, [INBOX, "", null] becomes [INBOX, null], and [""] becomes [None].
     * The placeholder means loginSuccess always builds at least one folder child, so index 0 is a
     * folder rather than the login page.
     */
    public void reviseAccountList(List<MailAccountServerBean> serverBeanList) {
        if (serverBeanList == null) {
            return;
        }
        for (MailAccountServerBean accountServerBean : serverBeanList) {
            if (accountServerBean != null) {
                List<MailFolderServerBean> folders = accountServerBean.getFolders();
                if (folders != null) {
                    // An explicit iterator is needed because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<MailFolderServerBean> iterator = folders.iterator();
                    while (iterator.hasNext()) {
                        MailFolderServerBean folderServerBean = iterator.next();
                        if (folderServerBean != null) {
                            if (StringUtils.isEmpty(folderServerBean.getFolderCode())) {
                                iterator.remove();
                            }
                        }
                    }
                    if (folders.isEmpty()) {
                        MailFolderServerBean serverBean = new MailFolderServerBean();
                        serverBean.setFolderCode("None");
                        serverBean.setFolderName("空文件夹");
                        folders.add(serverBean);
                    }
                }

            }
        }

        // Collects every address the server still lists and hands it to MailManager.logoutUseless.
        List<String> netAccountList = new ArrayList<>();
        for (MailAccountServerBean accountServerBean : serverBeanList) {
            netAccountList.add(accountServerBean.getMailAccount());
        }
        MailManager.logoutUseless(netAccountList);

    }

    /**
     * Shows the login page with the drawer locked closed. Because isShowCancelBtn is cleared
     * first, the cancel button stays hidden. Used when no account is usable.
     */
    private void toLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        isShowCancelBtn = false;
        switchFragment(mFragList.size() - 1);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Does the same as the toolbar cancel button: unlocks the drawer and returns to the first
     * folder.
     */
    public void cancelLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        switchFragment(0);
    }

    @Override
    protected void initEvent() {
        // Leaves the login page for the first child, which is the first folder once loginSuccess
        // has run.
        cancelBtn.setOnClickListener(view -> {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            switchFragment(0);
        });
        leftBtn.setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        rightBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MailWriteActivity.class);
            startActivity(intent);
        });
        // Opens the login page to bind another account; switchFragment locks the drawer because
        // that index is the login page.
        addNewMail.setOnClickListener(view -> {
            switchFragment(mFragList.size() - 1);
            drawerLayout.closeDrawers();
        });
        // The adapter highlight moves before the check. Tapping the account already in use, or
        // tapping when there is no current account, only closes the drawer. Otherwise the account
        // becomes current, the menu selection resets to the first folder, and a new login starts.
        mMailAccountAdapter.setOnItemClickListener((adapter, view, position) -> {
            mMailAccountAdapter.updeteAccountState(position);
            drawerLayout.closeDrawers();
            if (mCurrentAccount == null || StringUtils.equals(
                    mCurrentAccount.getAccount(), mMailAccountList.get(position).getAccount())) {
                drawerLayout.closeDrawers();
                return;
            }
            mCurrentAccount = mMailAccountList.get(position);
            MailUtils.setCurrentLoginAccount(mCurrentAccount);
            mMailMenuAdapter.updeteMenuState(0);
            getP().login(true);
        });
        // The logout child view asks for confirmation showing the account address; confirming
        // hands the account to the presenter's delAccount.
        mMailAccountAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.logout:
                    MailAccount account = (MailAccount) adapter.getData().get(position);
                    MaterialDialog dialog = new MaterialDialog(mActivity);
                    dialog.setTitle("提示")
                            .setMessage("您是否确定删除邮箱?\n" +
                                    account.getAccount())
                            .setNegativeButton("取消", view1 -> dialog.dismiss())
                            .setPositiveButton("确定", view1 -> {
                                dialog.dismiss();
                                if (getP() instanceof MailNewPresenter) {
                                    ((MailNewPresenter) getP()).delAccount(account);
                                }

                            }).show();
                    break;
                default:
                    break;
            }

        });
        // The menu position is used directly as the fragment index, which relies on menu items and
        // mFragList sharing the order built in loginSuccess.
        mMailMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            mMailMenuAdapter.updeteMenuState(position);
            switchFragment(position);
            drawerLayout.closeDrawers();
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open, the secondary title replaces the folder title, and the
                // cancel button is hidden.
                title2.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the toolbar for whichever child is shown, following the same two
                // layouts as switchFragment: login page or folder list.
                if (mCurrFrag ==  mFragList.get(mFragList.size() - 1)) {
                    title2.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                } else {
                    title2.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    leftBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (s == null || s.isEmpty()) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Fires on each keystroke. The query is stored first, so the folder list can read
                // it when told to refilter; other children ignore the change.
                query = s;
                if (mCurrFrag instanceof FragmentMailReceive) {
                    ((FragmentMailReceive) mCurrFrag).updateFilter();
                }
                return true;
            }
        });
    }

    /**
     * A null or empty query matches everything. A null key array matches nothing. Otherwise the
     * query must be a case-sensitive substring of some non-empty key. For query "ab", keys
     * ("xaby", null) match, but ("AB") does not.
     */
    public static boolean containsQuery(String query, String... keys) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        if (keys == null) {
            return false;
        }
        for (String key : keys) {
            if (!StringUtils.isEmpty(key) && key.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on contact names only, with the same rules as containsQuery. A null or empty query
     * returns true even when contacts is null.
     */
    public static boolean containsContactsQuery(String query, List<MailContactEntity> contacts) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        for (MailContactEntity contact : contacts) {
            String name = contact.getName();
            if (!StringUtils.isEmpty(name) && name.contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;

    }

    /**
     * index must be within mFragList. Any index but the last shows its folder title only once
     * currentFolders is set, and then also needs mCurrentAccount to be set.
     */
    private void switchFragment(int index) {
        // Looking up the target first means a bad index throws before any visible state changes.
        Fragment target = mFragList.get(index);
        // The list being left drops its filter, so it is unfiltered when shown again.
        if (mCurrFrag instanceof FragmentMailReceive) {
            ((FragmentMailReceive) mCurrFrag).clearQuery();
        }
        // Shows the target and hides every other child in mFragList.
        FragmentUtils.showHide(mFragList.get(index), mFragList);
        mCurrFrag = target;
        // the last fragment in the list is always the login page
        if (mCurrFrag !=  mFragList.get(mFragList.size() - 1)) {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }
        // For a folder index, the title and unread count come from currentFolders at the same
        // index. For example, with folders [INBOX, Sent], index 1 shows Sent's folder name, the
        // account address and Sent's mail count.
        if (index == mFragList.size() - 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if (currentFolders != null) {
            MailFolderServerBean folderServerBean = currentFolders.get(index);
            title.setText(folderServerBean.getFolderName());
            mailAddress.setText(mCurrentAccount.getAccount());
            upDateEmailCount(folderServerBean.getMailCount());
        }
    }

    /**
     * If the deleted account was the current one, its login is ended and
     * MailEvent(TYPE_LOGOUT_CURRENT) is posted. The account list is then reloaded from the server,
     * which picks its first account or shows the login page.
     */
    public void delAccountSuccess(MailAccount mailAccount) {
        // The local record is removed before the comparison; MailManager.logout below runs for any
        // deleted account, current or not.
        MailUtils.delAccount(mailAccount.getAccount());
        if (mailAccount.getAccount().equals(mCurrentAccount.getAccount())) {
            MailUtils.logout();
            DevRing.busManager().postEvent(new MailEvent(MailEvent.TYPE_LOGOUT_CURRENT));
        }
        MailManager.logout(mailAccount.getAccount());
        initAccountNew();

    }

    @Override
    public void reBindAccount() {
        // Does nothing without a current account. Otherwise it shows a wrong-bind-password
        // message, ends that account's session and shows the login page.
        if (mCurrentAccount != null) {
            ToastUtils.showShort("uworker邮箱" + mCurrentAccount.getAccount() + "绑定密码错误，请重新绑定。");
            MailManager.logout(mCurrentAccount.getAccount());
            toLogin();
        }
    }

    @Override
    public void loginSuccess(boolean needRefresh) {
        //登录成功
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        // Re-read from MailUtils, where initAccountNew and the account click store the account
        // before each login.
        mCurrentAccount = MailUtils.getCurrentLoginAccount();
        // Highlights the drawer row whose address equals the logged-in account.
        for (int i = 0; i < mMailAccountList.size(); i++) {
            if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                mMailAccountAdapter.updeteAccountState(i);
                break;
            }
        }
        isShowCancelBtn = true;

        // A null server list iterates as empty. In that case currentFolders, the menu and
        // mFragList stay as they were, and only switchFragment(0) and the event below run.
        for (MailAccountServerBean serverBean : accountServerBeanList == null
                ? new ArrayList<MailAccountServerBean>() : accountServerBeanList) {
            if (StringUtils.equals(serverBean.getMailAccount(), mCurrentAccount.getAccount())) {
                currentFolders = serverBean.getFolders();
                // A session of the NetMailSession type is given the same folder list, so it and
                // the menu share that list.
                MailSession mailSession = MailManager.getLoginSession(mCurrentAccount.getAccount());
                if (mailSession instanceof NetMailSession) {
                    ((NetMailSession) mailSession).setFolders(currentFolders);
                }

                List<MailFolderEntity> menuList = new ArrayList<>();
                // Removes every folder child but stops before the last entry, keeping the login
                // fragment attached; it is appended again after the new folders to keep it last.
                for (int i = 0; i < mFragList.size() - 1; i++) {
                    FragmentUtils.remove(mFragList.get(i));
                }
                mFragList.clear();
                for (MailFolderServerBean folderServerBean : currentFolders) {
                    // Folders other than INBOX, OUTBOX and Sent use the hash of their folder code
                    // as the type passed to the new list. The three known codes map to the inbox
                    // or sent constants and get fixed menu labels; other folders keep the server's
                    // name.
                    int folderType = folderServerBean.getFolderCode().hashCode();
                    switch (folderServerBean.getFolderCode()) {
                        case "INBOX":
                            folderType = MailMessageEntity.MAIL_TYPE_INBOX;
                            menuList.add(new MailFolderEntity(
                                            folderServerBean.getFolderCode(), "收件箱",
                                            folderServerBean.getUnreadMailCount()
                                    )
                            );
                            break;
                        case "OUTBOX":
                        case "Sent":
                            folderType = MailMessageEntity.MAIL_TYPE_SEND;
                            menuList.add(new MailFolderEntity(
                                            folderServerBean.getFolderCode(), "已发送",
                                            folderServerBean.getUnreadMailCount()
                                    )
                            );
                            break;
                        default:
                            menuList.add(new MailFolderEntity(
                                            folderServerBean.getFolderCode(), folderServerBean.getFolderName(),
                                            folderServerBean.getUnreadMailCount()
                                    )
                            );
                            break;
                    }
                    FragmentMailReceive receive = FragmentMailReceive
                            .newInstance(folderServerBean.getFolderCode(), folderType);
                    mFragList.add(
                            receive
                    );
                    // Each new list is added hidden; switchFragment(0) below reveals the first
                    // one.
                    FragmentUtils.add(getChildFragmentManager(),
                            receive,
                            R.id.container, true);
                }
                mFragList.add(fragmentMailLoginNew);
                mMailMenuAdapter.setNewData(menuList);
                break;
            }
        }

        // The first folder is shown, and a login-success event carrying needRefresh is posted on
        // the bus.
        switchFragment(0);
        MailEvent event = new MailEvent(MailEvent.TYPE_LOGIN_SUCCESS);
        event.needRefresh = needRefresh;
        DevRing.busManager().postEvent(event);
        // A pending recipient opens the compose screen with extra_tos set to it and extra_type 3.
        // It is cleared afterwards, so this happens only once per setReceiveEmailAccount.
        if (!TextUtils.isEmpty(receiveAccount)) {
            Intent writeIntent = new Intent(getActivity(), MailWriteActivity.class);
            writeIntent.putExtra("extra_tos", receiveAccount);
            writeIntent.putExtra("extra_type", 3);
            Objects.requireNonNull(getActivity()).startActivity(writeIntent);
            receiveAccount = null;
        }
    }


    @Override
    public void setReceiveEmailAccount(String account) {
        // Stored until the next loginSuccess, which consumes it.
        receiveAccount = account;
    }

    @Override
    public void loginFail() {
        //登录失败
        ToastUtils.showShort("账号或密码错误");
        // With no accounts the full login state is shown. Otherwise the login page opens, and the
        // cancel button follows isShowCancelBtn, so the user can return to existing folders.
        if (mMailAccountList == null || mMailAccountList.isEmpty()) {
            toLogin();
        } else {
            switchFragment(mFragList.size() - 1);
            drawerLayout.closeDrawers();
        }

    }

    @Override
    public void loadAllData(List<StaffBean> data) {
        // The list is swapped on the UI thread, so readers on the main thread see a consistent
        // reference.
        mActivity.runOnUiThread(() -> {
            mAllStaffList = data;
        });
    }

    @Override
    public void upDateEmailCount(int count) {
        // -1 leaves the label unchanged, 0 clears it, and any other value is shown as a number, so
        // 5 displays "5".
        if (count != -1) {
            if (count != 0) {
                unReadCount.setText("" + count);
            } else {
                unReadCount.setText("");
            }
        }
        // The count, including -1, is stored on the folder at the menu's current index, which is
        // the same index as the shown folder child; an index past the folder list is ignored.
        int currentIndex = mMailMenuAdapter.getmCurrentIndex();
        if (currentIndex < currentFolders.size()) {
            currentFolders.get(currentIndex).setMailCount(count);
        }
    }


}
