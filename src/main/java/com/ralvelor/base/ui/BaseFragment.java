/*
 * Fragment base that loads its content lazily when hosted in a pager that reports visibility
 * through setUserVisibleHint. Both onActivityCreated and setUserVisibleHint can call init, which
 * needs the view to be ready and, for lazy fragments, the fragment to be visible. isLoaded makes
 * init run initView, initEvent and initData at most once per attach, and onDetach resets the flags
 * so a later attach loads again. Requests stay active until DESTROY_VIEW, and subscriptions are
 * cleared in onDestroyView.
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

import com.ljy.devring.DevRing;
import com.ljy.devring.base.fragment.IBaseFragment;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.RxLifecycleUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ralvelor.base.ui.mvp.IPresent;
import com.ralvelor.base.ui.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * @description: Fragment基类，支持懒加载
 */

public abstract class BaseFragment<P extends IPresent> extends Fragment implements IBaseFragment, IView<P> {
    /**
     * Cast in onAttach, so the host must be a BaseActivity or a ClassCastException is thrown.
     */
    public BaseActivity mActivity;
    /**
     * Set by init and reset in onDetach.
     */
    protected boolean isLoaded = false;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private P p;
    /**
     * Inflated once and returned on every later onCreateView; ButterKnife binds it again each
     * time.
     */
    private View mContentView;
    private boolean isViewReady = false;
    /**
     * Holds the last value passed to setUserVisibleHint, which may arrive before the view exists.
     */
    private boolean isFragmentVisible = false;
    private Unbinder mUnbinder;
    private NetworkManager mNetworkManager;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(contentLayout(), container, false);
        }
        if (isUseButterknife()) {
            mUnbinder = ButterKnife.bind(this, mContentView);
        }
        return mContentView;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        getP();
        // Example: a lazy fragment whose visibility hint is still false waits here, and init runs
        // later from setUserVisibleHint(true).
        if (!isLazyLoad() || isFragmentVisible) {
            init();
        }
    }

    /**
     * 可见性变化时执行懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;

        if (isLazyLoad()) {
            // If the hint arrives before onActivityCreated, isViewReady is false here, and
            // onActivityCreated picks up the stored visibility instead.
            if (isViewReady && isFragmentVisible) {
                init();
            }
        }
    }

    private void init() {
        if (!isLoaded) {
            isLoaded = true;
            initView();
            initEvent();
            initData();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    protected abstract int contentLayout();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    protected boolean isUseButterknife() {
        return true;
    }

    protected abstract boolean isLazyLoad();

    /**
     * Creates the presenter when needed and attaches this view whenever it has none (hasV() is true).
     */
    public P getP() {
        if (p == null) {
            p = newP();
        }
        if (p != null && p.hasV()) {
            p.attachV(this);
        }
        return p;
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes the current subscriptions but keeps the composite usable for a new view.
        mCompositeDisposable.clear();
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
        // Resetting both flags means a fragment that is attached again waits for a ready view and
        // then reloads.
        isViewReady = false;
        isLoaded = false;
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoading(String message) {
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
        // The request is dropped when the fragment's view is destroyed, not when the fragment
        // itself is.
        DevRing.httpManager().commonRequest(observable, observer, RxLifecycleUtil.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW));
    }

    /**
     * The fragment's view, which exists from onCreateView to onDestroyView.
     */
    public final View requireView() {
        if (getView() == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return getView();
    }

    /**
     * The arguments the fragment was created with.
     */
    public final Bundle requireArguments() {
        if (getArguments() == null) throw new IllegalStateException("Fragment " + this + " has no arguments");
        return getArguments();
    }
}
