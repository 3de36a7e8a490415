/*
 * Shows a console screen for lamps: an expandable list of lamp devices by group, a keyword search,
 * on/off counts, a live video player and a three-level location picker. initData asks the
 * presenter `p` for groups, model keys and a video URL, and each answer comes back through one of
 * the public on...Success methods. Those methods rebuild the grouped list, the
 * device-name-to-model-key map and the counters. Search fills a separate flat list, and
 * isSearchResult records which of the two lists the adapter is showing, so child-click positions
 * are resolved against that list. Switching a lamp updates the counters and the device's property
 * values in both lists.
 */
package com.syvanix.iotlamp.lamp.features.console

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.ModelDeviceListEntity
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupAdapter
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceItem
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceTitleItem
import com.syvanix.iotlamp.lamp.features.detail.LampDetailActivity
import com.syvanix.iotlamp.lamp.features.manage.LampManageActivity
import com.syvanix.iotlamp.lamp.features.video.LampVideoFullActivity
import com.syvanix.iotlamp.lamp.widget.LampConsoleMenuPopup
import com.syvanix.iotlamp.lamp.widget.LampPickerHelper
import com.syvanix.iotlamp.utils.LocationBean
import com.syvanix.iotlamp.utils.LocationUtils

import kotlinx.android.synthetic.main.fragment_lamp_console.*

class LampConsoleFragment:BaseFragment<LampConsolePresenter>(){

    companion object {
        fun newInstance():LampConsoleFragment{
            return LampConsoleFragment()
        }
    }

    // True while the adapter shows mSearchItemList instead of mGroupDeviceItemList; the
    // switch-click handler and onLampSwitchSuccess use it to pick the list.
    private var isSearchResult = false
    // Set while location data is loading, so repeated taps on the location text do not start a
    // second load.
    private var itemLoading = false
    private var mLocationPicker:OptionsPickerView<LocationBean>? = null
    // Counts of lamps whose LmpState is "0" (off) or anything else (on); set by
    // onGroupDevicesLoadSuccess and shifted by one in onLampSwitchSuccess.
    private var offNum = 0
    private var onNum = 0
    private var statisticsShow = false
    private var mDeviceGroupEntities: List<GroupDeviceEntity.SingleGroup> = ArrayList()
    private val mGroupDeviceItemList = ArrayList<MultiItemEntity>()
    private val mSearchItemList = ArrayList<MultiItemEntity>()
    private var mAdapter = ConsoleGroupAdapter(ArrayList())
    private var mSearchKeyword = ""
    // Lets the first group be expanded only after the first successful load, not on later reloads.
    private var firstInit = true
    private var playerShow = true
    // Maps deviceName to modelKey; filled by onModelDeviceListGetSuccess and needed before a list
    // item can open the detail screen.
    private val mDeviceModelKeys = HashMap<String,String>()
    private val FAKE_LAMP_VIDEO_URL = "http://hls01open.ys7.com/openlive/0386e7c60b8c4dd4b2f0436db254cc75.m3u8"
    private var mCurrentUrl = ""
    // Three-level location options: options2Items[i] lists the children of options1Items[i], and
    // options3Items[i][j] lists the children of options2Items[i][j], as the indexing in
    // showLocationDialog assumes.
    private var options1Items = ArrayList<LocationBean>()
    private var options2Items = java.util.ArrayList<List<LocationBean>>()
    private var options3Items = java.util.ArrayList<List<List<LocationBean>>>()

    override fun newP() = LampConsolePresenter()

    override fun contentLayout() = R.layout.fragment_lamp_console

    override fun initEvent() {

    }

