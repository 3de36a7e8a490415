/*
 * Bottom-anchored quick-reply popup that shows the To and Cc lines and an input box, and routes
 * both the send text and the compose icon to one click listener. The contact strings are stored
 * before delayInit() so onCreateContentView can fill the two labels. A caller reads the typed text
 * through getEtReply.
 */
package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;

import razerdp.basepopup.BasePopupWindow;

public class ReplyMailPopup extends BasePopupWindow {
    private View.OnClickListener listener;
    private EditText etReply;
    private TextView to;
    private TextView cc;
    private String toContacts;
    private String ccContacts;

    public ReplyMailPopup(Context context, int width, int height, View.OnClickListener listener, String toContacts, String ccContacts) {
        super(context, width, height, true);
        this.listener = listener;
        this.toContacts =toContacts;
        this.ccContacts = ccContacts;

        // The content view must exist before et_reply can be looked up, which is why findViewById
        // comes after delayInit().
        delayInit();
        setPopupGravity(Gravity.BOTTOM);
        etReply = (EditText) findViewById(R.id.et_reply);
        // Opens the soft keyboard focused on the reply box when the popup is shown.
        setAutoShowInputMethod(etReply,true);
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_reply_mail);
        TextView tvReply = popupView.findViewById(R.id.tv_reply);
        to = popupView.findViewById(R.id.to);
        cc = popupView.findViewById(R.id.cc);
        ImageView imageView = popupView.findViewById(R.id.toWrite);
        // One listener serves both the reply text and the compose icon, so it must distinguish
        // them by view id.
        if (listener != null) {
            tvReply.setOnClickListener(listener);
            imageView.setOnClickListener(listener);

        }

        to.setText(toContacts);
        cc.setText(ccContacts);
        // The Cc line is hidden when there are no Cc contacts, whether the string is null or
        // empty.
        cc.setVisibility(TextUtils.isEmpty(ccContacts)?View.GONE:View.VISIBLE);

        return popupView;
    }

    public EditText getEtReply() {
        return etReply;
    }
}
