/*
 * Shows the sent-mail list. The list is first filled from the local cache when the fragment loads,
 * and pulling down refreshes it from the server. Scrolling to the end asks the server for older
 * mail, and tapping a row opens its detail screen. The fragment only issues requests through
 * SendPresenter, and the presenter answers by calling the public load* methods here. Those methods
 * swap or append the adapter's data and end the refresh spinner and the load-more footer. initView
 * must run before initEvent and initData, because both use srl and adapter.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvelor.base.ui.BaseMailFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.adapter.MailReceiveAdapter;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.presenter.SendPresenter;

import java.util.List;

/**
 * 已发送邮件列表（文件夹类型 2）：先显示本地缓存，下拉从服务器刷新，上拉加载更早的邮件，点开看详情。
 */
public class FragmentMailSend extends BaseMailFragment<SendPresenter> {
    private SwipeRefreshLayout srl;
    private MailReceiveAdapter adapter;

    public static FragmentMailSend newInstance() {
        Bundle bundle = new Bundle();
        FragmentMailSend fragment = new FragmentMailSend();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public SendPresenter newP() {
        return new SendPresenter();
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
    protected void initView() {
        // srl and adapter are set only here, so every callback below relies on initView having
        // run.
        srl = getView().findViewById(R.id.mail_srl);
        RecyclerView rv = getView().findViewById(R.id.mail_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // Passing the sent type makes each row show the recipients instead of the senders.
        adapter = new MailReceiveAdapter(MailMessageEntity.MAIL_TYPE_SEND);
        adapter.bindToRecyclerView(rv);
    }

    @Override
    protected void initEvent() {
        // A pull-down reloads the whole list from the server, and the answer arrives in
        // loadFromServerSuccess or loadFail.
        srl.setOnRefreshListener(() -> getP().getEmialListFromServer());
        // Reaching the list end asks the presenter for older mail, which answers through
        // loadMoreFromLocalSuccess or loadFail.
        adapter.setOnLoadMoreListener(() -> getP().getMoreEmailListFromServer(), adapter.getRecyclerView());
        adapter.setOnItemChildClickListener((a, view, position) -> {
            MailMessageEntity mail = adapter.getItem(position);
            // The adapter reports clicks on both the row content and the delete button, so the
            // delete button is excluded here and does not open the detail screen.
            if (mail != null && view.getId() != R.id.mail_delete) {
                Intent intent = new Intent(mActivity, MailDetailActivity.class);
                intent.putExtra(MailDetailActivity.EXTRA_MAIL, mail);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The spinner starts before the cache read and stays on until loadComplete runs, because
        // loadFromLocalSuccess does not stop it.
        srl.setRefreshing(true);
        getP().getEmialListFromLocal();
    }

    public void loadComplete() {
        // The null check lets the presenter call this even when the view was never initialised.
        if (srl != null) {
            srl.setRefreshing(false);
        }
    }

    public void loadFromLocalSuccess(List<MailMessageEntity> list) {
        adapter.setNewData(list);
    }

    public void loadFromServerSuccess(List<MailMessageEntity> list) {
        adapter.setNewData(list);
        // Resets the load-more footer after a full refresh, so a previous end or failure state
        // does not block further paging.
        adapter.loadMoreComplete();
    }

    public void loadMoreFromLocalSuccess(List<MailMessageEntity> list) {
        loadComplete();
        // An empty or null page means there is nothing older, so the footer switches to its end
        // state and no data is added.
        if (list == null || list.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        adapter.addData(list);
        adapter.loadMoreComplete();
    }

    public void loadFail() {
        // A failure stops the spinner and puts the footer in its failed state, so the user can
        // retry the load-more.
        loadComplete();
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }
}
