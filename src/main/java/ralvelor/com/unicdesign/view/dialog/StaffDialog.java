/*
 * Shows one staff member's details in a dialog, and a tap on the phone field opens the dialer. The
 * staff bean passed to the two-argument constructor feeds every view that onCreate fills. onCreate
 * reads that bean without a null check, so the theme-only constructor needs it set some other way
 * before showing.
 */
package ralvelor.com.unicdesign.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StaffListBean;

public class StaffDialog extends Dialog {
    /**
     * Set only by the two-argument constructor. It is read again each time the phone field is
     * clicked.
     */
    private   StaffListBean.StaffBean userInfo;
    public StaffDialog(@android.support.annotation.NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public StaffDialog(@android.support.annotation.NonNull Context context, StaffListBean.StaffBean staff) {
        super(context, R.style.MyDialogStyle);
        this.userInfo = staff;
    }

     private TextView nameTextView;
     private TextView numTextView;
     private TextView roleTextView;
     private TextView phoneTextView;
     private TextView emailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_staff_detail);
        nameTextView = (TextView) findViewById(R.id.staff_name);
        numTextView = (TextView) findViewById(R.id.staff_number);
        roleTextView = (TextView) findViewById(R.id.staff_role);
        phoneTextView = (TextView) findViewById(R.id.staff_phone);
        emailTextView = (TextView) findViewById(R.id.staff_email);
        // avatar shows the last character of the name
        if (!TextUtils.isEmpty(userInfo.getName())) {
            // The name "Alex" has length 4, so substring(3, 4) gives "x". The isEmpty guard keeps
            // len - 1 from becoming -1.
            int len = userInfo.getName().length();
            ((TextView)findViewById(R.id.avator)).setText(userInfo.getName().substring(len-1,len));
        }

        // Each null field shows the same fixed placeholder text, while an empty string is shown as
        // it is. The avatar view keeps its layout default when the name is empty.
        nameTextView.setText(userInfo.getName()==null?"暂无":userInfo.getName());
        roleTextView.setText(userInfo.getDescStr()==null?"暂无":userInfo.getDescStr());
        numTextView.setText(userInfo.getEmployeeNo()==null?"暂无":userInfo.getEmployeeNo());
        phoneTextView.setText(userInfo.getMobile()==null?"暂无":userInfo.getMobile());
        emailTextView.setText(userInfo.getEmail()==null?"暂无":userInfo.getEmail());
        findViewById(R.id.staff_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo.getMobile() == null) {
                    return;
                }
                // ACTION_VIEW with a tel: URI opens a dialer with the number filled in rather than
                // placing the call.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Mobile is read at click time; a null mobile opens nothing.
                intent.setData(Uri.parse("tel:"+userInfo.getMobile()));
                getContext().startActivity(intent);
            }
        });

        // Both a tap outside the dialog and the back key dismiss it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

}
