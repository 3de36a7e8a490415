package ralvelor.com.unicdesign.bean;

/**
 * The same asset fields as PropertyBean without type and check, plus photoOriginal, which the
 * sample does not include.
 */
public class PropertyHangUpBean {


    /**
     * assetId : 100003
     * assetName : 小米笔记本Air(MI Notebook Air)
     * assetBrand : 小米
     * smallClassification : 笔记本
     * largeCategory : 电脑类
     * modelSpecification : 1080P全高清屏、i7 CPU、GeForce940MX独显
     * number : 1
     * purchaseTime : 2017-11-16 15:05:49
     * updateTime : 2017-11-16 15:05:49
     * serialNum : CAPP001
     * deptName : 资产管理员
     * assetNum : B56E136560B5CB8C66FFDCE63E930909
     * originalVal : 7999
     * remarks : 停用
     * userId : 1
     * deptId : 4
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
    public String user;
    public String serialNum;
    public String deptName;
    public String assetNum;
    /**
     * Whole numbers only, as with the sample's 7999.
     */
    public int originalVal;
    public String remarks;
    public int userId;
    public String deptId;
    public String photoOriginal;
}
