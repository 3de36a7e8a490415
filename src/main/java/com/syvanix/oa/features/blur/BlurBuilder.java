/*
 * Draws the activity's decor view into a bitmap and crops off everything above the top of the
 * visible display frame. It then blurs the crop by shrinking it to a tenth and scaling it back up.
 * The one blurred bitmap is kept in a static field so recycle() can free it later, and each new
 * snapshot recycles the previous one first. Returns null while the decor view is not yet laid out.
 */
package com.syvanix.oa.features.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 页面截图（不含状态栏）的模糊图，供弹出面板做背景；面板关闭时回收。
 */
public class BlurBuilder {
    private static final float SCALE = 0.1f;
    private static Bitmap sBlurBitmap;

    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        recycle();
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        Bitmap full = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        // Clamps the crop offset into 0..height-1 so the crop keeps at least one row; for example,
        // top 80 on a 1920-high capture leaves 1840 rows.
        int top = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
        Bitmap content = Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
        // 缩小再放大即为模糊
        Bitmap small = Bitmap.createScaledBitmap(content, Math.max(1, (int) (content.getWidth() * SCALE)),
                Math.max(1, (int) (content.getHeight() * SCALE)), true);
        sBlurBitmap = Bitmap.createScaledBitmap(small, content.getWidth(), content.getHeight(), true);
        full.recycle();
        small.recycle();
        return sBlurBitmap;
    }

    public static void recycle() {
        if (sBlurBitmap != null && !sBlurBitmap.isRecycled()) {
            sBlurBitmap.recycle();
        }
        sBlurBitmap = null;
    }
}
