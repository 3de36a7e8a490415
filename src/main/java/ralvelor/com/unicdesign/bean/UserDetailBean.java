/*
 * Mutable holder for five employee strings: number, name, mobile, department and post. Each has a
 * plain getter and setter with no checks, so any of them may be null.
 */
package ralvelor.com.unicdesign.bean;

/**
 * The signed-in employee (employeeInfo), kept as JSON in the "user_info" preference.
 */
public class UserDetailBean {
    /**
     * Fields stay null until a setter or the JSON reader fills them; no setter validates or trims
     * its value.
     */
    private String employeeNo;
    private String name;
    private String mobile;
    private String deptName;
    private String deptPostName;

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptPostName() {
        return deptPostName;
    }

    public void setDeptPostName(String deptPostName) {
        this.deptPostName = deptPostName;
    }
}
