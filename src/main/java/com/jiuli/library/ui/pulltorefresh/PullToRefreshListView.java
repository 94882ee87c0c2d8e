/*
 * Puts a ListView inside the pull container and adds two non-selectable empty rows at its ends. It
 * tests pull readiness with canScrollList, and reports through OnLastItemVisibleListener when
 * scrolling stops while the list's last row is on screen. setAdapter and setOnItemClickListener
 * pass straight to the inner list.
 */
package com.jiuli.library.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Updated on every scroll callback; read when scrolling goes idle.
     */
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // the list's first row is the (empty) frame of the pull header, so its items start at position 1
        listView.addHeaderView(new FrameLayout(context), null, false);
        // and its last row the (empty) frame of the pull footer, counted in the list's adapter too
        listView.addFooterView(new FrameLayout(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once per stop, not on every scroll frame, and only if a listener is set.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the two added rows. For example, with 10 items the total
                // is 12, and rows 5 to 11 being visible (5 + 7 = 12) counts as the last row
                // visible.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPull(int direction) {
        return !getRefreshableView().canScrollList(direction);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
