/*
 * Base fragment for chat screens that subscribes to JMessage events for its whole lifetime and
 * reacts to login state changes. onCreate registers the receiver and records screen metrics for
 * subclasses, onDestroy unregisters it, and onAttach keeps the host activity for building intents.
 * On a login state event it logs out and clears the cached conversations. It then goes to a
 * sign-out screen or to the login screen, depending on the reason.
 */
package com.syvanix.oa.features.im.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.activity.JPushOutActivity;
import com.syvanix.oa.features.main.LoginActivity;

public class IMBaseFragment extends Fragment {
    public Activity mActivity;
    private Context mContext;

    private Dialog dialog;
    private UserInfo myInfo;

    protected int mWidth;
    protected int mHeight;
    protected float mDensity;
    protected int mDensityDpi;
    protected float mRatio;
    protected int mAvatarSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        JMessageClient.registerEventReceiver(this);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Float division scales against a 720x1280 reference and takes the smaller axis: a
        // 1080x2340 screen gives min(1.5, 1.83) = 1.5.
        mRatio = Math.min((float) mWidth / 720, mHeight / 1280f);
        // This is 50 dp converted to pixels, for example 150 at density 3.
        mAvatarSize = (int) (50 * mDensity);
    }

    /**
     * 接收登出消息事件
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        // JMessage finds this handler by its method name after registerEventReceiver and calls it
        // on the main thread.
        LoginStateChangeEvent.Reason reason = event.getReason();
        if (event.getMyInfo() != null) {
            JMessageClient.logout();
            DataManager.conversationList.clear();
        }
        // Any other reason runs only the logout step above.
        if (reason == LoginStateChangeEvent.Reason.user_logout) {
            JPushInterface.stopPush(getContext());
            Intent intent = new Intent(mActivity, JPushOutActivity.class);
            startActivity(intent);
        } else if (reason == LoginStateChangeEvent.Reason.user_password_change) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            // Clearing the task leaves the login screen as the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching a destroyed fragment.
        JMessageClient.unRegisterEventReceiver(this);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
