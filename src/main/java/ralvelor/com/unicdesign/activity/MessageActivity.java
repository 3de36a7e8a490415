/*
 * Shows a single message: its title and body come from the intent extras "title" and "info". They
 * appear under a "消息中心" header whose bar is coloured with the primary colour.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;

/**
 * @ClassName MessageActivity
 * @Description 消息页面
 */
@Deprecated
public class MessageActivity extends BaseActivity {

    private TextView titleTv;
    private TextView infoTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    private void initView() {
        initTitle();
        // initTitle runs first, before the inherited rlv and titleTextView are used.
        rlv.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("消息中心");
        titleTextView.setVisibility(View.VISIBLE);

        titleTv = (TextView) findViewById(R.id.message_title);
        infoTv = (TextView) findViewById(R.id.message_info);

        Intent intent = getIntent();
        // A missing extra gives null, and TextView.setText(null) shows empty text.
        String title = intent.getStringExtra("title");
        String info = intent.getStringExtra("info");
        titleTv.setText(title);
        infoTv.setText(info);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
