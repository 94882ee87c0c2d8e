/*
 * Wraps a scrollable child, built by the subclass, between two loading rows that negative padding
 * hides, and turns vertical drags into scrolling of this layout. A drag counts only when it starts
 * where the child can scroll no further. checkDragStart picks the drag direction, pullTo maps
 * finger travel to a scroll offset and a state, and release either resets or enters REFRESHING and
 * calls whichever listener is set. mPullFromStart, set when a drag or setRefreshing begins, picks
 * both the row setState relabels and the listener method, so it must be set before setState runs.
 * Touch is ignored while refreshing, so the caller must end each refresh with onRefreshComplete.
 */
package com.jiuli.library.ui.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * A vertical container around a scrollable view: pulling past its top (start) or bottom (end)
 * shows a loading row and, once released beyond that row's height, calls the refresh listener.
 * The caller ends the refresh with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED stops all pulls; BOTH allows either direction. The ptrMode attribute stores a value
     * by its ordinal, from 0 for DISABLED to 3 for BOTH.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A drag moves RESET to PULL_TO_REFRESH and RELEASE_TO_REFRESH, and back between those two as
     * the finger moves. Releasing in RELEASE_TO_REFRESH gives REFRESHING, which lasts until
     * onRefreshComplete returns to RESET.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Unlike OnRefreshListener, this one is told which end was pulled.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * The finger must travel twice as far as the content scrolls: a 240 px drag scrolls 120 px.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LinearLayout mHeader;
    private LinearLayout mFooter;
    /**
     * Height of each loading row and the pull distance needed to trigger a refresh: 60 dp, so 120
     * px at density 2.0.
     */
    private int mLoadingHeight;
    private int mTouchSlop;

    private Mode mMode;
    /**
     * The last mode other than DISABLED, restored when pulling is enabled again.
     */
    private Mode mInitialMode;
    private State mState = State.RESET;
    /**
     * True for the header and onPullDownToRefresh, false for the footer and onPullUpToRefresh.
     */
    private boolean mPullFromStart;
    private boolean mBeingDragged;
    /**
     * Where the drag is measured from; moved to the point where the drag is recognised.
     */
    private float mInitialY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Without a ptrMode attribute the mode defaults to BOTH.
        mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.BOTH.ordinal())];
        a.recycle();
        mInitialMode = mMode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must be set before createLoadingLayout runs, because the label's padding is derived from
        // it.
        mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // Called from this constructor, so a subclass's own instance fields are not yet
        // initialised when its override runs.
        mRefreshableView = createRefreshableView(context, attrs);
        // it was built from this view's attributes: keep their look, not the id or visibility
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(View.VISIBLE);
        mHeader = createLoadingLayout(context);
        mFooter = createLoadingLayout(context);
        // super.addView is needed because this class's addView forwards every child into the inner
        // view.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 lets the inner view fill all space between the two rows.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // the loading rows sit outside the visible area until a pull scrolls them in
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the inner view cannot scroll any further in the direction (-1 up, 1 down).
     */
    protected boolean isReadyForPull(int direction) {
        // A negative direction asks about scrolling up, so -1 means the top is reached.
        return !mRefreshableView.canScrollVertically(direction);
    }

    /**
     * setState relies on this child order: the progress bar is child 0 and the label is child 1.
     */
    private LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);
        TextView label = new TextView(context);
        label.setText(R.string.ptr_pull_label);
        label.setPadding(mLoadingHeight / 6, 0, 0, 0);
        layout.addView(label);
        return layout;
    }

    /**
     * Children declared inside the pull view in a layout belong to the inner view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * DISABLED leaves mInitialMode untouched. For example, setMode(PULL_FROM_END) followed by
     * disabling and enabling pulling gives PULL_FROM_END again.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
        if (mode != Mode.DISABLED) {
            mInitialMode = mode;
        }
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setMode(enabled ? mInitialMode : Mode.DISABLED);
    }

    /**
     * Only one listener is kept: setting either kind clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Starts a refresh from the start as if the user had pulled; doScroll shows the loading row.
     */
    public final void setRefreshing(boolean doScroll) {
        // The guard stops a second call from notifying the listener again during a refresh.
        if (!isRefreshing()) {
            mPullFromStart = true;
            setState(State.REFRESHING);
            if (doScroll) {
                smoothScrollTo(-mLoadingHeight);
            }
            // The listener is called even when doScroll is false, though then only the header's
            // label and spinner change.
            callRefreshListener();
        }
    }

    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
        // Scrolls back even when already RESET, so a row shown by any path is hidden again.
        smoothScrollTo(0);
    }

    /**
     * Shows the loading row of the direction that can be pulled for a moment, as a hint.
     */
    public final boolean demo() {
        // The start row is preferred when both ends are ready. The state does not change, so no
        // listener is called.
        int distance;
        if (mMode.canPullFromStart() && isReadyForPull(-1)) {
            distance = -mLoadingHeight;
        } else if (mMode.canPullFromEnd() && isReadyForPull(1)) {
            distance = mLoadingHeight;
        } else {
            return false;
        }
        // Over 600 ms the scroll goes to ±mLoadingHeight and back to 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, distance, 0);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets the child keep every event while pulling is off or a refresh
        // runs.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
        }
        // Once a drag is recognised, this returns true and later events go to onTouchEvent instead
        // of the child.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                // Claiming DOWN is what lets MOVE events arrive when no child took the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                if (mBeingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Enters REFRESHING only if the last pullTo reached a full row height;
                    // otherwise the pull springs back.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        // Scrolls to exactly one row height so the loading row stays fully visible
                        // during the refresh.
                        smoothScrollTo(mPullFromStart ? -mLoadingHeight : mLoadingHeight);
                        callRefreshListener();
                    } else {
                        setState(State.RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkDragStart(float y) {
        if (mBeingDragged) {
            return;
        }
        // A positive dy means the finger moved down, which is a pull from the start. The drag
        // starts only after the touch slop is passed.
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.canPullFromStart() && isReadyForPull(-1)) {
            mPullFromStart = true;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.canPullFromEnd() && isReadyForPull(1)) {
            mPullFromStart = false;
            mBeingDragged = true;
        }
        if (mBeingDragged) {
            // Re-basing here makes the scroll start at 0 instead of jumping by the slop distance.
            mInitialY = y;
        }
    }

    private void pullTo(float y) {
        // Pulling down gives a negative scroll, which reveals the header. For example, at density
        // 2 (row 120 px), a finger 200 px below mInitialY gives -100 and PULL_TO_REFRESH, while
        // 260 px gives -130 and RELEASE_TO_REFRESH.
        int scroll = Math.round((mInitialY - y) / FRICTION);
        // The clamp keeps a pull from the start from scrolling toward the footer, and the reverse.
        scroll = mPullFromStart ? Math.min(scroll, 0) : Math.max(scroll, 0);
        scrollTo(0, scroll);
        setState(Math.abs(scroll) >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void setState(State state) {
        mState = state;
        // Only the row of the current direction changes; the other keeps its last label.
        LinearLayout layout = mPullFromStart ? mHeader : mFooter;
        int label = R.string.ptr_pull_label;
        if (state == State.RELEASE_TO_REFRESH) {
            label = R.string.ptr_release_label;
        } else if (state == State.REFRESHING) {
            label = R.string.ptr_refreshing_label;
        }
        // The spinner shows only in REFRESHING.
        layout.getChildAt(0).setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        ((TextView) layout.getChildAt(1)).setText(label);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Animates over 200 ms from wherever the scroll currently is.
     */
    private void smoothScrollTo(int y) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
