/*
 * Searches the locally cached group list for groups that match typed or spoken text, lists the
 * matches and opens a group chat when one is tapped. Each change to the search field cancels any
 * unfinished search and queues a new AsyncTask on a single-thread executor. The task runs
 * filterInfo off the main thread, and its onPostExecute updates the list, the result panel and the
 * no-results message only if the result's query still equals mFilterString. filterInfo matches a
 * group by its name, by the pinyin of that name, by a member's user name for numeric input, or by
 * the pinyin initials of a member's display name. The voice button asks for microphone permission
 * and writes the recognised text into the search field, which starts the same search; onDestroy
 * cancels the pending task and shuts the executor down.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.SearchResult;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.adapter.SearchGroupListAdapter;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchMoreGroupActivity extends Activity implements  View.OnClickListener {

    private ClearWriteEditText mSearchEditText;
    private ListView mGroupsListView;
    private TextView mSearchNoResultsTextView;
    private LinearLayout mGroupListResultsLinearLayout;
    /**
     * Current query: taken from the "filterString" extra, overwritten on every text change, read
     * by the background search and compared with each finished result so that stale results are
     * dropped.
     */
    private String mFilterString;

    /**
     * Latest search task; replaced on each text change and cancelled when a newer one starts or
     * when the activity is destroyed.
     */
    private AsyncTask mAsyncTask;
    /**
     * A single thread, so queued searches run one at a time in the order they were started.
     */
    private ExecutorService mExecutor;
    private TextView mPressBackTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_groups_info);
        // May be absent; it is written into the search field at the end of initData, after the
        // watcher is attached, so that the text change runs the first search.
        mFilterString = getIntent().getStringExtra("filterString");
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up.
        initView();
        initData();
    }

    public void initView(){
        mSearchEditText = findViewById(R.id.ac_et_search);
        mGroupsListView = findViewById(R.id.ac_lv_group_list_detail_info);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mGroupListResultsLinearLayout = findViewById(R.id.ac_ll_group_list_result);
        findViewById(R.id.btnVoice).setOnClickListener(this);
    }

    public void initData() {
        mExecutor = Executors.newSingleThreadExecutor();
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFilterString = s.toString();
                // cancel the previous search that is still running
                if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED
                        && !mAsyncTask.isCancelled()) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a
                    // superseded search never updates the views.
                    mAsyncTask.cancel(true);
                }

                // The text is passed as the task parameter, but doInBackground reads the field
                // mFilterString, so it searches whatever text is current when the executor starts
                // the task.
                mAsyncTask = new AsyncTask<String, Void, SearchResult>() {
                    @Override
                    protected SearchResult doInBackground(String... param) {
                        return filterInfo(mFilterString);
                    }

                    @Override
                    protected void onPostExecute(SearchResult results) {
                        // only show results that still match the current input
                        if  (results.getFilterStr().equals(mFilterString)) {
                            List<GroupInfo> groupInfoList = results.getGroupList();

                            // A new adapter is built for each result, and the query is handed to
                            // it along with the groups.
                            if (groupInfoList.size()>0){
                                mGroupListResultsLinearLayout.setVisibility(View.VISIBLE);
                                mGroupsListView.setVisibility(View.VISIBLE);
                                SearchGroupListAdapter adapter = new SearchGroupListAdapter(SearchMoreGroupActivity.this, groupInfoList, mFilterString);
                                mGroupsListView.setAdapter(adapter);

                            }else {
                                mGroupListResultsLinearLayout.setVisibility(View.GONE);
                                mGroupsListView.setVisibility(View.GONE);
                            }

                            // filterInfo returns an empty list for an empty query, so clearing the
                            // field hides the panel, the list and the no-results message together.
                            if (mFilterString.equals("")) {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            }

                            if (groupInfoList.size() == 0) {
                                if (mFilterString.equals("")) {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                } else {
                                    mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                    // The message is built as the pre string, then the query
                                    // coloured #2DD0CF, then the suffix; for example, the query
                                    // "abc" shows the pre text, a coloured "abc" and the suffix.
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                    String pre = getResources().getString(R.string.ac_search_no_result_pre);
                                    spannableStringBuilder.append(pre);
                                    SpannableStringBuilder spannableStringBuilderTip =
                                            new SpannableStringBuilder(mFilterString);
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(Color.parseColor("#2DD0CF"));
                                    spannableStringBuilderTip.setSpan(foregroundColorSpan, 0,
                                            mFilterString.length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                    spannableStringBuilder.append(spannableStringBuilderTip);
                                    String suffix = getResources().getString(R.string.ac_search_no_result_suffix);
                                    spannableStringBuilder.append(suffix);
                                    mSearchNoResultsTextView.setText(spannableStringBuilder);
                                }
                            } else {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(mExecutor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPressBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page and then hides the keyboard that the search field may have
                // raised.
                finish();
                KeyboardUtils.hideSoftInput(mSearchEditText);
            }
        });

        mGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Only GroupInfo items open a chat; any other adapter item is ignored.
                if (item instanceof GroupInfo ){
                    GroupInfo groupInfo = (GroupInfo) item;
                    long groupId = groupInfo.getGroupID();
                    Conversation groupConversation = JMessageClient.getGroupConversation(groupId);
                    // create the group conversation if it does not exist yet
                    if(groupConversation==null){
                        groupConversation = Conversation.createGroupConversation(groupId);
                    }
                    // ChatActivity gets the group id, a non-single flag, fromrecord set to true,
                    // and the title of the existing or newly created conversation.
                    Intent intent = new Intent(SearchMoreGroupActivity.this,
                            ChatActivity.class);
                    intent.putExtra("fromrecord", true);
                    intent.putExtra("isSingle", false);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("title", groupConversation.getTitle());
                    startActivity(intent);
                }
            }
        });
        // Setting the text here goes through the watcher attached above, so the initial query is
        // searched like typed text; the cursor is then placed at the end.
        mSearchEditText.setText(mFilterString);
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
    }

    /**
     * Builds the groups matching filterStr from JMessageManager.mGroupInfoList and returns them
     * tagged with filterStr, which onPostExecute compares with the current input. Each group is
     * added at most once, because every match either continues to the next group or checks
     * contains before adding and then breaks out of the member loop. synchronized stops two calls
     * on this activity from overlapping.
     */
    private synchronized SearchResult filterInfo(String filterStr) {
        SearchResult searchResult = new SearchResult();
        List<GroupInfo> groupInfoList = new ArrayList<>();
        // The empty query is tagged with "", so its result is accepted when the field is empty.
        if (filterStr.equals("")) {
            SearchResult emptyQueryResult = new SearchResult();
            emptyQueryResult.setFilterStr("");
            emptyQueryResult.setGroupList(groupInfoList);
            return emptyQueryResult;
        }
        // input containing a quote yields an empty result
        if (filterStr.contains("'")) {
            SearchResult quoteQueryResult = new SearchResult();
            quoteQueryResult.setFilterStr(filterStr);
            quoteQueryResult.setGroupList(groupInfoList);
            return quoteQueryResult;
        }

        List<GroupInfo> allGroupInfoList = JMessageManager.mGroupInfoList;
        // The query's pinyin, without separators and in lower case, is computed once because every
        // group and every member is compared against it.
        String filterPinyinStr = Pinyin.toPinyin(filterStr, "").toLowerCase();
        for (GroupInfo groupInfo : allGroupInfoList) {
            String groupName;
            // groups without a name are named after their first five members
            if (TextUtils.isEmpty(groupInfo.getGroupName())) {
                List<UserInfo> userInfoList = groupInfo.getGroupMembers();
                StringBuilder builder = new StringBuilder();
                // For example, a group with seven members and no name is labelled with the first
                // five display names joined by commas.
                if(userInfoList.size() <= 5){
                    groupName = getGroupName(userInfoList,builder);
                }else {
                    groupName = getGroupName(userInfoList.subList(0,5),builder);
                }

            } else {
                groupName = groupInfo.getGroupName();
            }

            if (TextSearcher.contains(false, groupName, mFilterString)) {
                groupInfoList.add(groupInfo);
                continue;
            }
            // letter input is also matched against the pinyin of the group name
            if (Utils.isLetter(mFilterString)) {
                if (TextSearcher.contains(false,
                        Pinyin.toPinyin(groupName, "").toLowerCase(), filterPinyinStr)) {
                    groupInfoList.add(groupInfo);
                    continue;
                }
            }
            List<GroupMemberInfo> groupMemberInfoList = groupInfo.getGroupMemberInfos();
            if(groupMemberInfoList.size()>0){
                for(GroupMemberInfo groupMemberInfo: groupMemberInfoList){
                    String displayName = groupMemberInfo.getDisplayName();
                    String userName = groupMemberInfo.getUserInfo().getUserName();
                    // A numeric query also matches when a member's user name contains it; for
                    // example, "138" matches a member whose user name contains "138".
                    if(Utils.isNumeric(filterStr) && TextSearcher.contains(false, userName, filterStr) && !groupInfoList.contains(groupInfo) ){
                        groupInfoList.add(groupInfo);
                        break;
                    }
                    // match against the pinyin initials of the member's display name
                    StringBuffer resultName = new StringBuffer("");
                    if (!TextUtils.isEmpty(displayName)) {
                        int length = displayName.length();
                        for (int i = 0; i < length; i++) {
                            // Takes the first letter of each character's pinyin, so a
                            // two-character name whose readings are "ma" and "lu" gives "ml" after
                            // lowercasing; that matches a query whose pinyin contains "ml".
                            String pinyin = Pinyin.toPinyin(displayName.charAt(i)).charAt(0) + "";
                            resultName.append(pinyin);
                        }
                        if(TextSearcher.contains(false,resultName.toString().toLowerCase(),filterPinyinStr)
                                && !groupInfoList.contains(groupInfo)){
                            groupInfoList.add(groupInfo);
                            break;
                        }
                    }
                }
            }

        }
        searchResult.setGroupList(groupInfoList);
        searchResult.setFilterStr(filterStr);
        return searchResult;
    }

    /**
     * Appends each display name and a comma into the caller's builder, then cuts at the last
     * comma; for example, members A and B give "A,B", and an empty list gives "".
     */
    private String getGroupName(List<UserInfo> members,StringBuilder builder) {
        for (UserInfo item : members) {
            builder.append(item.getDisplayName()).append(",");
        }
        return builder.toString().contains(",")?builder.substring(0,builder.lastIndexOf(",")):builder.toString();
    }
    @Override
    public void onDestroy() {
        // Cancels the pending search so that its result does not reach the views of a destroyed
        // activity; shutdownNow then interrupts a running filterInfo and drops any queued tasks.
        if (null != mAsyncTask) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btnVoice){
            // When a rationale is needed, the settings dialog is shown instead of asking again.
            PermissionUtils.permission("android.permission-group.MICROPHONE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            showPermissionsDialog();
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            // Calls the ComponentAi component's open_voice action through CC with
                            // the clicked view; the returned "data" item is put into the search
                            // field on the main thread, which starts a search.
                            CC.obtainBuilder("ComponentAi")
                                    .setActionName("open_voice")
                                    .addParam("view",view)
                                    .build()
                                    .callAsyncCallbackOnMainThread(((cc, result) -> {
                                        LogUtils.d(result.toString());
                                        mSearchEditText.setText((CharSequence) result.getDataItem("data"));
                                    }));
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {

                        }
                    })
                    .theme(activity -> ScreenUtils.setFullScreen(activity))
                    .request();
        }
    }

    /**
     * Shows a dialog with a fixed message; the positive button opens this app's details page in
     * system settings, and the negative button only closes the dialog.
     */
    private void showPermissionsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText("\u9ea6\u514b\u98ce\u6743\u9650\u6ca1\u6709\u6388\u6743\uff0c\u8bed\u97f3\u641c\u7d22\u65e0\u6cd5\u4f7f\u7528");
        new AlertDialog.Builder(this)
                .setTitle("\u63d0\u793a")
                .setView(dialogView)
                .setPositiveButton("\u53bb\u6388\u6743", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Gingerbread up, the app details settings action is used with a
                        // package URI; the Froyo-and-below branch names the settings app's
                        // component directly and passes the package as an extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getBaseContext().getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getBaseContext().getPackageName());
                        }
                        // The activity is started from the base context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is added above.
                        getBaseContext().startActivity(intent);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", null)
                .show();
    }
}
