/*
 * Callback that receives an ObservableScrollView together with its new (x, y) and previous (oldx,
 * oldy) scroll positions.
 */
package com.almelix.daydaycook.listener;

import com.almelix.daydaycook.ui.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView observableScrollView, int x, int y,
                         int oldx, int oldy);

}
