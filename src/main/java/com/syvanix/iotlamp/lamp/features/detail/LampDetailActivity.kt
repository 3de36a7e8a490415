/*
 * Shows one lamp's details, lets the user set its brightness, and plays a live video stream above
 * them. initData reads the model key and device name from the launching intent, then calls p to
 * fetch the device record and a video URL. The replies arrive through
 * onSingleModelDeviceGetSuccess, onLampBrightnessPostSuccess and onVideoUrlLoadSuccess, which
 * write into the views. Brightness goes the other way: releasing the seek bar posts the value, and
 * the success callback writes it back. mDeviceName and mModelKey are read by the click handlers
 * and callbacks, so initData must set them before any of those run.
 */
package com.syvanix.iotlamp.lamp.features.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.SeekBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.lamp.features.detail.message.LampMessageActivity
import com.syvanix.iotlamp.lamp.features.detail.modify.LampModifyActivity
import com.syvanix.iotlamp.lamp.features.detail.timing.TimingStateActivity
import kotlinx.android.synthetic.main.activity_lamp_detail.*

class LampDetailActivity : BaseActivity<LampDetailPresenter>() {

    // Starts true, so the first tap on tv_player_expand collapses the player frame.
    private var playerShow: Boolean = true
    // HLS stream address that the player is always set up with.
    private val FAKE_LAMP_VIDEO_URL = "http://hls01open.ys7.com/openlive/YOUR_STREAM_ID.m3u8"
    // Filled by each device fetch and passed to the edit page; it stays empty until the first
    // fetch returns.
    private var mAlias: String = ""
    // Set from the intent in initData; because it is lateinit, any read before then throws
    // UninitializedPropertyAccessException.
    private lateinit var mDeviceName: String
    private lateinit var mModelKey: String

    override fun newP(): LampDetailPresenter = LampDetailPresenter()

    override fun contentLayout(): Int = R.layout.activity_lamp_detail

