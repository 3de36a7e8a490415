/*
 * Shows a local image file full screen. The file arrives as a Serializable File in the "file"
 * extra, and both the back button and swipe-back close the screen.
 */
package com.ralvelor.im.activity

import android.net.Uri
import android.os.Bundle

import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.im.commom.ext.onClick
import com.ralvelor.oa.R

import kotlinx.android.synthetic.main.jmui_activity_full_image.*

import java.io.File

class FullImageActivity : BaseActivity() {


    override fun initView(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
    }

    lateinit var file: File
    override fun initData(savedInstanceState: Bundle?) {
        // The extra is required: if it is missing, this cast to the non-null File type throws.
        file = intent.getSerializableExtra("file") as File
        image.setImageURI(Uri.fromFile(file))
    }

    override fun initEvent() {
        back.onClick { finish() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun getContentLayout() = R.layout.jmui_activity_full_image

}
