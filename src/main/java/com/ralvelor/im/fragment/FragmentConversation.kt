/*
 * Shows the JMessage conversation list in a RecyclerView and keeps it in step with the IM client.
 * refreshData reloads the whole list from JMessageClient into mDataList and the adapter;
 * pull-to-refresh, RefreshEvent, ConversationRefreshEvent and the row swipe actions all call it,
 * while message, offline, retract and receipt events move a single conversation to the top through
 * setToTop. Tapping a row opens ChatActivity with either single-chat or group extras. The bubble
 * menu starts picker screens with request codes 100 and 101, and onActivityResult turns their
 * results into a one-to-one chat or a new group. Login-state events log out and either send the
 * user to LoginActivity or offer a re-login dialog.
 */
package com.ralvelor.im.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.CreateGroupCallback
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.GroupInfo
import cn.jpush.im.android.api.model.UserInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.ralvelor.im.activity.ChatActivity
import com.ralvelor.im.adapter.ConversationAdapter
import com.ralvelor.im.commom.base.BaseFragment
import com.ralvelor.im.commom.ext.onClick
import com.ralvelor.im.event.MessageDraftChangeEvent
import com.ralvelor.im.utils.DialogCreator
import com.ralvelor.im.utils.ScreenUtils
import com.ralvelor.im.view.bubble.Auto
import com.ralvelor.im.view.bubble.BubbleDialog
import com.ralvelor.oa.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import cn.jpush.im.api.BasicCallback

import kotlinx.android.synthetic.main.jmui_fragment_conversation.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ralvelor.com.unicdesign.activity.LoginActivity
import ralvelor.com.unicdesign.activity.ReportPersonReceiveActivity
import ralvelor.com.unicdesign.activity.StaffListActivity
import ralvelor.com.unicdesign.bean.StaffListBean
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper
import ralvelor.com.unicdesign.view.dialog.LoadingDialog

internal class FragmentConversation : BaseFragment() {
    /**
     * Backing list for the adapter; refreshData replaces it with a new list, and setToTop edits it
     * in place.
     */
    private var mDataList: MutableList<Conversation> = mutableListOf()
    /**
     * Stores a message ID per conversation; only putAtConv writes it and getAtMsgId reads it,
     * which returns null for a conversation never stored.
     */
    private val mAtConvMap = HashMap<Conversation, Int>()
    /**
     * Same shape as mAtConvMap, but filled by putAtAllConv and read through getatAllMsgId.
     */
    private val mAtAllConv = HashMap<Conversation, Int>()
    private lateinit var mAdapter: ConversationAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mMenuDialog: BubbleDialog
    /**
     * Assigned each time the logout dialog is built; its click listener reads this field, which is
     * set by the time any button can be clicked.
     */
    private lateinit var dialog: Dialog
    private lateinit var loadingDialog: LoadingDialog


