/*
 * Loads the staff directory used when picking chat members, and searches it by keyword.
 * getAllDataFromDB reads the local greenDAO staff table first. It falls back to getAllDataList
 * only when that table is empty; getAllDataList fetches every staff row from the server, replaces
 * the table and rebuilds the shared DataManager caches. searchByKeyword runs a SQL LIKE search
 * over the same table and, if that finds nothing, a pinyin match over every row. The full list
 * reaches the view through loadAllData, and search results through loadResult.
 */
package com.syvanix.oa.features.share.presenter;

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
import com.syvanix.oa.features.share.CreateNewChatActivity;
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

public class CreateNewChatPresenter extends XPresent<CreateNewChatActivity> {

    /**
     * The query runs on a new background thread and returns all stored staff sorted by EmployeeNo.
     * A null or empty result means nothing is stored yet, so the server list is fetched instead;
     * otherwise the rows become DataManager.staffBeanList and the view's full list.
     */
    public void getAllDataFromDB() {
        getV().showLoading("加载中...");
        new Thread(() -> {
            List<StaffBean> dbStaffBeans =
                    DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).
                            list();
            if (dbStaffBeans == null || dbStaffBeans.size() == 0) {
                getAllDataList();
            } else {
                DataManager.staffBeanList = dbStaffBeans;
                getV().loadAllData(dbStaffBeans);
                getV().dismissLoading();
            }
        }).start();
    }

    /**
     * Asks for page 1 with limit Integer.MAX_VALUE and an empty keyword, so a single response is
     * expected to carry the whole directory.
     */
    private void getAllDataList() {
        getV().showLoading("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("limit", Integer.MAX_VALUE);
        params.put("page", 1);
        params.put("keyword", "");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getListVague(params),
                new AuthObserver<BaseResponse<StaffListBean>>() {
            @Override
            public void onResult(BaseResponse<StaffListBean> response) {
                super.onResult(response);
                // Any response code other than the string "200" leaves the local table and both
                // DataManager caches unchanged.
                if (!response.getCode().equals("200"))
                    return;
                // When total is 0 nothing is deleted or replaced, so whatever the local table held
                // before stays in place.
                if (response.getData().getTotal() > 0) {//有通讯录数据
                    //先清除数据库的通讯录
                    DaoHelper.getSession().getStaffBeanDao().deleteAll();
                    List<StaffBean> staffBeans = new ArrayList<>();
                    // The email map is rebuilt from scratch on each fetch with rows. Rows without
                    // an email are left out, and when two rows share an email the later row's
                    // getThirdA value wins.
                    DataManager.emailToThirdIdMap = new HashMap<>();
                    // Each row is saved after the table was cleared, so the table ends up
                    // mirroring exactly this response's rows.
                    for (StaffBean temp : response.getData().getRows()) {
                        //插入本地数据库
                        DBUtils.saveStaff(temp);
                        staffBeans.add(temp);
                        if (!StringUtils.isEmpty(temp.getEmail())) {
                            DataManager.emailToThirdIdMap.put(temp.getEmail(), temp.getThirdA());
                        }
                    }
                    DataManager.staffBeanList = staffBeans;
                    // The view is refreshed only when rows actually arrived, since total can be
                    // positive while the rows list is empty.
                    if (staffBeans.size() > 0) {
                        //更新通讯录数据
                        getV().loadAllData(staffBeans);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Dismissal lives here rather than in onResult, so the early return for a non-200
                // code does not skip it.
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

    /**
     * Only keywords longer than three characters, or made entirely of CJK ideographs, are
     * searched. For example, "abcd" and a single ideograph are searched, while "abc" and "" are
     * ignored and leave the view's results as they were. keyword must not be null, since length()
     * is called on it.
     */
    public void searchByKeyword(String keyword) {
        if (keyword.length() > 3 || isAllChinese(keyword)) {
            List<StaffBean> list = queryByKeyWord(keyword);
            // An empty SQL result falls through to the pinyin match, which always reports to the
            // view, even with an empty list.
            if (list.isEmpty()) {
                queryByKeyWordToPinyin(keyword);
            } else {
                getV().loadResult(list);
            }
        }
    }

    /**
     * Matches rows where any of eight text columns contains the keyword as a substring, then
     * dedups them and sorts by EmployeeNo. The keyword goes into the LIKE pattern as is, so a % or
     * _ in it acts as a wildcard.
     */
    private List<StaffBean> queryByKeyWord(String keyword) {
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder().whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + keyword + "%"), StaffBeanDao.Properties.Name.like("%" + keyword + "%"),
                StaffBeanDao.Properties.DeptName.like("%" + keyword + "%"),
                StaffBeanDao.Properties.Mobile.like("%" + keyword + "%"),
                StaffBeanDao.Properties.Email.like("%" + keyword + "%"),
                StaffBeanDao.Properties.DeptPostName.like("%" + keyword + "%"),
                StaffBeanDao.Properties.PostDec.like("%" + keyword + "%"),
                StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%"))
                .distinct()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
    }

    private boolean isAllChinese(String account) {
        // The character class spans U+4E00 to U+9FA5. With the anchors and +, the whole string
        // must be one or more of those characters, so "" and mixed strings return false.
        String regStr = "^[\\u4e00-\\u9fa5]+$";
        return Pattern.matches(regStr, account);
    }

    /**
     * Only an all-ideograph keyword gets converted. For a long non-CJK keyword the SQL search
     * missed, matches stays empty and the view receives an empty result.
     */
    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> matches = new ArrayList<>();
        if (isAllChinese(keyword)) {
            // The keyword becomes its pinyin spelling, and each staff field below is indexed
            // against that spelling; a non-null index counts as a match.
            String query = CharacterParser.getInstance().getSelling(keyword);
            List<StaffBean> allStaff =
                    DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // Fields are tried in order: name, department, email, post name, post description,
            // work place. The first non-null index adds the row and continue skips the rest, so
            // each person is added at most once and the list keeps EmployeeNo order. Unlike the
            // SQL search, employee number and mobile are not checked here.
            for (StaffBean staffBean : allStaff) {
                if (!TextUtils.isEmpty(staffBean.name)) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.name)), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getDeptName())) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptName())), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getEmail())) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getEmail())), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getDeptPostName())) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getDeptPostName())), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getPostDec())) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getPostDec())), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(staffBean.getWorkPlace())) {
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(staffBean.getWorkPlace())), query);
                    if (index != null) {
                        matches.add(staffBean);
                        continue;
                    }
                }
            }
        }
        getV().loadResult(matches);
    }

}
