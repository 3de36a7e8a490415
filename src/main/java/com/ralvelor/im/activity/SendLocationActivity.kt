/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen as an activity
 * result. initData builds the map and starts the location client. The first location fix centres
 * the map, stores the user's own position in mMyPoi and runs a nearby search, and the results fill
 * mAddrList with that own position first. Each finished map move runs a new nearby search around
 * the new centre, unless the move came from tapping a list row, which mIsClick marks. Typing
 * searches by keyword around the last map centre, and the send button returns the selected row's
 * coordinates and name.
 */
package com.ralvelor.im.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.poi.PoiSortType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvelor.im.adapter.AddressAdapter
import com.ralvelor.im.adapter.PoiAddrBean
import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.im.commom.ext.onClick
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.jmui_activity_location_send.*

import ralvelor.com.unicdesign.view.dialog.LoadingDialog

class SendLocationActivity : BaseActivity() {

    lateinit private var loadingDialog: LoadingDialog
    lateinit private var mLocationClient: LocationClient
    lateinit private var mBaiduMap: BaiduMap
    private var mMyLatitude = 0.0
    private var mMyLongitude = 0.0
    /**
     * Centre of the map after the last finished move. Keyword searches from the search view run
     * around this point, so they use 0.0, 0.0 until a move has finished.
     */
    private var mlatitude = 0.0
    private var mlongitude = 0.0
    /**
     * Guards the one-time setup on the first location fix; later fixes only update mMyLatitude and
     * mMyLongitude.
     */
    private var isFirst = true
    private val myLocationListener = MyLocationListener()
    private val myOnMapStatusChangeListener = MyOnMapStatusChangeListener()
    lateinit private var mAdapter: AddressAdapter
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, so the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    private var mAddrList: MutableList<PoiAddrBean> = ArrayList()
    /**
     * The user's own position from the first fix. When set, every result list starts with a
     * selected copy of it.
     */
    private var mMyPoi: PoiAddrBean? = null
    /**
     * Index in mAddrList of the highlighted row, which the send button returns; it is reset to 0
     * on each new result list.
     */
    private var mSelectIndex = 0
    lateinit private var mPoiSearch: PoiSearch
    // Set when a list item moved the map, so the next map move does not start a new search
    private var mIsClick = false
    lateinit private var mSearchAutoComplete: SearchView.SearchAutoComplete

