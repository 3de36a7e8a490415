/*
 * Fills one item_lamp_plan_list row per PlanListEntity: open and close times, a switch icon chosen
 * from state, the repeat days as text, and the count of devices. Taps on the switch icon are
 * exposed as child clicks, which PlanListActivity handles.
 */
package com.syvanix.iotlamp.lamp.features.plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity

@Deprecated("H5 instead")
class PlanListAdapter(data: List<PlanListEntity>, val isPlan: Boolean = true) :
    BaseQuickAdapter<PlanListEntity, BaseViewHolder>(R.layout.item_lamp_plan_list, data) {
    private val weekList = mapOf(
        "MON" to "周一",
        "TUE" to "周二",
        "WED" to "周三",
        "THU" to "周四",
        "FRI" to "周五",
        "SAT" to "周六",
        "SUN" to "周日"
    )

    override fun convert(helper: BaseViewHolder, item: PlanListEntity) {
        helper.setText(R.id.tv_open_time, item.openTime)
        helper.setText(R.id.tv_close_time, item.closeTime)
        helper.setImageResource(
            R.id.iv_switch, if (item.state == 0) {
                R.drawable.ic_lamp_switch_off
            } else {
                R.drawable.ic_lamp_switch_on
            }
        )
        helper.setText(R.id.tv_date, convertWeekList(item.date))
        helper.setText(R.id.tv_lamp_count, item.deviceName.size.toString())
        helper.setVisible(R.id.tv_modify, isPlan)
        helper.addOnClickListener(R.id.iv_switch)

    }

    /**
     * Null gives the every-day label. Known day codes are swapped for their Chinese weekday names,
     * unknown ones are kept as they are, and all are joined with "、". For example, [MON, FRI]
     * gives "周一、周五", [MON, X] gives "周一、X", and an empty list gives "".
     */
    private fun convertWeekList(date: List<String>?): String {
        if (date == null) {
            return "每天"
        }
        val builder = StringBuilder()
        date.forEachIndexed { index, s ->
            if (weekList.containsKey(s)) {
                builder.append(weekList[s])
            } else {
                builder.append(s)
            }
            if (index < date.size - 1) {
                builder.append("、")
            }
        }
        return builder.toString()
    }
}
