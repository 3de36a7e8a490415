/*
 * Binds each PoiAddrBean to a list row: name and address fill the text views, and the selection
 * marker shows only when isSelect is true.
 */
package com.ralvelor.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.oa.R

class AddressAdapter(layoutResId: Int, data: List<PoiAddrBean>) : BaseQuickAdapter<PoiAddrBean, BaseViewHolder>(layoutResId, data) {

    var index = 0

    override fun convert(helper: BaseViewHolder?, item: PoiAddrBean?) {
        helper?.setText(R.id.name, item?.name)
        helper?.setText(R.id.address, item?.address)
        // A null item falls back to false, so its marker stays hidden.
        helper?.setVisible(R.id.isSelect, item?.isSelect ?: false)
    }

}
