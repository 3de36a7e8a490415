/*
 * Holds an app key, a Version string and a nested DataBean. The DataBean carries an initiator's
 * employee number, a conversation, a task id and description, and a list of employee numbers. The
 * getters and setters only read and write the fields.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

public class GenIMChatBean {

    private String app_key;
    /**
     * The field name keeps its capital V, so any mapping by field name uses the key "Version".
     */
    private String Version;
    private DataBean data;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class DataBean {
        private String initiatorEmployeeNO;
        private String conversation;
        private String genTaskId;
        private String genTaskDes;
        private List<String> employeeNOArray;

        public String getInitiatorEmployeeNO() {
            return initiatorEmployeeNO;
        }

        public void setInitiatorEmployeeNO(String initiatorEmployeeNO) {
            this.initiatorEmployeeNO = initiatorEmployeeNO;
        }

        public String getConversation() {
            return conversation;
        }

        public void setConversation(String conversation) {
            this.conversation = conversation;
        }

        public String getGenTaskId() {
            return genTaskId;
        }

        public void setGenTaskId(String genTaskId) {
            this.genTaskId = genTaskId;
        }

        public String getGenTaskDes() {
            return genTaskDes;
        }

        public void setGenTaskDes(String genTaskDes) {
            this.genTaskDes = genTaskDes;
        }

        public List<String> getEmployeeNOArray() {
            return employeeNOArray;
        }

        /**
         * The given list is stored as is, not copied, so later changes by the caller show here.
         */
        public void setEmployeeNOArray(List<String> employeeNOArray) {
            this.employeeNOArray = employeeNOArray;
        }
    }
}
