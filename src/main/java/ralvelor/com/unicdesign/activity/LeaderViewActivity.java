/*
 * Shows a Baidu map that follows the device's own location and draws users' sign-in positions as
 * clustered markers. onResume registers the location listener with the shared location service and
 * starts it, and onStop unregisters and stops it. Each usable fix goes to locationMap, which
 * clears the map, animates to the fix and calls initData. initData fetches user positions and
 * showOnMap loads them into the cluster manager. Clicking a cluster or a single marker places one
 * shared TextView there as a label, and clicking the bare map removes it.
 */
package ralvelor.com.unicdesign.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.location.LocationService;
import ralvelor.com.unicdesign.net.response.UserLatAndLngResponse;

public class LeaderViewActivity extends BaseActivity {

    private static final String TAG = "LeaderViewActivity";
    /**
     * The single info label reused by every click, so at most one label is on the map at a time.
     */
    private TextView tv;
    private MapView mapView;
    private BaiduMap baiduMap;

    private LocationService lacLocationService;
    /**
     * Start at -1 and are overwritten by each fix that carries coordinates.
     */
    private double locationLat = -1;
    private double locationLon = -1;
    /**
     * Holds the center most recently set by locationMap.
     */
    private LatLng llocation;
    /**
     * Called for each fix delivered while registered, that is between onResume and onStop.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override

        public void onReceiveLocation(BDLocation location) {
            // Fixes that are null or a server error are ignored. The network and criteria exception
            // types only reload the users; every other type recenters the map.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            // Collects only the failure explanations, so for successful fix types an empty string
            // is logged.
            StringBuffer sb = new StringBuffer(256);
            // These two exception types carry no usable coordinates, so the map is not moved, but
            // users are still reloaded so their markers appear.
            if (location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                locationLat = location.getLatitude();
                locationLon = location.getLongitude();
                locationMap(locationLat, locationLon);
            } else {
                initData();
            }
            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                // GPS定位结果

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                // 网络定位结果

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

                // 离线定位结果

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {

                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            Log.d(TAG, sb.toString());
        }

    };

    /**
     * Owns the user marker items; it receives map status changes and marker clicks from baiduMap
     * so it can regroup on zoom and dispatch the two click listeners set below.
     */
    private ClusterManager<UserLatAndLngResponse> mClusterManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_view);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText("签到地图");
        mapView = (MapView) findViewById(R.id.leader_map);
        baiduMap = mapView.getMap();
        UiSettings mUiSettings = baiduMap.getUiSettings();

        /*允许拖动*/
        mUiSettings.setScrollGesturesEnabled(true);

        /*禁止上下翻转*/
        mUiSettings.setOverlookingGesturesEnabled(false);

        /*禁止旋转*/
        mUiSettings.setRotateGesturesEnabled(false);



        // Inflated without a parent because it is attached to the MapView only at click time, with
        // map-mode layout params.
        tv = (TextView) getLayoutInflater().inflate(R.layout.item_map_info_text, null);
        mClusterManager = new ClusterManager<UserLatAndLngResponse>(this, baiduMap);
        baiduMap.setOnMapStatusChangeListener(mClusterManager);
        baiduMap.setOnMarkerClickListener(mClusterManager);
        // Clicking empty map dismisses the label; POI clicks return false and are left unhandled
        // here.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mapView.removeView(tv);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<UserLatAndLngResponse>() {
            @Override
            public boolean onClusterClick(Cluster<UserLatAndLngResponse> cluster) {
                // Builds the count, the first item's address, then the names joined by '、'; for
                // two users A (named "Li") and B (no name) the text is
                // "有2个人在\n<address>附近打卡:\nLi、B". It relies on the cluster holding at least one
                // item, for next() and the trailing delete.
                Collection<UserLatAndLngResponse> items = cluster.getItems();
                Iterator<UserLatAndLngResponse> iterator = items.iterator();
                StringBuilder text = new StringBuilder();
                text.append("有")
                        .append(items.size())
                        .append("个人在")
                        .append('\n')
                        .append(items.iterator().next().address)
                        .append("附近")
                        .append("打卡:")
                        .append('\n');
                while (iterator.hasNext()) {
                    UserLatAndLngResponse next = iterator.next();
                    // Uses the name from the app-wide id-to-name map, falling back to the raw
                    // userId when the name is missing or empty.
                    text.append(TextUtils.isEmpty(RalvelorSignApp.userIdToNameMap.get(next.userId)) ? next.userId : RalvelorSignApp.userIdToNameMap.get(next.userId));
                    text.append('、');
                }
                // Drops the separator left after the last name.
                text.deleteCharAt(text.length() - 1);
                // Map mode anchors the label to the cluster's geographic position so it moves with
                // the map; its y offset is twice the one used for a single marker.
                MapViewLayoutParams params = new MapViewLayoutParams
                        .Builder()
                        .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                        .position(cluster.getPosition())
                        .width(MapViewLayoutParams.WRAP_CONTENT)
                        .height(MapViewLayoutParams.WRAP_CONTENT)
                        .yOffset(-100)
                        .build();
                tv.setText(text.toString());
                // The label may already be attached from an earlier click, so it is detached
                // before being added again.
                mapView.removeView(tv);
                mapView.addView(tv, params);
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<UserLatAndLngResponse>() {
            @Override
            public boolean onClusterItemClick(UserLatAndLngResponse userLatAndLngResponse) {
                StringBuilder text = new StringBuilder();
                // Same name fallback as for clusters, followed by the item's own address.
                text.append(TextUtils.isEmpty(RalvelorSignApp.userIdToNameMap.get(userLatAndLngResponse.userId)) ? userLatAndLngResponse.userId : RalvelorSignApp.userIdToNameMap.get(userLatAndLngResponse.userId))
                        .append("在")
                        .append('\n')
                        .append(userLatAndLngResponse.address)
                        .append("打卡");
                MapViewLayoutParams params = new MapViewLayoutParams
                        .Builder()
                        .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                        .position(userLatAndLngResponse.getPosition())
                        .width(MapViewLayoutParams.WRAP_CONTENT)
                        .height(MapViewLayoutParams.WRAP_CONTENT)
                        .yOffset(-50)
                        .build();
                tv.setText(text.toString());
                mapView.removeView(tv);
                mapView.addView(tv, params);
                return false;
            }
        });
    }

    private void initData() {

        // Any result arrives through this observer; errors are only logged, so the markers already
        // on the map stay.
        RalvelorSignApp.getInstance().apiManager.getUserLatAndLng(new Observer<List<UserLatAndLngResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<UserLatAndLngResponse> userLatAndLngResponseList) {
                // Skips drawing once the activity is destroyed, since the map view has been
                // released by then.
                if (!isDestroyed()) {
                    showOnMap(userLatAndLngResponseList);
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getUserLatAndLng failed", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void showOnMap(List<UserLatAndLngResponse> userLatAndLngResponseList) {
        // A null or empty result returns before clearItems, leaving the previous markers in place.
        if (userLatAndLngResponseList == null || userLatAndLngResponseList.size() == 0) {
            return;
        }
        int listSize = userLatAndLngResponseList.size();
        // Each fix reloads the whole list, so the earlier items go first.
        mClusterManager.clearItems();
        for (int i = 0; i < listSize; i++) {
            UserLatAndLngResponse item = userLatAndLngResponseList.get(i);
            // "longitude" holds "lng,lat"
            String longitude = item.longitude;
            // Entries with no position text, or without a comma-separated pair, are skipped
            // instead of added.
            if (longitude == null || longitude.isEmpty()) {
                continue;
            }
            String[] split = longitude.split(",");
            if (split.length < 2) {
                continue;
            }
            // For "116.40,39.90" this yields lat 39.90 and lng 116.40; a non-numeric part makes
            // parseDouble throw NumberFormatException, which is not caught here.
            double lat = Double.parseDouble(split[1]);
            double lng = Double.parseDouble(split[0]);
            item.position = new LatLng(lat, lng);
            mClusterManager.addItem(item);
        }
        // Regroups the markers once after every item has been added.
        mClusterManager.cluster();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle calls follow the activity's own.
        mapView.onResume();
        // Registration and start happen on every resume and are undone in onStop, so fixes only
        // arrive while the activity is visible.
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
        lacLocationService.unregisterListener(mListener);
        lacLocationService.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void locationMap(double mlat, double mLon) {
        mapView.showZoomControls(true);
        // clear removes all overlays, including the drawn cluster markers, which is why initData
        // is called at the end to redraw them.
        baiduMap.clear();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom level 17 gives a street-level view around the fix.
        builder.target(new LatLng(mlat, mLon)).zoom(17.0f);
        llocation = new LatLng(mlat, mLon);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mapView.refreshDrawableState();
        initData();
    }
}
