/*
 * Runs a camera scanner for QR codes or barcodes and hands the decoded text back to the activity
 * that started it. The caller picks the scan style with the int extra "type" and the header text
 * with the "title" extra. onCreate wires the views and starts recognition, onStart and onStop open
 * and release the camera, and onDestroy releases the scanner view. The first successful decode
 * vibrates, stops recognition and finishes with RESULT_OK and the text under "result".
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import ralvelor.com.unicdesign.R;

public class ScanActivity extends AppCompatActivity implements View.OnClickListener, QRCodeView.Delegate {
    private final static String TAG = ScanActivity.class.getSimpleName();


    private QRCodeView mQRCodeView;
    private ToggleButton mLight;
    private TextView mHeadTxt;
    /**
     * A value of 0, which is also what a missing extra reads as, selects the QR style; any other
     * value selects the barcode style.
     */
    private int type = 0;
    private String title = "扫一扫";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);

        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mLight = (ToggleButton) findViewById(R.id.light);
        mHeadTxt = (TextView) findViewById(R.id.headTxt);
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);
        mQRCodeView.setDelegate(this);
        mHeadTxt.setText(title);

        if (type == 0) {
            mQRCodeView.changeToScanQRCodeStyle();
        } else {
            mQRCodeView.changeToScanBarcodeStyle();
        }
        // Checked turns the flashlight on and unchecked turns it off; the toggle's own state is
        // the only record of whether the light is lit.
        mLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mQRCodeView.openFlashlight();
                } else {
                    mQRCodeView.closeFlashlight();
                }
            }
        });
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the camera is held only while the activity is
        // visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();

    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A short 100 ms buzz as feedback that a code was read.
        vibrator.vibrate(100);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        mQRCodeView.stopSpot();
        Intent intent = new Intent();

        // setResult has to come before finish(), otherwise the caller would not receive the
        // scanned text.
        setResult(RESULT_OK, intent.putExtra("result", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The error is only logged; the screen stays open and no result is set.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Closing this way sets no result, so the caller receives RESULT_CANCELED with no data.
        if (id == com.ralvelor.oa.R.id.btnClose) {
            finish();
        }
    }
}
