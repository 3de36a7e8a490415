/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. Each start of the shared
 * location service delivers a fix to mListener. mListener stops the service, centres the map on
 * the fix with a marker and a circle, and loads nearby points of interest into the list. A keyword
 * search around the same fix refills the list instead. Tapping a list item stores that item's
 * coordinates and address and recentres the map, and the submit button hands those three values
 * back with RESULT_OK; -1 marks coordinates not yet set.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.SingleScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.PoiAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.location.LocationService;
import ralvelor.com.unicdesign.net.BaiduApi.BaiduApiManger;
import ralvelor.com.unicdesign.net.BaiduApi.POI;
import ralvelor.com.unicdesign.net.BaiduApi.SearchPoiBykeyResponse;
import ralvelor.com.unicdesign.net.BaiduApi.SearchPoiBylatLonResponse;

public class TravelSignMapActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton imageButton;
    private EditText keyWordEdit;
    private ListView poiListView;
    private MapView mapView;
    private Marker marker;
    //选择的地点的 经纬度和详细地址
    private double chooseLat = -1;
    /**
     * These stay at -1 until a place is chosen; search_submit returns nothing until both
     * coordinates differ from -1 and the address is non-empty.
     */
    private double chooseLon = -1;
    private String chooseAddress = "";
    /**
     * The last device fix. It stays -1 until mListener receives a usable location, and keyword
     * search is refused while either value is -1.
     */
    private double locationLat =-1;
    private double locationLon = -1;
    private static final String TAG = "TravelSignMapActivity";
    private BaiduMap baiduMap;
    private PoiAdapter poiAdapter;
    /**
     * One icon is shared by every marker and is recycled in onDestroy.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);// 创建BitmapDescriptor对象
    private BaiduApiManger baiduApiManger;
    /**
     * Handed to PoiAdapter in initView; the item click listener reads the tapped POI from this
     * list by position.
     */
    private List<POI> poiList = new ArrayList<>();
    private LocationService lacLocationService;
    private LatLng llocation;//地图定位的中心

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_sign_map);
        initView();
        // Assigned after initView; the watcher and handlers that use it run only on later user or
        // location events.
        baiduApiManger = BaiduApiManger.getInstence();
    }


    private void initView() {
        findViewById(com.ralvelor.oa.R.id.back).setOnClickListener(this);
        findViewById(R.id.search_sure).setOnClickListener(this);
        findViewById(R.id.search_submit).setOnClickListener(this);
        imageButton = (ImageButton) findViewById(R.id.location_btn);
        imageButton.setOnClickListener(this);
        keyWordEdit = (EditText) findViewById(R.id.search_input);
        keyWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the search box disables the location button and reloads nearby places
                // around the stored fix, which is sent as "-1.0,-1.0" before any fix arrives. The
                // button is enabled again in that search's onNext or onError.
                if (s.length() == 0){
                    imageButton.setClickable(false);
                    searchPoiByLocation(locationLat, locationLon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //用来显示地图调用，很重要
        mapView = (MapView) findViewById(R.id.sign_map);
        baiduMap = mapView.getMap();
        //列表
        poiListView = (ListView) findViewById(R.id.poi_listview);
        poiAdapter = new PoiAdapter(this, poiList);
        poiListView.setAdapter(poiAdapter);


        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //状态
                poiAdapter.setChecked(position);
                //实体类
                POI poi = poiList.get(position);
                //经纬度 这个经度和 位置有两种形式
                if (poi.location != null) {

                    // POIs from the two searches carry coordinates in two forms: location with lat
                    // and lng, or point with y as latitude and x as longitude.
                    chooseLat = poi.location.lat;
                    chooseLon = poi.location.lng;
                } else {
                    chooseLat = poi.point.y;
                    chooseLon = poi.point.x;
                }

                // The address text is addr, or else address, followed directly by the name with no
                // separator.
                if (poi.addr != null){
                    chooseAddress = poi.addr + poi.name;
                } else {
                    chooseAddress = poi.address + poi.name;
                }


                //跳转到具体的定位上去
                if (!isDestroyed()){
                    locationMap(chooseLat, chooseLon);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener and starts location on every resume; onStop undoes both, so a fix
        // is requested on each return to the screen.
        mapView.onResume();
        lacLocationService = RalvelorSignApp.getInstance().locationService;
        lacLocationService.registerListener(mListener);
        lacLocationService.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lacLocationService.unregisterListener(mListener); //注销掉监听
        lacLocationService.stop(); //停止定位服务

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (marker != null) {
            marker.cancelAnimation();//将Marker所设置的动画从Marker身上清除
        }
        // The marker animation is cancelled before the shared icon is recycled and the map view
        // destroyed.
        bd.recycle();
        mapView.onDestroy();
    }

    private void locationMap(double locationLat, double locationLon) {


        // Returns early once destroyed, because onDestroy has already torn down the map view.
        if (isDestroyed()) {
            return;
        }
        mapView.showZoomControls(true);//显示放大缩小按钮
        // Clears the previous circle and marker, so only one pair is on the map at a time.
        baiduMap.clear();
        // 定义Maker坐标点
        //地图Maker覆盖物参数配置类
        MapStatus.Builder builder = new MapStatus.Builder();
        //设置地图中心点以及缩放级别  数字越大地图越清晰
        builder.target(new LatLng(locationLat, locationLon)).zoom(17.0f);
        //中点的经纬度的指针
        //lon 经度lat纬度
        llocation = new LatLng(locationLat, locationLon);
        //给地图设置状态
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        //调用绘图类，用来绘制地图中心的圆圈
        CircleOptions circleOptions = new CircleOptions();

        //圆的心的位置
        circleOptions.center(llocation)
                //设置填充的颜色，这个颜色是16进制的，在前面加上
                // 透明度
                .fillColor(0x384d73b3)
                //设置的半径的你得到大小 单位是米
                .radius(200);
        //添加 圆
        baiduMap.addOverlay(circleOptions);


        // 准备 marker option 添加 marker 使用
        MarkerOptions markerOptions = new MarkerOptions().position(llocation).icon(bd);
        //在地图上添加Marker，并显示
        marker = (Marker) baiduMap.addOverlay(markerOptions);
        //动画
        marker.setAnimation(getSingleScaleAnimation());
        marker.startAnimation();
        //刷新状态
        mapView.refreshDrawableState();
    }

    public Animation getSingleScaleAnimation() {
        // Scales the marker along X from 1.0 to 2.0 and back to 1.0, taking 1000 ms per run.
        SingleScaleAnimation singleScaleAnimation = new SingleScaleAnimation(SingleScaleAnimation.ScaleType.SCALE_X, 1.0f, 2.0f, 1.0f);
        singleScaleAnimation.setDuration(1000);
        //此动画循环的模式
        singleScaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        //最后要将此动画循环播放2次
        singleScaleAnimation.setRepeatCount(1);
        return singleScaleAnimation;
    }


    //根据位置或者周围的地址
    private void searchPoiByLocation(double lat, double lon){

        // The query is "latitude,longitude"; for example, 31.23 and 121.47 give "31.23,121.47".
        String location = lat +","+ lon;
        baiduApiManger.getPoiByLocation(location, new Observer<SearchPoiBylatLonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchPoiBylatLonResponse searchPoiBylatLonResponse) {
                // Enables the location button again and closes the dialog, whichever way the
                // request ends.
                imageButton.setClickable(true);
                TravelSignMapActivity.this.cancelProgressDialog();

                // Status 0 replaces the list with result.pois; any other status shows a toast and
                // keeps the old list.
                if (searchPoiBylatLonResponse.status == 0 ){
                    poiAdapter.refreshUI(searchPoiBylatLonResponse.result.pois);
                } else {

                    Toast.makeText(TravelSignMapActivity.this, "无法获取周边位置信息", Toast.LENGTH_SHORT).show();


                }
            }

            @Override
            public void onError(Throwable e) {
                imageButton.setClickable(true);
                TravelSignMapActivity.this.cancelProgressDialog();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    //根据Key搜索
    private void searchPoiByKeyWord(String key, double lat, double lon){
        // Same "latitude,longitude" format, but keyword results arrive in results rather than
        // result.pois.
        String location = lat +","+ lon;
        baiduApiManger.getPoiByKey(key, location,new Observer<SearchPoiBykeyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchPoiBykeyResponse searchPoiBykeyResponse) {


                // No progress dialog is shown for this search, and a non-zero status or an error
                // leaves the current list unchanged.
                if (searchPoiBykeyResponse.status == 0 ){
                    poiAdapter.refreshUI(searchPoiBykeyResponse.results);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.ralvelor.oa.R.id.back:
                finish();
                break;

            case R.id.location_btn:
                // The dialog and the disabled button are cleared by mListener on failure, or by
                // the nearby search after a fix.
                showProgressDialog("正在定位...");
                imageButton.setClickable(false);
                // If the service was obtained in onResume, the listener is already registered, so
                // the service is only restarted.
                if (lacLocationService != null){
                    lacLocationService.start();

                } else {

                    lacLocationService = RalvelorSignApp.getInstance().locationService;
                    lacLocationService.registerListener(mListener);
                    lacLocationService.start();
                }

                //定位
                break;
            case R.id.search_submit:
                //选择某个地址
                if (chooseLat != -1 && chooseLon != -1 && !chooseAddress.isEmpty()){


                }else {
                    Toast.makeText(this, "请选择出差地", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order is latitude, longitude, address, which TravelOnBusinessActivity reads
                // back by index. The doubles become text by concatenation, so 31.23 becomes
                // "31.23".
                String[] chooseData = {chooseLat+"", chooseLon+"", chooseAddress};
                Intent intent = new Intent();
                intent.putExtra("chooseData", chooseData);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.search_sure:
                //搜索周边位置
                closeKeyboard();
                // The keyword is trimmed, so input of only spaces counts as empty.
                String key = keyWordEdit.getText().toString().trim();
                if (key.isEmpty()){
                   Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                   return;
                }
                // Keyword search is centred on the device fix, not on a place picked from the
                // list.
                if (locationLat != -1 && locationLon != -1){
                    searchPoiByKeyWord(key,locationLat, locationLon);

                }else {
                    Toast.makeText(this, "未能成功定位", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

        }
    }

    //当前位置信息
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Stops after the first callback, so each start yields a single fix.
            lacLocationService.stop();
            // A server, network or criteria error, or a null location, leaves the map and the list
            // untouched and closes the dialog.
            if (null != location && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                StringBuffer sb = new StringBuffer(256);
                locationLat = location.getLatitude(); //当前位置纬度
                locationLon = location.getLongitude();//当前位置经度
                // A usable fix recentres the map and shows the progress dialog again, which the
                // nearby search then closes.
                locationMap(locationLat, locationLon);
                showProgressDialog("正在定位...");
                searchPoiByLocation(locationLat, locationLon);
                // 定位未成功时记录失败原因
                if (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation
                        && location.getLocType() != BDLocation.TypeOffLineLocation
                        && location.getLocType() != BDLocation.TypeServerError) {
                    if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        sb.append("网络不同导致定位失败，请检查网络是否通畅");
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                }
                Log.d(TAG, sb.toString());
            } else {
                imageButton.setClickable(true);
                cancelProgressDialog();
            }
        }
    };

    private void closeKeyboard() {
        // peekDecorView returns null before the window's view exists, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
