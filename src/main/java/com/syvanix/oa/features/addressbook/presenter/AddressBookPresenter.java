/*
 * Loads the staff directory for AddressBookActivity and searches it. getAllDataFromDB reads the
 * locally stored staff table, ordered by employee number, on a background thread. When that table
 * is empty it falls back to getAllDataList, which fetches all staff in one request, rewrites the
 * table and DataManager's shared staff list and email map, and then hands the list to the view.
 * searchByKeyword first runs a LIKE query over several columns. If that finds nothing, it scans
 * every stored staff member by pinyin, and either way the result goes to the view's loadResult.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.StaffListBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AddressBookPresenter extends XPresent<AddressBookActivity> {

    /**
     * showLoading runs on the calling thread, while loadAllData and dismissLoading are called from
     * the worker thread.
     */
    public void getAllDataFromDB() {
        getV().showLoading("加载中...");
        new Thread(() -> {
            // detachAll clears greenDAO's identity scope, so the query builds entities from the
            // current table rows instead of reusing cached objects.
            DaoHelper.getSession().getStaffBeanDao().detachAll();
            List<StaffBean> staffList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            if (staffList == null || staffList.size() == 0){
                // On this path the loading indicator is dismissed in the request's onComplete.
                getAllDataList();
            }else {
                DataManager.staffBeanList = staffList;
                getV().loadAllData(staffList);
                getV().dismissLoading();
            }
        }).start();
    }


    private void getAllDataList() {
        getV().showLoading("加载中...");
        Map<String, Object> map = new HashMap<>();
        // A page size of Integer.MAX_VALUE on page 1 with an empty keyword asks for every staff
        // member in a single response.
        map.put("limit", Integer.MAX_VALUE);
        map.put("page", 1);
        map.put("keyword", "");
        getV().sendRequest(DevRing.httpManager().getService( ApiService.class).getListVague(map), new AuthObserver<BaseResponse<StaffListBean>>(){
            @Override
            public void onResult(BaseResponse<StaffListBean> data) {
                super.onResult(data);
                // Only code "200" with a positive total changes anything; any other response
                // leaves the table and DataManager untouched.
                if (data.getCode().equals("200") && data.getData().getTotal() > 0){
                    // The whole table is cleared before each row is saved, so staff missing from
                    // the response are dropped.
                    DaoHelper.getSession().getStaffBeanDao().deleteAll();
                    List<StaffBean> list = new ArrayList<>();
                    // The email map is rebuilt from scratch with entries only for non-empty
                    // emails; for a duplicate email the last row wins.
                    DataManager.emailToThirdIdMap = new HashMap<>();
                    for (StaffBean staff : data.getData().getRows()) {
                        DBUtils.saveStaff(staff);
                        list.add(staff);
                        if (!StringUtils.isEmpty(staff.getEmail())){
                            DataManager.emailToThirdIdMap.put(staff.getEmail(), staff.getThirdA());
                        }
                    }
                    DataManager.staffBeanList = list;
                    // If the rows come back empty despite a positive total, the view receives no
                    // data.
                    if (list.size() > 0){
                        getV().loadAllData(list);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    public void searchByKeyword(String s) {
        // Searches only when the input is longer than three characters or made entirely of Chinese
        // characters. For example, "ab" is ignored, "abcd" is searched, and so is a single Chinese
        // character. Ignored input produces no callback, so the view keeps its previous results.
        if (s.length() > 3 || isAllChinese(s)){
            List<StaffBean> matches = queryByKeyWord(s);
            if (matches.isEmpty()) {
                //执行模糊查询
                queryByKeyWordToPinyin(s);
            } else {
                getV().loadResult(matches, s);
            }
        }

    }



    /**
     * Wrapping s in % on both sides makes this a substring match on any of eight columns. s is
     * inserted unescaped, so % or _ typed by the user also act as wildcards.
     */
    private List<StaffBean> queryByKeyWord(String s) {

        // whereOr 方法是用来做 or 查询，否则默认是 and 查询。
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .whereOr(StaffBeanDao.Properties.EmployeeNo.like("%"+s+"%"),
                        StaffBeanDao.Properties.Name.like("%"+s+"%"),
                        StaffBeanDao.Properties.DeptName.like("%"+s+"%"),
                        StaffBeanDao.Properties.Mobile.like("%"+s+"%"),
                        StaffBeanDao.Properties.Email.like("%"+s+"%"),
                        StaffBeanDao.Properties.DeptPostName.like("%"+s+"%"),
                        StaffBeanDao.Properties.PostDec.like("%"+s+"%"),
                        StaffBeanDao.Properties.WorkPlace.like("%"+s+"%"))
                .distinct() //去除重复查询结果“distinct”
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)//按某一列排序（升序）
                .list();
    }


    /**
     * Matches only the range U+4E00–U+9FA5. The + means an empty string returns false.
     */
    private boolean isAllChinese(String s) {
        //判断中文
        return Pattern.matches("^[\\u4e00-\\u9fa5]+$", s);
    }


    /**
     * Only all-Chinese input is scanned. Any other input, such as "abcd" with no LIKE match, posts
     * an empty result. The fields are tried in order (name, department, email, post name, post
     * description, workplace), and the first match adds the staff member and moves on, so each
     * person appears at most once. Mobile and employee number are not checked here.
     */
    private void queryByKeyWordToPinyin(String s) {
        List<StaffBean> temp = new ArrayList<>();
        //判断是否传中文
        if(isAllChinese(s)){
            String str = CharacterParser.getInstance().getSelling(s);
            List<StaffBean> allStaff =  DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo)//按某一列排序（升序）
                    .list();

            for (StaffBean staffBean : allStaff){
                if(!TextUtils.isEmpty(staffBean.name)){
                    // A non-null index means the converted spelling of the input matched this
                    // field's pinyin.
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.name)), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
                if(!TextUtils.isEmpty(staffBean.getDeptName())){
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptName())), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getEmail())){
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getEmail())), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getDeptPostName())){
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptPostName())), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getPostDec())){
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getPostDec())), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getWorkPlace())){
                    CNPinyinIndex nameIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getWorkPlace())), str);
                    if (nameIndex != null) {
                        temp.add(staffBean);
                        continue;
                    }
                }
            }
        }
        // Posted even when temp is empty, so the view can clear its earlier results.
        getV().loadResult(temp, s);

    }
}
