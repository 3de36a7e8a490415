// Stand-in for Baidu's map clustering utility (com.baidu.mapapi.clusterutil), open-source demo code that no registry
// serves and that the project lacks: the members the project calls, written from its callers.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items that lie within 100 screen pixels of each other at the map's zoom into clusters, draws one marker per
 * cluster, groups again when the zoom changes, and hands marker taps to the cluster or item listener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final int CLUSTER_PIXELS = 100;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Group<T>> markers = new LinkedHashMap<>();
    private float zoom = 12f;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    /**
     * The context is ignored here, while the library's manager uses it to build its default
     * renderer.
     */
    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items and redraws their markers. */
    public void cluster() {
        // Groups and draws at once on the calling thread, while the library clusters on a
        // background task and draws afterwards.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        List<Group<T>> groups = new ArrayList<>();
        for (T item : items) {
            Group<T> near = null;
            for (Group<T> g : groups) {
                if (metres(g.getPosition(), item.getPosition()) <= CLUSTER_PIXELS * metresPerPixel(g.getPosition().latitude)) {
                    near = g;
                    break;
                }
            }
            if (near == null) {
                near = new Group<>();
                groups.add(near);
            }
            near.items.add(item);
        }
        for (Group<T> g : groups) {
            // Each group, even one of several items, gets its first item's icon here, while the
            // library's default renderer draws a numbered bubble for larger clusters.
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(g.getPosition())
                    .icon(g.items.get(0).getBitmapDescriptor()));
            markers.put(marker, g);
        }
    }

    private double metresPerPixel(double latitude) {
        return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
    }

    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Group<T> g = markers.get(marker);
        if (g == null) {
            return false;
        }
        if (g.getSize() == 1 && itemClickListener != null) {
            return itemClickListener.onClusterItemClick(g.items.get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(g);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != zoom) {
            zoom = status.zoom;
            cluster();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            return items.get(0).getPosition();
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
