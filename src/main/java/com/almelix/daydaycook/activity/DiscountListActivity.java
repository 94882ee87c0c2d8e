/*
 * Hosts flash-sale and/or time-limited discount lists as swipeable fragment pages under a tab
 * strip. The FRAGMENT_COUNT extra picks the pages: 1 gives flash sales only, 2 discounts only, and
 * 3 both, in that order. The class and title arrays built in onCreate are shared by the pager
 * adapter and the tab navigator, so both report the same page count. initUi wires the pager,
 * builds the navigator, binds the two together, and finally jumps to the last page when
 * SELECTED_PAGE is 1.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.fragment.DiscountFragment;
import com.almelix.daydaycook.fragment.FlashSalesFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * @desc : 优惠列表
 */

public class DiscountListActivity extends BaseActivity {
    private static final String TAG= DiscountListActivity.class.getName();
    /**
     * SELECTED_PAGE 1 opens on the last page, and any other value leaves the first page showing;
     * FRAGMENT_COUNT carries the 1/2/3 page code and defaults to 1.
     */
    public static final String SELECTED_PAGE="selected_page";
    public static final String FRAGMENT_COUNT="has_flashsales_has_discount";
    /**
     * Parallel arrays: fragmentArray[i] is the fragment class for page i and titleTextArray[i] is
     * its tab title.
     */
    private Class[] fragmentArray;
    private String[] titleTextArray;
    private int index,selectPage;
    private ImageButton backButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewpager;
    private MyFragmentPagerAdapter mFPA;
    /**
     * Only the back button is routed here (registered in initUi); it closes the screen.
     */
    @Override
    public void aidHandleMessage(int msgId, Object msg) {
        switch (msgId){
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        selectPage=getIntent().getIntExtra(SELECTED_PAGE,0);
        index=getIntent().getIntExtra(FRAGMENT_COUNT,1);

        // Example: index 3 gives two pages, FlashSalesFragment at 0 titled "特价秒杀" and
        // DiscountFragment at 1 titled "限时折扣".
        if(1 == index){
            fragmentArray=new Class[]{FlashSalesFragment.class};
            titleTextArray=new String[]{"特价秒杀"};
        }
        else if(2 == index){
            fragmentArray=new Class[]{DiscountFragment.class};
            titleTextArray=new String[]{"限时折扣"};
        }
        else if(3 == index){
            fragmentArray=new Class[]{FlashSalesFragment.class,DiscountFragment.class};
            titleTextArray=new String[]{"特价秒杀","限时折扣"};
        }


        initUi();

    }

    private void initUi() {
        backButton=(ImageButton)findViewById(R.id.backButton);
        magicIndicator=(MagicIndicator)findViewById(R.id.magic_indicator);
        viewpager=(ViewPager)findViewById(R.id.viewpager);

        mFPA=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentArray,titleTextArray);
        viewpager.setAdapter(mFPA);
        // With at most two pages, a limit of 2 keeps every page alive, so neither is destroyed
        // when the user swipes away from it.
        viewpager.setOffscreenPageLimit(2);

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the tabs share the navigator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentArray.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                if(fragmentArray.length == 1){
                    colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                }else {
                    colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.main_style_color));
                }

                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.main_style_color));
                // index is this tab's position, so it indexes the title array and, in the click
                // listener, the pager page to show.
                colorTransitionPagerTitleView.setText(titleTextArray[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With a single page the indicator line is transparent, so the lone tab shows no
                // underline.
                if(fragmentArray.length == 1){
                    indicator.setColors(ContextCompat.getColor(DiscountListActivity.this, R.color.transparent));
                }else {
                    indicator.setColors(ContextCompat.getColor(DiscountListActivity.this, R.color.main_style_color));
                }

                indicator.setLineWidth(70.0f);
                return indicator;
            }

            // 使title自适应填充满整个indicator
            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page changes to the indicator so the highlight
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        backButton.setOnClickListener(this);
        // Jumps to the last page, which is page 1 when both fragments exist and page 0 when only
        // one does. The navigator is told directly as well, so its tab highlight matches at once.
        if(selectPage==1){
            viewpager.setCurrentItem(mFPA.getCount()-1);
            commonNavigator.onPageSelected(mFPA.getCount()-1);
        }

    }



    /**
     * Pager adapter over the same class and title arrays; the page count is the array length.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private Class[] fragmentArray;
        private String[] titleTextArray;

        public MyFragmentPagerAdapter(FragmentManager fm, Class[] fragmentArray,String[] titleTextArray) {
            super(fm);
            this.fragmentArray=fragmentArray;
            this.titleTextArray=titleTextArray;
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page fragment from its class name with no arguments, so each class
            // needs a public no-argument constructor. FragmentPagerAdapter asks for a page here
            // only when its fragment manager holds no fragment for that page yet.
            return Fragment.instantiate(DiscountListActivity.this, fragmentArray[position].getName(), null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return titleTextArray[position];
        }
    }

}
