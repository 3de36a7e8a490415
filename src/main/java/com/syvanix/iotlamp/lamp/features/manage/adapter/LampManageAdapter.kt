/*
 * Shows lamps in expandable groups: title rows use type 0 and device rows use type 1. When a
 * device row is bound, its LmpState and LightValue properties set the on or off artwork and the
 * brightness text. When a title row is bound, its selected flag is recomputed from its sub items.
 * selectedItems is rebuilt only by refreshData and selectAll, so callers must call one of them
 * after changing selected flags. The child views registered with addOnClickListener report their
 * clicks through the base adapter's child click callback.
 */
package com.syvanix.iotlamp.lamp.features.manage.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.R

class LampManageAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Each device appears here at most once, checked with contains. Because LampManageDeviceItem
     * is a data class, two items with equal fields count as one.
     */
    val selectedItems = arrayListOf<LampManageDeviceItem>()

    init {
        // These numbers must match getItemType in LampManageDeviceTitleItem (0) and
        // LampManageDeviceItem (1).
        addItemType(0, R.layout.item_expand_lamp_manage_title)
        addItemType(1, R.layout.item_expand_lamp_manage_content)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            0 -> {
                val titleItem = item as LampManageDeviceTitleItem
                helper.setText(R.id.tv_title, titleItem.title)
                // An expanded title rounds only its top corners, so the device rows below continue
                // the same card. The last device row closes the card with rounded bottom corners.
                if (titleItem.isExpanded) {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_top)
                    helper.setImageResource(R.id.iv_title_expand, R.drawable.ic_keyboard_arrow_down_black_24dp)
                } else {
                    helper.setBackgroundRes(R.id.ll_title, R.drawable.shape_bg_round_all)
                    helper.setImageResource(R.id.iv_title_expand, R.drawable.ic_keyboard_arrow_right_black_24dp)
                }
                // The position is read when the click happens, not when the row is bound, because
                // expanding or collapsing shifts later rows.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (titleItem.isExpanded) {
                            this@LampManageAdapter.collapse(helper.adapterPosition)
                        } else {
                            this@LampManageAdapter.expand(helper.adapterPosition)
                        }
                    }
                })
                // The title starts as selected and is and-ed with each sub item. For example,
                // three sub items with one unselected give false, and a title with no sub items
                // stays selected.
                run {
                    titleItem.selected = true
                    for (subItem in titleItem.subItems)
                        titleItem.selected = titleItem.selected && subItem.selected
                    val ivSelectTitle = helper.getView<View>(R.id.iv_select_title)
                    // The selection is shown through the view's enabled state rather than a
                    // checked state.
                    ivSelectTitle.setEnabled(titleItem.selected)
                    helper.addOnClickListener(R.id.iv_select_title)
                    helper.addOnClickListener(R.id.tv_title)
                }
            }
            1 -> {
                val deviceItem = item as LampManageDeviceItem
                helper.setText(R.id.et_lamp_alias, deviceItem.detail.alias)
                val content = helper.getView<ConstraintLayout>(R.id.ll_content)
                val params = content.layoutParams as RecyclerView.LayoutParams
                // A search result is drawn as a standalone rounded card with a 20 px gap above it.
                // Both branches set topMargin, so a recycled holder does not keep a margin from
                // another row.
                if (deviceItem.isSearch) {
                    helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_bg_round_all)
                    params.topMargin = 20
                } else {
                    if (deviceItem.isLast) {
                        helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_bg_round_bottom)
                    } else {
                        helper.setBackgroundColor(R.id.ll_content, Color.parseColor("#FFFFFF"))
                    }
                    params.topMargin = 0
                }
                // Assigning the params back makes the view lay out again with the new margin.
                content.layoutParams = params
                // A LightValue of "80" shows as "80%". Because && short-circuits, the when runs
                // only for LmpState. The value "0" applies the off styling and yields false, which
                // skips the block below. Any other value yields true and applies the on styling.
                for (property in deviceItem.detail.propertyList) {
                    if ("LightValue".equals(property.propertyId, ignoreCase = true)) helper.setText(R.id.tv_brightness, property.value + "%")
                    if ("LmpState".equals(property.propertyId, ignoreCase = true) &&
                        when (property.value) {
                            "0" -> {
                                helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_off)
                                helper.setImageResource(R.id.iv_switch, R.drawable.ic_lamp_switch_off)
                                helper.setBackgroundRes(
                                    R.id.ll_brightness, R.drawable.bg_lamp_brightness_off
                                )
                                helper.setImageResource(
                                    R.id.iv_brightness, R.drawable.ic_lamp_brightness_off
                                )
                                helper.setTextColor(
                                    R.id.tv_brightness, Color.parseColor("#B3B3B3")
                                )
                                false
                            }
                            else -> {
                                true
                            }
                        }
                    ) {
                        helper.setImageResource(R.id.iv_lamp, R.drawable.ic_lamp_on)
                        helper.setImageResource(R.id.iv_switch, R.drawable.ic_lamp_switch_on)
                        helper.setBackgroundRes(
                            R.id.ll_brightness, R.drawable.bg_lamp_brightness_on
                        )
                        helper.setImageResource(
                            R.id.iv_brightness, R.drawable.ic_lamp_brightness_on
                        )
                        helper.setTextColor(
                            R.id.tv_brightness, Color.parseColor("#F5A623")
                        )
                    }
                }
                val ivSelect = helper.getView<View>(R.id.iv_select)
                ivSelect.setEnabled(deviceItem.selected)
                // Device rows register only the switch for child clicks; iv_select only shows
                // state.
                helper.addOnClickListener(R.id.iv_switch)
            }
        }
    }

    /**
     * The view is notified first, then selectedItems is rebuilt from the current flags.
     */
    fun refreshData() {
        this.notifyDataSetChanged()
        refreshSelectData()
    }

    private fun refreshSelectData() {
        selectedItems.clear()
        // data holds titles plus the device rows of expanded groups. Devices in a collapsed group
        // are reached only through their title, so they are collected only when the whole group is
        // selected.
        for (entity in data) {
            // Same rule as convert: a title is selected only when every sub item is.
            if (entity is LampManageDeviceTitleItem) entity.selected = entity.subItems.all { it.selected }
            if (entity is LampManageDeviceTitleItem && entity.selected) {
                for (subItem in entity.subItems) if (!selectedItems.contains(subItem)) selectedItems.add(
                    subItem
                )
            }
            if (entity is LampManageDeviceItem) {
                if (entity.selected) {
                    if (!selectedItems.contains(entity)) selectedItems.add(entity)
                }
            }
        }
    }

    /**
     * Sets the flag on every title, every sub item and every visible device. The view is not
     * notified, so the caller must redraw. Passing false leaves selectedItems empty.
     */
    fun selectAll(allSelected: Boolean) {
        selectedItems.clear()
        for (entity in data) {
            if (entity is LampManageDeviceItem) {
                entity.selected = allSelected
                if (allSelected) {
                    if (!selectedItems.contains(entity)) selectedItems.add(
                        entity
                    )
                }
            }
            if (entity is LampManageDeviceTitleItem) {
                entity.selected = allSelected
                for (subItem in entity.subItems) {
                    subItem.selected = allSelected
                    if (allSelected) {
                        if (!selectedItems.contains(subItem)) selectedItems.add(
                            subItem
                        )
                    }
                }
            }
        }
    }

    /**
     * Only entries in data are checked, and title flags are taken as last computed by convert or
     * refreshSelectData. Empty data returns true.
     */
    fun isAllSelect(): Boolean {
        var ifAllSelect = true
        for (entity in data) {
            if (entity is LampManageDeviceItem) {
                ifAllSelect = ifAllSelect && entity.selected
            }
            if (entity is LampManageDeviceTitleItem) {
                ifAllSelect = ifAllSelect && entity.selected
            }
        }
        return ifAllSelect
    }
}