    /**
     * Sets up the search view, the address list and the loading dialog; the map itself is built
     * later, in initData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        mSearchView.queryHint = "输入关键词搜索"
        // The SearchView's inner text field is looked up by id so that its hint colour, text
        // colour and text size can be styled.
        mSearchAutoComplete = mSearchView.findViewById(com.ralvelor.oa.R.id.search_src_text) as SearchView.SearchAutoComplete
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66ffffff"))
        mSearchAutoComplete.setTextColor(mSearchAutoComplete.resources.getColor(android.R.color.white))
        mSearchAutoComplete.textSize = 14f
        // Submitting and every text change both start a new nearby keyword search, so the results
        // follow the typing; null text is ignored.
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query != null) {
                    poiSearchByKeyWords(mlatitude, mlongitude, query)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null) {
                    poiSearchByKeyWords(mlatitude, mlongitude, newText)
                }
                return true
            }

        })
        mSearchView.setOnQueryTextFocusChangeListener(View.OnFocusChangeListener { p0, p1 ->
            if (!p1) {
                onBackPressed()
            }
        })


        mAdapter = AddressAdapter(com.ralvelor.oa.R.layout.jmui_item_locate, mAddrList)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // A tap on another row moves the highlight, leaves a single marker at that row and
        // animates the map there, and mIsClick stops the map move that follows from replacing the
        // list. Tapping the row already selected re-centres on it without setting mIsClick.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                if (i != mSelectIndex) {
                    mIsClick = true
                    (adapter.data[mSelectIndex] as PoiAddrBean).isSelect = false
                    (adapter.data[i] as PoiAddrBean).isSelect = true
                    mSelectIndex = i
                    adapter.notifyDataSetChanged()
                    addMarker((adapter.data[mSelectIndex] as PoiAddrBean).location.latitude,
                            (adapter.data[mSelectIndex] as PoiAddrBean).location.longitude)
                    refreshMapStatus((adapter.data[mSelectIndex] as PoiAddrBean).location.latitude,
                            (adapter.data[mSelectIndex] as PoiAddrBean).location.longitude)
                } else {
                    addMarker((adapter.data[mSelectIndex] as PoiAddrBean).location.latitude,
                            (adapter.data[mSelectIndex] as PoiAddrBean).location.longitude)
                    refreshMapStatus((adapter.data[mSelectIndex] as PoiAddrBean).location.latitude,
                            (adapter.data[mSelectIndex] as PoiAddrBean).location.longitude)
                }
            }
        })
        recylerView.layoutManager = LinearLayoutManager(this)
        recylerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#dddddd"))
                .size(1)
                .build())
        mAdapter.bindToRecyclerView(recylerView)
        loadingDialog = LoadingDialog(this)
        // The search view is kept from taking focus and the keyboard is hidden, so the screen
        // opens on the map and the list rather than on typing.
        mSearchView.isFocusable = false
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(mSearchView.windowToken, 0)
    }


    /**
     * Configures the map and creates the location client. It must run before
     * mLocationClient.start() in initData, because both lateinit fields are set here.
     */
    private fun initMap() {
        mapView.showScaleControl(true)
        mapView.showZoomControls(false)
        mBaiduMap = mapView.map
        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap.isTrafficEnabled = true
        mBaiduMap.isMyLocationEnabled = true
        val uiSettings = mBaiduMap.uiSettings
        uiSettings.isCompassEnabled = true
        // FOLLOWING mode makes the map follow the position passed in through setMyLocationData.
        val configuration = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null)
        mBaiduMap.setMyLocationConfiguration(configuration)
        mBaiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener)
        mLocationClient = LocationClient(this)
        mLocationClient.registerLocationListener(myLocationListener)
        var option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        // Coordinates are requested as bd09ll, and the listener passes them straight into LatLng
        // for the map and the search with no conversion.
        option.coorType = "bd09ll"
        // Fixes repeat on a 600000 interval. Only the first fix does any map or list work; later
        // ones just update mMyLatitude and mMyLongitude.
        option.scanSpan = 600000
        option.setIsNeedAddress(true)
        option.isOpenGps = true
        option.isLocationNotify = true
        option.isIgnoreKillProcess = false
        option.isIgnoreCacheException = false
        option.wifiCacheTimeOut = 5 * 60 * 1000
        option.enableSimulateGps = false
        mLocationClient.locOption = option
    }

    override fun initData(savedInstanceState: Bundle?) {
        initMap()
        mLocationClient.start()
    }

    override fun initEvent() {
        send.onClick {
            // Nothing is sent until the address list holds the selected row.
            if (mSelectIndex !in mAddrList.indices) return@onClick
            // Returns the highlighted row's coordinates under "latitude" and "longitude" and its
            // name under "name" in the result intent.
            setResult(Activity.RESULT_OK, Intent().putExtra("latitude", mAddrList[mSelectIndex].location.latitude)
                    .putExtra("longitude", mAddrList[mSelectIndex].location.longitude)
                    .putExtra("name", mAddrList[mSelectIndex].name))
            finish()
        }
    }


    /**
     * Clearing first removes all overlays, so this method leaves a single red dot on the map.
     */
    private fun addMarker(latitude: Double, longitude: Double) {
        mBaiduMap.clear()
        val option = MarkerOptions().position(LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(com.ralvelor.oa.R.mipmap.jmui_ic_red_dot))
        mBaiduMap.addOverlay(option)
    }

    /**
     * Animates to the point at zoom 18. The move ends in onMapStatusChangeFinish, which starts a
     * new search unless mIsClick is set.
     */
    private fun refreshMapStatus(latitude: Double, longitude: Double) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(latitude, longitude)).zoom(18f).build()))
    }

    /**
     * Each call makes its own PoiSearch and destroys it once the results arrive. Overlapping calls
     * from typing each refill the list when their results come in, so the last result to arrive
     * decides what is shown.
     */
    private fun poiSearchByKeyWords(latitude: Double, longitude: Double, keywords: String) {
        var poiSearch = PoiSearch.newInstance()
        poiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                // A null result, or one with no POI list, leaves the current rows untouched.
                if (result != null && result.allPoi != null) {
                    Log.d("PoiResult", result.allPoi.toString())
                    // Refill order is the own position first, marked selected, then the results in
                    // their returned near-to-far order. Example: with mMyPoi set and 7 results,
                    // the list holds 8 rows and row 0 is selected.
                    mAddrList.clear()
                    mSelectIndex = 0
                    if (mMyPoi != null) {
                        // A fresh copy is added, so un-highlighting the row never changes the
                        // stored mMyPoi.
                        mAddrList.add(PoiAddrBean((mMyPoi as PoiAddrBean).name, (mMyPoi as PoiAddrBean).address, (mMyPoi as PoiAddrBean).location, true))
                    }
                    for (poiInfo: PoiInfo in result.allPoi) {
                        mAddrList.add(PoiAddrBean(poiInfo.name, poiInfo.address, poiInfo.location, false))
                    }
                    Log.d("mAddrList", mAddrList.toString())
                    mAdapter.notifyDataSetChanged()
                }
                poiSearch.destroy()
            }

            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
            }

            override fun onGetPoiDetailResult(p0: PoiDetailResult?) {

            }

        })
        // Searches for the keyword within radius 5000 of the given point, asking only for page 0
        // with up to 50 entries.
        poiSearch.searchNearby(PoiNearbySearchOption()
                .keyword(keywords)
                .location(LatLng(latitude, longitude))
                .radius(5000)
                .pageCapacity(50)
                .sortType(PoiSortType.distance_from_near_to_far)
                .pageNum(0))
        this.mPoiSearch = poiSearch
    }


    /**
     * Location updates are stopped and my-location is switched off before the map view is
     * destroyed, and the base class runs last.
     */
    override fun onDestroy() {
        mLocationClient.stop()
        mBaiduMap.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun getContentLayout(): Int = com.ralvelor.oa.R.layout.jmui_activity_location_send

    /**
     * Handles fixes from mLocationClient. The first fix sets up the map and the list; later ones
     * only record the position.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            Log.d("经纬度", "longitude:${location.longitude}" +
                    "----latitude:${location.latitude}" +
                    "----radius:${location.radius}" +
                    "----address:${location.address.address}")
            mMyLatitude = location.latitude
            mMyLongitude = location.longitude
            if (isFirst) {
                refreshMapStatus(location.latitude, location.longitude)
                mBaiduMap.setMyLocationData(MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction)
                        .latitude(location.latitude)
                        .longitude(location.longitude)
                        .build())
                // The own-position row takes addrStr as its name and address.address as its
                // address, and is marked selected.
                mMyPoi = PoiAddrBean(location.addrStr, location.address.address, LatLng(location.latitude, location.longitude), true)
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                        MapStatus.Builder().target(LatLng(location.latitude, location.longitude)).zoom(18f).build()))
                // Fills the first list with a fixed default keyword searched around the device
                // position.
                poiSearchByKeyWords(location.latitude, location.longitude, "公司企业")
                isFirst = false
            }
        }
    }

    /**
     * Only the end of a move is handled; the start and in-progress callbacks do nothing.
     */
    inner class MyOnMapStatusChangeListener : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeStart(p0: MapStatus?) {
        }

        override fun onMapStatusChange(p0: MapStatus?) {

        }

        /**
         * Stores the new centre for keyword searches and, unless the move came from a row tap,
         * replaces the list with default-keyword results around it. mIsClick is cleared after
         * every finished move, so only the one move after a tap is skipped.
         */
        override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
            if (mapStatus != null) {
                mlatitude = mapStatus.target.latitude
                mlongitude = mapStatus.target.longitude
                if (!mIsClick)
                    poiSearchByKeyWords(mlatitude, mlongitude, "公司企业")
                mIsClick = false
            }

        }

        override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {

        }
    }

}
