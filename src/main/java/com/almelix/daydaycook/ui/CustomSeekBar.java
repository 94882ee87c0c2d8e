/*
 * The thumb moves in two ways. The player calls setProgress with a fraction and the play time in
 * milliseconds, and touches go through moveTo, which maps the finger's x onto the track. Both
 * paths end in checkNode, which finds the first node within NODE_RANGE_SECONDS of the time and
 * reports the thumb's x in the parent's coordinates. The track spans the padded width less one
 * thumb radius at each end, so the thumb stays inside the padding. onDraw paints the full track,
 * the buffered part, the played part, the node dots and then the thumb.
 */
package com.almelix.daydaycook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.almelix.daydaycook.R;

import java.util.List;

/**
 * The full-screen seek bar of the course player: played and buffered parts, a dot for each
 * chapter node (times in seconds, placed against the total time) and a thumb the user drags.
 * Progress is a fraction from 0 to 1. While chapter nodes are set, each change of progress tells
 * the listener which node the thumb is on (-1 for none) and where the thumb stands.
 */
public class CustomSeekBar extends View {

    /**
     * Start and stop bracket a drag, move gets each new fraction, and the toast call gets the
     * fraction, the thumb's x in the parent and the node index, or -1 for none.
     */
    public interface OnCustomSeekBarChangeListener {
        void onCustomSeekBarStartTouch();

        void onCustomSeekBarMoveTouch(float progress);

        void onCustomSeekBarStopTouch();

        void onCustomSeekBarProgessToast(float progress, float toastX, int position);
    }

    /** How near (in seconds) the play time must be to a node to count as on it. */
    private static final float NODE_RANGE_SECONDS = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final float thumbRadius;
    private final float nodeRadius;
    private float progress;
    /**
     * A percentage from 0 to 100; onDraw divides it by 100.
     */
    private int secondaryProgress;
    private int totalTime;
    private List<Float> nodeList;
    private OnCustomSeekBarChangeListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = dp(2);
        thumbRadius = dp(7);
        nodeRadius = dp(3);
    }

    public void setOnCustomSeekBarChangeListener(OnCustomSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Chapter nodes, in seconds from the start. */
    public void setNodeList(List<Float> nodeList) {
        this.nodeList = nodeList;
        invalidate();
    }

    /** Length of the video in seconds. */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    /** progress: 0 to 1; currentPosition: the play time in milliseconds. */
    public void setProgress(float progress, int currentPosition) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        // The time is turned into seconds to match the node times. For example, 61500 ms becomes
        // 61.5 s, which is within 2 s of a node at 60 s.
        checkNode(currentPosition / 1000f);
    }

    /** Buffered part, in percent. */
    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineWidth() {
        // For example, a 400 px wide view with no padding and a 14 px thumb radius gives a track
        // from x = 14 to x = 386, 372 px long.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private void checkNode(float seconds) {
        // Without a listener or any nodes, nothing is reported.
        if (listener == null || nodeList == null || nodeList.isEmpty()) {
            return;
        }
        int position = -1;
        for (int i = 0; i < nodeList.size(); i++) {
            // The loop stops at the first match, so when two nodes are both within range, the
            // earlier one in the list wins.
            if (Math.abs(nodeList.get(i) - seconds) <= NODE_RANGE_SECONDS) {
                position = i;
                break;
            }
        }
        // getX() adds the view's offset in its parent, so the x is in the parent's coordinates
        // rather than the bar's.
        listener.onCustomSeekBarProgessToast(progress, getX() + lineLeft() + progress * lineWidth(), position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = lineLeft();
        float width = lineWidth();
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(left, cy - lineHeight / 2, left + width, cy + lineHeight / 2, paint);
        paint.setColor(0xAAFFFFFF);
        canvas.drawRect(left, cy - lineHeight / 2, left + width * secondaryProgress / 100f, cy + lineHeight / 2, paint);
        paint.setColor(getResources().getColor(R.color.main_color));
        canvas.drawRect(left, cy - lineHeight / 2, left + width * progress, cy + lineHeight / 2, paint);
        // The totalTime > 0 check avoids dividing by zero before the length is known.
        if (nodeList != null && totalTime > 0) {
            paint.setColor(Color.WHITE);
            for (Float node : nodeList) {
                // Each dot's place is its share of the total time, capped at 1 so late nodes sit
                // at the end. For example, a node at 30 s of 120 s sits a quarter of the way
                // along.
                canvas.drawCircle(left + width * Math.min(1f, node / totalTime), cy, nodeRadius, paint);
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left + width * progress, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = lineWidth();
        // Before layout the width can be 0 or less. Returning here also keeps moveTo from dividing
        // by it.
        if (width <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This stops a scrolling parent from taking the drag away once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onCustomSeekBarStartTouch();
                }
                moveTo(event.getX(), width);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), width);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lifting point is applied before the stop callback, so the listener reads the
                // final position.
                moveTo(event.getX(), width);
                if (listener != null) {
                    listener.onCustomSeekBarStopTouch();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float width) {
        // For example, x = 200 with the track starting at 14 and 372 px long gives 186 / 372 =
        // 0.5; a finger past either end is clamped to 0 or 1.
        progress = Math.max(0f, Math.min(1f, (x - lineLeft()) / width));
        invalidate();
        if (listener != null) {
            listener.onCustomSeekBarMoveTouch(progress);
        }
        // A dragged thumb has no player time, so the seconds come from the fraction of totalTime.
        checkNode(progress * totalTime);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
