// Stand-in for EZUIKit (com.ezvizuikit.open), the EZVIZ camera player, not served by any registry here and built on a
// native player: a plain stand-in holding only the members this project calls. It takes the play calls (the stream's
// url, play/stop with the app key and token set up in EZUIKit, sound on/off) and decodes nothing.
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The player view: a black frame naming the stream it plays in its middle (clear of what the screen lays over its edges). */
public class EZUIPlayer extends FrameLayout {

    private final TextView mState;
    private String mUrl;
    private boolean mPlaying;
    private boolean mSound = true;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mState = new TextView(context);
        mState.setTextColor(Color.WHITE);
        addView(mState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Plays the url once EZUIKit has an app key and token; else shows the error. */
    public void startPlay() {
        mPlaying = mUrl != null && EZUIKit.sAppKey != null && EZUIKit.sAccessToken != null;
        show();
    }

    public void stopPlay() {
        mPlaying = false;
        show();
    }

    public void releasePlayer() {
        stopPlay();
        mUrl = null;
    }

    public void openSound() {
        mSound = true;
        show();
    }

    public void closeSound() {
        mSound = false;
        show();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isSoundOpen() {
        return mSound;
    }

    private void show() {
        mState.setText(mPlaying ? mUrl + (mSound ? "" : " (静音)") : mUrl == null ? "" : "未播放");
    }
}
