// Stand-in for Baidu's map clustering utility (com.baidu.mapapi.clusterutil), open-source demo code that no registry
// serves and that the project lacks: the members the project calls, written from its callers.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/** Items close together on the map, drawn as one marker at the first item's position. */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
