/*
 * Models one leave-approval process record as a flat list of id/value pairs plus process metadata.
 * getDetail turns that list into a Detail with one named field per known id. The two inner classes
 * are non-static, so each instance belongs to an enclosing record.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class LeaveRecordDetailBean {


    /**
     * count : 15
     * data : [{"propertyId":"leaveType","propertyValue":"2"},{"propertyId":"leaveStartTime","propertyValue":"2017-12-26 12:00:00"},{"propertyId":"leaveEndTime","propertyValue":"2017-12-26 18:00:00"},{"propertyId":"leaveDayNum","propertyValue":"05.0"},{"propertyId":"leaveReason","propertyValue":"休假"},{"propertyId":"deptLeader","propertyValue":"50"},{"propertyId":"hrAssistant","propertyValue":"1"},{"propertyId":"refuseReason","propertyValue":null},{"propertyId":"deptLeaderPass","propertyValue":null},{"propertyId":"flag","propertyValue":"3"},{"propertyId":"finalApproveFlag","propertyValue":"0"},{"propertyId":"refuseOperatorId","propertyValue":null},{"propertyId":"flagB","propertyValue":"1"},{"propertyId":"hrPass","propertyValue":null}]
     * finished : false
     * processInstanceId : 35
     * name : 任务已完成
     * processDefinitionKey : 事假来源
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
     * Builds a new Detail on each call by walking data once. data must be non-null, and each
     * propertyId must be non-null, because a switch on a null String throws NullPointerException.
     * Example: the pair leaveType/"2" sets leaveType to "2", while ids such as flag or
     * finalApproveFlag hit default and are dropped. A repeated id keeps its last value. A key
     * absent from data, such as hrAssistantName in the sample, stays null.
     */
    public Detail getDetail(){
        Detail parsed = new Detail();
        int size = data.size();
        for (int i = 0;i<size;i++){
            String propertyId = data.get(i).propertyId;
            // A null value, as refuseReason has in the sample, is copied through as null.
            String propertyValue = data.get(i).propertyValue;
            switch (propertyId){
                case "leaveType":
                    parsed.leaveType = propertyValue;
                    break;
                case "leaveStartTime":
                    parsed.leaveStartTime = propertyValue;
                    break;
                case "leaveEndTime":
                    parsed.leaveEndTime = propertyValue;
                    break;
                case "leaveDayNum":
                    parsed.leaveDayNum = propertyValue;
                    break;
                case "leaveReason":
                    parsed.leaveReason = propertyValue;
                    break;
                case "deptLeader":
                    parsed.deptLeader = propertyValue;
                    break;
                case "hrAssistant":
                    parsed.hrAssistant = propertyValue;
                    break;
                case "hrAssistantName":
                    parsed.hrAssistantName = propertyValue;
                    break;
                case "deptLeaderPass":
                    parsed.deptLeaderPass = propertyValue;
                    break;
                case "hrPass":
                    parsed.hrPass = propertyValue;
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
     * Every field is a String, so numeric values keep the server's text, such as "05.0" for the
     * day count.
     */
    public class Detail{
        public String leaveType; //请假类型
        public String leaveStartTime; //请假起始时间
        public String leaveEndTime;   // 请假结束时间
        public String leaveDayNum;  //请假天数
        public String leaveReason;  //请假理由
        public String deptLeader; //部门主管编号
        public String hrAssistant; //人事助理编号
        public String hrAssistantName;
        public String deptLeaderPass; //部门经理是否同意
        public String hrPass;
        public String refuseReason;

    }
    public class DetailBean {
       public String propertyId;
       public String propertyValue;
    }
}
