/*
 * Holds one employee's clock-in record with the address and coordinates as strings, plus the map
 * position that ClusterOverlay clusters on; nothing here converts the coordinates, so setPosition
 * must be called first.
 */
package com.syvanix.oa.features.map.bean;

import com.amap.api.maps.model.LatLng;
import com.syvanix.oa.features.map.cluster.ClusterItem;

/**
 * 一名员工的签到位置：工号、地址与经纬度；作为聚合点放到地图上。
 */
public class ClockInPositionBean implements ClusterItem {
    private String employeeNo;
    private String addr;
    private String latitude;
    private String longitude;
    /**
     * Transient, so serializers that honour the modifier skip it; it stays null until setPosition
     * is called.
     */
    private transient LatLng position;

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getAddr() {
        return addr;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
