/*
 * Shows one cooking course with a video player, three tabs (summary, notes, comments), its
 * pricing, a purchase flow and share popups. onCreate builds the views and popups and then
 * requests the course details. Network replies, dialog results and most clicks come back as
 * messages into aidHandleMessage, which switches on request codes and view ids. A purchase goes
 * from payButton to an optional method sheet, then createCourseOrder, a sign request, the Alipay
 * PayTask or a WeChat PayReq, a result message, and a reload of the details. The static payMethod,
 * the loaded details model and the fetched payment method list are the state these steps read and
 * reset.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.CommentFragment;
import com.almelix.daydaycook.fragment.NotesFragment;
import com.almelix.daydaycook.fragment.SummaryFragment;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityPriceModel;
import com.almelix.daydaycook.model.CookingClassDetailsModel;
import com.almelix.daydaycook.model.CookingCommentModel;
import com.almelix.daydaycook.model.CourseOrderModel;
import com.almelix.daydaycook.model.CourseTimeModel;
import com.almelix.daydaycook.model.IngredientModel;
import com.almelix.daydaycook.model.MultipleRateModel;
import com.almelix.daydaycook.model.PayResult;
import com.almelix.daydaycook.model.PaymentMethodModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.WxSignModel;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.ui.CustomMediaView;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.NotificationsUtils;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CookingClassDetailsActivity extends BaseActivity
        implements SummaryFragment.MyClickListener, CustomMediaView.MediaViewEvent, PlatformActionListener {

    /**
     * Intent extra keys. DATA carries the int course id, PAGE a string tab index from "0" to "2",
     * and COMMENTID an optional comment id that is handed to the comment tab.
     */
    public static final String DATA           = "courseId";
    public static final String COMMENTID      = "commentId";
    public static final String PAGE           = "position";
    /**
     * These codes serve two purposes. Some are sendHttp request types, matched against
     * responseModel.type under message 1, and others are what values posted straight to
     * aidHandleMessage. Each code must stay distinct from the others and from the R.id values
     * handled in the same switch.
     */
    private static final int   alertdialog_ok = 110;
    public static final  int   colse_course_toast = 124;
    public static final  int   cancel_refresh_type = 127;
    public static final  int   sure_refresh_type = 126;

    private static final int alertdialog_cancel = 111;
    public static final  int update_view_state  = 125;
    public static final  int check_tost_permission  = 122;
    public static final  int setting_tost_permission      = 123;
    private static final int load_cookingclass_details = 100;
    public static final  int pgc_attention_refresh_type = 109;
    public static final  int wxpay_pay_result_refresh_type = 112;

    public static final  int coursedialog_cancel  = 120;
    public static final  int coursedialog_ok      = 121;
    private static final int pgc_attention_type   = 101;
    private static final int getmultipleRateUrl   = 102;
    private static final int buy_course           = 103;
    private static final int get_paymentMethods   = 104;
    private static final int wx_pay               = 105;
    private static final int alipay_pay           = 106;
    private static final int alipay_pay_result    = 107;
    private static final int   toast_rerfresh_type = 108;
    public final static  int refresh_commentlist = 128;

    private final static String TAG          = CookingClassDetailsActivity.class
            .getName();
    /**
     * Selected payment method: -1 means no selection with the sheet closed, 0 means Alipay and 1
     * means WeChat. The field is static, so every instance of this screen shares one value. The
     * dismiss listener and each payment outcome reset it to -1.
     */
    private static       int    payMethod     = -1;
    private              String position;
    private              String commentId;
    private RelativeLayout no_internet;
    private RelativeLayout rootLayout;

    PopupWindow hSharepopupWindow;
    private PopupWindow sharePopupWindow;
    /**
     * Details from the last load_cookingclass_details reply, null until that reply arrives; most
     * click branches read it directly.
     */
    private CookingClassDetailsModel mCookingClassDetailsModel;
    private CourseOrderModel  mCourseOrderModel;
    private int               courseId;
    private TextView          payButton;
    private TextView          payButton_popwindow;
    private TextView          activityPrice;
    private TextView          activityPrice_popwindow;
    private TextView          price;
    private TextView          price_popwindow;
    private TextView          startTime;
    private TextView          startTime2;
    private TextView          txv_tittle;
    private TextView          startTime_popwindow;
    private RelativeLayout    payLayout;
    /**
     * Payment method sheet, created once in initPayPopupWindow and shown by showPayMethodSelect.
     */
    private PopupWindow       PayPopupWindow;
    private LinearLayout      payMethodLayout1;
    private LinearLayout      payMethodLayout2;
    private RelativeLayout    zfbPayLayout1;
    private RelativeLayout    zfbPayLayout2;
    private RelativeLayout    wxPayLayout2;
    private ImageView         shareButton;
    private SummaryFragment   summaryFragment;
    private NotesFragment     notesFragment;
    private CommentFragment   commentFragment;
    private FrameLayout       frameLayout0;
    private FrameLayout       frameLayout1;
    private FrameLayout       frameLayout2;
    private ScrollView        scrollView0;
    private ScrollView        scrollView1;
    private RelativeLayout    relative2;
    private TextView          commentLayout;
    /**
     * 简介
     */
    private RelativeLayout    briefIntroductionTab;
    private TextView          briefIntroductionTv;
    /**
     * 笔记
     */
    private RelativeLayout    noteTab;

    private ImageView backButton;
    private TextView  noteTv;
    /**
     * 评论
     */
    private RelativeLayout    commentTab;
    private TextView          commentTv;
    private GrowingIO         growingIO;
    /**
     * 知识点
     */
    private BGABanner         tipsBGABanner;
    /**
     * Ingredients whose tip text is non-empty, rebuilt on each details load. A banner page index
     * equals its list index, which onTipClick and MyOnPageChangeListener both rely on.
     */
    private List<IngredientModel> tipsList;
    /**
     * Filled by the get_paymentMethods reply and null before it; showPayMethodSelect checks it
     * before opening the sheet.
     */
    private List<PaymentMethodModel> paymentMethodList;
    private PopupWindow tipsPopupWindow;
    private CustomMediaView view_cm;
    private TextView        tipsTitle;
    private TextView        tipsSummary;
    private RelativeLayout  bottomLayout;
    private IWXAPI          msgApi;
    private RelativeLayout  rl_tittle;
    /**
     * Fallback share text, an invitation to join the course, used when the course has no
     * shareContent of its own.
     */
    private static String   shareContent = "我购买了精品厨艺课程，名厨手把手教厨艺，邀你一起来！";
    /**
     * Time of the last pay tap. Together with MIN_CLICK_DELAY_TIME it drops taps that come less
     * than 1000 ms after the previous one.
     */
    private long          lastClickTime       = 0;
    public static final  int    MIN_CLICK_DELAY_TIME  = 1000;
    /**
     * The payButton label saved when the sheet opens; every dismissal of the sheet inside this
     * class writes it back.
     */
    String mTempString;
    /**
     * One listener shared by the tips banner and onTipClick, so the tip title and summary always
     * follow the shown page.
     */
    MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

    /**
     * 网络切换监听
     */
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * 息屏
     */
    ScreenBroadcastReceiver screenBroadcastReceiver;

    /**
     * Undoes what onCreate registered: the WeChat API, both broadcast receivers and refresh
     * listener slot 45. unregisterReceiver throws IllegalArgumentException for a receiver that was
     * never registered, so each call here needs its matching registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        msgApi.unregisterApp();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(screenBroadcastReceiver);
        Global.mAppMgr.setActivtyDataRefreshListener(null, 45);
    }

    /**
     * Set-up order matters here. initUi must run first because initAllTab, initPayPopupWindow and
     * initData all use its views, and initData calls view_cm. The pay sheet's views must also
     * exist before the details reply fills price_popwindow. A missing course id sets result 0 and
     * requests finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int tabIndex = -1;
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooking_class_details);
        courseId = getIntent().getIntExtra(DATA, -1);//调用DATA
        position = getIntent().getStringExtra(PAGE);//调用PAGE
        commentId = getIntent().getStringExtra(COMMENTID);
        if (courseId == -1) {
            setResult(0);
            finish();
        }

        // Registers this screen in slot 45 with the app manager so refresh messages can be pushed
        // to it; onDestroy clears the slot again.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 45);
        initUi();
        initAllTab();
        initPayPopupWindow();
        initData();
        initHSharePopupWindow();
        initSharePopupWindow();
        ShareSDK.initSDK(this);
        growingIO = GrowingIO.getInstance();
        growingIO.setPageGroup(this, "Android_course_detail");
        // WeChat API handle, used to send the pay request and to check in showPayMethodSelect
        // whether the WeChat app is installed.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // 根据传入的位置显示对应的标签页
        if (!TextUtils.isEmpty(position)) {
            // Only "0", "1" and "2" select a tab. Any other string leaves tabIndex at -1, and the
            // summary tab shown by initAllTab stays in place.
            switch (position) {
                case "0":
                    tabIndex = 0;
                    break;
                case "1":
                    tabIndex = 1;
                    break;
                case "2":
                    tabIndex = 2;
                    break;
            }
            switch (tabIndex) {
                case 0:
                    changeButton(0);//简介
                    initSummaryFragment();
                    break;
                case 1:
                    changeButton(1);//笔记
                    initNotesFragment();
                    break;
                case 2:
                    changeButton(2);//评论
                    initCommentFragment();
                    break;
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        //网络发生改变后，系统会发出android.net.conn.CONNECTIVITY_CHANGE事件的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //添加网络状态改变的BroadcaseReceiver
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        //息屏事件监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered in code like this one; this
        // receiver pauses the video when the screen goes dark.
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        registerReceiver(screenBroadcastReceiver, filter);
    }

    /**
     * Inflates the payment sheet and wires the Alipay, WeChat and confirm views to this activity,
     * so their ids are handled in aidHandleMessage. payMethodLayout1 and payMethodLayout2 are
     * alternative layouts, and showPayMethodSelect picks one of them. zfbPayLayout1 and
     * zfbPayLayout2 both select Alipay.
     */
    private void initPayPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_cookingcourse_paylayout, null);
        payMethodLayout1 = (LinearLayout) view.findViewById(R.id.payMethodLayout1);
        payMethodLayout2 = (LinearLayout) view.findViewById(R.id.payMethodLayout2);
        zfbPayLayout1 = (RelativeLayout) view.findViewById(R.id.zfbPayLayout1);
        zfbPayLayout2 = (RelativeLayout) view.findViewById(R.id.zfbPayLayout2);
        wxPayLayout2 = (RelativeLayout) view.findViewById(R.id.wxPayLayout2);
        activityPrice_popwindow = (TextView) view.findViewById(R.id.activityPrice_popwindow);
        price_popwindow = (TextView) view.findViewById(R.id.price_popwindow);
        startTime_popwindow = (TextView) view.findViewById(R.id.startTime_popwindow);
        payButton_popwindow = (TextView) view.findViewById(R.id.payButton_popwindow);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        zfbPayLayout1.setOnClickListener(this);
        zfbPayLayout2.setOnClickListener(this);
        wxPayLayout2.setOnClickListener(this);
        payButton_popwindow.setOnClickListener(this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel asks for confirmation first. The dialog's ok code, alertdialog_ok, closes
                // the sheet; alertdialog_cancel closes only the dialog.
                showAlertDialog("提示", "是否放弃支付？", "放弃", "取消", null, alertdialog_ok, alertdialog_cancel, null, null);
            }
        });
        PayPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        PayPopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        // The sheet is not focusable, so key events such as Back still reach onKeyDown, which
        // offers the abandon-payment dialog while the sheet is showing.
        PayPopupWindow.setFocusable(false);
        PayPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
        PayPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the sheet closes it and restores the saved payButton label;
                // returning true consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    PayPopupWindow.dismiss();
                    payButton.setText(mTempString);
                    return true;
                }
                return false;
            }
        });
        // Every dismissal, whatever its cause, clears payMethod to -1 and resets the highlight to
        // Alipay. The next call to showPayMethodSelect therefore opens the sheet again instead of
        // placing an order.
        PayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payMethod = -1;
                zfbPayLayout1.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_mainstyle);
                zfbPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_mainstyle);
                wxPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_gray);
            }
        });
    }

    /**
     * 请求课程详情
     */
    private void initData() {
        // Requests the details for courseId, adding uid when a user is logged in; the reply is
        // handled under load_cookingclass_details. It also reattaches the media view in portrait
        // layout. It runs again after login, after payment, when the network returns and when the
        // course is switched.
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        if (Global.currentAccountModel != null)
            map.put("uid", Global.currentAccountModel.getId());

        showProgressDialog();
        sendHttp(new TypeToken<CookingClassDetailsModel>() {}.getType(), Comm.getCookingClassDetails, map, load_cookingclass_details);
        // Media view callbacks such as onTurnClick, onPay and onShowToast come back to this
        // activity.
        view_cm.setMediaViewEvent(this);
        view_cm.setWindow(getWindow());
        view_cm.initMediaLayout(false);
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        // Only looks up views and sets click listeners; the calls in onCreate that come after it
        // depend on these fields being set.
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        view_cm = (CustomMediaView) findViewById(R.id.view_cm);
        payLayout = (RelativeLayout) findViewById(R.id.payLayout);
        commentLayout = (TextView) findViewById(R.id.commentLayout);
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        scrollView0 = (ScrollView) findViewById(R.id.scrollView0);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        relative2 = (RelativeLayout) findViewById(R.id.relative2);
        frameLayout0 = (FrameLayout) findViewById(R.id.frameLayout0);
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
        frameLayout2 = (FrameLayout) findViewById(R.id.frameLayout2);
        briefIntroductionTab = (RelativeLayout) findViewById(R.id.briefIntroductionTab);
        noteTab = (RelativeLayout) findViewById(R.id.noteTab);
        commentTab = (RelativeLayout) findViewById(R.id.commentTab);
        briefIntroductionTv = (TextView) findViewById(R.id.briefIntroductionTv);
        noteTv = (TextView) findViewById(R.id.noteTv);
        commentTv = (TextView) findViewById(R.id.commentTv);
        payButton = (TextView) findViewById(R.id.payButton);
        activityPrice = (TextView) findViewById(R.id.activityPrice);
        price = (TextView) findViewById(R.id.price);
        startTime = (TextView) findViewById(R.id.startTime);
        startTime2 = (TextView) findViewById(R.id.startTime2);
        txv_tittle = (TextView) findViewById(R.id.txv_tittle);
        backButton = (ImageView) findViewById(R.id.backButton);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        rl_tittle = (RelativeLayout) findViewById(R.id.rl_tittle);
        briefIntroductionTab.setOnClickListener(this);
        noteTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Highlights one tab's icon and text and sets up the bottom bar for it. Tab 0 reads
     * mCookingClassDetailsModel, so it expects the details to be loaded. Unpurchased courses show
     * the pay bar, purchased but unstarted ones show only the countdown, and purchased started
     * ones hide the bar. Tab 1 hides the bar, tab 2 shows only the write-comment button, and any
     * other value changes nothing.
     */
    @SuppressLint("NewApi")
    private void changeButton(int tab) {
        if (tab == 0) {
            briefIntroductionTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_xq_active, null), null, null, null);
            noteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_bj_deflaut, null), null, null, null);
            commentTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_pl_deflaut, null), null, null, null);
            briefIntroductionTv.setTextColor(getResources().getColor(R.color.main_style_color));
            noteTv.setTextColor(getResources().getColor(R.color.normal_gray));
            commentTv.setTextColor(getResources().getColor(R.color.normal_gray));
            //支付布局
            bottomLayout.setVisibility(View.VISIBLE);
            if (mCookingClassDetailsModel.purchased) {
                payLayout.setVisibility(View.GONE);
                if (System.currentTimeMillis() < mCookingClassDetailsModel.startDate) {
                    startTime2.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                startTime2.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
            }
            commentLayout.setVisibility(View.GONE);
        } else if (tab == 1) {
            briefIntroductionTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_xq_deflaut, null), null, null, null);
            noteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_bj_active, null), null, null, null);
            commentTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_pl_deflaut, null), null, null, null);
            briefIntroductionTv.setTextColor(getResources().getColor(R.color.normal_gray));
            noteTv.setTextColor(getResources().getColor(R.color.main_style_color));
            commentTv.setTextColor(getResources().getColor(R.color.normal_gray));
            bottomLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else if (tab == 2) {
            briefIntroductionTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_xq_deflaut, null), null, null, null);
            noteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_bj_deflaut, null), null, null, null);
            commentTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.kc_icon_pl_active, null), null, null, null);
            briefIntroductionTv.setTextColor(getResources().getColor(R.color.normal_gray));
            noteTv.setTextColor(getResources().getColor(R.color.normal_gray));
            commentTv.setTextColor(getResources().getColor(R.color.main_style_color));
            //底部布局
            bottomLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            startTime2.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout tabLayout;

    /**
     * 加载Fragment
     */
    private void initAllTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (summaryFragment == null) summaryFragment = new SummaryFragment();
        if (notesFragment == null) notesFragment = new NotesFragment();
        if (commentFragment == null) commentFragment = new CommentFragment();
        transaction.add(R.id.frameLayout0, summaryFragment).add(R.id.frameLayout1, notesFragment)
                .add(R.id.frameLayout2, commentFragment);
        hideFragment(transaction);
        transaction.show(summaryFragment);
        transaction.commit();
    }

    /**
     * Shows the summary container and hides the other two. The add branch runs only if initAllTab
     * has not already created the fragment. The fragment is also excluded from GrowingIO's
     * fragment tracking.
     */
    private void initSummaryFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (summaryFragment == null) {
            summaryFragment = new SummaryFragment();
            transaction.add(R.id.frameLayout0, summaryFragment);
        }
        scrollView0.setVisibility(View.VISIBLE);
        scrollView1.setVisibility(View.GONE);
        relative2.setVisibility(View.GONE);
        transaction.show(summaryFragment);
        transaction.commit();
        GrowingIO.getInstance().ignoreFragment(this, summaryFragment);
    }

    /**
     * Same as initSummaryFragment, but for the notes container scrollView1.
     */
    private void initNotesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (notesFragment == null) {
            notesFragment = new NotesFragment();
            transaction.add(R.id.frameLayout1, notesFragment);
        }
        scrollView0.setVisibility(View.GONE);
        scrollView1.setVisibility(View.VISIBLE);
        relative2.setVisibility(View.GONE);
        transaction.show(notesFragment);
        transaction.commit();
        GrowingIO.getInstance().ignoreFragment(this, notesFragment);
    }

    /**
     * Same as initSummaryFragment, but for the comment container relative2.
     */
    private void initCommentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (commentFragment == null) {
            commentFragment = new CommentFragment();
            transaction.add(R.id.frameLayout2, commentFragment);
        }
        scrollView0.setVisibility(View.GONE);
        scrollView1.setVisibility(View.GONE);
        relative2.setVisibility(View.VISIBLE);
        transaction.show(commentFragment);
        transaction.commit();
        GrowingIO.getInstance().ignoreFragment(this, commentFragment);
    }

    /**
     * Hides each fragment that exists; only initAllTab uses it.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (summaryFragment != null) transaction.hide(summaryFragment);
        if (notesFragment != null) transaction.hide(notesFragment);
        if (commentFragment != null) transaction.hide(commentFragment);
    }

    /**
     * Without a login it opens the login screen and shows a prompt. If the user already follows
     * the author, it opens the author's page. Otherwise it sends a follow request, and the
     * pgc_attention_type reply updates the model and the summary fragment.
     */
    @Override
    public void onAttentionClick(boolean isAttention) {
        if (Global.currentAccountModel == null) {
            Intent login = new Intent(this, NewLoginActivity.class);
            startActivity(login);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            if (isAttention) {
                Intent pgcIntent = new Intent(this, PGCDetailActivity.class);
                pgcIntent.putExtra("userId", mCookingClassDetailsModel.source.authorId);
                startActivity(pgcIntent);
            } else
                setAttentionPgc(mCookingClassDetailsModel.source.authorId);
        }
    }

    /**
     * Opens the tips banner at the clicked ingredient's index. onPageSelected is called directly,
     * so the title and summary match that page whether or not the banner reports a page change.
     * Nothing happens if no ingredient had a tip, because the popup is then never built.
     */
    @Override
    public void onTipClick(IngredientModel im) {
        int pos = tipsList.indexOf(im);
        if (tipsPopupWindow != null) {
            tipsPopupWindow.showAtLocation(bottomLayout, Gravity.CENTER, 0, 0);
            tipsBGABanner.setCurrentItem(pos);
            myOnPageChangeListener.onPageSelected(pos);
        }
    }

    /**
     * 关注PGC作者
     */
    private void setAttentionPgc(int pgcId) {
        HashMap<String, Object> pgcMap = new HashMap<>();
        pgcMap.put("sysUserId", pgcId);
        pgcMap.put("uid", Global.currentAccountModel.getId());
        sendHttp(new TypeToken<Boolean>() {}.getType(), Comm.pgcattention, pgcMap, pgc_attention_type);
        showProgressDialog();
    }

    /**
     * 多清晰度视频接口 获取该课程的接口
     */
    private void getMultipleRateUrl(String multipleRateUrl) {
        HashMap<String, Object> valueMap = new HashMap<>();
        try {
              // 把URL的查询参数拆成键值对
              String[] strings = multipleRateUrl.split("\\?");
              if (strings != null && strings.length != 0) {
                  strings[1] = strings[1].replace("&", "=");
                  String[] values = strings[1].split("=");
                  if (values != null && values.length != 0) {
                      // Walks through key-value pairs: i reads the key and ++i the value, so i
                      // moves forward by two on each pass.
                      for (int i = 0; i < values.length; i++) {
                          valueMap.put(values[i], values[++i]);
                      }
                  }
              }
              sendHttp(null, strings[0], valueMap, getmultipleRateUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTurnClick() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onHintTittle(boolean isShow) {
        if (isShow) {
            showTittle();
        } else {
            hintTittle();
        }
    }

    @Override
    public void onPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                aidsendMessage(R.id.payButton, null);
            }
        }).start();
    }

    @Override
    public void onComment() {
        aidsendMessage(R.id.commentTab, null);
    }

    @Override
    public void onShowToast() {
        showAlertDialog(getString(R.string.is_wifi_available_title), getString(R.string.is_wifi_available_content), getString(R.string.is_wifi_available_continue), getString(R.string.is_wifi_available_cancel)
                , sure_refresh_type, cancel_refresh_type, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txv_tittle.setVisibility(View.VISIBLE);
            view_cm.initMediaLayout(true);
            rl_tittle.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view_cm.initMediaLayout(false);
            rl_tittle.setVisibility(View.VISIBLE);
            if (mCookingClassDetailsModel != null && !mCookingClassDetailsModel.purchased) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            txv_tittle.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view_cm.isFull) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                if (PayPopupWindow != null && PayPopupWindow.isShowing()) {
                    showAlertDialog("提示", "是否放弃支付？", "放弃", "取消", null, alertdialog_ok, alertdialog_cancel, null, null);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the title bar 200 px upward over 500 ms; the bar is set to GONE before the animation
     * starts.
     */
    private void hintTittle() {
        TranslateAnimation llShowAnimation = new TranslateAnimation(0, 0, 0, -200);
        llShowAnimation.setDuration(500);
        rl_tittle.setVisibility(View.GONE);
        rl_tittle.setAnimation(llShowAnimation);
        llShowAnimation.startNow();
    }

    /**
     * The reverse of hintTittle: makes the bar visible and slides it down from 200 px above.
     */
    private void showTittle() {
        TranslateAnimation llHintAnimation = new TranslateAnimation(0, 0, -200, 0);
        llHintAnimation.setDuration(500);
        rl_tittle.setVisibility(View.VISIBLE);
        rl_tittle.setAnimation(llHintAnimation);
        llHintAnimation.startNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9528) {
            initData();
            if (Global.currentAccountModel != null) initPaymentMethods();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            // Shows the content layout again in place of the no-network view and reloads the
            // details.
            case 7259:
                rootLayout.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                initData();
                break;
            case 1:
                hideProgressDialog();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case update_view_state:
                                if ("200".equals(responseModel.code)) {
                                }

                                break;
                            case load_cookingclass_details:
                                // Details reply: stores the model, then updates analytics, video,
                                // fragments, bottom bar and price views in turn. Last, it loads
                                // payment methods when a user is logged in.
                                mCookingClassDetailsModel = (CookingClassDetailsModel) responseModel.data;

                                if (mCookingClassDetailsModel != null) {
                                    // Marks the course as viewed only for a logged-in buyer whose
                                    // course has started, was not viewed yet and has a non-zero
                                    // order id.
                                    if(Global.currentAccountModel != null && mCookingClassDetailsModel.purchased && !mCookingClassDetailsModel.viewed && mCookingClassDetailsModel.startDate < System.currentTimeMillis() && mCookingClassDetailsModel.orderId != 0){
                                        updateViewState(String.valueOf(mCookingClassDetailsModel.orderId));
                                    }


                                    growingIO.setPS1(this, String.valueOf(mCookingClassDetailsModel.id));
                                    growingIO.setPS2(this, mCookingClassDetailsModel.title);
                                    txv_tittle.setText(mCookingClassDetailsModel.title);
                                    // Buyers load the full multi-rate video list and everyone else
                                    // the preview list; an empty URL skips the request.
                                    if (mCookingClassDetailsModel.purchased) {
                                        if (!TextUtils.isEmpty(mCookingClassDetailsModel.multipleRateUrl)) {
                                            getMultipleRateUrl(mCookingClassDetailsModel.multipleRateUrl);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(mCookingClassDetailsModel.PreviewMultipleRateUrl)) {
                                            getMultipleRateUrl(mCookingClassDetailsModel.PreviewMultipleRateUrl);
                                        }
                                    }
                                    // The boolean tells the media view whether a user is logged
                                    // in.
                                    if (Global.currentAccountModel == null) {
                                        view_cm.setCourseVideoModel(mCookingClassDetailsModel, false);
                                    } else {
                                        view_cm.setCourseVideoModel(mCookingClassDetailsModel, true);
                                    }
                                    if (summaryFragment != null) {
                                        summaryFragment.initData(mCookingClassDetailsModel);
                                        // Collects the ingredients that have a tip. The banner
                                        // popup is built only if there is at least one, so
                                        // otherwise onTipClick does nothing.
                                        tipsList = new ArrayList<IngredientModel>();
                                        for (IngredientModel ingredient : mCookingClassDetailsModel.ingredients) {
                                            if (!TextUtils.isEmpty(ingredient.tip)) {
                                                tipsList.add(ingredient);
                                                LogUtils.w("tipsList", "IngredientModel=" + ingredient.toString());
                                            }
                                        }
                                        if (tipsList.size() > 0) {
                                            LogUtils.w("tipsList", "tipsList.size()=" + tipsList.size());
                                            initTipsPopupWindow(tipsList);
                                        }
                                    }
                                    if (notesFragment != null) {
                                        notesFragment.initData(mCookingClassDetailsModel.breakPoint);
                                        // A buyer opening a started course lands on the notes tab.
                                        // If a comment id was passed, the tab chosen at start is
                                        // kept instead.
                                        if (mCookingClassDetailsModel.purchased && System.currentTimeMillis() > mCookingClassDetailsModel.startDate && TextUtils.isEmpty(commentId)) {
                                            changeButton(1);
                                            initNotesFragment();
                                        }
                                    }
                                    if (commentFragment != null)
                                        commentFragment.initData(mCookingClassDetailsModel.id, commentId);

                                    // unStart is worked out once and drives both the bottom bar
                                    // and the button label. Before startDate the button offers to
                                    // reserve ("立即预约"); after it, to buy ("立即购买").
                                    boolean unStart = System.currentTimeMillis() < mCookingClassDetailsModel.startDate;
                                    if (mCookingClassDetailsModel.purchased) {
                                        payLayout.setVisibility(View.GONE);
                                        commentLayout.setVisibility(View.GONE);
                                        if (unStart) {
                                            bottomLayout.setVisibility(View.VISIBLE);
                                            startTime2.setVisibility(View.VISIBLE);
                                            // Example: a startDate 2 days and 3 hours ahead makes
                                            // getStartTime return "2天", shown as "2天后开课".
                                            startTime2.setText(getStartTime(mCookingClassDetailsModel.startDate) + "后开课");
                                        } else {
                                            bottomLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        payLayout.setVisibility(View.VISIBLE);
                                        startTime2.setVisibility(View.GONE);
                                    }
                                    // Prices always show two decimals: "9.9" becomes ￥9.90 and "0"
                                    // becomes ￥0.00.
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    String dfPrice = df.format(Double.valueOf(mCookingClassDetailsModel.price));
                                    price.setText("￥" + dfPrice);
                                    price_popwindow.setText("￥" + dfPrice);
                                    if (unStart) {
                                        payButton.setText("立即预约");
                                    } else {
                                        payButton.setText("立即购买");
                                    }
                                    // With no promotion the list price is shown plainly, and
                                    // setFlags(0) clears any strike-through left by an earlier
                                    // load.
                                    if (TextUtils.isEmpty(mCookingClassDetailsModel.activity)) {
                                        activityPrice.setVisibility(View.GONE);
                                        activityPrice_popwindow.setVisibility(View.GONE);
                                        startTime.setVisibility(View.GONE);
                                        startTime_popwindow.setVisibility(View.GONE);
                                        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        price_popwindow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        price.setTextColor(getResources().getColor(R.color.main_style_color));
                                        price_popwindow.setTextColor(getResources().getColor(R.color.main_style_color));
                                        price.getPaint().setFlags(0);
                                        price_popwindow.getPaint().setFlags(0);
                                    } else {
                                        // The activity field holds JSON. When it parses, the
                                        // promotion price and its countdown are shown and the list
                                        // price is struck through; a null result falls back to the
                                        // plain display.
                                        Gson gson = new Gson();
                                        ActivityPriceModel apm = gson.fromJson(mCookingClassDetailsModel.activity, ActivityPriceModel.class);
                                        if (apm != null) {
                                            activityPrice.setVisibility(View.VISIBLE);
                                            activityPrice_popwindow.setVisibility(View.VISIBLE);
                                            startTime.setVisibility(View.VISIBLE);
                                            startTime_popwindow.setVisibility(View.VISIBLE);
                                            activityPrice.setText("￥" + apm.activityPrice);
                                            activityPrice_popwindow.setText("￥" + apm.activityPrice);
                                            startTime.setText(getStartTime(apm.activityEndDate) + "后优惠结束");
                                            startTime_popwindow.setText(getStartTime(apm.activityEndDate) + "后优惠结束");
                                            price.getPaint().setAntiAlias(true);
                                            price_popwindow.getPaint().setAntiAlias(true);
                                            price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                                            price_popwindow.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                                        } else {
                                            activityPrice.setVisibility(View.GONE);
                                            activityPrice_popwindow.setVisibility(View.GONE);
                                            startTime.setVisibility(View.GONE);
                                            startTime_popwindow.setVisibility(View.GONE);
                                            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            price_popwindow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            price.setTextColor(getResources().getColor(R.color.main_style_color));
                                            price_popwindow.setTextColor(getResources().getColor(R.color.main_style_color));
                                            price.getPaint().setFlags(0);
                                            price_popwindow.getPaint().setFlags(0);
                                        }
                                    }
                                    if (Global.currentAccountModel != null) {
                                        initPaymentMethods();
                                    }
                                }
                                break;
                            // Follow reply: the boolean becomes the model's follow state, and the
                            // success toast appears only when the user now follows.
                            case pgc_attention_type:
                                boolean isAttention = (Boolean) responseModel.data;
                                mCookingClassDetailsModel.source.isAttention = isAttention;
                                if (summaryFragment != null)
                                    summaryFragment.refreshPGCAttentionStatus(isAttention);
                                if (isAttention)
                                    NotifyMgr.showToastForCollection(getString(R.string.pgc_attention_success));
                                break;
                            // Renames the 1080p, 720p and SD keys to hVideoUrl, mVideoUrl and
                            // lVideoUrl before Gson maps the text onto MultipleRateModel. replace
                            // works on the whole JSON text, not only on its keys.
                            case getmultipleRateUrl:
                                String multipleRateUrl = (String) responseModel.data;
                                if (!TextUtils.isEmpty(multipleRateUrl)) {
                                    multipleRateUrl = multipleRateUrl.replace("1080p", "hVideoUrl");
                                    multipleRateUrl = multipleRateUrl.replace("720p", "mVideoUrl");
                                    multipleRateUrl = multipleRateUrl.replace("SD", "lVideoUrl");
                                    Gson gson = new Gson();
                                    MultipleRateModel multipleRateModel = gson.fromJson(multipleRateUrl, MultipleRateModel.class);
                                    view_cm.setMultipleRate(multipleRateModel);
                                }
                                break;
                            // Order reply. Status "01" is treated as complete with no payment:
                            // payMethod is reset, the details are reloaded and the reminder steps
                            // run. Any other status requests a payment sign for the new order id,
                            // using the method chosen in the sheet.
                            case buy_course:
                                mCourseOrderModel = (CourseOrderModel) responseModel.data;
                                if (mCourseOrderModel.orderStatus.equals("01")) {
                                    payMethod = -1;
                                    initData();
                                    saveTimeMode();
                                    showCourseToast();
                                } else {
                                    if (payMethod == 0) {
                                        // Sends one Alipay sign request for each payment method
                                        // whose name contains the Alipay name; the reply comes
                                        // back as alipay_pay.
                                        for (PaymentMethodModel pmm : paymentMethodList) {
                                            if (!TextUtils.isEmpty(pmm.name) && pmm.name.indexOf("支付宝") != -1) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                if (Global.currentAccountModel != null) {
                                                    map.put("username", Global.currentAccountModel.getUserName());
                                                    map.put("password", Global.currentAccountModel.getPassword());
                                                }
                                                map.put("orderIds", mCourseOrderModel.id);
                                                map.put("payMethodId", pmm.id);
                                                sendHttp(null, Comm.signAliPayCourseOrder, map, alipay_pay);
                                                showProgressDialog();
                                            }
                                        }
                                    } else if (payMethod == 1) {
                                        // Same as the Alipay branch, for names containing the
                                        // WeChat name; the reply is parsed into WxSignModel under
                                        // wx_pay.
                                        for (PaymentMethodModel pmm : paymentMethodList) {
                                            if (!TextUtils.isEmpty(pmm.name) && pmm.name.indexOf("微信") != -1) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                if (Global.currentAccountModel != null) {
                                                    map.put("username", Global.currentAccountModel.getUserName());
                                                    map.put("password", Global.currentAccountModel.getPassword());
                                                }
                                                map.put("orderIds", mCourseOrderModel.id);
                                                map.put("payMethodId", pmm.id);
                                                sendHttp(new TypeReference<WxSignModel>() {}.getType(), Comm.signWXCourseOrder, map, wx_pay);
                                                showProgressDialog();
                                            }
                                        }
                                    }
                                }
                                break;
                            case get_paymentMethods:
                                paymentMethodList = (List<PaymentMethodModel>) responseModel.data;
                                break;
                            // The sign string goes to alipay, which runs the Alipay PayTask on a
                            // worker thread.
                            case alipay_pay:
                                if (responseModel.data != null) {
                                    String alipaysign = String.valueOf(responseModel.data);
                                    alipay(alipaysign);
                                }
                                break;
                            // Closes the sheet before handing over to WeChat; the payment result
                            // comes back later as wxpay_pay_result_refresh_type.
                            case wx_pay:
                                if (PayPopupWindow != null && PayPopupWindow.isShowing()) {
                                    PayPopupWindow.dismiss();
                                    payButton.setText(mTempString);
                                }
                                if (responseModel.data != null) {
                                    WxSignModel wxSignModel = (WxSignModel) responseModel.data;
                                    wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid, wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp, wxSignModel.sign);
                                }
                                break;
                        }
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                }
                break;
            // Alipay result posted from alipay's worker thread. The sheet is closed and payMethod
            // reset before the status is read, and the details are reloaded for every outcome.
            case alipay_pay_result:
                if (PayPopupWindow != null && PayPopupWindow.isShowing()) {
                    PayPopupWindow.dismiss();
                    payButton.setText(mTempString);
                }
                payMethod = -1;
                if (obj != null) {
                    LogUtils.info(obj.toString());
                    String resultObj = (String) obj;
                    PayResult payResult = new PayResult(resultObj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        NotifyMgr.showToastWithDialog("支付成功", 1);
                        saveTimeMode();
                        showCourseToast();
                        // Notifies the screens registered in slots 27, 30, 31 and 32 with
                        // toast_rerfresh_type and a null payload.
                        Global.mAppMgr.refreshActivityData(new int[]{27, 30, 31, 32}, new int[]{toast_rerfresh_type, toast_rerfresh_type, toast_rerfresh_type, toast_rerfresh_type}, new Object[]{null, null, null, null});
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        NotifyMgr.showShortToast("支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        NotifyMgr.showToastWithDialog("支付失败", 0);
                    }
                    initData();
                }
                break;
            // WeChat outcome as a boolean. The details are reloaded either way; true runs the same
            // reminder steps as a successful Alipay payment.
            case wxpay_pay_result_refresh_type:
                if (obj != null) {
                    payMethod = -1;
                    initData();
                    boolean wxPayResult = (boolean) obj;
                    if (wxPayResult) {
                        saveTimeMode();
                        showCourseToast();
                    } else {
                        NotifyMgr.showToastWithDialog("支付失败", 0);
                    }
                }
                break;
            case pgc_attention_refresh_type:
                if (summaryFragment != null)
                    summaryFragment.refreshPGCAttentionStatus((boolean) obj);
                break;
            // Toast text from the share callbacks or other senders; obj must not be null.
            case toast_rerfresh_type:
                NotifyMgr.showShortToast(obj.toString());
                break;
            // Abandon confirmed. Closing the sheet also fires its dismiss listener, which resets
            // payMethod.
            case alertdialog_ok:
                if (PayPopupWindow != null) {
                    PayPopupWindow.dismiss();
                    payButton.setText(mTempString);
                }
                break;
            case alertdialog_cancel:
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                break;
            // Shows the no-network layout in place of the content; message 7259 reverses this.
            case 2:
                no_internet.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                break;
            case setting_tost_permission:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            // Records that this user has seen the first-reservation notice. It then offers the
            // notification dialog if notifications are off and the prompt was not turned down.
            case check_tost_permission:
                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourseToast", "userCourseToast");
                if (checkPermissionToast()) {
                    NewStyleCustomDialog dialog = new NewStyleCustomDialog(this, false);
                    dialog.show();
                }
                break;
            // Stores the user's choice to stop the notification prompt, so checkPermissionToast
            // returns false from then on.
            case colse_course_toast:
                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "courseToastSetting", "courseToastSetting");
                break;
            case coursedialog_cancel:
                if (obj != null) {
                    CourseTimeModel timeModel = (CourseTimeModel) obj;
                    if (timeModel.getId() == courseId) {

                    }
                }
                break;

            // Switches this screen to the course picked in the dialog and reloads it.
            case coursedialog_ok:
                if (obj != null) {
                    CourseTimeModel timeModel = (CourseTimeModel) obj;
                    courseId = Integer.valueOf(timeModel.getId());
                    initData();
                }
                break;
            // Puts a newly posted comment at the top of the comment list and swaps the empty
            // placeholder for the list.
            case refresh_commentlist:
                CookingCommentModel commentModel = (CookingCommentModel) obj;
                if (commentFragment != null){
                    commentFragment.adapter.mList.add(0,commentModel);
                    commentFragment.nothingLayout.setVisibility(View.GONE);
                    commentFragment.pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    commentFragment.adapter.notifyDataSetChanged();
                }
                break;
            case sure_refresh_type:
                // The user chose to keep playing without Wi-Fi; the player starts only once the
                // details are loaded.
                if (view_cm != null && mCookingClassDetailsModel != null) {
                    view_cm.startPlayer();
                }
                break;

            // Writing a comment needs a login; the whole details model is passed to the writing
            // screen under the key data4.
            case R.id.commentLayout:
                if (Global.currentAccountModel == null) {
                    AppMgr.login(this);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                } else {
                    Intent writeIntent = new Intent(this, WriteActivity_.class);//发表评论页
                    writeIntent.putExtra("data4", mCookingClassDetailsModel);
                    startActivity(writeIntent);
                }
                break;
            // The back arrow first leaves full screen. Otherwise it returns the current model as
            // the result, the same way onBackPressed does.
            case R.id.backButton:
                if (view_cm.isFull) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("CookingClassDetailsModel", mCookingClassDetailsModel);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            // Full screen uses the landscape share popup and portrait the other one; nothing opens
            // before the details load.
            case R.id.shareButton:
                if (mCookingClassDetailsModel == null) return;
                if (view_cm.isFull) {
                    hSharepopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                } else sharePopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.briefIntroductionTab:
                changeButton(0);
                initSummaryFragment();
                break;
            // Notes unlock only for a logged-in buyer after the course is released (see
            // isReleased). In every other case a toast says whether the user must buy or reserve
            // first, or wait for the course to start.
            case R.id.noteTab:
                if (Global.currentAccountModel == null) {
                    AppMgr.login(this);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                } else {
                    if (isReleased(mCookingClassDetailsModel)) {
                        if (mCookingClassDetailsModel.purchased) {
                            changeButton(1);
                            initNotesFragment();
                        } else NotifyMgr.showToastWithDialog("购买后即可解锁查看", 0);
                    } else {
                        if (!mCookingClassDetailsModel.purchased) {
                            NotifyMgr.showToastWithDialog("立即预约，开课后即可解锁查看", 0);//开课后即可解锁查看
                        } else {
                            NotifyMgr.showToastWithDialog("开课后即可解锁查看", 0);//开课后即可解锁查看
                        }
                    }
                }
                break;
            case R.id.commentTab:
                changeButton(2);
                initCommentFragment();
                break;
            // Both Alipay rows select method 0 and share one highlight; the WeChat row selects
            // method 1.
            case R.id.zfbPayLayout1:
            case R.id.zfbPayLayout2:
                zfbPayLayout1.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_mainstyle);
                zfbPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_mainstyle);
                wxPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_gray);
                payMethod = 0;
                break;
            case R.id.wxPayLayout2:
                zfbPayLayout1.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_gray);
                zfbPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_gray);
                wxPayLayout2.setBackgroundResource(R.drawable.cooking_class_paymenthod_background_mainstyle);
                payMethod = 1;
                break;
            // A pay tap within 1000 ms of the previous one is dropped but still moves
            // lastClickTime. So taps at 0, 600 and 1300 ms run only the first one. Without a
            // login, the login screen opens with request 9528.
            case R.id.payButton:
            case R.id.payButton_popwindow:
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    break;
                }
                lastClickTime = currentTime;
                if (Global.currentAccountModel == null) {
                    Intent loginintent = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(loginintent, 9528);//开始：登录
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                } else {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    ActivityPriceModel payApm = null;
                    if (!TextUtils.isEmpty(mCookingClassDetailsModel.activity)) {
                        Gson gson = new Gson();
                        payApm = gson.fromJson(mCookingClassDetailsModel.activity, ActivityPriceModel.class);
                    }

                    // Free courses skip the sheet. The price is rounded to two decimals before
                    // being compared with 0, so "0.001" counts as free. A promotion price of 0
                    // also orders directly. Otherwise showPayMethodSelect either opens the sheet
                    // or, when a method is already chosen, creates the order.
                    double realPrice = Double.valueOf(df.format(Double.valueOf(mCookingClassDetailsModel.price)));
                    if (mCookingClassDetailsModel != null && realPrice == 0) {
                        createCourseOrder();
                    } else if (payApm != null) {
                        if (Double.valueOf(payApm.activityPrice) == 0) {
                            createCourseOrder();
                        } else {
                            showPayMethodSelect();
                        }
                    } else {
                        showPayMethodSelect();
                    }
                }
                break;
            case R.id.wechatButton:
            case R.id.wechatButton2:
                // Shares to WeChat friends as a web page card; the results come back through
                // onComplete and onError.
                String wechaturl = mCookingClassDetailsModel.shareUrl;
                Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatSp.setTitle(mCookingClassDetailsModel.title);
                wechatSp.setText(TextUtils.isEmpty(mCookingClassDetailsModel.shareContent) ? shareContent : mCookingClassDetailsModel.shareContent);
                wechatSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                wechatSp.setUrl(wechaturl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);//分享到微信好友
                wechat.setPlatformActionListener(this);
                wechat.share(wechatSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }

                break;
            case R.id.qqButton:
            case R.id.qqButton2:
                String qqurl = mCookingClassDetailsModel.shareUrl;
                // QQ, Moments and Qzone shares need the share URL, title and image. If one is
                // missing, a prompt is shown and the return leaves the whole handler.
                if (TextUtils.isEmpty(qqurl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.title)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.imageUrl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                    return;
                }
                QQ.ShareParams qqSp = new QQ.ShareParams();
                qqSp.setTitle(mCookingClassDetailsModel.title);
                qqSp.setTitleUrl(qqurl);
                qqSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                if (TextUtils.isEmpty(mCookingClassDetailsModel.shareContent)) {
                    qqSp.setText(shareContent);
                } else {
                    // Share text longer than 600 characters is cut to its first 599; text of
                    // exactly 600 characters is sent unchanged.
                    if (mCookingClassDetailsModel.shareContent.length() > 600) {
                        String str = TextUtils.substring(mCookingClassDetailsModel.shareContent, 0, 599);
                        LogUtils.info("str===>" + str);
                        qqSp.setText(str);
                    } else
                        qqSp.setText(mCookingClassDetailsModel.shareContent);
                }
                qqSp.setSite(qqurl);
                qqSp.setSiteUrl(qqurl);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);//QQ好友
                qq.setPlatformActionListener(this);
                qq.SSOSetting(false);
                qq.share(qqSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.wechatqButton://朋友圈
            case R.id.wechatqButton2:
                String wechatMomenturl = mCookingClassDetailsModel.shareUrl;
                if (TextUtils.isEmpty(wechatMomenturl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.title)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.imageUrl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                    return;
                }
                WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatMomentSp.setTitle(mCookingClassDetailsModel.title);
                if (TextUtils.isEmpty(mCookingClassDetailsModel.shareContent))
                    wechatMomentSp.setText(shareContent);
                else {
                    if (mCookingClassDetailsModel.shareContent.length() > 600) {
                        String str = TextUtils.substring(mCookingClassDetailsModel.shareContent, 0, 599);
                        LogUtils.info("str===>" + str);
                        wechatMomentSp.setText(str);
                    } else
                        wechatMomentSp.setText(mCookingClassDetailsModel.shareContent);
                }
                wechatMomentSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                wechatMomentSp.setUrl(wechatMomenturl);
                Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);//微信朋友圈
                wechatMoment.setPlatformActionListener(this);
                wechatMoment.share(wechatMomentSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.qzoneButton://QQ空间
            case R.id.qzoneButton2:
                String qzoneurl = mCookingClassDetailsModel.shareUrl;
                if (TextUtils.isEmpty(qzoneurl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.title)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mCookingClassDetailsModel.imageUrl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                    return;
                }
                QZone.ShareParams qzoneSp = new QZone.ShareParams();
                qzoneSp.setTitle(mCookingClassDetailsModel.title);
                qzoneSp.setTitleUrl(qzoneurl);
                qzoneSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                if (TextUtils.isEmpty(mCookingClassDetailsModel.shareContent))
                    qzoneSp.setText(shareContent);
                else {
                    if (mCookingClassDetailsModel.shareContent.length() > 600) {
                        String str = TextUtils.substring(mCookingClassDetailsModel.shareContent, 0, 599);
                        qzoneSp.setText(str);
                    } else
                        qzoneSp.setText(mCookingClassDetailsModel.shareContent);
                }
                qzoneSp.setSite(qzoneurl);
                qzoneSp.setSiteUrl(qzoneurl);
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(this);
                qzone.share(qzoneSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.facebookButton://facebook
            case R.id.facebookButton2:
                String facebookurl = mCookingClassDetailsModel.shareUrl;
                Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                facebookSp.setTitle(mCookingClassDetailsModel.title);

                facebookSp.setText(TextUtils.isEmpty(mCookingClassDetailsModel.shareContent) ? shareContent : mCookingClassDetailsModel.shareContent);
                facebookSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                facebookSp.setUrl(facebookurl);
                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                facebook.setPlatformActionListener(this);
                facebook.share(facebookSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.sinaButton:
            case R.id.sinaButton2:
                String sinalurl = mCookingClassDetailsModel.shareUrl;
                SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                // Weibo gets one text, the title followed directly by the URL, plus the image.
                String text = mCookingClassDetailsModel.title + sinalurl;
                LogUtils.info("text leng ==>" + text.length());
                sinaSp.setText(text);
                sinaSp.setImageUrl(mCookingClassDetailsModel.imageUrl);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                weibo.share(sinaSp);
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.copyButton:
            case R.id.copyButton2:
                Utils.copy(mCookingClassDetailsModel.shareUrl, this);
                NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));//课程链接已复制成功，分享给朋友
                if (sharePopupWindow.isShowing()){
                    sharePopupWindow.dismiss();
                }
                break;
            case R.id.cancelButton:
            // Closes whichever share popup is open.
            case R.id.cancelButton2:
                if (hSharepopupWindow.isShowing())
                    hSharepopupWindow.dismiss();
                if (sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 微信支付
     */
    private void wxpay(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        try {
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    /**
     * 创建并下单
     */
    private void createCourseOrder() {
        if (mCookingClassDetailsModel != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("courseId", mCookingClassDetailsModel.id);
            if (!TextUtils.isEmpty(mCookingClassDetailsModel.activity)) {
                Gson gson = new Gson();
                ActivityPriceModel apm = gson.fromJson(mCookingClassDetailsModel.activity, ActivityPriceModel.class);
                if (apm != null) {
                    map.put("amount", apm.activityPrice);
                    sendHttp(new TypeToken<CourseOrderModel>() {}.getType(), Comm.buyCourse, map, buy_course);
                    showProgressDialog();
                } else {
                    map.put("amount", mCookingClassDetailsModel.price);
                    sendHttp(new TypeToken<CourseOrderModel>() {}.getType(), Comm.buyCourse, map, buy_course);
                    showProgressDialog();
                }
            } else {
                map.put("amount", mCookingClassDetailsModel.price);
                sendHttp(new TypeToken<CourseOrderModel>() {}.getType(), Comm.buyCourse, map, buy_course);
                showProgressDialog();
            }
        }
    }

    /**
     * PayTask.pay does not return until the Alipay flow ends, so it runs on its own thread. The
     * raw result string is then posted back as alipay_pay_result.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CookingClassDetailsActivity.this);
                String result = alipay.pay(payInfo, true);
                aidsendMessage(alipay_pay_result, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a full-screen banner of the ingredients that have tips. Each call creates a new
     * window, which replaces the previous one.
     */
    private void initTipsPopupWindow(List<IngredientModel> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_details_tips_popupwindow, null);
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        tipsBGABanner = (BGABanner) view.findViewById(R.id.bgaBanner);
        tipsSummary = (TextView) view.findViewById(R.id.tipsSummary);
        tipsTitle = (TextView) view.findViewById(R.id.tipsTitle);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        // The empty click listener makes the banner clickable. Taps on it are taken by the banner
        // and so never reach rootLayout, whose click closes the window.
        tipsBGABanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipsPopupWindow != null) tipsPopupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipsPopupWindow != null) tipsPopupWindow.dismiss();
            }
        });
        tipsBGABanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                IngredientModel ingredient = (IngredientModel) model;
                final ImageView webImageView = (ImageView) view.findViewById(R.id.custom_image);
                webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadRoundedCorners(ingredient.tipImageUrl, 30, RoundedCornersTransformation.CornerType.ALL, webImageView);
                // Loads the tip image at 540×780 with 30 px rounded corners and a center crop,
                // keeping the source image in the disk cache.
                Glide.with(CookingClassDetailsActivity.this)
                        .load(ingredient.tipImageUrl)
                        .override(540, 780)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new RoundedCornersTransformation(CookingClassDetailsActivity.this, 30, 0, RoundedCornersTransformation.CornerType.ALL))
                        .centerCrop()
                        .into(webImageView);
            }
        });
        tipsBGABanner.setData(R.layout.bga_banner_item_cardview, list, null);
        tipsBGABanner.setOnPageChangeListener(myOnPageChangeListener);
        tipsPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        tipsPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        tipsPopupWindow.setFocusable(true);
        tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // Consuming outside touches keeps the window open; it closes only through rootLayout or
        // cancel.
        tipsPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Landscape share popup with the same buttons as the portrait one, but without the "2" suffix
     * on their ids; any error while building it is logged.
     */
    private void initHSharePopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_video_activity, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);//微信
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);//复制
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);//朋友圈
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            hSharepopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            hSharepopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            hSharepopupWindow.setFocusable(true);
            hSharepopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            hSharepopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        hSharepopupWindow.dismiss();
                    }
                    return false;
                }
            });
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + action);
        if (action == Platform.ACTION_SHARE){
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + action);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Portrait share popup. A touch outside closes it and is consumed. layout2 is wired to this
     * activity's click handling as well.
     */
    private void initSharePopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share2, null);
        view.findViewById(R.id.wechatButton2).setOnClickListener(this);
        view.findViewById(R.id.sinaButton2).setOnClickListener(this);
        view.findViewById(R.id.qzoneButton2).setOnClickListener(this);
        view.findViewById(R.id.copyButton2).setOnClickListener(this);
        view.findViewById(R.id.wechatqButton2).setOnClickListener(this);
        view.findViewById(R.id.qqButton2).setOnClickListener(this);
        view.findViewById(R.id.cancelButton2).setOnClickListener(this);
        view.findViewById(R.id.facebookButton2).setOnClickListener(this);
        view.findViewById(R.id.layout2).setOnClickListener(this);
        sharePopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        sharePopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
        sharePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    sharePopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * When no network is active or available while the video is playing, it pauses the video and
     * shows the continue dialog. Getting a network back does nothing here.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                if (view_cm.mediaPlayer != null && view_cm.mediaPlayer.isPlaying()) {
                    view_cm.pausePlayer();
                    showAlertDialog(getString(R.string.is_wifi_available_title), getString(R.string.is_wifi_available_content), getString(R.string.is_wifi_available_continue), getString(R.string.is_wifi_available_cancel)
                            , sure_refresh_type, cancel_refresh_type, null, null);
                }
            }
        }
    }

    /**
     * Pauses the video when the screen turns off; screen-on and unlock need no action here.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (view_cm != null) {
                    view_cm.pausePlayer();
                }
            }
        }
    }

    /**
     * True only when the course has a positive releaseDate and the current time is past startDate;
     * a null model gives false.
     */
    private boolean isReleased(@Nullable CookingClassDetailsModel ccdm) {
        boolean z = false;
        if (ccdm != null && ccdm.releaseDate > 0) {
            long curTime = System.currentTimeMillis();
            z = curTime > ccdm.startDate;
        }
        return z;
    }

    /**
     * For a logged-in user and a course that has not started yet, appends id, title and startDate
     * to the JSON list stored under the user id plus "userCourse", then starts CourseTimeService.
     * Nothing checks for an existing entry of the same course, so each call adds one.
     */
    private void saveTimeMode() {
        if (Global.currentAccountModel == null) return;
        if (mCookingClassDetailsModel != null && mCookingClassDetailsModel.startDate > System.currentTimeMillis()) {
            Gson gson = new Gson();
            String userCourse = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse");
            List<CourseTimeModel> timeModelList = gson.fromJson(userCourse, new TypeToken<List<CourseTimeModel>>() {}.getType());
            if (timeModelList == null) timeModelList = new ArrayList<>();
            timeModelList.add(new CourseTimeModel(mCookingClassDetailsModel.id, mCookingClassDetailsModel.title, mCookingClassDetailsModel.startDate));
            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse", gson.toJson(timeModelList)); //保存本地
            //启动课程提醒服务
            Intent intentService = new Intent(this, CourseTimeService.class);
            startService(intentService);
        }
    }

    /**
     * Does nothing once the course has started, and needs a logged-in user. The first time, with
     * no userCourseToast flag, it shows the intro dialog. Later it shows the notification dialog
     * when checkPermissionToast holds, and otherwise a "reservation succeeded" toast.
     */
    private void showCourseToast() {
        if (mCookingClassDetailsModel != null && mCookingClassDetailsModel.startDate < System.currentTimeMillis())
            return;
        String userCourseToast = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourseToast");
        if (TextUtils.isEmpty(userCourseToast)) {
            NewStyleCustomDialog dialog = new NewStyleCustomDialog(this, 1);
            dialog.show();
        } else {
            if (checkPermissionToast()) {
                NewStyleCustomDialog dialog = new NewStyleCustomDialog(this, false);
                dialog.show();
            } else {
                NotifyMgr.showToastWithDialog("预约成功", 1);
            }
        }
    }

    /**
     * True when the user never chose to hide the prompt and the app's notifications are turned
     * off.
     */
    private boolean checkPermissionToast() {
        String courseToastSetting = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "courseToastSetting");
        boolean isOpen = NotificationsUtils.isNotificationEnabled(this);
        return TextUtils.isEmpty(courseToastSetting) && !isOpen;
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {

        // Returns the current model, which may still be null, to the caller with RESULT_OK before
        // finishing.
        Intent intent = new Intent();
        intent.putExtra("CookingClassDetailsModel", mCookingClassDetailsModel);
        setResult(RESULT_OK, intent);
        super.onBackPressed();

    }

    /**
     * Keeps the tip title and summary in step with the banner page; page positions are indexes
     * into tipsList.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            IngredientModel ingredient = tipsList.get(position);
            tipsTitle.setText(ingredient.name);
            tipsSummary.setText(ingredient.tip);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Requests the user's available payment methods with their credentials; the list arrives under
     * get_paymentMethods and is only stored.
     */
    private void initPaymentMethods() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", Global.currentAccountModel.getUserName());
        map.put("password", Global.currentAccountModel.getPassword());
        sendHttp(new TypeReference<List<PaymentMethodModel>>() {}.getType(), Comm.orderpaymentMethods, map, get_paymentMethods);
    }

    /**
     * With payMethod at -1, it opens the sheet with Alipay preselected and relabels the pay
     * button, so the next pay tap creates the order. Two methods plus an installed WeChat app show
     * payMethodLayout2; anything else shows payMethodLayout1. If the methods have not loaded yet,
     * it only requests them, and the user must tap again.
     */
    @SuppressLint("NewApi")
    private void showPayMethodSelect() {
        if (payMethod == -1) {
            if (paymentMethodList != null && paymentMethodList.size() > 0) {
                if (paymentMethodList.size() == 2 && msgApi.isWXAppInstalled()) {
                    payMethodLayout1.setVisibility(View.GONE);
                    payMethodLayout2.setVisibility(View.VISIBLE);
                } else {
                    payMethodLayout1.setVisibility(View.VISIBLE);
                    payMethodLayout2.setVisibility(View.GONE);
                }
                payMethod = 0;
                PayPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                mTempString = payButton.getText().toString();
                payButton.setText("确认支付");
            } else {
                initPaymentMethods();
            }
        } else createCourseOrder();
    }

    /**
     * Gives the time left until endTime in one unit: whole days if there are any, else whole
     * hours, else whole minutes, since second is remainingTime / 60. Under a minute shows "1分钟".
     * Example: 90,000 ms left gives 90 s, so day 0, hour 0, second 1, giving "1分钟"; 30 hours gives
     * "1天". An endTime now or in the past gives an empty string.
     */
    private String getStartTime(long endTime) {
        long currentTime = System.currentTimeMillis();
        String result = "";
        if (endTime - currentTime > 0) {
            long second, hour, day;
            long remainingTime = (endTime - currentTime) / 1000;
            day = remainingTime / (60 * 60 * 24);
            hour = remainingTime / (60 * 60);
            second = remainingTime / (60);
            result = day > 0 ? day + "天" : hour > 0 ? hour + "小时" : second > 0 ? second + "分钟" : "1分钟";
        }
        return result;
    }

    /**
     * 添加观看状态接口
     */
    private void updateViewState(String orderId) {
        HashMap<String, Object> valueMap = new HashMap<>();

        if (Global.currentAccountModel != null) {
            valueMap.put("username", Global.currentAccountModel.getUserName());
            valueMap.put("password", Global.currentAccountModel.getPassword());
        }
        valueMap.put("id", orderId);
        sendHttp(null, Comm.userCourseCheck, valueMap, update_view_state);
    }


}
