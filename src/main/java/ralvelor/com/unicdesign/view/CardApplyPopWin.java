package ralvelor.com.unicdesign.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ralvelor.com.unicdesign.R;

/**
 * Bottom popup of an attendance day offering a reissue-card application (card_apply) or a leave
 * request (card_request_leave); both clicks go to the given listener.
 */
public class CardApplyPopWin extends PopupWindow {

    public CardApplyPopWin(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.sign_popup_card_apply, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.card_apply).setOnClickListener(listener);
        getContentView().findViewById(R.id.card_request_leave).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
