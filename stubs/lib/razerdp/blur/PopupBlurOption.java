// Stand-in for BasePopup 2.x (razerdp), which no registry here serves for the old support library.
// Holds only the members this project calls.
package razerdp.blur;

/** How a BasePopupWindow blurs the activity behind it. */
public class PopupBlurOption {
    private float mBlurRadius = 10;
    private float mBlurPreScaleRatio = 0.25f;

    /** Blur radius in pixels of the scaled-down picture. */
    public PopupBlurOption setBlurRadius(float blurRadius) {
        mBlurRadius = blurRadius;
        return this;
    }

    /** The picture is scaled by this ratio before blurring. */
    public PopupBlurOption setBlurPreScaleRatio(float blurPreScaleRatio) {
        mBlurPreScaleRatio = blurPreScaleRatio > 0 && blurPreScaleRatio <= 1 ? blurPreScaleRatio : mBlurPreScaleRatio;
        return this;
    }

    public float getBlurRadius() {
        return mBlurRadius;
    }

    public float getBlurPreScaleRatio() {
        return mBlurPreScaleRatio;
    }
}
