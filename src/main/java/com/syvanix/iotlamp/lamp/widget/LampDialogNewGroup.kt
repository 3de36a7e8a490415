/*
 * Dialog that asks for a group name, with its layout set and buttons wired in init, so the views
 * exist as soon as it is built. The left button only closes it. The right button reads the text
 * field and, if the text is non-empty, passes it to the listener and closes. The Builder creates
 * the dialog up front and sets its private listener.
 */
package com.syvanix.iotlamp.lamp.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.syvanix.iotlamp.R

class LampDialogNewGroup(context: Context) : Dialog(context, R.style.LampNewGroupDialog)
{
    /**
     * Stays null unless Builder.setOnClickListener runs; confirm then still dismisses, as ?. just
     * skips the call.
     */
    private var dialogClickListener: OnDialogClickListener? = null
    private var mGroupName: String? = ""

    init
    {
        setContentView(R.layout.dialog_new_group)
        LogUtils.e("on create")

        findViewById<TextView>(R.id.tv_left).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            mGroupName = findViewById<EditText>(R.id.et_group_name).text.toString()
            // Whitespace counts as a name: " " is non-empty and is passed on unchanged, while an
            // empty field leaves the dialog open.
            if (mGroupName!!.isNotEmpty())
            {
                dialogClickListener?.onConfirmClicked(mGroupName!!)
                dismiss()
            }
        }
    }

    override fun show()
    {
        LogUtils.e("on show")
        super.show()
    }

    interface OnDialogClickListener
    {
        /**
         * 确认按钮被点击
         *
         * @param groupName 组名
         */
        fun onConfirmClicked(groupName: String)
    }

    class Builder(context: Context)
    {
        private val dialog: LampDialogNewGroup = LampDialogNewGroup(context)

        fun setOnClickListener(listener: OnDialogClickListener): Builder
        {
            dialog.dialogClickListener = listener
            return this
        }

        fun create(): LampDialogNewGroup = dialog
    }

}
