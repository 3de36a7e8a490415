/*
 * Fragment behind the account tab. initView sizes the toolbar for the status bar and asks the face
 * component whether to show its entry; initData fills the profile from DataManager and calls
 * getData, which asks AccountPresenter for the process count and this user's work status. The
 * public setProcessCount, getWorkStatusSucceed and updateWorkStatusSucceed apply results to the
 * views. currentWorkStatusId and currentWorkStatus carry the latest status into
 * AddWorkStateActivity, whose result returns through onActivityResult with request code 100 and
 * goes to the presenter; pull-to-refresh reruns getData and stops in dismissLoading.
 */
package com.syvanix.oa.features.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.CCManager;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.features.main.presenter.AccountPresenter;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.HashMap;

/**
 * 我的：个人信息、工作状态、流程数量与各入口
 */
public class FragmentAccount extends BaseFragment<AccountPresenter> {
    SwipeRefreshLayout refreshLayout;
    RelativeLayout toolbar;
    ImageView rightBtn;
    CircleImageView headImage;
    TextView userName;
    TextView position;
    LinearLayout myInfo;
    RelativeLayout rlMyApplication;
    RelativeLayout rlMyTodo;
    RelativeLayout rlMyDone;
    RelativeLayout rlMyDraft;
    RelativeLayout rlMyCard;
    RelativeLayout rlFaceCollect;
    TextView tvProcessCount;
    TextView tvWorkState;
    ImageView imgWorkState;

    /**
     * Latest status id and text, set from a server result or from an edit; both go to
     * AddWorkStateActivity so it opens on the current status. Before any result they are 0 and
     * null.
     */
    private int currentWorkStatusId;
    private String currentWorkStatus;

    @Override
    public AccountPresenter newP() {
        return new AccountPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_account;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        // The cast assumes the toolbar sits in a LinearLayout. The status bar height is added both
        // to the height and as top padding, so with a 24 px status bar a 56 px toolbar becomes 80
        // px tall with its content starting 24 px down.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = (int) MApplication.getStatusBarHeight(mActivity) + layoutParams.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(layoutParams);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        //人脸采集组件可用时才显示
        CC.obtainBuilder("ComponentFace")
                .setActionName("face_init")
                .build()
                .callAsyncCallbackOnMainThread((cc, result) -> {
                    CCManager.showResult(cc, result);
                    // The answer arrives later on the main thread, hence the null check; only a
                    // successful face_init shows the row, any failure hides it.
                    if (rlFaceCollect != null) {
                        rlFaceCollect.setVisibility(result.isSuccess() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    protected void initData() {
        UserDetailBean userInfo = DataManager.getUserInfo();
        AvatarUtils.displayHeadImage(headImage, userInfo.getHeadImg(), userInfo.getSex(), false);
        userName.setText(userInfo.getName());
        position.setText(userInfo.getDeptName() + "-" + userInfo.getDeptPostName());
        getData();
    }

    /**
     * Runs on first load and on every pull-to-refresh; both requests go out together, and the
     * refresh spinner is stopped only through dismissLoading.
     */
    private void getData() {
        HashMap<String, String[]> map = new HashMap<>();
        // The status request takes an array of employee numbers under "ids"; here it holds just
        // the signed-in user.
        map.put("ids", new String[]{DataManager.getUserInfo().getEmployeeNo()});
        getP().getProcessCount();
        getP().getUserWorkStatus(map);
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(this::getData);
        //设置等在侧滑栏中
        rightBtn.setOnClickListener(view -> DevRing.busManager().postEvent(new ClickAccountEvent()));
        myInfo.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            intent.putExtra("id", DataManager.getUserInfo().getEmployeeNo());
            startActivity(intent);
        });
        rlMyApplication.setOnClickListener(view -> openProcessList(ProcessListActivity.TYPE_MY_APPLY));
        rlMyTodo.setOnClickListener(view -> openProcessList(ProcessListActivity.TYPE_MY_TODO));
        rlMyDone.setOnClickListener(view -> openProcessList(ProcessListActivity.TYPE_MY_DONE));
        rlMyDraft.setOnClickListener(view -> openProcessList(ProcessListActivity.TYPE_MY_DRAFT));
        rlMyCard.setOnClickListener(view -> startActivity(new Intent(mActivity, VCardListActivity.class)));
        // face_register gets the user's name and employee number plus a URL built from BASE_URL
        // and the session token; a failed call shows the component's error message as a toast.
        rlFaceCollect.setOnClickListener(view -> CC.obtainBuilder("ComponentFace")
                .setActionName("face_register")
                .addParam("userName", DataManager.getUserInfo().getName())
                .addParam("uid", DataManager.getUserInfo().getEmployeeNo())
                .addParam("url", JMessageManager.BASE_URL + DataManager.getToken())
                .build()
                .callAsyncCallbackOnMainThread((cc, result) -> {
                    CCManager.showResult(cc, result);
                    if (!result.isSuccess()) {
                        RingToast.show(result.getErrorMessage());
                    }
                }));
        tvWorkState.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, AddWorkStateActivity.class);
            intent.putExtra("wid", currentWorkStatusId);
            intent.putExtra("wstatus", currentWorkStatus);
            // Request code 100 ties the result to onActivityResult below.
            startActivityForResult(intent, 100);
        });
    }

    private void openProcessList(int type) {
        Intent intent = new Intent(mActivity, ProcessListActivity.class);
        intent.putExtra(ProcessListActivity.EXTRA_TYPE, type);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed result with data is used; a missing workStatusId arrives as -1 and is
        // passed on unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && intent != null) {
            getP().updateWorkStatus(intent.getIntExtra("workStatusId", -1), intent.getStringExtra("workStatus"));
        }
    }

    public void setProcessCount(int count) {
        // Hidden for zero or less; above 99 the text is capped, so 120 shows "99+" while 7 shows
        // "7". The text is set even while the badge is hidden.
        tvProcessCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvProcessCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void getWorkStatusSucceed(ListWorkStatusBean result) {
        // Keeps the server's id and text for the next edit. An empty status hides the icon;
        // otherwise the icon path is appended to BASE_URL and loaded over a default placeholder.
        currentWorkStatusId = result.getWid();
        currentWorkStatus = result.getWorkerstatus();
        tvWorkState.setText(result.getWorkerstatus());
        if (TextUtils.isEmpty(result.getWorkerstatus())) {
            imgWorkState.setVisibility(View.GONE);
        } else {
            imgWorkState.setVisibility(View.VISIBLE);
            Glide.with(this).load(JMessageManager.BASE_URL + result.getIcon()).placeholder(R.mipmap.ic_work_status_deafult).into(imgWorkState);
        }
    }

    public void updateWorkStatusSucceed(int workStatusId, String workStatus) {
        // Applies the new text at once, then asks the server again so the icon and id can follow
        // from a fresh result.
        currentWorkStatusId = workStatusId;
        currentWorkStatus = workStatus;
        tvWorkState.setText(workStatus);
        HashMap<String, String[]> map = new HashMap<>();
        map.put("ids", new String[]{DataManager.getUserInfo().getEmployeeNo()});
        getP().getUserWorkStatus(map);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Also ends the pull-to-refresh spinner, since getData's requests have no other path to
        // stop it; the null check covers calls while the layout is absent.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
