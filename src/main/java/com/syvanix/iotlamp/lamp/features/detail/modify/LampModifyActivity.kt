/*
 * Edits a lamp device's label: alias, device number, a three-level region address with detail
 * text, and latitude/longitude, each in three parts with a hemisphere. initData reads deviceName
 * and modelKey from the intent and asks the presenter for the current label. The presenter hands
 * it back through onLabelGetSuccess, which fills the form and turns stored address ids into names
 * through LocationUtils. The address row opens a picker that is built on first use and whose data
 * loads once; choosing a region replaces mAddressIds. Save builds a LabelInfoEntity from the form
 * and mAddressIds and sends it through the presenter; onLabelUpdateSuccess returns RESULT_OK and
 * closes the screen.
 */
package com.syvanix.iotlamp.lamp.features.detail.modify

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity.LabelInfoEntity
import com.syvanix.iotlamp.lamp.widget.LampPickerHelper
import com.syvanix.iotlamp.utils.LocationBean
import com.syvanix.iotlamp.utils.LocationUtils

class LampModifyActivity : BaseActivity<LampModifyPresenter>() {
    private lateinit var mDeviceName: String
    private lateinit var mModelKey: String
    private var mLocationPicker: OptionsPickerView<LocationBean>? = null
    /**
     * Region ids in level order, written by onLabelGetSuccess and by the picker listener and read
     * on save; each writer clears the list first, so it holds only the most recent source.
     */
    private val mAddressIds = ArrayList<String>()

    /**
     * Parallel picker data: options2Items is indexed [level1][level2] and options3Items is indexed
     * [level1][level2][level3], and the selection listener depends on these indices lining up.
     */
    private var options1Items = arrayListOf<LocationBean>()
    private var options2Items = arrayListOf<List<LocationBean>>()
    private var options3Items = arrayListOf<List<List<LocationBean>>>()
    //是否正在加载地址数据
    private var itemLoading = false

    override fun newP() = LampModifyPresenter()

