/*
 * Holds red and black totals and a list of detail entries behind plain getters and setters, which
 * store and return the given values as they are; until they are set, the totals read zero and the
 * list reads null.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class StarRankPersonDetailBean {
    private int red_total;
    private int black_total;
    private List<StarRankDetailBean> data;

    public int getRed_total() {
        return red_total;
    }

    public void setRed_total(int red_total) {
        this.red_total = red_total;
    }

    public int getBlack_total() {
        return black_total;
    }

    public void setBlack_total(int black_total) {
        this.black_total = black_total;
    }

    public List<StarRankDetailBean> getData() {
        return data;
    }

    public void setData(List<StarRankDetailBean> data) {
        this.data = data;
    }
}
