/*
 * Lists the groups the logged-in user belongs to, and opens a group chat in ChatActivity when one
 * is tapped. The list starts empty, showing the empty view. It is filled one group at a time: the
 * IM client first returns the id list, then the details of each group.
 */
package com.ralvelor.im.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetGroupIDListCallback
import cn.jpush.im.android.api.callback.GetGroupInfoCallback
import cn.jpush.im.android.api.model.GroupInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.im.commom.ext.onClick
import com.ralvelor.oa.R

/**
 * 我的群组：点击进入群聊。
 */
class GroupActivity : BaseActivity() {
    private lateinit var mAdapter: BaseQuickAdapter<GroupInfo, BaseViewHolder>

    override fun getContentLayout() = R.layout.im_activity_sign_group

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.im_sign_title).text = "我的群组"
        val recyclerView = findViewById<RecyclerView>(R.id.im_sign_groups)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row shows the group name and its member count with a 人 suffix; for example, 12
        // members show as 12人.
        mAdapter = object : BaseQuickAdapter<GroupInfo, BaseViewHolder>(R.layout.im_item_sign_group, ArrayList()) {
            override fun convert(helper: BaseViewHolder, item: GroupInfo) {
                helper.setText(R.id.im_sign_group_name, item.groupName)
                helper.setText(R.id.im_sign_group_count, "${item.groupMembers.size}人")
            }
        }
        mAdapter.bindToRecyclerView(recyclerView)
        // The empty view stays until the first group info arrives through addData.
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.jmui_layout_empty_view, null))
    }

    override fun initEvent() {
        findViewById<View>(R.id.im_sign_back).onClick { finish() }
        // Passes isSingle false with the group id and name. ChatActivity uses these to create a
        // group conversation and to set its title.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val group = adapter.data[position] as GroupInfo
            startActivity(Intent(this, ChatActivity::class.java)
                    .putExtra("isSingle", false)
                    .putExtra("groupId", group.groupID)
                    .putExtra("title", group.groupName))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        JMessageClient.getGroupIDList(object : GetGroupIDListCallback() {
            override fun gotResult(status: Int, desc: String?, ids: List<Long>?) {
                // A null id list adds nothing. Each id starts its own info request, so groups
                // appear in callback order rather than id order. A lookup with a non-zero code or
                // null info is skipped.
                ids?.forEach { id ->
                    JMessageClient.getGroupInfo(id, object : GetGroupInfoCallback() {
                        override fun gotResult(code: Int, msg: String?, info: GroupInfo?) {
                            if (code == 0 && info != null) mAdapter.addData(info)
                        }
                    })
                }
            }
        })
    }
}
