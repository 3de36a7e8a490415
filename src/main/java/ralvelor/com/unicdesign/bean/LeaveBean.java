/*
 * Holds the fields of a leave application to be submitted, each as a string. The constructor takes
 * all nine in declaration order and stores them unchanged. The fields are public, so callers may
 * also change them after construction.
 */
package ralvelor.com.unicdesign.bean;

/*
 *@Description 使用假已结构化参数提交
 */

public class LeaveBean {
    public String fp_leaveStartTime;
    public String fp_leaveEndTime;
    public String fp_leaveDayNum;
    public String fp_leaveType;
    public String fp_leaveReason;
    public String fp_deptLeader;
    public String fp_hrAssistant;
    public String fp_hrAssistantName;
    public String processType;
    /**
     * The parameters are positional strings, so swapping two of them, such as start and end time,
     * still compiles.
     */
    public LeaveBean(String fp_leaveStartTime, String fp_leaveEndTime,
                     String fp_leaveDayNum, String fp_leaveType, String fp_leaveReason,
                     String fp_deptLeader, String fp_hrAssistant, String fp_hrAssistantName,
                     String processType) {
        this.fp_leaveStartTime = fp_leaveStartTime;
        this.fp_leaveEndTime = fp_leaveEndTime;
        this.fp_leaveDayNum = fp_leaveDayNum;
        this.fp_leaveType = fp_leaveType;
        this.fp_leaveReason = fp_leaveReason;
        this.fp_deptLeader = fp_deptLeader;
        this.fp_hrAssistant = fp_hrAssistant;
        this.fp_hrAssistantName = fp_hrAssistantName;
        this.processType = processType;
    }

}
