/*
 * Hosts the work tab: a toolbar placed above a navigation host whose destination decides the mode.
 * On the normal destination it shows the left image and the activity's bottom bar, and gives the
 * pager a 56dp bottom margin. On any other destination it shows back and save buttons, hides the
 * bottom bar and sets the margin to 0. Save posts a WorkEvent on the DevRing bus for its
 * subscribers to act on. Back and closeEdit both navigate up.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;

import com.ljy.devring.DevRing;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.main.presenter.WorkPresenter;

public class FragmentWork extends BaseFragment<WorkPresenter> {
    private static final String TAG = "FragmentWork";
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.leftImage)
    ImageView leftImage;

    private NavController mNavController;
    /**
     * True while the navigation host shows any destination other than the normal work screen.
     */
    public boolean isShowEdit = false;

    @Override
    public WorkPresenter newP() {
        return new WorkPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initView() {
        // The toolbar's parent must be a LinearLayout or this cast fails. The height grows by the
        // status bar height and the top padding is set to the same amount, e.g. 48px plus 24px
        // gives 72px with 24px padding. Running this again would add the status bar height a
        // second time.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = (int) MApplication.getStatusBarHeight(mActivity) + layoutParams.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(layoutParams);
        // Throws if the activity has no navigation host with this id. The listener below reaches
        // into MainActivity, so the host must be that activity.
        mNavController = Navigation.findNavController(mActivity, R.id.navHostFragment);
        mNavController.addOnNavigatedListener((controller, destination) -> {
            if (destination.getId() == R.id.workNormalFragment) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);
                isShowEdit = false;
                ((MainActivity) mActivity).bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relParams =
                        (RelativeLayout.LayoutParams) ((MainActivity) mActivity).fragmentListViewPager.getLayoutParams();
                // Leaves 56dp under the pager while the bottom bar is visible. The other branch
                // sets this margin back to 0 when the bar is hidden.
                relParams.bottomMargin = DensityUtil.dp2px(mActivity, 56);
                ((MainActivity) mActivity).fragmentListViewPager.setLayoutParams(relParams);
            } else {
                leftImage.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                isShowEdit = true;
                ((MainActivity) mActivity).bottomLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams relParams =
                        (RelativeLayout.LayoutParams) ((MainActivity) mActivity).fragmentListViewPager.getLayoutParams();
                relParams.bottomMargin = DensityUtil.dp2px(mActivity, 0);
                ((MainActivity) mActivity).fragmentListViewPager.setLayoutParams(relParams);
            }
        });
    }

    @Override
    protected void initEvent() {
        leftBtn.setOnClickListener(view -> {
            mNavController.navigateUp();
        });
        rightBtn.setOnClickListener(view -> {
            // Nothing is saved here. Saving is left to whichever subscriber handles the save
            // action.
            DevRing.busManager().postEvent(new WorkEvent(WorkEvent.ACTION_SAVE));
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    public void closeEdit() {
        // Before initView runs the controller is null, so closeEdit does nothing.
        if (mNavController != null) {
            mNavController.navigateUp();
        }
    }
}
