/*
 * Shows a four-page swipeable introduction; the button on the last page records that the
 * introduction has been seen and then opens the login screen. initView inflates the pages and
 * looks up that button, and initEvent attaches the click handler to it. initView must therefore
 * run before initEvent, or the button field is still null.
 */
package com.syvanix.oa.features;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.banner_guide_content)
    BGABanner bgaBanner;

    /**
     * Start button from the fourth page. It sits inside a banner page rather than in the activity
     * layout, so it is looked up by hand instead of being bound.
     */
    private AppCompatButton appCompatButton;

    @Override
    protected int contentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        List<View> views = new ArrayList<>();
        views.add(View.inflate(this, R.layout.app_guide_one, null));
        views.add(View.inflate(this, R.layout.app_guide_two, null));
        views.add(View.inflate(this, R.layout.app_guide_three, null));

        View viewstart = View.inflate(this, R.layout.app_guide_four, null);
        views.add(viewstart);
        appCompatButton = viewstart.findViewById(R.id.startBtn);
        bgaBanner.setData(views);

    }

    @Override
    protected void initEvent() {
        appCompatButton.setOnClickListener(v -> {
            // This is the same preferences file and key that SplashActivity reads; writing false
            // sends every later launch past this guide.
            SharedPreferences preferences = getSharedPreferences("is_first_in_data",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstIn",false);
            editor.apply();//提交保存
            startActivity(new Intent(GuideActivity.this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

    }

    @Override
    public Object newP() {
        return null;
    }
}
