/*
 * Shows outside business cards in a list sorted by the pinyin of each name's first character, with
 * a letter sidebar that jumps to a section and follows the sticky header. initData,
 * pull-to-refresh and an InformBean event each ask the presenter for cards with getVCardList("").
 * loadList takes a card list, sorts it, swaps in a new adapter and switches between the list and
 * the empty layout. Events from list rows open a card's detail screen or confirm a delete through
 * the presenter. The fragment registers on the default EventBus in initView and unregisters in
 * onDestroy.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.InformBean;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.adapter.ContactOutsideAdapter;
import com.syvanix.oa.features.main.event.OutSideContactEvent;
import com.syvanix.oa.features.main.event.OutSideDeleteEvent;
import com.syvanix.oa.features.main.presenter.ContactPersionPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentOutsideContact extends BaseFragment<ContactPersionPresenter> {
    @BindView(R.id.at_member_list_views)
    StickyListHeadersListView atMemberListViews;
    @BindView(R.id.letter_hint_tvs)
    TextView letterHintTvs;
    @BindView(R.id.sidebars)
    SideBar sidebars;
    @BindView(R.id.outside_layout)
    FrameLayout outsideLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Set in onCreateView and released in onDestroyView, which clears every bound view field.
     */
    Unbinder unbinder;
    private ArrayList<String> preSelects;
    private ContactOutsideAdapter contactOutsideAdapter;
    /**
     * Last list given to loadList. After a non-empty load it is the same object as sortedRows, so
     * clearing it also empties sortedRows.
     */
    private List<VCardSimpleBean> mDataList = new ArrayList<>();
    List<VCardSimpleBean> sortedRows = new ArrayList<>();

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_contact_person;
    }

    @Override
    protected void initView() {

        // EventBus throws if a subscriber registers twice, so registration is guarded in case
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        sidebars.setTextView(letterHintTvs);
        // sortedRows is still empty here; the rows arrive through loadList, which replaces this
        // adapter.
        contactOutsideAdapter = new ContactOutsideAdapter(getActivity(), sortedRows, sidebars);
        atMemberListViews.setAdapter(contactOutsideAdapter);
        atMemberListViews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                contactOutsideAdapter.setIsNotClickItem();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initData() {
        // The request is only made when the stored label equals this exact text. Any other value
        // shows the empty layout without loading.
        String outsideLabel = SPUtils.getString(getActivity(), "outside");
        if (outsideLabel.equals("外部联系人")) {
            getP().getVCardList("");
        } else {
            outsideLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initEvent() {
        sidebars.setOnTouchingLetterChangedListener((String s) -> {
            // 该字母首次出现的位置
            int position = contactOutsideAdapter.getSectionForLetter(s);
            // -1 means no row starts with that letter. The bound check keeps the jump inside the
            // adapter, and the list moves to the row before that position, e.g. 5 selects 4.
            if (position != -1 && position < contactOutsideAdapter.getCount()) {
                atMemberListViews.setSelection(position - 1);
            }
        });
        atMemberListViews.setOnStickyHeaderChangedListener((StickyListHeadersListView l, View header, int itemPosition, long headerId) -> {
            // Keeps the sidebar's highlighted letter in step with the sticky header currently
            // shown.
            sidebars.update(header);
        });
        atMemberListViews.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            KeyboardUtils.hideSoftInput(mActivity);

            // Returning false leaves the touch unconsumed, so the list still scrolls and takes
            // clicks after the keyboard closes.
            return false;
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                if (mDataList != null) {
                    // Clears the old cards in place before asking for new ones. The null check
                    // matters because loadList(null) leaves mDataList null.
                    mDataList.clear();
                }
                getP().getVCardList("");
                // The spinner stops right away, not when the new list arrives.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                refreshLayout.finishLoadMore();
                // There is no paging: a load-more gesture at once marks the list as having no more
                // data.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    @Override
    public ContactPersionPresenter newP() {
        return new ContactPersionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void delSuccess(int positon) {

    }

    /**
     * A null or empty list shows the empty layout. Any exception is logged and caught, so an update
     * that fails midway stays partly applied.
     */
    public void loadList(List<VCardSimpleBean> list) {
        try {
            // The field is replaced before the null check, so a null argument leaves mDataList
            // null and the later clear calls skip it.
            mDataList = list;
            if (mDataList == null) {
                outsideLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (!mDataList.isEmpty() && mDataList.size() > 0) {
                outsideLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // sortedRows and mDataList are now the same list object, so the sort below also
                // reorders the list passed to the new adapter.
                sortedRows = mDataList;
                // A new adapter is built for each load instead of updating the one from initView.
                contactOutsideAdapter = new ContactOutsideAdapter(getActivity(), mDataList, sidebars);
                atMemberListViews.setAdapter(contactOutsideAdapter);
                // The sort runs after the adapter is set. setNewData then hands the adapter the
                // sorted list.
                Collections.sort(sortedRows, new UserComparator());
                contactOutsideAdapter.setNewData(sortedRows);
            } else {
                outsideLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            LogUtils.e("loadList", e);

        }

    }

    /**
     * Runs on the main thread whatever thread posted the event, and reloads the cards the same way
     * as a pull-to-refresh, except that it does not touch the refresh spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InformBean informBean) {
        //收到消息内容
        LogUtils.d("InformBeanEvent", "刷新名片");
        if (mDataList != null) {
            mDataList.clear();
        }
        getP().getVCardList("");
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. A negative position is
     * ignored. isMy is true when the logged-in employee number equals the card's user id, and the
     * detail screen opens without its edit control.
     */
    @Subscribe
    public void OutSideDetail(OutSideContactEvent outSideContactEvent) {
        int postion = outSideContactEvent.getPostion();
        if (postion >= 0) {
            VCardSimpleBean vCardSimpleBean = (VCardSimpleBean) contactOutsideAdapter.getItem(postion);
            String idString = String.valueOf(vCardSimpleBean.getId());
            if (idString.isEmpty()) {
                ToastUtils.showLong("该名片夹已被删除、请刷新页面");
                return;
            } else {
                Intent intent = new Intent(mActivity, VCardDetailActivity.class);
                intent.putExtra("id", idString);
                intent.putExtra("isMy", DataManager.getUserInfo().getEmployeeNo().equals(vCardSimpleBean.getCardUserId()));
                intent.putExtra("isShowEdit", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Looks up the card at the event's position and asks for confirmation. Only the positive
     * button sends the delete, passing the id as a string together with the list position.
     */
    @Subscribe
    public void OutSideDelete(OutSideDeleteEvent outSideDeleteEvent) {
     int   postion = outSideDeleteEvent.getPostion();
        VCardSimpleBean vCardSimpleBean = (VCardSimpleBean) contactOutsideAdapter.getItem(postion);
        MaterialDialog materialDialog = new MaterialDialog(mActivity);
        materialDialog.setTitle("删除名片");
        materialDialog.setMessage("确认删除" + vCardSimpleBean.getName() + "的名片");
        materialDialog.setPositiveButton("确定", v -> {
            materialDialog.dismiss();
            // The dialog closes before the request goes out.
            getP().delete(vCardSimpleBean.getId() + "", postion);
        });
        materialDialog.setNegativeButton("取消", v -> materialDialog.dismiss());
        materialDialog.show();

    }

    /**
     * 联系人排序类
     */
    public class UserComparator implements Comparator<VCardSimpleBean> {

        /**
         * Names are made null-safe, trimmed and upper-cased. Empty names sort after any non-empty
         * one: "" against "A" returns 1. Two empty names compare equal. Non-empty names compare
         * only by the pinyin of their first character, so names sharing that pinyin compare as 0,
         * and the stable Collections.sort keeps their incoming order.
         */
        @Override
        public int compare(VCardSimpleBean l, VCardSimpleBean r) {
            //名字
            String lname = StringUtils.null2Length0(l.getName()).trim().toUpperCase();
            String rname = StringUtils.null2Length0(r.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(lname)) {
                if (TextUtils.isEmpty(rname)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (TextUtils.isEmpty(rname)) {
                    return -1;
                }
            }
            // substring(0, 1) cannot fail here, because both names were shown to be non-empty
            // above.
            String s1 = HanyuPinyin.getInstance().getStringPinYin(lname.substring(0, 1));
            String s2 = HanyuPinyin.getInstance().getStringPinYin(rname.substring(0, 1));
            return s1.compareTo(s2);
        }
    }

}
