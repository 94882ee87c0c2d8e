/*
 * Shows a product list for the category passed in the launching intent, in one of two layouts. For
 * the category named "全部商品" it shows a ViewPager with "最新商品" and "热销商品" tabs under a
 * MagicIndicator; for any other category it shows a single fragment in ll_content, titled with the
 * category name. onCreate runs initData, initView and initLayout, then requests the category list,
 * and the reply arrives in aidHandleMessage. That handler marks the current category and puts a
 * separate "全部商品" entry first. Checking cb_cate opens a category panel; picking an entry updates
 * isCheck, isAll and the fragments, and unchecking cb_cate recomputes visibility through
 * initLayout.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.fragment.ProductHotListFragment;
import com.almelix.daydaycook.fragment.ProductNewListFragment;
import com.almelix.daydaycook.fragment.ProductOneListFragment;
import com.almelix.daydaycook.model.ProductCategoryModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.tagview.FlowLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 商品列表
 */
public class ProductListActivity extends BaseActivity{

    private static final String TAG = ProductListActivity.class.getName();
    /**
     * Request code that tags the category request and picks its reply out in aidHandleMessage.
     */
    public static final int GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE = 209;

    private CheckBox cb_cate;
    private LinearLayout ll_content;// 显示一个内容的时候用
    private FlowLayout fl_cate;//分类tab
    private LinearLayout ll_cate;
    private MagicIndicator magicIndicator;// 显示两个内容的时候用
    private ViewPager viewpager;
    private ImageView backButton;
    private TextView txv_tittle;// 可以点显示的标题

    /**
     * Set in initData and initCheckByState; initLayout reads it to choose between the pager and
     * ll_content.
     */
    private boolean isAll;//是否全部商品，默认两个内容
    /**
     * Follows cb_cate's checked state; in all-products mode, while true, the title replaces the
     * tab indicator.
     */
    private boolean isChose;//是否展开了分类
    private MyFragmentPagerAdapter mFPA;//用于多个fragment适配器
    private String[] titleTextArray;
    /**
     * Holds only the new and hot fragments; productOneListFragment is kept apart and lives in
     * ll_content.
     */
    private Fragment[] fragmentArray;
    private ProductOneListFragment productOneListFragment;
    private ProductNewListFragment productNewListFragment;
    private ProductHotListFragment productHotListFragment;

