package com.almelix.daydaycook.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a feed with two floating buttons: the back-to-top button is shown once the
 * list is scrolled more than its own height from the top and hidden again near the top; the
 * search button hides while the user scrolls down the feed and comes back when the user scrolls
 * up or reaches the top.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Pixels the user must scroll in one direction before the search button changes state.
     */
    private static final int HIDE_THRESHOLD = 20;

    private int scrolledDistance = 0;
    private boolean searchVisible = true;
    private boolean topVisible = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int offset = recyclerView.computeVerticalScrollOffset();

        // Measured against the list's own height: with a 1000 px tall list, the top button shows
        // from offset 1001.
        boolean farFromTop = offset > recyclerView.getHeight();
        if (farFromTop != topVisible) {
            topVisible = farFromTop;
            if (topVisible) {
                onTopButtonShow();
            } else {
                onTopButtonHide();
            }
        }

        // At the top the search button always comes back and the count starts again.
        if (offset == 0) {
            scrolledDistance = 0;
            if (!searchVisible) {
                searchVisible = true;
                onSearchButtonShow();
            }
        } else if (scrolledDistance > HIDE_THRESHOLD && searchVisible) {
            searchVisible = false;
            scrolledDistance = 0;
            onSearchButtonHide();
        } else if (scrolledDistance < -HIDE_THRESHOLD && !searchVisible) {
            searchVisible = true;
            scrolledDistance = 0;
            onSearchButtonShow();
        }
        // Only movement that could flip the state is counted: down while shown, up while hidden.
        // The count is checked before this call's dy is added, so it acts on the next call.
        if ((searchVisible && dy > 0) || (!searchVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onTopButtonHide();

    public abstract void onTopButtonShow();

    public abstract void onSearchButtonHide();

    public abstract void onSearchButtonShow();
}
