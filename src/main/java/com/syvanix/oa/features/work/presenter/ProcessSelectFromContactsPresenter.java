/*
 * Loads the staff directory for a contact picker and searches it. getAllDataFromDB reads the local
 * greenDAO staff table on a worker thread, ordered by employee number. If that table is empty, it
 * falls back to getAllDataList, which fetches every staff row from the server, rebuilds the local
 * table and fills the shared DataManager caches. searchByKeyword first runs a LIKE query over
 * eight columns. If nothing matches and the keyword is all Chinese, it converts the keyword to
 * pinyin and scans six text fields of every stored row. Full lists go to the view's loadAllData
 * and search hits to its loadResult.
 */
package com.syvanix.oa.features.work.presenter;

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
import com.syvanix.oa.features.work.activity.ProcessSelectFromContactsActivity;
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

public class ProcessSelectFromContactsPresenter extends XPresent<ProcessSelectFromContactsActivity> {
    /**
     * Shows loading, then queries on a new thread. When rows exist, loading is dismissed here.
     * When the table is empty, the network path takes over and dismisses loading in onComplete or
     * noNetWork.
     */
    public void getAllDataFromDB(){
        getV().showLoading("加载中...");
        new Thread(()->{
            List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // A null list and an empty list are both treated as "nothing cached yet" and trigger
            // the server fetch.
            if(list == null || list.size() == 0){
                getAllDataList();
            } else {
                // Publishes the list through a static field so other screens can reuse it without
                // querying again.
                DataManager.staffBeanList = list;
                getV().loadAllData(list);
                getV().dismissLoading();
            }
        }).start();
    }

    private void getAllDataList(){
        getV().showLoading("加载中...");
        Map<String, Object> data = new HashMap<>();
        // A limit of Integer.MAX_VALUE on page 1 asks for every staff row in one page, and the
        // empty keyword applies no filter.
        data.put("limit", Integer.MAX_VALUE);
        data.put("page", 1);
        data.put("keyword", "");
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getListVague(data),
                new AuthObserver<BaseResponse<StaffListBean>>() {
                    @Override
                    public void onResult(BaseResponse<StaffListBean> response) {
                        super.onResult(response);
                        // Local data is replaced only when the code is "200" and total is above
                        // zero, so an empty or failed result leaves the table and the caches as
                        // they were.
                        if(response.getCode().equals("200") &&
                                response.getData().getTotal() > 0) {
                            // Clears the table before saving, so rows no longer returned by the
                            // server do not stay behind.
                            DaoHelper.getSession().getStaffBeanDao().deleteAll();
                            List<StaffBean> list = new ArrayList<>();
                            // The map is rebuilt from scratch on each fetch. Rows with an empty
                            // email are skipped, and when two rows share an email, the later row's
                            // ThirdA wins.
                            DataManager.emailToThirdIdMap = new HashMap<>();
                            for(StaffBean bean: response.getData().getRows()){
                                DBUtils.saveStaff(bean);
                                list.add(bean);
                                if(!StringUtils.isEmpty(bean.getEmail())){
                                    DataManager.emailToThirdIdMap.put(bean.getEmail(), bean.getThirdA());
                                }
                            }
                            DataManager.staffBeanList = list;
                            // Rows can be empty even though total is above zero, and in that case
                            // the view is not sent a list.
                            if (list.size() > 0) {
                                getV().loadAllData(list);
                            }
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Dismisses loading after the request finishes or fails; noNetWork
                        // dismisses it when the request is dropped before it is sent.
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().dismissLoading();
                    }
                }
        );
    }

    /**
     * 查询
     *
     * @param keyword
     */
    public void searchByKeyword(String keyword) {
        // Searches only when the keyword is longer than three characters or is made entirely of
        // CJK characters. For example, "abc" or an empty string does nothing, while "张" searches.
        if (keyword.length() > 3 || isAllChinese(keyword)) {
            List<StaffBean> list = queryByKeyWord(keyword);
            if (list.isEmpty()) {
                queryByKeyWordToPinyin(keyword);
            } else {
                getV().loadResult(list);
            }
        }
    }

    /**
     * Each column is matched with a %keyword% LIKE, and the conditions are joined with OR.
     * distinct drops duplicate rows, and results are ordered by employee number.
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
                        StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%"))
                .distinct()
                .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                .list();
    }

    private boolean isAllChinese(String text) {
        // The + requires at least one character, so an empty string returns false. The range
        // covers U+4E00 to U+9FA5 only.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]+$");// 只能是汉字
        return pattern.matcher(text).matches();
    }

    /**
     * Fallback used when the plain LIKE query finds nothing. For a keyword that is not all
     * Chinese, nothing is scanned and the view still gets an empty list.
     */
    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> resultList = new ArrayList<>();
        if (isAllChinese(keyword)) {
            // The keyword's pinyin spelling is the needle. Each field is wrapped as a CNPinyin,
            // and a non-null CNPinyinIndex from index() counts as a match.
            String pinyin = CharacterParser.getInstance().getSelling(keyword);
            for (StaffBean bean : DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo)
                    .list()) {
                // Fields are tried in this order: name, dept name, email, post name, post
                // description, work place. continue after the first hit adds each bean at most
                // once. Employee number and mobile are not checked in this path.
                if (!TextUtils.isEmpty(bean.name)) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.name)), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getDeptName())) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getDeptName())), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getEmail())) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getEmail())), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getDeptPostName())) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getDeptPostName())), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getPostDec())) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getPostDec())), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }

                if (!TextUtils.isEmpty(bean.getWorkPlace())) {
                    CNPinyinIndex idx = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(bean.getWorkPlace())), pinyin);
                    if (idx != null) {
                        resultList.add(bean);
                        continue;
                    }
                }
            }
        }
        // Always called, including with an empty list, so the view gets an answer for every search
        // that reaches this method.
        getV().loadResult(resultList);
    }
}
