/*
 * Plays a video stream full screen and overlays five tappable markers, four lamps and a door,
 * whose selection opens an expandable detail panel. Tapping a lamp marker asks the presenter for
 * that device's properties, and the result comes back through onDetailMessageGetSuccess, which
 * fills the panel and then expands it next to the marker. Brightness and power changes go to the
 * presenter using mCurrentDeviceName and mCurrentLampOff, and its success callbacks update the
 * seek bar and switch icon. The door marker skips the query and expands after a short delay.
 * Player resume, pause and release follow the activity lifecycle.
 */
package com.syvanix.iotlamp.lamp.features.video

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.lamp.features.detail.LampDetailActivity
import com.syvanix.iotlamp.lamp.widget.LampExpandLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_lamp_video_full.*
import java.util.concurrent.TimeUnit

/**
 * Description : 全屏页面
 */
class LampVideoFullActivity : BaseActivity<LampVideoFullPresenter>() {
    /**
     * Stream address, read from the "url" extra in initView.
     */
    private var mUrl = ""
    /**
     * Device code of the last selected marker. It starts as lamp_001 and becomes empty when the
     * door is selected.
     */
    private var mCurrentDeviceName = "lamp_001"
    /**
     * True while the lamp is shown as off. It is set from LmpState and from switch results, and it
     * is sent to the presenter on each switch tap.
     */
    private var mCurrentLampOff: Boolean = true
    /**
     * Maps device codes to the model key the presenter needs. The empty code has an entry too, so
     * a door selection still resolves a key.
     */
    private val mDeviceModelKeys = hashMapOf(
        "lamp_001" to "aDGoT9mgKap",
        "lamp_002" to "aDGoT9mgKap",
        "lamp_003" to "aDGoT9mgKap",
        "lamp_004" to "aDGoT9mgKap",
        "" to "aDGoT9mgKap")
    override fun newP(): LampVideoFullPresenter {
        return LampVideoFullPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_lamp_video_full
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both the back and fullscreen buttons leave this screen rather than toggling full screen.
        full_player.backButton.setOnClickListener { finish() }
        full_player.fullscreenButton.setOnClickListener { finish() }
        mUrl = intent.getStringExtra("url")
        full_player.setUp(mUrl, false, "")
        // Starts playback only if the player is not already playing, so setUp is not followed by a
        // second start.
        if (!full_player.isInPlayingState) {
            full_player.startPlayLogic()
        }
        cv_lamp_1.setOnClickListener {
            selectCoronaView(it)
        }
        cv_lamp_2.setOnClickListener {
            selectCoronaView(it)
        }
        cv_lamp_3.setOnClickListener {
            selectCoronaView(it)
        }
        cv_lamp_4.setOnClickListener {
            selectCoronaView(it)
        }
        cv_door.setOnClickListener {
            selectCoronaView(it)
        }
    }

    private fun selectCoronaView(view: View) {
        // Collapses any open panel first, so a deselect tap closes it and a new selection never
        // expands over the old one.
        lel_expand.collapse()
        // Tapping the selected view clears it; tapping another selects it and clears the rest.
        // Each line reads view.isSelected before its own assignment, because the id check
        // short-circuits, so the old state is used.
        cv_lamp_1.isSelected = view.id == R.id.cv_lamp_1 && !view.isSelected
        cv_lamp_2.isSelected = view.id == R.id.cv_lamp_2 && !view.isSelected
        cv_lamp_3.isSelected = view.id == R.id.cv_lamp_3 && !view.isSelected
        cv_lamp_4.isSelected = view.id == R.id.cv_lamp_4 && !view.isSelected
        cv_door.isSelected = view.id == R.id.cv_door && !view.isSelected
        // view.isSelected now holds the new state, so this branch runs only for a fresh selection.
        if (view.isSelected){
            mCurrentDeviceName = when (view.id) {
                R.id.cv_lamp_1 -> "lamp_001"
                R.id.cv_lamp_2 -> "lamp_002"
                R.id.cv_lamp_3 -> "lamp_003"
                R.id.cv_lamp_4 -> "lamp_004"
                else -> ""
            }
            if (mCurrentDeviceName.isNotEmpty()) {
                doMessageQuery(mCurrentDeviceName, view)
            } else {
                //门禁打开动画
                val disposable=Observable.just("").delay(500, TimeUnit.MILLISECONDS).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe{ _ -> expandView(view) }
                mCompositeDisposable.add(disposable)
            }

        }
    }

