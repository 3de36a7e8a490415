/*
 * Serves FragmentInvite with two requests, both sent through the view's sendRequest and retried
 * once on a 401. The first fetches the lock list and answers the view itself. The second fetches a
 * time-limited share link for one lock and passes it as plain text to a callback the caller
 * supplies, so the view is not touched on that path.
 */
package com.ralvelor.iot.lock.features.fragment.present;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.features.fragment.FragmentInvite;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

public class InvitePresenter extends XPresent<FragmentInvite> {

    /**
     * The locks go to refreshData; on error the view is told through netError.
     */
    public void getDeviceList() {
        // Same request as the other lock presenters. A 401 gets one retry through
        // RefreshAuthTransform before onError sees the failure.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDeviceList(ApiService.LOCK_PRODUCT_KEY)
                .compose(new RefreshAuthTransform<>()), new CommonObserver<List<DeviceEntity>>() {
            @Override
            public void onResult(List<DeviceEntity> deviceEntities) {
                getV().refreshData(deviceEntities);
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
                getV().netError();
            }
        });
    }

    /**
     * Asks for a temporary open link of the lock, valid for the given minutes, and hands it to
     * callback; on error only a toast shows.
     */
    public void getShareUrl(String deviceName, int minutes, Consumer<String> callback) {
        // The body is taken raw as ResponseBody rather than parsed into an entity, so the link
        // handed on is the whole response text.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getShareUrl(deviceName, minutes)
                .compose(new RefreshAuthTransform<>()), new CommonObserver<ResponseBody>() {
            @Override
            public void onResult(ResponseBody body) {
                try {
                    // body.string() reads the body once. An IOException from it, or any exception
                    // thrown by the callback's accept, lands in the catch and shows the same toast
                    // as a network failure.
                    callback.accept(body.string());
                } catch (Exception e) {
                    RingToast.show("获取开锁链接失败");
                }
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
                RingToast.show("获取开锁链接失败");
            }
        });
    }
}
