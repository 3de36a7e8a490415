package ralvelor.com.unicdesign.net.request;

public class CardApplyBody {
    public String processType;//发起流程KEY 加固卡申请
    public int fp_reissueCardType;//加固卡类型
    public String fp_reissueCardDay;//使用时长
    /**
     * Unlike TransferPropertyBody, the department leader id here is an int.
     */
    public int fp_deptLeader;//部门负责人id
    public String fp_reissueCardReason;//申请原因

}
