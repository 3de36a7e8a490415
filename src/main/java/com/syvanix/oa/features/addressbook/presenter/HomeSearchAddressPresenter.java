/*
 * Provides the staff directory behind the home search screen. getAllDataFromDB reads the staff
 * table on an IO thread. If the table is empty, it downloads the full staff list, replaces the
 * table with it, and rebuilds the shared DataManager staff list and email map. searchByKeyword
 * first runs a SQL LIKE search over eight columns. Only when that finds nothing does it fall back
 * to pinyin matching on the Chinese fields, or on the name's pinyin for other keywords.
 */
package com.syvanix.oa.features.addressbook.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.StaffListBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.CharacterParser;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.matcher.CNPinyin;
import com.syvanix.oa.utils.matcher.CNPinyinFactory;
import com.syvanix.oa.utils.matcher.CNPinyinIndex;
import com.syvanix.oa.utils.matcher.CNPinyinIndexFactory;
import com.syvanix.oa.utils.matcher.PinyinBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.jsoup.helper.StringUtil;

public class HomeSearchAddressPresenter extends XPresent<HomeSearchAddressActivity> {
    /**
     * Holds the database read's subscription so that detachV can cancel it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void detachV() {
        super.detachV();
        // After dispose, any later add to this CompositeDisposable disposes the added subscription
        // at once.
        this.mCompositeDisposable.dispose();
    }

    public void getAllDataFromDB() {
        Disposable disposable = Observable.fromCallable(() -> DaoHelper.getSession().getStaffBeanDao()
                .queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(staffBeanList -> {
                    // An empty local table triggers the network download instead of showing an
                    // empty list.
                    if (staffBeanList == null || staffBeanList.size() == 0) {
                        getAllDataList();
                    } else {
                        // The shared list is set before the view loads it, so other screens see
                        // the same data.
                        DataManager.staffBeanList = staffBeanList;
                        getV().loadAllData(staffBeanList);
                    }
                }, throwable -> {
                    LogUtils.e(throwable);
                });
        this.mCompositeDisposable.add(disposable);
    }

    private void getAllDataList() {
        getV().showLoading("加载中...");
        Map<String, Object> map = new HashMap<>();
        // Asks for page 1 with a limit of Integer.MAX_VALUE so that one page holds the whole list.
        map.put("limit", Integer.MAX_VALUE);
        map.put("page", 1);
        map.put("keyword", "");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getListVague(map),
                new AuthObserver<BaseResponse<StaffListBean>>() {
                    @Override
                    public void onResult(BaseResponse<StaffListBean> result) {
                        super.onResult(result);
                        if (result.getCode().equals("200")) {
                            if (result.getData().getTotal() > 0) {
                                // The table is cleared only when the response has code "200" and a
                                // total above zero, so a failed or empty reply leaves the local
                                // data as it was.
                                DaoHelper.getSession().getStaffBeanDao().deleteAll();
                                List<StaffBean> list = new ArrayList<>();
                                // The map is rebuilt from scratch. Staff with an empty email are
                                // skipped, and a repeated email keeps the last staff member's
                                // value.
                                DataManager.emailToThirdIdMap = new HashMap<>();
                                List<StaffBean> beanList = result.getData().getRows();
                                for (StaffBean bean : beanList) {
                                    DBUtils.saveStaff(bean);
                                    list.add(bean);
                                    if (!StringUtils.isEmpty(bean.getEmail())){
                                        DataManager.emailToThirdIdMap.put(bean.getEmail(),bean.getThirdA());
                                    }
                                }

                                // The shared list is replaced even if it ends up empty, but the
                                // view is only called when there is something to show.
                                DataManager.staffBeanList = list;
                                if (list.size() > 0) {
                                    getV().loadAllData(list);
                                }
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
                        // The loading indicator closes here, whatever the outcome of onResult.
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * There is no length gate here, and the view is always called, either from the SQL search or
     * from the pinyin fallback.
     */
    public void searchByKeyword(String keyword) {
        List<StaffBean> result = queryByKeyWord(keyword);
        if (result.isEmpty()) {
            queryByKeyWordToPinyin(keyword);
        } else {
            getV().loadResult(result);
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

    private boolean isAllChinese(String s) {
        String pattern = "^[\\u4e00-\\u9fa5]+$";
        return Pattern.matches(pattern, s);
    }

    private void queryByKeyWordToPinyin(String keyword) {
        List<StaffBean> resultList = new ArrayList<>();
        boolean isChinese = isAllChinese(keyword);
        // Loads every staff row, sorted by employee number, for both branches below.
        List<StaffBean> allStaff = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
        if (isChinese) {
            // The keyword is converted once, before the loop. A field matches when
            // CNPinyinIndexFactory.index returns non-null for it. The checks run name first, then
            // department, email, post name, post description and work place, and each continue
            // stops at the first match.
            String acronym = CharacterParser.getInstance().getSelling(keyword);
            for (StaffBean bean : allStaff) {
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
        } else {
            // For any other keyword, only the name is checked. Its toneless lowercase pinyin is
            // compared with the keyword as typed. For example, "中文" becomes "zhongwen", which
            // contains "ngwe".
            for (StaffBean bean : allStaff
            ) {
                String namePinyin = getPinYin(bean.name);
                if (namePinyin.contains(keyword)) {
                    resultList.add(bean);
                }
            }
        }

        getV().loadResult(resultList);
    }

    /**
     * A null or blank input gives "". Characters outside U+4E00–U+9FA5 are copied unchanged, so
     * "中a" becomes "zhonga".
     */
    private String getPinYin(String inputString) {
        if (StringUtil.isBlank(inputString)) {
            return "";
        }
        char[] input = inputString.toCharArray();

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder output = new StringBuilder();
        for (char curchar : input) {
            if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    // pinyin4j returns every reading of a character, and only the first is used,
                    // so a character with several readings always gets its first one.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output.append(temp[0]);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // When conversion fails, the character is logged and left out of the output.
                    LogUtils.e("转换汉字拼音错误!", e);
                }
            } else
                output.append(java.lang.Character.toString(curchar));
        }
        return output.toString();
    }



}
