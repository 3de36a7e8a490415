package ralvelor.com.unicdesign.net.request;

/**
 * One stocktake record; type picks label stocktake (0) or ledger stocktake (1), and the remaining
 * fields describe the asset.
 */
public class PandianRequest {
    public int type;         //0-标签盘点  1-账目盘点
    public String assetNum;  //编号
    public String deptId;   //部门编号
    public String actualUser;//实际所需人
    public String assetName; //固定资产名称
    public String serialNum; //流水号
    public String assetBrand;    //品牌
    public int userId;       //人员编号
    public String largeCategory;//大类别
    public String purchaseTime; //购买时间
    public int number;          //数量
    public String smallClassification;  //小类别
    /**
     * Held as an int, so the original value carries no fractional part.
     */
    public int originalVal;     //原值
    public String modelSpecification;   //型号规格
    public String photoOriginal;        //原图片
    public String user;         //人员
    public String remarks;      //备注
    public String position;     //职位
    public int assetId;         //物件编号
    public String checkTime;    //盘点时间戳
    public String deptName;     //部门名称
    public String updateTime;   //从plm取得更新时间
}