    override fun initView(savedInstanceState: Bundle?) {
        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener { finish() }

        tv_title.text = getString(R.string.lamp_detail)

        iv_right.setImageResource(R.drawable.ic_iot_edit)
        // Opens the edit page with request code 100; a RESULT_OK reply makes onActivityResult
        // reload the device.
        iv_right.setOnClickListener {
            val intent = Intent(this, LampModifyActivity::class.java)
            intent.putExtra("deviceName", mDeviceName)
            intent.putExtra("alias", mAlias)
            intent.putExtra("modelKey", mModelKey)
            startActivityForResult(intent, 100)
        }

        // GONE takes the frame out of the layout rather than only hiding it, and the label and
        // arrow icon flip to match the new state.
        tv_player_expand.setOnClickListener {
            playerShow = !playerShow
            val expandDrawable: Drawable?
            if (playerShow) {
                fl_player.visibility = View.VISIBLE
                tv_player_expand.text = getString(R.string.lamp_collapse_player)
                expandDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                fl_player.visibility = View.GONE
                tv_player_expand.text = getString(R.string.lamp_expand_player)
                expandDrawable = ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_drop_down_black_24dp)
            }
            // Uses the relative start slot, so the arrow sits before the text in both
            // left-to-right and right-to-left layouts.
            tv_player_expand.setCompoundDrawablesRelativeWithIntrinsicBounds(expandDrawable, null, null, null)
        }
        player.backButton.visibility = View.GONE
        // Passing this activity lets the player open its fullscreen window; onBackPressed later
        // leaves that window first.
        player.fullscreenButton.setOnClickListener { player.startWindowFullscreen(this, false, false) }
        player.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)

                // Once the stream is ready, shows only the label tied to this device name, e.g.
                // "lamp_002" reveals tv_lamp_2; any other name reveals none.
                when (mDeviceName) {
                    "lamp_001" -> {
                        tv_lamp_1.visibility = View.VISIBLE
                    }
                    "lamp_002" -> {
                        tv_lamp_2.visibility = View.VISIBLE
                    }
                    "lamp_003" -> {
                        tv_lamp_3.visibility = View.VISIBLE
                    }
                    "lamp_004" -> {
                        tv_lamp_4.visibility = View.VISIBLE
                    }
                    else       -> {
                    }
                }
            }
        })

        // The description and the value both open the same timing page.
        tv_lamp_timer_state_desc.setOnClickListener { jumpToTimingStatePage() }
        tv_lamp_timer_state.setOnClickListener { jumpToTimingStatePage() }

        tv_lamp_all_message.setOnClickListener {
            val intent = Intent(this, LampMessageActivity::class.java)
            intent.putExtra("modelKey", mModelKey)
            intent.putExtra("deviceName", mDeviceName)
            startActivity(intent)
        }
    }

    // Shares request code 100 with the edit page, so a successful return from either page reloads
    // the device.
    private fun jumpToTimingStatePage() {
        val intent = Intent(this, TimingStateActivity::class.java)
        intent.putExtra("deviceName", mDeviceName)
        startActivityForResult(intent, 100)
    }

    // The two fields must be assigned before loadModelDevice, because it sends them.
    override fun initData(savedInstanceState: Bundle?) {
        mModelKey = intent.getStringExtra("modelKey")
        mDeviceName = intent.getStringExtra("deviceName")
        loadModelDevice()
        p.getVideoUrl()
    }

    private fun loadModelDevice() {
        p.getSingleModelDevice(mModelKey, mDeviceName)
    }

    override fun initEvent() {
        seekbar_brightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Posts only when the finger lifts, so a drag sends one request carrying the final
            // snapped value.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                p.postLampBrightness(mDeviceName, seekBar.progress)
            }

            // Integer division drops the ones digit, e.g. 47 / 10 * 10 = 40, so 0 to 9 snap to 0
            // and 100 stays 100.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Snap brightness to steps of 10
                seekBar.progress = progress / 10 * 10
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK under code 100, from either the edit or the timing page, refetches the
        // device so the alias and properties are current.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadModelDevice()
        }
    }

    // Stores the alias for the edit page, then applies each property by id; unknown ids are
    // ignored, and a null propertyList leaves the property views unchanged.
    fun onSingleModelDeviceGetSuccess(entity: SingleModelDeviceEntity) {
        et_lamp_alias.text = entity.alias
        mAlias = entity.alias

        entity.propertyList?.forEach {
            // PowerConsumption is rounded to three decimals in the default locale, e.g. value
            // "1.23456" with unit "kWh" shows "1.235kWh"; LightIntensity "0" shows the off label
            // and any other value the on label.
            when (it.propertyId) {
                "PowerValue"       -> tv_lamp_power.text = "${it.value}${it.unit}"
                "PowerConsumption" -> tv_lamp_power_consumption.text =
                        "${String.format("%.3f", it.value.toDouble())}${it.unit}"
                "LightIntensity"   -> tv_lamp_timer_state.text = if (it.value == "0") "关" else "开"
                "LmpState"         -> {
                    // LmpState "0" switches the lamp picture and brightness panel to the grey off
                    // styling; any other value uses the lit, orange styling.
                    if (it.value == "0") {
                        iv_lamp.setImageResource(R.drawable.ic_lamp_off_large)
                        ll_brightness.setBackgroundResource(R.drawable.bg_lamp_brightness_off)
                        iv_brightness.setImageResource(R.drawable.ic_lamp_brightness_off)
                        tv_brightness.setTextColor(Color.parseColor("#B3B3B3"))
                    } else {
                        iv_lamp.setImageResource(R.drawable.ic_lamp_on_large)
                        ll_brightness.setBackgroundResource(R.drawable.bg_lamp_brightness_on)
                        iv_brightness.setImageResource(R.drawable.ic_lamp_brightness_on)
                        tv_brightness.setTextColor(Color.parseColor("#F5A623"))
                    }
                }
                "LightValue"       -> {
                    // Shows the value as a percentage and moves the seek bar to it, e.g. "60"
                    // shows "60%" and sets progress 60.
                    tv_brightness.text = "${it.value}%"
                    seekbar_brightness.progress = it.value.toInt()
                }
            }
        }
    }

    // Runs only after the post succeeds, so the label changes once the server accepted the value;
    // progress is the value that was sent.
    fun onLampBrightnessPostSuccess(progress: Int) {
        tv_brightness.text = "$progress%"
        seekbar_brightness.progress = progress
    }

    fun onVideoUrlLoadSuccess(url: String) {
        // The loaded url is not used; a fixed stream is played instead
        player.setUp(FAKE_LAMP_VIDEO_URL, false, "")

        // Skips startPlayLogic while already playing, so a repeated URL load does not restart the
        // stream.
        if (!player.isInPlayingState) {
            player.startPlayLogic()
        }
    }

    // Resume and pause follow the activity, so the stream stops while the screen is not in front.
    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    // releaseAllVideos frees every player the manager holds, not only this screen's.
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    // Back first leaves fullscreen video, and only closes the activity when the player is not
    // fullscreen.
    override fun onBackPressed() {
        if (player.isIfCurrentIsFullscreen) {
            player.onBackFullscreen()
        } else {
            super.onBackPressed()
        }
    }
}
