/*
 * Drives the conversation list of the messaging screen: it logs into the JMessage IM client, loads
 * conversations, orders them with pinned ones first and writes them row by row into the view's
 * adapter. A conversation counts as pinned when its extra field holds a pin time in milliseconds;
 * SortTopConvList orders pinned conversations among themselves and SortConvList orders the rest
 * newest message first. The adapter's data list and the pinned count kept in JMessageManager are
 * shared state that the load, refresh, pin and unpin methods all rewrite, and most of these
 * methods call getV() directly, so they need an attached view. After each load, the group and
 * non-friend caches in JMessageManager are rebuilt. Two meeting-status requests go through the
 * view's sendRequest and report a status number back to the view.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.MeetStateBean;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.event.UnReadEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.FragmentMessage;
import com.syvanix.oa.features.video.entity.MeetStatusEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessagePresenter extends XPresent<FragmentMessage> {

    /**
     * Holds the Rx subscriptions of the load, unpin and group-filter chains, so that detachV can
     * cancel the ones still running.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void attachV(FragmentMessage fragmentMessage) {
        super.attachV(fragmentMessage);
        // A new composite is made on each attach because a disposed CompositeDisposable
        // immediately disposes anything added to it later.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachV() {
        mCompositeDisposable.dispose();
        super.detachV();
    }

    /**
     * 登录 JMessage
     */
    public void loginJMessageClient() {


        // Credentials come from the locally stored user profile; without a profile no login is
        // attempted and only a log entry is written.
        UserDetailBean currentUserInfo = DataManager.getUserInfo();

        if (currentUserInfo == null) {
            RingLog.e("JMessage 登录失败", "没有用户信息");
            return;
        }
        // An empty getThirdA() value stops the login, and the toast tells the user to wait until
        // an administrator enables IM for the account.
        if (TextUtils.isEmpty(currentUserInfo.getThirdA())) {
            RingToast.show("您还未开通即时通讯服务，请等待管理员开通");
            return;
        }

        // getThirdA() and getThirdP() are passed as the login name and password.
        JMessageClient.login(currentUserInfo.getThirdA(), currentUserInfo.getThirdP(), new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                // Code 0 is success: the total unread count is posted on the event bus first, and
                // then the view continues through loginJMessageSuccess().
                if (code == 0) {
                    RingLog.d("JMessage", "登录成功");
                    DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));


                    getV().loginJMessageSuccess();

                } else {
                    RingLog.e("JMessage 登录失败", "错误码:" + code + ";错误原因:" + desc);
                }
            }
        });

    }


    /**
     * Fills the adapter from the conversation list cached in DataManager instead of querying the
     * client. The list is reordered with pinned conversations first and then emitted item by item
     * to the main thread. There, each item overwrites the adapter row at the running index, or is
     * appended past the end, so existing rows are reused instead of the whole list being replaced.
     */
    public void loginImSuccess() {
        /* 如果登录成功，获取会话列表*/
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));

        //当前写入适配器的位置
        final int[] i = {0};

        // The write position is a one-element array so that the subscribe lambda can advance it.
        Disposable subscribe = Observable.just(DataManager.conversationList)
                .timeout(15, TimeUnit.SECONDS)
                .map(conversations -> {
                    if (conversations == null) return null;

                    //将置顶会话从集合中移除
                    List<Conversation> removeList = new ArrayList<>();
                    // Pinned conversations are gathered into a separate list first because
                    // removing them inside this for-each would throw
                    // ConcurrentModificationException.
                    for (Conversation conversation : conversations) {
                        if (!TextUtils.isEmpty(conversation.getExtra())) {
                            removeList.add(conversation);
                        }
                    }
                    // Example: [A(pinned), B, C(pinned), D] becomes [B, D] sorted newest first,
                    // and the pinned pair, ordered by SortTopConvList, is put in front, giving [C,
                    // A, B, D] if C ranks above A. The list passed to just() is DataManager's own
                    // object, so the cache itself is left in this order.
                    conversations.removeAll(removeList);
                    Collections.sort(conversations, new SortConvList());
                    Collections.sort(removeList, new SortTopConvList());
                    conversations.addAll(0, removeList);
                    // Records how many leading rows are pinned; setToTop never moves an unpinned
                    // conversation above this index.
                    JMessageManager.setCancelTopSize(removeList.size());
                    return conversations;
                })
                .concatMap(Observable::fromIterable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs on completion, error or disposal, so the loading state ends
                    // and the group and friend caches are rebuilt in each of those cases.
                    if (getV() != null) getV().loadConversionFinish();
                    filterGroupAndFriendList();
                }).subscribe(conversation -> {
                    // Once the fragment is detached or has no adapter, items are dropped and the
                    // index is not advanced.
                    if (getV() == null || getV().getActivity() == null ||
                            getV().mAdapter == null) {
                        return;
                    }

                    // Overwrite while the adapter still has a row at this position, otherwise
                    // append; for example, with 3 existing rows and 5 conversations, rows 0 to 2
                    // are changed and rows 3 and 4 are inserted.
                    if (i[0] < getV().mAdapter.getData().size()) {
                        getV().mAdapter.setData(i[0], conversation);
                        getV().mAdapter.notifyItemChanged(i[0]);
                    } else {
                        getV().mAdapter.addData(i[0], conversation);
                        getV().mAdapter.notifyItemInserted(i[0]);
                    }
                    ++i[0];
                }, throwable -> RingLog.e("getConversation Exception", throwable.toString()));
        mCompositeDisposable.add(subscribe);
    }


    /**
     * Uses the same row-by-row fill as loginImSuccess. The differences are that it reads the live
     * list from JMessageClient, takes the pinned set from what the adapter currently shows, and
     * trims leftover rows when the chain completes.
     */
    public void getConversationList() {
        /* 如果登录成功，获取会话列表*/
        DevRing.busManager().postEvent(new UnReadEvent(JMessageClient.getAllUnReadMsgCount()));

        //当前写入适配器的位置
        final int[] i = {0};

        // With no conversations, only the loading state is ended; the adapter keeps its current
        // rows and the group and friend caches are not rebuilt.
        if (JMessageClient.getConversationList() == null
                || JMessageClient.getConversationList().size() == 0) {
            getV().loadConversionFinish();
            return;
        }

        // The client's list is first sorted newest message first; sortTopMessagesFromAdapter then
        // moves the conversations that the adapter shows as pinned to the front.
        Disposable subscribe = Observable.just(JMessageClient.getConversationList())
                .map(conversations -> {
                    //根据最后消息排序
                    Collections.sort(conversations, new SortConvList());
                    return conversations;
                })
                .map(this::sortTopMessagesFromAdapter)
                .concatMap(Observable::fromIterable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // After the last item, i[0] is the number of rows written, and any rows past
                    // it belong to conversations no longer in the list. Example: with 10 rows
                    // before and 7 conversations emitted, rows 7 to 9 are cleared and a removal of
                    // 3 items from index 7 is notified. This runs only on completion, not on
                    // error.
                    if (getV() != null && getV().mAdapter != null && i[0] < getV().mAdapter.getData().size()) {
                        int oldSize = getV().mAdapter.getData().size();
                        getV().mAdapter.getData().subList(i[0], oldSize).clear();
                        getV().mAdapter.notifyItemRangeRemoved(i[0], oldSize - i[0]);
                    }
                })
                .doFinally(() -> {
                    if (getV() != null) getV().loadConversionFinish();
                    filterGroupAndFriendList();
                }).subscribe(conversation -> {
                    if (getV() == null || getV().getActivity() == null ||
                            getV().mAdapter == null) {
                        return;
                    }

                    if (i[0] < getV().mAdapter.getData().size()) {
                        getV().mAdapter.setData(i[0], conversation);
                        getV().mAdapter.notifyItemChanged(i[0]);
                    } else {
                        getV().mAdapter.addData(i[0], conversation);
                        getV().mAdapter.notifyItemInserted(i[0]);
                    }

                    ++i[0];
                }, throwable -> RingLog.e("getConversation Exception", throwable.toString()));
        mCompositeDisposable.add(subscribe);
    }

    //消息会话刷新
    public boolean refreshSingleConversation(Object objId, boolean isNewMessage) {
        // Returns true once the conversation for objId has been placed in the adapter. Returns
        // false when there is no view, the adapter is empty, objId is null, or objId is neither a
        // String nor a Long.
        if (getV() == null) return false;
        if (getV().mAdapter.getData().size() > 0 && objId != null) {
            // A String id is resolved with getSingleConversation and a Long id with
            // getGroupConversation.
            if (objId instanceof String) {//单聊消息
                Conversation singleConversation = JMessageClient.getSingleConversation((String) objId);
                // indexOf matches with Conversation.equals, so a freshly fetched conversation
                // object is looked up against the rows already shown.
                int index = getV().mAdapter.getData().indexOf(singleConversation);
                if (index >= 0) {//有会话，刷新并将会话置顶
                    // Putting the fresh object at the same index makes the row show its latest
                    // data; only when isNewMessage is true is it then moved by setToTop.
                    getV().mAdapter.getData().remove(index);
                    getV().mAdapter.getData().add(index, singleConversation);
                    getV().mAdapter.notifyItemChanged(index);
                    if (isNewMessage) setToTop(singleConversation);
                } else {//无会话添加到集合中，如果为接收消息则需要新增会话，则置顶
                    // A conversation not yet listed is appended at the end and moved into order by
                    // setToTop only if it holds at least one message; an empty one stays at the
                    // bottom.
                    getV().mAdapter.getData().add(singleConversation);
                    getV().mAdapter.notifyItemInserted(getV().mAdapter.getData().size() - 1);
                    int size = singleConversation.getMessagesFromNewest(0, 1).size();
                    if (size > 0) setToTop(singleConversation);
                }
                // Refreshes the row at whatever position setToTop left the conversation in.
                getV().mAdapter.notifyItemChanged(getV().mAdapter.getData().indexOf(singleConversation));
                return true;
            } else if (objId instanceof Long) {//群聊消息
                Conversation groupConversation = JMessageClient.getGroupConversation((Long) objId);
                int index = getV().mAdapter.getData().indexOf(groupConversation);
                if (index >= 0) {//有会话，刷新并将会话置顶
                    getV().mAdapter.getData().remove(index);
                    getV().mAdapter.getData().add(index, groupConversation);
                    getV().mAdapter.notifyItemChanged(index);
                    if (isNewMessage) setToTop(groupConversation);
                } else {//无会话添加到集合中，如果为接收消息则需要新增会话，则置顶
                    getV().mAdapter.getData().add(groupConversation);
                    int size = groupConversation.getMessagesFromNewest(0, 1).size();
                    if (size > 0) setToTop(groupConversation);
                }
                getV().mAdapter.notifyItemChanged(getV().mAdapter.getData().indexOf(groupConversation));
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the pinned prefix from what the adapter currently shows rather than from
     * sourceList. Rows with non-empty extra are collected, ordered by SortTopConvList, removed
     * from sourceList by equals and re-added at index 0. sourceList is returned unchanged when it
     * is null or there is no view or adapter.
     */
    private List<Conversation> sortTopMessagesFromAdapter(List<Conversation> sourceList) {
        if (sourceList == null || getV() == null || getV().mAdapter == null) {
            return sourceList;

        }
        List<Conversation> removeList = new ArrayList<>();
        for (int i = 0; i < getV().mAdapter.getData().size(); i++) {
            // Null rows are skipped so that getExtra() is never called on them.
            if (getV().mAdapter.getData().get(i) == null) continue;
            if (!TextUtils.isEmpty(getV().mAdapter.getData().get(i).getExtra())) {
                removeList.add(getV().mAdapter.getData().get(i));
            }
        }
        Collections.sort(removeList, new SortTopConvList());
        sourceList.removeAll(removeList);
        sourceList.addAll(0, removeList);
        return sourceList;
    }


    /**
     * Shows a loading dialog and creates the group with a fixed description. When member ids are
     * given, they are added before the group is opened; with a null or empty list, the new group
     * is opened at once.
     */
    public void createGroup(final String groupName, final List<String> idArr) {
        getV().showLoading("创建群组...");
        //新建群聊
        JMessageClient.createGroup(groupName, "还没有添加群组描述", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, final long groupId) {

                // The dialog closes as soon as creation answers, before any members are added.
                getV().dismissLoading();

                if (status == 0) {
                    if (idArr != null && !idArr.isEmpty()) {
                        //添加群成员
                        JMessageClient.addGroupMembers(groupId, idArr, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                // The group already exists at this point, so a failed member add
                                // only shows a toast and the group is not opened; code 810007 gets
                                // its own message, and every other non-zero code gets a generic
                                // one.
                                if (responseCode == 0) {
                                    getV().openGroup(groupId);
                                } else if (responseCode == 810007) {
                                    RingToast.show("不能添加自己");
                                } else {
                                    RingToast.show("添加失败");
                                }
                            }
                        });
                    } else {
                        getV().openGroup(groupId);
                    }
                } else {
                    RingToast.show("创建群组失败");
                }
            }
        });
    }


    /**
     * Moves a listed conversation to its proper row after its latest message changed, or inserts
     * it if the adapter does not hold it yet. Listed rows are matched by conversation id, not by
     * object identity.
     */
    public void setToTop(Conversation conversation) {

        // The method returns straight after changing the list, so this for-each iterator never
        // advances over the modified list.
        for (Conversation adapterConv : getV().mAdapter.getData()) {
            //已存在更新会话,置顶，刷新
            if (conversation.getId().equals(adapterConv.getId())) {
                // A pinned conversation goes to row 0, and rows 0 through its old index are
                // refreshed; for example, an old index of 4 refreshes 5 rows.
                if (!TextUtils.isEmpty(conversation.getExtra())) { //已置顶
                    int oldIndex = getV().mAdapter.getData().indexOf(adapterConv);
                    //删除旧会话,添加新会话
                    getV().mAdapter.getData().remove(oldIndex);
                    getV().mAdapter.getData().add(0, conversation);
                    //置顶
                    getV().mAdapter.notifyItemRangeChanged(0, oldIndex + 1);
                } else {
                    int oldIndex = getV().mAdapter.getData().indexOf(adapterConv);
                    //删除旧会话,添加新会话
                    getV().mAdapter.getData().remove(oldIndex);
                    // The search walks up from the bottom and stops above the pinned prefix
                    // (getCancelTopSize()), leaving insertIndex just below the first row whose
                    // latest message is at least as new. Example: pinned count 2, rows after
                    // removal [P1, P2, A(90), B(50), C(10)], message time 60. C and B are older
                    // and A is not, so insertIndex is 3, between A and B. If every unpinned row is
                    // older, insertIndex ends at the pinned count. A row without a message sets
                    // insertIndex to its end position, and the walk continues.
                    int insertIndex = getV().mAdapter.getData().size();
                    //循环找寻新位置，忽略置顶会话之间的比较
                    for (int i = getV().mAdapter.getData().size(); i > JMessageManager.getCancelTopSize(); i--) {
                        //需要比较的会话中的消息不为空
                        if (conversation.getLatestMessage() != null && getV().mAdapter.getData().get(i - 1).getLatestMessage() != null) {
                            //当选中会话的最后一条消息创建时间 小于等于循环的最后的会话时，
                            if (conversation.getLatestMessage().getCreateTime() <= getV().mAdapter.getData().get(i - 1).getLatestMessage().getCreateTime()) {
                                insertIndex = i;
                                break;
                            }
                            insertIndex = i - 1;
                        } else {
                            //无法比较时保留当前位置作为插入位置
                            insertIndex = i;
                        }
                    }
                    // The refreshed range runs from the smaller of the old and new index to the
                    // larger; for example, a move from 6 to 3 refreshes rows 3 to 6.
                    getV().mAdapter.getData().add(insertIndex, conversation);
                    //置顶
                    getV().mAdapter.notifyItemRangeChanged(insertIndex < oldIndex ? insertIndex : oldIndex, Math.abs(oldIndex - insertIndex) + 1);
                }
                return;
            }
        }
        //添加会话,置顶
        if (getV().mAdapter.getData().size() == 0) {
            // An empty list needs no search, so the conversation becomes row 0.
            getV().mAdapter.getData().add(conversation);
            getV().mAdapter.notifyItemInserted(0);
        } else {
            // Runs the same bottom-up search as above, for a conversation that is not yet listed.
            int insertIndex = getV().mAdapter.getData().size();
            //循环找寻新位置，忽略置顶会话之间的比较
            for (int i = getV().mAdapter.getData().size(); i > JMessageManager.getCancelTopSize(); i--) {
                //需要比较的会话中的消息不为空
                if (conversation.getLatestMessage() != null && getV().mAdapter.getData().get(i - 1).getLatestMessage() != null) {
                    //当选中会话的最后一条消息创建时间 小于等于循环的最后的会话时，
                    if (conversation.getLatestMessage().getCreateTime() <= getV().mAdapter.getData().get(i - 1).getLatestMessage().getCreateTime()) {
                        insertIndex = i;
                        break;
                    }
                    insertIndex = i - 1;
                } else {
                    //无法比较时保留当前位置作为插入位置
                    insertIndex = i;
                }
            }
            RingLog.e("new count: " + insertIndex);
            getV().mAdapter.getData().add(insertIndex, conversation);
            getV().mAdapter.notifyItemInserted(insertIndex);
        }
    }

    /**
     * 设置会话置顶
     */
    public void setConvTop(Conversation conversation) {
        // Counts the rows already pinned before this one; the stored pinned size is that count
        // plus one. The extra is set to the current time in milliseconds, which SortTopConvList
        // later reads as the pin time.
        int topSize = 0;
        for (int i = 0; i < getV().mAdapter.getData().size(); i++) {
            if (!TextUtils.isEmpty(getV().mAdapter.getData().get(i).getExtra())) topSize++;
        }
        //将置顶时间设为每次置顶的的系统时间
        conversation.updateConversationExtra(System.currentTimeMillis() + "");
        //将会话从集合中移除
        getV().mAdapter.getData().remove(conversation);
        //将会话增加到集合0位置
        getV().mAdapter.getData().add(0, conversation);
        // A full refresh is used because every row between 0 and the conversation's old position
        // shifts down by one.
        getV().mAdapter.notifyDataSetChanged();
        topSize = topSize + 1;
        JMessageManager.setCancelTopSize(topSize);
    }

    /**
     * 取消会话置顶
     */
    public void cancelConvTop(Conversation conversation) {

        // Unpins on a copy of the adapter list on the io thread and hands the reordered copy to
        // the adapter. Nothing happens without a conversation, a view or an adapter.
        if (conversation == null || getV() == null || getV().mAdapter == null) return;

        final List<Conversation> removeList = new ArrayList<>();
        // just() passes a copy of the adapter's list, so the map steps reorder the copy, which is
        // then handed to setNewData.
        Disposable subscribe = Observable.just(new ArrayList<>(getV().mAdapter.getData()))
                .map(data -> {
                    //将会话从置顶集合中删除
                    for (int i = 0; i < data.size(); i++) {
                        Conversation conversationData = data.get(i);
                        // Matching is by id: the unpinned conversation's extra is cleared, and
                        // every conversation that still holds an extra is collected as pinned, in
                        // adapter order.
                        if (conversation.getId().equals(conversationData.getId())) {
                            conversationData.updateConversationExtra("");
                        }
                        if (!TextUtils.isEmpty(conversationData.getExtra())) {
                            removeList.add(conversationData);
                        }
                    }
                    return data;
                }).map(data -> {
                    //对集合进行重新排序
                    Collections.sort(data, new SortConvList());
                    return data;
                }).map(data -> {
                    //对集合进行重新排序置顶集合要放在0位置保持置顶的一致性
                    data.removeAll(removeList);
                    // Conversations that stay pinned return to the front in the order they had in
                    // the adapter, without being re-sorted by SortTopConvList. The unpinned one
                    // keeps its newest-message-first place among the rest.
                    data.addAll(0, removeList);
                    return data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (getV() != null && getV().mAdapter != null) {
                        getV().mAdapter.setNewData(data);
                        getV().mAdapter.notifyDataSetChanged();
                    }
                    // The stored pinned count becomes the number still pinned, so it matches the
                    // new pinned prefix that setToTop searches above.
                    JMessageManager.setCancelTopSize(removeList.size());
                }, throwable -> RingLog.e("cancel conversation top exception", throwable.toString()));

        mCompositeDisposable.add(subscribe);
    }


    /**
     * Orders conversations by latest message, newest first. Conversations with no message sort
     * after all that have one, and two with no message compare equal. Any exception thrown while
     * reading the messages makes the pair compare equal.
     */
    class SortConvList implements Comparator<Conversation> {

        @Override
        public int compare(final Conversation con1, final Conversation con2) {
            try {
                if (con2.getLatestMessage() == null) {
                    return con1.getLatestMessage() == null ? 0 : -1;
                }
                if (con1.getLatestMessage() == null) {
                    return con2.getLatestMessage() != null ? 1 : 0;
                }

                if (con1.getLatestMessage() != null && con2.getLatestMessage() != null) {
                    final long con1Time = con1.getLatestMessage().getCreateTime();
                    final long con2Time = con2.getLatestMessage().getCreateTime();

                    // The arguments are swapped for descending order: with times 200 for con1 and
                    // 100 for con2, Long.compare(100, 200) returns -1, so the newer con1 comes
                    // first.
                    return Long.compare(con2Time, con1Time);
                }

            } catch (final Exception exception) {
            }
            return 0;
        }


    }

    /**
     * 比较置顶最新消息时间排序
     */
    class SortTopConvList implements Comparator<Conversation> {

        /**
         * Ranks two pinned conversations by the later of each one's pin time and latest-message
         * time, larger first; a missing message counts as -1. A null conversation sorts last, and
         * a pair in which either conversation is unpinned, or the larger times tie, compares
         * equal.
         */
        @Override
        public int compare(final Conversation con1, final Conversation con2) {

            if (con1 == null) {
                return 1;
            }
            if (con2 == null) {
                return -1;
            }

            if (!TextUtils.isEmpty(con1.getExtra()) && !TextUtils.isEmpty(con2.getExtra())) {

                // The extra is parsed as milliseconds, as setConvTop writes it. Example: con1
                // pinned at 100 with a message at 50, con2 pinned at 80 with a message at 90;
                // con1's 100 exceeds both of con2's times, so the first rule returns -1 and con1
                // comes first.
                Long con1ExTime = Long.parseLong(con1.getExtra());
                Long con2ExTime = Long.parseLong(con2.getExtra());

                long con1MessageTime = con1.getLatestMessage() == null ? -1 : con1.getLatestMessage().getCreateTime();
                long con2MessageTime = con2.getLatestMessage() == null ? -1 : con2.getLatestMessage().getCreateTime();
                //公式一（会话置顶时间>比较时间&&会话置顶时间>比较最新消息时间）
                if (con1ExTime > con2ExTime && con1ExTime > con2MessageTime) {
                    return -1;
                }

                //公式二（会话最新消息时间>比较置顶时间&&会话最新消息时间>比较最新消息时间）
                if (con1MessageTime > con2ExTime && con1MessageTime > con2MessageTime) {
                    return -1;
                }

                //公式三比较
                if (con2ExTime > con1ExTime && con2ExTime > con1MessageTime) {
                    return 1;
                }

                //公式四比较
                if (con2MessageTime > con1ExTime && con2MessageTime > con1MessageTime) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * 过滤群组及好友列表
     */
    private void filterGroupAndFriendList() {
        // The friend filter reads the adapter list, so it runs here on the main thread.
        filterFriendInfo();
        // Emits nothing. The subscription exists only to run the group filter on the io thread.
        Disposable subscribe = Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            filterGroupInfo();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        // Adding the subscription to the composite lets detachV cancel it.
        mCompositeDisposable.add(subscribe);
    }


    /**
     * Fills the shared JMessageManager.mGroupInfoList with the info of each group the client
     * reports for the user. The id list and each group's info arrive in separate callbacks, so
     * entries are added one at a time in no fixed order. The list is not cleared here, and
     * contains() skips groups that are already present by equals.
     */
    private void filterGroupInfo() {
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<Long> groupIDList) {
                if (responseCode == 0) {
                    if (groupIDList != null) {
                        for (int position = 0; position < groupIDList.size(); position++) {
                            JMessageClient.getGroupInfo(groupIDList.get(position), new GetGroupInfoCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                                    if (responseCode == 0) {
                                        if (!JMessageManager.mGroupInfoList.contains(groupInfo)) {
                                            JMessageManager.mGroupInfoList.add(groupInfo);
                                        }
                                    }
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the shared JMessageManager.mFriendInfoList from the adapter rows: the list is
     * cleared and then receives the target user of each single-chat conversation whose user is not
     * a friend. Any exception, such as a missing view or adapter, is logged and leaves the list
     * with whatever had been added up to that point.
     */
    private void filterFriendInfo() {
        JMessageManager.mFriendInfoList.clear();
        try {
            for (int i = 0; i < getV().mAdapter.getData().size(); i++) {
                Conversation conversation = getV().mAdapter.getData().get(i);
                if (conversation.getType() == ConversationType.single) {
                    UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                    if (!userInfo.isFriend()) {
                        JMessageManager.mFriendInfoList.add(userInfo);
                    }
                }
            }

        } catch (Exception e) {
            RingLog.e("filter friend info exception", e.getMessage());
        }
    }

    /**
     * 获取预约会议状态
     */
    public void obtainAdvanceMeetingStatus(long meetingId){
        // Asks the server for a scheduled meeting's status. Code "200" with data passes that
        // status to the view, "200" without data does nothing, and any other code shows the
        // server's message as a toast.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).obtainAdvanceMeetingStatus(meetingId),
                new AuthObserver<BaseResponse<MeetStatusEntity>>(){
                    @Override
                    public void onResult(BaseResponse<MeetStatusEntity> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())){
                            if (response.getData() != null){
                                getV().obtainAdvanceMeetingStatusSucceed(response.getData().getStatus());
                            }
                        }else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        Log.d("gateway-address",error);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Checks a meeting room's state, sending the id under the key "roomid". The view receives 1
     * for code "213", and for code "211" only when the message says the meeting does not exist or
     * has expired; any other "211" message reports nothing. Every other code reports 0, and a null
     * response reports nothing.
     */
    public void checkMeetingStatus(long roomId){
        Map<String,Object> map = new HashMap<>();
        map.put("roomid",roomId);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).checkState(map), new AuthObserver<BaseResponse<MeetStateBean>>() {
            @Override
            public void onResult(BaseResponse<MeetStateBean> response) {
                super.onResult(response);
                if (response != null){
                    if ("213".equals(response.getCode())){
                        getV().obtainAdvanceMeetingStatusSucceed(1);
                    }else if ("211".equals(response.getCode())){
                        if ("会议不存在".equals(response.getMessage())){
                            getV().obtainAdvanceMeetingStatusSucceed(1);
                        }else if ("会议已过期".equals(response.getMessage())){
                            getV().obtainAdvanceMeetingStatusSucceed(1);
                        }
                    }else {
                        getV().obtainAdvanceMeetingStatusSucceed(0);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

        });

    }

}
