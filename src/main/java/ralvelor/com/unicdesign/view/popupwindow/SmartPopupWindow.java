/*
 * Builder.build keeps a content view, and createPopupWindow wraps it in a new SmartPopupWindow
 * sized to that view's wrapped size. The constructors are private, so this is the only path. Each
 * createPopupWindow call makes a new window around the same view.
 */
package ralvelor.com.unicdesign.view.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup around a content view, dismissed by a touch outside; made by its Builder.
 */
public class SmartPopupWindow extends PopupWindow {

    private SmartPopupWindow(View contentView) {
        // The final true makes the popup focusable, so it receives key events such as Back.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions a non-null background, here transparent, is what lets outside
        // touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static class Builder {
        private final View contentView;

        private Builder(Activity activity, View contentView) {
            this.contentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        public SmartPopupWindow createPopupWindow() {
            return new SmartPopupWindow(contentView);
        }
    }
}