    /**
     * initCheckByState replaces this when a category other than "全部商品" is picked, so initLayout
     * titles the screen with the latest pick.
     */
    private ProductCategoryModel productCategoryModel;//传进来的数据
    /**
     * Stays null until the network reply, so initCateView and initCheckByState do nothing before
     * it arrives.
     */
    private List<ProductCategoryModel> productCategoryModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so the ones a recreated screen saved are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_product_list);
        initData();
        // initData finishes the screen on bad input and leaves the fragments and mFPA null, so the
        // view setup that uses them must not run.
        if (isFinishing()) {
            return;
        }
        initView();
        initLayout();
        getProductCategory();
    }
    private void initData() {
        // An absent extra or a blank name ends the screen here, and onCreate stops after this step.
        productCategoryModel = (ProductCategoryModel) getIntent().getSerializableExtra("PRODUCTCATEGORYMODEL");
        if (productCategoryModel != null && !TextUtils.isEmpty(productCategoryModel.name)) {
            // Any name other than "全部商品" gives isAll false and the single-fragment layout.
            if ("全部商品".equals(productCategoryModel.name)) {
                isAll = true;
            }else {
                isAll = false;
            }
            isChose = false;
            // All three fragments are made in both modes, so switching modes later only changes
            // visibility and refreshes data.
            productOneListFragment = new ProductOneListFragment();
            productNewListFragment = new ProductNewListFragment();
            productHotListFragment = new ProductHotListFragment();
            titleTextArray = new String[]{"最新商品","热销商品"};
            fragmentArray = new Fragment[]{productNewListFragment,productHotListFragment};
            // The adapter gets the same array that the navigator adapter counts, so page count and
            // tab count agree.
            mFPA = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentArray,titleTextArray);
        }else {
            finish();
        }
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.back_button);
        cb_cate = (CheckBox) findViewById(R.id.cb_cate);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        txv_tittle = (TextView) findViewById(R.id.txv_tittle);
        fl_cate = (FlowLayout) findViewById(R.id.fl_cate);
        ll_cate = (LinearLayout) findViewById(R.id.ll_cate);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // Tapping the panel background unchecks cb_cate, and the check listener then hides the
        // panel.
        ll_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cb_cate.setChecked(false);
            }
        });
        cb_cate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checking builds and shows the panel; both branches end in initLayout so the
                // title and indicator follow isChose.
                if (isChecked) {
                    isChose = true;
                    initCateView();
                }else {
                    isChose = false;
                    ll_cate.setVisibility(View.GONE);
                }
                initLayout();
            }
        });
        viewpager.setAdapter(mFPA);
        // 导航页码指示的初始化工作
        viewpager.setOffscreenPageLimit(2);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the width, and getTitleWeight gives each title the
        // same weight of 1.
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
                if (fragmentArray.length == 1) {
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
                        //布置title点击事件到viewpager
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A single page gets a transparent line; with the two fixed fragments the main
                // style colour is used.
                if (fragmentArray.length == 1) {
                    indicator.setColors(ContextCompat.getColor(ProductListActivity.this, R.color.transparent));
                } else {
                    indicator.setColors(ContextCompat.getColor(ProductListActivity.this, R.color.main_style_color));
                }
                indicator.setLineWidth(70);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the ViewPager's scrolling and page selection to the indicator, so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager);

        //按照第一个进行初始化
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The single-category fragment is added once in both modes; initLayout only hides or shows
        // its container.
        fragmentTransaction.add(R.id.ll_content, productOneListFragment);
        fragmentTransaction.commit();

        // This activity is the back button's listener; the button's id is handled as a type value
        // in aidHandleMessage.
        backButton.setOnClickListener(this);
    }
    /**
     * Picks one of three states: not all-products shows ll_content with the category name;
     * all-products with the panel open shows the title "全部商品" without the indicator; all-products
     * with the panel closed shows the indicator without a title. Runs at start and after every
     * toggle of cb_cate.
     */
    private void initLayout() {
        if (isAll) {
            viewpager.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            if (isChose) {
                txv_tittle.setText("全部商品");
                txv_tittle.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.GONE);
            }else {
                magicIndicator.setVisibility(View.VISIBLE);
                txv_tittle.setVisibility(View.GONE);
            }
        }else {
            magicIndicator.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            txv_tittle.setVisibility(View.VISIBLE);
            // productCategoryModel is updated by initCheckByState before it unchecks cb_cate, so
            // this shows the newly picked name.
            txv_tittle.setText(productCategoryModel.name);
        }
    }
    //初始化顶部category
    private void initCateView() {
        // If the list is empty or not loaded yet, the panel stays hidden even though cb_cate is
        // checked and isChose is true.
        if (productCategoryModelList != null && productCategoryModelList.size() != 0) {
            // Clearing first keeps repeated opens from stacking duplicate items.
            fl_cate.removeAllViews();
            for (int i = 0; i < productCategoryModelList.size(); i++) {
                LayoutInflater inflater = LayoutInflater.from(ProductListActivity.this);
                View inflaterView = inflater.inflate(R.layout.layout_product_cate_item, null);
                TextView txv_cate_name = (TextView) inflaterView.findViewById(R.id.txv_cate_name);
                txv_cate_name.setText(productCategoryModelList.get(i).name);
                // The tag carries the model so the click handler knows which category was tapped.
                txv_cate_name.setTag(productCategoryModelList.get(i));
                // The checked category gets the underline background and main colour; every other
                // category gets white and black.
                if (productCategoryModelList.get(i).isCheck) {
                    txv_cate_name.setBackgroundResource(R.drawable.background_bottom_line_mainstyle);
                    txv_cate_name.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.main_style_color));
                }else {
                    txv_cate_name.setBackgroundResource(R.color.white);
                    txv_cate_name.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                }
                txv_cate_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        initCheckByState((ProductCategoryModel) v.getTag());
                        // initCheckByState has already unchecked cb_cate, which also hides the
                        // panel.
                        ll_cate.setVisibility(View.GONE);
                    }
                });
                fl_cate.addView(inflaterView);
            }
            ll_cate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by name, not id, because the "全部商品" entry is created without setting an id.
     */
    private void initCheckByState(ProductCategoryModel productCategoryModel){
        if (productCategoryModelList != null && productCategoryModelList.size() != 0) {
            for (int i = 0; i < productCategoryModelList.size(); i++) {
                // Picking "全部商品" sets its isCheck and clears every other flag, so the next panel
                // highlights only that entry.
                if (productCategoryModel.name.equals(productCategoryModelList.get(i).name)) {
                    productCategoryModelList.get(i).isCheck = true;
                }else {
                    productCategoryModelList.get(i).isCheck = false;
                }
            }
            if ("全部商品".equals(productCategoryModel.name)) {
                isAll = true;
                // Both pager fragments reload. productCategoryModel is left as it was, so it still
                // holds the last specific category.
                productNewListFragment.refreshDate();
                productHotListFragment.refreshDate();
            }else {
                isAll = false;
                this.productCategoryModel = productCategoryModel;
            }
            // If cb_cate was checked, unchecking it runs the listener: isChose becomes false, the
            // panel hides, and initLayout applies the new isAll.
            cb_cate.setChecked(false);
            // Runs in both branches; for "全部商品" it passes the id of the separately created entry.
            productOneListFragment.refreshDate(productCategoryModel.id);
        }
    }
    

    /**
     * 获取商品分类
     */
    private void getProductCategory() {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        // The list type is passed so the response data can be cast to List<ProductCategoryModel>
        // when the reply is handled.
        sendHttp(new TypeReference<List<ProductCategoryModel>>() {}.getType(), Comm.getProductCategory, requestParams, GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE);
    }

    @Override
    public void aidHandleMessage(int type, Object msg) {
        // Type 1 carries a network reply; the other case is a view id.
        switch (type) {
            case 1:
                // 主线程Handler
                hideCustomProgressDialog();
                dismissProgressDialog();
                if (msg != null) {
                    ResponseModel responseModel = (ResponseModel) msg;
                    switch (responseModel.type) {
                        case GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE:
                            
                            // Each reply replaces any earlier list.
                            productCategoryModelList = (List<ProductCategoryModel>) responseModel.data;
                            ProductCategoryModel newCate = new ProductCategoryModel();
                            newCate.name = "全部商品";
                            if (productCategoryModelList != null) {
                                // When the screen opened on "全部商品", the added entry is checked;
                                // otherwise the entry whose id equals the starting category's id
                                // is checked.
                                if ("全部商品".equals(productCategoryModel.name)) {
                                    newCate.isCheck = true;
                                }else {
                                    for (int i = 0; i < productCategoryModelList.size(); i++) {
                                        if (productCategoryModelList.get(i).id.equals(productCategoryModel.id)) {
                                            productCategoryModelList.get(i).isCheck = true;
                                        }
                                    }
                                }
                                // Index 0 keeps "全部商品" first in the panel; it is added only when
                                // the reply has a list.
                                productCategoryModelList.add(0,newCate);
                            }
                            break;
                    }
                }
                break;
                
            case R.id.back_button:
                finish();
                break;
        }
    }
    
    /**
     * Returns the activity's own fragment instances by position, so the pages are the same objects
     * the activity refreshes directly.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        //声明两个管理fragment和标题的数组
        private Fragment[] fragmentArray;
        private String[] titleTextArray;

        //实现构造函数
        public MyFragmentPagerAdapter(FragmentManager fm,Fragment[] fragmentArray,String[] titleTextArray) {
            super(fm);
            this.fragmentArray = fragmentArray;
            this.titleTextArray = titleTextArray;
        }

        //实现数量和对应的fragment
        @Override
        public int getCount() {
            return fragmentArray.length;
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentArray[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleTextArray[position];
        }

    }
}
