/*
 * Presenter for ChooseMemberInVideoActivity that issues two requests through the view's
 * sendRequest using ApiService calls. One fetches a gateway address; the other creates an advance
 * meeting starting at the current minute, with the signed-in user as host. A successful gateway
 * reply is logged and handed whole to getMeetingServerSucceed, and a created meeting's room id
 * goes to createAdvanceConfereeSucceed. Errors are only logged or toasted, and the view gets no
 * callback for them.
 */
package com.syvanix.oa.features.video.presenter;

import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.video.activity.ChooseMemberInVideoActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.entity.AdvanceConfereeEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChooseMemberInVideoPresent extends XPresent<ChooseMemberInVideoActivity> {


    /**
     * Sends only request=gateway-address. Unlike VideoMeetingJoinPresenter.getMeetingServer, it
     * carries no room id or env and uses the getVideoMeetingServer endpoint.
     */
    public void getMeetingServer() {

        Map<String, String> param = new HashMap<>();
        param.put("request", "gateway-address");

        getV()
                .sendRequest(DevRing
                                .httpManager()
                                .getService(ApiService.class)
                                .getVideoMeetingServer(param),
                        new AuthObserver<VideoMeetingServerBean>() {
                     @Override
                     public void onResult(VideoMeetingServerBean response) {
                         super.onResult(response);
                         // The reply is a bare VideoMeetingServerBean, not a BaseResponse, so
                         // there is no code check before it reaches the view.
                         Log.d("gateway-address",response.getAddress());
                         Log.d("gateway-address",response.getCoworker());
                         Log.d("gateway-address",response.getHttpPort()+"");
                         Log.d("gateway-address",response.getIndex()+"");
                         Log.d("gateway-address",response.getWsPort()+"");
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



    public void createAdvanceConferee(){

        Map<String, Object> param = new HashMap<>();
        param.put("meetingType","advance");
        // Digits and colons are not pattern letters in SimpleDateFormat, so 00:00:00 is copied
        // literally and the result is midnight of the current day. At 14:37:25, for example, this
        // string ends in 00:00:00 while timeFormat gives 14:37:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        // HH is the 24-hour clock, and the seconds are fixed at 00, which truncates the start time
        // to the minute in the device's default time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        // One Date feeds both formats, so startdate and starttime describe the same instant.
        Date date = new Date(System.currentTimeMillis());
        String startDate = TimeUtils.date2String(date, dateFormat);
        String startTime = TimeUtils.date2String(date, timeFormat);
        param.put("startdate",startDate);
        param.put("starttime",startTime);
        param.put("hostId", DataManager.getUserInfo().getEmployeeNo());
        // status is put as an Integer 0, not a string.
        param.put("status",0);

        getV()
                .sendRequest(DevRing
                                .httpManager()
                                .getService(ApiService.class)
                                .createAdvanceConferee(param),
                        new AuthObserver<BaseResponse<AdvanceConfereeEntity>>() {
                            @Override
                            public void onResult(BaseResponse<AdvanceConfereeEntity> response) {
                                super.onResult(response);
                                AdvanceConfereeEntity entity = response.getData();
                                // A room id is passed on only when data is present and the code is
                                // the string 200. In any other case the server's message is
                                // toasted instead.
                                if(entity != null && "200".equals(response.getCode())){
                                    getV().createAdvanceConfereeSucceed(entity.getRoomid());
                                }else{
                                    ToastUtils.showShort(response.getMessage());
                                }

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
