/*
 * Scans a QR code. The camera and scanning start in onStart and stop in onStop.
 * onScanQRCodeSuccess halts scanning, then either returns the text to the caller or submits a
 * sign-in through the presenter. The presenter's outcome comes back through signResult, which
 * opens ScanResultActivity and closes this screen.
 */
package com.syvanix.oa.features.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.attendance.presenter.CapturePresenter;

/**
 * 扫码。isFromH5：把扫到的文字作为 "scanResult" 回传给打开它的页面；
 * 否则（isSign）用二维码签到，带上调用方给的位置（location、lat、lon），结果在 ScanResultActivity 中显示。
 */
public class CaptureActivity extends BaseActivity<CapturePresenter> implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;
    private boolean isFromH5;

    @Override
    protected int contentLayout() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Missing extra means false, so the screen defaults to sign-in mode.
        isFromH5 = getIntent().getBooleanExtra("isFromH5", false);
        ((TextView) findViewById(R.id.headTxt)).setText(isFromH5 ? "扫一扫" : "扫码签到");
        mQRCodeView = findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.changeToScanQRCodeStyle();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        ((ToggleButton) findViewById(R.id.light)).setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                mQRCodeView.openFlashlight();
            } else {
                mQRCodeView.closeFlashlight();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning restarts on every onStart, so returning to this screen resumes it.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // Releases the camera before the activity stops, so other apps can use it.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Stopped first so no further results arrive while this one is handled; an empty result
        // restarts scanning.
        mQRCodeView.stopSpot();
        if (TextUtils.isEmpty(result)) {
            showToast("扫描失败");
            mQRCodeView.startSpot();
            return;
        }
        if (isFromH5) {
            // The scanned text goes back as "scanResult" with RESULT_OK, and no sign-in is sent.
            setResult(RESULT_OK, new Intent().putExtra("scanResult", result));
            finish();
            return;
        }
        String lon = getIntent().getStringExtra("lon");
        String lat = getIntent().getStringExtra("lat");
        String location = getIntent().getStringExtra("location");
        // Missing location extras are sent as empty strings, not null.
        getP().doSign(lon == null ? "" : lon, lat == null ? "" : lat, location == null ? "" : location, 1, result, 0);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("打开相机出错");
    }

    public void signResult(boolean success) {
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("result", success ? 1 : 0);
        // PlaceCheckInActivity opens the same result screen with type 1. Here it gets type 0, and
        // result 1 or 0 for success.
        intent.putExtra("type", 0);
        startActivity(intent);
        // This screen closes on failure too, unlike PlaceCheckInActivity, which stays open after a
        // failed check-in.
        finish();
    }

    @Override
    public CapturePresenter newP() {
        return new CapturePresenter();
    }
}
