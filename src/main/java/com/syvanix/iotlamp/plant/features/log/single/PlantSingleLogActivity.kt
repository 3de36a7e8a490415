/*
 * Shows the logs of one device in a pull-to-refresh list. The device name comes from the launching
 * intent, and both the first load in initData and every pull ask the presenter for that device's
 * logs. The presenter answers through onDeviceLogGetSuccess or onDeviceLogGetFail, and both stop
 * the refresh spinner. Only a success replaces the rows. The text on the right of the title bar
 * opens the full nozzle log list.
 */
package com.syvanix.iotlamp.plant.features.log.single

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity
import com.syvanix.iotlamp.plant.features.log.nozzlelist.PlantNozzleListActivity
import kotlinx.android.synthetic.main.activity_plant_single_log.*

class PlantSingleLogActivity:BaseActivity<PlantSingleLogPresenter>(){
    private val mAdapter = PlantSingleLogAdapter(mutableListOf())
    // Both initData and the refresh listener read this name, so it has to be set from the intent
    // before either one runs.
    lateinit var deviceName:String
    override fun newP(): PlantSingleLogPresenter {
        return PlantSingleLogPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_single_log
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The launching intent must carry a "deviceName" extra.
        deviceName = intent.getStringExtra("deviceName")
        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text="详细信息"
        tv_right.text="全部日志"
        tv_right.setOnClickListener {
            startActivity(Intent(this@PlantSingleLogActivity,PlantNozzleListActivity::class.java))
        }

        rv_container.adapter = mAdapter
        rv_container.layoutManager = LinearLayoutManager(context)

        // The header is added before the adapter is bound, so it sits above every log row.
        mAdapter.addHeaderView(View.inflate(context, R.layout.item_plant_single_log_header, null))
        mAdapter.bindToRecyclerView(rv_container)

        // A pull asks for the same first page again.
        srl_refresh.setOnRefreshListener {
            p.getDeviceLog(deviceName)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        p.getDeviceLog(deviceName)
    }

    override fun initEvent() {

    }
    fun onDeviceLogGetSuccess(entity: PlantDeviceLogEntity){
        srl_refresh.isRefreshing = false
        // setNewData swaps in the whole list instead of appending, so repeated refreshes do not
        // duplicate rows.
        mAdapter.setNewData(entity.list)
    }
    fun onDeviceLogGetFail(){
        // The list stays as it was.
        srl_refresh.isRefreshing = false
    }
}
