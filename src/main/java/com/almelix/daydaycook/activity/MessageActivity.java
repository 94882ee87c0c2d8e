package com.almelix.daydaycook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.ActiveMessagingFragment;
import com.almelix.daydaycook.fragment.NotifyFragment;
import com.almelix.daydaycook.fragment.SystemNotifyFragment;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.HasMessageModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class MessageActivity extends BaseActivity {
    private ViewPager viewpager;
    private MagicIndicator magicIndicator;
    public static final String HAS_MESSAGE = "HasMessageModel";
    private static HasMessageModel hmm;
    public static final String INDEX = "index";
    private MyFragmentPagerAdapter mFPA;
    private List<BadgePagerTitleView> mBadges;
    private static final String TAG = MessageActivity.class.getName();
    private Class[] fragmentArray;
    private int[] titleTextArray;
    private int index;
    private ImageButton backButton;

    private void goNotificationSetting() {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT > 24) { //7.1
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {   //4.4
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        } else {
            return;
        }
        startActivity(intent);
    }

    private static final String CURRENT_VERSION = "currentVersion";
    private static final String IS_SHOW_SWITCH = "isShowSwitch";
    private static final String IS_SHOW_SWITCH_KEY = "isShowSwitchKey";
    private static final String GUIDE_PAGE = "guidePage";
    private static final String GUIDE_PAGE_KEY = "Key_SystemNotifyFragment";
    private static final String HIDE = "hide";
    private static final String SHOW = "show";
    private static final String GUIDE_PAGE_HIDE = "hide";
    private RelativeLayout switchLayout, guideLayout;
    private ImageView cancelImg;
    private SwitchCompat switchCompat;
    private View cancelGuide;

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case R.id.imag_back:
                finish();
                break;
            case R.id.switchLayout:
                switchCompat.toggle();
                break;
            case R.id.cancelImg:
                switchLayout.setVisibility(View.GONE);
                Utils.setLocalSave(this, IS_SHOW_SWITCH, IS_SHOW_SWITCH_KEY, Global.getVersionName());
                break;
            case R.id.cancelGuide:
                guideLayout.setVisibility(View.GONE);
                Utils.setLocalSave(this, GUIDE_PAGE, GUIDE_PAGE_KEY, GUIDE_PAGE_HIDE);
                break;
            case 1:
                hideProgressDialog();
                hideCustomProgressDialog();
                ResponseModel responseModel = (ResponseModel) obj;

                if (responseModel != null) {
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case refresh_message_center_date:
                                LogUtils.e(TAG, responseModel.data.toString());
                                Global.mAppMgr.refreshActivityData(20, 112, null);
                                break;
                        }
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                }
                break;
        }
    }

    private static final int refresh_message_center_date = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if (DaydayCookApplication.isSimplifiedChinese()) {
            fragmentArray = new Class[]{SystemNotifyFragment.class, NotifyFragment.class, ActiveMessagingFragment.class};
            titleTextArray = new int[]{R.string.system_notify, R.string.order_notify, R.string.interaction_notify};
        } else {
            fragmentArray = new Class[]{SystemNotifyFragment.class, ActiveMessagingFragment.class};
            titleTextArray = new int[]{R.string.system_notify, R.string.interaction_notify};
        }
        Intent intent = getIntent();
        hmm = (HasMessageModel) intent.getSerializableExtra(HAS_MESSAGE);
        index = intent.getIntExtra(INDEX, -1);
        try {
            LogUtils.e(TAG, "hmm=====>" + hmm.toString());
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        initUi();
    }

    private void initUi() {
        backButton = (ImageButton) findViewById(R.id.imag_back);
        switchLayout = (RelativeLayout) findViewById(R.id.switchLayout);
        cancelImg = (ImageView) findViewById(R.id.cancelImg);
        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);
        guideLayout = (RelativeLayout) findViewById(R.id.guideLayout);
        cancelGuide = findViewById(R.id.cancelGuide);
        backButton.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        cancelGuide.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mFPA = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentArray, titleTextArray);
        viewpager.setAdapter(mFPA);
        viewpager.setOffscreenPageLimit(3);
        mBadges = new ArrayList<>();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentArray.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("uid", Global.currentAccountModel.getId());
                        switch (index) {
                            case 0:
                                map.put("type", "1");
                                break;
                            case 1:
                                if (DaydayCookApplication.isSimplifiedChinese()) {
                                    map.put("type", "2");
                                } else {
                                    map.put("type", "3");
                                }
                                break;
                            case 2:
                                map.put("type", "3");
                                break;
                        }
                        sendHttp(null, Comm.refreshMessageCenterDate, map, refresh_message_center_date);
                    }
                };
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleTextArray[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MessageActivity.this, R.color.main_style_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        viewpager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null); // 取消徽章
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                for (int i = 0; i < fragmentArray.length; i++) {
                    TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
                    badgePagerTitleView.setBadgeView(badgeTextView);
                }
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, (int) context.getResources().getDimension(R.dimen.heihgt_2dp)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -(int) context.getResources().getDimension(R.dimen.heihgt_6dp)));
                badgePagerTitleView.setAutoCancelBadge(true);
                mBadges.add(badgePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(MessageActivity.this, R.color.main_style_color));
                indicator.setLineWidth(40);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);
        if (hmm != null) {
            if (hmm.messageCount > 0) {//有互动评论消息
                viewpager.setCurrentItem(fragmentArray.length - 1);
            } else if (hmm.hasOrderMessage) {//有新订单
                viewpager.setCurrentItem(1);
            } else if (hmm.sysMessageCount > 0) {//有新的系统消息
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(fragmentArray.length - 1);
            }
            if (hmm.messageCount == 0) {
                mBadges.get(fragmentArray.length - 1).setBadgeView(null); // 取消徽章
            } else {
                TextView tv = (TextView) mBadges.get(fragmentArray.length - 1).getBadgeView();
                if (null != tv) {
                    tv.setText(hmm.messageCount > 99 ? "99+" : String.valueOf(hmm.messageCount));
                }
            }
            if (hmm.sysMessageCount == 0) {
                mBadges.get(0).setBadgeView(null); // 取消徽章
            } else {
                TextView tv = (TextView) mBadges.get(0).getBadgeView();
                if (null != tv) {
                    tv.setText(hmm.sysMessageCount > 99 ? "99+" : String.valueOf(hmm.sysMessageCount));
                }
            }
            if (DaydayCookApplication.isSimplifiedChinese()) {
                if (hmm.OrderCount == 0) {
                    mBadges.get(1).setBadgeView(null); // 取消徽章
                } else {
                    TextView tv = (TextView) mBadges.get(1).getBadgeView();
                    if (null != tv) {
                        tv.setText(hmm.OrderCount > 99 ? "99+" : String.valueOf(hmm.OrderCount));
                    }
                }
            }
        } else {
            if (index >= 0) {
                viewpager.setCurrentItem(index);
                for (BadgePagerTitleView bptv : mBadges) {
                    bptv.setBadgeView(null); // 取消徽章
                }
            } else {
                viewpager.setCurrentItem(fragmentArray.length - 1);
                for (BadgePagerTitleView bptv : mBadges) {
                    bptv.setBadgeView(null); // 取消徽章
                }
            }
        }
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                goNotificationSetting();
            }
        });
    }


    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private Class[] fragmentArray;
        private int[] titleTextArray;

        public MyFragmentPagerAdapter(FragmentManager fm, Class[] fragmentArray, int[] titleTextArray) {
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
            return Fragment.instantiate(MessageActivity.this, fragmentArray[position].getName(), null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getText(titleTextArray[position]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!Utils.isNotificationsEnabled()) {
                String key = Utils.getLocalSave(this, IS_SHOW_SWITCH, IS_SHOW_SWITCH_KEY);
                if (!Global.getVersionName().equals(key)) {
                    switchLayout.setVisibility(View.VISIBLE);
                    switchCompat.setChecked(Utils.isNotificationsEnabled());
                } else {
                    switchLayout.setVisibility(View.GONE);
                }
            } else {
                switchLayout.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "e= " + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
