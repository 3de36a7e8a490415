/*
 * Any point that ClusterOverlay can group; only its LatLng position is read.
 */
package com.syvanix.oa.features.map.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合的点：它在地图上的位置。
 */
public interface ClusterItem {
    LatLng getPosition();
}
