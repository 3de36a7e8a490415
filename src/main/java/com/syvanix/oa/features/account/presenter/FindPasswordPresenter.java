/*
 * Sends the password-recovery requests: a verification code by phone or by email, a check of that
 * code, and a reset with a new password. Each method builds a string map as the request body and
 * passes the ApiService call to the view's sendRequest with an AuthObserver. Every callback
 * dismisses the view's loading indicator, which these methods never show themselves. On success a
 * callback notifies the view through sendCodeSuccess, validationCodeSuccess or resetPwdSuccess.
 */
package com.syvanix.oa.features.account.presenter;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.account.FindPasswordActivity;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordPresenter extends XPresent<FindPasswordActivity> {


    /**
     * 通过工号和手机号发送验证码
     *
     * @param employeeNo 工号
     * @param mobile     手机号
     */
    public void sendCodeByPhone(String employeeNo, String mobile) {
        // The keys employeeNo and mobile are the field names of the request body.
        Map<String, String> body = new HashMap<>();
        body.put("employeeNo", employeeNo);
        body.put("mobile", mobile);
        // Each callback calls getV(), so the view must still be attached when the response
        // arrives.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sendCodeByPhone(body), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                // A null response only dismisses the loading indicator, with no toast and no view
                // callback.
                if (null != baseResponse) {
                    // Success is the string code "200"; any other code shows the server's message
                    // instead.
                    if ("200".equals(baseResponse.getCode())) {
                        getV().sendCodeSuccess();
                        ToastUtils.showShort("验证码已发送，请查收");
                    } else {
                        ToastUtils.showShort(baseResponse.getMessage());
                    }
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证码获取失败，请重试");
            }

            @Override
            public void noNetWork() {
                // Loading is dismissed and the toast shown before the superclass handles the
                // missing network.
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });

    }


    /**
     * 通过工号和邮箱发送验证码
     *
     * @param employeeNo 工号
     * @param email      邮箱
     */
    public void sendCodeByEmail(String employeeNo, String email) {
        // Same flow as sendCodeByPhone, but the body carries email instead of mobile.
        Map<String, String> body = new HashMap<>();
        body.put("employeeNo", employeeNo);
        body.put("email", email);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sendCodeByEmail(body), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                if (null != baseResponse) {
                    // The toast is shown here before sendCodeSuccess, the reverse of the phone
                    // variant.
                    if ("200".equals(baseResponse.getCode())) {
                        ToastUtils.showShort("验证码已发送，请查收");
                        getV().sendCodeSuccess();
                    } else {
                        ToastUtils.showShort(baseResponse.getMessage());
                    }
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证码获取失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });

    }

    /**
     *  验证验证码
     * @param code 验证码
     * @param email 邮箱
     */
    public void validationCode(String code,String email){
        Map<String, String> body = new HashMap<>();
        // The code is sent under the key validataCode exactly as spelled, together with the email
        // it was sent to.
        body.put("validataCode", code);
        body.put("email", email);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).validationCode(body), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                if (null != baseResponse) {
                    if ("200".equals(baseResponse.getCode())) {
                        // Only a "200" code moves the view on; other codes surface the server
                        // message.
                        getV().validationCodeSuccess();
                    } else {
                        ToastUtils.showShort(baseResponse.getMessage());
                    }
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("验证码验证失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }

    /**
     * 重置密码
     * @param password 新密码
     * @param employeeNo 工号
     */
    public void validationResetPwd(String password,String employeeNo){
        Map<String, String> body = new HashMap<>();
        // The password is sent as its MD5 hex digest in lower case, so "abc" goes out as
        // 900150983cd24fb0d6963f7d28e17f72.
        body.put("newPassword", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        body.put("employeeNo", employeeNo);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).validationResetPwd(body), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                if (null != baseResponse) {
                    if ("200".equals(baseResponse.getCode())) {
                        getV().resetPwdSuccess();
                    } else {
                        // A non-200 reset shows a fixed failure text rather than the server
                        // message.
                        ToastUtils.showShort("密码重置失败");
                    }
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("密码重置失败，请重试");
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                ToastUtils.showShort("网络不可用");
                super.noNetWork();
            }
        });
    }
}
