/*
 * Runs a map-based place check-in screen: a one-second clock, the company's attendance places
 * loaded through the presenter, and a one-shot AMap location fix that is reverse-geocoded when it
 * carries no address. Control runs from the permission grant to the presenter's place request,
 * then to getBaseAddressSucceed or getBaseAddressFailed, which start location; onLocationChanged
 * then posts the fix to mHandler. mHandler matches places by city, draws fence circles and centres
 * the camera on the device. Tapping the wave view sends the current coordinates, address and
 * timestamp to the presenter, which answers through signResult. The location client is built in
 * onResume and destroyed in onPause, so each foreground period gets a fresh one.
 */
package com.syvanix.oa.features.attendance.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.attendance.bean.BaseAddressBean;
import com.syvanix.oa.features.attendance.presenter.PlaceCheckInPresenter;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaceCheckInActivity extends BaseActivity<PlaceCheckInPresenter>
        implements AMap.OnMapClickListener, LocationSource, AMapLocationListener, SensorEventListener {

    /**
     * Stroke width and colours shared by every fence circle that drawCircle adds.
     */
    public static final float STROKE_WIDTH = 5;
    /**
     * ARGB colours: the first argument is alpha out of 255, so 180 and 163 give partly transparent
     * stroke and fill.
     */
    public static final int STROKE_COLOR = Color.argb(180, 63, 145, 252);
    public static final int FILL_COLOR = Color.argb(163, 118, 212, 243);

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_place_sign_tip)
    TextView tvSignTip;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.map_place_check)
    MapView mMapView;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.img_relocation)
    ImageView relocationImg;

    private AMap mAMap;
    private String address;
    private String lastAddress;
    private String lat;
    private String lon;
    private String timeStr;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private SensorManager mSensorManager;   //旋转角度传感器
    /**
     * Radius of each fence circle, in meters as CircleOptions takes it.
     */
    private float fenceRadius = 1000;
    /**
     * Collects the centre of every fence circle that drawCircle adds.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Centres of the places whose city appears in the current address. mHandler rebuilds it only
     * when the address differs from the last matched one.
     */
    private List<LatLng> workPlaceLatLngList = new ArrayList<>();
    private int DISTANCE = 1500;
    /**
     * Places returned by the presenter. getBaseAddressSucceed replaces it only with a non-empty
     * list.
     */
    private List<BaseAddressBean.RowsBean> rowsBeanList = new ArrayList<>();

    /**
     * Gates the relocation button. It is false while a location request is pending, and
     * onLocationChanged or unAvailable sets it back to true.
     */
    private boolean isLocationBtnEnable = false;

    /**
     * Ticks once a second. It updates the on-screen clock (for example "14:05:09") and timeStr,
     * which is the timestamp sent with a sign. It reschedules itself on mHandler until onDestroy
     * removes it.
     */
    private  Runnable run = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            tvTime.setText(formatter.format(date));
            timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            mHandler.postDelayed(run, 1000);
        }
    };

    /**
     * Receives location messages from onLocationChanged and the reverse-geocode callback, with the
     * AMapLocation in msg.obj. Runnables posted with post() do not reach handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AMapLocation amapLocation = (AMapLocation) msg.obj;
            if (amapLocation == null){
                return;
            }

            //按所在城市匹配公司考勤地址
            if(!TextUtils.isEmpty(address)
                    && !address.equals(lastAddress) && !rowsBeanList.isEmpty()){
                workPlaceLatLngList.clear();
                for (BaseAddressBean.RowsBean bean : rowsBeanList){
                    if (bean.getCity() != null && address.contains(bean.getCity())){
                        // A matching place without coordinates still sets lastAddress but adds no
                        // centre. Double.valueOf throws NumberFormatException on text that is not
                        // a number.
                        if(bean.getLatitude() != null &&bean.getLongitude() != null){
                            LatLng latlng = new LatLng(Double.valueOf(bean.getLatitude()),
                                    Double.valueOf(bean.getLongitude()));
                            workPlaceLatLngList.add(latlng);
                        }
                        lastAddress = address;
                    }
                    // drawCircle clears every overlay, including the position marker, before it
                    // draws the centres gathered so far.
                    drawCircle(workPlaceLatLngList);
                }
            }

            // With no matched place the camera only moves to the device at zoom 15. No marker is
            // added.
            if(workPlaceLatLngList.isEmpty()){//没有考勤地点，以当前位置为视角中心
                if (mAMap != null){
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(Double.valueOf(lat),
                                    Double.valueOf(lon)), 15));
                    mAMap.reloadMap();
                }
                return;
            }

            // lat and lon were set as strings in onLocationChanged before the message was sent, so
            // here they are parsed back into numbers.
            LatLng currLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
            // Replaces any earlier position marker, because setMarkerOptions calls clearMarkers
            // first.
            setMarkerOptions(currLatLng, R.mipmap.ic_my_location);
            if (mAMap != null){
                mAMap.setMyLocationEnabled(true);
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.valueOf(lat),
                                Double.valueOf(lon)), 15));
                mAMap.reloadMap();
            }
        }
    };

    @Override
    protected int contentLayout() {
        return R.layout.activity_place_checkin;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The wave view is the sign button. Its ripple grows from 60dp to 80dp.
        waveView.setColor(getResources().getColor(R.color.wave_green));
        waveView.setInitialRadius(SizeUtils.dp2px(60));
        waveView.setMaxRadius(SizeUtils.dp2px(80));
        waveView.start();
        // Starts the clock right away so timeStr is set before the first tap.
        mHandler.post(run);

        String title = getIntent().getStringExtra("title");
        // Falls back to a fixed title when the intent carries none.
        tvTitle.setText(TextUtils.isEmpty(title)?"地点打卡":title);

        // The MapView needs onCreate with the saved state before getMap is called. The same view
        // is forwarded onResume, onPause, onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        initMapView();
        // On grant it shows loading, requests the places and sets up the map. Location starts only
        // once the place request succeeds or fails, and the loading dialog closes in
        // onLocationChanged.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                showLoading("正在定位...");
                getP().getBaseAddress();
                initMap();
            }

            @Override
            public void onDenied(String permissionName) {
                dismissLoading();
                showMissingPermissionDialog("提示",
                        "应用没有获取位置权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                dismissLoading();
                showMissingPermissionDialog("提示",
                        "应用没有获取位置权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Only fetches the sensor manager. The map itself is set up after the permission is granted.
     */
    private void initMapView() {
        //获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The null check keeps a second grant callback from configuring the map twice.
     */
    private void initMap() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            setUpMap();
        }
    }

    /**
     * The accuracy circle gets a transparent stroke and fill, so only the location dot shows.
     * LOCATION_TYPE_LOCATE locates once and moves the view there.
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        mAMap.setOnMapClickListener(this);
        mAMap.getUiSettings().setZoomControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(20.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);// 显示定位蓝点
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
    }

    public void getBaseAddressSucceed(BaseResponse<BaseAddressBean> response) {
        // getData() must be non-null. An empty or null list keeps the previous places; location
        // starts either way.
        List<BaseAddressBean.RowsBean> list = response.getData().getRows();
        if (list != null && list.size() > 0){
            rowsBeanList = list;
        }
        // The client exists only between onResume and onPause. With setOnceLocation, each start
        // delivers a single fix.
        if (mlocationClient != null){
            mlocationClient.startLocation();
        }
    }

    private static void onFailedDialogCancel(DialogInterface dialog, int i){
        dialog.dismiss();
    }

    private static void onFailedDialogConfirm(DialogInterface dialog, int i){
        dialog.dismiss();
    }

    /**
     * Location still starts without places, so the camera can centre on the device.
     */
    public void getBaseAddressFailed() {
        if (mlocationClient != null){
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing coordinates or address are sent as empty strings, together with the fixed
        // arguments 2 and 0 and the latest clock timestamp.
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getP().doSign(TextUtils.isEmpty(lon)?"":lon,
                        TextUtils.isEmpty(lat)?"":lat,
                        !TextUtils.isEmpty(address)?address:"",2,
                        timeStr, 0);
            }
        });

        relocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.fastClick reports within its 1000 ms window are ignored.
                if (ClickUtils.fastClick(1000)){
                   return;
                }

                // A new request starts only when a client exists and the previous fix has arrived.
                // Otherwise the user is told that locating is in progress.
                if (mlocationClient != null && isLocationBtnEnable){
                    isLocationBtnEnable = false;
                    showLoading("正在定位...");
                    mlocationClient.startLocation();
                }else {
                    ToastUtils.showShort("当前正在定位中");
                }
            }
        });
    }

    /**
     * Opens the result screen with result 1 or 0 and type 1. This screen closes only when the sign
     * fell inside the fence, so after a failed sign the user comes back here.
     */
    public void signResult(boolean isWithinFence){
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("result", isWithinFence?1:0);
        intent.putExtra("type", 1);
        startActivity(intent);
        if (isWithinFence){
            finish();
        }
    }

    @Override
    public PlaceCheckInPresenter newP() {
        return new PlaceCheckInPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Stops the clock first so run no longer touches views after they are destroyed.
        mHandler.removeCallbacks(run);
        LogUtils.d("mMapView", mMapView);
        if(mAMap != null){
            mAMap.clear();
        }
        if(mMapView != null){
            mMapView.onDestroy();
        }

        if (mlocationClient != null){
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is rebuilt here because onPause destroys it and sets it to null.
        initLocationClient();
        mMapView.onResume();

        // The orientation listener registered here is removed in onStop.
        mSensorManager.registerListener(
                this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Destroys the client and clears both fields, so the next initLocationClient builds a new
        // one. deactivate then finds the client already null.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
         deactivate();
    }

    @Override
    protected void onStop() {
         super.onStop();
         mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onMapClick(LatLng latLng) {
        mAMap.setMyLocationEnabled(true);
    }


    /**
     * An empty list leaves the existing overlays alone. Otherwise all overlays are cleared and one
     * circle is added per centre.
     */
    private void drawCircle(List<LatLng> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        mAMap.clear();
        mAMap.reloadMap();

        if(mMapView != null){
            mMapView.invalidate();
        }

        for (LatLng latLng : list) {
            LatLng fenceLatlng = new LatLng(latLng.latitude, latLng.longitude);
            mAMap.addCircle(new CircleOptions().center(fenceLatlng)
                    .radius(fenceRadius)
                    .strokeColor(STROKE_COLOR)
                    .fillColor(FILL_COLOR)
                    .strokeWidth(STROKE_WIDTH));
            boundsBuilder.include(fenceLatlng);
        }
    }

    /**
     * 定位
     */
    private void initLocationClient() {
        // Built only when no client exists. The client is set to high accuracy, to return an
        // address, and to one fix per startLocation call.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
            mLocationOption.setNeedAddress(true);//设置是否返回地址信息
            mLocationOption.setGpsFirstTimeout(2000);//GPS优先定位的超时时间
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        initLocationClient();
        if (mlocationClient != null) {
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils.d("amapLocation",amapLocation);
        dismissLoading();
        isLocationBtnEnable = true;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                //定位成功回调信息，设置相关消息
                lat = "" + amapLocation.getLatitude();//获取纬度
                lon = "" + amapLocation.getLongitude();//获取经度
                address = amapLocation.getAddress();
                LogUtils.d("定位成功", address);

                // With no address in the fix, a reverse-geocode query within 200 meters runs on
                // AMAP coordinates. The map then updates only from its callback.
                if (TextUtils.isEmpty(address)){
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
                        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
                        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
                        GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                if (result != null) {
                                    // The formatted address replaces the empty one. If result is
                                    // null the address stays empty and a toast asks for manual
                                    // location, but the message is still sent so the camera still
                                    // centres.
                                    address = result.getRegeocodeAddress().getFormatAddress();
                                }
                                LogUtils.d("定位成功 onRegeocodeSearched", address);
                                if (TextUtils.isEmpty(address)){
                                    ToastUtils.showShort("系统自动定位失败，请手动定位");
                                }

                                Message msg = new Message();
                                msg.obj = amapLocation;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                            }
                        };
                        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
                        LogUtils.d("定位成功 latLonPoint lat", amapLocation.getLatitude());
                        LogUtils.d("定位成功 latLonPoint lon", amapLocation.getLongitude());
                        LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                                GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                }else {
                    // The fix already has an address, so it goes straight to mHandler.
                    Message msg = new Message();
                    msg.obj = amapLocation;
                    mHandler.sendMessage(msg);
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapErr", "定位失败," + "错误码:" + amapLocation.getErrorCode() + "\n"
                        + "错误信息: " + amapLocation.getErrorInfo());
                // Error code 12 gets a toast asking the user to check the phone's location
                // service. Every other code gets the generic failure toast.
                if (amapLocation.getErrorCode() == 12){
                    ToastUtils.showShort("定位失败,请检查手机定位服务是否打开");
                }else {
                    ToastUtils.showShort("系统自动定位失败，请手动定位");
                }
            }
        }
    }

    private static void onLocationDialogCancel(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    private static void onLocationDialogConfirm(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    private static void onLocationFeedback(String result){

    }

    private static void onFailedFeedback(String result){

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of an orientation event is the azimuth in degrees, and it rotates the
        // my-location icon.
        if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float mCurrentDirection = event.values[0];
            if (mAMap != null){
                mAMap.setMyLocationRotateAngle(mCurrentDirection);
            }
        }
    }

    /**
     * 设置Marker覆盖物
     */
    private void setMarkerOptions(LatLng latLng, int resID) {
        if (latLng == null) {
            return;
        }
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(resID);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markerIcon);
        if (mAMap != null) {
            clearMarkers();
            Marker marker = mAMap.addMarker(markerOptions);
            marker.setObject(marker);
        }
    }

    /**
     * 获取两个经纬度之间的距离
     */
    public double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null){
            return -1;
        }
        if (p1 == null || p2 == null){
            return -1;
        }
        return AMapUtils.calculateLineDistance(p1, p2);
    }


    

    @Override
    public void unAvailable() {
        super.unAvailable();
        isLocationBtnEnable = true;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // The button stays disabled until the location started by the place result arrives.
        isLocationBtnEnable = false;
        // Reloads the places. The result starts location again.
        getP().getBaseAddress();
    }

    /**
     * Removes only the markers whose object is a Marker, which are the ones setMarkerOptions tags.
     * Other markers the map reports on screen stay.
     */
    private void clearMarkers() {
        List<Marker> mapScreenMarkers = mAMap.getMapScreenMarkers();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            Marker marker = mapScreenMarkers.get(i);
            Object object = marker.getObject();
            if (object instanceof Marker) {
                marker.remove();
            }
        }

        if(mMapView != null){
            mMapView.invalidate();
        }
    }
}
