/*
 * Runs a plant console screen: a video player, a strip of six lamp tabs, and two radio groups that
 * together choose one of six child fragments (four nozzles, temperature, acidity) shown in a
 * shared container. initView creates every child once, hidden, and selectCheckId then swaps which
 * one is visible while making the two radio groups behave as a single group. The presenter reports
 * results through onVideoUrlLoadSuccess and the three refresh methods, which route each property
 * entity to its child by device name or radio id. The player follows the fragment's resume, pause
 * and destroy, and interceptBackPressed lets a caller leave fullscreen instead of closing.
 */
package com.syvanix.iotlamp.plant.features.console

import android.view.View
import android.widget.RadioGroup

import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.features.console.acidity.PlantAcidityFragment
import com.syvanix.iotlamp.plant.features.console.nozzle.PlantNozzleFragment
import com.syvanix.iotlamp.plant.features.console.temperature.PlantTemperatureFragment

import kotlinx.android.synthetic.main.fragment_plant_console.*

class PlantConsoleFragment : BaseFragment<PlantConsolePresenter>() {
    companion object {
        fun newInstance() = PlantConsoleFragment()
    }

    // Radio button id to child fragment, filled by initFragments. selectCheckId unwraps its
    // lookups with !!, so every id reaching it must have an entry.
    private val mFragmentMap = HashMap<Int, BaseFragment<*>>()
    // Radio id of the visible child. -1 means none yet, so the first selectCheckId skips the hide
    // step.
    private var mCurrentId = -1
    // The listeners are held in fields so selectCheckId can detach and reattach the same instance.
    // The second argument tells which group fired.
    private val line1CheckedChangeListener =
            RadioGroup.OnCheckedChangeListener { _, i -> selectCheckId(i, 1) }
    private val line2CheckedChangeListener =
            RadioGroup.OnCheckedChangeListener { _, i -> selectCheckId(i, 2) }

    /**
     * 视频测试
     */
    private val FAKE_PLANT_VIDEO_URL = "https://hls01open.ys7.com/openlive/YOUR_STREAM_ID.m3u8"

    override fun newP() = PlantConsolePresenter()

    override fun contentLayout() = R.layout.fragment_plant_console

