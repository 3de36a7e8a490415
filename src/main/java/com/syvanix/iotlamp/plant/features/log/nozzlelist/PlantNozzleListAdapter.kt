/*
 * Binds nozzle entries to rows that each show a checkbox, a selection marker and a status icon,
 * and tracks the chosen entries in selectedItems. A tap on a row toggles its checkbox, the
 * checkbox listener updates selectedItems, and every change, including selectAll, hands that same
 * list to NozzleSelectChangeListener. selectAll rebuilds the selection from the current adapter
 * data and rebinds all rows.
 */
package com.syvanix.iotlamp.plant.features.log.nozzlelist

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity

/**
 * 喷嘴列表适配器
 * */
class PlantNozzleListAdapter(data: List<ModelPropertyEntity>) :
    BaseQuickAdapter<ModelPropertyEntity, BaseViewHolder>(R.layout.item_plant_nozzle, data) {

    /** 是否全选 */
    private var allSelected = false

    /** 选中喷嘴列表 */
    private val selectedItems = arrayListOf<ModelPropertyEntity>()

    /** 选择器改变回调 */
    private var mSelectChangeListener: NozzleSelectChangeListener? = null

    /**
     * 设置选择改变监听器
     * */
    public fun setOnSelectChangeListener(listener: NozzleSelectChangeListener) {
        mSelectChangeListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ModelPropertyEntity) {
        val cb = helper.getView<CheckBox>(R.id.cb_item)
        val ivSelect = helper.getView<View>(R.id.iv_select)

        // 默认状态
        cb.setOnCheckedChangeListener(null)
        // Because the old listener was removed just above, setting the checked state during
        // rebinding cannot fire a selection change for the item a recycled row held before.
        val checked = selectedItems.contains(item)
        ivSelect.isEnabled = checked
        // Rows take their initial checked state from selectedItems.
        cb.isChecked = checked

        // 点击item改变选择
        helper.getView<View>(R.id.cl_item).setOnClickListener {
            // A row tap toggles the checkbox instead of selectedItems, so taps and direct checkbox
            // changes go through the same listener.
            cb.isChecked = !cb.isChecked
        }

        // 选择改变
        cb.setOnCheckedChangeListener { _, isChecked ->
            ivSelect.isEnabled = isChecked
            // The contains check stops duplicates when an item is re-checked, and unchecking
            // removes the first equal element.
            if (isChecked && !selectedItems.contains(item)) {
                selectedItems.add(item)
            }
            if (!isChecked) {
                selectedItems.remove(item)
            }
            // The listener receives the adapter's own list rather than a copy, so the activity's
            // mSelectedItems is this live selection.
            mSelectChangeListener?.onSelectChange(selectedItems)
        }

        // 喷嘴名称
        helper.setText(R.id.tv_nozzle_name, item.alias)

        // 喷嘴状态
        var ivNozzleStatus = helper.getView<ImageView>(R.id.iv_nozzle_status)

        item.propertyList?.forEach {
            when (it.propertyId) {
                // state的值为0代表喷嘴关闭，其他值代表喷嘴开启
                "state" -> {
                    // Only the "state" property sets the icon, where "0" shows the closed icon and
                    // any other value, including an empty one, shows the open icon.
                    if (it.value == "0") {
                        ivNozzleStatus.setImageResource(R.drawable.ic_nozzle_enabled_close)
                    } else {
                        ivNozzleStatus.setImageResource(R.drawable.ic_nozzle_enabled_open)
                    }
                }
            }
        }
    }

    /**
     * 全选状态改变
     * */
    public fun selectAll(selected: Boolean) {
        allSelected = selected
        selectedItems.clear()
        if (selected) {
            // The selection copies the adapter's current data, which is the search subset while a
            // search result is shown.
            selectedItems.addAll(this.data)
        }
        mSelectChangeListener?.onSelectChange(selectedItems)
        // Rebinding every row applies the selection to each checkbox.
        notifyDataSetChanged()
    }

    /**
     * 选择改变回调接口
     * */
    public interface NozzleSelectChangeListener {
        /**
         * Called after every single toggle and after selectAll, with the full current selection.
         */
        fun onSelectChange(selectedItems: ArrayList<ModelPropertyEntity>)
    }
}
