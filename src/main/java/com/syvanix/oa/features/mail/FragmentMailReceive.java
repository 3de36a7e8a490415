/*
 * Lists one mail folder and keeps two lists: allMails holds every loaded mail, and the adapter
 * holds the subset matching the parent page's query, rebuilt by updateFilter. ReceivePresenter
 * loads mail and calls back into the load, total, fail and complete methods here. initData turns
 * the spinner on and asks for the local cache. Read and delete run their server calls on an io
 * thread and update the list on the main thread, and a failed read mark is undone. EventBus events
 * clear the list on logout or an account switch and refetch the inbox on new mail.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvelor.base.ui.BaseMailFragment;
import com.ralvelor.mailprovider.MailMessage;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.MailDataChangeEvent;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.features.mail.adapter.MailReceiveAdapter;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.presenter.ReceivePresenter;
import com.syvanix.oa.features.mail.utils.MailUpdateUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一个邮件文件夹的列表（type：0 收件箱，2 已发送，其他为文件夹名的 hashCode）：先显示本地缓存再从服务器刷新，
 * 上拉加载更多，按邮箱页的搜索词过滤；点开邮件标为已读，左滑删除。
 */
public class FragmentMailReceive extends BaseMailFragment<ReceivePresenter> {
    private SwipeRefreshLayout srl;
    private MailReceiveAdapter adapter;
    private int type;
    /**
     * -1 means unknown; it is used only to decide when loading more has reached the end. Volatile,
     * so a value written on another thread is seen by the main thread.
     */
    private volatile int total = -1;
    /**
     * 全部邮件，adapter 中为按搜索词过滤后的
     */
    private List<MailMessageEntity> allMails = new ArrayList<>();

