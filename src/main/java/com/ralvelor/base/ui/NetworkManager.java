/*
 * Reports network availability to a listener and can show a prompt that opens the wireless
 * settings. register first calls the listener with the current state. It then registers a system
 * callback that reports only changes from the last reported state, posted to the Activity's UI
 * thread. unRegister removes the callback saved by the last register call. A single prompt dialog
 * is built once and reused on later shows.
 */
package com.ralvelor.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

/**
 * 网络状态监听：注册时先报告当前网络，之后网络可用/断开时回调。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkManager {

    public interface OnNetworkChangedListener {
        void onAvailable();

        void unAvailable();
    }

    private final Activity mActivity;
    private final ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mCallback;
    private AlertDialog mDialog;

    public NetworkManager(Activity activity) {
        mActivity = activity;
        mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register(OnNetworkChangedListener listener) {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (connected) {
            listener.onAvailable();
        } else {
            listener.unAvailable();
        }
        // A one-element array lets the anonymous callback update the last reported state, because
        // captured locals must be effectively final.
        final boolean[] last = {connected};
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (!last[0]) {
                    last[0] = true;
                    // Network callbacks arrive off the main thread, so the listener is posted to
                    // the UI thread.
                    mActivity.runOnUiThread(listener::onAvailable);
                }
            }

            @Override
            public void onLost(Network network) {
                // Losing one network can leave another connected, so a loss is reported only when
                // no active connected network remains.
                NetworkInfo now = mConnectivityManager.getActiveNetworkInfo();
                if (last[0] && (now == null || !now.isConnected())) {
                    last[0] = false;
                    mActivity.runOnUiThread(listener::unAvailable);
                }
            }
        };
        mConnectivityManager.registerNetworkCallback(new android.net.NetworkRequest.Builder().build(), mCallback);
    }

    public void unRegister() {
        if (mCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
    }

    public void showDialog() {
        // A finishing Activity cannot show a window, so the prompt is skipped in that case.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("当前网络不可用，请检查网络设置")
                    .setPositiveButton("去设置", (dialog, which) ->
                            mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                    .setNegativeButton("取消", null)
                    .create();
        }
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
