/*
 * Expandable group header whose sub items are device rows. Item type 0 selects the title layout,
 * and LampManageAdapter recomputes selected from the sub items.
 */
package com.syvanix.iotlamp.lamp.features.manage.adapter

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.IotConstants

class LampManageDeviceTitleItem(val title: String, var selected: Boolean = false) :
    AbstractExpandableItem<LampManageDeviceItem>(), MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return IotConstants.GROUP_LEVEL_TITLE
    }
}
