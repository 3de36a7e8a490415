/*
 * Shows the company's department tree and searches staff for the address-book screen.
 * getAllDataList fetches the department tree over HTTP and hands it to the view. The tree overload
 * of searchByKeyword rebuilds each department's sub-items so that only employees matching the
 * keyword stay, and counts them per department. The one-argument overload searches the local staff
 * table instead, with a pinyin pass as fallback. Both searches act only on keywords longer than
 * three characters or made only of Chinese characters.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyin;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class CompanyStructurePresenter extends XPresent<CompanyStructureActivity> {

    /**
     * The loading indicator shown here is dismissed in onComplete, not in onResult, so it closes
     * whether or not the data is usable.
     */
    public void getAllDataList() {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .listCompanyStructure(),
                new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<CompanyStructureBean>> result) {
                        super.onResult(result);
                        List<CompanyStructureBean> companyStructureBeans = result.getData();
                        // A non-"200" code, a null list or an empty list returns without calling
                        // the view, so the view keeps whatever it showed before.
                        if (!result.getCode().equals("200") ||
                                companyStructureBeans == null ||
                                companyStructureBeans.isEmpty()) {
                            return;
                        }
                        getV().loadAllData(companyStructureBeans);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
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

    /**
     * A null tree does nothing. Otherwise the view gets the top-level departments with their
     * sub-items rebuilt for this keyword.
     */
    public void searchByKeyword(String keyword, List<CompanyStructureBean> childrenList) {
        if (childrenList == null) {
            return;
        }

        // For example, "abc" (three letters) triggers nothing, "abcd" searches, and a single
        // Chinese character such as "中" searches. An empty keyword fails both tests.
        if (keyword.length() > 3 || isAllChinese(keyword)) {
            List<MultiItemEntity> result = queryByKeyWord(keyword, childrenList);
            getV().loadResult(result);
        }

    }

    /**
     * Returns the top-level departments themselves, in input order, and fills each one's sub-items
     * recursively through addSubItem.
     */
    private List<MultiItemEntity> buildDataList(
            List<CompanyStructureBean> childrenList, String keyword) {

        List<MultiItemEntity> result = new ArrayList<>();
        if (childrenList != null) {
            for (CompanyStructureBean bean : childrenList) {
                result.add(bean);
                /**初始化数据**/
                bean.removeAllSubItem();
                bean.setExpanded(false);
                addSubItem(bean, keyword);
            }
        }

        return result;
    }


    /**
     * 递归调用添加成员，并统计成员个数
     **/
    private int addSubItem(CompanyStructureBean bean, String keyword) {
        // Counts matching employees in this department and in every department below it. For
        // example, 2 matching employees here plus 3 in a child department gives a count of 5.
        int memberCount = 0;
        List<CompanyStructureBean> childrenList = bean.getChildren();
        if (childrenList != null) {
            for (CompanyStructureBean subBean : childrenList) {
                // Child departments are added even when none of their employees match, so the tree
                // keeps its shape and a child can show a count of 0.
                bean.addSubItem(subBean);
                /**初始化数据**/
                subBean.removeAllSubItem();
                // Each level is one deeper than its parent. Top-level beans keep whatever level
                // they already had.
                subBean.setLevel(bean.getLevel() + 1);
                subBean.setExpanded(false);
                memberCount += addSubItem(subBean, keyword);
            }
        }

        List<StaffBean> employeeList = bean.getEmployees();
        if (employeeList != null) {
            for (StaffBean employee : employeeList) {
                //search logic here
                if (containsQuery(keyword, employee.getName(), employee.getEmployeeNo(),
                        employee.getDeptName(), employee.getMobile(), employee.getEmail(),
                        employee.getDeptPostName(), employee.getPostDec(), employee.getWorkPlace())) {
                    // Only matching employees become sub-items, placed after the child
                    // departments.
                    bean.addSubItem(employee);
                    employee.setLevel(bean.getLevel() + 1);
                    memberCount++;
                }
            }
        }

        // The stored count is the total for the subtree, the same value returned to the parent's
        // sum.
        bean.setCount(memberCount);
        return memberCount;
    }

    /**
     * A null varargs array never matches. A null or empty query matches every employee, so an
     * empty keyword keeps them all.
     */
    private boolean containsQuery(String query, String... values) {
        if (values == null) {
            return false;
        }

        if (query == null || query.isEmpty()) {
            return true;
        }

        // The query is converted once, before the loop, and reused for each field's pinyin check.
        String acronymCh = CharacterParser.getInstance().getSelling(query);
        for (String value : values) {
            if (StringUtils.isEmpty(value)) {
                continue;
            }

            // A plain substring match is tried first. The first field that matches by either test
            // ends the search with true.
            if (value.contains(query)) {
                return true;
            }

            // If the substring test fails, the field matches when CNPinyinIndexFactory.index
            // returns non-null for its pinyin form against the converted query.
            CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(value));
            CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronymCh);
            if (index != null) {
                return true;
            }
        }

        return false;
    }

    private List<MultiItemEntity> queryByKeyWord(String keyword, List<CompanyStructureBean> childrenList) {
        if (childrenList != null) {
            return buildDataList(childrenList, keyword);
        }

        return Collections.emptyList();
    }

    /**
     * Requires at least one character, and every character must fall in U+4E00–U+9FA5. So "中文"
     * passes, while "中a" and "" fail.
     */
    private boolean isAllChinese(String s) {
        String pattern = "^[\\u4e00-\\u9fa5]+$";
        return Pattern.matches(pattern, s);
    }

    /**
     * Searches the local staff table with the same length-or-Chinese gate. The pinyin pass runs
     * only when the SQL search finds nothing.
     */
    public void searchByKeyword(String keyword) {
        if (keyword.length() > 3 || isAllChinese(keyword)) {
            List<StaffBean> result = queryByKeyWord(keyword);
            if (result.isEmpty()) {
                queryByKeyWordToPinyin(keyword);
            } else {
                getV().loadSearchResult(result);
            }
        }
    }

    /**
     * Matches the keyword anywhere in eight columns, joined by OR. Rows come back distinct and
     * sorted by employee number.
     */
    private List<StaffBean> queryByKeyWord(String keyword) {
        return DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                .whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Name.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Email.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%")
                        )
                .distinct().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
    }

    /**
     * Only an all-Chinese keyword is matched by pinyin. Any other keyword sends an empty list to
     * the view.
     */
    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> resultList = new ArrayList<>();
        boolean isChinese = isAllChinese(keyword);
        if (isChinese) {
            String acronym = CharacterParser.getInstance().getSelling(keyword);
            List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // The fields are checked in a fixed order: name, department, email, post name, post
            // description, work place. Each continue stops at the first match, so a staff member
            // is added at most once. Mobile and employee number are not checked here.
            for (StaffBean bean : list) {
                if (!TextUtils.isEmpty(bean.name)) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.name));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getDeptName())) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getDeptName()));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getEmail())) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getEmail()));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getDeptPostName())) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getDeptPostName()));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getPostDec())) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getPostDec()));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getWorkPlace())) {
                    CNPinyin<PinyinBean> pinyins = CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getWorkPlace()));
                    CNPinyinIndex index = CNPinyinIndexFactory.index(pinyins, acronym);
                    if (index != null) {
                        resultList.add(bean);
                    }
                }

            }
        }

        // The view is called even when the list is empty, so the previous results get replaced.
        getV().loadSearchResult(resultList);
    }
}
