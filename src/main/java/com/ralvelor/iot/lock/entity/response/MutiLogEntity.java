package com.ralvelor.iot.lock.entity.response;

import java.util.List;

/**
 * One page of the service logs of several locks, each entry with its lock's alias and label.
 */
public class MutiLogEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String alias;
        private String outputData;
        private String time;
        private LockDetailEntity.LabelBean label;

        public String getAlias() {
            return alias;
        }

        public String getOutputData() {
            return outputData;
        }

        public String getTime() {
            return time;
        }

        public LockDetailEntity.LabelBean getLabel() {
            return label;
        }
    }
}
