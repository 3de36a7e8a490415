/*
 * Shows a themed loading dialog whose layout can carry a caller-supplied message. Call setContent
 * before the dialog is first shown, because onCreate reads the text only once.
 */
package ralvelor.com.unicdesign.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;

public class LoadingDialog extends Dialog{
    private String content;
    public LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This is the only constructor that applies MyDialogStyle. The others take the caller's theme
     * or the platform default.
     */
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loding);
        // Null or empty content leaves the layout's own text. A later setContent call does not
        // refresh a dialog that is already created.
        if (!TextUtils.isEmpty(content)){
            TextView contentTv= (TextView) findViewById(R.id.loding_content);
            contentTv.setText(content);

        }
    }
    public void setContent(String content) {
        this.content=content;
    }
}
