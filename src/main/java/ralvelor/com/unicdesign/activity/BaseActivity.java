package ralvelor.com.unicdesign.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ralvelor.com.unicdesign.R;

/**
 * Base of the sign app's screens: the title bar (title_rlv, title, right, back), toasts, a progress
 * dialog, and the phone-state (126) and location (128) permission requests with their hooks.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PERMISSION_PHONE_STATE = 126;
    public static final int PERMISSION_LOCATION = 128;

    protected RelativeLayout rlv;
    protected TextView titleTextView;
    protected TextView titleRightTextView;
    protected ImageView backImg;
    protected ProgressDialog progressDialog;

    /**
     * Looks up the title bar of the current layout; back finishes the screen and the right text goes
     * to onClick.
     */
    protected void initTitle() {
        rlv = (RelativeLayout) findViewById(R.id.title_rlv);
        titleTextView = (TextView) findViewById(R.id.title);
        titleRightTextView = (TextView) findViewById(R.id.right);
        backImg = (ImageView) findViewById(com.ralvelor.oa.R.id.back);
        if (backImg != null) {
            backImg.setOnClickListener(this);
        }
        if (titleRightTextView != null) {
            titleRightTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ralvelor.oa.R.id.back) {
            finish();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for the phone-state (126) or location (128) permission, and calls its hook at once when
     * it is already granted.
     */
    protected void getPermissions(int requestCode) {
        String[] permissions = requestCode == PERMISSION_PHONE_STATE
                ? new String[]{Manifest.permission.READ_PHONE_STATE}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

    private void onPermissionGranted(int requestCode) {
        if (requestCode == PERMISSION_PHONE_STATE) {
            getPhoneStatePermission();
        } else if (requestCode == PERMISSION_LOCATION) {
            getPhoneLocationPermission();
        }
    }

    /** Called once the phone-state permission is granted. */
    protected void getPhoneStatePermission() {
    }

    /** Called once the location permission is granted. */
    protected void getPhoneLocationPermission() {
    }
}
