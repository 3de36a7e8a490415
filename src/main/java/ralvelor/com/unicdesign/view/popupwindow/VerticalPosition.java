package ralvelor.com.unicdesign.view.popupwindow;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弹窗在目标控件的垂直方向的位置
 */

@IntDef({VerticalPosition.CENTER, VerticalPosition.ABOVE, VerticalPosition.BELOW, VerticalPosition.ALIGN_TOP, VerticalPosition.ALIGN_BOTTOM})
@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition {
    /**
     * 垂直居中
     */
    static final int CENTER = 0;
    /**
     * 在目标上方
     */
    static final int ABOVE = 1;
    /**
     * 在目标下方
     */
    static final int BELOW = 2;
    /**
     * 以目标的上边界为基准对齐
     */
    static final int ALIGN_TOP = 3;
    /**
     * 以目标的底部边界为基准对齐
     */
    static final int ALIGN_BOTTOM = 4;

}
