// Stand-in for bingoogolapple's BGAQRCode (cn.bingoogolapple:bga-qrcode-zxing), not served here: a plain stand-in for
// the camera scanner view; all its behaviour is QRCodeView's (a code typed or handed in, no camera).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
