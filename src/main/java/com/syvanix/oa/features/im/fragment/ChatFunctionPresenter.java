/*
 * Issues three requests for ChatFunctionFragment through its sendRequest method, each handled by
 * an AuthObserver callback. The first looks up a staff member so their mobile number can be
 * dialled, the second fetches a video meeting gateway address, and the third creates a meeting
 * room that starts now. Each method builds a parameter map and gets ApiService from DevRing's HTTP
 * manager. It then reports back to the fragment through getV(), by starting an activity, calling a
 * success method or showing a toast.
 */
package com.syvanix.oa.features.im.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.entity.AdvanceConfereeEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatFunctionPresenter extends XPresent<ChatFunctionFragment> {

    public void getUserInfo(String keyword) {
        // The loading indicator shown here is cleared only in onComplete.
        getV().showLoading("");
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getOtherUserInfo(params), new AuthObserver<BaseResponse<StaffBean>>() {
            @Override
            public void onResult(BaseResponse<StaffBean> bean) {
                super.onResult(bean);


                Intent intent = new Intent(Intent.ACTION_VIEW);
                // When there is no staff data, nothing is dialled and no message appears.
                if(bean.getData()==null){
                    return;
                }
                // A tel: URI sent with ACTION_VIEW opens the dialer with the number filled in; it
                // does not place the call.
                intent.setData(Uri.parse("tel:" + bean.getData().getMobile()));
                getV().startActivity(intent);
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
        });
    }

    public void getMeetingServer() {
        Map<String, String> params = new HashMap<>();
        params.put("request", "gateway-address");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getVideoMeetingServer(params), new AuthObserver<VideoMeetingServerBean>() {
            @Override
            public void onResult(VideoMeetingServerBean bean) {
                super.onResult(bean);
                // Numeric fields are turned into strings with + "" for logging, and the bean then
                // goes to the fragment unchanged.
                Log.d("gateway-address", bean.getAddress());
                Log.d("gateway-address", bean.getCoworker());
                Log.d("gateway-address", bean.getHttpPort() + "");
                Log.d("gateway-address", bean.getIndex() + "");
                Log.d("gateway-address", bean.getWsPort() + "");
                getV().getMeetingServerSucceed(bean);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                Log.d("gateway-address", msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 创建视频会议室
     */
    public void createAdvanceConferee() {

        Map<String, Object> params = new HashMap<>();
        params.put("meetingType", "advance");
        // SimpleDateFormat copies digits, spaces and colons literally, so a call at 14:37:52 gives
        // a startdate ending in 00:00:00 and a starttime ending in 14:37:00, with the seconds
        // dropped. Both use the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        // One Date feeds both formats, so the two values cannot fall on different days across
        // midnight.
        Date date = new Date(System.currentTimeMillis());
        params.put("startdate", TimeUtils.date2String(date, dateFormat));
        params.put("starttime", TimeUtils.date2String(date, timeFormat));
        // DataManager.getUserInfo() must be non-null here; the current user becomes the meeting
        // host.
        params.put("hostId", DataManager.getUserInfo().getEmployeeNo());
        params.put("status", 0);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .createAdvanceConferee(params), new AuthObserver<BaseResponse<AdvanceConfereeEntity>>() {
            @Override
            public void onResult(BaseResponse<AdvanceConfereeEntity> bean) {
                super.onResult(bean);
                AdvanceConfereeEntity advanceConfereeBean = bean.getData();
                // Success needs both non-null data and the code string "200"; any other reply
                // shows the server's message as a toast.
                if (advanceConfereeBean != null && "200".equals(bean.getCode())) {
                    getV().createAdvanceConfereeSucceed(advanceConfereeBean.getRoomid());
                } else {
                    ToastUtils.showShort(bean.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Transport failures show a fixed network-error toast and log the raw message
                // under the gateway-address tag.
                ToastUtils.showShort("网络错误,请检查网络");
                Log.d("gateway-address", msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

}
