/*
 * Sets list item offsets only and draws nothing. The first item gets a 13dp leading edge and the
 * last a 13dp trailing edge. Every other trailing edge gets the divider's intrinsic size along the
 * scroll axis.
 */
package com.almelix.daydaycook.ui.mydivider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spacing for a list of chips: 13dp before the first item, the divider's size between items and
 * 13dp after the last. The orientation is the LinearLayoutManager's.
 */
public class MyDecoration13_10_13dp extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private final int mOrientation;
    private final int mEdge;
    private Drawable mDivider;

    public MyDecoration13_10_13dp(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        // Worked out once. At density 2, 13dp is 26px.
        mEdge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());
    }

    public void setDivider(int drawableRes) {
        mDivider = ContextCompat.getDrawable(mContext, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // -1 for an empty list. With one item, position 0 is both first and last and gets 13dp on
        // both sides.
        int last = state.getItemCount() - 1;
        // Any value other than LinearLayoutManager.HORIZONTAL takes the vertical branch.
        boolean horizontal = mOrientation == LinearLayoutManager.HORIZONTAL;
        // With no divider set, items between the ends touch. Math.max turns a -1 intrinsic size
        // into 0.
        int space = mDivider == null ? 0 : Math.max(0, horizontal ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight());
        int start = position == 0 ? mEdge : 0;
        // With 3 items, a 20px-wide divider and 26px edges, the horizontal offsets are
        // (26,0,20,0), then (0,0,20,0), then (0,0,26,0).
        int end = position == last ? mEdge : space;
        if (horizontal) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }
}
