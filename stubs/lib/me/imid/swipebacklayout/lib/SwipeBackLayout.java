// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), a library no registry serves here: only the
// members this project calls. It keeps the edge and enable flags; the swipe-to-finish gesture itself is
// not reproduced.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_BOTTOM = 1 << 3;

    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** Which edges (EDGE_* flags) start a swipe. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public int getEdgeTrackingEnabled() {
        return mEdgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnableGesture() {
        return mEnable;
    }
}
