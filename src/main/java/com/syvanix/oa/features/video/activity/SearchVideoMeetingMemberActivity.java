/*
 * Lets the user search a member list and tick or untick members, then writes the ticked set back
 * to ChooseMemberInVideoActivity.selectList when confirmed. userSelectList starts as a copy of
 * that shared list and is toggled by list item clicks. Each keystroke cancels any running search
 * and starts a new AsyncTask on a single-thread executor. filterInfo runs in the background, and
 * onPostExecute drops results whose filter string no longer matches the current text before
 * updating the no-result message and the list. A connectivity receiver shows or hides a
 * no-connection banner.
 */
package com.syvanix.oa.features.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.SearchResultBean;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索会议成员
 */
public class SearchVideoMeetingMemberActivity extends BaseActivity implements View.OnClickListener {

    private ListView mLv_searchGroup;
    private TextView mNoConnect;

    /**
     * Working copy of the selection; the adapter is handed this same list object in refreshView,
     * so toggles in the item click handler are what getView reads when it sets the check boxes.
     */
    private List<UserInfo> userSelectList = new ArrayList<>();

    private OAToolBar mOAToolBar;

    private EditText mEtSearch;
    /**
     * Latest text typed, written on the UI thread at each change and read both by the background
     * search and by onPostExecute to discard stale results.
     */
    private String mFilterString;
    /**
     * Null until the first text change; replaced by a new list on every change rather than
     * cleared.
     */
    private ArrayList<UserInfo> mFilterFriendList;

    /**
     * A single thread, so queued searches run one after another instead of in parallel.
     */
    private ExecutorService mExecutor;
    private ImageView mIvClear;
    private FriendListAdapter friendListAdapter;
    private NetworkReceiver mReceiver;
    private TextView mSearchNoResultsTextView;

    private AsyncTask mAsyncTask;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so the two must stay
        // paired.
        initReceiver();
        initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initEvent() {
        initListener();
    }

    /**
     * Uses mEtSearch, so it depends on initView having looked up the views first.
     */
    private void initData() {

        userSelectList.addAll(ChooseMemberInVideoActivity.selectList);


        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fresh list per keystroke means the adapter keeps showing its previous list
                // object until refreshView hands it this one.
                mFilterFriendList = new ArrayList<>();
                mFilterString = s.toString();
                // Cancels only a task that is still pending or running; a finished or already
                // cancelled task is left alone.
                if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mAsyncTask.isCancelled()) {
                    mAsyncTask.cancel(true);
                }
                mAsyncTask = new AsyncTask<String, Void, SearchResultBean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    // Searches the mFilterString field, not the passed parameter, so if more text
                    // was typed meanwhile the result is tagged with the newer string.
                    @Override
                    protected SearchResultBean doInBackground(String... params) {
                        //执行后台的内容
                        return filterInfo(mFilterString);
                    }

