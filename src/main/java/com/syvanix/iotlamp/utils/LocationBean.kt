/*
 * Holds one place record with its parent's id, and shows its name as picker text.
 */
package com.syvanix.iotlamp.utils

import com.contrarywind.interfaces.IPickerViewData

data class LocationBean(val name:String,val id:String,val parent:String?):IPickerViewData {
    override fun getPickerViewText(): String = name
}
