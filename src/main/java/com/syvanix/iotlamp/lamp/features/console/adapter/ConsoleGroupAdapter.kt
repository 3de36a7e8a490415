/*
 * Renders the console's two-level expandable list. Type 0 rows are group titles and type 1 rows
 * are lamp devices. The types registered in init must match getItemType of
 * ConsoleGroupDeviceTitleItem (0) and ConsoleGroupDeviceItem (1), because convert casts each item
 * by its view type. A title row toggles expand and collapse when clicked. A device row shows its
 * alias, brightness and on/off look from its property list, and clicks on its switch icon go to
 * the adapter's child click listener.
 */
package com.syvanix.iotlamp.lamp.features.console.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.R

class ConsoleGroupAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.item_expand_console_group_title)
        addItemType(1, R.layout.item_expand_console_group_content)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(helper.itemViewType){
            0 -> {
                // The cast relies on view type 0 coming only from title items.
                val titleItem = item as ConsoleGroupDeviceTitleItem
                helper.setText(R.id.tv_title, titleItem.title)
                // An expanded title gets only its top corners rounded, so the child rows below
                // continue the same card. A collapsed title is rounded all round.
                if (titleItem.isExpanded) {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_top)
                    helper.setImageResource(R.id.iv_title_expand, R.drawable.ic_keyboard_arrow_down_black_24dp)
                } else {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_all)
                    helper.setImageResource(R.id.iv_title_expand, R.drawable.ic_keyboard_arrow_right_black_24dp)
                }
                // The listener is set again on every bind. It reads adapterPosition at click time,
                // so the position stays correct after rows above are inserted or removed.
                helper.itemView.setOnClickListener {
                    if (titleItem.isExpanded) {
                        collapse(helper.adapterPosition)
                    } else {
                        expand(helper.adapterPosition)
                    }
                }
            }
            1 -> {
                val deviceItem = item as ConsoleGroupDeviceItem
                helper.setText(R.id.et_lamp_alias, deviceItem.detail.alias)
                val itemLayout = helper.getView<ConstraintLayout>(R.id.ll_content)
                val layoutParams = itemLayout.layoutParams as RecyclerView.LayoutParams
                // A search result is drawn as a standalone rounded card with a 20 px top margin.
                // Inside a group, the last row rounds its bottom to close the card and other rows
                // are plain white. The margin is reset to 0 because view holders are recycled
                // between both kinds of row.
                if (deviceItem.isSearch) {
                    helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_bg_round_all)
                    layoutParams.topMargin = 20
                } else {
                    if (deviceItem.isLast) {
                        helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_bg_round_bottom)
                    } else {
                        helper.setBackgroundColor(R.id.ll_content, Color.parseColor("#FFFFFF"))
                    }
                    layoutParams.topMargin = 0
                }
                // The changed params are assigned back so the new margin takes effect.
                itemLayout.layoutParams = layoutParams

                // Property ids match case-insensitively, so "lightvalue" also sets the brightness.
                deviceItem.detail.propertyList.forEach { propertyEntity ->
                    if ("LightValue".equals(propertyEntity.propertyId, true)) {
                        // For example, a value of 80 is shown as "80%".
                        helper.setText(R.id.tv_brightness, "${propertyEntity.value}%")
                    }
                    if ("LmpState".equals(propertyEntity.propertyId, true)) {
                        // "0" means the lamp is off, any other value means on
                        when(propertyEntity.value){
                            "0" -> {
                                helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_off)
                                helper.setImageResource(R.id.iv_switch, R.drawable.ic_lamp_switch_off)
                                helper.setBackgroundRes(R.id.ll_brightness, R.drawable.bg_lamp_brightness_off)
                                helper.setImageResource(R.id.iv_brightness, R.drawable.ic_lamp_brightness_off)
                                helper.setTextColor(R.id.tv_brightness, Color.parseColor("#B3B3B3"))
                            }
                            else -> {
                                // In the on state the brightness text turns orange, and in the off
                                // state it is grey.
                                helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_on)
                                helper.setImageResource(R.id.iv_switch, R.drawable.ic_lamp_switch_on)
                                helper.setBackgroundRes(R.id.ll_brightness, R.drawable.bg_lamp_brightness_on)
                                helper.setImageResource(R.id.iv_brightness, R.drawable.ic_lamp_brightness_on)
                                helper.setTextColor(R.id.tv_brightness, Color.parseColor("#F5A623"))
                            }
                        }

                    }
                }
                // Registers the switch icon so its taps reach the adapter's child click listener.
                helper.addOnClickListener(R.id.iv_switch)
            }
        }
    }


}
