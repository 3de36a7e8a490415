/*
 * Shows the mail list of the current box, either inbox or sent, and lets the user refresh, page,
 * switch boxes, open a message, pick contacts, write mail or sign out. initData reads the stored
 * messages for the box on an IO thread and falls back to refresh when none are stored. refresh
 * clears the stored box and fetches page 0 from the server, while loadMore fetches the next page
 * and appends it. The page counter and the box type are fields shared by all three paths. Each
 * server fetch turns off the other's trigger while it runs, and restores it when it completes or
 * fails.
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.app.AppExecutor;
import ralvelor.com.unicdesign.fragment.BaseFragment;
import ralvelor.com.unicdesign.mail.adapter.MailAdapter;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailContact;
import ralvelor.com.unicdesign.mail.dao.MailMessage;

/**
 * 装载收发邮件的邮箱界面
 */

public class MailBoxFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {


    private RecyclerView rvMailList;
    private MailAdapter adapter;

    private SwipeRefreshLayout srlMailList;
    /**
     * Index of the last page fetched from the server. refresh resets it to 0; loadMore
     * pre-increments it, and rolls it back when a page comes back empty or fails.
     */
    private int page = 0;
    // 0 为收件箱，2 为发件箱
    private int type = MailMessage.MAIL_TYPE_INBOX;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;

    private TextView tvMail;
    private TextView tvType;

    public static MailBoxFragment newInstance() {

        Bundle args = new Bundle();
        MailBoxFragment fragment = new MailBoxFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mail_box, container, false);

        initView(view);

        initData();

        return view;
    }

    private void initData() {

        // The spinner is shown and load-more is blocked until the stored messages are in. The
        // non-empty branch below restores both, or refresh restores them when the store is empty.
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {

                // Reads the stored messages of the current box off the main thread.
                e.onNext(MailUtils.getAllMailMessage(type));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MailMessage>>() {
                    @Override
                    public void accept(List<MailMessage> list) throws Exception {

                        // A null or empty store triggers a server fetch. Otherwise the stored list
                        // is shown as it is, and page is left untouched.
                        if (list == null || list.size() <= 0) {

                            refresh();
                        } else {
                            adapter.setNewData(list);
                            adapter.loadMoreEnd();
                            srlMailList.setRefreshing(false);
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    private void initView(View view) {

        srlMailList = view.findViewById(R.id.srl_mail_list);
        rvMailList = view.findViewById(R.id.rv_mail_list);
        rvMailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MailAdapter();
        adapter.bindToRecyclerView(rvMailList);
        adapter.setEnableLoadMore(true);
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

        // A current login account must exist when this view is built, since getAccount is called
        // on it directly. The box label follows type.
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        tvMail.setText(currentLoginAccount.getAccount());
        tvType.setText(type==MailMessage.MAIL_TYPE_INBOX?"收件箱":"发件箱");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refresh() {

        final int boxType = type;
        //移除所以旧的
        MailUtils.clearMailMessage(boxType);
        // Spinner on and load-more off for the whole fetch; onComplete and onError both undo this.
        srlMailList.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {

                // Without a current account the stream ends in onError, which shows the failure
                // toast and restores the controls.
                MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
                if (currentLoginAccount == null) {
                    e.onError(new RuntimeException("没有登录账户"));
                    return;
                }


                // The type is taken when refresh is called, so the cleared box is the one fetched.
                List<MailMessage> mailFromServer = MailUtils.getMailFromServer(currentLoginAccount,
                        MailUtils.getAccountProtocolByID(currentLoginAccount.getReceiveProtocolId()),null, 0, boxType);

                e.onNext(mailFromServer);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MailMessage> list) {

                        // The fetched page replaces the list and the counter returns to 0, so the
                        // next loadMore asks for page 1.
                        adapter.setNewData(list);
                        page = 0;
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

    private void loadMore() {

        // Swipe refresh is disabled while a page loads, so a refresh cannot start mid-page;
        // onComplete and onError enable it again.
        srlMailList.setEnabled(false);
        Observable.create(new ObservableOnSubscribe<List<MailMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MailMessage>> e) throws Exception {

                // Pages are fetched with the first saved account, unlike refresh, which uses the
                // current login account.
                List<MailAccount> accounts = MailUtils.getAccount();
                if (accounts == null || accounts.size() == 0) {
                    e.onError(new RuntimeException("没有登录账户"));
                    return;
                }

                MailAccount mailAccount = accounts.get(0);
                // ++page runs on the IO thread before the request. For example, right after a
                // refresh page goes from 0 to 1, and page 1 is requested.
                List<MailMessage> mailFromServer = MailUtils.getMailFromServer(mailAccount,
                        MailUtils.getAccountProtocolByID(mailAccount.getReceiveProtocolId()),null, ++page, type);

                e.onNext(mailFromServer);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MailMessage> list) {

                        adapter.addData(list);
                        // An empty page ends paging and steps page back, so the next request
                        // repeats that page number. For example, if page 3 returns nothing, page
                        // falls back to 2.
                        if (list.size() == 0) {
                            adapter.loadMoreEnd();
                            page--;
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        srlMailList.setEnabled(true);
                        showToast("获取失败");
                        adapter.loadMoreFail();
                        // A failed page is rolled back as well, so loadMoreFail's retry asks for
                        // the same page number again.
                        page--;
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
                Intent intent = new Intent(getActivity(),MailContactActivity.class);
                // Type 1 makes the contact picker forward the ticked contacts straight to the
                // write screen instead of returning a result.
                intent.putExtra(MailContactActivity.EXTRA_TYPE,1);
                startActivity(intent);
                break;
            case R.id.iv_2:
                startActivity(new Intent(getActivity(),MailWriteActivity.class));
                break;
            case R.id.iv_3:
                //切换收件箱和发件箱
                switch (type) {
                    // Each branch flips type, updates the label and icon, then reloads through
                    // initData, which tries the stored messages of the new box first.
                    case MailMessage.MAIL_TYPE_INBOX:
                        type = MailMessage.MAIL_TYPE_SEND;
                        tvType.setText("发件箱");
                        iv3.setImageResource(R.mipmap.icon_send_box_white);
                        initData();
                        break;
                    case MailMessage.MAIL_TYPE_SEND:
                        type = MailMessage.MAIL_TYPE_INBOX;
                        iv3.setImageResource(R.mipmap.icon_inbox_white);
                        tvType.setText("收件箱");
                        initData();
                        break;
                    default:
                        break;
                }

                break;
            case R.id.iv_4:
                //清除上次登录的邮箱标志，清除所有账户
                MailUtils.setCurrentLoginAccount(null);
                MailUtils.clearAccount();
                ((HomeActivity)getActivity()).changeMailFragment(false);
                //清除数据库数据
                AppExecutor.runOtherTask(new Runnable() {
                    @Override
                    public void run() {
                        MailUtils.clearMailMessage();
                        MailUtils.clearMailMessage();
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

        // Opens the detail screen with the tapped message as an extra. Before starting, the extras
        // class loader is set to the one that loaded MailContact.
        MailMessage mailMessage = (MailMessage) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        intent.putExtra("extra_mail", mailMessage);
        intent.setExtrasClassLoader(MailContact.class.getClassLoader());
        startActivity(intent);
    }

    private boolean checkForm() {

        return true;
    }
}
