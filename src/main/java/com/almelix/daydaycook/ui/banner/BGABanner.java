/*
 * Shows a list of models as swipeable pages with a row of dots over the bottom edge. setData
 * builds one view per model and passes them to bindData. bindData fills each view through the
 * Adapter, wires its click listener, installs a fresh PagerAdapter and rebuilds the dots. A
 * self-reposting Runnable on the view's message queue drives auto play. Every path that starts it
 * removes it first, so at most one copy is pending. Setters such as setAdapter and
 * setOnItemClickListener take effect at the next bind or click. The adapter must be set before
 * setData, because pages are filled only then.
 */
package com.almelix.daydaycook.ui.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one page per model, filled by the Adapter, with a row of dots showing the
 * current page. With more than one page it turns to the next page every few seconds (and from the
 * last back to the first) unless auto play is off or a finger is on it.
 */
public class BGABanner extends RelativeLayout {

    /**
     * In milliseconds. Used both for the first delay and for each repost of the task.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mPointContainer;
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private boolean mAutoPlayAble = true;
    private boolean mAllowUserScrollable = true;

    /**
     * Advances one page and wraps around. With 3 pages, page 2 goes to (2+1)%3 = 0. The task
     * always reposts itself, so it runs until removeCallbacks in stopAutoPlay takes it off.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When user scrolling is off, both overrides return false without calling the superclass,
        // so swipes neither intercept nor page. Programmatic setCurrentItem still works.
        mViewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mAllowUserScrollable && super.onTouchEvent(ev);
            }
        };
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The banner's own listener stays attached for its lifetime. It forwards every callback to
        // whatever listener setOnPageChangeListener last stored, or to none. Replacing that
        // listener therefore never stops the dot updates.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Dots are updated before the client's listener hears of the new page.
                selectPoint(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setGravity(Gravity.CENTER);
        LayoutParams pointLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointLp.addRule(ALIGN_PARENT_BOTTOM);
        pointLp.bottomMargin = dp2px(8);
        // Added after the pager, so the dot row draws above the pages. It sits 8dp above the
        // bottom edge.
        addView(mPointContainer, pointLp);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        // Removing first and then starting keeps at most one pending task. Turning auto play off
        // leaves nothing posted, because startAutoPlay checks the flag.
        stopAutoPlay();
        startAutoPlay();
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        mAllowUserScrollable = allowUserScrollable;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setCurrentItem(int item) {
        // Jumps with no smooth scroll.
        mViewPager.setCurrentItem(item, false);
    }

    /** One ImageView page per model. The tips are not shown. */
    public void setData(List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        // models must not be null. Each model gets a center-cropped ImageView, which the Adapter
        // is left to fill.
        for (int i = 0; i < models.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(imageView);
        }
        bindData(views, models);
    }

    /** One page inflated from the layout per model. The tips are not shown. */
    public void setData(@LayoutRes int layoutResId, List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            // Inflating against the pager without attaching gives the root the pager's layout
            // params. The PagerAdapter adds the view to the pager later.
            views.add(LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false));
        }
        bindData(views, models);
    }

    private void bindData(List<View> views, List<?> models) {
        // Stops auto play first, so a task posted for the old pages cannot advance the new ones.
        stopAutoPlay();
        mViews.clear();
        mViews.addAll(views);
        // The click listeners below read mModels at click time, so a click maps to the list from
        // the latest bind.
        mModels = models;
        for (int i = 0; i < mViews.size(); i++) {
            // Each listener captures its own position. Position i always pairs view i with model
            // i, since both setData overloads build one view per model.
            final int position = i;
            final View itemView = mViews.get(i);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBannerItemClick(BGABanner.this, itemView, mModels.get(position), position);
                    }
                }
            });
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, itemView, mModels.get(position), position);
            }
        }
        // A new PagerAdapter on each bind makes the pager drop the old pages. The adapter hands
        // out the views kept in mViews and only adds or removes them from the container, so the
        // page objects are the views themselves and isViewFromObject compares identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        initPoints();
        startAutoPlay();
    }

    private void initPoints() {
        mPointContainer.removeAllViews();
        // One page or none shows no dots, matching startAutoPlay, which needs more than one page.
        if (mViews.size() < 2) {
            return;
        }
        // Dots are 6dp wide with a 3dp margin on each side, so neighbouring dots sit 6dp apart.
        int size = dp2px(6);
        for (int i = 0; i < mViews.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            // Each dot gets its own GradientDrawable, so selectPoint can colour them one by one.
            // selectPoint's cast relies on this background.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            mPointContainer.addView(point, lp);
        }
        selectPoint(mViewPager.getCurrentItem());
    }

    private void selectPoint(int position) {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) mPointContainer.getChildAt(i).getBackground();
            // Opaque white marks the current page. The others get alpha 0x80, about half.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private void startAutoPlay() {
        // Posts only when auto play is on and there are at least two pages. Callers remove any
        // pending copy before calling this.
        if (mAutoPlayAble && mViews.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the auto play until it is lifted.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger restarts the countdown from a full interval rather than
                // resuming the old one.
                stopAutoPlay();
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Takes the task off so it stops reposting itself while the banner is off screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto play on reattach. Removing first keeps one pending copy.
        stopAutoPlay();
        startAutoPlay();
    }

    private int dp2px(int dp) {
        // The cast truncates. At density 1.5, 6dp gives 9px and 8dp gives 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
