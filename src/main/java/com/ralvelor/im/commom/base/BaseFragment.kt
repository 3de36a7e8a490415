/*
 * Gives IM fragments a fixed setup order once the activity exists: initView, initEvent, event
 * registration, then initData at most once per view. A lazy fragment loads only when visible: at
 * setup if it is already visible, or later through setUserVisibleHint. onDestroyView resets the
 * loaded flag, so a recreated view loads again.
 */
package com.ralvelor.im.commom.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jpush.im.android.api.JMessageClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * IM 组件的 Fragment 基类：视图创建后依次 initView、initEvent，懒加载时在可见时 initData。
 * 有 @Subscribe 方法的子类注册到 EventBus，IM 事件（onEventMainThread）注册到 JMessageClient。
 */
abstract class BaseFragment : Fragment() {
    protected var mActivity: Activity? = null
    private var isDataLoaded = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast requires the fragment to be attached to an Activity context.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentLayout(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
        // Registers with EventBus only when a subclass declares an @Subscribe method, because
        // EventBus rejects a subscriber that has none. The isRegistered check keeps a repeated
        // setup from registering twice.
        if (hasSubscribeMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        JMessageClient.registerEventReceiver(this)
        if (!isLazyLoad() || userVisibleHint) {
            loadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check stops loading before onCreateView has run. onActivityCreated covers that
        // case once the view exists.
        if (isVisibleToUser && isLazyLoad() && view != null) {
            loadData()
        }
    }

    private fun loadData() {
        if (!isDataLoaded) {
            isDataLoaded = true
            initData()
        }
    }

    private fun hasSubscribeMethods(): Boolean {
        var clazz: Class<*>? = javaClass
        // Walks up from the concrete class and stops before BaseFragment, so only methods of
        // subclasses count.
        while (clazz != null && clazz != BaseFragment::class.java) {
            if (clazz.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            clazz = clazz.superclass
        }
        return false
    }

    override fun onDestroyView() {
        JMessageClient.unRegisterEventReceiver(this)
        EventBus.getDefault().unregister(this)
        isDataLoaded = false
        super.onDestroyView()
    }

    abstract fun getContentLayout(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()

    abstract fun isLazyLoad(): Boolean
}
