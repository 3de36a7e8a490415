package ralvelor.com.unicdesign.model;

/**
 * One app of the home grid: name, id, group, position, whether it is fixed, icon and status.
 */
public class AppTable {
    private String name;
    private String id;
    private int type;
    private int position;
    private boolean fixed;
    private int imgRes;
    private int status;

    public AppTable(String name, String id, int type, int position, boolean fixed, int imgRes, int status) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.position = position;
        this.fixed = fixed;
        this.imgRes = imgRes;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }
}
