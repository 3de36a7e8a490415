/*
 * One page of directory rows, with a total count beside them. Each StaffBean row is Serializable,
 * so it can travel in Intent extras or Bundles. Each row is also an indexablerv entity keyed by
 * the employee's name.
 */
package ralvelor.com.unicdesign.bean;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One page of the staff directory (allEmployee).
 */
public class StaffListBean {
    private int total;
    private List<StaffBean> rows;

    public int getTotal() {
        return total;
    }

    public List<StaffBean> getRows() {
        return rows;
    }

    /** One employee; indexed by name in the pickers. */
    public static class StaffBean implements Serializable, IndexableEntity {
        private String employeeNo;
        private String name;
        private String mobile;
        private String email;
        private String descStr;

        public String getEmployeeNo() {
            return employeeNo;
        }

        public void setEmployeeNo(String employeeNo) {
            this.employeeNo = employeeNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        /** Department and post, shown under the name. */
        public String getDescStr() {
            return descStr;
        }

        @Override
        public String getFieldIndexBy() {
            // The index library groups and sorts the rows by this value, which is the employee's
            // name.
            return name;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            // Writes straight into name, so any value the library sets also becomes the displayed
            // name.
            this.name = indexField;
        }

        /**
         * Left empty, so the pinyin that the library computes is not stored on the bean.
         */
        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
        }
    }
}
