/*
 * Menu screen for asset management that only opens other screens. The my-assets entry opens the
 * asset list. The query and find entries both open the lookup screen with no extras, so it starts
 * empty in hang-up mode and waits for a typed or scanned number.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;

/**
 * 资产流程页
 */

public class PropertyProcessActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_property_process);
        TextView tv = (TextView) findViewById(R.id.headTxt);
        tv.setText("资产管理");
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.myProperty).setOnClickListener(this);
        findViewById(R.id.queryProperty).setOnClickListener(this);
        findViewById(R.id.findProperty).setOnClickListener(this);
    }

    /**
     * Each entry starts a new screen and keeps this menu on the back stack; only the close button
     * finishes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.myProperty:
                startActivity(new Intent(PropertyProcessActivity.this, PropertyListActivity.class));
                break;
            case R.id.queryProperty:
                startActivity(new Intent(PropertyProcessActivity.this, PropertyHangUpQueryActivity.class));
                break;
            case R.id.findProperty:
                startActivity(new Intent(PropertyProcessActivity.this, PropertyHangUpQueryActivity.class));
                break;
        }
    }
}