                    @Override
                    protected void onPostExecute(SearchResultBean searchResultBean) {
                        // Stale-result check: typing "ab" then "abc" can leave the "ab" result
                        // arriving while mFilterString is "abc"; it is ignored and only the
                        // matching result updates the screen.
                        if (!searchResultBean.getFilterStr().equals(mFilterString)) {
                            //如果搜索的筛选结果不是当前搜索得到的结果  忽略不刷新ui
                        } else {
                            for (UserInfo userInfo : searchResultBean.getFriendList()) {
                                mFilterFriendList.add(userInfo);
                            }

                            //检索结果显示处理
                            if (mFilterFriendList.size() == 0) {
                                // An empty query gives an empty result but shows no message, so
                                // clearing the box hides both the message and the list.
                                if (mFilterString.equals("")) {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                } else {
                                    mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                    // Builds prefix string, then the query in the accent color,
                                    // then suffix string; for the query "li" only those two
                                    // characters are colored.
                                    SpannableStringBuilder noResultText = new SpannableStringBuilder();
                                    noResultText.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder str = new SpannableStringBuilder(mFilterString);
                                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    noResultText.append(str);
                                    noResultText.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    mSearchNoResultsTextView.setText(noResultText);
                                }
                            } else {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            }

                            // The list is hidden rather than emptied when nothing matches, so the
                            // adapter keeps its previous rows while hidden.
                            if (mFilterFriendList.size() > 0) {
                                mLv_searchGroup.setVisibility(View.VISIBLE);
                                friendListAdapter.refreshView(mFilterFriendList, userSelectList);
                            } else {
                                mLv_searchGroup.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                // The text is passed as a parameter but doInBackground ignores it in favour of the
                // field.
                mAsyncTask.executeOnExecutor(mExecutor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Created once here and shut down with shutdownNow in onDestroy.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    private class FriendListAdapter extends BaseAdapter {
        private List<UserInfo> filterFriendList;
        /**
         * Empty until the first refreshView, after which it points at the activity's
         * userSelectList.
         */
        private List<UserInfo> selectUserList = new ArrayList<UserInfo>();

        public FriendListAdapter(List<UserInfo> filterFriendList) {
            this.filterFriendList = filterFriendList;
        }

        @Override
        public int getCount() {
            // Covers the null list the adapter is built with in initView, giving zero rows before
            // any search.
            return filterFriendList == null ? 0 : filterFriendList.size();
        }

        /**
         * Both lists are stored by reference, not copied, then the ListView is told to redraw.
         */
        public void refreshView(List<UserInfo> filterFriendList, List<UserInfo> selectUserList) {//刷新方法
            this.filterFriendList = filterFriendList;
            this.selectUserList = selectUserList;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null list or an out-of-range position instead of throwing.
            if (filterFriendList == null) {
                return null;
            } else {
                if (position >= filterFriendList.size()) {
                    return null;
                }
                return filterFriendList.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through a ViewHolder stored as the view tag, so the view
            // lookups run only when a row is first inflated.
            FriendListAdapter.ViewHolder holder = null;
            Object object = getItem(position);
            UserInfo userInfo = (UserInfo) object;
            if (convertView == null) {
                holder = new FriendListAdapter.ViewHolder();
                convertView = View.inflate(SearchVideoMeetingMemberActivity.this, R.layout.item_filter_friend_list, null);
                holder.portraitImageView = (ImageView) convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameSingleTextView = (TextView) convertView.findViewById(R.id.item_tv_friend_name_single);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (FriendListAdapter.ViewHolder) convertView.getTag();
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            // Selection is tested with List.contains, so it relies on UserInfo equality between
            // objects from the search list and those in the selection.
            if (selectUserList.contains(userInfo)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A null item skips the name and avatar, though its check box has already been set
            // above.
            if (object instanceof UserInfo) {
                holder.nameSingleTextView.setVisibility(View.VISIBLE);
                String filterContact = userInfo.getDisplayName();
                AvatarUtils.displayJClientAvatar(holder.portraitImageView, userInfo);
                holder.nameSingleTextView.setText(filterContact);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView portraitImageView;
            TextView nameSingleTextView;
            CheckBox checkBox;
        }

    }

    /**
     * Returns the members whose nickname, note name or user name matches the query, tagged with
     * the query so the caller can detect stale results.
     */
    private SearchResultBean filterInfo(String filterStr) {
        SearchResultBean searchResultBean = new SearchResultBean();
        List<UserInfo> filterFriendList = new ArrayList<>();
        // An empty query returns an empty list tagged with "" so it passes the stale check and
        // clears the results.
        if (filterStr.equals("")) {
            SearchResultBean emptySearchResultBean = new SearchResultBean();
            emptySearchResultBean.setFilterStr("");
            emptySearchResultBean.setFriendList(filterFriendList);
            return emptySearchResultBean;
        }

        // A lone single quote also yields an empty friend list without any matching.
        if (filterStr.equals("'")) {
            SearchResultBean emptySearchResultBean = new SearchResultBean();
            emptySearchResultBean.setFriendList(filterFriendList);
            return emptySearchResultBean;
        }

        // Members to search come from the static list JMessageManager.mSearchAtMember.
        List<UserInfo> friendList = JMessageManager.mSearchAtMember;
        for (UserInfo userInfo : friendList) {

            String friendName = userInfo.getNickname();
            String friendNoteName = userInfo.getNotename();
            String friendUserName = userInfo.getUserName();
            // Each of the three names goes to TextSearcher.contains with false as the first
            // argument; a match on any one of them is enough.
            if (TextSearcher.contains(false, friendName, filterStr)
                    || TextSearcher.contains(false, friendNoteName, filterStr)
                    || TextSearcher.contains(false, friendUserName, filterStr)) {
                filterFriendList.add(userInfo);
            }
        }


        searchResultBean.setFilterStr(filterStr);
        searchResultBean.setFriendList(filterFriendList);

        return searchResultBean;
    }

    /**
     * Looks up the views and attaches the adapter, built with mFilterFriendList, which is still
     * null here.
     */
    private void initView() {
        mOAToolBar = findViewById(R.id.toolbar);
        mNoConnect = findViewById(R.id.no_connect);
        mEtSearch = findViewById(R.id.ac_et_search);
        mIvClear = findViewById(R.id.iv_clear);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mIvClear.setOnClickListener(this);


        mLv_searchGroup = findViewById(R.id.lv_searchGroup);
        friendListAdapter = new FriendListAdapter(mFilterFriendList);
        mLv_searchGroup.setAdapter(friendListAdapter);
    }


    private void initReceiver() {
        mReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }


    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network shows the no-connection banner; any active network hides it.
            if (intent != null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    if (activeNetwork == null) {
                        mNoConnect.setVisibility(View.VISIBLE);
                    } else {
                        mNoConnect.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires the TextWatcher, which runs the empty search and hides both the
        // list and the no-result message.
        if (v.getId() == R.id.iv_clear) {
            mEtSearch.setText("");
        }
    }

    /**
     * Cancel leaves via onBackPressed without touching the shared selection; confirm replaces
     * ChooseMemberInVideoActivity.selectList with userSelectList and finishes.
     */
    private void initListener() {
        mOAToolBar.setTitle("搜索成员")
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("确定", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }
                }).setOnRightListener(new OAToolBar.OnRightListener() {
            @Override
            public void onRightClik() {
                ChooseMemberInVideoActivity.selectList.clear();
                ChooseMemberInVideoActivity.selectList.addAll(userSelectList);
                finish();
            }
        });

        mLv_searchGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Clicking a row toggles that member in userSelectList, then redraws the same
                // filtered rows so the check boxes follow.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) obj;
                    if (userSelectList.contains(userInfo)) {
                        userSelectList.remove(userInfo);
                    } else {
                        userSelectList.add(userInfo);
                    }
                    // The current filtered list is passed back unchanged; only the selection state
                    // differs.
                    friendListAdapter.refreshView(friendListAdapter.filterFriendList, userSelectList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the pending search so its onPostExecute does not touch views after the activity
        // is destroyed.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        // shutdownNow stops accepting tasks and interrupts a running search before the receiver is
        // released.
        mExecutor.shutdownNow();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Shows the soft keyboard on mEtSearch each time the screen comes to the front.
        super.onResume();
        //页面显示弹出键盘
        KeyboardUtils.showSoftInput(mEtSearch);
    }

    @Override
    protected void onPause() {
        // Hidden before super.onPause so the keyboard does not stay up over the next screen.
        hideKeyboard();//强制隐藏键盘
        super.onPause();
    }

    /**
     * Hides the keyboard only when the input manager is active and a focused view with a window
     * token exists.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Layout the base class inflates for this screen.
     */
    @Override
    protected int contentLayout() {
        return R.layout.activity_search_at_member;
    }


    @Override
    public Object newP() {
        return null;
    }
}
