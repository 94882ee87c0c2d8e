/*
 * Passes touch events through a GestureDetector and turns them into TouchListener calls; the owner
 * must hand every event to onTouchEvent. A scroll becomes a slide only if its first step is more
 * vertical than horizontal; from then on each step is reported, for the side where the drag began,
 * until up or cancel ends it with onGestureEnd. percent is that step's distanceY over the view
 * height, positive when moving up: 20 px up in a 400 px view gives 0.05.
 */
package cn.com.oblenex.venvy.param;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads the touches on the player: taps and double taps always, and, while gestures are on,
 * vertical slides on the left half (brightness) or the right half (volume) as a share of the
 * view's height.
 */
final class MediaGestures
{
    interface TouchListener
    {
        void onSingleTap();

        void onDoubleTap();

        void onLeftSlide(float percent);

        void onRightSlide(float percent);

        void onGestureEnd();
    }

    private final View mView;
    private final GestureDetector mDetector;
    private TouchListener mListener;
    private boolean mEnabled = true;
    private boolean mSliding;

    MediaGestures(Context context, View view)
    {
        mView = view;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down is what lets GestureDetector go on to report taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // Confirmed only once a double tap is ruled out.
                if (mListener != null)
                    mListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (mListener != null)
                    mListener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // A view of height 0 would divide by zero, and e1 can be null.
                if (!mEnabled || mListener == null || e1 == null || mView.getHeight() == 0)
                    return false;
                // Once sliding, mostly horizontal steps still count.
                if (!mSliding && Math.abs(distanceY) <= Math.abs(distanceX))
                    return false;
                mSliding = true;
                float percent = distanceY / mView.getHeight();
                // The side comes from where the drag began, not from the finger now.
                if (e1.getX() < mView.getWidth() / 2f)
                    mListener.onLeftSlide(percent);
                else
                    mListener.onRightSlide(percent);
                return true;
            }
        });
    }

    /** enabled false leaves only the taps. */
    void setTouchListener(TouchListener listener, boolean enabled)
    {
        mListener = listener;
        mEnabled = enabled;
    }

    boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getAction();
        // Checked after the detector has seen the event; the slide ends on up or cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSliding)
        {
            mSliding = false;
            if (mListener != null)
                mListener.onGestureEnd();
        }
        return handled;
    }
}
