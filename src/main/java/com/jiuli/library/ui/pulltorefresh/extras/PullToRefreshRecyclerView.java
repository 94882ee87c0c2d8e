/*
 * Puts a support-library RecyclerView, built with this view's layout attributes, inside the pull
 * container. It relies on the base class's canScrollVertically check to decide when either end is
 * reached.
 */
package com.jiuli.library.ui.pulltorefresh.extras;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }
}
