/*
 * Builds dialogs from the shared base layout with two buttons, in the shared dialog style.
 */
package com.ralvelor.im.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ralvelor.oa.R

object DialogCreator {

    /**
     * 被挤下线的提示：取消位为“退出”，确认位为“重新登录”，两个按钮都交给 listener，按 id 区分。
     */
    @JvmStatic
    fun createLogoutStatusDialog(context: Context?, text: String, listener: View.OnClickListener): Dialog {
        // context must not be null; the !! throws otherwise.
        val dialog = Dialog(context!!, R.style.jmui_default_dialog_style)
        val view = LayoutInflater.from(context).inflate(R.layout.jmui_dialog_base_with_button, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.jmui_title).text = text
        val cancel = view.findViewById<Button>(R.id.jmui_cancel_btn)
        val commit = view.findViewById<Button>(R.id.jmui_commit_btn)
        cancel.text = "退出"
        commit.text = "重新登录"
        cancel.setOnClickListener(listener)
        commit.setOnClickListener(listener)
        // Back presses and outside taps cannot dismiss this dialog. Only the caller's listener,
        // which receives both button clicks, decides what happens next.
        dialog.setCancelable(false)
        return dialog
    }
}
