/*
 * Holds people as name and id pairs and renders them as a JSON body; generateJson builds that text
 * by hand with string formatting instead of Gson.
 */
package com.syvanix.oa.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectPeopleCompleteRequest {
    @SerializedName("“employeeNOArray”")
    private List<EmployeeBean> employeeNOArray;


    public List<EmployeeBean> getEmployeeNOArray() {
        return employeeNOArray;
    }

    public void setEmployeeNOArray(List<EmployeeBean> employeeNOArray) {
        this.employeeNOArray = employeeNOArray;
    }

    public static class EmployeeBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String generateJson() {
        StringBuilder sb = new StringBuilder();
        if (employeeNOArray != null && !employeeNOArray.isEmpty()) {
            for (EmployeeBean bean : employeeNOArray) {
                // Each person becomes a quoted name(id) string that keeps a comma inside the
                // quotes, followed by another comma as the separator; for A/1 and B/2 the builder
                // holds "A(1),","B(2)," before the last comma is cut off below. A null name or id
                // is written as the text null.
                sb.append(String.format("\"%s(%s),\",", bean.name, bean.id));
            }
            String ids = sb.toString();
            // drop the trailing separator
            return "{\"employeeNOArray\":[" + ids.substring(0, ids.length() - 1) + "]}";
        }
        // A null or empty list gives an empty array.
        return "{\"employeeNOArray\":[" + "]}";
    }
}
