/*
 * A group title row whose type is always 0. Its ConsoleGroupDeviceItem children expand under it,
 * and the adapter reads its isExpanded state to pick the background and arrow.
 */
package com.syvanix.iotlamp.lamp.features.console.adapter

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.IotConstants

class ConsoleGroupDeviceTitleItem(val title: String, var checked: Boolean = false): AbstractExpandableItem<ConsoleGroupDeviceItem>(), MultiItemEntity {

    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return IotConstants.GROUP_LEVEL_TITLE
    }
}
