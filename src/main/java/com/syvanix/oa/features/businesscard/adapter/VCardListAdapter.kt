/*
 * Binds each business-card entry to a list row: it picks an icon, fills the name, company,
 * position and phone text, and registers the content, menu, delete and call views as child click
 * targets. Taps on those views then reach the adapter's item-child click listener. For the icon, a
 * matching own card shows the user's head image, a card with a website loads that site's favicon
 * through Glide, and any other card shows the default avatar.
 */
package com.syvanix.oa.features.businesscard.adapter

import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.oa.R
import com.syvanix.oa.api.entity.VCardSimpleBean
import com.syvanix.oa.app.DataManager
import com.syvanix.oa.utils.ImageUtils

class VCardListAdapter(layoutResource: Int, dataList: List<VCardSimpleBean>) : BaseQuickAdapter<VCardSimpleBean, BaseViewHolder>(layoutResource, dataList) {

    override fun convert(helper: BaseViewHolder, item: VCardSimpleBean) {
        // The head image is used only when the row is at position 0 and its cardUserId equals the
        // logged-in employeeNo. A matching card at any other position falls through to the website
        // branch.
        if (helper.adapterPosition == 0 && DataManager.getUserInfo().employeeNo == item.cardUserId) {
            ImageUtils.displayImage(helper.getView(R.id.icon), DataManager.getUserInfo().headImg)
        } else if (!TextUtils.isEmpty(item.website)) {
            var url = ""
            if (item.website.startsWith("http")) {
                url = item.website + "/favicon.ico"
            } else {
                url = "http://" + item.website + "/favicon.ico"
            }
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.ic_headimg_default_man)
                    .apply(RequestOptions().error(R.mipmap.ic_headimg_default_man))
                    .into(helper.getView(R.id.icon))
        } else {
            helper.setImageResource(R.id.icon, R.mipmap.ic_headimg_default_man)
        }
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.company, item.companyFullName)
        helper.setText(R.id.position, item.postName)
        helper.setText(R.id.mobile, "电话：" + item.mobile)

        helper.addOnClickListener(R.id.content)
        helper.addOnClickListener(R.id.menu)
        helper.addOnClickListener(R.id.delete)
        helper.addOnClickListener(R.id.call)
    }
}
