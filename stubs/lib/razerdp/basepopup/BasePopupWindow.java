// Stand-in for BasePopup 2.x (razerdp), which no registry here serves for the old support library.
// Holds only the members this project calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.blur.PopupBlurOption;

/**
 * A full-window PopupWindow that shows the content view the subclass creates in onCreateContentView,
 * over a coloured mask (a tap on the mask dismisses). Shown without anchor the content sits at the popup
 * gravity (else its own layout_gravity, else the centre); shown at an anchor view it goes below it (above
 * for Gravity.TOP, or when auto-locate finds no room below), aligned by the horizontal gravity; shown at a
 * point it is centred on it. The content is built in the constructor, or by delayInit() when the
 * constructor was told to wait.
 */
public abstract class BasePopupWindow {
    private static final int DEFAULT_MASK_COLOR = 0x8f000000;

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private boolean mInited = false;

    private View mContentView;
    private View mAnimateView;
    private FrameLayout mRoot;
    private View mMask;
    private PopupWindow mPopupWindow;

    private int mPopupGravity = Gravity.NO_GRAVITY;
    private int mOffsetY = 0;
    private int mMaskColor = DEFAULT_MASK_COLOR;
    private boolean mAlignBackground = false;
    private boolean mAutoLocate = false;
    private boolean mBlurEnable = false;
    private PopupBlurOption mBlurOption;
    private boolean mDismissOutside = true;
    private EditText mAutoShowInputEdit;
    private OnDismissListener mOnDismissListener;
    private boolean mDismissing = false;

    public BasePopupWindow(Context context) {
        this(context, 0, 0, false);
    }

    public BasePopupWindow(Context context, boolean delayInit) {
        this(context, 0, 0, delayInit);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this(context, width, height, false);
    }

