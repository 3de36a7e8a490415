/*
 * A lamp device row whose type is always 1. isLast and isSearch make the adapter choose the row's
 * background and top margin.
 */
package com.syvanix.iotlamp.lamp.features.console.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity

data class ConsoleGroupDeviceItem(val groupName: String, val detail: GroupDeviceEntity.SingleGroup.Device.Detail,
                                  val isLast: Boolean = false, var isSearch: Boolean = false) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
