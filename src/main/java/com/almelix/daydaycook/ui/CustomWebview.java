package com.almelix.daydaycook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView that tells its listener which way the page is scrolled: up (the page moves on
 * towards its end), down (back towards its top), closed (back at the very top), and the
 * horizontal flings that ask for the previous or the next page.
 */
public class CustomWebview extends WebView {

    public interface OnScrollDirectionListener {
        void onScrollUp();

        void onScrollDown();

        void onScrollClose();

        void onPrevious();

        void onNext();
    }

    private OnScrollDirectionListener onScrollDirectionListener;
    private GestureDetector gestureDetector;

    public CustomWebview(Context context) {
        super(context);
        init(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event.
                if (onScrollDirectionListener == null || e1 == null || e2 == null) {
                    return false;
                }
                // On a 1080px-wide view, a page turn needs dx over 270px and over twice dy.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a clearly sideways fling turns the page.
                if (Math.abs(dx) > 2 * Math.abs(dy) && Math.abs(dx) > getWidth() / 4f) {
                    if (dx > 0) {
                        onScrollDirectionListener.onPrevious();
                    } else {
                        onScrollDirectionListener.onNext();
                    }
                    // Reported as consumed, but onTouchEvent ignores the result, so the WebView
                    // still handles the event.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
        this.onScrollDirectionListener = listener;
    }

    /** Lets pages loaded from files call other origins. */
    public void enablecrossdomain() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollDirectionListener == null) {
            return;
        }
        // Checked first, so reaching the top reports close rather than down.
        if (t <= 0) {
            onScrollDirectionListener.onScrollClose();
        } else if (t > oldt) {
            onScrollDirectionListener.onScrollUp();
        } else if (t < oldt) {
            onScrollDirectionListener.onScrollDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector sees every event before the WebView handles it.
        return super.onTouchEvent(event);
    }
}
