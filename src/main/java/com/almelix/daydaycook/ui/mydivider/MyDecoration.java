/*
 * Adds a divider after every list item. getItemOffsets reserves the divider's intrinsic width or
 * height, and onDraw paints the drawable into that gap past the child's margin. Both do nothing
 * until setDivider has loaded a drawable.
 */
package com.almelix.daydaycook.ui.mydivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the divider drawable after each item of a list: to its right for a list that runs sideways
 * (HORIZONTAL_LIST, the 1 its callers pass), below it for a list that runs down (VERTICAL_LIST).
 */
public class MyDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only HORIZONTAL_LIST is tested. Any other orientation value takes the vertical path.
     */
    private static final int VERTICAL_LIST = 0;
    private static final int HORIZONTAL_LIST = 1;

    private final Context mContext;
    private final int mOrientation;
    private Drawable mDivider;

    public MyDecoration(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
    }

    public void setDivider(int drawableRes) {
        mDivider = ContextCompat.getDrawable(mContext, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Loops only over attached children. The last item gets a divider too, since no position
        // is checked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL_LIST) {
                // Starts past the right margin, which is where getItemOffsets placed the reserved
                // gap.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == HORIZONTAL_LIST) {
            // Math.max turns a -1 intrinsic size, meaning the drawable has none, into no gap.
            outRect.set(0, 0, Math.max(0, mDivider.getIntrinsicWidth()), 0);
        } else {
            outRect.set(0, 0, 0, Math.max(0, mDivider.getIntrinsicHeight()));
        }
    }
}
