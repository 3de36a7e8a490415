/*
 * Shows the timing plans as a list and lets the user open a plan or flip its on/off switch.
 * initView connects the adapter to the RecyclerView, sends row taps to PlanDetailActivity and
 * sends switch taps to the presenter. initData asks the presenter for the list, and the result
 * comes back through onPlanListGetSuccess. When a switch change succeeds, onLampStateChangeSuccess
 * updates that row's icon at once and then reloads the whole list.
 */
package com.syvanix.iotlamp.lamp.features.plan

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity
import com.syvanix.iotlamp.lamp.features.plan.adapter.PlanListAdapter
import com.syvanix.iotlamp.lamp.features.plan.detail.PlanDetailActivity

import kotlinx.android.synthetic.main.activity_lamp_plan_list.*

@Deprecated("H5 instead")
class PlanListActivity : BaseActivity<PlanListPresenter>() {
    override fun newP() = PlanListPresenter()

    // Starts empty; rows arrive through setNewData once the list request returns.
    private var mAdapter = PlanListAdapter(arrayListOf())
    override fun contentLayout(): Int = R.layout.activity_lamp_plan_list

    override fun initView(savedInstanceState: Bundle?) {
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text = getString(R.string.lamp_timing_plan)
        tv_right.text = getString(R.string.lamp_new_plan)

        rv_container.adapter = mAdapter
        // Binding gives the adapter a reference to the RecyclerView, which getViewByPosition in
        // onLampStateChangeSuccess needs to find a row's switch view.
        mAdapter.bindToRecyclerView(rv_container)
        rv_container.layoutManager = LinearLayoutManager(context)
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, PlanDetailActivity::class.java).putExtra("entity", mAdapter.data[position])
            // The tapped row's entity travels as the "entity" extra, under request code 100.
            startActivityForResult(intent, 100)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_switch -> {
                    // The adapter registers only iv_switch as a child click target, so this is the
                    // only branch that fires. The position is passed so the reply can find the
                    // same row again.
                    p.changePlanState(mAdapter.data[position], position)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        p.getPlanList()
    }

    override fun initEvent() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    fun onPlanListGetSuccess(result: List<PlanListEntity>) {
        mAdapter.setNewData(result)
    }

    fun onLampStateChangeSuccess(position: Int, goalSwitch: Boolean) {
        // With as? and ?., a row view that cannot be found, for example one scrolled off screen,
        // is skipped without a crash. The reload below redraws the row from fresh data either way.
        val imageView = mAdapter.getViewByPosition(position, R.id.iv_switch) as? ImageView
        imageView?.setImageResource(
            if (goalSwitch) {
                R.drawable.ic_lamp_switch_on
            } else {
                R.drawable.ic_lamp_switch_off
            }
        )
        //重新获取定时计划列表以刷新页面
        p.getPlanList()
    }
}
