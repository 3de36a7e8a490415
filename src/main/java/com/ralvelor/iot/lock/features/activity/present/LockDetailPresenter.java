/*
 * Presenter for the lock detail screen that sends ApiService calls through the view's sendRequest
 * and turns each result or error into a view callback, a toast or a log line. The methods share no
 * state apart from the attached LockDetailActivity, so they can be called in any order and more
 * than once. Only openLockByInternet composes its request with RefreshAuthTransform before
 * sending. Failures are handled differently per method: some reach the view, some only show a
 * toast or write a log, and getLockDetail drops them.
 */
package com.ralvelor.iot.lock.features.activity.present;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.request.OpenLockRequestEntity;
import com.ralvelor.iot.lock.entity.response.ChangeVideoMirrorResponse;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.entity.response.LockDataEntity;
import com.ralvelor.iot.lock.entity.response.LockDetailEntity;
import com.ralvelor.iot.lock.entity.response.OpenByNetResponseEntity;
import com.ralvelor.iot.lock.entity.response.VideoDataResponse;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

import java.util.List;

public class LockDetailPresenter extends XPresent<LockDetailActivity> {

    /**
     * Passes the fetched LockDetailEntity straight to updateUI.
     */
    public void getLockDetail(String identifier, String deviceName) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getLockDetail(identifier, deviceName), new CommonObserver<LockDetailEntity>() {
            @Override
            public void onResult(LockDetailEntity entity) {
                getV().updateUI(entity);
            }

            // Errors are ignored here, so the view gets no callback and keeps whatever it already
            // shows.
            @Override
            public void onError(HttpThrowable httpThrowable) {

            }
        });
    }

    /**
     * The timeout is sent as the request timeout, not inside params. The view always gets
     * exactly one of the succeed or failed callbacks.
     */
    public void openLockByInternet(String deviceName, String identifier, String type, String user, long timeout) {
        // deviceName, identifier and timeout are set on the outer entity, while type and user go
        // into a nested ParamsBean that must be attached before the request is sent.
        OpenLockRequestEntity requestEntity = new OpenLockRequestEntity();
        requestEntity.setDeviceName(deviceName);
        requestEntity.setIdentifier(identifier);
        OpenLockRequestEntity.ParamsBean paramsBean = new OpenLockRequestEntity.ParamsBean();
        paramsBean.setType(type);
        paramsBean.setUser(user);
        requestEntity.setParams(paramsBean);
        requestEntity.setTimeout(timeout);
        // The catch covers exceptions thrown while the call is built, composed or handed to
        // sendRequest, so the view still hears of failure in that case.
        try {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .openLockByInternet(requestEntity)
                .compose(new RefreshAuthTransform<>()), new CommonObserver<OpenByNetResponseEntity>() {
            @Override
            public void onResult(OpenByNetResponseEntity openByNetResponseEntity) {
                // A result of "1" means the lock did not open; any other value, including null,
                // counts as success. For example, "0" calls openLockByInternetSucceed.
                if ("1".equals(openByNetResponseEntity.getData().getResult()))
                    getV().openLockByInternetFailed();
                else
                    getV().openLockByInternetSucceed();
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                getV().openLockByInternetFailed();
            }
        });
        } catch (Exception e) {
            getV().openLockByInternetFailed();
        }
    }


    public void getAllLightData() {
        // Passes a fixed string argument to getDeviceList and gives the returned list to
        // setLightData unchanged; errors are only logged.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDeviceList("go9bQnsmJoi"), new CommonObserver<List<DeviceEntity>>() {
            @Override
            public void onResult(List<DeviceEntity> deviceEntities) {
                getV().setLightData(deviceEntities);
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
            }
        });
    }

    /**
     * Hands the whole VideoDataResponse to setVideoData; on error the view is not called and the
     * user sees a short toast saying the video info could not be fetched.
     */
    public void getVideoData(String deviceName) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getVideoData(deviceName), new CommonObserver<VideoDataResponse>() {
            @Override
            public void onResult(VideoDataResponse videoDataResponse) {
                getV().setVideoData(videoDataResponse);
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                ToastUtils.showShort("无法获取视频信息");
            }
        });
    }

    /**
     * path, deviceName and both int values are forwarded to the API unchanged.
     */
    public void changeVideoMirror(String path, String deviceName, int frontValue, int backValue) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).changeVideoMirror(path, deviceName, frontValue, backValue), new CommonObserver<ChangeVideoMirrorResponse>() {
            @Override
            public void onResult(ChangeVideoMirrorResponse changeVideoMirrorResponse) {
                // Only a code of exactly "200" shows the fixed rotate-video toast; any other code
                // shows the server's msg, and a transport error shows the throwable's message.
                if ("200".equals(changeVideoMirrorResponse.getCode())) {
                    ToastUtils.showShort("旋转视频");
                } else
                    ToastUtils.showShort(changeVideoMirrorResponse.getMsg());
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                ToastUtils.showShort(httpThrowable.message);
            }
        });
    }

    /**
     * Takes no arguments and passes the LockDataEntity to setLockData; errors are only logged.
     */
    public void getLockData() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getLockData(), new CommonObserver<LockDataEntity>() {
            @Override
            public void onResult(LockDataEntity lockDataEntity) {
                getV().setLockData(lockDataEntity);

            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
            }
        });

    }
}
