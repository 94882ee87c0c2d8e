package com.almelix.daydaycook.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.almelix.daydaycook.model.AdModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An endless strip of ad images (paths in any form the image loader reads, "drawable://" ones
 * too). With more than one ad it can be swiped either way without end and, once loop is called,
 * turns to the next ad at that interval. A tap reports the ad to the listener.
 */
public class GalleryBanner extends FrameLayout {

    public interface OnGalleryBannerItemClickListener {
        void onItemClick(int position, AdModel model);
    }

    private final ViewPager mViewPager;
    private final List<AdModel> mList = new ArrayList<>();
    private OnGalleryBannerItemClickListener mListener;
    /**
     * A page index in the virtual strip, not an ad index.
     */
    private int mStartPosition;
    private int mInterval;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (mList.size() > 1) {
                // Advances only with more than one ad but keeps rescheduling, so a list rebuilt
                // with more ads starts turning.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            // Reposts itself until removeCallbacks stops it.
            postDelayed(this, mInterval);
        }
    };

    public GalleryBanner(Context context) {
        this(context, null);
    }

    public GalleryBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGalleryBannerItemClickListener(OnGalleryBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The start position of the endless strip, as text; a multiple of the ad count shows the
     * first ad first and leaves room to swipe back.
     */
    public void setDataUrl(String startPosition) {
        // Throws NumberFormatException on null or non-numeric text. Takes effect at the next
        // buildBannerView.
        mStartPosition = Integer.parseInt(startPosition);
    }

    public void buildBannerView(List<AdModel> list) {
        mList.clear();
        mList.addAll(list);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With two or more ads there are Integer.MAX_VALUE pages, so swiping never reaches
                // an end. One ad is a single page and none is empty.
                return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps any page to an ad. With no ads the count is 0, so this never runs.
                final int realPosition = position % mList.size();
                final AdModel model = mList.get(realPosition);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(model.path, imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Passes the ad index, not the pager page.
                            mListener.onItemClick(realPosition, model);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mList.size() > 1) {
            // Rounds down to a multiple of the ad count so the first ad shows. With start 1000 and
            // 3 ads the pager opens at 999. A start of 0 leaves nothing to swipe back to.
            mViewPager.setCurrentItem(mStartPosition - mStartPosition % mList.size(), false);
        }
    }

    /** Turns to the next ad every intervalMillis, replacing an earlier loop. */
    public void loop(int intervalMillis) {
        // Drops a pending run, so calling loop again never runs two loops.
        removeCallbacks(mLoopTask);
        mInterval = intervalMillis;
        postDelayed(mLoopTask, mInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The loop waits while a finger is on the banner.
        if (mInterval > 0) {
            // Down stops the loop. Up or cancel restarts it with a full interval.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mLoopTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mLoopTask);
                postDelayed(mLoopTask, mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the loop, so a banner re-added to a window resumes it.
        if (mInterval > 0) {
            removeCallbacks(mLoopTask);
            postDelayed(mLoopTask, mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }
}
