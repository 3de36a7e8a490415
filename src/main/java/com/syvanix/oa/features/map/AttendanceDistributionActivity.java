/*
 * Shows employees' clock-in positions as clustered markers on an AMap map. initView sets a fixed
 * starting camera and registers the map-loaded listener. When the map loads, the presenter is
 * asked for positions, and they come back through getUserPositionSucceed, which builds a
 * ClusterOverlay on a worker thread with this activity as both renderer and click listener.
 * getDrawAble picks one of four cached marker images by cluster size. Tapping a cluster opens an
 * H5 detail page for the employees in it and zooms the map to their bounds.
 */
package com.syvanix.oa.features.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.map.bean.ClockInPositionBean;
import com.syvanix.oa.features.map.cluster.ClusterClickListener;
import com.syvanix.oa.features.map.cluster.ClusterItem;
import com.syvanix.oa.features.map.cluster.ClusterOverlay;
import com.syvanix.oa.features.map.cluster.ClusterRender;
import com.syvanix.oa.features.map.presenter.AttendanceDistributionPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 考勤分布
 */
public class AttendanceDistributionActivity extends BaseActivity<AttendanceDistributionPresenter>
        implements ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener {

    private TextView tvTitle;
    private MapView mMapView;
    private AMap mAMap;
    private ClusterOverlay mClusterOverlay;
    /**
     * Marker images cached under keys 1 to 4 for the four size bands in getDrawAble. Each image is
     * built on first use and reused afterwards.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    /**
     * Cluster radius in dp, converted to pixels when the overlay is built. At a density of 2, the
     * value 100 becomes 200 px.
     */
    private int clusterRadius = 100;

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_distribution;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.title);
        mMapView = findViewById(R.id.distribution_map);
        // The MapView has to receive onCreate with the saved state before getMap is used. The
        // other lifecycle calls are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        // The title extra is optional, and a missing or empty value falls back to the default
        // heading.
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "考勤分布" : title);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            // The position request is started from onMapLoaded, so this listener has to be
            // registered before the map finishes loading.
            mAMap.setOnMapLoadedListener(this);
            // Fixed starting centre and zoom. No later code moves the camera until a cluster is
            // tapped.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.996, 104.234), 4.5f));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public AttendanceDistributionPresenter newP() {
        return new AttendanceDistributionPresenter();
    }

    /**
     * 获取到人员位置信息
     *
     * @param list 人员打卡位置列表
     */
    public void getUserPositionSucceed(List<ClockInPositionBean> list) {
        // Presenter results can arrive after the screen has closed, so a destroyed activity is
        // left alone. A null or empty list builds no overlay.
        if (isDestroyed()) return;
        if (list == null || list.size() == 0) return;
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<ClusterItem> items = new ArrayList<ClusterItem>();// 初始化数据
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    ClockInPositionBean bean = list.get(i);
                    // Entries with a blank latitude or longitude are dropped. For the others, the
                    // strings are parsed into a LatLng stored on the bean itself, which then
                    // serves as the ClusterItem. For example, "31.2" and "121.4" become
                    // LatLng(31.2, 121.4).
                    if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                        bean.setPosition(new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude())));
                        items.add(bean);
                    }
                }
                // The radius passes through dp2px, so clustering distance scales with screen
                // density.
                mClusterOverlay = new ClusterOverlay(mAMap,
                        items, SizeUtils.dp2px(clusterRadius), getApplicationContext());
                mClusterOverlay.setClusterRenderer(AttendanceDistributionActivity.this);// 设置自定义样式
                mClusterOverlay.setOnClusterClickListener(AttendanceDistributionActivity.this);
            }
        };
        thread.start();
    }

    @Override
    public void onMapLoaded() {
        // Positions are requested only once the map is ready to receive the overlay.
        getP().getUserLatAndLng();
    }

    /**
     * 当点多个点的集合时候会回调这个方法
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> items) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        StringBuilder ids = new StringBuilder();
        String address = "";
        // The casts below hold because getUserPositionSucceed adds only ClockInPositionBean items
        // to the overlay. The address comes from the first item only.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClusterItem clusterItem = items.get(i);
                LatLng position = clusterItem.getPosition();
                boundsBuilder.include(position);
                if (i == 0) {
                    address = ((ClockInPositionBean) clusterItem).getAddr();
                }
                // 以逗号拼接
                if (i == items.size() - 1) {
                    ids.append(((ClockInPositionBean) clusterItem).getEmployeeNo());
                } else {
                    ids.append(((ClockInPositionBean) clusterItem).getEmployeeNo()).append(",");
                }
            }
            String pageUrl = JMessageManager.BASE_URL + "#/attendanceMap/detail?location=" + address
                    + "&ids=" + ids;
            // The token is added only to the URL that is opened, and the logged pageUrl leaves it
            // out.
            String url = pageUrl + "&token=" + DataManager.getToken();
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(url);
            LogUtils.d("url", pageUrl);
            Intent toWeb = new Intent(this, H5ContainerActivity.class);
            // The URL reaches H5ContainerActivity wrapped in a Module under the "H5Module" extra.
            toWeb.putExtra("H5Module", module);
            startActivity(toWeb);
        }
        // 地图缩放到可视化范围
        LatLngBounds latLngBounds = boundsBuilder.build();
        // With padding 0 the camera fits the cluster's points edge to edge. The animation starts
        // after the detail page has been launched.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));

    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        int radius = SizeUtils.dp2px(40);
        if (clusterNum == 1) {
            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable = getApplication().getResources().getDrawable(
                        R.mipmap.location_on_map);
                mBackDrawAbles.put(1, bitmapDrawable);

            }
            return bitmapDrawable;
        } else if (clusterNum < 5) {
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(159, 210, 154, 6)));
                mBackDrawAbles.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = mBackDrawAbles.get(3);
            if (bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(199, 217, 114, 0)));

                mBackDrawAbles.put(3, bitmapDrawable);
            }

            return bitmapDrawable;
        } else {
            Drawable bitmapDrawable = mBackDrawAbles.get(4);
            if (bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(null, drawCircle(radius,
                        Color.argb(235, 215, 66, 2)));
                mBackDrawAbles.put(4, bitmapDrawable);
            }

            return bitmapDrawable;
        }
    }

    /**
     * 绘制指定半径和颜色的实心圆形气泡
     *
     * @param radius 气泡半径
     * @param color  气泡颜色
     * @return 气泡位图
     */
    private Bitmap drawCircle(int radius, int color) {
        // The bitmap is a square with side 2 × radius. A full 360° arc drawn with useCenter true
        // fills a disc that touches all four edges. For example, a 120 px radius gives a 240 × 240
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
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
    protected void onDestroy() {
        super.onDestroy();
        // The overlay exists only after positions have arrived, so it may still be null here.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mMapView != null) {
            // The destroy call is forwarded so the MapView can release its resources along with
            // the activity.
            mMapView.onDestroy();
        }

    }
}
