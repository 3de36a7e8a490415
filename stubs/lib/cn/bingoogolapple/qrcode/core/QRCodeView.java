// Stand-in for bingoogolapple's BGAQRCode (cn.bingoogolapple:bga-qrcode-zxing), not served here: a plain stand-in,
// as camera scanning is a device: holds only the members this project calls. Instead of a camera preview it shows a
// text field; while the "camera" is started and spotting, the code typed there ("识别") or handed to scan(String)
// goes to the Delegate's onScanQRCodeSuccess, as a decoded code would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class QRCodeView extends LinearLayout {
    private final EditText mInput;
    private Delegate mDelegate;
    private boolean mPreviewing;
    private boolean mSpotting;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInput = new EditText(context);
        mInput.setHint("二维码内容");
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button spot = new Button(context);
        spot.setText("识别");
        spot.setOnClickListener(v -> scan(mInput.getText().toString()));
        addView(spot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Hands result to the Delegate as a decoded code, if the camera is started and spotting. */
    public void scan(String result) {
        if (mPreviewing && mSpotting && mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
    }

    public void startCamera() {
        mPreviewing = true;
    }

    public void stopCamera() {
        stopSpot();
        mPreviewing = false;
        setVisibility(INVISIBLE);
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void showScanRect() {
        setVisibility(VISIBLE);
    }

    public void changeToScanQRCodeStyle() {
        mInput.setHint("二维码内容");
    }

    public void changeToScanBarcodeStyle() {
        mInput.setHint("条码内容");
    }

    /** There is no light without a camera. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
