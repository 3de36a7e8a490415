package ralvelor.com.unicdesign.bean;

/**
 * One award of stars: type 1 red, 0 black; date "yyyy-MM-dd HH:mm:ss".
 */
public class StarRankDetailBean {
    private int starType;
    private String starDate;
    private String starCause;
    private int starNum;

    public int getStarType() {
        return starType;
    }

    public String getStarDate() {
        return starDate;
    }

    public String getStarCause() {
        return starCause;
    }

    public int getStarNum() {
        return starNum;
    }
}
