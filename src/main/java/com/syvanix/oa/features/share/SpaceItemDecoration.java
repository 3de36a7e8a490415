/*
 * Gives every cell of a grid RecyclerView top and left spacing. It adds closing spacing on the
 * last cell of each span line and on the cells of the final line. The vertical branch pads the
 * bottoms of the last row and the right side of the last column. The horizontal branch swaps these
 * sides.
 */
package com.syvanix.oa.features.share;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int leftRight;
    private int topBottom;


    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a GridLayoutManager works here; any other layout manager makes this cast throw.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        //总条目数
        int itemCount = layoutManager.getItemCount();
        //最后几条的除余
        int remainder = itemCount % layoutManager.getSpanCount();
        //当前条目
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Items in the last row get an extra bottom gap. With 10 items and 3 spans, remainder is 1, so
        // only position 9 gets it. With 9 items, remainder is 0, so positions 6 to 8 get it.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            //行距
            if (remainder == 0 && childAdapterPosition > itemCount - layoutManager.getSpanCount() - 1) {
                outRect.bottom = topBottom;
            }
            else if (remainder != 0 && childAdapterPosition > itemCount - remainder - 1) {
                outRect.bottom = topBottom;
            }
            //列距
            if ((childAdapterPosition + 1) % layoutManager.getSpanCount() == 0) {
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        } else {
            // In horizontal grids the final column of items gets right spacing, chosen by the same
            // remainder test as the vertical bottom case.
            if (remainder == 0 && childAdapterPosition > itemCount - layoutManager.getSpanCount() - 1) {
                outRect.right = leftRight;
            }
            else if (remainder != 0 && childAdapterPosition > itemCount - remainder - 1) {
                outRect.right = leftRight;
            }
            if ((childAdapterPosition + 1) % layoutManager.getSpanCount() == 0) {
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        }
    }
}
