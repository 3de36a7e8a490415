/*
 * Hosts the mail section: a drawer listing the user's mail accounts and a section menu, plus a
 * container holding three child fragments, of which switchFragment shows one (index 0 inbox, 1
 * sent, 2 login). initAccountList and loginSuccess reload mCurrentAccount and mMailAccountList
 * through MailUtils, mCurrFrag records the shown fragment, and isShowCancelBtn decides whether the
 * login page offers a way back. initData must add the child fragments before any switchFragment
 * call, and indexes 0 and 1 need mCurrentAccount set. Search text is kept in query and pushed to
 * the visible receive fragment.
 */
package com.syvanix.oa.features.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.BaseMailFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.mail.FragmentMailLogin;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.adapter.MailAccountAdapter;
import com.syvanix.oa.features.main.adapter.MailMenuAdapter;
import com.syvanix.oa.features.main.presenter.MailPresenter;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class FragmentMail extends BaseMailFragment<MailPresenter> {
    @BindView(R.id.leftBtn)
    ImageView leftBtn;//菜单按钮
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;//取消按钮
    @BindView(R.id.title)
    TextView title;//当前栏目显示
    @BindView(R.id.unReadCount)
    TextView unReadCount;//未读邮件数
    @BindView(R.id.mailAddress)
    TextView mailAddress;//当前邮箱地址
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;//当前邮箱栏目显示
    @BindView(R.id.title2)
    TextView title2;//当前登录邮箱显示
    @BindView(R.id.rightBtn)
    ImageView rightBtn;//发送邮件按钮
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.mailList)
    FixedRecyclerView mailList; //邮件账号列表
    @BindView(R.id.addNewMail)
    LinearLayout addNewMail;//添加新邮箱按钮
    @BindView(R.id.mailMenu)
    FixedRecyclerView mailMenu;//邮件栏目
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;//抽屉布局
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * True once at least one account exists, so the cancel button on the login page can return to
     * the inbox; toLogin sets it back to false.
     */
    private boolean isShowCancelBtn;
    /**
     * Latest search box text, stored on every change and reset to empty by switchFragment; null
     * until the first change.
     */
    private String query;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    public List<StaffBean> mAllStaffList = new ArrayList<>();

    /**
     * Set through setReceiveEmailAccount and cleared once loginSuccess has opened the compose
     * screen with it, so it is used at most once.
     */
    private String receiveAccount; //接收收件人邮件地址

    /**
     * Matches when any non-empty value contains the query as a case-sensitive substring; a null or
     * empty query matches everything and a null array matches nothing. Example: query "li" against
     * ("Zhang", "Li Wei") is false because "Li" differs in case, while query "Wei" would match.
     */
    public static boolean containsQuery(final String query, final String... value) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        for (String v : value) {
            if (!StringUtils.isEmpty(v) && v.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as containsQuery applied to contact names: a null or empty query is true, a null
     * or empty list is false, and contacts with empty names are skipped.
     */
    public static boolean containsContactsQuery(final String query, final List<MailContactEntity> contacts) {
        if (query != null && !query.isEmpty()) {
            if (contacts != null && !contacts.isEmpty()) {
                Iterator<MailContactEntity> iterator = contacts.iterator();

                while (iterator.hasNext()) {
                    MailContactEntity contact = iterator.next();
                    String name = contact.getName();
                    if (!StringUtils.isEmpty(name) && name.contains(query)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private MailAccountAdapter mMailAccountAdapter;
    private MailMenuAdapter mMailMenuAdapter;

    /**
     * Account whose mail is shown; switchFragment(0) and (1) read its address, so it must be
     * non-null before they run.
     */
    public MailAccount mCurrentAccount;
    /**
     * Replaced by a new list on each reload rather than updated in place, and handed to the
     * account adapter with setNewData.
     */
    public List<MailAccount> mMailAccountList = new ArrayList<>();

    /**
     * Compared by identity with mFragList.get(2) to tell the login page from the mail lists.
     */
    private Fragment mCurrFrag = null;
    /**
     * Filled once in initData in fixed order; menu positions and switchFragment indexes map
     * straight onto it.
     */
    private List<Fragment> mFragList = new ArrayList<>();

    @Override
    public MailPresenter newP() {
        return new MailPresenter();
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
    protected void initView() {
        // Grows the toolbar by the status bar height and pads its top by the same amount so its
        // content sits below the status bar: a 48 px toolbar with a 24 px status bar becomes 72 px
        // with 24 px top padding. The cast needs the toolbar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = params.height + (int) (MApplication.getStatusBarHeight(mActivity));
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(params);
        drawerLayout.setDrawerShadow(R.color.shadow, GravityCompat.START);
        mMailAccountAdapter = new MailAccountAdapter(mMailAccountList);
        mailList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailAccountAdapter.bindToRecyclerView(mailList);
        mMailMenuAdapter = MailMenuAdapter.getAdapter();
        mailMenu.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailMenuAdapter.bindToRecyclerView(mailMenu);
        // The search view's inner text field and plate are reached by id so the hint colour, text
        // colour and size can be set and the plate's default background removed.
        @SuppressLint("WrongViewCast") SearchView.SearchAutoComplete searchText = mSearchView
                .findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("搜索");
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        searchText.setHintTextColor(Color.parseColor("#999999"));
        searchText.setTextColor(getResources().getColor(android.R.color.black));
        //调整字体大小。提示文字大小和搜索字体是一样的。故修改搜索字体
        searchText.setTextSize(14f);
    }

    @Override
    protected void initData() {
        // The order fixes the indexes used everywhere else: 0 inbox, 1 sent, 2 login.
        mFragList.add(FragmentMailReceive.newInstance("0", 0));
        mFragList.add(FragmentMailReceive.newInstance("1", 2));
        mFragList.add(FragmentMailLogin.newInstance("2"));
        getP().getAllDataFromDB();
        // Each fragment is added hidden and switchFragment later shows one; this must come before
        // initAccountList, which switches fragments straight away.
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(0), R.id.container, true);
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(1), R.id.container, true);
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(2), R.id.container, true);
        initAccountList(false);
    }

    /**
     * Reloads the accounts of the signed-in employee. With none, the login page is shown;
     * otherwise the stored current account is kept, or the first account becomes current when none
     * is stored, its row is highlighted, the inbox is shown and a login starts with needRefresh.
     */
    private void initAccountList(boolean needRefresh) {
        mMailAccountList = MailUtils.getAccount(DataManager.getUserInfo().getEmployeeNo());
        if (mMailAccountList.isEmpty()) {
            toLogin();
        } else {
            mMailAccountAdapter.setNewData(mMailAccountList);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            isShowCancelBtn = true;
            if (MailUtils.getCurrentLoginAccount() == null) {
                mCurrentAccount = mMailAccountList.get(0);
                MailUtils.setCurrentLoginAccount(mCurrentAccount);
            } else {
                mCurrentAccount = MailUtils.getCurrentLoginAccount();
                // If the stored account is not in the list, no row is highlighted, yet it stays
                // current.
                for (int i = 0; i < mMailAccountList.size(); i++) {
                    if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                        mMailAccountAdapter.updeteAccountState(i);
                        break;
                    }
                }
            }
            switchFragment(0);
            getP().login(needRefresh);
        }
    }

    /**
     * Makes the login page the only choice: the drawer is locked shut and the cancel button stays
     * hidden because isShowCancelBtn is false here.
     */
    private void toLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        isShowCancelBtn = false;
        switchFragment(2);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        // Leaves the login page for the inbox; the button is only visible there while
        // isShowCancelBtn is true.
        cancelBtn.setOnClickListener(view -> {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            switchFragment(0);
        });
        leftBtn.setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        rightBtn.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MailWriteActivity.class));
        });
        addNewMail.setOnClickListener(view -> {
            switchFragment(2);
            drawerLayout.closeDrawers();
        });
        // Highlights the tapped account and resets the menu to its first entry; only a different
        // account becomes current and triggers a fresh login. When mCurrentAccount is null nothing
        // is switched.
        mMailAccountAdapter.setOnItemClickListener((adapter, view, position) -> {
            mMailAccountAdapter.updeteAccountState(position);
            drawerLayout.closeDrawers();
            mMailMenuAdapter.updeteMenuState(0);
            if (mCurrentAccount != null && !StringUtils.equals(mCurrentAccount.getAccount(), mMailAccountList.get
                    (position).getAccount())) {
                mCurrentAccount = mMailAccountList.get(position);
                MailUtils.setCurrentLoginAccount(mCurrentAccount);
                switchFragment(0);
                getP().login(true);
            } else {
                drawerLayout.closeDrawers();
            }
        });
        // Logout asks for confirmation, deletes the account and, when it is the current one, also
        // logs out and posts TYPE_LOGOUT_CURRENT; initAccountList(true) then reloads the list and
        // falls back to the login page if none remain.
        mMailAccountAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.logout) {
                MailAccount account = (MailAccount) adapter.getData().get(position);
                MaterialDialog materialDialog = new MaterialDialog(mActivity);
                materialDialog.setTitle("提示").setMessage("您是否要退出并删除邮箱?\n" + account.getAccount()).setNegativeButton("取消", v ->
                        materialDialog.dismiss()).setPositiveButton("确定", v -> {
                            materialDialog.dismiss();
                    MailUtils.delAccount(account.getAccount());
                    if (account.getAccount().equals(mCurrentAccount.getAccount())) {
                        MailUtils.logout();
                        DevRing.busManager().postEvent(new MailEvent(MailEvent.TYPE_LOGOUT_CURRENT));
                    }
                    initAccountList(true);
                }).show();
            }
        });
        // The menu position is used directly as the mFragList index, so menu entries must follow
        // the same order and number at most three.
        mMailMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            mMailMenuAdapter.updeteMenuState(position);
            switchFragment(position);
            drawerLayout.closeDrawers();
        });
        // While the drawer is open the toolbar shows title2 instead of the section title; on close
        // it returns to the same layout switchFragment sets for the shown fragment.
        DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                title2.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mCurrFrag != mFragList.get(2)) {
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
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawerLayout.addDrawerListener(mDrawerListener);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change is stored and, when a mail list is showing, that list re-filters;
                // the login page ignores it.
                query = newText;
                if (mCurrFrag instanceof FragmentMailReceive)
                    ((FragmentMailReceive) mCurrFrag).updateFilter();
                return true;
            }
        });
    }

    public void reBindAccount() {
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Shows the fragment at position, hides the others and sets the toolbar for a mail list or the
     * login page. Positions 0 and 1 also set the title, blank the unread count and ask that
     * fragment to update its count; any other position locks the drawer shut.
     */
    private void switchFragment(int position) {
        Fragment fragment = mFragList.get(position);
        // Clearing the search fires onQueryTextChange while mCurrFrag is still the old fragment,
        // so the reset filter reaches the fragment being left.
        mSearchView.setQuery("", true);
        FragmentUtils.showHide(mFragList.get(position), mFragList);
        mCurrFrag = fragment;
        if (mCurrFrag != mFragList.get(2)) {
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
        switch (position) {
            case 0:
                title.setText("收件箱");
                unReadCount.setText("");
                mailAddress.setText(mCurrentAccount.getAccount());
                ((FragmentMailReceive) mFragList.get(0)).upDateEmailCount();
                break;
            case 1:
                title.setText("已发送");
                unReadCount.setText("");
                mailAddress.setText(mCurrentAccount.getAccount());
                ((FragmentMailReceive) mFragList.get(1)).upDateEmailCount();
                break;
            default:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    /**
     * Restores the mail view after a login: unlocks the drawer, reloads the current account and
     * the account list, highlights its row, shows the inbox and posts TYPE_LOGIN_SUCCESS carrying
     * needRefresh. If a recipient was set through setReceiveEmailAccount, the compose screen then
     * opens addressed to it.
     */
    public void loginSuccess(boolean needRefresh) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        // Must be non-null here, since the loop below and switchFragment(0) read its address.
        mCurrentAccount = MailUtils.getCurrentLoginAccount();
        mMailAccountList = MailUtils.getAccount(DataManager.getUserInfo().getEmployeeNo());
        mMailAccountAdapter.setNewData(mMailAccountList);
        LogUtils.d("mMailAccountList" , mMailAccountList.size());
        for (int i = 0; i < mMailAccountList.size(); i++) {
            if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                mMailAccountAdapter.updeteAccountState(i);
                break;
            }
        }
        isShowCancelBtn = true;
        switchFragment(0);
        MailEvent mailEvent = new MailEvent(MailEvent.TYPE_LOGIN_SUCCESS);
        mailEvent.needRefresh = needRefresh;
        DevRing.busManager().postEvent(mailEvent);
        //后续逻辑跳转
        if (!TextUtils.isEmpty(receiveAccount))   //跳转书写页面
        {
            Intent intent = new Intent(getActivity(), MailWriteActivity.class);
            intent.putExtra("extra_tos", receiveAccount);
            intent.putExtra("extra_type", 3);
            Objects.requireNonNull(getActivity()).startActivity(intent);
            // Cleared so later logins do not open the compose screen again.
            receiveAccount = null;
        }
    }

    //设置接收邮箱地址
    public void setReceiveEmailAccount(String account) {
        this.receiveAccount = account;
    }


    /**
     * Shows an error toast. Without accounts or a current one the full login page appears with no
     * way back; otherwise the login page keeps the cancel button, which returns to the inbox of
     * the still-current account.
     */
    public void loginFail() {
        RingToast.show("账号或密码错误");
        if (mMailAccountList.isEmpty() || mCurrentAccount == null) {
            toLogin();
        } else {
            isShowCancelBtn = true;
            switchFragment(2);
        }
    }

    public void loadAllData(final List<StaffBean> staffList) {
        // The field is pointed at the caller's list, not a copy, and the change happens on the UI
        // thread.
        mActivity.runOnUiThread(() -> mAllStaffList = staffList);
    }

    /**
     * Zero leaves the badge empty instead of showing "0"; any other value is shown as it is, so 5
     * shows "5".
     */
    public void upDateEmailCount(int emailUnreadCount) {
        if (emailUnreadCount == 0) {
            unReadCount.setText("");
        } else {
            unReadCount.setText(emailUnreadCount + "");
        }
    }
}
