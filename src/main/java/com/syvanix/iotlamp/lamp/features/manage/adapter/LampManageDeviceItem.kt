/*
 * One device row within a group. Item type 1 selects the content layout, and selected, isSearch
 * and isLast control how the adapter styles the row.
 */
package com.syvanix.iotlamp.lamp.features.manage.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity

data class LampManageDeviceItem(
    val groupName: String,
    val detail: GroupDeviceEntity.SingleGroup.Device.Detail,
    val isLast: Boolean = false,
    var isSearch: Boolean = false,
    var selected: Boolean = false
): MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
}
