/*
 * Draws a divider between grid cells and reserves room for it. Nothing happens until setmDivider
 * provides a drawable. Both overrides work out the last column and last row the same way from the
 * adapter position, the span count and the total item count. getItemOffsets reserves space on the
 * right and bottom, and onDraw paints into that space.
 */
package com.almelix.daydaycook.ui.mydivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divides the cells of a grid: the divider goes between columns and between rows, none after the
 * last column or below the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    /**
     * Stays null until setmDivider is called. Both overrides return early on null, so there are no
     * offsets and no drawing.
     */
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        mContext = context;
    }

    public void setmDivider(int drawableRes) {
        mDivider = ContextCompat.getDrawable(mContext, drawableRes);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any manager that is not a GridLayoutManager counts as one column. Every item is then in
        // the last column and gets only a bottom divider.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        // The total comes from the adapter state, not from the attached children, so the last row
        // is judged over all items even when it is scrolled off.
        int childCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            boolean lastColumn = (position + 1) % spanCount == 0;
            // The last row holds the remainder, or a full row when the count divides evenly. With
            // 3 columns and 7 items, 7%3=1, so only position 6 is in the last row. With 6 items,
            // positions 3 to 5 are. Position 2 is last column because (2+1)%3 == 0.
            boolean lastRow = position >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (!lastRow) {
                int top = child.getBottom() + params.bottomMargin;
                // When the cell is not in the last column, the bottom divider runs on by one
                // divider width. This covers the corner where it meets the vertical divider to the
                // right.
                mDivider.setBounds(child.getLeft(), top, child.getRight() + (lastColumn ? 0 : mDivider.getIntrinsicWidth()), top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
            if (!lastColumn) {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int childCount = state.getItemCount();
        boolean lastColumn = (position + 1) % spanCount == 0;
        boolean lastRow = position >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
        // Math.max guards against drawables with no intrinsic size, whose getIntrinsicWidth and
        // getIntrinsicHeight return -1.
        outRect.set(0, 0, lastColumn ? 0 : Math.max(0, mDivider.getIntrinsicWidth()),
                lastRow ? 0 : Math.max(0, mDivider.getIntrinsicHeight()));
    }
}