    /** width/height: the content's size (0: the content layout's own); delayInit: build on delayInit(). */
    public BasePopupWindow(Context context, int width, int height, boolean delayInit) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        if (!delayInit) {
            delayInit();
        }
    }

    /** Builds the content now (for a popup constructed with delayInit true). */
    public void delayInit() {
        if (mInited) {
            return;
        }
        mInited = true;
        mContentView = onCreateContentView();
        mAnimateView = onCreateAnimateView();
        mRoot = new FrameLayout(mContext);
        mMask = new View(mContext);
        mMask.setOnClickListener(v -> {
            if (mDismissOutside) {
                dismiss();
            }
        });
        mRoot.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mContentView != null) {
            mContentView.setClickable(true);
            mRoot.addView(mContentView, contentParams());
        }
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOnDismissListener(() -> {
            mDismissing = false;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    /** The view the show and dismiss animations run on; null: the content view. */
    protected View onCreateAnimateView() {
        return null;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Inflates a layout as the content; its layout_width/height/gravity are kept. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    /** The activity the popup belongs to. */
    public Activity getContext() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public View getContentView() {
        return mContentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /** The content's height, measured if it has not been laid out yet. */
    public int getHeight() {
        if (mContentView == null) {
            return 0;
        }
        if (mContentView.getHeight() > 0) {
            return mContentView.getHeight();
        }
        measureContent();
        return mContentView.getMeasuredHeight();
    }

    /** Height available to the popup; auto-locate compares the room below the anchor with it. */
    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** Called when auto-locate puts the popup above its anchor. */
    public void onAnchorTop() {
    }

    /** Called when auto-locate puts the popup below its anchor. */
    public void onAnchorBottom() {
    }

    // ---------------------------------------------------------------- settings

    public BasePopupWindow setPopupGravity(int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    /** Colour of the mask around the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        mMaskColor = color;
        return this;
    }

    /** With an anchor, the mask starts below the anchor instead of covering the whole window. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    /** With an anchor, goes above it when the room below is too small (and says so by onAnchorTop). */
    public BasePopupWindow setAutoLocatePopup(boolean autoLocatePopup) {
        mAutoLocate = autoLocatePopup;
        return this;
    }

    /** The mask shows a blurred picture of the activity behind its colour. */
    public BasePopupWindow setBlurBackgroundEnable(boolean blurBackgroundEnable) {
        mBlurEnable = blurBackgroundEnable;
        return this;
    }

    public BasePopupWindow setBlurOption(PopupBlurOption option) {
        mBlurOption = option;
        mBlurEnable = mBlurEnable || option != null;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        mDismissOutside = dismissWhenTouchOutside;
        return this;
    }

    /** The edit text gets the focus and the soft keyboard when the popup shows. */
    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean autoShow) {
        mAutoShowInputEdit = autoShow ? editText : null;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    // ---------------------------------------------------------------- show and dismiss

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        show(null, null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView, null);
    }

    /** Shows the content centred on the point (x, y) of the screen. */
    public void showPopupWindow(int x, int y) {
        show(null, new int[]{x, y});
    }

    /** Places the content again, e.g. after it changed. */
    public void update() {
        if (isShowing()) {
            mRoot.requestLayout();
            mPopupWindow.update();
        }
    }

    public void dismiss() {
        if (!isShowing() || mDismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        View target = animateView();
        if (animation == null || target == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        target.startAnimation(animation);
        target.postDelayed(() -> {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }, animation.getDuration());
    }

    private View animateView() {
        return mAnimateView != null ? mAnimateView : mContentView;
    }

    private void show(View anchor, int[] point) {
        delayInit();
        Activity activity = getContext();
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        if (parent.getWindowToken() == null) {
            // not attached yet: show once it is
            parent.post(() -> show(anchor, point));
            return;
        }
        if (isShowing()) {
            return;
        }
        place(anchor, point);
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        View target = animateView();
        if (animation != null && target != null) {
            target.startAnimation(animation);
        }
        if (mAutoShowInputEdit != null) {
            EditText edit = mAutoShowInputEdit;
            mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            edit.requestFocus();
            edit.post(() -> {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    private FrameLayout.LayoutParams contentParams() {
        ViewGroup.LayoutParams own = mContentView.getLayoutParams();
        int width = mWidth != 0 ? mWidth : own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = mHeight != 0 ? mHeight : own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        if (own instanceof FrameLayout.LayoutParams) {
            params.gravity = ((FrameLayout.LayoutParams) own).gravity;
        }
        return params;
    }

    private void measureContent() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams params = contentParams();
        mContentView.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0, params.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY), 0, params.height));
    }

    /** Sets the content's gravity or margins and the mask's extent and look for this showing. */
    private void place(View anchor, int[] point) {
        FrameLayout.LayoutParams maskParams = (FrameLayout.LayoutParams) mMask.getLayoutParams();
        maskParams.topMargin = 0;
        if (mContentView != null) {
            FrameLayout.LayoutParams params = contentParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            if (anchor == null && point == null) {
                if (mPopupGravity != Gravity.NO_GRAVITY) {
                    params.gravity = mPopupGravity;
                } else if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    params.gravity = Gravity.CENTER;
                }
            } else {
                measureContent();
                int width = mContentView.getMeasuredWidth();
                int height = mContentView.getMeasuredHeight();
                Rect area = new Rect();
                if (anchor != null) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    area.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
                } else {
                    area.set(point[0], point[1], point[0], point[1]);
                }
                int gravity = Gravity.getAbsoluteGravity(mPopupGravity, mContentView.getLayoutDirection());
                int left;
                int top;
                if (anchor == null) {
                    left = area.centerX() - width / 2;
                    top = area.centerY() - height / 2;
                } else {
                    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.RIGHT:
                            left = area.right - width;
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                            left = area.centerX() - width / 2;
                            break;
                        default:
                            left = area.left;
                    }
                    boolean above = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
                    if (mAutoLocate) {
                        above = area.bottom + mOffsetY + height > getScreenHeight() && area.top - height >= 0;
                        if (above) {
                            onAnchorTop();
                        } else {
                            onAnchorBottom();
                        }
                    }
                    top = above ? area.top - height - mOffsetY : area.bottom + mOffsetY;
                    if (mAlignBackground) {
                        maskParams.topMargin = area.bottom;
                    }
                }
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = Math.max(0, Math.min(left, screenWidth - width));
                params.topMargin = Math.max(0, top);
            }
            mContentView.setLayoutParams(params);
        }
        mMask.setLayoutParams(maskParams);
        Drawable color = new ColorDrawable(mMaskColor);
        Bitmap blurred = mBlurEnable ? blurredActivity() : null;
        mMask.setBackground(blurred == null ? color
                : new LayerDrawable(new Drawable[]{new BitmapDrawable(mContext.getResources(), blurred), color}));
    }

    /** A small, box-blurred copy of what the activity shows now. */
    private Bitmap blurredActivity() {
        Activity activity = getContext();
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        PopupBlurOption option = mBlurOption != null ? mBlurOption : new PopupBlurOption();
        float scale = option.getBlurPreScaleRatio();
        int width = Math.max(1, (int) (decor.getWidth() * scale));
        int height = Math.max(1, (int) (decor.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        decor.draw(canvas);
        int radius = Math.max(1, Math.round(option.getBlurRadius()));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius, true);
        boxBlur(pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    // ---------------------------------------------------------------- animations

    public Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    /** Fades in (true) or out (false). */
    public Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        return animation;
    }

    /** Moves from one vertical place to another, in parts of the popup's height. */
    public Animation getTranslateVerticalAnimation(float start, float end, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        return animation;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
