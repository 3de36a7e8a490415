package com.ralvelor.iot.lock.entity.response;

/**
 * Lock statistics: days in service, open count and visitor count.
 */
public class LockDataEntity {

    private String dayNum;
    private String openTimes;
    private String visitTimes;

    public String getDayNum() {
        return dayNum;
    }

    public String getOpenTimes() {
        return openTimes;
    }

    public String getVisitTimes() {
        return visitTimes;
    }
}
