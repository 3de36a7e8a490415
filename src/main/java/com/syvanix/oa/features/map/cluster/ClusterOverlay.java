/*
 * Groups map points into clusters and keeps one marker per cluster on an AMap. The constructor
 * copies the items and posts to the main looper. There it registers for marker clicks and camera
 * changes and runs the first assignClusters; every finished camera move runs it again.
 * assignClusters reads the metres-per-pixel scale on the main thread and groups items on one
 * background thread. It then posts the result to showClusters, which replaces all markers. The
 * renderer and click listener are read only when icons are drawn and markers tapped, so they can
 * be set after construction. onDestroy stops further drawing and removes the markers.
 */
package com.syvanix.oa.features.map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 地图点聚合：彼此相距不到 clusterSize 像素（按当前缩放折算成米）的点合为一个聚合点，
 * 以 ClusterRender 给的背景加上点数画成标记；点击聚合点回调 ClusterClickListener；
 * 地图缩放后重新聚合。可在任意线程创建：聚合在后台线程计算，标记在主线程上加到地图。
 */
public class ClusterOverlay implements AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {
    private final AMap mAMap;
    /**
     * A copy of the list passed in, so later changes to the caller's list are not seen by
     * clustering.
     */
    private final List<ClusterItem> mItems;
    /**
     * Cluster radius in screen pixels; converted to metres on each assignClusters, so clusters
     * grow or shrink with zoom.
     */
    private final int mClusterSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so clustering jobs run one at a time in the order camera moves finish.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Markers now on the map; showClusters removes all of them before adding the new set.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    /**
     * Checked before clustering starts and before markers are drawn, so a result that arrives
     * after onDestroy adds nothing.
     */
    private volatile boolean mDestroyed;

    public ClusterOverlay(AMap amap, List<ClusterItem> items, int clusterSize, Context context) {
        mAMap = amap;
        mItems = new ArrayList<>(items);
        mClusterSize = clusterSize;
        // Runs after the current main-thread message, so a renderer and listener set right after
        // construction are already in place for the first drawing.
        mMainHandler.post(() -> {
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnCameraChangeListener(this);
            assignClusters();
        });
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        mClusterClickListener = listener;
    }

    public void onDestroy() {
        mDestroyed = true;
        // shutdownNow interrupts a running clustering job; a result already posted is dropped by
        // the mDestroyed check in showClusters.
        mExecutor.shutdownNow();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /** 在主线程读当前比例尺，后台按距离分组，再回到主线程画出 */
    private void assignClusters() {
        if (mDestroyed) return;
        // For example, 2.5 metres per pixel with a clusterSize of 40 gives a radius of 100 metres.
        double distance = mAMap.getScalePerPixel() * mClusterSize;
        mExecutor.execute(() -> {
            List<Cluster> clusters = new ArrayList<>();
            for (ClusterItem item : mItems) {
                Cluster near = null;
                for (Cluster cluster : clusters) {
                    // Greedy grouping: an item joins the first cluster whose fixed center, the
                    // first item placed in it, lies within the radius. The order of mItems
                    // therefore decides the result. With a radius of 100 m, A at 0 m, B at 80 m
                    // and C at 160 m on a line, A starts a cluster and B joins it. C is 160 m from
                    // A's center, so it starts its own cluster.
                    if (AMapUtils.calculateLineDistance(cluster.center, item.getPosition()) < distance) {
                        near = cluster;
                        break;
                    }
                }
                if (near == null) {
                    near = new Cluster(item.getPosition());
                    clusters.add(near);
                }
                near.items.add(item);
            }
            // The finished list is handed to the main thread, and the background job no longer
            // touches it.
            mMainHandler.post(() -> showClusters(clusters));
        });
    }

    private void showClusters(List<Cluster> clusters) {
        if (mDestroyed) return;
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Cluster cluster : clusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions().position(cluster.center)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon(cluster.items.size()))));
            // The Cluster is stored on the marker so onMarkerClick can get its items back.
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
    }

    /** 聚合点图标：背景图，多于一个点时中间写上点数 */
    private Bitmap icon(int num) {
        // With no renderer, a null drawable, or an intrinsic size of zero or less, the icon falls
        // back to a blank 40 dp square.
        Drawable drawable = mClusterRender == null ? null : mClusterRender.getDrawAble(num);
        int size = SizeUtils.dp2px(40);
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        // A cluster of one shows only the background, with no count.
        if (num > 1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text height is a third of the icon height; for example, a 120 px icon gets 40 px
            // text.
            paint.setTextSize(height / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative and descent positive, so subtracting half their sum centers the
            // glyphs vertically. With ascent -37 and descent 10 on a 120 px icon, the baseline is
            // 60 + 13.5 = 73.5.
            canvas.drawText(String.valueOf(num), width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map this click is handled. Markers without a Cluster, or taps
        // while no listener is set, return false and get the map's default handling.
        if (marker.getObject() instanceof Cluster && mClusterClickListener != null) {
            mClusterClickListener.onClick(marker, ((Cluster) marker.getObject()).items);
            return true;
        }
        return false;
    }

    /**
     * Left empty so clustering reruns only once the camera stops, not on every frame of a gesture.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Runs after pans as well as zooms, and each run redraws every marker.
        assignClusters();
    }

    /**
     * The center is set once from the first item and never moves as more items join.
     */
    private static class Cluster {
        final LatLng center;
        final List<ClusterItem> items = new ArrayList<>();

        Cluster(LatLng center) {
            this.center = center;
        }
    }
}
