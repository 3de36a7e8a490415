/*
 * Saves one staff record through the shared DaoHelper session and ignores any exception the save
 * throws.
 */
package com.syvanix.oa.utils;

import com.syvanix.oa.api.entity.StaffBean;

public class DBUtils {

    /**
     * 保存通讯录人员
     */
    public static void saveStaff(StaffBean staff) {
        try {
            DaoHelper.getSession().getStaffBeanDao().save(staff);
        } catch (Exception e) {
        }
    }
}
