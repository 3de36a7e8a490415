/*
 * Shows the signed-in user's profile page: avatar, name, department and post, current work status
 * and points, plus rows that open other screens or in-app web pages. initData fills the header
 * from the cached user in DataManager. getData and pull-to-refresh ask the presenter for work
 * status and points, and the public ...Succeed methods apply those results to the views. Almost
 * every navigation row first calls the optional drawer-close listener. Face collection runs
 * through the "ComponentFace" component: face_init is tried when the view is built, and
 * face_register runs once init has succeeded. Editing the work status goes out with request code
 * 100 and comes back through onActivityResult to the presenter, then to updateWorkStatusSucceed.
 */
package com.syvanix.oa.features.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.other.toast.RingToast;
import com.ljy.devring.util.SystemTypeUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.base.utils.CCManager;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.feedback.FeedbackMenuListActivity;
import com.syvanix.oa.features.im.utils.ChoosePhoto;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.main.presenter.AccountNewPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.HashMap;
import java.util.Objects;

/**
 * 个人主页
 */
public class FragmentAccountNew extends BaseFragment<AccountNewPresenter> {
    /**
     * Its spinner is stopped in dismissLoading, so each refresh relies on a loading cycle ending
     * there.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;//下拉刷新

    @BindView(R.id.headImage)
    CircleImageView headImage;           //头像
    @BindView(R.id.userName)
    TextView userName;                   //用户名
    @BindView(R.id.position)
    TextView position;                   //部门，职位
    @BindView(R.id.myInfo)
    LinearLayout myInfo;                 //我的信息
    @BindView(R.id.rl_change_pwd)
    RelativeLayout rlChangePwd;          //修改密码
    @BindView(R.id.rl_feed_back)
    RelativeLayout rlFeedBack;           //信息反馈
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;            //关于我们
    @BindView(R.id.rl_my_card)
    RelativeLayout rlMyCard;             //我的名片
    @BindView(R.id.rl_face_collect)
    RelativeLayout rlFaceCollect;        //人脸采集
    @BindView(R.id.logoutBtn)
    AppCompatButton logoutBtn;           //退出登录
    @BindView(R.id.account_work_state)
    TextView tvWorkState;                //工作状态
    @BindView(R.id.img_account_work_state)
    ImageView imgWorkState;              //工作状态Img
    @BindView(R.id.work_status_space)
    View workStatusSpaceView;            //间距
    @BindView(R.id.tv_jifen_count)
    TextView jifenCountTv;               //积分
    @BindView(R.id.tv_rule)
    TextView ruleTv;                     //规则
    @BindView(R.id.lv_gxz)
    LinearLayout gxzLv;                  //贡献值

    /**
     * Last known status id and text; they stay 0 and null until a status result or update arrives,
     * and are sent to the edit screen as "wid" and "wstatus".
     */
    private int currentWorkStatusId;
    private String currentWorkStatus;

    /**
     * Logout confirmation, built on the first tap and reused afterwards; dismissed in onDestroy.
     */
    private MaterialDialog dialog;
    /**
     * May be null; navigation handlers check for it before closing the drawer.
     */
    private CloseDrawerlayoutListener closeDrawlayoutListener;//关闭侧滑栏
    /**
     * Handles avatar picking; its photoUtils receives request codes 2, 3 and 4 in
     * onActivityResult.
     */
    ChoosePhoto mChoosePhoto;

