/*
 * Models one card-reissue approval record as id/value pairs plus process metadata. getDetail
 * copies six known ids into a Detail with named fields. Both inner classes are non-static and
 * belong to an enclosing record.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class ReissueCardRecordDetailBean {

    /**
     * count : 8
     * data : [{"propertyId":"reissueCardDay","propertyValue":"2017-12-29"},{"propertyId":"reissueCardReason","propertyValue":"ad"},{"propertyId":"reissueCardType","propertyValue":"1"},{"propertyId":"deptLeader","propertyValue":"50"},{"propertyId":"hrAssistant","propertyValue":null},{"propertyId":"divisionalHead","propertyValue":null},{"propertyId":"refuseReason","propertyValue":null},{"propertyId":"deptLeaderPass","propertyValue":"1"},{"propertyId":"flag","propertyValue":"3"},{"propertyId":"finalApproveFlag","propertyValue":"1"},{"propertyId":"jinliApprovePass","propertyValue":"1"},{"propertyId":"jinliAssignee","propertyValue":"1"},{"propertyId":"refuseOperatorId","propertyValue":null},{"propertyId":"flagB","propertyValue":"1"},{"propertyId":"hrPass","propertyValue":null},{"propertyId":"againApproveFlag","propertyValue":null}]
     * finished : false
     * processInstanceId : 122
     * name : 任务已完成
     * processDefinitionKey : 补卡流程
     */

    public int count;
    public boolean finished;
    public String assignee;
    public String processInstanceId;
    public String name;
    public String processDefinitionKey;
    public String username;
    public List<DetailBean> data;
    public Detail detail;

    /**
     * Walks data once and returns a new Detail on each call. data and every propertyId must be
     * non-null, since switching on a null String throws NullPointerException. Example: the pair
     * reissueCardType/"1" sets reissueCardType to "1", while ids such as hrAssistant, flag or
     * jinliApprovePass fall to default and are dropped. A repeated id keeps its last value.
     */
    public Detail getDetail(){
        Detail parsed = new Detail();
        int size = data.size();
        for (int i = 0;i<size;i++){
            String propertyId = data.get(i).propertyId;
            // A null value, as refuseReason has in the sample, stays null in the result.
            String propertyValue = data.get(i).propertyValue;
            switch (propertyId){
                case "reissueCardDay":
                    parsed.reissueCardDay = propertyValue;
                    break;
                case "reissueCardReason":
                    parsed.reissueCardReason = propertyValue;
                    break;
                case "reissueCardType":
                    parsed.reissueCardType = propertyValue;
                    break;
                case "deptLeader":
                    parsed.deptLeader = propertyValue;
                    break;
                case "deptLeaderPass":
                    parsed.deptLeaderPass = propertyValue;
                    break;
                case "refuseReason":
                    parsed.refuseReason = propertyValue;
                    break;
                default:
                    break;
            }
        }
        return parsed;
    }

    /**
     * Any field not matched by a pair in data stays null.
     */
    public class Detail{
        public String reissueCardDay; // 补卡日期
        public String reissueCardReason;// 补卡原因
        public String reissueCardType;  // 补卡类型
        public String deptLeader; //部门主管编号
        /**
         * Holds the text as sent, such as "1" in the sample; it is not converted to a boolean.
         */
        public String deptLeaderPass; //部门经理是否同意
        public String refuseReason;
    }
    public class DetailBean {
        public String propertyId;
        public String propertyValue;
    }
}
