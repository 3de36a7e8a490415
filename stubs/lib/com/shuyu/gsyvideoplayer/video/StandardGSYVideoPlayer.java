// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry here and built on a native player:
// a plain stand-in holding only the members this project calls; it decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The player view: a black frame with a back and a full-screen button. It takes the play calls and keeps the player
 * state: startPlayLogic prepares the set URL (an empty one is an error) and, on the main looper, starts playing and
 * tells onPrepared; pause, resume and release move the state; full screen is a flag. No stream is fetched or decoded.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private VideoAllCallBack videoAllCallBack;
    private String url;
    private String title;
    private int currentState = CURRENT_STATE_NORMAL;
    private boolean autoFullWithSize;
    private boolean ifCurrentIsFullscreen;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isAutoFullWithSize() {
        return autoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /** Sets the stream to play next; cacheWithPlay is not used (nothing is fetched). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.take(this);
        if (url == null || url.isEmpty()) {
            currentState = CURRENT_STATE_ERROR;
            return;
        }
        currentState = CURRENT_STATE_PREPAREING;
        String playing = url;
        main.post(() -> {
            if (currentState == CURRENT_STATE_PREPAREING && playing.equals(url)) {
                currentState = CURRENT_STATE_PLAYING;
                if (videoAllCallBack != null) {
                    videoAllCallBack.onPrepared(playing, title);
                }
            }
        });
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isInPlayingState() {
        return currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    /** Stops playing and drops the stream state (by {@link GSYVideoManager}). */
    public void release() {
        currentState = CURRENT_STATE_NORMAL;
        ifCurrentIsFullscreen = false;
    }

    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ifCurrentIsFullscreen = true;
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public void onBackFullscreen() {
        ifCurrentIsFullscreen = false;
    }
}
