/*
 * Plan detail screen with three repeat options, daily, weekly and custom, each a clickable row
 * whose icon and labels are enabled or disabled together. Three fields hold the option flags, and
 * updateCheckedItems pushes them to the views. updateEnable sets all three flags on every call, so
 * at most one option is on at a time, and tapping the active option turns them all off. initView
 * calls updateEnable with no arguments, so the screen opens with every option disabled. initEvent
 * then attaches the row clicks and the label text watchers.
 */
package com.syvanix.iotlamp.lamp.features.plan.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R

import kotlinx.android.synthetic.main.activity_lamp_plan_detail.*

@Deprecated("H5 instead")
class PlanDetailActivity : BaseActivity<PlanDetailPresenter>() {
    override fun newP() = PlanDetailPresenter()

    override fun contentLayout(): Int = R.layout.activity_lamp_plan_detail

    // Only updateEnable writes these three flags, and it leaves at most one of them true.
    private var mDailyEnable = false
    private var mWeeklyEnable = false
    private var mCustomEnable = false

    override fun initView(savedInstanceState: Bundle?) {
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text = getString(R.string.lamp_plan_detail)
        tv_right.text = getString(R.string.lamp_save)

        tv_right.setOnClickListener {

        }
        updateEnable()
    }

    override fun initEvent() {
        cl_daily.setOnClickListener {
            // Only one argument is passed, so the other two default to false and picking daily
            // clears weekly and custom. For example, with weekly on, a tap on daily gives daily
            // true and weekly false. A second tap on daily gives all three false.
            updateEnable(daily = !mDailyEnable)
        }
        cl_weekly.setOnClickListener {
            updateEnable(weekly = !mWeeklyEnable)
        }
        cl_custom.setOnClickListener {
            updateEnable(custom = !mCustomEnable)
        }
        tv_weekly_modify.setOnClickListener {
            LogUtils.e("weekly modify")
        }
        tv_custom_modify.setOnClickListener {
            LogUtils.e("custom modify")
        }
        tv_weekly.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_weekly.visibility = if (s == "") View.GONE else View.VISIBLE
            }
        })
        tv_custom.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_custom.visibility = if (s == "") View.GONE else View.VISIBLE
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun updateEnable(daily: Boolean = false, weekly: Boolean = false, custom: Boolean = false) {
        mDailyEnable = daily
        mWeeklyEnable = weekly
        mCustomEnable = custom
        updateCheckedItems()
    }

    private fun updateCheckedItems() {
        iv_daily.isEnabled = mDailyEnable
        tv_daily_desc.isEnabled = mDailyEnable

        iv_weekly.isEnabled = mWeeklyEnable
        tv_weekly.isEnabled = mWeeklyEnable
        tv_weekly_desc.isEnabled = mWeeklyEnable
        // A disabled view does not fire its click listener, so the modify labels react only while
        // their own option is selected.
        tv_weekly_modify.isEnabled = mWeeklyEnable

        iv_custom.isEnabled = mCustomEnable
        tv_custom.isEnabled = mCustomEnable
        tv_custom_desc.isEnabled = mCustomEnable
        tv_custom_modify.isEnabled = mCustomEnable
    }
}
