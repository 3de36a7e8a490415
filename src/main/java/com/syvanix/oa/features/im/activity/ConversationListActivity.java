/*
 * Searches the text of every chat message held by the JMessage client for the string in the search
 * box and lists the conversations that contain matches. Each change to the box starts an AsyncTask
 * on a small thread pool. The task runs filterInfo, which refills the shared mFilterMessageList
 * under the activity's lock, and takes a copy of that list. On the UI thread, results whose filter
 * string no longer matches the box are dropped. The rest replace mShownMessageList, and a tap on
 * one of its rows opens either the chat at the matched message or a list of all the conversation's
 * matches.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.blankj.utilcode.util.KeyboardUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.SearchResult;
import com.syvanix.oa.features.im.adapter.SearchConversationListAdapter;
import com.syvanix.oa.features.im.entity.SearchMessageEntity;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConversationListActivity extends BaseActivity {

    private ClearWriteEditText mSearchEditText;
    private ListView mConversationListView;
    private TextView mSearchNoResultsTextView;
    private TextView mPressBackTextView;
    private LinearLayout mConversationListResultLinearLayout;

    /**
     * Working list, refilled by each filterInfo call with one entry per conversation that has at
     * least one matching text message. It is shared by all search tasks, so it is only read or
     * written while holding the activity's monitor.
     */
    private ArrayList<SearchMessageEntity> mFilterMessageList = new ArrayList<>();
    /**
     * Rows the list view currently shows; the item-click handler indexes into it by row position,
     * so it must stay the same list that was given to the adapter.
     */
    private ArrayList<SearchMessageEntity> mShownMessageList = new ArrayList<>();
    /**
     * The latest search text. It is read by background tasks and by onPostExecute to tell stale
     * results from current ones.
     */
    private String mFilterString;
    private AsyncTask mAsyncTask;
    private ThreadPoolExecutor mExecutor;


    @Override
    protected int contentLayout() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initView(Bundle bundle) {
        mSearchEditText = findViewById(R.id.ac_et_search);
        mConversationListView = findViewById(R.id.ac_lv_conversation_list);
        mSearchNoResultsTextView = findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = findViewById(R.id.ac_iv_press_back);
        mConversationListResultLinearLayout = findViewById(R.id.ac_ll_conversation_list_result);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mFilterString = getIntent().getStringExtra("filterString");
        // With an unbounded queue, the pool does not grow beyond its three core threads, so at
        // most three searches run at once and the rest wait in submission order.
        mExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated before the task is queued, so any task that finishes for an older string
                // sees a mismatch in onPostExecute and discards its result.
                mFilterString = s.toString();
                mAsyncTask = new AsyncTask<String, Void, SearchResult>() {
                    private ArrayList<SearchMessageEntity> mResult;

                    @Override
                    protected SearchResult doInBackground(String... params) {
                        // filterInfo locks the same monitor, and the copy is taken while still
                        // holding it, so another task cannot clear or refill mFilterMessageList
                        // between this task's search and its copy.
                        synchronized (ConversationListActivity.this) {
                            SearchResult result = filterInfo(mFilterString);
                            mResult = new ArrayList<>(mFilterMessageList);
                            return result;
                        }
                    }

                    @Override
                    protected void onPostExecute(SearchResult searchResult) {
                        String filterStr = searchResult.getFilterStr();
                        // Results are shown only if they were computed for the text now in the
                        // box. Older results are dropped. mShownMessageList is a copy of the
                        // list that filterInfo refilled for this task.
                        if (filterStr.equals(mFilterString)) {
                            mShownMessageList = mResult;

                            if (mShownMessageList.size() > 0) {
                                mConversationListResultLinearLayout.setVisibility(View.VISIBLE);
                                mConversationListView.setVisibility(View.VISIBLE);
                                SearchConversationListAdapter adapter = new SearchConversationListAdapter(ConversationListActivity.this, mShownMessageList, true, mFilterString);
                                mConversationListView.setAdapter(adapter);
                            } else {
                                mConversationListResultLinearLayout.setVisibility(View.GONE);
                                mConversationListView.setVisibility(View.GONE);
                            }


                            if (mFilterString.equals("")) {
                                mSearchNoResultsTextView.setVisibility(View.GONE);
                            }

                            if (mShownMessageList.size() == 0) {
                                if (mFilterString.equals("")) {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                } else {
                                    mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                    // Builds "prefix + query + suffix" with only the query
                                    // coloured; for a query "abc" the span covers characters 0 to
                                    // 3 of the query segment.
                                    SpannableStringBuilder text = new SpannableStringBuilder();
                                    text.append(getResources().getString(R.string.ac_search_no_result_pre));

                                    SpannableStringBuilder conversationTitle = new SpannableStringBuilder(mFilterString);
                                    conversationTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#2DD0CF")), 0,
                                            mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    text.append(conversationTitle);

                                    text.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    mSearchNoResultsTextView.setText(text);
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
                finish();
            }
        });

        mConversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a row in the adapter built from mShownMessageList, so this is the
                // entry that was tapped.
                SearchMessageEntity entry = mShownMessageList.get(position);

                // filterInfo adds only entries whose message list is non-empty, so this branch
                // handles exactly one match and opens the chat directly at that message.
                if (1 >= entry.getMessageList().size()) {
                    Conversation conversation = entry.getConversation();
                    Message msg = entry.getMessageList().get(0);
                    List<Message> allMessage = conversation.getAllMessage();
                    // The index passed to ChatActivity is counted in this reversed order. For
                    // example, with messages [m0, m1, m2] and a match on m0, the reversed list is
                    // [m2, m1, m0] and the index is 2.
                    Collections.reverse(allMessage);
                    int size = allMessage.size();
                    long msgId = msg.getId();
                    for (int i = 0; i < size; i++) {
                        if (msgId == allMessage.get(i).getId()) {
                            Intent intent = new Intent(ConversationListActivity.this, ChatActivity.class);
                            // Only the first message whose id equals the match's id is used; the
                            // return below stops the loop so no second chat screen is started.
                            intent.putExtra("index", i);
                            intent.putExtra("fromrecord", true);
                            if (conversation.getType() == ConversationType.single) {
                                String targetId = ((UserInfo) conversation.getTargetInfo()).getUserName();
                                //单聊
                                intent.putExtra("isSingle", true);
                                intent.putExtra("userName", targetId);
                                intent.putExtra("targetAppKey", ((UserInfo) conversation.getTargetInfo()).getAppKey());
                                intent.putExtra("title", conversation.getTitle());
                                startActivity(intent);
                            } else if (conversation.getType() == ConversationType.group) {
                                //群聊
                                intent.putExtra("isSingle", false);
                                intent.putExtra("groupId", ((GroupInfo) conversation.getTargetInfo()).getGroupID());
                                intent.putExtra("title", conversation.getTitle());
                                startActivity(intent);
                            }
                            return;
                        }
                    }
                } else {
                    // The conversation is handed over through a static field, not the intent, so
                    // MessageListActivity must read it from there.
                    MessageListActivity.conversation = entry.getConversation();
                    Intent i = new Intent(ConversationListActivity.this, MessageListActivity.class);
                    i.putExtra("filterString", mFilterString);
                    startActivity(i);
                }
            }
        });

        // Setting the text fires onTextChanged, which runs the first search for the string passed
        // in the intent; the cursor is then moved to the end of that text.
        mSearchEditText.setText(mFilterString);
        mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
    }


    /**
     * Returns a SearchResult tagged with the string it was computed for, and leaves the matches in
     * mFilterMessageList as a side effect. Callers must read that list under the same lock before
     * another call clears it.
     */
    private synchronized SearchResult filterInfo(String filterString) {
        mFilterMessageList.clear();

        // An empty query clears the list and yields no matches, so onPostExecute hides both the
        // results and the no-results text.
        if (filterString.equals("")) {
            SearchResult searchResult = new SearchResult();
            searchResult.setFilterStr("");
            return searchResult;
        }

        Pinyin.toPinyin(filterString, "").toLowerCase();

        SearchResult searchResult = new SearchResult();

        // When the client has no conversations, the result still carries the filter string, so the
        // UI shows "no results" for it instead of discarding it as stale.
        List<Conversation> list = JMessageClient.getConversationList();
        if (list == null || list.isEmpty()) {
            searchResult.setFilterStr(filterString);
            return searchResult;
        }

        int size = list.size();

        for (int i = 0; i < size; i++) {
            Conversation conversation = list.get(i);
            List<Message> allMessage = conversation.getAllMessage();
            if (allMessage == null || allMessage.isEmpty()) {
                continue;
            }

            List<Message> messageList = new ArrayList<Message>();
            int messageSize = allMessage.size();
            for (int j = 0; j < messageSize; j++) {
                Message msg = allMessage.get(j);

                // Only text messages are searched; images, files and other content types never
                // match.
                if (msg.getContentType() == ContentType.text) {
                    String messageContent = ((TextContent) msg.getContent()).getText();
                    if (TextUtils.isEmpty(messageContent)) {
                        continue;
                    } else {
                        if (TextSearcher.contains(false, messageContent, filterString)) {
                            messageList.add(msg);
                        }
                    }
                }
            }

            // Conversations keep the order of getConversationList, and their matches keep the
            // order of getAllMessage.
            if (!messageList.isEmpty()) {
                SearchMessageEntity entry = new SearchMessageEntity();
                entry.setConversation(conversation);
                entry.setMessageList(messageList);
                mFilterMessageList.add(entry);
            }
        }

        searchResult.setFilterStr(filterString);
        return searchResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recently started task is cancelled; cancelling it with interruption also
        // keeps its onPostExecute from running.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mExecutor != null) {
            // shutdown refuses new tasks, but searches already queued still run to completion.
            mExecutor.shutdown();
        }
        KeyboardUtils.hideSoftInput(mSearchEditText);
    }

    @Override
    public Object newP() {
        return null;
    }
}