    private fun doMessageQuery(deviceCode: String, childView: View) {
        val modelKey = mDeviceModelKeys[deviceCode]
        // The !! throws if deviceCode has no entry in mDeviceModelKeys; the four lamp codes and
        // the empty code all have one.
        p.getDetailMessage(modelKey!!, deviceCode,childView)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initEvent() {
        tv_detail_status.setOnClickListener{
            // An empty name means the door is selected, which has no detail screen, so the tap
            // only logs.
            if (mCurrentDeviceName.isNotEmpty()){
                val intent = Intent(this, LampDetailActivity::class.java)
                intent.putExtra("deviceName",mCurrentDeviceName)
                intent.putExtra("modelKey",mDeviceModelKeys[mCurrentDeviceName])
                startActivity(intent)
                // This screen closes once the detail screen is started.
                finish()
            }else{
                LogUtils.d("door")
            }
        }
        seekbar_brightness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Snaps progress down to a multiple of 10, e.g. 47 becomes 40. The setter
                // re-enters this callback with 40, which maps to itself, so it settles.
                seekBar.progress = progress / 10 * 10
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only the snapped value is posted, once per drag, when the finger lifts.
                p.postLampBrightness(mCurrentDeviceName, seekBar.progress)
            }
        })
        iv_switch_status.setOnClickListener {
            // Sends the current off flag; onLampSwitchSuccess then flips the flag and icon.
            p.switchLamp(mCurrentDeviceName,mCurrentLampOff)
        }
    }

    override fun onResume() {
        super.onResume()
        full_player.onVideoResume()
    }

    override fun onPause() {
        // The player pauses before super.onPause, mirroring onResume, where it resumes after
        // super.onResume.
        full_player.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases every video held by GSYVideoManager, not only full_player, before the activity
        // is torn down.
        GSYVideoManager.releaseAllVideos()

        super.onDestroy()
    }

    private fun dp2px(dpValue: Float): Float {
        // Converts dp to px with the system display density; e.g. at density 2.0, 200f gives
        // 400.5f, and the 0.5 offset stays because the result is never truncated.
        val scale = Resources.getSystem().displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Fills the panel from entity.propertyList by propertyId and ignores ids it does not know. It
     * then expands the panel beside childView even when the list is null.
     */
    fun onDetailMessageGetSuccess(entity: SingleModelDeviceEntity, childView: View) {
        tv_alias_status.text = entity.alias
        if (entity.propertyList != null) {
            for (property in entity.propertyList!!) {
                when (property.propertyId) {
                    "PowerValue" -> {
                        tv_power_detail.text = property.value + property.unit
                    }
                    "VolValue" -> {
                        tv_voltage_detail.text = property.value + property.unit
                    }
                    "EleValue" -> {
                        tv_electric_current_detail.text = property.value + property.unit
                    }
                    "LmpState" -> {
                        // Only the value "0" counts as off; any other value shows the on icon.
                        mCurrentLampOff = property.value == "0"
                        iv_switch_status.setImageResource(if (mCurrentLampOff) R.drawable.ic_lamp_expand_status_off else R.drawable.ic_lamp_expand_status_on)
                    }
                    "PowerConsumption" -> {
                        tv_power_consumption_detail.text =
                            String.format("%.3f", property.value.toDouble()) + property.unit
                    }
                    "LightValue" -> {
                        tv_value_brightness.text = "${property.value}%"
                        // toInt throws if the value is not a whole number, such as "45.0".
                        seekbar_brightness.progress = property.value.toInt()
                    }
                }
            }
        }
        expandView(childView)
    }

    fun onLampBrightnessPostSuccess(progress: Int) {
        // Shows the posted value, keeping the label and the seek bar in step.
        tv_value_brightness.text = "$progress%"
        seekbar_brightness.progress = progress
    }

    fun onLampSwitchSuccess(lampOff: Boolean) {
        // The argument is inverted: a successful switch from off (true) sets mCurrentLampOff to
        // false and shows the on icon.
        mCurrentLampOff = !lampOff
        iv_switch_status.setImageResource(if (mCurrentLampOff) R.drawable.ic_lamp_expand_status_off else R.drawable.ic_lamp_expand_status_on)
    }

    private fun expandView(childView: View) {
        // Each lamp marker passes three LayoutBundle positions, given in dp and converted to px,
        // tuned to where its marker sits; lamps 3 and 4 anchor some of them TOP_RIGHT. The door,
        // and any other id, passes one bundle with isDoor set.
        when (childView.id) {
            R.id.cv_lamp_1 -> {
                lel_expand.expand(
                    childView,
                    LampExpandLayout.LayoutBundle(dp2px(200f), dp2px(50f)),
                    LampExpandLayout.LayoutBundle(dp2px(170f), dp2px(270f)),
                    LampExpandLayout.LayoutBundle(dp2px(290f), dp2px(256f)))
            }
            R.id.cv_lamp_2 -> {
                lel_expand.expand(
                    childView,
                    LampExpandLayout.LayoutBundle(dp2px(150f), dp2px(220f)),
                    LampExpandLayout.LayoutBundle(dp2px(300f), dp2px(30f)),
                    LampExpandLayout.LayoutBundle(dp2px(400f), dp2px(256f)))
            }
            R.id.cv_lamp_3 -> {
                lel_expand.expand(
                    childView,
                    LampExpandLayout.LayoutBundle(dp2px(250f), dp2px(220f)),
                    LampExpandLayout.LayoutBundle(dp2px(370f), dp2px(30f), LampExpandLayout.LayoutPosition.TOP_RIGHT),
                    LampExpandLayout.LayoutBundle(dp2px(420f), dp2px(245f)))
            }
            R.id.cv_lamp_4 -> {
                lel_expand.expand(
                    childView,
                    LampExpandLayout.LayoutBundle(dp2px(450f), dp2px(240f), LampExpandLayout.LayoutPosition.TOP_RIGHT),
                    LampExpandLayout.LayoutBundle(dp2px(500f), dp2px(30f), LampExpandLayout.LayoutPosition.TOP_RIGHT),
                    LampExpandLayout.LayoutBundle(dp2px(600f), dp2px(256f), LampExpandLayout.LayoutPosition.TOP_RIGHT))
            }
            else -> {
                //门禁
                lel_expand.expand(
                    childView,
                    LampExpandLayout.LayoutBundle(dp2px(450f), dp2px(240f), LampExpandLayout.LayoutPosition.TOP_RIGHT),
                    isDoor = true
                )
            }
        }
    }

}
