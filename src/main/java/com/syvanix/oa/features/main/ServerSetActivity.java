/*
 * Lets the user switch between the default server and a custom one, storing the choice in the
 * SP_SERVER_URL preferences file. The switch is written as soon as it changes. The custom address
 * is written only through save(), and only when HttpUrl accepts it. After either write,
 * JMessageManager.BASE_URL is re-read from MApplication.getServerUrl(), so the cached base address
 * follows the stored settings.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;

import okhttp3.HttpUrl;

/**
 * 服务配置：选择默认服务器或自定义服务器地址。开关（urlDiy）立即保存；自定义地址保存有效地址后 urlSet 为 true，
 * 之后应用的请求与页面都使用该地址。
 */
public class ServerSetActivity extends BaseActivity {
    private SwitchCompat diySwitch;
    private EditText urlEdit;
    private SharedPreferences preferences;

    @Override
    protected int contentLayout() {
        return R.layout.core_activity_server_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MApplication.setStatuBarIsLight(this, true);
        ((TextView) findViewById(R.id.title)).setText("服务配置");
        diySwitch = findViewById(R.id.sw_url_diy);
        urlEdit = findViewById(R.id.et_server_url);
        preferences = getSharedPreferences(MApplication.SP_SERVER_URL, Context.MODE_PRIVATE);
        // Fills the views from the stored values; the url field shows the last saved custom
        // address even while urlDiy is off.
        diySwitch.setChecked(preferences.getBoolean("urlDiy", false));
        urlEdit.setText(preferences.getString("url", ""));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        diySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit().putBoolean("urlDiy", isChecked);
            // Turning the switch on with no stored address clears urlSet, so custom mode does not
            // count as set until save() stores a valid address.
            if (isChecked && TextUtils.isEmpty(preferences.getString("url", ""))) {
                editor.putBoolean("urlSet", false);
            }
            // apply() updates the in-memory preferences at once, so the getServerUrl() call below
            // already sees the new urlDiy value.
            editor.apply();
            JMessageManager.BASE_URL = MApplication.getServerUrl();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void save() {
        String url = urlEdit.getText().toString().trim();
        if (diySwitch.isChecked()) {
            if (HttpUrl.parse(url) == null) {
                ToastUtils.showShort("请输入正确的服务器地址");
                return;
            }
            preferences.edit().putString("url", url).putBoolean("urlSet", true).apply();
        }
        // With the switch off nothing is written, so saving only refreshes BASE_URL and closes the
        // page.
        JMessageManager.BASE_URL = MApplication.getServerUrl();
        ToastUtils.showShort("保存成功");
        finish();
    }

    @Override
    public Object newP() {
        return null;
    }
}
