/*
 * Profile screen that shows the signed-in user's avatar, name, post and department, and offers
 * password change, logout and pull-to-refresh. When the view is created, the profile cached by
 * SharePreferencesHelper is shown if there is one. A pull calls getMyUserInfo through the app's
 * apiManager, saves a successful result back to preferences and redraws the views through
 * initData. Activity results with request codes 2 to 4 are forwarded to ChoosePhoto's photo
 * utilities. Logout clears push notifications and stored preferences, stops push and starts
 * LoginActivity in a fresh task.
 */
package ralvelor.com.unicdesign.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.ralvelor.im.utils.ChoosePhoto;

import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.LoginActivity;
import ralvelor.com.unicdesign.activity.ModifyPasswordActivity;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;

/**
 * The fragment is its own click and refresh listener, so onClick and onRefresh receive the events
 * from the views wired in initView.
 */
public class MeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIv_photo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nameTextView,roleTextView,deptNameTextView;
    private ChoosePhoto mChoosePhoto;
    /**
     * The messaging client's own user, used here only to fetch the avatar bitmap.
     */
    private UserInfo mMyInfo;
    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.change_password_rl).setOnClickListener(this);
        view.findViewById(R.id.login_out).setOnClickListener(this);
        mIv_photo = (ImageView) view.findViewById(R.id.user_photo);
        mIv_photo.setOnClickListener(this);
        mChoosePhoto = new ChoosePhoto();
        // onActivityResult later forwards codes 2, 3 and 4 to this same instance, so it has to be
        // created before any photo result arrives.
        mChoosePhoto.setPortraitChangeListener(getActivity(), mIv_photo,2);
        nameTextView = (TextView)view.findViewById(R.id.user_name);
        roleTextView = (TextView)view.findViewById(R.id.user_role);
        deptNameTextView = (TextView)view.findViewById(R.id.user_dept_name);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.user_info_sr);
        // The spinner colors and background all use the primary color; a pull of 100 pixels starts
        // a refresh, and the spinner comes to rest 200 pixels down.
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary),
                getActivity().getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setProgressViewEndTarget(false, 200);
        // The cached profile is shown without a network call; when nothing is cached, the text
        // views keep their layout defaults until a refresh succeeds.
        UserDetailBean detailBean = SharePreferencesHelper.getUserInfo();
        if(detailBean != null){
            initData(detailBean);
        }
    }

    private void initData(UserDetailBean detailBean) {
        // With no messaging user the avatar is left as it is; otherwise the callback sets the
        // bitmap on status 0 and the default photo on any other status.
        mMyInfo = JMessageClient.getMyInfo();
        if(mMyInfo != null){
            mMyInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int i, String s, Bitmap bitmap) {
                    if(i == 0){
                        mIv_photo.setImageBitmap(bitmap);
                    }else{
                        mIv_photo.setImageResource(R.mipmap.photo_default);
                    }
                }
            });
        }
        // Each value is prefixed with its label, so a null field shows as the text null after the
        // label.
        nameTextView.setText("姓名："+detailBean.getName());
        roleTextView.setText("职位："+detailBean.getDeptPostName());
        deptNameTextView.setText("部门："+detailBean.getDeptName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The password row opens ModifyPasswordActivity, and the logout button asks for
        // confirmation before anything is cleared.
        switch (view.getId()) {
            case R.id.change_password_rl:
                Intent changepwd = new Intent(getActivity(), ModifyPasswordActivity.class);
                getActivity().startActivity(changepwd);
                break;
            case R.id.login_out:
                showLoginOutDialog();
                break;
        }
    }

    private void showLoginOutDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_message, null);
        TextView messageTv = (TextView)contentView.findViewById(R.id.message);
        messageTv.setText("确定退出当前账户吗?");
        // The dialog shows a custom message view; the cancel button has a null listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("退出当前账户")
                .setView(contentView)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Notifications and stored preferences are cleared and push is stopped
                        // before navigating; the new-task and clear-task flags empty the back
                        // stack, so Back cannot return to signed-in screens.
                        JPushInterface.clearAllNotifications(getContext());
                        RalvelorSignApp.getInstance().sharePreferencesHelper.clear();
                        JPushInterface.stopPush(getActivity());
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        getActivity().finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    @Override
    public void onRefresh() {
        RalvelorSignApp.getInstance().apiManager.getMyUserInfo(new MyObserver<BaseResponse<UserDetailBean>>(getActivity()) {
            // The Disposable is not stored by this fragment.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<UserDetailBean> value) {
                // After MyObserver's shared handling, a null value is ignored, and codes other
                // than 200 show the server message through the host activity, which is cast to
                // BaseActivity.
                super.onNext(value);
                if(value != null){
                    // Only code "200" counts as success. The fresh profile is saved to
                    // preferences and shown in the views.
                    if(value.getCode().equals("200")){
                        // The save happens whether or not data is null, but the views are redrawn
                        // only when data is present.
                        SharePreferencesHelper.saveUserInfo(JSON.toJSONString(value.getData()));
                        if(value.getData() != null){
                            initData(value.getData());
                        }
                    }else{
                        ((BaseActivity) getActivity()).showToast(value.getMessage());
                    }
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                // Error and completion each stop the spinner, so it stops however the request
                // ends.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded; cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 2 to 4 go to the ChoosePhoto instance set up in initView; other codes are
                // ignored.
                case 2:
                case 3:
                case 4:
                    mChoosePhoto.photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
                    break;
            }
        }
    }

}
