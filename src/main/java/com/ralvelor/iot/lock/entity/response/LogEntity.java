package com.ralvelor.iot.lock.entity.response;

import java.util.List;

/**
 * One page of a lock's service log; outputData is the JSON text {openType, user, time}.
 */
public class LogEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String deviceName;
        private String outputData;
        private String time;

        public String getDeviceName() {
            return deviceName;
        }

        public String getOutputData() {
            return outputData;
        }

        public String getTime() {
            return time;
        }
    }
}
