// Stand-in for BasePopup 2.x (razerdp), which no registry here serves for the old support library.
// Holds only the members this project calls.
package razerdp.basepopup;

import android.content.Context;
import android.view.ViewGroup;

import razerdp.widget.QuickPopup;

/** Builds a QuickPopup from a layout and a QuickPopupConfig. */
public class QuickPopupBuilder {
    private final Context mContext;
    private int mLayoutId;
    private int mWidth = 0;
    private int mHeight = 0;
    private QuickPopupConfig mConfig = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        mContext = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    /** The content takes the size it needs instead of its layout's. */
    public QuickPopupBuilder wrapContentMode() {
        mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        mConfig = config;
        return this;
    }

    public QuickPopup build() {
        return new QuickPopup(mContext, mConfig, mLayoutId, mWidth, mHeight);
    }
}
