/*
 * Binds a two-level expandable list of device groups. Title rows (view type 0) carry a
 * ConsoleGroupDeviceTitleItem and expand or collapse their children when tapped. Content rows
 * (view type 1) carry a ConsoleGroupDeviceItem and show its alias, on/off image and brightness.
 * The constructor registers one layout per type, and convert picks the binding branch from the
 * holder's view type, so each entity's item type must match the class it is cast to. Backgrounds
 * are chosen so an expanded title and its last device row close off one rounded card.
 */
package com.syvanix.iotlamp.lamp.features.grouping.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceItem
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceTitleItem

class GroupingAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The base class looks up the layout by the number each entity reports as its item type, so
     * these numbers and the casts in convert must agree.
     */
    constructor(data: List<MultiItemEntity>) : super(data) {
        //0为分组标题，1为设备内容
        addItemType(0,
                R.layout.item_expand_console_group_title)
        addItemType(1,
                R.layout.item_expand_grouping_content)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            0 -> {
                val titleItem = item as ConsoleGroupDeviceTitleItem
                helper.setText(R.id.tv_title, titleItem.title)
                // An expanded title rounds only its top corners so the device rows below continue
                // the same card; a collapsed title rounds all corners and stands alone.
                if (titleItem.isExpanded) {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_top)
                    helper.setImageResource(R.id.iv_title_expand,
                            R.drawable.ic_keyboard_arrow_down_black_24dp)
                } else {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_all)
                    helper.setImageResource(R.id.iv_title_expand,
                            R.drawable.ic_keyboard_arrow_right_black_24dp)
                }
                // The listener is set again on every bind and reads adapterPosition at click time,
                // so it acts on the row's current place even after groups above it have expanded
                // or collapsed.
                helper.itemView.setOnClickListener{
                    if (titleItem.isExpanded) {
                        collapse(helper.adapterPosition)
                    } else {
                        expand(helper.adapterPosition)
                    }
                }
            }
            1 -> {
                val contentItem = item as ConsoleGroupDeviceItem
                //设备别名
                helper.setText(R.id.et_lamp_alias, contentItem.detail.alias)
                //动态设置隔断线
                if (contentItem.isLast) {
                    helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_bg_round_bottom)
                } else {
                    helper.setBackgroundColor(R.id.ll_content, Color.parseColor("#FFFFFF"))
                }
                //设备属性集合
                contentItem.detail.propertyList.forEach {
                    // Property IDs are matched ignoring case, and the value is shown with a
                    // percent sign, e.g. "60" shows as "60%". Only the exact string "0" gets the
                    // off styling; any other value, even "00", gets the on styling.
                    if ("LightValue".equals(it.propertyId, true)) { //代表亮度
                        helper.setText(R.id.tv_brightness, it.value + "%")
                        if (it.value == "0") {
                            helper.setBackgroundRes(R.id.ll_brightness, R.drawable.bg_lamp_brightness_off)
                            helper.setImageResource(R.id.iv_brightness, R.drawable.ic_lamp_brightness_off)
                            helper.setTextColor(R.id.tv_brightness, Color.parseColor("#B3B3B3"))
                        } else {
                            helper.setBackgroundRes(R.id.ll_brightness, R.drawable.bg_lamp_brightness_on)
                            helper.setImageResource(R.id.iv_brightness, R.drawable.ic_lamp_brightness_on)
                            helper.setTextColor(R.id.tv_brightness, Color.parseColor("#F5A623"))
                        }
                    }
                    // Only the exact value "0" shows the off image; every other value counts as
                    // on.
                    if ("LmpState".equals(it.propertyId, true)) { //代表是否开关
                        when (it.value) {
                            "0" -> {//关灯
                                helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_off)
                            }
                            else -> {//开灯
                                helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_on)
                            }
                        }
                    }
                }
            }
        }
    }
}
