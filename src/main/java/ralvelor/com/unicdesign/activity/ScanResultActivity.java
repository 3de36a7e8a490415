/*
 * Shows the outcome of a sign-in scan. An int extra "result" of 1 shows the success image and
 * message. Any other value, including a missing extra (read as 0), shows the failure image and a
 * prompt to scan again. The header comes from BaseActivity's initTitle, and the single button
 * returns by finishing.
 */
package ralvelor.com.unicdesign.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;

public class ScanResultActivity extends BaseActivity {
    private ImageView signSuccessImg;
    private ImageView signFailedImg;
    private TextView signResultTv;
    private int result = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        initTitle();
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("扫码动态");
        titleTextView.setVisibility(View.VISIBLE);
        signSuccessImg = findViewById(R.id.sign_success_img);
        signFailedImg = findViewById(R.id.sign_failed_img);
        signResultTv = findViewById(R.id.sign_result_tv);
        // For example, a result of 2 falls into the failure branch just as 0 does.
        result = getIntent().getIntExtra("result", 0);
        if (result == 1) {
            signSuccessImg.setVisibility(View.VISIBLE);
            signSuccessImg.setVisibility(View.VISIBLE);
            signResultTv.setText("签到成功!");
        } else {
            signFailedImg.setVisibility(View.VISIBLE);
            signSuccessImg.setVisibility(View.GONE);
            signResultTv.setText("签到失败,请重新扫码!");
        }
        findViewById(R.id.come_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so BaseActivity's own click handling still applies before this
        // screen checks for its button.
        if (v.getId() == R.id.come_home) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
