/*
 * Stores and looks up previously used accounts in the local AccountBeanDao table, scoped by a
 * numeric type and the logged-in user's employee number. Adding checks for an existing (account,
 * type) row first. It then saves on AppExecutor's single-thread queue, so the write happens after
 * the method returns.
 */
package com.syvanix.oa.utils;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.api.entity.AccountBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.greendao.AccountBeanDao;

import java.util.Collections;
import java.util.List;

public class AccountUtils {
    /**
     * Returns true when the save has been queued, not when it has finished. It returns false for
     * an empty account or when a row with the same account and type already exists.
     */
    public static boolean addAccount(String account,int type){
        if(StringUtils.isEmpty(account)){
            return false;
        }
        long accountCount = DaoHelper.getSession().getAccountBeanDao().queryBuilder().
                where(AccountBeanDao.Properties.Account.eq(account)).
                where(AccountBeanDao.Properties.Type.eq(type)).
                count();
        if(accountCount>0){
            return false;
        }
        AppExecutor.runSingleTask(()->{
            // The check is repeated inside the task. Two calls can both pass the outer check
            // before either save runs. The single-thread executor runs the tasks in order, so the
            // second task sees the first row and skips.
            if(DaoHelper.getSession().getAccountBeanDao().queryBuilder().
                    where(AccountBeanDao.Properties.Account.eq(account)).
                    where(AccountBeanDao.Properties.Type.eq(type)).
                    count()>0){
                return;
            }
            DaoHelper.getSession().getAccountBeanDao().save(new AccountBean(null,account,type, DataManager.getUserInfo().getEmployeeNo()));
        });
        return true;
    }

    /**
     * Substring search: "ab" matches "xabz" through the LIKE pattern "%ab%". Type 1 searches every
     * stored account of that type. Type 2 also needs ParentID to equal the current employee
     * number. Any other type, an empty account or an empty employee number gives an empty list.
     */
    public static List<AccountBean> getAccountList(String account,int type){
        if(StringUtils.isEmpty(account)||StringUtils.isEmpty(DataManager.getUserInfo().getEmployeeNo())){
            return Collections.emptyList();
        }
        if(type==1){
            return DaoHelper.getSession().getAccountBeanDao().queryBuilder().
                    where(AccountBeanDao.Properties.Account.like("%"+account+"%")).
                    where(AccountBeanDao.Properties.Type.eq(type)).
                    list();
        }else if(type==2&&!StringUtils.isEmpty(DataManager.getUserInfo().getEmployeeNo())){
            return DaoHelper.getSession().getAccountBeanDao().queryBuilder().
                    where(AccountBeanDao.Properties.Account.like("%"+account+"%")).
                    where(AccountBeanDao.Properties.Type.eq(type)).
                    where(AccountBeanDao.Properties.ParentID.eq(DataManager.getUserInfo().getEmployeeNo())).
                    list();

        }
        return Collections.emptyList();
    }
}
