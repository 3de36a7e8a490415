/*
 * Shows the work screen: a horizontal strip of main apps above a vertical list of categories.
 * loadData fills both from the category list, taking the main apps from DataManager or, if none
 * are saved, from the first eleven apps. loadMainApps trims the strip to what fits the screen
 * width. Pull to refresh and a StandbyCornerChangeEvent ask the presenter for a fresh list, and
 * the edit button opens the edit screen. A later ACTION_SAVED WorkEvent reloads the strip from
 * DataManager.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.adapter.CategoryAdapter;
import com.syvanix.oa.features.main.adapter.MyAppAdapter;
import com.syvanix.oa.features.main.presenter.WorkNormalPresenter;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWorkNormal extends BaseFragment<WorkNormalPresenter> {

    private static final String TAG = "FragmentWork";
    @BindView(R.id.btnEdit)
    TextView mBtnEdit;
    private MyAppAdapter mMyAppAdapter;
    private CategoryAdapter mCategoryAdapter;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.myRecylerView)
    FixedRecyclerView mMyRecylerView;

    @BindView(R.id.categoryRecylerView)
    RecyclerView mCategoryRecylerView;
    @BindView(R.id.placeImage)
    ImageView placeImage;
    @BindView(R.id.placeTitle)
    TextView placeTitle;
    @BindView(R.id.placeDesc)
    TextView placeDesc;
    @BindView(R.id.btn1)
    TextView btn1;
    @BindView(R.id.btn2)
    TextView btn2;
    @BindView(R.id.btnLayout)
    LinearLayout btnLayout;

    @Override
    public WorkNormalPresenter newP() {
        return new WorkNormalPresenter();
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Main apps scroll sideways; the categories stack vertically with 10dp grey dividers
        // between them.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mMyRecylerView.setLayoutManager(manager);
        mCategoryRecylerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mCategoryRecylerView.setNestedScrollingEnabled(true);
        mCategoryRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).size(DensityUtil.dp2px(mActivity, 10.0F)).colorResId(R.color.activity_bg_grey).build());
        mCategoryAdapter = new CategoryAdapter();
        mCategoryAdapter.bindToRecyclerView(mCategoryRecylerView);

        mMyAppAdapter = new MyAppAdapter();
        mMyAppAdapter.bindToRecyclerView(mMyRecylerView);
    }

    @Override
    protected void initData() {
        // Same choice as the edit screen: use the FragmentHome cache when it has entries,
        // otherwise fetch.
        if (FragmentHome.mAppSortList != null && !FragmentHome.mAppSortList.isEmpty()) {
            loadData(FragmentHome.mAppSortList);
        } else {
            getP().getAppList();
        }
    }

    @Override
    protected void initEvent() {
        // A refresh always refetches, ignoring the FragmentHome cache; refreshFinish stops the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> {
            getP().getAppList();
        });
        // Opens the edit screen through the navigation action; a save there comes back here as
        // ACTION_SAVED.
        mBtnEdit.setOnClickListener((view) -> Navigation.findNavController(view).navigate(R.id.action_workNormalFragment_to_workEditFragment));
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work_normal;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    public void loadData(List<SmallH5AppBean> smallH5AppList) {
        List<AppMenusResponse> mainAppList = DataManager.getMainAppList();
        // With no saved main apps, the first 11 apps across categories become the default; the
        // edit screen uses 7. loadMainApps runs when the count reaches 11, or after the loop if fewer.
        if (mainAppList == null || mainAppList.size() == 0) {
            List<AppMenusResponse> tempAppList = new ArrayList<>();
            for (int i = 0; i < smallH5AppList.size(); i++) {
                SmallH5AppBean smallH5AppBean = smallH5AppList.get(i);
                List<AppMenusResponse> appList = smallH5AppBean.app;
                for (int j = 0; j < appList.size(); j++) {
                    if (tempAppList.size() < 11) {
                        tempAppList.add(appList.get(j));
                        if (tempAppList.size() == 11) {
                            loadMainApps(tempAppList);
                        }
                    }
                }
            }
            if (tempAppList.size() < 11) {
                loadMainApps(tempAppList);
            }
        } else {
            loadMainApps(mainAppList);
        }
        // The category list is shown as given; CategoryAdapter renders each category.
        mCategoryAdapter.replaceData(smallH5AppList);
    }

    public void refreshFinish() {
        refreshLayout.setRefreshing(false);
    }

    public void loadMainApps(List<AppMenusResponse> appList) {
        // Counts how many 32dp icons fit in the screen width minus 160dp. Above that count, the
        // first menusSize - 1 apps are kept and an empty AppMenusResponse fills the last slot. For
        // example, a 600px width with 96px icons gives 6 slots, so 11 apps become 5 plus the
        // placeholder, and 6 or fewer are shown as they are.
        int width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(mActivity, 160.0F);
        int imageWidth = DensityUtil.dp2px(mActivity, 32.0F);
        int menusSize = width / imageWidth;
        if (appList.size() > menusSize) {
            // A new ArrayList is needed before adding the placeholder, since adding to the subList
            // view would change the caller's list.
            appList = new ArrayList<>(appList.subList(0, menusSize - 1));
            appList.add(new AppMenusResponse());//占位
        }
        mMyAppAdapter.replaceData(appList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(WorkEvent event) {
        // Only ACTION_SAVED is handled, which the edit screen posts after a successful save.
        if (event.actionId == WorkEvent.ACTION_SAVED) {
            loadMainApps(DataManager.getMainAppList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StandbyCornerChangeEvent event) {
        getP().getAppList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
