/*
 * Loading dialog with a message line that setMessage updates and returns itself for chaining.
 */
package com.ralvelor.im.commom.base

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.ralvelor.base.ui.BaseDialog
import com.ralvelor.oa.R

class LoadingDialog(context: Context) : BaseDialog(context) {

    private lateinit var progress_message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_loading)

        progress_message = findViewById<TextView>(R.id.progress_message)
    }

    /**
     * progress_message is assigned only in onCreate, so showLoading calls show before this.
     */
    fun setMessage(msg: String): LoadingDialog {
        progress_message.text = msg
        return this
    }
}