    override fun contentLayout(): Int {
        return R.layout.activity_lamp_lamp_modify
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).apply {
            this.text = "修改信息"
        }
        findViewById<EditText>(R.id.et_lamp_alias).apply {
            setText(intent.getStringExtra("alias"))
        }
        findViewById<LinearLayout>(R.id.ll_lamp_address).setOnClickListener {
            showLocationDialog()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The save handler reads these lateinit fields, so they must be set here before any save.
        mDeviceName = intent.getStringExtra("deviceName")
        mModelKey = intent.getStringExtra("modelKey")
        p.getLabel(mDeviceName)
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Hemisphere letters come from the radio groups: latitude is "N" only when north is
            // checked, otherwise "S", even when nothing is checked; longitude is "W" only when
            // west is checked, otherwise "E".
            val info = LabelInfoEntity(
                findViewById<EditText>(R.id.et_lamp_no).text.toString(),
                LabelInfoEntity.FormAddr(
                    mAddressIds,
                    findViewById<EditText>(R.id.et_lamp_detail_address).text.toString()
                ),
                LabelInfoEntity.Latitude(
                    if (findViewById<RadioGroup>(R.id.rg_latitude_ns).checkedRadioButtonId == R.id.rb_latitude_north) "N" else "S",
                    findViewById<EditText>(R.id.et_latitude1).text.toString(),
                    findViewById<EditText>(R.id.et_latitude2).text.toString(),
                    findViewById<EditText>(R.id.et_latitude3).text.toString()
                ),
                LabelInfoEntity.Longitude(
                    if (findViewById<RadioGroup>(R.id.rg_longitude_we).checkedRadioButtonId == R.id.rb_longitude_west) "W" else "E",
                    findViewById<EditText>(R.id.et_longitude1).text.toString(),
                    findViewById<EditText>(R.id.et_longitude2).text.toString(),
                    findViewById<EditText>(R.id.et_longitude3).text.toString()
                )
            )

            LogUtils.e(info.convert())

            // modelName is a fixed string and propertyList is null; only alias and label come from
            // the form, and the label payload is the converted LabelInfoEntity.
            val bean = SingleModelDeviceEntity(
                alias = findViewById<EditText>(R.id.et_lamp_alias).getText().toString(),
                deviceName = mDeviceName,
                modelKey = mModelKey,
                modelName = "办公室路灯控制器设备v2",
                propertyList = null,
                label = SingleModelDeviceEntity.Label(info.convert())
            )
            p!!.updateLabel(bean)
        }
    }

    fun onLabelGetSuccess(entity: SingleModelDeviceEntity?) {
        // labelInfo is null when the entity or its label is null; every setter below then receives
        // null through safe calls, and the radio groups fall back to west and north.
        val labelInfo = entity?.label?.convert()

        findViewById<EditText>(R.id.et_lamp_no).setText(labelInfo?.deviceNumber)
        // Address names resolve asynchronously; mAddressIds is refilled from the stored ids, so
        // save sends them back unchanged unless the user picks a new region.
        labelInfo?.formAddr?.let { formAddrBean ->
            val disposable = LocationUtils.getLocationMap(context!!)
                .subscribe { map ->
                    mAddressIds.clear()
                    // Names are joined with no separator in stored-id order, e.g. ids [a, b, c]
                    // show name(a)+name(b)+name(c).
                    val addressContent = StringBuilder()
                    for (addrId in formAddrBean.addr) {
                        addressContent.append(map[addrId])
                        mAddressIds.add(addrId)
                    }
                    findViewById<TextView>(R.id.tv_lamp_address)
                        .setText(addressContent.toString())
                }
            // Tracked in mCompositeDisposable along with the picker-data subscription.
            mCompositeDisposable.add(disposable)
        }
        //设置经度
        findViewById<RadioGroup>(R.id.rg_longitude_we).apply {
            this.check(
                if (labelInfo?.longitude?.currentEW == "E") R.id.rb_longitude_east else R.id.rb_longitude_west)
        }
        findViewById<EditText>(R.id.et_longitude1).setText(labelInfo?.longitude?.longitude1)
        findViewById<EditText>(R.id.et_longitude2).setText(labelInfo?.longitude?.longitude2)
        findViewById<EditText>(R.id.et_longitude3).setText(labelInfo?.longitude?.longitude3)
        // 设置纬度
        findViewById<RadioGroup>(R.id.rg_latitude_ns).check(
            if (labelInfo?.latitude?.NS == "S") R.id.rb_latitude_south else R.id.rb_latitude_north)
        findViewById<EditText>(R.id.et_latitude1).setText(labelInfo?.latitude?.latitude1)
        findViewById<EditText>(R.id.et_latitude2).setText(labelInfo?.latitude?.latitude2)
        findViewById<EditText>(R.id.et_latitude3).setText(labelInfo?.latitude?.latitude3)
    }

    private fun showLocationDialog() {
        // Built once and then reused; the listener reads the options fields when a selection is
        // made, so it sees lists assigned later by the load below.
        if (mLocationPicker == null) {
            mLocationPicker = LampPickerHelper.getInstance(context!!).getOptionPicker(
                OnOptionsSelectListener { options1, options2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    mAddressIds.clear()
                    findViewById<TextView>(R.id.tv_lamp_address).setText(
                        options1Items[options1].name + options2Items[options1][options2].name + options3Items[options1][options2][options3].name
                    )
                    // Ids are stored in level order, the same order onLabelGetSuccess reads from a
                    // loaded label's addr list.
                    mAddressIds.add(options1Items[options1].id)
                    mAddressIds.add(options2Items[options1][options2].id)
                    mAddressIds.add(options3Items[options1][options2][options3].id)
                }
            )
        }
        // A load is already running, and its subscriber will show the picker when it completes.
        if (itemLoading) return
        // On the first tap all lists are empty, so the data loads, is set on the picker and the
        // picker is shown; later taps only call show.
        if(options1Items.isEmpty() || options2Items.isEmpty() || options3Items.isEmpty()) {
            itemLoading = true
            val disposable =
                LocationUtils.getLocationItemMap(context!!)
                    .subscribe { map ->
                        options1Items = map["item1"] as ArrayList<LocationBean>
                        options2Items = map["item2"] as ArrayList<List<LocationBean>>
                        options3Items = map["item3"] as ArrayList<List<List<LocationBean>>>
                        itemLoading = false
                        mLocationPicker?.setPicker(options1Items, options2Items, options3Items)
                        mLocationPicker?.show()
                    }
            mCompositeDisposable.add(disposable)
        } else {
            mLocationPicker?.show()
        }
    }

    /**
     * RESULT_OK tells the calling screen that the label was changed.
     */
    fun onLabelUpdateSuccess() {
        showToast("更新成功")
        setResult(android.app.Activity.RESULT_OK)
        finish()
    }
}
