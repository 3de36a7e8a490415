/*
 * Turns StaffBean search results into AddressInsideEntity.RowsBean rows, so they can use the same
 * address-book adapter and comparator as the full contact list. It has only static methods and a
 * private constructor.
 */
package com.syvanix.oa.features.addressbook;

import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.api.entity.StaffBean;

import java.util.ArrayList;
import java.util.List;

public class StaffBeanConverter {

    private StaffBeanConverter() {
    }

    /**
     * Returns null for null input. Otherwise it builds a new row and copies each listed field
     * through its setter, including the isSelected flag, so a hit's selection state carries over.
     */
    public static AddressInsideEntity.RowsBean convertStaffBeanToInsideEntity(StaffBean staffBean) {
        AddressInsideEntity.RowsBean rowsBean;
        if (staffBean == null) {
            return null;
        } else {
            rowsBean = new AddressInsideEntity.RowsBean();
        }
        rowsBean.setEmployeeNo(staffBean.getEmployeeNo());
        rowsBean.setName(staffBean.getName());
        rowsBean.setSex(staffBean.getSex());
        rowsBean.setMobile(staffBean.getMobile());
        rowsBean.setEmail(staffBean.getEmail());
        rowsBean.setWorkPlace(staffBean.getWorkPlace());
        rowsBean.setDeptPostName(staffBean.getDeptPostName());
        rowsBean.setPostDec(staffBean.getPostDec());
        rowsBean.setDeptName(staffBean.getDeptName());
        rowsBean.setThirdA(staffBean.getThirdA());
        rowsBean.setBirthday(staffBean.getBirthday());
        rowsBean.setHeadImg(staffBean.getHeadImg());
        rowsBean.setIsSelected(staffBean.isSelected);
        return rowsBean;
    }

    /**
     * A null list gives null. Otherwise the output keeps the input order and size, and a null
     * element becomes a null row.
     */
    public static List<AddressInsideEntity.RowsBean> convertStaffBeansToInsideEntities(List<StaffBean> staffBeanList) {
        if (staffBeanList == null) {
            return null;
        }
        List<AddressInsideEntity.RowsBean> rowsBeanList = new ArrayList<>();
        for (StaffBean staffBean : staffBeanList) {
            rowsBeanList.add(convertStaffBeanToInsideEntity(staffBean));
        }
        return rowsBeanList;
    }
}
