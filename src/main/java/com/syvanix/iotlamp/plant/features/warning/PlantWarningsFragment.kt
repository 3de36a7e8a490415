/*
 * Shows warning logs filtered by a date range and a set of device names. The presenter sends the
 * request and calls back onWarningLogsGetSuccess to fill the list and the total count. The date
 * pickers and the device menu only update fields. A request goes out once in initData and again on
 * each tap of the query button, each time using the current field values.
 */
package com.syvanix.iotlamp.plant.features.warning

import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.WarningLogEntity
import com.syvanix.iotlamp.plant.widget.PlantPickerHelper
import com.syvanix.iotlamp.plant.widget.PlantWarningsMenuPopup
import kotlinx.android.synthetic.main.fragment_plant_warnings.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class PlantWarningsFragment : BaseFragment<PlantWarningsPresenter>() {

    override fun newP() = PlantWarningsPresenter()

    /**
     * An empty value means no bound, because the presenter leaves an empty time out of the
     * request.
     */
    private var startTime = ""
    private var endTime = ""
    var mDeviceNames = arrayListOf("SOIL_T_H1","SOIL_PH1")
    private val mAdapter = PlantWarningsAdapter(ArrayList())

    override fun contentLayout() = R.layout.fragment_plant_warnings

    override fun initEvent() {
    }

    override fun isLazyLoad() = false

    override fun initView() {
        tv_title.text = "告警记录"
        iv_close.setOnClickListener { activity?.finish() }
        tv_right.text = "切换"
        tv_right.setOnClickListener {
            PlantWarningsMenuPopup(context, mDeviceNames,object : PlantWarningsMenuPopup.OnWarningsMenuClickListener {
                override fun onSelected(deviceNames: ArrayList<String>) {
                    // The selection is only stored here; the list refreshes on the next query tap.
                    mDeviceNames = deviceNames
                }
            }).apply {
                setPopupGravity(GravityCompat.END or Gravity.BOTTOM)
                showPopupWindow(tv_right)
            }
        }
        ll_start_time.setOnClickListener { showStartTimePickerDialog(tv_start_time) }
        ll_end_time.setOnClickListener { showEndTimePickerDialog(tv_end_time) }
        rv_container.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.apply {
            bindToRecyclerView(rv_container)
            // The empty layout is shown while the adapter holds no entries, such as after a query
            // that returns none.
            setEmptyView(R.layout.plant_empty_warnings, rv_container)
        }
        tv_query.setOnClickListener { p.getWarningLogs(startTime, endTime, mDeviceNames) }
    }

    override fun initData() {
        p.getWarningLogs(startTime, endTime, mDeviceNames)

    }

    private fun showStartTimePickerDialog(textView: TextView) {
        PlantPickerHelper.getInstance(context!!).getTimePicker(OnTimeSelectListener { date, _ ->
            val timeStr = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date)
            textView.text = timeStr.replace("/", "-")
            startTime = "$timeStr 00:00:00"
        }).show()
    }

    private fun showEndTimePickerDialog(textView: TextView) {
        PlantPickerHelper.getInstance(context!!).getTimePicker(OnTimeSelectListener { date, _ ->
            val timeStr = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date)
            textView.text = timeStr.replace("/", "-")
            // Ending at 23:59:59 includes the whole chosen end day, matching the start day's
            // 00:00:00.
            endTime = "$timeStr 23:59:59"
        }).show()
    }

    fun onWarningLogsGetSuccess(entity: WarningLogEntity) {
        // The total is the size of the returned list, and setNewData replaces the rows rather than
        // appending to them.
        tv_total_count.text = ("共" + entity.list.size + "条")
        mAdapter.setNewData(entity.list)
    }

    companion object {
        fun newInstance() = PlantWarningsFragment()
    }
}
