package ralvelor.com.unicdesign.bean;

/**
 * A meeting-room region; check is the client's selection.
 */
public class RegionBean {
    private String regionName;
    private boolean check;

    public String getRegionName() {
        return regionName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
