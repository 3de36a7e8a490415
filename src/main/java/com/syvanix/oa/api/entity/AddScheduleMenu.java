/*
 * Page request whose payload is a schedule menu button; like BaseH5Request it carries app_key and
 * Version, but only schedule is readable.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面设置导航栏右侧的“新建日程”按钮：名称与点击时回调页面的方法。
 */
public class AddScheduleMenu {

    private String app_key;
    private String Version;
    private Schedule schedule;

    public Schedule getSchedule() {
        return schedule;
    }

    public static class Schedule {
        private String name;
        /**
         * Name of the page method to call when the button is clicked.
         */
        private String callbackEventName;

        public String getName() {
            return name;
        }

        public String getCallbackEventName() {
            return callbackEventName;
        }
    }
}
