/*
 * Shows a search screen over the text messages of one conversation, read from the static
 * conversation field that must be set before launch. initData fills the header, loads and reverses
 * the whole history, and wires the search field. Setting the field's text at the end fires the
 * watcher, so the "filterString" extra is searched at once. Each change in the field starts an
 * AsyncTask on a private pool. Under the activity's lock, filterInfo fills the shared
 * mFilterMessageList and the task copies it. The UI thread shows only the result whose query still
 * matches the current text, and tapping a result opens ChatActivity at that message's position in
 * the history.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.SearchResult;
import com.syvanix.oa.features.im.adapter.SearchMessageListAdapter;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ClearWriteEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageListActivity extends BaseActivity {
    private CircleImageView conversationHeadImg;
    private TextView conversationNameTv;
    private ClearWriteEditText mSearchEditText;
    private ListView mMessageListView;
    private TextView mSearchNoResultsTextView;
    private TextView mPressBackTextView;
    private LinearLayout mMessageListResultLinearLayout;

    /**
     * Latest trimmed query; onPostExecute compares each result's query with it to decide whether
     * the result is still current.
     */
    private String mFilterString;
    /**
     * Full history after Collections.reverse in initData; positions in this list are what
     * ChatActivity receives as "index".
     */
    private List<Message> messageList = new ArrayList();
    /**
     * Holds only the most recently started search, so onDestroy can cancel that one task only.
     */
    private AsyncTask mAsyncTask;
    private ThreadPoolExecutor mExecutor;
    /**
     * Scratch list written by filterInfo; only read while holding the activity's monitor, and
     * copied before the lock is released.
     */
    private ArrayList<Message> mFilterMessageList = new ArrayList<>();
    /**
     * Backs the adapter currently on screen, so item click positions index into this list.
     */
    private ArrayList<Message> mShownMessageList = new ArrayList<>();

    /**
     * Set from outside before this screen starts; when it is null, initData wires nothing and the
     * screen stays empty.
     */
    public static Conversation conversation;

    @Override
    protected int contentLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        conversationHeadImg = (CircleImageView) findViewById(R.id.img_search_conversation_head);
        conversationNameTv = (TextView) findViewById(R.id.img_search_conversation_name);
        mSearchEditText = (ClearWriteEditText) findViewById(R.id.ac_et_search);
        mMessageListView = (ListView) findViewById(R.id.ac_lv_message_list);
        mSearchNoResultsTextView = (TextView) findViewById(R.id.ac_tv_search_no_results);
        mPressBackTextView = (TextView) findViewById(R.id.ac_iv_press_back);
        mMessageListResultLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_message_list_result);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (conversation != null) {
            // Any type other than group falls into the else branch, whose target is cast to
            // UserInfo.
            if (conversation.getType() == ConversationType.group) {
                final GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, Bitmap bitmap) {
                        // A status of 0 is treated as success; any other status falls back to the
                        // default group image.
                        if (status == 0) {
                            conversationHeadImg.setImageBitmap(bitmap);
                        } else {
                            conversationHeadImg.setImageResource(R.mipmap.ic_headimg_default_group);
                        }
                    }
                });
                conversationNameTv.setText("\"" + groupInfo.getGroupName() + "\"" + "的聊天记录");

            } else {
                UserInfo targetInfo = (UserInfo) conversation.getTargetInfo();
                AvatarUtils.displayJClientAvatar(conversationHeadImg, targetInfo);
                conversationNameTv.setText("\"" + targetInfo.getDisplayName() + "\"" + "的聊天记录");

            }
            messageList = conversation.getAllMessage();
            // When there is no history, the method returns before any listener is attached, so
            // typing, back and item clicks do nothing.
            if (messageList == null) return;
            Collections.reverse(messageList);
            mFilterString = getIntent().getStringExtra("filterString");
            // The work queue is unbounded, so the pool never grows past its 3 core threads. Queued
            // searches wait rather than being rejected.
            mExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            mSearchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only input trims to empty and starts no search, so the previous
                    // results stay on screen.
                    mFilterString = s.toString().trim();
                    if (TextUtils.isEmpty(mFilterString)) {
                        return;
                    }
                    mAsyncTask = new AsyncTask<String, Void, SearchResult>() {
                        private ArrayList<Message> mResultList;

                        @Override
                        protected SearchResult doInBackground(String... strings) {
                            // Keeps filling and copying under one lock. Otherwise a parallel
                            // search could clear mFilterMessageList between filterInfo returning
                            // and the copy. filterInfo is synchronized on the same monitor, which
                            // is reentrant.
                            synchronized (MessageListActivity.this) {
                                SearchResult searchResult = filterInfo(strings[0]);
                                mResultList = new ArrayList<>(mFilterMessageList);
                                return searchResult;
                            }
                        }

                        @Override
                        protected void onPostExecute(SearchResult result) {
                            // Runs on the UI thread and drops stale results. If "ab" is typed,
                            // then "abc", and the "ab" search finishes last, its query "ab"
                            // differs from "abc" and its list is ignored.
                            if (result.getFilterStr().equals(mFilterString)) {
                                mShownMessageList = mResultList;
                                if (mShownMessageList.size() > 0) {
                                    mMessageListResultLinearLayout.setVisibility(View.VISIBLE);
                                    mMessageListView.setVisibility(View.VISIBLE);
                                    // A new adapter is built for each accepted result, using the
                                    // list and the query it was searched with.
                                    SearchMessageListAdapter adapter = new SearchMessageListAdapter(MessageListActivity.this, mShownMessageList, mFilterString);
                                    mMessageListView.setAdapter(adapter);
                                } else {
                                    mMessageListResultLinearLayout.setVisibility(View.GONE);
                                    mMessageListView.setVisibility(View.GONE);
                                }
                                if (mFilterString.equals("")) {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                }
                                if (mShownMessageList.size() == 0) {
                                    if (mFilterString.equals("")) {
                                        mSearchNoResultsTextView.setVisibility(View.GONE);
                                    } else {
                                        mSearchNoResultsTextView.setVisibility(View.VISIBLE);
                                        // The message is the prefix string, then the query in
                                        // colour across its full length, then the suffix string.
                                        SpannableStringBuilder builder = new SpannableStringBuilder();
                                        builder.append(getResources().getString(R.string.ac_search_no_result_pre));
                                        SpannableStringBuilder styled = new SpannableStringBuilder(mFilterString);
                                        styled.setSpan(new ForegroundColorSpan(Color.parseColor("#2DD0CF")), 0, mFilterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        builder.append(styled);
                                        builder.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                        mSearchNoResultsTextView.setText(builder);
                                    }
                                } else {
                                    mSearchNoResultsTextView.setVisibility(View.GONE);
                                }

                            }


                        }
                    }.executeOnExecutor(mExecutor, mFilterString);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mPressBackTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked position indexes mShownMessageList, the list the adapter was
                    // built from. The message is then found by id in messageList to get its
                    // position in the full history.
                    Message message = mShownMessageList.get(i);
                    // Looks the message up by id in the full history. If no id matches, nothing is
                    // started.
                    int size = messageList.size();
                    long messageId = message.getId();
                    for (int j = 0; j < size; j++) {
                        if (messageId == messageList.get(j).getId()) {
                            Intent intent = new Intent(MessageListActivity.this, ChatActivity.class);
                            // j is the position in the reversed messageList, not in the search
                            // results.
                            intent.putExtra("index", j);
                            intent.putExtra("fromrecord", true);
                            if (conversation.getType() == ConversationType.single) {
                                intent.putExtra("isSingle", true);
                                intent.putExtra("userName", ((UserInfo) conversation.getTargetInfo()).getUserName());
                                intent.putExtra("targetAppKey", ((UserInfo) conversation.getTargetInfo()).getAppKey());
                                // 传入选中Item的Title，供二级界面使用
                                intent.putExtra("title", conversation.getTitle());
                                startActivity(intent);
                            } else if (conversation.getType() == ConversationType.group) {
                                intent.putExtra("isSingle", false);
                                intent.putExtra("groupId", ((GroupInfo) conversation.getTargetInfo()).getGroupID());
                                // 传入选中Item的Title，供二级界面使用
                                intent.putExtra("title", conversation.getTitle());
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                }
            });

            // Setting the text triggers onTextChanged, so the query passed in the intent is
            // searched right away.
            mSearchEditText.setText(mFilterString);
            // Moves the cursor to the end of the prefilled query.
            mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
        }

    }

    private synchronized SearchResult filterInfo(String filterStr) {
        // Cleared on every call, so an empty query returns a result tagged "" with an empty list.
        mFilterMessageList.clear();
        if (filterStr.equals("")) {
            SearchResult searchResult = new SearchResult();
            searchResult.setFilterStr("");
            return searchResult;
        }
        Pinyin.toPinyin(filterStr, "").toLowerCase();
        SearchResult searchResult = new SearchResult();
        if (!messageList.isEmpty()) {
            int count = messageList.size();
            for (int i = 0; i < count; i++) {
                Message message = messageList.get(i);
                // Only text messages are searched. Other content types and empty texts never
                // match.
                if (message.getContentType() == ContentType.text) {
                    String content = ((TextContent) message.getContent()).getText();
                    if (TextUtils.isEmpty(content)) {
                        continue;
                    }
                    // Matches are appended in messageList order, so the results keep the reversed
                    // history order.
                    if (TextSearcher.contains(false, content, filterStr)) {
                        mFilterMessageList.add(message);
                    }
                }
            }
        }
        // Tags the result with its query, which is how onPostExecute recognises stale searches.
        searchResult.setFilterStr(filterStr);
        return searchResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the last task, with interruption. The task's null check keeps this safe
        // when no search ran.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mExecutor != null) {
            // Interrupts running searches and discards queued ones. mExecutor is null when
            // initData returned early.
            mExecutor.shutdownNow();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        return null;
    }
}
