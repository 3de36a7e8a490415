/*
 * Request body that starts an asset-transfer process. It carries the asset's details, the
 * department leader, the assigned asset manager, the recipient and the reason, all as strings,
 * under a process key that has a default value.
 */
package ralvelor.com.unicdesign.net.request;

public class TransferPropertyBody {

    /**
     * Every new body starts with this key, so a caller that needs a different process must
     * overwrite it before sending.
     */
    public String processType="all";//发起流程KEY
    public String fp_assetId;                  //物品id
    public String fp_assetBrand;                 //品牌
    public String fp_deptLeader;                 //部门负责人
    public String fp_deptLeaderName;             //部门负责人名字
    public String fp_smallClassification;       //小类
    public String fp_assetName;                  //资产名
    public String fp_modelSpecification;         //模型规格
    public String fp_position;                   //位置
    public String fp_serialNum;                  //流水号
    public String fp_deptName;                   //部门名字
    public String fp_remarks;                    //备注
    public String fp_largeCategory;                 //大类
    public String fp_purchaseTime;               //购买时间
    public String fp_assetNum;                   //资产编号
    public String fp_user;                       //用户
    public String fp_assetManagementId;                  //分配资产管理人id
    public String fp_assetManagementName;                  //分配资产管理人名字

    /**
     * The recipient is sent as both an id and a name, like the leader and the manager above, so
     * both fields should be set together.
     */
    public String fp_recipientId;              //接收人id
    public String fp_recipientName;            //接收人名字
    public String fp_assetReason;                 //理由
    public String fp_userId;                   //用户id
}
