/*
 * Lets the user choose and reorder the frequently used apps from a catalog grouped by category.
 * loadData turns the category list into tabs, a flat list of header and app rows for the catalog
 * grid, and a starting recent list, which is either the saved one from DataManager or the first
 * seven apps. Tapping a tab scrolls the catalog to that category, and user scrolling moves the tab
 * indicator back to the visible category; isClickTab keeps these two from driving each other. An
 * ACTION_SAVE WorkEvent hands the recent apps' menu ids to the presenter. updateSuccess then
 * leaves the screen, and onDestroyView posts ACTION_SAVED.
 */
package com.syvanix.oa.features.main;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.navigation.Navigation;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.toast.RingToast;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.view.draghelper.ItemDragHelperCallback;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.adapter.AppEditAdapter;
import com.syvanix.oa.features.main.adapter.MenuAdapter;
import com.syvanix.oa.features.main.presenter.WorkEditPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWorkEdit extends BaseFragment<WorkEditPresenter> {

    private static final String TAG = "FragmentWork";

    /**
     * Grid of the chosen apps. It is built in initView over the list mRecentAppList held at that
     * moment, and loadMainApps gives it each later list.
     */
    private AppEditAdapter mRecentAppAdapter;
    /**
     * Catalog grid; it is handed this fragment, and setNewData fills its rows from mAppList.
     */
    private MenuAdapter mMenuAdapter;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.categoryRecylerView)
    RecyclerView mCategoryRecylerView;
    @BindView(R.id.recentRecylerView)
    RecyclerView mRecentRecylerView; //常用应用列表
    @BindView(R.id.commonTabLayout)
    TabLayout mCommonTabLayout;//标签栏

    /**
     * Categories as received, each with a name and its apps; index i here is tab i and
     * parentPosition i.
     */
    private List<SmallH5AppBean> mAppSortList = new ArrayList<>(); //原始数据
    /**
     * Frequently used apps in display order; the saved ids follow this order.
     */
    public List<AppMenusResponse> mRecentAppList = new ArrayList<>(); //常用应用列表
    /**
     * Flattened catalog rows: one type 0 header per category, followed by that category's type 1
     * apps. Its indices are used as menu adapter positions.
     */
    private final List<AppMenusResponse> mAppList = new ArrayList<>();//所有应用
    /**
     * Set only by updateSuccess; onDestroyView reads it to decide whether to announce the save.
     */
    private boolean isSaved;
    /**
     * True while a scroll comes from a tab tap or the list has come to rest, false from a finger
     * drag until the next idle. onScrolled moves the tab only while it is false.
     */
    private Boolean isClickTab = false;
    private View mFooterView;

    /**
     * The tab index equals parentPosition, so it goes straight to smoothMoveToPosition. A reselect
     * scrolls again without touching isClickTab.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {//tab点击监听
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            RingLog.d(TAG,"onTabSelected:" + position);
            isClickTab = true;
            smoothMoveToPosition(mCategoryRecylerView, position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            RingLog.d(TAG,"onTabUnselected:" + tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            RingLog.d(TAG,"onTabReselected:" + tab.getPosition());
            smoothMoveToPosition(mCategoryRecylerView, tab.getPosition());
        }
    };
    /**
     * Pending second scroll. When the target is below the screen, smoothMoveToPosition stores the
     * tab index here and sets mShouldScroll. The idle callback then calls it again to bring the
     * now visible header to the top.
     */
    private int mToPosition = 0;
    private boolean mShouldScroll = false;

    @Override
    public WorkEditPresenter newP() {
        return new WorkEditPresenter();
    }

    @Override
    protected void initView() {

        GridLayoutManager recentManager = new GridLayoutManager(mActivity, 4);
        mRecentRecylerView.setLayoutManager(recentManager);

        mCategoryRecylerView.setNestedScrollingEnabled(true);
        mMenuAdapter = new MenuAdapter(this);
        mMenuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AppMenusResponse appMenusResponse = (AppMenusResponse) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.optBtn:
                    // Toggles the tapped app. An app already in the recent list, matched by
                    // menuId, is removed unless it is the only one left; any other app is
                    // appended. Both adapters are notified, so the recent grid animates and the
                    // catalog cell redraws.
                    if (hasAdded(appMenusResponse)) {
                        for (int i = 0; i < mRecentAppList.size(); i++) {
                            if (mRecentAppList.get(i).getMenuId() == appMenusResponse.getMenuId()) {
                                if (mRecentAppList.size() == 1) {//最后一个不能删除
                                    ToastUtils.showShort("至少保留一个常用应用");
                                    return;
                                }
                                mRecentAppList.remove(i);
                                mRecentAppAdapter.notifyItemRemoved(i);
                                adapter.notifyItemChanged(position);
                                return;
                            }
                        }
                    } else {
                        if (mRecentAppList.size() == Integer.MAX_VALUE) {
                            RingToast.show("最多只能添加11个应用");
                        } else {
                            mRecentAppList.add(appMenusResponse);
                            mRecentAppAdapter.notifyItemInserted(mRecentAppList.size() - 1);
                            adapter.notifyItemChanged(position);
                        }
                    }
                    break;
            }
        });
        GridLayoutManager categoryManager = new GridLayoutManager(mActivity, 4);
        // Header rows (type 0 in loadData) and any other type, such as the footer, fill all four
        // columns. App rows (type 1) take one column.
        categoryManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mMenuAdapter.getItemViewType(position);
                if (type == 0) {
                    return 4;
                } else if (type == 1) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });

        // Empty footer; loadData sets its height once the rows are known.
        mFooterView = new View(mActivity);
        mMenuAdapter.addFooterView(mFooterView);
        mMenuAdapter.bindToRecyclerView(mCategoryRecylerView);

        mCategoryRecylerView.setLayoutManager(categoryManager);
        // Dragging is attached only to the recent grid, and the helper is also handed to
        // AppEditAdapter.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecentRecylerView);

        mRecentAppAdapter = new AppEditAdapter(mActivity, helper, mRecentAppList);
        // Removes a recent app by position but keeps the last one. The catalog row with the same
        // menuId is then notified so its cell redraws. Indices of mAppList serve as the catalog's
        // positions because mAppList is what setNewData received.
        mRecentAppAdapter.setOnOptClickListener((appMenusResponse, position) -> { //删除常用应用
            if (mRecentAppList.size() == 1) {
                ToastUtils.showShort("至少保留一个常用应用");
                return;
            }
            AppMenusResponse deleteApp = mRecentAppList.get(position);
            mRecentAppList.remove(position);
            mRecentAppAdapter.notifyItemRemoved(position);

            //应用列表中的应用取消勾选
            for (int i = 0; i < mAppList.size(); i++) {
                AppMenusResponse app = mAppList.get(i);
                if (deleteApp.getMenuId() == app.getMenuId()) {
                    mMenuAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });
        mRecentRecylerView.setAdapter(mRecentAppAdapter);

        // On idle, isClickTab returns to true and any pending second scroll runs. A drag sets it
        // to false, which lets onScrolled move the tab indicator for the rest of that drag and its
        // fling.
        mCategoryRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RingLog.d(TAG,"-----------onScrollStateChanged-----------");
                RingLog.i(TAG,"newState: " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE：静止状态
                    isClickTab = true;
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        RingLog.d("mToPosition:" + mToPosition);
                        smoothMoveToPosition(recyclerView, mToPosition);//第二次定位，滑动到置顶位置
                    }
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {//手指拖动recyclerView
                    isClickTab = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 该方法在RecyclerView滑动的时候调用
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                RingLog.d(TAG,"onScrolled:" + firstVisibleItemPosition);
                // Before the tree arrives the list holds only its footer, which has no item.
                if (!isClickTab && mMenuAdapter.getItem(firstVisibleItemPosition) != null) {//判断此时滑动是允许被修改状态
                    //改变tab position移动到此页面所属的类别
                    mCommonTabLayout.setScrollPosition(mMenuAdapter.getItem(firstVisibleItemPosition).getParentPosition(), 0f, true);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Cleared first because loadData only appends to mAppList.
        mAppList.clear();
        // Reuses the category list cached on FragmentHome when it has entries; otherwise the
        // presenter is asked to fetch it.
        if (FragmentHome.mAppSortList != null && !FragmentHome.mAppSortList.isEmpty()) {
            mAppSortList = FragmentHome.mAppSortList;
            loadData(mAppSortList);
        } else {
            getP().getAppList();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work_edit;
    }


    /**
     * 使RecyclerView滑动到指定position的位置并置顶
     *
     * @param recyclerView
     * @param position
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int position) {
        // 判断是否显示在屏幕内 用第一个和最后一个来当标准，position不在其中的，就是未显示的
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // 遍历这个list,得到第一次找到这position的地址
        int n = 0;
        // Finds the first row whose parentPosition equals the tab index. loadData puts each header
        // before its apps, so this row is the header. If nothing matches, n stays 0 and the list
        // top becomes the target.
        for (int i = 0; i < mMenuAdapter.getData().size(); i++) {
            if (mMenuAdapter.getData().get(i).getParentPosition() == position) {
                n = i;
                break;
            }
        }
        // Three cases, by where row n lies. If it is above the screen, smoothScrollToPosition
        // alone leaves it at the top. If it is on screen, its child's top is the exact distance to
        // scroll; for example, with rows 10 to 20 visible and n = 14, the list scrolls by the top
        // of child 4. If it is below the screen, the scroll stops once the row is just visible, so
        // the idle callback finishes the job.
        if (n < firstItem) {
            // 跳转到目标位置
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 目标项在屏幕内，按其在可见子项中的下标取得并置顶
            int move = n - firstItem;
            // Keeps the child index within the children actually attached.
            if (move >= 0 && move < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(move).getTop();
                // 纵向滚动到该项顶部
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 滚到n位置
            mToPosition = position;
            mShouldScroll = true;
            recyclerView.smoothScrollToPosition(n);//第一次定位，滑动到当前屏幕
        }
    }

    /**
     * Expects at least one category, because the footer sizing reads the last one. Each call
     * appends to mAppList.
     */
    public void loadData(List<SmallH5AppBean> smallH5AppList) {
        mAppSortList = smallH5AppList;

        List<AppMenusResponse> mainAppList = DataManager.getMainAppList();
        // With no saved main apps, the first seven apps in category order are used. For example,
        // categories of 3 and 5 apps give all 3 plus the first 4 of the second, while 2 and 3 apps
        // give all 5.
        if (mainAppList == null || mainAppList.size() == 0) {
            List<AppMenusResponse> tempAppList = new ArrayList<>();
            for (int i = 0; i < mAppSortList.size(); i++) {
                SmallH5AppBean smallH5AppBean = mAppSortList.get(i);
                List<AppMenusResponse> appList = smallH5AppBean.app;
                for (int j = 0; j < appList.size(); j++) {
                    if (tempAppList.size() < 7) {
                        tempAppList.add(appList.get(j));
                        // loadMainApps runs at the moment the count reaches 7; a shorter total is
                        // loaded after the loops.
                        if (tempAppList.size() == 7) {
                            loadMainApps(tempAppList);
                        }
                    }
                }
            }
            if (tempAppList.size() < 7) {
                loadMainApps(tempAppList);
            }
        } else {
            loadMainApps(mainAppList);
        }

        if (mCommonTabLayout.getTabCount() == 0) {//禁止重复添加标签栏
            //添加标签栏
            for (int i = 0; i < mAppSortList.size(); i++) {
                TabLayout.Tab tab = mCommonTabLayout.newTab();
                tab.setText(mAppSortList.get(i).name);
                mCommonTabLayout.addTab(tab);
            }
            // The listener is added inside the guard, so repeated loads register it only once.
            mCommonTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        }

        //添加分类标题和应用
        for (int i = 0; i < mAppSortList.size(); i++) {
            SmallH5AppBean smallH5AppBean = mAppSortList.get(i);

            // Synthetic header row with only a name, type 0 and parentPosition;
            // smoothMoveToPosition finds it by parentPosition.
            AppMenusResponse category = new AppMenusResponse();
            category.setName(smallH5AppBean.name);
            category.setItemType(0);
            category.setParentPosition(i);
            mAppList.add(category);

            List<AppMenusResponse> appList = smallH5AppBean.app;
            for (int j = 0; j < appList.size(); j++) {
                AppMenusResponse appMenusResponse = appList.get(j);
                // The app objects from the category list are tagged in place, not copied.
                appMenusResponse.setParentName(smallH5AppBean.name);
                appMenusResponse.setItemType(1);
                appMenusResponse.setParentPosition(i);
                mAppList.add(appMenusResponse);
            }
        }
        mMenuAdapter.setNewData(mAppList);
        //设置应用列表底部填充高度
        int lastAppListSize = mAppSortList.get(mAppSortList.size() - 1).app.size();
        // Counts the last category's rows of four, rounded up: 8 apps give 2 rows and 9 give 3.
        // The footer gets the coordinator's current height minus 70dp and minus 97dp per such row.
        int lastLines = (lastAppListSize % 4) > 0 ? (lastAppListSize / 4 + 1) : (lastAppListSize / 4);
        int footLayoutHeight = mCoordinatorLayout.getHeight() - DensityUtil.dp2px(mActivity, 70.0F) - lastLines * DensityUtil.dp2px(mActivity, 97.0F);
        mFooterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footLayoutHeight));
    }

    /**
     * mRecentAppList becomes appList itself, and the adapter gets the same list, so later adds,
     * removes and the save all act on this object.
     */
    public void loadMainApps(List<AppMenusResponse> appList) {
        mRecentAppList = appList;
        mRecentAppAdapter.setData(mRecentAppList);
    }

    /**
     * Matches by menuId, so an object from another list with the same id counts as added.
     */
    public boolean hasAdded(AppMenusResponse app) {
        for (int i = 0; i < mRecentAppList.size(); i++) {
            if (mRecentAppList.get(i).getMenuId() == app.getMenuId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAdded(int menuId) {
        for (int i = 0; i < mRecentAppList.size(); i++) {
            if (mRecentAppList.get(i).getMenuId() == menuId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread for every WorkEvent, but only ACTION_SAVE acts. An empty list is
     * refused. Ids are collected in the recent list's current order, including any drag
     * reordering, and passed to the presenter with the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void save(WorkEvent event) {
        if (event.actionId == WorkEvent.ACTION_SAVE) {
            if (mRecentAppList.size() == 0) {
                RingToast.show("最少选择一个应用保存");
                return;
            }
            int[] menuIds = new int[mRecentAppList.size()];
            for (int i = 0; i < mRecentAppList.size(); i++) {
                menuIds[i] = mRecentAppList.get(i).getMenuId();
            }
            getP().updateMyAppMenu(mRecentAppList, menuIds);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Marks the save so that onDestroyView announces it, then navigates up from this view's
     * navigation controller.
     */
    public void updateSuccess() {
        isSaved = true;
        Navigation.findNavController(mCategoryRecylerView).navigateUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ACTION_SAVED goes out only after updateSuccess. FragmentWorkNormal.dataChanged reacts to
        // it by reloading its main apps from DataManager.
        if (isSaved) {
            DevRing.busManager().postEvent(new WorkEvent(WorkEvent.ACTION_SAVED));
        }

    }

    /**
     * Returning true asks the base class for event bus use, which save depends on to receive
     * WorkEvent.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
