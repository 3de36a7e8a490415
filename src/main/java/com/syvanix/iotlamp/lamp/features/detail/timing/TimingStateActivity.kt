/*
 * Shows the timing plans of one device in a list and lets the user switch each plan on or off.
 * initData reads the device name from the intent and asks the presenter for the plans, and the
 * presenter fills the adapter through onPlanListGetSuccess. A tap on a row's switch goes to the
 * presenter. Its success callback flips that row's icon and reloads the list so it matches the
 * server.
 */
package com.syvanix.iotlamp.lamp.features.detail.timing

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity
import com.syvanix.iotlamp.lamp.features.plan.adapter.PlanListAdapter

class TimingStateActivity : BaseActivity<TimingStatePresenter>() {

    override fun newP(): TimingStatePresenter = TimingStatePresenter()

    private lateinit var mDeviceName: String
    /**
     * Starts empty, and rows come only from setNewData once the plan list has loaded.
     */
    private var mAdapter: PlanListAdapter = PlanListAdapter(arrayListOf(), false)

    override fun contentLayout(): Int = R.layout.activity_lamp_timing_state

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.lamp_timer_state)

        findViewById<RecyclerView>(R.id.rv_container).adapter = mAdapter
        // Binding the adapter to the list lets getViewByPosition in onLampStateChangeSuccess find
        // a row's views later.
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_container))
        findViewById<RecyclerView>(R.id.rv_container).layoutManager = LinearLayoutManager(context)

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_switch) {
                p.changePlanState(mAdapter.data[position], position)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The caller must put a "deviceName" extra, or the non-null assertion throws before any
        // request is sent.
        mDeviceName = intent.getStringExtra("deviceName")!!
        p.getPlanListByDevice(mDeviceName)
    }

    override fun initEvent() {
    }

    override fun onBackPressed() {
        // The calling screen gets RESULT_OK on every back press, whether or not a plan was
        // changed.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    fun onPlanListGetSuccess(result: List<PlanListEntity>) {
        mAdapter.setNewData(result)
    }

    fun onLampStateChangeSuccess(position: Int, goalSwitch: Boolean) {
        // The safe cast gives null when the row has no bound view, for example when it is scrolled
        // away, so the icon update is skipped and the reload below redraws the row.
        val view = mAdapter.getViewByPosition(position, R.id.iv_switch) as? ImageView
        view?.setImageResource(if (goalSwitch) R.drawable.ic_lamp_switch_on else R.drawable.ic_lamp_switch_off)
        p.getPlanListByDevice(mDeviceName)
    }
}