    override fun initView() {
        iv_close.setOnClickListener {
            activity?.finish()
        }
        iv_more.setOnClickListener {
            val popup = LampConsoleMenuPopup(context!!, object : LampConsoleMenuPopup.OnConsoleMenuClickListener{
                override fun onLampManageClicked() {
                    val intent = Intent(context,LampManageActivity::class.java)
                    startActivity(intent)
                }

                override fun onStatisticsClicked() {
                    switchStatistics()
                }
            })
            popup.setPopupGravity(Gravity.BOTTOM or Gravity.END)
            popup.showPopupWindow(iv_more)
        }
        tv_location.setOnClickListener {
            showLocationDialog()
        }
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Only an emptied field restores the grouped list here; a non-empty keyword is
                // applied only when doSearch runs from the keyboard search action or the search
                // icon.
                mSearchKeyword = s.toString()
                if (mSearchKeyword == ""){
                    isSearchResult = false
                    mAdapter.setNewData(mGroupDeviceItemList)
                }
            }
        })
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                doSearch()
                return@setOnEditorActionListener true
            }else return@setOnEditorActionListener false
        }
        iv_search.setOnClickListener {
            doSearch()
        }

        // Child clicks on the switch icon pass the tapped item to the presenter, with the position
        // looked up in whichever list is currently shown.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_switch){
                //handle switch lamp
                if (isSearchResult){
                    p.switchLamp(mSearchItemList[position]as ConsoleGroupDeviceItem)
                }else {
                    p.switchLamp(mGroupDeviceItemList[position]as ConsoleGroupDeviceItem)
                }
            }
        }
        mAdapter.setOnItemClickListener{adapter, view, position ->
            val entity = mAdapter.data[position]
            if (entity is ConsoleGroupDeviceItem){
                val deviceName = entity.detail.deviceName
                // A device whose model key has not arrived yet does not respond to taps, because
                // the detail screen needs both extras.
                if (mDeviceModelKeys.containsKey(deviceName)){
                    val intent = Intent(context,LampDetailActivity::class.java)
                    intent.putExtra("modelKey",mDeviceModelKeys[deviceName])
                    intent.putExtra("deviceName",deviceName)
                    startActivity(intent)
                }

            }
        }
        rv_container.adapter = mAdapter
        rv_container.layoutManager = LinearLayoutManager(context)
        tv_player_expand.setOnClickListener {
            playerShow = !playerShow
            val img = if (playerShow){
                fl_player.visibility = View.VISIBLE
                tv_player_expand.text = getString(R.string.lamp_collapse_player)
                ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_drop_up_black_24dp)
            }else{
                fl_player.visibility = View.GONE
                tv_player_expand.text = getString(R.string.lamp_expand_player)
                ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_drop_down_black_24dp)
            }
            tv_player_expand.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
            // Expanding or collapsing the player always hides the statistics panel, through
            // switchStatistics' forceClose path.
            switchStatistics(true)
        }
        //init player
        player.backButton.visibility = View.GONE
        // Full screen opens a separate activity and hands it the current URL, instead of enlarging
        // this player in place.
        player.fullscreenButton.setOnClickListener {
            startActivity(Intent(context,LampVideoFullActivity::class.java).also {
                it.putExtra("url",mCurrentUrl)
            })
        }
        player.isAutoFullWithSize = true
        player.setVideoAllCallBack(object : GSYSampleCallBack(){
            // The four lamp labels stay hidden until the stream has been prepared.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                tv_lamp_1.visibility = View.VISIBLE
                tv_lamp_2.visibility = View.VISIBLE
                tv_lamp_3.visibility = View.VISIBLE
                tv_lamp_4.visibility = View.VISIBLE
            }
        })
    }

    override fun isLazyLoad() = false

    // Sends three independent presenter requests; the list, the model keys and the video URL each
    // fill in when their own callback runs.
    override fun initData() {
        p.loadGroupDevices()
        p.getModelDeviceList()
        p.getVideoUrl()
    }

    private fun updateStatistics(){
        // The total is the sum of the two counters, for example 3 on and 2 off shows 5; the
        // normal, error and offline fields are always written as "0".
        tv_total.text = (onNum + offNum).toString()
        tv_on.text = onNum.toString()
        tv_off.text = offNum.toString()
        tv_normal.text = "0"
        tv_error.text = "0"
        tv_offline.text = "0"
    }

    private fun switchStatistics(forceClose:Boolean = false){
        // With forceClose the panel is always hidden; without it the flag toggles, so a visible
        // panel becomes hidden and a hidden one becomes visible.
        statisticsShow = !forceClose && !statisticsShow
        cl_statistics.visibility = if (statisticsShow) View.VISIBLE else View.GONE
    }

    private fun doSearch(){
        // An empty keyword leaves the current list unchanged; clearing the field is handled in
        // onTextChanged, which restores the grouped list.
        if (mSearchKeyword == "")
            return
        mSearchItemList.clear()
        for (group in mDeviceGroupEntities){
            for (device in group.devices){
                // Matches are case-sensitive substring matches on the alias, collected flat with
                // isSearch set and without group titles.
                if (device.detail.alias.contains(mSearchKeyword)){
                    val groupDeviceItem = ConsoleGroupDeviceItem(group.groupName,device.detail,isSearch = true)
                    mSearchItemList.add(groupDeviceItem)
                }
            }
        }
        isSearchResult = true
        mAdapter.setNewData(mSearchItemList)
    }

    fun onGroupDevicesLoadSuccess(result:List<GroupDeviceEntity>){
        if (result.isNotEmpty()){
            mGroupDeviceItemList.clear()
            onNum = 0
            offNum = 0
            // Only the first entity's singleGroups are used; on an empty result nothing is
            // cleared, so the old items and counts are shown again.
            mDeviceGroupEntities = result[0].singleGroups
            for (group in mDeviceGroupEntities){
                val titleItem = ConsoleGroupDeviceTitleItem(group.groupName)
                group.devices.forEachIndexed { index, deviceEntity ->
                    val deviceItem = ConsoleGroupDeviceItem(group.groupName,deviceEntity.detail,index == group.devices.size - 1)
                    titleItem.addSubItem(deviceItem)
                    // onNum and offNum are reset above, so the totals reflect only this load.
                    deviceEntity.detail.propertyList.forEach {
                        if (it.propertyId == "LmpState"){
                            if (it.value == "0")
                                offNum++
                            else onNum++
                        }
                    }
                }
                mGroupDeviceItemList.add(titleItem)
            }
        }
        mAdapter.setNewData(mGroupDeviceItemList)
        if (firstInit){
            // Opens the first group once; later reloads keep the list's current expansion instead
            // of expanding it again.
            mAdapter.expand(0)
            firstInit = false
        }
        updateStatistics()
    }

    fun onModelDeviceListGetSuccess(result:ModelDeviceListEntity){
        //this api provide deviceName & it's modelKey, then use its key to get detail information of certain device
        result.list.forEach {
            // A repeated deviceName replaces the earlier key, so the last entry wins.
            mDeviceModelKeys[it.deviceName] = it.modelKey
        }
    }

    fun onLampSwitchSuccess(item:ConsoleGroupDeviceItem){
        //update detail
        item.detail.propertyList.forEach {
            if (it.propertyId == "LmpState") {
                // The counters are moved before the value is flipped, because the check reads the
                // old state: "0" means the lamp was off, so off goes down by one, on goes up by
                // one, and the value becomes "1".
                if (it.value == "0") { offNum--; onNum++ } else { onNum--; offNum++ }
                it.value = if (it.value == "0") "1" else "0"
            }
        }
        updateStatistics()
        //update local items
        for (t in mGroupDeviceItemList){
            if (t is ConsoleGroupDeviceTitleItem){
                if (t.title == item.groupName)
                    t.subItems.forEach {
                        if (it.detail.deviceName == item.detail.deviceName)
                            it.detail.propertyList = item.detail.propertyList
                    }
            }
        }
        mAdapter.setNewData(mGroupDeviceItemList)
        //handle local search item
        if (isSearchResult){
            for (t in mSearchItemList){
                val searchItem = t as ConsoleGroupDeviceItem
                if (searchItem.detail.deviceName == item.detail.deviceName){
                    searchItem.detail.propertyList = item.detail.propertyList
                }
            }
            mAdapter.setNewData(mSearchItemList)
        }else {
            mAdapter.setNewData(mGroupDeviceItemList)
        }
    }

    fun onVideoUrlLoadSuccess(url:String){
        LogUtils.e("on get video url: $url")
        mCurrentUrl = FAKE_LAMP_VIDEO_URL
        player.setUp(mCurrentUrl,false,"")
        // Playback starts only if the player is not already playing, so a repeated URL callback
        // does not restart the stream.
        if (!player.isInPlayingState)
            player.startPlayLogic()
    }

    // Returns true when the back press was used to leave full screen, and false when the caller
    // should handle it.
    fun interceptBackPressed():Boolean{
        if (player.isIfCurrentIsFullscreen){
            player.onBackFullscreen()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Player playback follows the fragment: it resumes in onResume and pauses before the super
        // call in onPause.
        player.onVideoResume()
    }

    override fun onPause() {
        player.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases every GSY video player before the fragment is destroyed.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    private fun showLocationDialog(){
        // The picker is created once and reused; the selection listener reads the option lists at
        // the time of selection, so lists loaded later are still used.
        if (mLocationPicker == null)
            mLocationPicker = LampPickerHelper.getInstance(context!!)
                .getOptionPicker(object : OnOptionsSelectListener{
                    override fun onOptionsSelect(
                        options1: Int,
                        options2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        // Joins the three selected names with no separator.
                        tv_location.text = "${options1Items[options1].name}" + "${options2Items[options1][options2].name}" + "${options3Items[options1][options2][options3].name}"
                    }
                })
        // Taps during a load are ignored, and the picker appears when the load finishes; once all
        // three lists are filled, the picker shows at once without reloading.
        if (!itemLoading){
            if (options1Items.isEmpty() || options2Items.isEmpty() || options3Items.isEmpty()){
                itemLoading = true
                mCompositeDisposable.add(
                    LocationUtils.getLocationItemMap(context!!).subscribe {map ->
                        options1Items = map["item1"] as ArrayList<LocationBean>
                        options2Items = map["item2"] as java.util.ArrayList<List<LocationBean>>
                        options3Items = map["item3"] as java.util.ArrayList<List<List<LocationBean>>>
                        itemLoading = false
                        mLocationPicker?.setPicker(options1Items, options2Items, options3Items)
                        mLocationPicker?.show()
                    }
                )
            } else mLocationPicker?.show()
        }
    }
}
