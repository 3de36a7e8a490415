/*
 * Adds space around RecyclerView items: a top gap of margin_top, and in the default mode the same
 * gap on the left and right. The bottom gap is always zero.
 */
package ralvelor.com.unicdesign.view.itemdecor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ralvelor.com.unicdesign.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    public static final int TYPE_LRT=0;
    public static final int TYPE_T=1;
    private int type=TYPE_LRT;
    public MarginDecoration() {
    }

    public MarginDecoration(int type) {
        this.type = type;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        Context context = view.getContext();
        int dimenTop = context.getResources().getDimensionPixelSize(R.dimen.margin_top);
        // With margin_top of 16px, TYPE_T gives (0,16,0,0) and TYPE_LRT gives (16,16,16,0). Any
        // other type value acts like TYPE_LRT.
        outRect.set(type==TYPE_T?0:dimenTop, dimenTop, type==TYPE_T?0:dimenTop, 0);
    }


}
