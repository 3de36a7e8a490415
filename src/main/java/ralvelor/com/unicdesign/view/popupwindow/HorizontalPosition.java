package ralvelor.com.unicdesign.view.popupwindow;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弹窗在目标控件的水平方向的位置
 */
@IntDef({HorizontalPosition.CENTER, HorizontalPosition.LEFT, HorizontalPosition.RIGHT, HorizontalPosition.ALIGN_LEFT, HorizontalPosition.ALIGN_RIGHT})
@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition {

    /**
     * 水平居中
     */
    static final int CENTER = 0;
    /**
     * 在目标的左边
     */
    static final int LEFT = 1;
    /**
     * 在目标的右边
     */
    static final int RIGHT = 2;
    /**
     * 以目标左边界为基准对齐
     */
    static final int ALIGN_LEFT = 3;

    /**
     * 以目标右边界为基准对齐
     */
    static final int ALIGN_RIGHT = 4;

}
