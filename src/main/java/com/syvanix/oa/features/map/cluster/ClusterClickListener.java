/*
 * ClusterOverlay calls this with the tapped cluster marker and the items grouped into it.
 */
package com.syvanix.oa.features.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点击聚合点：该标记与它聚合的点。
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
