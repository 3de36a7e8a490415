/*
 * Presenter behind VideoMeetingJoinActivity that sends four requests through the view's
 * sendRequest: look up a meeting by its number, fetch a page of its participants, join with a
 * password, and fetch the gateway address for a booked room. Each builds a parameter map, treats
 * only the code string 200 as success, and hands the result to the matching view callback.
 * Failures show a toast, and the participant lookup also calls setBtnUnEnable.
 */
package com.syvanix.oa.features.video.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.entity.MeetingSelectEntity;
import com.syvanix.oa.features.video.entity.MeetingSelectUserEntity;

import java.util.HashMap;
import java.util.Map;

public class VideoMeetingJoinPresenter extends XPresent<VideoMeetingJoinActivity> {


    /**
     * 根据会议号查询会议
     */
    public void selectById(long roomId) {

        // The long room id is boxed into the map and sent as a number.
        HashMap<String, Long> param = new HashMap<>();
        param.put("roomid",roomId);

        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .selectById(param),
                new AuthObserver<BaseResponse<MeetingSelectEntity>>() {
                    @Override
                    public void onResult(BaseResponse<MeetingSelectEntity> result) {
                        super.onResult(result);
                        // A null result or any code other than 200 shows the same invalid-number
                        // toast, and onError shows it too. A network failure and a wrong number
                        // therefore look alike to the user.
                        if(result != null && "200".equals(result.getCode())){
                            // getData() is passed on unchecked, so selectMeetSucceed can receive
                            // null even on a 200 code.
                            getV().selectMeetSucceed(result.getData());
                        }else {
                            ToastUtils.showShort("请输入正确的会议号");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("请输入正确的会议号");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }


    /**
     * 根据会议号查询会议人员
     */
    public void selectUser(long roomId,int page,int limit) {

        HashMap<String, Object> param = new HashMap<>();
        param.put("roomid",roomId);
        param.put("page",page);
        // Keys go to the server exactly as written, including the capital L in Limit.
        param.put("Limit",limit);

        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .selectUser(param),
                new AuthObserver<BaseResponse<MeetingSelectUserEntity>>() {
                    @Override
                    public void onResult(BaseResponse<MeetingSelectUserEntity> result) {
                        super.onResult(result);
                        if(result != null && "200".equals(result.getCode())){
                            // On a 200 code with no data, the view receives null rather than an
                            // empty list. selectUserSucceed must handle null as well as rows.
                            getV().selectUserSucceed(result.getData() == null ? null : result.getData().getRows());
                        }else {
                            ToastUtils.showShort("查询会议人员失败");
                            // Both the non-200 path and onError toast the same failure and call
                            // setBtnUnEnable, so the view handles either failure the same way.
                            getV().setBtnUnEnable();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("查询会议人员失败");
                        getV().setBtnUnEnable();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }



    public void joinMeeting(long roomid,String password){
        HashMap<String, Object> param = new HashMap<>();
        param.put("roomid",roomid);
        // The user id and name come from DataManager.getUserInfo() at call time. The password is
        // put as given, and a HashMap accepts a null value.
        param.put("userid", DataManager.getUserInfo().getEmployeeNo());
        param.put("username",DataManager.getUserInfo().getName());
        param.put("password",password);

        getV().sendRequest(DevRing
                        .httpManager()
                        .getService(ApiService.class)
                        .joinMeeting(param),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        // There are three outcomes: code 200 calls joinMeetingSucceed, any other
                        // code toasts the server's message, and a null response toasts a fixed
                        // join-failed text. onError shows that same fixed text.
                        if(response != null){
                            if("200".equals(response.getCode())){
                                getV().joinMeetingSucceed();
                            }else {
                                ToastUtils.showShort(response.getMessage());
                            }
                        }else {
                            ToastUtils.showShort("加入会议失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.showShort("加入会议失败");
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    public void getMeetingServer(String roomid) {

        Map<String, String> param = new HashMap<>();
        // Asks for order-gateway-address for the given room, with env fixed to prod. It goes
        // through getAppoinmentVideoMeetingServer rather than the endpoint
        // ChooseMemberInVideoPresent uses.
        param.put("request", "order-gateway-address");
        param.put("room_id", roomid);
        param.put("env", "prod");
        getV()
                .sendRequest(DevRing
                                .httpManager()
                                .getService(ApiService.class)
                                .getAppoinmentVideoMeetingServer(param),
                        new AuthObserver<VideoMeetingServerBean>() {
                            @Override
                            public void onResult(VideoMeetingServerBean response) {
                                super.onResult(response);
                                Log.d("gateway-address",response.getAddress());
                                Log.d("gateway-address",response.getCoworker());
                                Log.d("gateway-address",response.getHttpPort()+"");
                                Log.d("gateway-address",response.getIndex()+"");
                                Log.d("gateway-address",response.getWsPort()+"");
                                // No code check applies here because the reply is a bare bean. An
                                // error is only logged, so getMeetingServerSucceed is the view's
                                // only signal.
                                getV().getMeetingServerSucceed(response);
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                Log.d("gateway-address",msg);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        });

    }



}
