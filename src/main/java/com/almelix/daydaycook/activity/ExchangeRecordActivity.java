/*
 * Shows two fragment pages, CollectionFragment and ExchangeFragment, in a ViewPager under a
 * MagicIndicator tab bar, plus a back button. onCreate inflates the layout and initUi wires the
 * pieces together. fragmentArray and titleTextArray are parallel arrays that feed both the pager
 * adapter and the navigator adapter, so page i and tab i share index i. ViewPagerHelper.bind moves
 * the indicator when the user swipes, and each tab's click listener moves the pager, so the two
 * stay in step both ways. The back button registers the activity itself as its click listener, and
 * aidHandleMessage finishes the activity when handed that button's id.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.fragment.CollectionFragment;
import com.almelix.daydaycook.fragment.ExchangeFragment;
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

public class ExchangeRecordActivity extends BaseActivity {

    private final static String TAG = ExchangeRecordActivity.class.getName();

    private MagicIndicator magicIndicator;
    private ImageView backButton;

    private ViewPager viewpager;
    private int index;
    private int selectPage;

    /**
     * Entry i is the fragment class for page i, and its length sets the page and tab count for
     * both adapters. titleTextArray must have at least as many entries, or titleTextArray[index]
     * throws.
     */
    private Class[] fragmentArray = new Class[]{CollectionFragment.class, ExchangeFragment.class};
    private String[] titleTextArray = new String[]{"收集", "兑换"};

    private MyFragmentPagerAdapter mFPA;

    /**
     * what carries a view id here; only the back button id is acted on, and any other value falls
     * through and is ignored.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what){
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        initUi();
    }

    /**
     * Runs once from onCreate after setContentView, because every findViewById below needs the
     * inflated layout.
     */
    private void initUi(){
        backButton = (ImageView) findViewById(R.id.backButton);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mFPA = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentArray, titleTextArray);
        viewpager.setAdapter(mFPA);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates either one.
        viewpager.setOffscreenPageLimit(2);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full width in proportion to getTitleWeight,
        // which is 1.0 for each, so the two tabs get equal halves.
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
                if (fragmentArray.length == 1){
                    colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                }else {
                    colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.main_style_color));
                }
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.main_style_color));
                colorTransitionPagerTitleView.setText(titleTextArray[index]);
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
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
                // A single page would get a transparent line, hiding the indicator; with the two
                // entries here it takes the main style color.
                if (fragmentArray.length == 1){
                    indicator.setColors(ContextCompat.getColor(ExchangeRecordActivity.this, R.color.transparent));
                }else {
                    indicator.setColors(ContextCompat.getColor(ExchangeRecordActivity.this, R.color.main_style_color));
                }
                indicator.setLineWidth(70);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Called after setNavigator so the navigator already exists when page scroll and selection
        // events start reaching the indicator.
        ViewPagerHelper.bind(magicIndicator, viewpager);

        backButton.setOnClickListener(this);
    }

    /**
     * Keeps its own references to the two arrays passed in, so its page count and titles match the
     * navigator's only while both read the same arrays.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private Class[] fragmentArray;
        private String[] titleTextArray;

        public MyFragmentPagerAdapter(FragmentManager fm, Class[] fragmentArray, String[] titleTextArray) {
            super(fm);
            this.fragmentArray = fragmentArray;
            this.titleTextArray = titleTextArray;
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page by class name with a null argument bundle, so every class in
            // fragmentArray needs a public no-argument constructor.
            return Fragment.instantiate(ExchangeRecordActivity.this, fragmentArray[position].getName(), null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleTextArray[position];
        }

    }
}
