/*
 * Shows four full-screen intro images in a swipe pager with indicator dots, then opens
 * LoadingMoiveActivity_ with the OpenModel this screen received and finishes itself. There are
 * three ways out: aidHandleMessage receiving the open button's id, a tap on the last image, or a
 * scroll-state change while the pager's right edge effect is still animating. init runs after
 * views are bound. It reads the pager's own EdgeEffect objects by reflection before wiring the
 * adapter and listener, and that listener uses them both to detect the overscroll exit and to
 * reset the glow on the third page.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OpenModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_navigation)
@Fullscreen
public class NavigationActivity extends BaseActivity {

    private static final String TAG = NavigationActivity.class.getName();
    /**
     * Intent extra key under which init reads the OpenModel that is passed on to the next screen.
     */
    public static final String DATA = "navigation_data";

    /**
     * The length of this array sets the page count, and its last index (3) marks the page whose
     * image leaves on tap.
     */
    private int[] imagearray = {R.drawable.open1, R.drawable.open2, R.drawable.open3, R.drawable.open4,};
    /**
     * Stays null when the intent has no DATA extra, in which case null is what gets forwarded as
     * loading_moive_data.
     */
    OpenModel openModel = null;
    @ViewById
    ViewPager viewPager;
    /**
     * These are the same EdgeEffect objects the ViewPager draws. Both stay null if reflection
     * fails, which turns off the overscroll exit and the third-page reset.
     */
    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;

    @ViewById
    Button openButton;

    @ViewById
    ImageView oneDot, twoDot, threeDot, fourDot;

    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        switch (what) {
            case R.id.openButton:
                try {
                    // Same launch as the tap and overscroll exits: the extra key is
                    // "loading_moive_data" and the value is the model read in init.
                    Intent intent = new Intent(NavigationActivity.this, LoadingMoiveActivity_.class);
                    intent.putExtra("loading_moive_data", openModel);
                    startActivity(intent);
                    // finish() removes this screen, so Back from the next screen does not return
                    // here.
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @AfterViews
    void init() {
        try {
            // getSerializableExtra returns null when the extra is absent.
            openModel = (OpenModel) getIntent().getSerializableExtra(DATA);
            // Edges are fetched before the adapter and listener are attached, so they are already
            // set when the first scroll callback arrives.
            initViewPager();
            viewPager.setAdapter(new MyPagerAdapter());
            viewPager.setOffscreenPageLimit(0);
            viewPager.setOnPageChangeListener(pageChangeListener);
            openButton.setOnClickListener(this);
        } catch (Throwable th) {

        }
    }

    // Reads the ViewPager's private edge effects so the overscroll at the last page can be detected
    private void initViewPager() {
        try {
            // getDeclaredField searches only the runtime class itself. If the field is not found
            // it throws, the catch below handles it, and both edges stay null.
            Field leftField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftField != null && rightField != null) {
                // The fields are not public, so they must be made accessible before get() can read
                // them.
                leftField.setAccessible(true);
                rightField.setAccessible(true);
                leftEdge = (EdgeEffect) leftField.get(viewPager);
                rightEdge = (EdgeEffect) rightField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the four dots in step with the selected page and watches the edge effects for the exit
     * gesture.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            LogUtils.info("position==>" + position);
            // Exactly one dot gets dot_select for positions 0 to 3. Any other position leaves the
            // dots unchanged. Every case hides openButton.
            switch (position) {
                case 0:
                    oneDot.setBackgroundResource(R.drawable.dot_select);
                    twoDot.setBackgroundResource(R.drawable.dot);
                    threeDot.setBackgroundResource(R.drawable.dot);
                    fourDot.setBackgroundResource(R.drawable.dot);
                    openButton.setVisibility(View.GONE);
                    break;
                case 1:
                    oneDot.setBackgroundResource(R.drawable.dot);
                    twoDot.setBackgroundResource(R.drawable.dot_select);
                    threeDot.setBackgroundResource(R.drawable.dot);
                    fourDot.setBackgroundResource(R.drawable.dot);
                    openButton.setVisibility(View.GONE);
                    break;
                case 2:
                    oneDot.setBackgroundResource(R.drawable.dot);
                    twoDot.setBackgroundResource(R.drawable.dot);
                    threeDot.setBackgroundResource(R.drawable.dot_select);
                    fourDot.setBackgroundResource(R.drawable.dot);
                    openButton.setVisibility(View.GONE);
                    break;
                case 3:
                    oneDot.setBackgroundResource(R.drawable.dot);
                    twoDot.setBackgroundResource(R.drawable.dot);
                    threeDot.setBackgroundResource(R.drawable.dot);
                    fourDot.setBackgroundResource(R.drawable.dot_select);
                    openButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtils.info("onPageScrolled==>" + position + "==" + positionOffset + "==" + positionOffsetPixels);
            // Fires only when the pager rests exactly on page 2 with zero offset, for example
            // after settling back from page 3. It then finishes the left glow and sizes both edges
            // to 0x0.
            if (position == 2 && positionOffset == 0 && positionOffsetPixels == 0 && (leftEdge != null && rightEdge != null)) {
                leftEdge.finish();
                leftEdge.setSize(0, 0);
                rightEdge.setSize(0, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.info("onPageScrollStateChanged==>" + state + "==" + (rightEdge == null ? null : rightEdge.isFinished()));
            // ViewPager animates the right edge only when the user drags past the last page. So
            // any state change while it is unfinished means an overscroll on page 3, and the
            // screen leaves.
            if (rightEdge != null && !rightEdge.isFinished()) {
                Intent intent = new Intent(NavigationActivity.this, LoadingMoiveActivity_.class);
                intent.putExtra("loading_moive_data", openModel);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Builds one ImageView per drawable on demand and removes it when the pager discards the page.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagearray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned from instantiateItem is the view itself, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.e(TAG, "destroyItem");
            ImageView view = (ImageView) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
            // rebuild it.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.e(TAG, "instantiateItem===>" + position);
            // Built with the context held in Global rather than with the activity.
            ImageView view = new ImageView(Global.mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundResource(imagearray[position]);
            // Only the last page gets a click listener. For example, with four images only
            // position 3 leaves on tap.
            if (position == imagearray.length - 1) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(NavigationActivity.this, LoadingMoiveActivity_.class);
                        intent.putExtra("loading_moive_data", openModel);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            // The view must be added to the container before it is returned, because
            // isViewFromObject matches pages by that same reference.
            container.addView(view);
            return view;
        }
    }

}