    override fun initView() {
        //点击返回
        iv_close.setOnClickListener { activity?.finish() }
        //标题
        tv_title.text = "智慧种植"
        //初始化 fragments
        initFragments()
        //rg
        rg_line1.setOnCheckedChangeListener(line1CheckedChangeListener)
        // These listeners are attached after initFragments, so its programmatic check of
        // rb_temperature does not fire them. initFragments calls selectCheckId directly instead.
        rg_line2.setOnCheckedChangeListener(line2CheckedChangeListener)
        //player
        //隐藏返回键
        player.backButton.visibility = View.GONE
        // Opens a window-level fullscreen view, which interceptBackPressed later leaves.
        player.fullscreenButton.setOnClickListener {
            player.startWindowFullscreen(activity, false, false)
        }
        //tl_lamps
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("角堇#01"))
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("石竹#02"))
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("石竹#03"))
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("石竹#04"))
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("石竹#05"))
        tl_lamps.addTab(tl_lamps.newTab().setIcon(R.drawable.selector_plant).setText("角堇#06"))
    }

    private fun initFragments() {
        val nozzle01 = PlantNozzleFragment.newInstance("喷头1", "controller1")
        val nozzle02 = PlantNozzleFragment.newInstance("喷头2", "controller2")
        val nozzle03 = PlantNozzleFragment.newInstance("喷头3", "controller3")
        val nozzle04 = PlantNozzleFragment.newInstance("喷头4", "controller4")
        val temp = PlantTemperatureFragment.newInstance()
        val acidity = PlantAcidityFragment.newInstance()
        mFragmentMap[R.id.rb_nozzle1] = nozzle01
        mFragmentMap[R.id.rb_nozzle2] = nozzle02
        mFragmentMap[R.id.rb_nozzle3] = nozzle03
        mFragmentMap[R.id.rb_nozzle4] = nozzle04
        mFragmentMap[R.id.rb_temperature] = temp
        mFragmentMap[R.id.rb_acidity] = acidity
        val ft = childFragmentManager.beginTransaction()
        // Drops children the manager still holds, such as ones restored after recreation, so
        // duplicates do not stack in fl_container.
        childFragmentManager.fragments.forEach { ft.remove(it) }
        for (entry in mFragmentMap) {
            // All six are added hidden in one transaction. Later switches are only hide/show and
            // never recreate views.
            ft.add(R.id.fl_container, entry.value).hide(entry.value)
        }
        ft.show(temp).commit()
        rb_temperature.isChecked = true
        selectCheckId(R.id.rb_temperature, 2)
    }

    override fun initData() {
        //获取摄像头视频链接
        p.getVideoUrl()
        //设置定时任务，获取不同种类数据
        p.startIntervalRequest()
    }

    override fun initEvent() {
    }

    private fun selectCheckId(checkedId: Int, line: Int) {
        // Reselecting the visible child does nothing, so no extra transaction is committed.
        if (mCurrentId == checkedId) return
        //判断需要清空的radioGroup
        when (line) {
            1 -> {
                // The listener is removed around clearCheck because clearing reports id -1 to it.
                // That would reach mFragmentMap[-1]!! and throw.
                rg_line2.setOnCheckedChangeListener(null)
                rg_line2.clearCheck()
                rg_line2.setOnCheckedChangeListener(line2CheckedChangeListener)
            }
            2 -> {
                rg_line1.setOnCheckedChangeListener(null)
                rg_line1.clearCheck()
                rg_line1.setOnCheckedChangeListener(line1CheckedChangeListener)
            }
        }
        val ft = childFragmentManager.beginTransaction()
        if (-1 != mCurrentId) ft.hide(mFragmentMap[mCurrentId]!!)
        ft.show(mFragmentMap[checkedId]!!)
        ft.commit()
        //重新赋值
        mCurrentId = checkedId
    }

    // Only logs url. The player is set up with FAKE_PLANT_VIDEO_URL and playback starts at once.
    fun onVideoUrlLoadSuccess(url: String) {
        LogUtils.e(url)
        player.setUp(FAKE_PLANT_VIDEO_URL, false, "")
        player.startPlayLogic()
    }

    // Each entity goes to the nozzle child built with the same controller name. Unknown names map
    // to null and are skipped.
    fun onNozzleRefreshSuccess(entities: List<ModelPropertyEntity>) {
        entities.forEach {
            val fragment = when (it.deviceName) {
                "controller1" -> mFragmentMap[R.id.rb_nozzle1]
                "controller2" -> mFragmentMap[R.id.rb_nozzle2]
                "controller3" -> mFragmentMap[R.id.rb_nozzle3]
                "controller4" -> mFragmentMap[R.id.rb_nozzle4]
                else -> null
            } as PlantNozzleFragment?
            fragment?.refreshStatus(it)
        }
    }

    // The nullable cast and ?. turn a missing entry into no call.
    fun onTempRefreshSuccess(entity: ModelPropertyEntity) {
        (mFragmentMap[R.id.rb_temperature] as PlantTemperatureFragment?)?.refreshTemp(entity)
    }

    fun onAcidityRefreshSuccess(entity: ModelPropertyEntity) {
        (mFragmentMap[R.id.rb_acidity] as PlantAcidityFragment?)?.refreshAcidity(entity)
    }

    /**
     * 是否拦截 back 键
     */
    fun interceptBackPressed(): Boolean {
        // Returns true when it has consumed the back press by leaving fullscreen. Returns false
        // when the caller should handle back itself.
        return if (player.isIfCurrentIsFullscreen) {
            player.onBackFullscreen()
            true
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onPause() {
        // Pauses playback before the base onPause runs.
        player.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the players held by GSYVideoManager before the base destroy.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun isLazyLoad() = false
}
