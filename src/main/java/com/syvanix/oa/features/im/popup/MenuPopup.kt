/*
 * Shows a popup holding a vertical list of string menu items, built on CommonPopupWindow with the
 * popup_menu layout and a caller-supplied width. initView finds the MenuLayout and RecyclerView
 * and binds a MenuAdapter to the list. The chainable setters setData, setType and
 * setOnItemOnclickListener all read those lateinit fields, so they must run only after initView
 * has set them up. A click is handed to the caller's listener, and then the popup dismisses
 * itself.
 */
package com.syvanix.oa.features.im.popup

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration
import com.syvanix.oa.R
import com.syvanix.oa.utils.CommonPopupWindow

class MenuPopup(c: Context, w: Int) : CommonPopupWindow(c, R.layout.popup_menu, w, ViewGroup.LayoutParams.WRAP_CONTENT) {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: MenuAdapter
    private var mData: List<String> = ArrayList()
    private lateinit var mMenuLayout: MenuLayout


    override fun initView() {
        mMenuLayout = contentView.findViewById(R.id.menuLayout)
        mRecyclerView = contentView.findViewById(R.id.recycleView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .size(1)
                .colorResId(R.color.grey_300)
                .build())
        mAdapter = MenuAdapter(mData)
        mAdapter.bindToRecyclerView(mRecyclerView)


        val height = mRecyclerView.layoutParams.height
    }

    override fun initEvent() {
    }

    override fun initWindow() {
        super.initWindow()
        // The popup takes focus and always allows the soft keyboard, and the window resizes when
        // the keyboard shows.
        popupWindow.isFocusable = true
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    fun setData(data: List<String>): MenuPopup {
        // The list is replaced, not appended to, so each call shows exactly the given items.
        mData = data
        mAdapter.setNewData(data)
        // An empty list shows the tip view in place of items; any non-empty list hides it.
        contentView.findViewById<TextView>(R.id.tip).visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
        return this
    }

    fun setType(type: Int): MenuPopup {
        mMenuLayout.setType(type)
        // Type 0 adds a 10dp top margin and any other value adds a 10dp bottom margin. Neither
        // branch clears the other margin, so calling first with 0 and then with 1 leaves both
        // margins set.
        if (type == 0) {
            mRecyclerView.layoutParams = (mRecyclerView.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = SizeUtils.dp2px(10f)
            }
        } else {
            mRecyclerView.layoutParams = (mRecyclerView.layoutParams as LinearLayout.LayoutParams).apply {
                bottomMargin = SizeUtils.dp2px(10f)
            }
        }
        return this
    }

    interface OnItemOnClickListener {
        fun itemClick(item: String?, position: Int)
    }

    fun setOnItemOnclickListener(onItemClickListener: OnItemOnClickListener): MenuPopup {
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The item is read from the adapter's current data at the clicked position, so it
                // reflects the last setData call. The popup closes only after the callback
                // returns.
                onItemClickListener.itemClick(adapter.data[position] as String, position)
                dismiss()
            }
        })
        return this
    }

    /**
     * Puts each string into the title view of item_menu_popup, and skips rows where the holder or
     * the item is null.
     */
    class MenuAdapter(dataList: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_popup, dataList) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.run {
                item?.run {
                    setText(R.id.title, item)
                }
            }
        }

    }

}
