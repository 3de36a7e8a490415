/*
 * Shows the splash layout for two seconds, then opens the login screen and finishes itself. The
 * delay is posted on a Handler, and onDestroy removes pending callbacks, so a splash closed early
 * launches nothing.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;

public class SplashActivity extends AppCompatActivity {
    private Handler mHandler;
    private Long mStartTime;
    private Intent mIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler();
        mStartTime = System.currentTimeMillis();
        Boolean sLoginState = (Boolean) RalvelorSignApp.getInstance().sharePreferencesHelper
                .get("loginstate", false);
        mIntent =  new Intent();
        openDelay(mIntent.setClass(SplashActivity.this, LoginActivity.class),2000L);

    }

    /**
     * Runs after delayMillis on the main thread; finish() removes the splash, so Back from login
     * does not return to it.
     */
    private void openDelay(final Intent intent, Long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
