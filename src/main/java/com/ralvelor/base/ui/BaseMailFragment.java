/*
 * Lazy-loading fragment base meant for tabs switched with show and hide transactions, reacting to
 * onHiddenChanged instead of a visibility hint. init runs initView, initEvent and initData at most
 * once per attach; it is called from onActivityCreated or onHiddenChanged, depending on isLazyLoad
 * and the hidden state. onDetach detaches the presenter, unbinds views and clears the flags so a
 * later attach loads again. Loading-dialog calls are logged, and requests live until the view is
 * destroyed.
 */
package com.ralvelor.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.fragment.IBaseFragment;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.RxLifecycleUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ralvelor.base.ui.mvp.IPresent;
import com.ralvelor.base.ui.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * @description: 通过显示/隐藏切换并懒加载的Fragment基类
 */
public abstract class BaseMailFragment<P extends IPresent> extends Fragment implements IBaseFragment, IView<P> {
    /**
     * Cast in onAttach, so the host must be a BaseActivity.
     */
    protected BaseActivity mActivity;
    protected boolean isLoaded = false;
    private P p;
    /**
     * Inflated on the first onCreateView and reused after that; views are bound again each time.
     */
    private View mContentView;
    private boolean isViewReady = false;
    private boolean isFragmentVisible = false;
    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(contentLayout(), container, false);
        }
        if (isUseButterknife()) {
            mUnbinder = ButterKnife.bind(this, mContentView);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-lazy fragments load here. Lazy ones load here when they are not hidden now: added
        // shown, or shown by onHiddenChanged before their view was ready.
        isViewReady = true;
        // The presenter is built before init so initView and initData can use it.
        getP();
        if (!isLazyLoad() || !isHidden()) {
            init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged fires only when a show/hide transaction changes the hidden state, not on
        // the first add (a fragment added shown loads in onActivityCreated). isFragmentVisible
        // starts false and changes only here.
        isFragmentVisible = !hidden;
        if (isLazyLoad() &&  isViewReady && isFragmentVisible) {
            init();
        }

    }

    private void init() {
        // Guard against the second trigger: a fragment loaded in onActivityCreated is not reloaded
        // when it is shown again.
        if (!isLoaded) {
            isLoaded = true;
            initView();
            initEvent();
            initData();
        }
    }

    /**
     * Creates the presenter when needed and attaches this view whenever it has none (hasV() is true).
     */
    protected P getP() {
        // Calls newP only while no presenter exists, then calls attachV(this) whenever hasV()
        // returns true.
        if (p == null) {
            p = newP();
        }
        if (p != null && p.hasV()) {
            p.attachV(this);
        }
        return p;
    }

    protected abstract int contentLayout();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    protected abstract boolean isLazyLoad();

    protected boolean isUseButterknife() {
        return true;
    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RingLog.d(getClass().getSimpleName(), "----onDetach----");
        DevRing.busManager().unregister(this);
        if (getP() != null) {
            getP().detachV();
        }
        if (isUseButterknife() && mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Cleared so the next attach waits for a ready view and then loads from scratch.
        isViewReady = false;
        isLoaded = false;
    }

    public void dismissLoading() {
        LogUtils.d("hide load");
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoading(String message) {
        LogUtils.d("show load");
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        FragmentActivity activity = getActivity();
        // Without a host activity there is no window to show the dialog on.
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            mLoadingDialog.setMessage(message).show();
        }
    }

    /**
     * @param observable 请求体
     * @param observer   回调
     * @description 发送请求
     */
    public void sendRequest(Observable observable, Observer observer) {
        // Requests stop when the view is destroyed; they are not tied to the fragment's own
        // destroy event.
        DevRing.httpManager().commonRequest(observable, observer, RxLifecycleUtil.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW));
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

}
