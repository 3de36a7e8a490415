/*
 * Splits employees into those who have an IM account, identified by thirdA, and those who have
 * none. The second group stores employeeNo but exposes only the name.
 */
package com.syvanix.oa.api.response;

import java.util.List;

/**
 * 员工的 IM 账号：已开通的与未开通的人员。
 */
public class GetImAccountResponse {
    private List<ThirdAccountBean> thirdAccount;
    private List<NoThirdAccountBean> noThirdAccount;

    public List<ThirdAccountBean> getThirdAccount() {
        return thirdAccount;
    }

    public List<NoThirdAccountBean> getNoThirdAccount() {
        return noThirdAccount;
    }

    public static class ThirdAccountBean {
        private String employeeNo;
        private String name;
        private String thirdA;

        public String getEmployeeNo() {
            return employeeNo;
        }

        public String getName() {
            return name;
        }

        public String getThirdA() {
            return thirdA;
        }
    }

    public static class NoThirdAccountBean {
        private String employeeNo;
        private String name;

        public String getName() {
            return name;
        }
    }
}
