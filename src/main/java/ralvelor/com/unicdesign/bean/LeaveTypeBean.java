/*
 * Holds one leave type as sent by the server: its id, its display text and a day count, with plain
 * getters and setters.
 */
package ralvelor.com.unicdesign.bean;

public class LeaveTypeBean {


    /**
     * selecteid : 2
     * content : 事假
     * numberOfDays : 0
     * status : 1
     * createDate : 2017年12月7日 上午11:07:18
     */

    private String selecteid;
    private String content;
    /**
     * A primitive, so a value missing from the input stays 0, not null.
     */
    private int numberOfDays;



    public String getSelecteid() {
        return selecteid;
    }

    public void setSelecteid(String selecteid) {
        this.selecteid = selecteid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }


}
