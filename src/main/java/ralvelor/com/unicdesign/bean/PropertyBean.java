package ralvelor.com.unicdesign.bean;

/**
 * type is 0 for not applied and 1 for applying, per the comment above. check is 1 or some other
 * value, and only 1 is singled out.
 */
public class PropertyBean {

    /**
     * assetId : 100024
     * assetName : 联想电脑(拯救者R720)
     * assetBrand : 联想
     * smallClassification : 电脑
     * largeCategory : 电脑类
     * modelSpecification : 拯救者R720
     * number : 1
     * purchaseTime : 2017-06-05 12:27:47
     * updateTime : 2017-12-04 15:00:00
     * user : 0
     * serialNum : 5AD50013385
     * deptName : 资产管理员
     * assetNum : 89DA5990B8F1499BF65CA7EDBD1985EA
     * originalVal : 6500
     * remarks : 停用
     * userId : 0
     * deptId : 2
     * check : 1或其他
     * type 0 未申请  1申请中
     */
    public int type;
    public int assetId;
    public String assetName;
    public String assetBrand;
    public String smallClassification;
    public String largeCategory;
    public String modelSpecification;
    public int number;
    public String purchaseTime;
    public String updateTime;
    public String position;
    /**
     * Text here, although the sample sends 0.
     */
    public String user;
    public String serialNum;
    public String deptName;
    public String assetNum;
    /**
     * Whole numbers only: the sample's 6500 fits, but a fractional value does not.
     */
    public int originalVal;
    public String remarks;
    public int userId;
    public String deptId;
    public int check;
}
