/*
 * Leave menu screen: it sets its title and opens LeaveApplyActivity or LeaveRecordActivity for the
 * apply and record entries, while close finishes it.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;

public class LeaveProcessActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_process);

        TextView tvTitle= (TextView) findViewById(R.id.headTxt);
        tvTitle.setText("请假流程");

        // The close button's id comes from com.ralvelor.oa.R, so the case in onClick must use that
        // same R class.
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
        findViewById(R.id.record).setOnClickListener(this);

    }

    /**
     * Each entry starts a new activity on top of this one, so backing out of apply or record
     * returns here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply:
                startActivity(new Intent(this, LeaveApplyActivity.class));
                break;
            case com.ralvelor.oa.R.id.btnClose:
                finish();
                break;
            case R.id.record:
                startActivity(new Intent(this, LeaveRecordActivity.class));
                break;
        }
    }
}
