package com.ralvelor.iot.lock.entity.response;

/**
 * Answer of a remote open: data.result "1" means the lock refused.
 */
public class OpenByNetResponseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
