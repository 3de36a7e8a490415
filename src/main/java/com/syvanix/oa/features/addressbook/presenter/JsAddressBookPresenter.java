/*
 * Loads the internal contact list from the server and searches locally stored staff records for
 * the address-book screen. getInSideContactList requests page 1 with the largest possible page
 * size, shows a loading indicator, and passes the rows, or a fallback, to the attached view.
 * searchByKeyword first runs a substring match across eight columns of the local greenDAO staff
 * table. Only when that finds nothing does it try a pinyin match over name, department, email,
 * post and workplace. Both search paths end in the view's loadResult.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class JsAddressBookPresenter extends XPresent<JsAddressBookActivity> {

    /**
     * Disposed in detachV after the superclass detaches the view; an RxJava CompositeDisposable
     * that is already disposed disposes anything added to it later right away.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    @Override
    public void detachV() {
        super.detachV();
        mCompositeDisposable.dispose();
    }

    /**
     * 内部通讯录
     */
    public void getInSideContactList() {
        // The indicator shown here is dismissed in onComplete below.
        getV().showLoading("加载中...");
        Map<String, Integer> map = new HashMap<>();
        // A limit of Integer.MAX_VALUE on page 1 asks for every row in one page, so no further
        // pages are requested.
        map.put("limit", Integer.MAX_VALUE);
        map.put("page", 1);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).
                        getInSideContactData(map),
                new AuthObserver<BaseResponse<AddressInsideEntity>>() {
                    @Override
                    public void onResult(BaseResponse<AddressInsideEntity> response) {
                        // Success means the string code "200"; a null response or any other code
                        // shows the default inside list instead.
                        if (response != null && "200".equals(response.getCode())) {
                            if (getV() != null) {
                                AddressInsideEntity entity = response.getData();
                                if (entity != null) {
                                    getV().loadInsideData(entity.getRows(), false);
                                } else {
                                    getV().loadDefaultInside();
                                }
                            }
                        } else {
                            getV().loadDefaultInside();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs when the request stream finishes, after onResult has already handed
                        // the data to the view.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String message) {
                        // Network errors and the no-network case both fall back to the default
                        // inside list, each guarded against a view that has already been detached.
                        super.onError(message);
                        if (getV() != null)
                            getV().loadDefaultInside();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null)
                            getV().loadDefaultInside();
                    }
                });

    }

    /**
     * A search runs only for keywords longer than three characters or made only of Chinese
     * ideographs, so "ab" does nothing while a single character such as "张" searches. An empty
     * string passes neither test and is ignored.
     */
    public void searchByKeyword(String keyword) {
        if (keyword.length() > 3 || isAllChinese(keyword)) {
            List<StaffBean> list = queryByKeyWord(keyword);
            // The pinyin fallback runs only when the SQL LIKE search returns nothing.
            if (list.isEmpty()) {
                queryByKeyWordToPinyin(keyword);
            } else {
                getV().loadResult(list, keyword);
            }
        }
    }

    private List<StaffBean> queryByKeyWord(String keyword) {
        // Each of the eight columns is tested with LIKE "%keyword%" and the tests are ORed, so a
        // row matches if any column contains the keyword. A % or _ inside the keyword acts as a
        // LIKE wildcard. Results are distinct and ordered by employee number.
        return DaoHelper.getSession().getStaffBeanDao()
                .queryBuilder()
                .whereOr(StaffBeanDao.Properties.EmployeeNo.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Name.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Mobile.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.Email.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.DeptPostName.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.PostDec.like("%" + keyword + "%"),
                        StaffBeanDao.Properties.WorkPlace.like("%" + keyword + "%")
                ).distinct().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
    }

    private boolean isAllChinese(String name) {
        // Matches one or more characters in U+4E00–U+9FA5, the common CJK ideograph block. The
        // empty string fails, and so does a mixed string such as "张a".
        return Pattern.matches("^[\\u4e00-\\u9fa5]+$", name);
    }

    /**
     * Only all-Chinese keywords are pinyin-matched. For any other keyword, such as "abcd" with no
     * LIKE hits, the list stays empty and the view receives an empty result.
     */
    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> list = new ArrayList<>();
        if (isAllChinese(keyword)) {
            // CharacterParser.getSelling is called once, outside the loop, and its result is what
            // every field below is indexed against.
            String sellKeyword = CharacterParser.getInstance().getSelling(keyword);
            // Loads every staff row, ordered by employee number, so matches keep that order.
            List<StaffBean> staffList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                    .orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            for (StaffBean item : staffList) {
                //姓名
                if (!TextUtils.isEmpty(item.name)) {
                    // A non-null index means this field matched. The continue after each match
                    // stops checking that record, so a record is added at most once. Fields are
                    // tried in the order name, department, email, post name, post description,
                    // workplace; mobile and employee number are left out of this pass.
                    CNPinyinIndex index = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.name)), sellKeyword);
                    if (index != null) {
                        list.add(item);
                        continue;
                    }
                }
                //部门
                if (!TextUtils.isEmpty(item.getDeptName())) {
                    CNPinyinIndex deptIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.getDeptName())), sellKeyword);
                    if (deptIndex != null) {
                        list.add(item);
                        continue;
                    }
                }
                //邮箱
                if (!TextUtils.isEmpty(item.getEmail())) {
                    CNPinyinIndex emailIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.getEmail())), sellKeyword);
                    if (emailIndex != null) {
                        list.add(item);
                        continue;
                    }
                }
                //职位
                if (!TextUtils.isEmpty(item.getDeptPostName())) {
                    CNPinyinIndex postIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.getDeptPostName())), sellKeyword);
                    if (postIndex != null) {
                        list.add(item);
                        continue;
                    }
                }
                //岗位名称
                if (!TextUtils.isEmpty(item.getPostDec())) {
                    CNPinyinIndex posDecIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.getPostDec())), sellKeyword);
                    if (posDecIndex != null) {
                        list.add(item);
                        continue;
                    }
                }
                //工作地点
                if (!TextUtils.isEmpty(item.getWorkPlace())) {
                    CNPinyinIndex placeIndex = CNPinyinIndexFactory.index(CNPinyinFactory.createCNPinyin(new PinyinBean(item.getWorkPlace())), sellKeyword);
                    if (placeIndex != null) {
                        list.add(item);
                        continue;
                    }
                }
            }
        }
        // Called for both empty and filled lists, so the view always receives an answer for the
        // keyword.
        getV().loadResult(list, keyword);
    }


}
