// Stand-in for BasePopup 2.x (razerdp), which no registry here serves for the old support library.
// Holds only the members this project calls.
package razerdp.basepopup;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import java.util.LinkedHashMap;
import java.util.Map;

import razerdp.util.SimpleAnimationUtils;

/** What a QuickPopup does: its animations, gravity, blur and the clicks on its views. */
public class QuickPopupConfig {
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private int mGravity = Gravity.NO_GRAVITY;
    private boolean mBlurBackground = false;
    private final Map<Integer, Pair<View.OnClickListener, Boolean>> mListeners = new LinkedHashMap<>();

    /** Scales in and out. */
    public static QuickPopupConfig generateDefault() {
        return new QuickPopupConfig()
                .withShowAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(true))
                .withDismissAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(false));
    }

    public QuickPopupConfig withShowAnimation(Animation showAnimation) {
        mShowAnimation = showAnimation;
        return this;
    }

    public QuickPopupConfig withDismissAnimation(Animation dismissAnimation) {
        mDismissAnimation = dismissAnimation;
        return this;
    }

    public QuickPopupConfig gravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public QuickPopupConfig blurBackground(boolean blurBackground) {
        mBlurBackground = blurBackground;
        return this;
    }

    /** A click on the view with this id calls the listener; the popup stays open. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener) {
        return withClick(viewId, listener, false);
    }

    /** A click on the view with this id calls the listener, then dismisses the popup if asked. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        mListeners.put(viewId, Pair.create(listener, dismissWhenClick));
        return this;
    }

    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    public Animation getDismissAnimation() {
        return mDismissAnimation;
    }

    public int getGravity() {
        return mGravity;
    }

    public boolean isBlurBackground() {
        return mBlurBackground;
    }

    /** View id to (listener, dismiss after the click). */
    public Map<Integer, Pair<View.OnClickListener, Boolean>> getListenersHolderMap() {
        return mListeners;
    }
}
