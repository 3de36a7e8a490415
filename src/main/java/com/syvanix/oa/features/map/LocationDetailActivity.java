/*
 * Shows a single location: the address from the intent as text, and a marker at its latitude and
 * longitude with the camera centred there at zoom 18. The activity forwards onCreate, onResume,
 * onPause, onSaveInstanceState and onDestroy to the MapView.
 */
package com.syvanix.oa.features.map;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

/**
 * 位置消息的详情：在地图上标出 latitude、longitude，下方显示地址 address。
 */
public class LocationDetailActivity extends BaseActivity {
    private MapView mMapView;

    @Override
    protected int contentLayout() {
        return R.layout.activity_location_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((OAToolBar) findViewById(R.id.toolbar)).setTitle("位置").setOnLeftListener(this::finish);
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("address"));
        mMapView = findViewById(R.id.map_location);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        // Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        AMap map = mMapView.getMap();
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_on_map)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public Object newP() {
        return null;
    }
}
