/*
 * Shows one location on a Baidu map, taken from the "latitude" and "longitude" extras. initView
 * sets up the map and stores it in mBaiduMap. initData then uses it to place a marker and animate
 * to the point at zoom 18. onDestroy turns off the location layer and destroys the map view.
 */
package com.ralvelor.im.activity

import android.os.Bundle

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.im.commom.ext.onClick
import com.ralvelor.oa.R

import kotlinx.android.synthetic.main.jmui_activity_location_detail.*

class LocationDetailActivity : BaseActivity() {

    // Assigned in initMap. Any use before initView runs throws.
    private lateinit var mBaiduMap: BaiduMap


    override fun initView(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        initMap()
    }

    private fun initMap() {
        mapView.showScaleControl(true)
        mapView.showZoomControls(false)
        mBaiduMap = mapView.map.apply {
            mapType = BaiduMap.MAP_TYPE_NORMAL
            isTrafficEnabled = true
            isMyLocationEnabled = true
            uiSettings.isCompassEnabled = true
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing extras default to 0.0, so the marker would land at latitude 0, longitude 0.
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        addMarker(latitude, longitude)
        refreshMapStatus(latitude, longitude)
    }


    override fun initEvent() {
        btnClose.onClick { finish() }
    }

    private fun addMarker(latitude: Double, longitude: Double) {
        // Removes earlier overlays so that this marker is the only one on the map.
        mBaiduMap.clear()
        val option = MarkerOptions()
            .position(LatLng(latitude, longitude))
            .anchor(0.5F, 0.9F)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.jmui_ic_map_center))
        mBaiduMap.addOverlay(option)
    }


    private fun refreshMapStatus(latitude: Double, longitude: Double) {
        mBaiduMap.animateMapStatus(
            MapStatusUpdateFactory.newMapStatus(
                MapStatus.Builder()
                    .target(LatLng(latitude, longitude))
                    .zoom(18f)
                    .build()
            )
        )
    }


    override fun onDestroy() {
        // The location layer is switched off before the map view is destroyed, while mBaiduMap is
        // still usable.
        mBaiduMap.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun getContentLayout() = R.layout.jmui_activity_location_detail

}