    /**
     * Builds the adapter, list and bubble menu; refreshData calls setNewData on mAdapter, so the
     * adapter must exist before the list is first loaded.
     */
    override fun initView() {
        loadingDialog = LoadingDialog(mActivity!!)
        // refreshData loads synchronously, so the spinner is finished right after the reload.
        refreshLayout.setOnRefreshListener {
            refreshData()
            it.finishRefresh()
        }
        mAdapter = ConversationAdapter(R.layout.jmui_item_conversation, mDataList)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .color(recyclerView!!.resources.getColor(R.color.grey_100))
                        .sizeResId(R.dimen.dp_01)
                        .showLastDivider()
                        .build()
        )
        mAdapter.bindToRecyclerView(recyclerView)
        // Shown by the adapter whenever the list is empty, including when the client returns no
        // list at all.
        mAdapter.setEmptyView(
                layoutInflater.inflate(R.layout.jmui_layout_empty_view, null)
        )
        mMenuDialog = BubbleDialog(mActivity)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.jmui_dialog_conversation_menu, null)
        // Request code 101 sends the picked people to the group-creation branch of
        // onActivityResult.
        view.findViewById<View>(R.id.menu1).onClick {
            mMenuDialog.dismiss()
            startActivityForResult(Intent(mActivity, ReportPersonReceiveActivity::class.java).putExtra("type", 2), 101)

        }
        view.findViewById<View>(R.id.menu2).onClick {
            mMenuDialog.dismiss()
            // Request code 100 is handled in onActivityResult as a single staff pick that opens a
            // one-to-one chat.
            startActivityForResult(Intent(mActivity, StaffListActivity::class.java), 100)
        }
        mMenuDialog.addContentView(view)
                .autoPosition(Auto.UP_AND_DOWN)
                .calBar(true)
                .setRelativeOffset(-4)
                .setThroughEvent(false, true)
                .setCancelable(true)
    }

    override fun getContentLayout(): Int {
        return R.layout.jmui_fragment_conversation
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun initData() {
        refreshData()
    }

    private fun refreshData() {
        // A null list from the client becomes an empty list, so the adapter shows its empty view
        // instead of failing.
        mDataList = JMessageClient.getConversationList() ?: mutableListOf()
        mAdapter.setNewData(mDataList)
    }

    /**
     * Posted on the event bus by other screens; messageEventBus reloads only when isRefresh is
     * true.
     */
    data class RefreshEvent(var isRefresh: Boolean)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(refreshEvent: RefreshEvent) {
        if (refreshEvent.isRefresh) {
            refreshData()
        }
    }

    override fun initEvent() {

        search.onClick {
            Toast.makeText(mActivity, "功能开发中", Toast.LENGTH_SHORT).show()
        }
        menu.onClick {
            mMenuDialog.setClickedView(menu).show()
        }
        // Child clicks cover the row body and the two swipe-menu buttons; the row is looked up
        // from the adapter's data by position.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val conversation = adapter.data[position] as Conversation

            when (view.id) {
                R.id.content -> {
                    // The conversation type decides the targetInfo cast: UserInfo for single chats
                    // and GroupInfo for groups, and the matching extras are passed to
                    // ChatActivity.
                    if (conversation.type === ConversationType.single) {
                        startActivity(
                                Intent(mActivity, ChatActivity::class.java)
                                        .putExtra("isSingle", true)
                                        .putExtra("userName", (conversation.targetInfo as UserInfo).userName)
                                        .putExtra("targetAppKey", (conversation.targetInfo as UserInfo).appKey)
                                        .putExtra("title", conversation.title)
                        )
                    } else if (conversation.type === ConversationType.group) {
                        val conversations = conversation.allMessage
                        val latestMsg = conversation.latestMessage
                        val latestMsgExtra = latestMsg?.content
                        val isRead = latestMsgExtra?.getBooleanExtra("isRead")
                        val isReadAll = latestMsgExtra?.getBooleanExtra("isReadAtAll")

                        startActivity(
                                Intent(mActivity, ChatActivity::class.java)
                                        .putExtra("isSingle", false)
                                        .putExtra("groupId", (conversation.targetInfo as GroupInfo).groupID)
                                        .putExtra("title", conversation.title)
                        )
                    }
                }
                // Toggles read state: a conversation with 3 unread messages drops to 0, and one
                // with 0 is set to 1 so it shows as unread again.
                R.id.menu1 -> {
                    if (conversation.unReadMsgCnt > 0) {
                        conversation.resetUnreadCount()
                    } else {
                        conversation.setUnReadMessageCnt(1)
                    }
                    refreshData()
                }
                // Deletes the local conversation by user name or group ID, then reloads the list
                // so the row disappears.
                R.id.menu2 -> {
                    if (conversation.type === ConversationType.single) {
                        val userInfo = conversation.targetInfo as UserInfo
                        JMessageClient.deleteSingleConversation(userInfo.userName, null)
                    } else if (conversation.type === ConversationType.group) {
                        val groupInfo = conversation.targetInfo as GroupInfo
                        JMessageClient.deleteGroupConversation(groupInfo.groupID)
                    }
                    refreshData()
                }
            }

            (adapter.getViewByPosition(position, R.id.swipeMenu) as EasySwipeMenuLayout).resetStatus()
        }
    }

    /**
     * A draft change alters only how rows are drawn, so every row is redrawn without reloading the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageDraftEventBus(draft: MessageDraftChangeEvent) {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Moves a conversation to index 0, or inserts it there if it is not in the list. For example,
     * with [A, B, C] and a match on C, k reaches 2, C is removed and the new object is put first,
     * giving [C, A, B]. The match is by id, so the passed object replaces the old one.
     */
    private fun setToTop(conv: Conversation) {
        val iterator = mDataList.iterator()
        var k = 0
        while (iterator.hasNext()) {
            val existing = iterator.next()
            if (existing.id == conv.id) {
                // The list is changed while the iterator is still open, so the method returns at
                // once and the iterator is never advanced again.
                mDataList.removeAt(k)
                mDataList.add(0, conv)
                mAdapter.notifyDataSetChanged()
                return
            }
            k++
        }

        // Not found: the conversation goes in through the adapter at position 0, and the list is
        // redrawn in full.
        if (mDataList.size == 0) {
            mAdapter.addData(0, conv)
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(0, conv)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Finds the conversation for a new message from its target type: the group ID for groups, or
     * the user name and app key otherwise. It then lifts that conversation to the top.
     */
    fun onEventMainThread(event: MessageEvent) {
        val msg = event.message
        val conv: Conversation
        if (msg.targetType === ConversationType.group) {
            val groupInfo = event.message.targetInfo as GroupInfo
            conv = JMessageClient.getGroupConversation(groupInfo.groupID)
        } else {
            val userInfo = event.message.targetInfo as UserInfo
            conv = JMessageClient.getSingleConversation(userInfo.userName, userInfo.appKey)
        }
        setToTop(conv)
    }


    /**
     * Returns the ID stored by putAtConv for this conversation, or null if none was stored.
     */
    fun getAtMsgId(conv: Conversation): Int? {
        return mAtConvMap[conv]
    }

    fun getatAllMsgId(conv: Conversation): Int? {
        return mAtAllConv[conv]
    }


    fun putAtConv(conv: Conversation, msgId: Int) {
        mAtConvMap[conv] = msgId
    }

    fun putAtAllConv(conv: Conversation, msgId: Int) {
        mAtAllConv[conv] = msgId
    }

    /**
     * Offline, retract and receipt events each carry their conversation, so it is lifted to the
     * top without a lookup.
     */
    fun onEventMainThread(event: OfflineMessageEvent) {
        setToTop(event.conversation)
    }

    fun onEventMainThread(event: MessageRetractEvent) {
        setToTop(event.conversation)
    }

    fun onEventMainThread(event: MessageReceiptStatusChangeEvent) {
        setToTop(event.conversation)
    }

    /**
     * Reloads the whole list from the client rather than moving a single row.
     */
    fun onEventMainThread(event: ConversationRefreshEvent) {
        refreshData()
    }

    /**
     * Logs out whenever the event carries the user's info, then acts on the reason; reasons other
     * than the two handled here do nothing more.
     */
    fun onEventMainThread(event: LoginStateChangeEvent) {
        val reason = event.reason
        val myInfo = event.myInfo
        if (myInfo != null) {
            JMessageClient.logout()
        }
        if (null != reason) {
            when (reason) {
                // After a password change the user is sent straight to LoginActivity.
                cn.jpush.im.android.api.event.LoginStateChangeEvent.Reason.user_password_change -> {
                    startActivity(Intent(mActivity, LoginActivity::class.java))
                }
                cn.jpush.im.android.api.event.LoginStateChangeEvent.Reason.user_logout -> {
                    // Builds a modal dialog that lets the user either leave (the cancel button
                    // finishes the host activity) or log in again (the commit button).
                    dialog = DialogCreator.createLogoutStatusDialog(mActivity,
                            "您的账号在其他设备上登陆",
                            View.OnClickListener { v ->
                                // Buttons are looked up in the fragment's own view
                                if (v.id == ralvelor.com.unicdesign.R.id.jmui_cancel_btn) {
                                    dialog.dismiss()
                                    mActivity!!.finish()
                                } else if (v.id == ralvelor.com.unicdesign.R.id.jmui_commit_btn) {
                                    dialog.dismiss()
                                    loadingDialog.show()
                                    // Logs in again with the stored user ID; code 0 reloads the
                                    // list, and any other code sends the user to LoginActivity and
                                    // finishes the host. The loading dialog is closed in both
                                    // cases.
                                    JMessageClient.login(SharePreferencesHelper.getUserID(), "YOUR_JMESSAGE_PASSWORD", object : BasicCallback() {
                                        override fun gotResult(responseCode: Int, responseMessage: String) {
                                            if (responseCode == 0) {
                                                refreshData()
                                            } else {
                                                startActivity(Intent(mActivity, LoginActivity::class.java))
                                                mActivity!!.finish()
                                            }
                                            loadingDialog.dismiss()
                                        }
                                    })
                                }
                            })
                    val dialogWindow = dialog.window
                    val screenWidth = ScreenUtils.getScreenWidth(mActivity).toDouble()
                    // Makes the dialog 80% of the screen width, for example 864 px on a 1080 px
                    // screen, with height fitting its content.
                    dialogWindow?.setLayout((screenWidth * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
                    // Touches outside the dialog do not close it, so the user has to pick one of
                    // its buttons.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data are ignored; otherwise the request code picks
        // the branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 100) {
                // A single staff member was picked: open a one-to-one chat
                val bean = data.getSerializableExtra("staff") as StaffListBean.StaffBean
                // Builds the single conversation for the chosen employee number only to read its
                // title for ChatActivity.
                val conversation = Conversation.createSingleConversation(bean.employeeNo, "YOUR_JPUSH_APP_KEY")
                startActivity(
                        Intent(mActivity, ChatActivity::class.java)
                                .putExtra("isSingle", true)
                                .putExtra("userName", bean.employeeNo)
                                .putExtra("title", conversation.title)
                )
            } else if (requestCode == 101) {
                // Several people were picked: create a group named after them
                val ids = data.getStringArrayExtra("idArr")
                // Expected to match idArr, which holds the IDs of the people picked.
                val nameArr = data.getStringArrayExtra("nameArr")
                loadingDialog.show()
                // Joins the names with commas to form the group name, for example ["A", "B", "C"]
                // gives "A,B,C"; an empty array gives an empty name.
                var names = ""
                for ((i, name) in nameArr.withIndex()) {
                    names += if (i != 0) {
                        ",$name"
                    } else {
                        name
                    }
                }
                JMessageClient.createGroup(names,
                        "还没有添加群组描述",
                        object : CreateGroupCallback() {
                            override fun gotResult(responseCode: Int, responseMsg: String?, groupId: Long) {
                                if (responseCode == 0) {
                                    // The group is created first, and members are added only once
                                    // a group ID exists. With no IDs, the chat opens at once for
                                    // the empty group.
                                    if (ids.isNotEmpty()) {
                                        JMessageClient.addGroupMembers(groupId, ids.toList(),
                                                object : BasicCallback() {
                                                    override fun gotResult(responseCode: Int, responseMessage: String) {
                                                        // The loading dialog is closed on every callback
                                                        // path before any toast or navigation.
                                                        loadingDialog.dismiss()
                                                        if (responseCode == 0) {
                                                            createGroup(groupId)
                                                        } else if (responseCode == 810007) {
                                                            Toast.makeText(mActivity, "不能添加自己", Toast.LENGTH_SHORT).show()
                                                        } else {
                                                            Toast.makeText(mActivity, "添加失败", Toast.LENGTH_SHORT).show()
                                                        }
                                                    }
                                                })
                                    } else {
                                        loadingDialog.dismiss()
                                        createGroup(groupId)
                                    }
                                } else {
                                    loadingDialog.dismiss()
                                    // Shows the client's own response message when creating the
                                    // group fails.
                                    Toast.makeText(mActivity, responseMsg, Toast.LENGTH_SHORT).show()
                                }
                            }

                        })
            }
        }
    }

    /**
     * Opens ChatActivity for a group that already exists, using the group ID and the title of a
     * conversation object built for it. It does not create a group on the server; onActivityResult
     * calls it after the group has been made.
     */
    fun createGroup(groupId: Long) {
        val conversation = Conversation.createGroupConversation(groupId)
        startActivity(
                Intent(mActivity, ChatActivity::class.java)
                        .putExtra("isSingle", false)
                        .putExtra("groupId", groupId)
                        .putExtra("title", conversation.title)
        )
    }
}
