/*
 * Shows a centered, full-width dialog with a name line, a message field and up to two text
 * buttons. The right button passes the typed message to its listener, while the left one passes an
 * empty string. Builder fills the private fields of the single dialog it constructs, and create()
 * returns that dialog. Views are bound in onCreate, which runs inside the first show(), so show()
 * calls super.show() first and then applies the name, buttons, divider and window layout.
 */
package com.syvanix.oa.features.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;

public class SendBusinessCardEditDialog extends Dialog {

    private Context context;
    private OnButtonClickListener leftClickListener;
    private OnButtonClickListener rightClickListener;
    /**
     * A null or empty label makes show() skip that button, so the button keeps the visibility the
     * layout sets.
     */
    private String left;
    private String right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.edit_message)
    EditText messageEdit;
    @BindView(R.id.view)
    View divider;
    private String name;

    public SendBusinessCardEditDialog(Context context) {
        super(context, R.style.dialog_scale);
        this.context = context;
    }

    public interface OnButtonClickListener {
        void onButtonClick(SendBusinessCardEditDialog sendBusinessCardEditDialog, String message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_businesscard_edit);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        // The name is set without an emptiness check; a TextView shows null as empty text.
        nameTv.setText(name);
        if (!TextUtils.isEmpty(left)) {
            tv_left.setText(left);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button ignores the field and always reports an empty string,
                    // whatever the user typed.
                    leftClickListener.onButtonClick(SendBusinessCardEditDialog.this, "");
                }
            });
            // The divider turns on only when both buttons are visible; whichever block runs while
            // the other button is already visible enables it.
            if (tv_right.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(right)) {
            tv_right.setText(right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the listener gets the current text; the
                    // dialog stays open unless the listener dismisses it.
                    rightClickListener.onButtonClick(SendBusinessCardEditDialog.this, messageEdit.getText().toString());
                }
            });
            if (tv_left.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // These attributes are applied after super.show(), so the window already exists; zero
        // decor padding lets MATCH_PARENT reach the full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public static class Builder {
        private SendBusinessCardEditDialog dialogCommon;

        public Builder(Context context) {
            // Each Builder owns one dialog, and create() returns that same instance on every call.
            dialogCommon = new SendBusinessCardEditDialog(context);
        }

        public SendBusinessCardEditDialog.Builder setName(String name) {
            dialogCommon.name = name;
            return this;
        }

        public SendBusinessCardEditDialog.Builder setLeftButton(String left, OnButtonClickListener listener) {
            dialogCommon.left = left;
            dialogCommon.leftClickListener = listener;
            return this;
        }

        public SendBusinessCardEditDialog.Builder setRightButton(String right, OnButtonClickListener listener) {
            dialogCommon.right = right;
            dialogCommon.rightClickListener = listener;
            return this;
        }

        public SendBusinessCardEditDialog create() {

            return dialogCommon;
        }


    }

}
