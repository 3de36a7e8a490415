/*
 * Response with a code, a message and a list of records, each holding two times and an address.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class SignListResponse {
    public String code;
    public String message;
    public List<SignBean> data;

    public class SignBean{
        public String workTime;
        public String endTime;
        public String address;
    }
}
