/*
 * Shows one mailbox's messages in a swipe-to-refresh list and keeps that list in step with the
 * mail server. When the view is created, the locally stored messages are loaded on an IO thread
 * and shown first. Then refresh() asks MailReceiveUtils.getMailTop for the newest mail, and paging
 * at the end of the list calls getMailBottom for older mail. The Rx subscriptions for these loads
 * go into one CompositeDisposable, which is cleared when the view is destroyed. Between onStart
 * and onStop the fragment listens on EventBus for NewMailEvent, which the receive utilities'
 * polling loop posts, and refreshes when one arrives.
 */
package ralvelor.com.unicdesign.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.app.AppExecutor;
import com.syvanix.oa.api.event.NewMailEvent;
import ralvelor.com.unicdesign.fragment.BaseFragment;
import ralvelor.com.unicdesign.mail.adapter.MailAdapter;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;

public class MailInBoxFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    private SwipeRefreshLayout srlMailList;
    private RecyclerView rvMailList;
    private MailAdapter adapter;
    private ImageView iv1, iv2, iv3, iv4;
    private TextView tvType, tvMail;

    /**
     * Selects the mailbox the fragment lists and starts as inbox. The loaders, the header label
     * and the switch button all read it.
     */
    private int type = MailMessage.MAIL_TYPE_INBOX;

    /**
     * Holds the disposables of the initial load and of every refresh and loadMore subscription, so
     * that one clear in onDestroyView stops all of them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static MailInBoxFragment newInstance() {
        new Bundle();
        return new MailInBoxFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail_box, container, false);
        // initView must run first, because initData immediately uses srlMailList and adapter.
        initView(view);
        initData();
        return view;
    }

    /**
     * Reads the messages already saved for this box on an IO thread and shows them on the main
     * thread, then chains into a server refresh.
     */
    private void initData() {
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        disposables.add(Observable.create((ObservableOnSubscribe<List<MailMessage>>) e -> {
            e.onNext(MailUtils.getAllMailMessage(type));
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MailMessage>>() {
                    @Override
                    public void accept(List<MailMessage> mailMessages) throws Exception {
                        // If the store has nothing for this box, the spinner stays on and
                        // load-more stays off; refresh() resets both when its server call ends.
                        if (mailMessages != null && mailMessages.size() > 0) {
                            adapter.setNewData(mailMessages);
                            srlMailList.setRefreshing(false);
                            adapter.setEnableLoadMore(true);
                        }
                        // Runs even when the store returned nothing, so a server query follows the
                        // cached list.
                        refresh();
                    }
                }));
    }

    private void initView(View view) {
        srlMailList = view.findViewById(R.id.srl_mail_list);
        rvMailList = view.findViewById(R.id.rv_mail_list);
        rvMailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MailAdapter();
        adapter.bindToRecyclerView(rvMailList);
        adapter.setEnableLoadMore(true);
        // Passing the RecyclerView lets the adapter fire onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, rvMailList);
        srlMailList.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        tvType = view.findViewById(R.id.tv_type);
        tvMail = view.findViewById(R.id.tv_mail);
        iv1 = view.findViewById(R.id.iv_1);
        iv2 = view.findViewById(R.id.iv_2);
        iv3 = view.findViewById(R.id.iv_3);
        iv4 = view.findViewById(R.id.iv_4);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        // Requires a current login account, because its address fills the header without a null
        // check.
        MailAccount account = MailUtils.getCurrentLoginAccount();
        tvMail.setText(account.getAccount());
        // The label names the box being shown, while iv3 shows the icon of the other box, which
        // that button switches to.
        switch (type) {
            case MailMessage.MAIL_TYPE_SEND:
                iv3.setImageResource(R.mipmap.icon_inbox_white);
                tvType.setText("发件箱");
                break;
            case MailMessage.MAIL_TYPE_INBOX:
                tvType.setText("收件箱");
                iv3.setImageResource(R.mipmap.icon_send_box_white);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so onReceiveNewMail never touches views
        // of a stopped fragment; onStop balances this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending loads before the views go away, so no callback writes to
        // detached views, and it leaves the container usable for a new view.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that state changed in place while another screen was shown, such as
        // the isSeen flag from onItemClick, becomes visible.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the newest server mail through getMailTop and replaces the list with it. Load-more
     * stays disabled until the call finishes or fails, so a page cannot be appended to a list that
     * is about to be replaced.
     */
    private void refresh() {
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        Observable.create((ObservableOnSubscribe<List<MailMessage>>) e -> {
            // Emits an error instead of dereferencing a missing account; onError then stops the
            // spinner and re-enables load-more.
            if (MailUtils.getCurrentLoginAccount() == null) {
                e.onError(new RuntimeException("没有登录账户"));
                return;
            }
            MailAccount account = MailUtils.getCurrentLoginAccount();
            MailProtocol receiveProtocol = MailUtils.getAccountProtocolByID(account.getReceiveProtocolId());
            // The adapter is passed so that background content builds for new messages can redraw
            // the list.
            e.onNext(MailReceiveUtils.getMailTop(account, receiveProtocol, type, adapter));
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<MailMessage> mailMessages) {
                        // Replaces the whole list, because getMailTop returns the new server mail
                        // together with the cached entries that are still on the server.
                        adapter.setNewData(mailMessages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取失败");
                        e.printStackTrace();
                        srlMailList.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onComplete() {
                        srlMailList.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                });
    }

    /**
     * Appends the next page of older mail from getMailBottom. Swipe-to-refresh is switched off
     * while the page loads, so a pull cannot replace the list mid-append, and both terminal
     * callbacks switch it back on.
     */
    private void loadMore() {
        srlMailList.setEnabled(false);
        Observable.create((ObservableOnSubscribe<List<MailMessage>>) e -> {
            List<MailAccount> accounts = MailUtils.getAccount();
            if (accounts == null || accounts.size() == 0) {
                e.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // Uses the first stored account, not the current-login lookup that refresh() uses.
            MailAccount account = accounts.get(0);
            MailProtocol receiveProtocol = MailUtils.getAccountProtocolByID(account.getReceiveProtocolId());
            e.onNext(MailReceiveUtils.getMailBottom(account, receiveProtocol, type, adapter));
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<MailMessage> mailMessages) {
                        adapter.addData(mailMessages);
                        // An empty page calls loadMoreEnd, which stops further load-more requests;
                        // any other page calls loadMoreComplete, which re-arms them.
                        if (mailMessages.size() == 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        srlMailList.setEnabled(true);
                        showToast("获取失败");
                        // Marks the load as failed so the adapter can offer a retry; swipe was
                        // already re-enabled above.
                        adapter.loadMoreFail();
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {
                        srlMailList.setEnabled(true);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1:
                Intent i = new Intent(getActivity(), MailContactActivity.class);
                i.putExtra("extra_type", 1);
                startActivity(i);
                break;
            case R.id.iv_2:
                startActivity(new Intent(getActivity(), MailWriteActivity.class));
                break;
            case R.id.iv_3:
                // Asks the host activity to swap in the other box; the cast requires the host to
                // be HomeActivity.
                switch (type) {
                    case MailMessage.MAIL_TYPE_INBOX:
                        ((HomeActivity) getActivity()).changeBoxMailFragment(MailMessage.MAIL_TYPE_SEND);
                        break;
                    case MailMessage.MAIL_TYPE_SEND:
                        ((HomeActivity) getActivity()).changeBoxMailFragment(MailMessage.MAIL_TYPE_INBOX);
                        break;
                }
                break;
            case R.id.iv_4:
                // Logs out: the current account and the account list are cleared first, then the
                // host switches away from the mail list.
                MailUtils.setCurrentLoginAccount(null);
                MailUtils.clearAccount();
                ((HomeActivity) getActivity()).changeMailFragment(false);
                // Stored messages are deleted in the background. Nulling inboxFolder ends the
                // polling loop in MailReceiveUtils, and the next getMailTop reopens both folders.
                AppExecutor.runOtherTask(new Runnable() {
                    @Override
                    public void run() {
                        MailUtils.clearMailMessage();
                        MailReceiveUtils.inboxFolder = null;
                        MailReceiveUtils.sendFolder = null;
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the tapped message in MailDetailActivity, passing the MailMessage itself as the
        // extra.
        MailMessage mailMessage = (MailMessage) adapter.getItem(position);
        Intent i = new Intent(getActivity(), MailDetailActivity.class);
        i.putExtra("extra_mail", mailMessage);
        startActivity(i);
        // When isSeen is set, it is cleared locally right away so the row redraws on resume, and
        // updateRead pushes the change to the server on a background runner using the current
        // account's receive protocol.
        if (mailMessage.isSeen) {
            mailMessage.isSeen = false;
            AppExecutor.runSingleTask(new Runnable() {
                @Override
                public void run() {
                    MailAccount account = MailUtils.getCurrentLoginAccount();
                    MailProtocol receiveProtocol = MailUtils.getAccountProtocolByID(account.getReceiveProtocolId());
                    MailUpdateUtils.updateRead(account, receiveProtocol, mailMessage);
                }
            });
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the polling thread that posts the event
     * never touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceiveNewMail(NewMailEvent event) {
        Logger.d("receive in inbox");
        // The event carries the growth in inbox count; for example, a count that goes from 12 to
        // 15 gives 3 in the notification title.
        String title = "您有" + event.getCount() + "封未读邮件";
        showNotifictionIcon(title, title);
        // Swipe refresh is off while loadMore is pending; skip the refresh then.
        if (srlMailList.isEnabled()) {
            refresh();
        }
    }

    private boolean checkForm() {
        return true;
    }
}
