// Stand-in for Baidu's map clustering utility (com.baidu.mapapi.clusterutil), open-source demo code that no registry
// serves and that the project lacks: the members the project calls, written from its callers.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/** Something shown on the map at a position, with its marker icon. */
public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
