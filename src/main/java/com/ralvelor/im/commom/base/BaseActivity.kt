/*
 * Base screen that fixes the setup order: onCreate sets the layout, configures left-edge
 * swipe-back but leaves it disabled, then calls initView, initEvent and initData in that order.
 * Subclasses can therefore bind events and load data after their views exist. It also owns one
 * lazily built loading dialog.
 */
package com.ralvelor.im.commom.base

import android.os.Bundle
import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

abstract class BaseActivity : SwipeBackActivity() {

    private lateinit var mSwipeBackLayout: SwipeBackLayout

    private val mLoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning 0 from getContentLayout skips setContentView, so the subclass must set its own
        // content.
        if (getContentLayout() != 0)
            setContentView(getContentLayout())

        mSwipeBackLayout = getSwipeBackLayout()
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        setSwipeBackEnable(false)
        initView(savedInstanceState)
        initEvent()
        initData(savedInstanceState)
    }

    fun showLoading(vararg message: String) {
        if (message.isEmpty())
            mLoadingDialog.show()
        else {
            mLoadingDialog.show()
            mLoadingDialog.setMessage(message[0])
        }
    }

    fun dismissLoading() = mLoadingDialog.dismiss()

    /**
     * 初始化布局
     */
    abstract fun getContentLayout(): Int

    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 绑定事件
     */
    abstract fun initEvent()

    /**
     * 初始化数据
     */
    abstract fun initData(savedInstanceState: Bundle?)

}
