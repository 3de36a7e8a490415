/*
 * Lets the user select lamps and send them on/off or brightness commands through the presenter.
 * Loaded groups arrive in onDevicesLoadSuccess and are kept in mGroupDeviceItemList as title items
 * that hold their devices. A search builds a flat mSearchItemList of matching devices, and
 * isSearchResult records which of the two lists the adapter shows. Selection flags live on the
 * items themselves, and after each selection change allSelected and the enabled state of the
 * controls are recomputed through refreshSelectViews. A successful switch returns through
 * onLampSwitchSuccess, which flips the stored state and rebinds the list on screen.
 */
package com.syvanix.iotlamp.lamp.features.manage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.features.manage.adapter.LampManageAdapter
import com.syvanix.iotlamp.lamp.features.manage.adapter.LampManageDeviceItem
import com.syvanix.iotlamp.lamp.features.manage.adapter.LampManageDeviceTitleItem
import kotlinx.android.synthetic.main.activity_lamp_manage.*

/**
 * 灯具管理
 * 操作界面
 */
class LampManageActivity : BaseActivity<LampManagePresenter>() {
    override fun newP(): LampManagePresenter {
        return LampManagePresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_lamp_manage
    }

    // Wires every listener and then attaches the adapter; the list stays empty until the presenter
    // answers through onDevicesLoadSuccess.
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.lamp_manage)
        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener{
            finish()
        }
        //搜索框输入监听
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Typing text only stores the keyword, and filtering waits for the search key or
            // button. Clearing the box is the only path that restores the full grouped list and
            // leaves search mode.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mSearchKeyword = s.toString()
                if (mSearchKeyword == "")
                { //搜索框无字符时恢复成全部数据
                    isSearchResult = false
                    mAdapter.setNewData(mGroupDeviceItemList)
                    mAdapter.refreshData()
                    refreshSelectViews()
                }
            }

        })
        //搜索框回车监听
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch()
                    return true
                }
                return false
            }

        })
        //搜索按钮点击监听
        iv_search.setOnClickListener{
            doSearch()
        }
        //刷新开关、全选图标状态
        refreshSelectViews()

        //设置全选框点击监听事件
        ll_select_all.setOnClickListener{
            // Flips the screen-wide flag and pushes it to every item through the adapter before
            // rebinding.
            allSelected = !allSelected
            //切换全选状态
            mAdapter.selectAll(allSelected)
            //刷新列表
            mAdapter.notifyDataSetChanged()
            //刷新全选图标是否可用
            refreshSelectViews()
        }
        tv_open.setOnClickListener{
            //执行开灯命令
            mAdapter.selectedItems.forEach {
                // Sends one command per selected device; with nothing selected, refreshSelectViews
                // keeps this button disabled.
                p.switchLamp(it, true, true)
            }
        }
        tv_close.setOnClickListener{
            //执行关灯命令
            mAdapter.selectedItems.forEach {
                p.switchLamp(it, true, false)
            }
        }
        seekbar_brightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Snaps progress down to a multiple of ten, e.g. 47 becomes 40 and 9 becomes 0.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //整合进度 步伐为10%
                seekBar.progress = progress / 10 * 10
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Brightness is sent only when the touch is released, once for each selected device,
            // addressed by its deviceName.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                showToast("当前亮度 ${seekBar.progress}%")
                //调节亮度
                mAdapter.selectedItems.forEach {
                    p.postLampBrightness(it.detail.deviceName, seekBar.progress)
                }
            }

        })
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    // Tapping a group's checkbox toggles the group and copies its new flag to all
                    // of its devices, then recomputes the select-all flag from the items.
                    R.id.iv_select_title -> {
                        //点击标题选择框
                        val titleItem = mAdapter.data[position] as LampManageDeviceTitleItem
                        titleItem.selected = !titleItem.selected
                        titleItem.subItems.forEach {
                            it.selected = titleItem.selected
                        }
                        //刷新列表
                        mAdapter.refreshData()
                        //刷新全选图标是否可用
                        allSelected = mAdapter.isAllSelect()
                        //刷新开关、全选图标状态
                        refreshSelectViews()
                    }
                    // Takes the device from mSearchItemList or mGroupDeviceItemList by the clicked
                    // position, depending on which list isSearchResult says is showing.
                    R.id.iv_switch -> {
                        //点击开关
                        if (isSearchResult) { //搜索结果
                            p.switchLamp(mSearchItemList[position] as LampManageDeviceItem)
                        } else { //全部数据
                            p.switchLamp(mGroupDeviceItemList[position] as LampManageDeviceItem)
                        }
                    }
                    // Tapping the group title does the same as tapping its checkbox.
                    R.id.tv_title -> {
                        //点击标题选择框
                        val titleItem = mAdapter.data[position] as LampManageDeviceTitleItem
                        titleItem.selected = !titleItem.selected
                        titleItem.subItems.forEach {
                            it.selected = titleItem.selected
                        }
                        //刷新列表
                        mAdapter.refreshData()
                        //刷新全选图标是否可用
                        allSelected = mAdapter.isAllSelect()
                        //刷新开关、全选图标状态
                        refreshSelectViews()
                    }
                }
            }

        })
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                //点击item的选择框
                val item = mAdapter.data[position]
                // Only device rows toggle on a row click; a click on a title row changes nothing.
                when (item) {
                    is LampManageDeviceItem -> {
                        item.selected = !item.selected
                        //刷新列表
                        mAdapter.refreshData()
                        //刷新全选图标是否可用
                        allSelected = mAdapter.isAllSelect()
                        //刷新开关、全选图标状态
                        refreshSelectViews()
                    }
                }

            }

        })
        rv_container.adapter = mAdapter
        rv_container.layoutManager = LinearLayoutManager(context)
    }

    override fun initData(savedInstanceState: Bundle?) {
        p.loadDevices()
    }

    override fun initEvent() {
    }

    // Mirrors whether every item is selected; it is recomputed from the adapter after each
    // per-item change.
    private var allSelected = false
    // True while the adapter shows the flat search results instead of the grouped list.
    private var isSearchResult = false
    private var mDeviceGroupEntities: List<GroupDeviceEntity.SingleGroup> = ArrayList()
    private val mGroupDeviceItemList: ArrayList<MultiItemEntity> = ArrayList() //设备分组列表
    private val mSearchItemList: ArrayList<MultiItemEntity> = ArrayList() //搜索结果列表
    private var mAdapter: LampManageAdapter = LampManageAdapter(ArrayList())
    // Ensures the first group is auto-expanded only on the first load.
    private var firstInit = true
    private var mSearchKeyword = ""

    // Enables the on, off and brightness controls only while at least one device is selected. The
    // select-all icon's enabled state follows allSelected.
    private fun refreshSelectViews() {
        iv_select_all.isEnabled = allSelected
        tv_open.isEnabled = !mAdapter.selectedItems.isEmpty()
        tv_close.isEnabled = !mAdapter.selectedItems.isEmpty()
        seekbar_brightness.isEnabled = !mAdapter.selectedItems.isEmpty()
    }

    // An empty keyword leaves the list as it is. Otherwise it does a case-sensitive substring
    // match on aliases across the devices of every group, expanded or not, and shows only the
    // matching devices, without titles.
    private fun doSearch() {
        if (mSearchKeyword != "") {
            mSearchItemList.clear()
            mGroupDeviceItemList.forEach {
                if (it is LampManageDeviceTitleItem) {
                    it.subItems.forEach {
                        if (it.detail.alias.contains(mSearchKeyword)) {
                            mSearchItemList.add(it)
                        }
                    }
                }
            }
            isSearchResult = true
            mAdapter.setNewData(mSearchItemList)
        }
    }

    //设备加载成功回调方法
    fun onDevicesLoadSuccess(result: List<GroupDeviceEntity>) {
        // Only the first entity's groups are used. An empty result keeps the previous list, but it
        // is still rebound below.
        if (!result.isEmpty()) {
            mGroupDeviceItemList.clear()
            mDeviceGroupEntities = result[0].singleGroups
            mDeviceGroupEntities.forEach {
                val titleItem = LampManageDeviceTitleItem(it.groupName)
                it.devices.forEachIndexed { index, device ->
                    titleItem.addSubItem(LampManageDeviceItem(it.groupName, device.detail, it.devices.size - 1 == index))
                }
                mGroupDeviceItemList.add(titleItem)
            }
        }
        mAdapter.setNewData(mGroupDeviceItemList)
        // Later reloads skip this step, so they do not force the first group open again.
        if (firstInit) {
            mAdapter.expand(0)
            firstInit = false
        }
    }

    fun onLampSwitchSuccess(item: LampManageDeviceItem) {
        //设置开关属性
        item.detail.propertyList.forEach {
            // Flips the state locally: "0" becomes "1", and any other value becomes "0". The ID
            // match here is case-sensitive.
            if (it.propertyId == "LmpState") {
                it.value = if ("0" == it.value) "1" else "0"
            }
        }
        // Copies the updated property list to the device with the same deviceName in the group
        // whose title equals the item's groupName.
        mGroupDeviceItemList.forEach {
            if (it is LampManageDeviceTitleItem) {
                if (it.title == item.groupName) {
                    it.subItems.forEach {
                        if (it.detail.deviceName == item.detail.deviceName) {
                            it.detail.propertyList = item.detail.propertyList
                        }
                    }
                }
            }
        }
        // Rebinds whichever list is showing, so the new on/off image appears without reloading
        // from the presenter.
        if (isSearchResult) { //搜索结果
            mSearchItemList.forEach {
                val search = it as LampManageDeviceItem
                if (search.detail.deviceName == item.detail.deviceName) {
                    search.detail.propertyList = item.detail.propertyList
                }
            }
            mAdapter.setNewData(mSearchItemList)
        } else { //全部数据
            mAdapter.setNewData(mGroupDeviceItemList)
        }
    }
}
