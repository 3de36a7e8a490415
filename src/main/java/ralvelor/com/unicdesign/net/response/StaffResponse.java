/*
 * Deprecated staff list reply whose entries can back an indexable list. Each staff entry is
 * indexed by its name field, and the list comes with a total count.
 */
package ralvelor.com.unicdesign.net.response;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

@Deprecated
public class StaffResponse implements Serializable {

    public String code;
    public String message;
    public int total;
    public List<Staff> data;



    @Deprecated
    public static class Staff implements Serializable, IndexableEntity {

        public String email;
        public String name;
        public int userId;
        public String username;

        @Override
        public String getFieldIndexBy() {
            return this.name;
        }

        /**
         * Setting the index field overwrites name, so the indexed value and the stored name are
         * always the same string.
         */
        @Override
        public void setFieldIndexBy(String indexField) {
            this.name = indexField;
        }

        /**
         * The pinyin value passed in is not stored on the entry.
         */
        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
        }
    }
}