    /**
     * Values go in the arguments, which survive fragment recreation; that is why onCreate reads
     * type back from them.
     */
    public static FragmentMailReceive newInstance(String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        bundle.putInt("type", type);
        FragmentMailReceive fragment = new FragmentMailReceive();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ReceivePresenter newP() {
        return new ReceivePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.mail_fragment_receive;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected boolean isUseButterknife() {
        return false;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; without them getArguments() is null and this
        // throws.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        srl = getView().findViewById(R.id.mail_srl);
        RecyclerView rv = getView().findViewById(R.id.mail_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter gets the folder type, so rows can differ between inbox, sent and other
        // folders.
        adapter = new MailReceiveAdapter(type);
        adapter.bindToRecyclerView(rv);
    }

    @Override
    protected void initEvent() {
        // A pull to refresh reloads the list from the server; the presenter reports back through
        // loadFromServerSuccess or refreshFail.
        srl.setOnRefreshListener(() -> getP().getEmailListFromServer());
        adapter.setOnLoadMoreListener(() -> getP().getMoreEmailListFromServer(), adapter.getRecyclerView());
        adapter.setOnItemChildClickListener((a, view, position) -> {
            MailMessageEntity mail = adapter.getItem(position);
            if (mail == null) {
                return;
            }
            // The delete button in the row's swipe menu deletes; any other registered child view
            // opens the detail screen.
            if (view.getId() == R.id.mail_delete) {
                delete(mail);
            } else {
                Intent intent = new Intent(mActivity, MailDetailActivity.class);
                intent.putExtra(MailDetailActivity.EXTRA_MAIL, mail);
                startActivity(intent);
                markRead(mail);
            }
        });
    }

    @Override
    protected void initData() {
        // The spinner stays on until refreshComplete or refreshFail is called.
        srl.setRefreshing(true);
        getP().getEmailListFromLocal();
    }

    /**
     * 本地先标为已读，再在服务器上标记
     */
    private void markRead(MailMessageEntity mail) {
        // Already-read mail needs no server call.
        if (mail.getIsRead()) {
            return;
        }
        // The local flag changes first, so the row and unread count update at once; the error
        // handler below restores both.
        mail.setIsRead(true);
        adapter.notifyDataSetChanged();
        upDateEmailCount();
        Observable.fromCallable(() -> {
            MailMessage message = serverMessage(mail);
            message.setRead(true);
            // The entity is saved locally only after setRead returns; if either step throws, the
            // error path reverts the flag.
            MailUtils.updateMailMessage(mail);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> {
        }, e -> {
            e.printStackTrace();
            mail.setIsRead(false);
            adapter.notifyDataSetChanged();
            upDateEmailCount();
        });
    }

    /**
     * Shows a loading dialog, deletes on the server, and removes the locally cached copy by uid
     * only when the server reports success.
     */
    private void delete(MailMessageEntity mail) {
        showLoading("删除中...");
        Observable.fromCallable(() -> {
            boolean deleted = serverMessage(mail).markDelete();
            if (deleted) {
                MailUpdateUtils.deleteMessagesByUid(mail.getUid());
            }
            return deleted;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deleted -> {
            dismissLoading();
            if (deleted) {
                // Removed from both lists, since the adapter holds a filtered copy and not
                // allMails itself.
                allMails.remove(mail);
                adapter.getData().remove(mail);
                adapter.notifyDataSetChanged();
                upDateEmailCount();
            } else {
                mActivity.showToast("删除失败");
            }
        }, e -> {
            e.printStackTrace();
            dismissLoading();
            mActivity.showToast("删除失败");
        });
    }

    /**
     * 列表里的邮件来自本地缓存时还没有服务器邮件，按 uid 从服务器取
     */
    private static MailMessage serverMessage(MailMessageEntity mail) throws Exception {
        // Called only inside fromCallable, so any reload from the server runs on the io thread.
        if (mail.getMessage() == null) {
            MailUtils.reloadMailMessage(mail);
        }
        return mail.getMessage();
    }

    private FragmentMail parent() {
        // Null when this page is not inside the mail page; upDateEmailCount then does nothing and
        // updateFilter passes a null query.
        return getParentFragment() instanceof FragmentMail ? (FragmentMail) getParentFragment() : null;
    }

    /**
     * 按邮箱页的搜索词过滤：主题、摘要或联系人姓名包含搜索词
     */
    public void updateFilter() {
        // Before initView runs there is no adapter, so filtering is skipped.
        if (adapter == null) {
            return;
        }
        String query = parent() == null ? null : parent().getQuery();
        List<MailMessageEntity> list = new ArrayList<>();
        for (MailMessageEntity mail : allMails) {
            // A mail matches on its subject, its summary, or a contact on either the sender or the
            // recipient list.
            if (FragmentMail.containsQuery(query, mail.getSubject(), mail.getContentHint())
                    || FragmentMail.containsContactsQuery(query, mail.getFromContacts())
                    || FragmentMail.containsContactsQuery(query, mail.getToContacts())) {
                list.add(mail);
            }
        }
        adapter.setNewData(list);
    }

    public void clearQuery() {
        if (adapter != null) {
            // A copy, so later removals from the adapter's list do not touch allMails.
            adapter.setNewData(new ArrayList<>(allMails));
        }
    }

    /**
     * 把本页的未读邮件数告诉邮箱页
     */
    public void upDateEmailCount() {
        // Hidden pages do not report, so only the visible folder sets the parent's unread count.
        if (parent() == null || isHidden()) {
            return;
        }
        int unread = 0;
        for (MailMessageEntity mail : allMails) {
            if (!mail.getIsRead()) {
                unread++;
            }
        }
        parent().upDateEmailCount(unread);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void refreshComplete() {
        if (srl != null) {
            srl.setRefreshing(false);
        }
    }

    public void refreshFail() {
        refreshComplete();
        if (mActivity != null) {
            mActivity.showToast("获取失败");
        }
    }

    public void loadFromLocalSuccess(List<MailMessageEntity> list) {
        // Replaces rather than merges, copying so that later changes to the caller's list do not
        // reach allMails.
        allMails = new ArrayList<>(list);
        updateFilter();
        upDateEmailCount();
    }

    public void loadFromServerSuccess(List<MailMessageEntity> list) {
        // A null list is treated as empty, which clears the page.
        loadFromLocalSuccess(list == null ? new ArrayList<>() : list);
        // Resets the load-more state, so paging can start again after a refresh.
        adapter.loadMoreComplete();
    }

    /**
     * 追加更早的邮件；两次加载更多同时进行时（刷新结束会重新允许加载更多）会取到同一批，已在列表中的不再加入
     */
    public void loadMoreFromServerSuccess(List<MailMessageEntity> list) {
        if (list != null) {
            for (MailMessageEntity mail : list) {
                // Duplicates are dropped by uid; e.g. a batch of 20 in which 5 uids are already
                // listed adds 15.
                if (!listed(mail.getUid())) {
                    allMails.add(mail);
                }
            }
            updateFilter();
        }
        // Paging ends on a null or empty batch or once allMails reaches a known total; e.g. a
        // total of 45 with 40 listed and a new batch of 5 ends it.
        if (list == null || list.isEmpty() || (total >= 0 && allMails.size() >= total)) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    private boolean listed(String uid) {
        for (MailMessageEntity mail : allMails) {
            // Null uids never match, so mail without a uid is always appended.
            if (mail.getUid() != null && mail.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    public void loadFail() {
        if (adapter != null) {
            // Marks the load-more footer as failed so the user can tap to retry.
            adapter.loadMoreFail();
        }
    }

    /**
     * 登录成功（换了账号时需要刷新）或退出当前账号后，列表换成当前账号的邮件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailEvent(MailEvent event) {
        if (adapter == null) {
            return;
        }
        // Logout clears the list at once. A login with needRefresh clears it too and then starts
        // the same local load with the spinner as initData.
        if (event.type == MailEvent.TYPE_LOGOUT_CURRENT) {
            loadFromLocalSuccess(new ArrayList<>());
        } else if (event.type == MailEvent.TYPE_LOGIN_SUCCESS && event.needRefresh) {
            loadFromLocalSuccess(new ArrayList<>());
            srl.setRefreshing(true);
            getP().getEmailListFromLocal();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMail(NewMailEvent event) {
        // Only the inbox refetches when new mail arrives.
        if (adapter != null && type == MailMessageEntity.MAIL_TYPE_INBOX) {
            getP().getEmailListFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailDataChange(MailDataChangeEvent event) {
        if (adapter != null) {
            // Redraws the rows from the current entity objects without reloading anything.
            adapter.notifyDataSetChanged();
        }
    }
}
