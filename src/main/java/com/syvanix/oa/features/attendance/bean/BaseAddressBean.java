/*
 * Holds one page of check-in base locations as parsed response data: a list of rows, each giving a
 * city plus its latitude and longitude as strings.
 */
package com.syvanix.oa.features.attendance.bean;

import java.util.List;

/**
 * 云签到基础地点（考勤地点）分页：每个地点的城市与经纬度。
 */
public class BaseAddressBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String city;
        private String latitude;
        private String longitude;

        public String getCity() {
            return city;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
