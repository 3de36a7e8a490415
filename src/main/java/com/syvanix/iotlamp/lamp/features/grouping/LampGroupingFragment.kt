/*
 * Lists lamp groups as expandable titles with their devices underneath, and offers a group
 * management web page and new group creation. initData asks the presenter for devices, and
 * onDevicesLoadSuccess rebuilds the items from the first response entry and hands them to the
 * adapter. A confirmed group name from the dialog goes to the presenter, whose success callback
 * reloads the devices. The first group is expanded only after the first load.
 */
package com.syvanix.iotlamp.lamp.features.grouping

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.features.LampH5ContainerActivity
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceItem
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceTitleItem
import com.syvanix.iotlamp.lamp.features.grouping.adapter.GroupingAdapter
import com.syvanix.iotlamp.lamp.widget.LampDialogNewGroup

class LampGroupingFragment : BaseFragment<LampGroupingPresenter>() {
    /**
     * Shared across reloads, this list is cleared and refilled only when a response is not empty.
     */
    private val mGroupDeviceItemList = arrayListOf<MultiItemEntity>()

    private var mAdapter: GroupingAdapter = GroupingAdapter(arrayListOf())
    /**
     * Stays true until the first load completes, so later reloads do not expand the first group
     * again.
     */
    private var firstInit = true
    override fun newP(): LampGroupingPresenter = LampGroupingPresenter()

    override fun contentLayout() = R.layout.fragment_lamp_grouping

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.lamp_grouping)

        requireView().findViewById<RecyclerView>(R.id.rv_container).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_container).layoutManager = LinearLayoutManager(context)


    }

    override fun initData() {
        p.loadDevices()
    }

    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.tv_grouping).setOnClickListener {
            val intent = Intent(context,LampH5ContainerActivity::class.java)
            // Opens the group management page in the in-app web container, passed through the
            // "url" extra.
            intent.putExtra("url","https://lamp-portal.example/ioffice/lamp/groupManage")
            startActivity(intent)

        }
        requireView().findViewById<TextView>(R.id.tv_new_group).setOnClickListener {
            // The dialog only reports the typed name, and the group is created by the presenter.
            LampDialogNewGroup.Builder(activity!!)
                    .setOnClickListener(object : LampDialogNewGroup.OnDialogClickListener {
                        override fun onConfirmClicked(groupName: String) {
                            p.newGroup(groupName)
                        }

                    }).create().show()
        }
    }

    fun onDevicesLoadSuccess(result: List<GroupDeviceEntity>) {
        // On an empty response the previous items are kept and handed to the adapter again.
        if (result.isNotEmpty()) {
            mGroupDeviceItemList.clear()
            // Only the first entry's singleGroups are shown, and any further entries are ignored.
            result[0].singleGroups.forEach {
                val groupItem = ConsoleGroupDeviceTitleItem(it.groupName)
                // Each device row stores its group name and whether it is last in its group. With
                // three devices, only index 2 gets true.
                it.devices.forEachIndexed { index, deviceDetailEntity ->
                    groupItem.addSubItem(ConsoleGroupDeviceItem(it.groupName, deviceDetailEntity.detail, it.devices.size - 1 == index))
                }
                mGroupDeviceItemList.add(groupItem)
            }
        }
        mAdapter.setNewData(mGroupDeviceItemList)

        if (firstInit) {
            // Position 0 is the first group title, expanded to show its devices.
            mAdapter.expand(0)
            firstInit = false
        }
    }

    fun onNewGroupCreateSuccess() {
        // Reloads the whole device list so that the new group appears as a title.
        p.loadDevices()
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    companion object {

        fun newInstance(): LampGroupingFragment {
            return LampGroupingFragment()
        }
    }
}