    /**
     * Set to true after a successful face_init, in initCC or on the first tap of the face row, so
     * later taps go straight to registration.
     */
    private boolean mFaceIsInit = false;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_account_new;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mChoosePhoto = new ChoosePhoto();
        // Request code 2 here matches the avatar branch of onActivityResult.
        mChoosePhoto.setPortraitChangeListener(getActivity(), headImage, 2);
        mChoosePhoto.setHeadChangeListener(new ChoosePhoto.HeaderImageChangeLustener() {
            // Casts the host to MainActivity so its message list shows the new avatar; it throws
            // if the fragment is detached or hosted by another activity.
            @Override
            public void headImgChanged() {
                ((MainActivity) Objects.requireNonNull(getActivity())).getMessageFragment().refreshHeadImg();
            }
        });
        // Starts face init early so the face row's visibility is settled before the user reaches
        // it.
        initCC();
        LogUtils.d("FragmentAccountNew", "initView");
    }

    @Override
    protected void initData() {
        // If no user is cached, the header keeps the layout's defaults.
        UserDetailBean userInfo = DataManager.getUserInfo();
        if (userInfo != null) {
            AvatarUtils.displayHeadImage(headImage, userInfo.getHeadImg(), userInfo.getSex(), false);
            userName.setText(userInfo.getName());
            // Joins department and post with a dash, e.g. "Sales" and "Manager" give
            // "Sales-Manager"; a null part appears as the text "null".
            position.setText(userInfo.getDeptName() + "-" + userInfo.getDeptPostName());
        }
    }

    @Override
    protected void initEvent() {
        // Sends the same two requests as getData; it needs a cached user, because getUserInfo() is
        // dereferenced without a check.
        refreshLayout.setOnRefreshListener(() -> {
            HashMap map = new HashMap();
            map.put("ids", new String[]{DataManager.getUserInfo().getEmployeeNo()});
            getP().getUserWorkStatus(map);
            getP().getIntegral(DataManager.getUserInfo().getEmployeeNo());
        });
        //头像
        headImage.setOnClickListener(view -> DevRing.permissionManager().requestEachCombined(mActivity, new PermissionListener() {
                    // Runs once for the combined CAMERA and READ_EXTERNAL_STORAGE request, then
                    // opens the photo source dialog.
                    @Override
                    public void onGranted(String permission) {
                        mChoosePhoto.setInfo(getActivity(), true);
                        mChoosePhoto.showPhotoDialog(mActivity);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A new local dialog on each denial; its positive button opens this app's
                        // system settings page so the user can grant access there.
                        MaterialDialog dialog = new MaterialDialog(mActivity);
                        dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                        dialog.setPositiveButton("前往授权", view -> {
                            dialog.dismiss();
                            startActivity(SystemTypeUtil.getAppDetailSettingIntent(mActivity));
                        });
                        dialog.setNegativeButton("取消", view -> dialog.dismiss());
                        dialog.show();
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        // After "never ask again" the system no longer prompts, so the settings
                        // page is the only way to grant access.
                        MaterialDialog dialog = new MaterialDialog(mActivity);
                        dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                        dialog.setPositiveButton("前往授权", view -> {
                            dialog.dismiss();
                            startActivity(SystemTypeUtil.getAppDetailSettingIntent(mActivity));
                        });
                        dialog.setNegativeButton("取消", view -> dialog.dismiss());
                        dialog.show();
                    }
                }, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE));
        // Opens the user's own profile, passing the employee number under "id".
        myInfo.setOnClickListener(view -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            intent.putExtra("id", DataManager.getUserInfo().getEmployeeNo());
            startActivity(intent);
        });
        rlChangePwd.setOnClickListener(view -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
        });
        rlFeedBack.setOnClickListener(view -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            startActivity(new Intent(getActivity(), FeedbackMenuListActivity.class));
        });
        rlAboutUs.setOnClickListener(view -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            String newVersion = AppUtils.getAppVersionName();
            // The page address is BASE_URL plus a hash route, with platformType=1, the installed
            // version name and the session token as query parameters.
            String aboutUsH5Path = JMessageManager.BASE_URL + "/#/mobile/aboutUs?platformType=1&newVersion=" + newVersion + "&token=" + DataManager.getToken();
            Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(aboutUsH5Path);
            module.setName("关于我们");
            // The web container receives the URL and title packed in a Module under the "H5Module"
            // key.
            intent.putExtra("H5Module", module);
            startActivity(intent);
        });
        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                // Same pattern as About Us, with only the token as a query parameter.
                String rulePath = JMessageManager.BASE_URL + "/#/mobile/shop/rule?token=" + DataManager.getToken();
                Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(rulePath);
                module.setName("贡献值规则");
                intent.putExtra("H5Module", module);
                startActivity(intent);
            }
        });
        gxzLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                String shopHomePath = JMessageManager.BASE_URL + "/#/mobile/shop/home?token=" + DataManager.getToken();
                // Unlike the other web pages, this screen gets the address as a plain "url" extra;
                // the Module built below is not attached.
                Intent intent = new Intent(getActivity(), GenH5Activity.class);
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(shopHomePath);
                intent.putExtra("url", shopHomePath);
                startActivity(intent);
            }
        });
        //我的名片
        rlMyCard.setOnClickListener(view -> {
            if (closeDrawlayoutListener != null) {
                closeDrawlayoutListener.closeDrawLayout();
            }
            startActivity(new Intent(mActivity, VCardListActivity.class));
        });
        //人脸采集
        rlFaceCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeDrawlayoutListener != null) {
                    closeDrawlayoutListener.closeDrawLayout();
                }
                // If init already succeeded, register directly; otherwise init first and register
                // only on success, so each tap after a failed init tries init again.
                if (mFaceIsInit) {
                    registerFace();
                } else {
                    CC.obtainBuilder("ComponentFace")
                            .setActionName("face_init")
                            .build()
                            .callAsyncCallbackOnMainThread((cc, result) -> {
                                CCManager.showResult(cc, result);
                                if (result.isSuccess()) {
                                    mFaceIsInit = true;
                                    registerFace();
                                } else {
                                    RingToast.show(result.getErrorMessage());
                                }
                            });
                }
            }
        });
        //退出登录
        logoutBtn.setOnClickListener(view -> {
            // Built once, so the same dialog and button handlers serve every later tap.
            if (dialog == null) {
                dialog = new MaterialDialog(mActivity);
                dialog.setTitle("提示");
                dialog.setMessage("确定退出当前账户吗?");
                dialog.setNegativeButton("取消", view1 -> dialog.dismiss())
                        .setPositiveButton("确定", view1 -> {
                            // Logs out first, then closes the dialog.
                            LoginUtils.logout();
                            dialog.dismiss();
                        });
            }
            dialog.show();
        });
        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddWorkStateActivity.class);
                // Sends the current status so the edit screen can start from it; request code 100
                // matches the branch in onActivityResult.
                intent.putExtra("wid", currentWorkStatusId);
                intent.putExtra("wstatus", currentWorkStatus);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Calls face_register with the user's name, employee number and a url made of BASE_URL
     * followed directly by the token; the result is only passed to CCManager.showResult. Needs a
     * cached user.
     */
    private void registerFace() {
        CC.obtainBuilder("ComponentFace")
                .setActionName("face_register")
                .addParam("userName", DataManager.getUserInfo().getName())
                .addParam("uid", DataManager.getUserInfo().getEmployeeNo())
                .addParam("url", JMessageManager.BASE_URL + DataManager.getToken())
                .build()
                .callAsyncCallbackOnMainThread((cc, result) -> {
                    CCManager.showResult(cc, result);
                    result.isSuccess();
                });
    }

    /**
     * Asynchronous init: success marks face as ready and shows the row; failure only logs, leaving
     * the row as the layout set it. The catch hides the row if building or dispatching the call
     * throws at once.
     */
    private void initCC() {
        try {
            CC.obtainBuilder("ComponentFace")
                    .setActionName("face_init")
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        CCManager.showResult(cc, result);
                        if (result.isSuccess()) {
                            mFaceIsInit = true;
                            rlFaceCollect.setVisibility(View.VISIBLE);
                        } else {
                            LogUtils.e(result.getErrorMessage());
                        }
                    });
        } catch (Exception e) {
            rlFaceCollect.setVisibility(View.GONE);
        }
    }

    @Override
    public AccountNewPresenter newP() {
        return new AccountNewPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Loads work status and points as two separate presenter requests; nothing in this class calls
     * it, and it needs a cached user.
     */
    public void getData(){
        HashMap map = new HashMap();
        map.put("ids", new String[]{DataManager.getUserInfo().getEmployeeNo()});
        LogUtils.d("FragmentAccountNew", "getData");
        getP().getUserWorkStatus(map);
        getP().getIntegral(DataManager.getUserInfo().getEmployeeNo());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that are not RESULT_OK, such as a cancelled picker or edit screen, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Codes 2, 3 and 4 belong to the avatar picker and are handed back to ChoosePhoto.
            if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
                //头像选择结果
                mChoosePhoto.photoUtils.onActivityResult(getActivity(), requestCode, resultCode, intent);
            } else if (requestCode == 100) {
                //工作状态修改
                int workStatusId = intent.getIntExtra("workStatusId", -1);
                // A missing "workStatusId" extra becomes -1 and a missing "workStatus" becomes
                // null; both go to the presenter unchanged.
                String workStatus = intent.getStringExtra("workStatus");
                getP().updateWorkStatus(workStatusId, workStatus);
            }

        }
    }

    /**
     * Shows the new text at once, saves it for the offline fallback in getWorkStatusSucceed, then
     * fetches the status again so the icon is refreshed as well.
     */
    public void updateWorkStatusSucceed(int workStatusId, String workStatus) {
        this.currentWorkStatusId = workStatusId;
        this.currentWorkStatus = workStatus;
        tvWorkState.setText(workStatus);
        // Read back under the same "workstatus" key when a status result comes back null.
        SPUtils.getInstance().put("workstatus", workStatus);
        HashMap map = new HashMap();
        map.put("ids", new String[]{DataManager.getUserInfo().getEmployeeNo()});
        getP().getUserWorkStatus(map);
    }

    /**
     * With a result, sets state, text and icon from it. With null, falls back to the last saved
     * text; the stored id is then left as it was.
     */
    public void getWorkStatusSucceed(ListWorkStatusBean result) {
        if (result != null) {
            this.currentWorkStatusId = result.getWid();
            this.currentWorkStatus = result.getWorkerstatus();
            tvWorkState.setText(result.getWorkerstatus());
            // An empty status hides the icon and its spacer; otherwise the icon is loaded from
            // BASE_URL plus the result's icon path, with a placeholder shown until it arrives.
            if (TextUtils.isEmpty(result.getWorkerstatus())) {
                imgWorkState.setVisibility(View.GONE);
                workStatusSpaceView.setVisibility(View.GONE);
            } else {
                imgWorkState.setVisibility(View.VISIBLE);
                workStatusSpaceView.setVisibility(View.VISIBLE);
                Glide.with(this).load(JMessageManager.BASE_URL + result.getIcon()).placeholder(R.mipmap.ic_work_status_deafult).into(imgWorkState);
            }
        } else {
            // SPUtils returns "" for a missing key, so isEmpty() covers the never-saved case. The
            // non-empty branch changes only the text and leaves icon visibility as it was.
            String workstatus = SPUtils.getInstance().getString("workstatus");
            if (workstatus.isEmpty()) {
                imgWorkState.setVisibility(View.GONE);
                workStatusSpaceView.setVisibility(View.GONE);
                tvWorkState.setText("");
            } else {
                tvWorkState.setText(workstatus);
            }
        }
    }

    public void getIntegralSucceed(int count) {
        // Appending "" turns the int into text, e.g. 25 becomes "25".
        jifenCountTv.setText(count + "");
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // refreshLayout is null once the binding's unbind has cleared it, so loading that ends
        // late must not touch it.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The listener is kept until replaced; passing null turns off drawer closing.
     */
    public void setCloseDrawlayoutListener(CloseDrawerlayoutListener listener) {
        this.closeDrawlayoutListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so its window is not left attached to a destroyed
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the host to close its side drawer before this fragment opens another screen.
     */
    public interface CloseDrawerlayoutListener {
        void closeDrawLayout();
    }
}
