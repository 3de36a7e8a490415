/*
 * Shows one mail box as a list: the stored messages for `type` are read from MailUtils on an IO
 * thread, then MailReceiveUtils.getMailTop fetches the newest messages from the server, and
 * MailReceiveUtils.getMailBottom appends older ones when the list reaches its end. Refresh and
 * load-more coordinate through the swipe layout and the adapter's load-more switch, so each turns
 * the other off while it runs and turns it back on when it ends. Every Rx subscription goes into
 * one CompositeDisposable, which is cleared with the view. The header buttons open contacts or
 * compose, switch box or log out, and new-mail events arrive through EventBus only between onStart
 * and onStop.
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
import ralvelor.com.unicdesign.mail.dao.MailContact;
import ralvelor.com.unicdesign.mail.dao.MailMessage;

/**
 * Acts as its own listener for the four header buttons, pull-to-refresh, load-more and item
 * clicks; initView wires each of these callbacks.
 */
public class MailSendBoxFragment extends BaseFragment implements
        View.OnClickListener, BaseQuickAdapter
                .RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter
                .OnItemClickListener {

    /**
     * Its refreshing indicator marks a running refresh, and its enabled state is turned off so
     * pull-to-refresh cannot start while loadMore runs.
     */
    private SwipeRefreshLayout srlMailList;
    private RecyclerView rvMailList;

    /**
     * Header buttons dispatched by view id in onClick: contacts, compose, switch box and log out.
     */
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;

    private TextView tvType;
    private TextView tvMail;

    /**
     * Holds the shown list: refresh replaces the data and loadMore appends to it. It is also
     * handed to getMailTop and getMailBottom on the IO thread.
     */
    private MailAdapter adapter;

    // 0 = inbox, 2 = send box
    private int type = MailMessage.MAIL_TYPE_SEND;

    /**
     * Collects every subscription this fragment starts, so onDestroyView can dispose them and late
     * results never reach views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MailSendBoxFragment() {
    }


    /**
     * Gives a fragment that shows the send box, because `type` keeps its default value.
     */
    public static MailSendBoxFragment newInstance() {

        Bundle args = new Bundle();

        MailSendBoxFragment fragment = new MailSendBoxFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager attaches the returned view.
        // initView must run before initData, which uses srlMailList and adapter.
        View rootView = inflater.inflate(R.layout.fragment_mail_box, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop must stay paired; EventBus rejects a
        // second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending subscription but keeps the container usable, so a recreated
        // view can add new ones.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Shows the spinner and blocks load-more, reads the stored messages of this box off the main
     * thread, shows them if any exist, and then always starts a server refresh.
     */
    private void initData() {
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        disposables.add(Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {

            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {
                e.onNext(MailUtils.getAllMailMessage(type));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MailMessage>>() {
            @Override
            public void accept(List<MailMessage> mailMessages) throws Exception {
                // Only a non-empty stored list replaces the data and ends the spinner. With an
                // empty or null list the spinner stays on and load-more stays off until refresh()
                // ends.
                if (mailMessages != null&&mailMessages.size()>0) {
                    adapter.setNewData(mailMessages);
                    srlMailList.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                }

                // Runs whether or not stored mail was found, so the server's newest messages
                // follow the stored ones.
                refresh();
            }
        }));
    }

    private void initView(View rootView) {
        srlMailList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_mail_list);
        rvMailList = (RecyclerView) rootView.findViewById(R.id.rv_mail_list);
        rvMailList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new MailAdapter();
        // Binding ties the adapter to this RecyclerView, which the load-more listener below also
        // needs.
        adapter.bindToRecyclerView(rvMailList);
        adapter.setEnableLoadMore(true);
        // Scrolling to the end of rvMailList now calls onLoadMoreRequested, and so loadMore.
        adapter.setOnLoadMoreListener(this, rvMailList);
        srlMailList.setOnRefreshListener(this);

        adapter.setOnItemClickListener(this);

        tvType = (TextView) rootView.findViewById(R.id.tv_type);
        tvMail = (TextView) rootView.findViewById(R.id.tv_mail);

        iv1 = (ImageView) rootView.findViewById(R.id.iv_1);
        iv2 = (ImageView) rootView.findViewById(R.id.iv_2);
        iv3 = (ImageView) rootView.findViewById(R.id.iv_3);
        iv4 = (ImageView) rootView.findViewById(R.id.iv_4);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);

        // Assumes a current login account exists when the view is built; getAccount is called on
        // the result without a null check.
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        tvMail.setText(currentLoginAccount.getAccount());

        // iv3 shows the icon of the box it switches to: the inbox shows its title with the
        // send-box icon, and the send box shows its title with the inbox icon. Any other type
        // leaves the layout defaults.
        switch (type){
            case MailMessage.MAIL_TYPE_INBOX:
                tvType.setText("收件箱");
                iv3.setImageResource(R.mipmap.icon_send_box_white);
                break;
            case MailMessage.MAIL_TYPE_SEND:
                iv3.setImageResource(R.mipmap.icon_inbox_white);
                tvType.setText("发件箱");
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return, for example from MailDetailActivity, so a read state
        // changed in onItemClick is shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the top of the box on an IO thread with the current account and its receive
     * protocol, then replaces the list. Both onError and onComplete stop the spinner and re-enable
     * load-more, so the list never stays locked.
     */
    private void refresh() {
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {


            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {
                // A missing login account becomes an Rx error, so onError ends the refresh with a
                // toast.
                if (MailUtils.getCurrentLoginAccount() == null) {
                    e.onError(new RuntimeException("没有登录账户"));
                    return;
                }
                MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
                e.onNext(MailReceiveUtils.getMailTop(currentLoginAccount, MailUtils
                        .getAccountProtocolByID(currentLoginAccount.getReceiveProtocolId()), type, adapter));
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                    Observer<List<MailMessage>>() {
                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onSubscribe(Disposable
                                                                                                                            d) {
                                                                                                            // Added so onDestroyView can cancel this fetch.
                                                                                                            disposables.add(d);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onNext(List<MailMessage> value) {
                                                                                                            // onNext only swaps the data; the spinner and
                                                                                                            // load-more are reset in onComplete.
                                                                                                            adapter.setNewData(value);

                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onError(Throwable
                                                                                                                        e) {
                                                                                                            // Shows a failure toast and then restores the same
                                                                                                            // UI state as onComplete.
                                                                                                            showToast("获取失败");
                                                                                                            e
                                                                                                                    .printStackTrace();
                                                                                                            srlMailList
                                                                                                                    .setRefreshing(false);
                                                                                                            adapter
                                                                                                                    .setEnableLoadMore(true);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onComplete() {
                                                                                                            srlMailList
                                                                                                                    .setRefreshing(false);
                                                                                                            adapter
                                                                                                                    .setEnableLoadMore(true);

                                                                                                        }
                                                                                                    });
    }


    /**
     * Turns off pull-to-refresh while older messages are fetched, so a refresh cannot replace the
     * list during an append. It uses the first stored account, not the current login account.
     */
    private void loadMore() {
        srlMailList.setEnabled(false);
        Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {


            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {
                List<MailAccount> accounts = MailUtils.getAccount();
                if (accounts == null || accounts.size() == 0) {
                    e.onError(new RuntimeException("没有登录账户"));
                    return;
                }

                // With several stored accounts, only the one at index 0 is used.
                MailAccount mailAccount = accounts.get(0);
                e.onNext(MailReceiveUtils.getMailBottom(mailAccount, MailUtils
                        .getAccountProtocolByID(mailAccount.getReceiveProtocolId()), type, adapter));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                    Observer<List<MailMessage>>() {
                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onSubscribe(Disposable
                                                                                                                            d) {
                                                                                                            disposables.add(d);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onNext(List<MailMessage> value) {
                                                                                                            // Appends the page. An empty page, e.g. 0 messages,
                                                                                                            // calls loadMoreEnd and stops further requests; any
                                                                                                            // other size calls loadMoreComplete so the next
                                                                                                            // scroll to the end asks again.
                                                                                                            adapter.addData(value);
                                                                                                            if (value.size() == 0) {
                                                                                                                adapter.loadMoreEnd();
                                                                                                            } else {
                                                                                                                adapter.loadMoreComplete();
                                                                                                            }
                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onError(Throwable
                                                                                                                        e) {
                                                                                                            // Re-enables pull-to-refresh and marks the load-more
                                                                                                            // as failed.
                                                                                                            srlMailList
                                                                                                                    .setEnabled(true);
                                                                                                            showToast("获取失败");
                                                                                                            adapter.loadMoreFail();
                                                                                                            e
                                                                                                                    .printStackTrace();

                                                                                                        }

                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        onComplete() {
                                                                                                            // Ends the load-more cycle by allowing
                                                                                                            // pull-to-refresh again.
                                                                                                            srlMailList
                                                                                                                    .setEnabled(true);

                                                                                                        }
                                                                                                    });

    }

    private boolean checkForm() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The casts to HomeActivity below require this
        // fragment to be hosted there.
        switch (v.getId()) {
            case R.id.iv_1:
                Intent intent = new Intent(getActivity(), MailContactActivity.class);
                intent.putExtra("extra_type", 1);
                startActivity(intent);
                break;
            case R.id.iv_2:
                startActivity(new Intent(getActivity(), MailWriteActivity.class));
                break;
            case R.id.iv_3:
                // Asks HomeActivity to show the other box; any other type does nothing.
                switch (type){
                    case MailMessage.MAIL_TYPE_INBOX:
                        ((HomeActivity) getActivity()).changeBoxMailFragment(MailMessage.MAIL_TYPE_SEND);
                        break;
                    case MailMessage.MAIL_TYPE_SEND:
                        ((HomeActivity) getActivity()).changeBoxMailFragment(MailMessage.MAIL_TYPE_INBOX);
                        break;
                }
                break;

            case R.id.iv_4:
                // Logs out: clears the current and stored accounts, then tells HomeActivity to
                // switch its mail fragment with false, all on the main thread.
                MailUtils.setCurrentLoginAccount(null);
                MailUtils.clearAccount();
                ((HomeActivity) getActivity()).changeMailFragment(false);
                //切换子线程操作数据库
                AppExecutor.runOtherTask(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the shared folders to null makes MailUpdateUtils.updateRead open
                        // a new connection next time instead of reusing one from the old account.
                        MailUtils.clearMailMessage();
                        MailReceiveUtils.inboxFolder = null;
                        MailReceiveUtils.sendFolder = null;
                    }
                });

                break;
            default:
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

    /**
     * Opens the message in MailDetailActivity. The extras' class loader is set to the one that
     * loaded MailContact before the activity starts.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MailMessage item = (MailMessage) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        intent.putExtra("extra_mail", item);
        intent.setExtrasClassLoader(MailContact.class.getClassLoader());
        startActivity(intent);

        // Here isSeen is true for an unread message, because checkAndUpadateRead stores isSeen =
        // unread. Opening it flips the flag at once for the list, and updateRead marks it seen on
        // the server and in the database on the single-task executor.
        if (item.isSeen) {
            item.isSeen = false;
            AppExecutor.runSingleTask(new Runnable() {
                @Override
                public void run() {
                    // Read inside the task, so a login account must still be set when the task
                    // runs.
                    MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
                    MailUpdateUtils
                            .updateRead(currentLoginAccount, MailUtils.getAccountProtocolByID
                                    (currentLoginAccount
                                            .getReceiveProtocolId()), item);
                }
            });
        }

    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so the poster is not blocked. A
     * count of 3 gives the text "您有3封未读邮件".
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceiveNewMail(NewMailEvent event) {
        Logger.d("receive in sendbox");
        String s = "您有" + event.getCount() + "封未读邮件";
        showNotifictionIcon(s, s);
    }

}
