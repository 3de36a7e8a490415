/*
 * Base screen that builds itself in a fixed order in onCreate: layout, presenter, view binding,
 * swipe-back, initView, then initEvent. Data loading through initData is started at once or
 * deferred until NetworkManager calls onAvailable. The needInit flag is shared between finish and
 * that callback so a finishing screen does not start loading. onDestroy releases what onCreate set
 * up: subscriptions, the binding, the presenter link and the network listener. Subclasses also get
 * a reusable loading dialog, requests bound to the destroy event, a settings-permission prompt and
 * toasts.
 */
package com.ralvelor.base.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.util.RxLifecycleUtil;
import com.noober.background.BackgroundLibrary;
import com.ralvelor.base.R;
import com.ralvelor.base.ui.mvp.IPresent;
import com.ralvelor.base.ui.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * @description: Activity的基类
 */

public abstract class BaseActivity<P extends IPresent> extends SwipeBackActivity implements IBaseActivity, IView<P>, NetworkManager.OnNetworkChangedListener {
    /**
     * Set to this in onCreate, so it is null before onCreate runs.
     */
    protected Activity context;
    /**
     * Disposed in onDestroy; per RxJava, anything added to a disposed composite is disposed at
     * once.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private P p;
    /**
     * True until finish; read by onAvailable before posting and again on the UI thread.
     */
    private boolean needInit = true;
    /**
     * Stays null below API 21 and on API 23 without CHANGE_NETWORK_STATE, which is why other
     * methods null-check it.
     */
    private NetworkManager mNetworkManager;
    private Unbinder mUnbinder;
    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout inflated below goes through
        // the library.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        context = this;
        // The presenter is built before initView so subclasses can use it there.
        getP();
        if (isUseButterknife()) {
            // mUnbinder is set only when this returns true, and onDestroy unbinds under the same
            // check, so an override must return the same value for the whole life of the activity.
            mUnbinder = ButterKnife.bind(this);
            ButterKnife.setDebug(true);
        }
        // 设置滑动返回只支持左侧滑动
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Defaults to false, so swipe-back stays off unless a subclass overrides swipeBackEnable.
        setSwipeBackEnable(swipeBackEnable());
        //初始化
        initView(savedInstanceState);//初始化需要显示的内容
        initEvent();//初始化事件监听
        // 有网络监听时，数据在网络可用后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 23 exactly, without CHANGE_NETWORK_STATE, monitoring is skipped and data
            // loads at once; the early return leaves mNetworkManager null.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                initData(null);
                return;
            }
            // From here on, initData waits for the onAvailable callback instead of running in
            // onCreate.
            mNetworkManager = new NetworkManager(this);
            mNetworkManager.register(this);
        } else {
            initData(null);
        }
    }

    @Override
    public void onAvailable() {
        if (mNetworkManager != null) {
            mNetworkManager.dismissDialog();
        }
        // The outer check avoids posting at all; the inner one covers finish running after the
        // post but before the runnable. needInit is not cleared after loading, so every
        // onAvailable before finish calls initData again.
        if (needInit) {
            runOnUiThread(() -> {
                if (needInit) {
                    initData(null);
                }
            });
        }
    }

    @Override
    public void unAvailable() {
        mNetworkManager.showDialog();
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化事件监听
     */
    protected abstract void initEvent();

    /**
     * 加载数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 获取布局
     */
    protected abstract int contentLayout();


    /**
     * Calls newP only while no presenter exists, then calls attachV(this) whenever hasV() returns
     * true.
     */
    protected P getP() {
        if (p == null) {
            p = newP();
        }
        if (p != null && p.hasV()) {
            p.attachV(this);
        }
        return p;
    }

    /**
     * 是否使用butterknife
     */
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    /**
     * 复写，true:开启滑动返回
     */
    public boolean swipeBackEnable() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 关闭时不再初始化数据，并隐藏软键盘
     */
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so any onAvailable runnable already posted skips initData.
        needInit = false;
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * 屏幕点击事件监听
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so pending subscriptions stop before the view goes away.
        mCompositeDisposable.dispose();
        super.onDestroy();
        if (isUseButterknife()) {
            mUnbinder.unbind();
        }
        // getP is used here too, so newP may run if no presenter was made yet.
        if (getP() != null) {
            getP().detachV();
        }
        if (mNetworkManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkManager.dismissDialog();
            mNetworkManager.unRegister();
        }

    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Showing a dialog on a finishing or destroyed activity would fail, so the dialog is only
        // updated and shown while the window is alive.
        if (!isFinishing() && !isDestroyed()) {
            mLoadingDialog.setMessage(message).show();
        }
    }

    /**
     * @param observable 请求体
     * @param observer   回调
     * @description 发送请求
     */
    public void sendRequest(Observable observable, Observer observer) {
        // bindUntilDestroy ties the request to this activity's destroy event.
        DevRing.httpManager().commonRequest(observable, observer, RxLifecycleUtil.bindUntilDestroy(this));
    }

    /**
     * 提示缺少权限，引导用户去设置页授权
     */
    public void showMissingPermissionDialog(String title, String messageText) {
        View messageLayout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView message = (TextView) messageLayout.findViewById(R.id.message);
        // messageText is set as literal text, not looked up as a resource id.
        message.setText(messageText);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(messageLayout)
                .setPositiveButton("设置", (dialog, which) -> {
                    dialog.dismiss();
                    // 跳转到应用设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    // A "package" URI with this app's package name opens this app's own details
                    // page.
                    Uri uri = Uri.fromParts("package", getBaseContext().getPackageName(), null);
                    intent.setData(uri);

                    // Needed because the intent is started from the base context, not from an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Toast展示控件
     *
     * @param message
     */
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }
}
