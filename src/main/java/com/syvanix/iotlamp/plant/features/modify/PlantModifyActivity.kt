/*
 * Edits a plant device's alias, code, address, street, coordinates and position. On start the
 * presenter fetches the device by modelKey and deviceName, and onDeviceInfoGetSuccess fills the
 * form. The save button rebuilds the same fields as a request map and sends it back;
 * onDeviceInfoUpdateSuccess then closes the screen with RESULT_OK. The address comes from a
 * three-level location picker whose lists load on first open, and the choice is kept as three ids
 * in mAddressIds.
 */
package com.syvanix.iotlamp.plant.features.modify

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.widget.PlantPickerHelper
import com.syvanix.iotlamp.utils.LocationBean
import com.syvanix.iotlamp.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_plant_modify.*

import java.util.ArrayList
import java.util.regex.Pattern

class PlantModifyActivity : BaseActivity<PlantModifyPresenter>() {
    private lateinit var modelKey: String
    private lateinit var deviceName: String
    private var mLocationPicker: OptionsPickerView<LocationBean>? = null
    /**
     * Ids of the selected first, second and third picker levels, in that order. They are sent as
     * the label's address and are replaced by the loaded label's list when that list is non-empty.
     */
    private var mAddressIds = arrayListOf<String>()
    /**
     * True while the location lists load, so repeated taps on the address row start no second
     * load.
     */
    private var itemLoading: Boolean = false
    private var options1Items = arrayListOf<LocationBean>()
    /**
     * options2Items[i] holds the second-level entries under options1Items[i], and
     * options3Items[i][j] holds the third-level entries under options2Items[i][j]; the picker
     * listener indexes them this way.
     */
    private var options2Items = arrayListOf<List<LocationBean>>()
    private var options3Items = arrayListOf<List<List<LocationBean>>>()
    override fun newP(): PlantModifyPresenter = PlantModifyPresenter()

    override fun contentLayout(): Int = R.layout.activity_plant_modify

    override fun initView(savedInstanceState: Bundle?) {
        iv_close.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "修改信息"

        ll_plant_address.setOnClickListener {
            showLocationDialog()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        deviceName = intent.getStringExtra("deviceName")
        modelKey = intent.getStringExtra("modelKey")
        p.getDeviceInfo(modelKey, deviceName)
    }

    override fun initEvent() {
        tv_save.setOnClickListener {
            // When north is not checked, including when nothing is checked, S is sent; longitude
            // likewise falls back to W.
            val latitudeHemisphere = if (rg_latitude_ns.checkedRadioButtonId
                    == R.id.rb_latitude_north
            ) "N" else "S"
            val longitudeHemisphere = if (rg_longitude_we.checkedRadioButtonId == R.id.rb_longitude_east) "E" else "W"
            val requestMap = hashMapOf<String, Any>()
            requestMap["alias"] = et_plant_alias.text.toString()
            requestMap["deviceName"] = deviceName
            // Each axis is joined as degrees°minutes′seconds″hemisphere, so 120, 30, 15 and east
            // give 120°30′15″E, the form onDeviceInfoGetSuccess splits again.
            requestMap["label"] = hashMapOf(
                "code" to et_plant_no.text.toString(),
                "address" to mAddressIds,
                "street" to et_plant_detail_address.text.toString(),
                "longitude" to et_longitude1.text.toString() + "°" + et_longitude2.text.toString() + "′" + et_longitude3.text.toString() + "″" + longitudeHemisphere,
                "latitude" to et_latitude1.text.toString() + "°" + et_latitude2.text.toString() + "′" + et_latitude3.text.toString() + "″" + latitudeHemisphere,
                "position" to et_plant_detail_position.text.toString()
            )
            p.updateDeviceInfo(requestMap)
        }
    }

    fun onDeviceInfoGetSuccess(entity: ModelPropertyEntity) {
        et_plant_alias.setText(entity.alias)
        // Without a label, only the alias is filled.
        entity.label?.run {
            et_plant_no.setText(if (this.code.isNullOrEmpty()) "" else this.code)
            tv_plant_address.text = if (this.addressName.isNullOrEmpty()) "" else this.addressName
            et_plant_detail_address.setText(if (this.street.isNullOrEmpty()) "" else this.street)
            et_plant_detail_position.setText(if (this.position.isNullOrEmpty()) "" else this.position)
            // Coordinates are stored as degrees, minutes, seconds and a hemisphere letter
            val regex = Pattern.compile("[^0-9|a-z|A-Z]+")
            this.longitude?.run {
                // Splitting on runs of characters other than letters, digits and '|' turns
                // 120°30′15″E into 120, 30, 15 and E. Any other piece count leaves these fields as
                // they were; for example, a decimal such as 30.5 adds a piece.
                val split = regex.split(this)
                if (split.size == 4) {
                    et_longitude1.setText(split[0])
                    et_longitude2.setText(split[1])
                    et_longitude3.setText(split[2])
                    // Only W selects west; any other letter selects east.
                    rg_longitude_we.check(if (split[3] == "W") R.id.rb_longitude_west else R.id.rb_longitude_east)
                }
            }
            this.latitude?.run {
                val split = regex.split(this)
                if (split.size == 4) {
                    et_latitude1.setText(split[0])
                    et_latitude2.setText(split[1])
                    et_latitude3.setText(split[2])
                    // Only N selects north; any other letter selects south.
                    rg_latitude_ns.check(if (split[3] == "N") R.id.rb_latitude_north else R.id.rb_latitude_south)
                }
            }
            if (!this.address.isNullOrEmpty()) {
                // The label's own list object is kept, so a later picker selection clears and
                // refills that list.
                mAddressIds = this.address
            }
        }
    }

    private fun showLocationDialog() {
        // The picker is built once and reused. Its listener reads the option lists at selection
        // time, so it sees lists that were loaded after it was built.
        if (mLocationPicker == null) {
            mLocationPicker = PlantPickerHelper.getInstance(context)
                .getOptionPicker(OnOptionsSelectListener { options1, option2, options3, v ->
                    mAddressIds.clear()
                    tv_plant_address.text = options1Items[options1].name + options2Items[options1][option2].name +
                            options3Items[options1][option2][options3].name
                    mAddressIds.add(options1Items[options1].id)
                    mAddressIds.add(options2Items[options1][option2].id)
                    mAddressIds.add(options3Items[options1][option2][options3].id)
                })

        }

        // A load that is already running shows the picker itself when it finishes.
        if (itemLoading) return

        if (options1Items.isNotEmpty() && options2Items.isNotEmpty() && options3Items.isNotEmpty()) {
            mLocationPicker?.show()
        } else {
            // The lists load on first open; the subscriber stores them, hands them to the picker
            // and shows it.
            itemLoading = true
            val disposable =
                LocationUtils.getLocationItemMap(context)
                    .subscribe { map ->
                        options1Items = map["item1"] as ArrayList<LocationBean>
                        options2Items = map["item2"] as ArrayList<List<LocationBean>>
                        options3Items = map["item3"] as ArrayList<List<List<LocationBean>>>
                        itemLoading = false
                        mLocationPicker?.setPicker(
                            options1Items,
                            options2Items,
                            options3Items
                        )
                        mLocationPicker?.show()
                    }
            mCompositeDisposable.add(disposable)
        }
    }

    fun onDeviceInfoUpdateSuccess() {
        showToast("更新成功")
        // RESULT_OK tells the starting activity that the update succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
