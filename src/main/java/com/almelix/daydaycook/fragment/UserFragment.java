/*
 * Drives the user profile tab. It shows the account's avatar, nickname, follow and points counts,
 * an unread-message badge and a cart badge, plus rows that open other screens. Which rows appear
 * depends on the language, the region code and whether the shop is enabled. Data comes from
 * asynchronous sendHttp requests, each tagged with one of the int constants. The replies come back
 * to aidHandleMessage under msgWhat 1, where remsg.type picks the view to update; clicks and
 * delayed internal messages go through the same method, keyed by view id or constant.
 * Global.currentAccountModel being null means logged out and is checked before most requests.
 * Changing the avatar runs a chain: picker or camera, then crop, then a background upload, then a
 * profile update, then a points award.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.AddressListActivity;
import com.almelix.daydaycook.activity.CartActivity_;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.EvaluationActivity_;
import com.almelix.daydaycook.activity.FavActivity;
import com.almelix.daydaycook.activity.FooterActivity;
import com.almelix.daydaycook.activity.ImageChoiceActivity_;
import com.almelix.daydaycook.activity.LoginActivity_;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.ModifyNickNameActivity_;
import com.almelix.daydaycook.activity.NewFeedBackActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.OrderListActivity_;
import com.almelix.daydaycook.activity.QAListActivity;
import com.almelix.daydaycook.activity.SetActivity_;
import com.almelix.daydaycook.activity.SignH5Activity_;
import com.almelix.daydaycook.activity.UserAttentionActivity;
import com.almelix.daydaycook.activity.UserCourseListActivity;
import com.almelix.daydaycook.activity.UserInfoActivity;
import com.almelix.daydaycook.activity.WelfareActivity;
import com.almelix.daydaycook.activity.WindMillH5Activity;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CookingClassListModel;
import com.almelix.daydaycook.model.HasMessageModel;
import com.almelix.daydaycook.model.OrderMsgCountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.UserScoresModel;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUploadUtil;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks, delayed internal messages and network replies all land in the one switch of
 * aidHandleMessage, so its cases mix view ids, small int constants and the value 1 used for
 * replies; a new constant takes the branch of any existing case with the same value.
 */
public class UserFragment extends BaseFragment {
    private static final String TAG = UserFragment.class.getSimpleName();

    /**
     * 选择图片
     */
    private final static int IMAGE_SELECT_TYPE = 100;
    // 图片上传成功后返回服务器路径
    private static final int upload_result_type = 101;
    // 更新用户头像后的接口返回
    private static final int NICKNAME_REFRESH_TYPE = 102;

    /**
     * Request code for the photo picker opened by tapping the avatar; onActivityResult compares
     * against the literal 104, which is this value, so both must change together.
     */
    private static final int PHOTO_REQUEST_CODE = 104;

    /**
     * 刷新用户信息
     */
    public static final int userinfo_refresh_type = 105;

    /**
     * 跳到详情
     */
    public static final int to_details_refresh_type = 106;

    /**
     * Static, so shared by every instance and kept when the fragment is recreated. hmm holds the
     * latest unread-message reply and hmm2 the order-message counts; once hmm exists the order
     * counts are copied into it, and the message screen receives hmm, or hmm2 when hmm is null.
     */
    static HasMessageModel hmm, hmm2;
    /**
     * Tag of the unread-message request sent by initDot; on success, Simplified Chinese builds go
     * on to request order counts before drawing the badge.
     */
    private static final int new_message_refresh_type = 107;
    /**
     * Tag of the order-message count request; its reply fills hmm2 and redraws the message badge.
     */
    private static final int order_message_refresh_type = 108;
    // 积分
    public final static int userscores_refresh_type = 111;

    /**
     * Tag of the points-award request sent after a new avatar is saved on the profile; a failed
     * reply with this tag shows no toast.
     */
    public static final int gain_score = 113;//获取积分

    /**
     * 获取用户课程列表
     */
    private static final int get_cooking_class_list = 114;

    /**
     * Handled in aidHandleMessage by requesting the scores again, so any code that can post this
     * value can refresh the points and follow counts shown.
     */
    public static final int get_userscores_refresh_type = 112; //获得用户积分
    /**
     * 获得购物车数量
     */
    private static final int Get_Cart_Sku_Count = 115;
    /**
     * 隐藏提示文字
     */
    public static final int hide_tipLayout = 115;
    /**
     * 隐藏课程提示文字
     */
    public static final int hide_txv_mycourse_fx = 116;

    /**
     * 刷新积分
     */
    public static final int first_login_refresh_score = 117;


    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_user;
    }

    /**
     * Runs each time the tab comes back to the front, so points, course hint and cart count pick
     * up changes made on other screens.
     */
    @Override
    public void onResume() {
        if (Global.currentAccountModel != null) {
            getUserScores();
            // Course hints are only fetched when the app language is Simplified Chinese.
            if ("simplified_chinese".equals(Global.LANGUAGE_TYPE)) {
                getCourseList();
            }
        }
        // Runs even when logged out, in which case it only hides the cart badge.
        initeCartInfo();
        super.onResume();
    }

    /**
     * Order matters: initUi binds every view first, and only then do refreshUserInfo and initData
     * write to those views or send requests whose replies update them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        initUi(view);
        initListener();
        refreshUserInfo();
        initData();
        // From KitKat on, the status bar is made translucent and the header would sit under it, so
        // its top margin is set to the status bar height; a 24-pixel bar gives a 24-pixel margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            // The cast requires rel_head's parent to be a RelativeLayout; any other parent throws
            // ClassCastException here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rel_head.getLayoutParams();
            int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
            LogUtils.info("statusBarHeight==>" + statusBarHeight);
            lp.topMargin = statusBarHeight;
            rel_head.setLayoutParams(lp);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.transparent));
        }
        // Records an analytics event each time this fragment's view is created.
        MobclickAgent.onEvent(mAppCompatActivity, "我的");
    }

    /**
     * Hosting activity, stored in initUi and used as the context for intents and badges; both
     * fields hold the same object.
     */
    AppCompatActivity mAppCompatActivity;
    Activity mActivity;
    /**
     * Rows ending in 2 or 3 share a click branch with the row of the same base name, so they open
     * the same screen from another section of the layout.
     */
    RelativeLayout rel_head,messagebutton, mycollection, mycollection2,mycollection3, myfootprint,myfootprint2, shoppingcart, myorder, mycoupon, address, mysign, myfaqs,myfaqs2, myfeedback,myfeedback2,settingbutton,settingbutton2;
    ImageView messageImg, settingImg;
    TextView txt_name,txt_myfootprint, myaddress, txv_mycourse, txt_myorder,txt_address, txv_bonus,txv_mycourse_fx,txt_shoppingcart;
    LinearLayout attentionLayout, chineseLayout, otherLayout,ll_shop, bonusexchangeLayout;
    TextView attentionNum, bonusNum;
    ImageView iconImageView,imgv_sex;
    RelativeLayout mycourse;
    /**
     * Anchor view for the cart badge, so the badge is placed relative to it rather than to the
     * cart row.
     */
    private View targetView;
    /**
     * Cart badge created once in initCartDot; its text comes from createCartDotContent and it is
     * hidden whenever that text is null.
     */
    private BadgeView cartDot;

    /**
     * 初始化UI
     */
    private void initUi(View view) {
        // All the binding below runs inside one try. An exception in any lookup or cast is logged,
        // and every field after that point stays null for the rest of the fragment.
        try {
            // Registers this fragment with the app manager so it can receive refresh messages;
            // onDestroy removes it by passing null.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 0);
            mActivity = getActivity();
            // The cast requires the host to be an AppCompatActivity.
            mAppCompatActivity = (AppCompatActivity) mActivity;
            rel_head = (RelativeLayout) view.findViewById(R.id.rel_head);
            messagebutton = (RelativeLayout) view.findViewById(R.id.messagebutton);
            messageImg = (ImageView) view.findViewById(R.id.messageImg);
            // Message badge attached to the message button; showDotCount sets its text and
            // visibility.
            msgDot = new BadgeView(mActivity, messagebutton);
            settingbutton = (RelativeLayout) view.findViewById(R.id.settingbutton);
            attentionLayout = (LinearLayout) view.findViewById(R.id.attentionLayout);
            bonusexchangeLayout = (LinearLayout) view.findViewById(R.id.bonusexchangeLayout);
            attentionNum = (TextView) view.findViewById(R.id.attentionNum);
            bonusNum = (TextView) view.findViewById(R.id.bonusNum);
            // These views are looked up through the hosting activity instead of this fragment's
            // own view.
            iconImageView = (ImageView) mActivity.findViewById(R.id.iconImageView);
            imgv_sex = (ImageView) mActivity.findViewById(R.id.imgv_sex);
            txt_name = (TextView) mActivity.findViewById(R.id.txt_name);
            txt_address = (TextView) mActivity.findViewById(R.id.txt_address);
            txt_myorder = (TextView) mActivity.findViewById(R.id.txt_myorder);
            txt_shoppingcart = (TextView) mActivity.findViewById(R.id.txt_shoppingcart);
            txt_myfootprint = (TextView) mActivity.findViewById(R.id.txt_myfootprint);
            // The fragment is the click listener, and its clicks reach aidHandleMessage keyed by
            // these view ids.
            iconImageView.setOnClickListener(this);
            txt_name.setOnClickListener(this);
            txv_bonus = (TextView) view.findViewById(R.id.txv_bonus);
            // 我的收藏
            mycollection = (RelativeLayout) view.findViewById(R.id.mycollection);
            // 我的脚印
            myfootprint = (RelativeLayout) view.findViewById(R.id.myfootprint);
            // 我的购物车
            shoppingcart = (RelativeLayout) view.findViewById(R.id.shoppingcart);
            // 我的订单
            myorder = (RelativeLayout) view.findViewById(R.id.myorder);
            // 我的优惠券
            mycoupon = (RelativeLayout) view.findViewById(R.id.mycoupon);
            // 我的地址
            address = (RelativeLayout) view.findViewById(R.id.address);
            // 我的签到
            mysign = (RelativeLayout) view.findViewById(R.id.mysign);
            // 常见问题
            myfaqs = (RelativeLayout) view.findViewById(R.id.myfaqs);
            // 意见反馈
            myfeedback = (RelativeLayout) view.findViewById(R.id.myfeedback);
            // 设置
            settingImg = (ImageView) view.findViewById(R.id.settingImg);
            myaddress = (TextView) view.findViewById(R.id.myaddress);
            // 我的课程
            mycourse = (RelativeLayout) view.findViewById(R.id.mycourse);
            txv_mycourse = (TextView) view.findViewById(R.id.txv_mycourse);
            txv_mycourse_fx = (TextView) view.findViewById(R.id.txv_mycourse_fx);
            mycourse.setOnClickListener(this);

            targetView = (View) view.findViewById(R.id.targetView);
            // Builds the cart badge on the anchor view found just above, so the anchor must be
            // bound first.
            initCartDot(targetView);
            view.findViewById(R.id.ll_user).setOnClickListener(this);
            chineseLayout = (LinearLayout) view.findViewById(R.id.chineseLayout);
            otherLayout = (LinearLayout) view.findViewById(R.id.otherLayout);

            mycollection2 = (RelativeLayout) view.findViewById(R.id.mycollection2);
            ll_shop = (LinearLayout) view.findViewById(R.id.ll_shop);
            mycollection3 = (RelativeLayout) view.findViewById(R.id.mycollection3);
            myfootprint2 = (RelativeLayout) view.findViewById(R.id.myfootprint2);
            myfeedback2 = (RelativeLayout) view.findViewById(R.id.myfeedback2);
            myfaqs2 = (RelativeLayout) view.findViewById(R.id.myfaqs2);
            /*我的设置*/
            settingbutton2 = (RelativeLayout) view.findViewById(R.id.settingbutton2);

            mycollection2.setOnClickListener(this);
            mycollection3.setOnClickListener(this);
            myfootprint2.setOnClickListener(this);
            myfeedback2.setOnClickListener(this);
            myfaqs2.setOnClickListener(this);
            settingbutton2.setOnClickListener(this);
            settingbutton.setOnClickListener(this);
            messagebutton.setOnClickListener(this);
            attentionLayout.setOnClickListener(this);
            bonusexchangeLayout.setOnClickListener(this);
            mycollection.setOnClickListener(this);
            myfootprint.setOnClickListener(this);
            shoppingcart.setOnClickListener(this);
            myorder.setOnClickListener(this);
            mycoupon.setOnClickListener(this);
            address.setOnClickListener(this);
            mysign.setOnClickListener(this);
            myfaqs.setOnClickListener(this);
            myfeedback.setOnClickListener(this);
            view.findViewById(R.id.ll_user).setOnClickListener(this);

            // Simplified Chinese shows chineseLayout with the settings button; any other language
            // hides chineseLayout, ll_chinese and settingbutton and shows otherLayout instead.
            if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {//简体中文
                settingbutton.setVisibility(View.VISIBLE);
                chineseLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);

                // The daily sign entry appears only when the region code is exactly "156"; any
                // other code hides it.
                if (!"156".equals(Utils.getCheckModel().regionCode)) {//其他国家
                    mysign.setVisibility(View.GONE);
                } else {
                    mysign.setVisibility(View.VISIBLE);
                }

                // Without the online shop, the shop block, the order and address rows and
                // ll_chinese are hidden, and mycollection3 is shown in their place as the
                // favourites entry.
                if (!DaydayCookApplication.isOnlineRetailers()){
                    ll_shop.setVisibility(View.GONE);
                    mycollection3.setVisibility(View.VISIBLE);
                    myorder.setVisibility(View.GONE);
                    address.setVisibility(View.GONE);
                    view.findViewById(R.id.ll_chinese).setVisibility(View.GONE);
                }else{
                    ll_shop.setVisibility(View.VISIBLE);
                    mycollection3.setVisibility(View.GONE);
                    myorder.setVisibility(View.VISIBLE);
                    address.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_chinese).setVisibility(View.VISIBLE);
                }

                // The points tip is shown only once: after the saved "txv_bonus" value becomes
                // non-empty it stays INVISIBLE, which keeps its space in the layout.
                if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext,
                        "daydaycook_save_file", "txv_bonus"))) {
                    txv_bonus.setVisibility(View.INVISIBLE);
                } else {
                    // The tip shows only when ll_chinese is visible, that is, only when the shop
                    // branch above made it visible.
                    if (view.findViewById(R.id.ll_chinese).getVisibility() == View.VISIBLE) {
                        txv_bonus.setVisibility(View.VISIBLE);
                        // The delayed message carries the value 115, which aidHandleMessage
                        // handles in its case 115 branch. About 2000 ms later that branch hides
                        // this tip, saves its flag and starts the course share tip.
                        aidsendMessage(Get_Cart_Sku_Count, null, 2000);
                    }
                }
            } else {//其他语言
                settingbutton.setVisibility(View.GONE);
                chineseLayout.setVisibility(View.GONE);
                view.findViewById(R.id.ll_chinese).setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sets up the cart badge once: BadgeView position 2, red background, white 8sp text and
     * margins 8 and 14. Later calls change only its text and visibility.
     */
    private void initCartDot(View v) {
        cartDot = new BadgeView(getContext(), v);
        cartDot.setBadgePosition(2);
        cartDot.setBadgeBackgroundColor(getResources().getColor(R.color.badgeview_red));
        cartDot.setTextColor(getResources().getColor(R.color.white));
        cartDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        cartDot.setBadgeMargin(8, 14);
    }

    /**
     * Null text always hides the badge. Otherwise the text is set before the visibility check, so
     * a hidden badge already holds the latest count the next time it is shown.
     */
    private void setCarDotShowText(@Nullable String text, boolean isVisible) {
        if (text == null) {
            cartDot.hide();
        } else {
            cartDot.setText(text);
            if (isVisible) {
                cartDot.show();
            } else {
                cartDot.hide();
            }
        }
    }

    /**
     * Turns the server's cart count into badge text. "0" or a negative number gives null, which
     * hides the badge; "5" gives " 5 ", padded with spaces; "42" stays "42"; "150" becomes "99+".
     * Non-numeric input is caught and also returns null.
     */
    @Nullable
    private String createCartDotContent(String s) {
        String result = null;
        try {
            int num = Integer.valueOf(s);
            if (num < 1) {
                result = null;
            } else if (1 <= num && num <= 9) {
                result = " " + num + " ";
            } else if (10 <= num && num <= 99) {
                result = String.valueOf(num);
            } else if (num > 99) {
                result = "99+";
            } else {
                result = null;
            }
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.getStackTrace();
        }

        return result;
    }

    /**
     * 初始化数据
     */
    void initData() {
        // Only for a logged-in user. The progress dialog opened here closes when any reply reaches
        // the msgWhat 1 branch of aidHandleMessage. The first onResume sends the same score and
        // cart requests again.
        try {
            if (Global.currentAccountModel != null) {
                getUserScores();
                initeCartInfo();
                showProgressDialog();
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initeCartInfo() {
        if (Global.currentAccountModel != null) {
            // Asks for the cart item count using the account's username and password. The parse
            // type is null; the reply comes back tagged Get_Cart_Sku_Count, and its data is read
            // there as text.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(null, Comm.getCartSkuCount, map, Get_Cart_Sku_Count);
        } else {
            setCarDotShowText(null, false);
        }
    }

    private void getCourseList() {
        // Logged out, the new-course hint is hidden without any request.
        if (Global.currentAccountModel == null) {
            txv_mycourse.setVisibility(View.GONE);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            // Asks for the first page of at most 20 of the user's cooking classes; the reply
            // decides whether txv_mycourse is shown.
            map.put("currentPage", 1);
            map.put("pageSize", 20);
            map.put("uid", Global.currentAccountModel.getId());
            sendHttp(new TypeToken<List<CookingClassListModel>>() {
            }.getType(), Comm.userCourseList, map, get_cooking_class_list);
        }
    }

    /**
     * 获取用户积分和关注数量
     */
    void getUserScores() {
        // Only Simplified Chinese builds fetch points and follow counts.
        // Global.currentAccountModel is read without a null check, so callers need a logged-in
        // account.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            HashMap<String, Object> userScores = new HashMap<String, Object>();
            userScores.put("uid", Global.currentAccountModel.getId());
            // The reply is parsed into UserScoresModel and comes back tagged
            // userscores_refresh_type.
            sendHttp(new TypeToken<UserScoresModel>() {
            }.getType(), Comm.userScores, userScores,
                    userscores_refresh_type);
        }
    }

    /*初始化是否有新消息*/
    void initDot() {
        try {
            // Fetches unread-message state for the current uid. When logged out, reading the id
            // throws; the catch logs it and nothing is sent.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", Global.currentAccountModel.getId());
            sendHttp(new TypeToken<HasMessageModel>() {
                    }.getType(), Comm.hasMessage, map,
                    new_message_refresh_type);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void hasOrderMessage() {
        // Order counts are requested only in Simplified Chinese. Elsewhere the badge is drawn from
        // the message reply alone.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("username", Global.currentAccountModel.getUserName());
            map2.put("password", Global.currentAccountModel.getPassword());
            map2.put("uid", Global.currentAccountModel.getId());
            sendHttp(new TypeToken<OrderMsgCountModel>() {
                    }.getType(), Comm.newTipMessNum, map2,
                    order_message_refresh_type);
        }
    }

    /**
     * 初始化监听器
     */
    void initListener() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.info(TAG + "onAttach");
    }

    /**
     * 刷新用户数据
     */
    private void refreshUserInfo() {
        try {
            // Logged in: shows the avatar, falls back to a prompt when the nickname is empty, then
            // sends the message, points and, in Simplified Chinese, course requests whose replies
            // fill in the rest.
            if (Global.currentAccountModel != null) {
                // Loads the avatar URL cropped to a circle, with grzx_tx as the placeholder.
                GlideUtils.loadCropCircle(Global.currentAccountModel.image,R.drawable.grzx_tx,iconImageView);
                if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                    txt_name.setText(Global.currentAccountModel.nickName);
                    LogUtils.info("nickname==>if"+Global.currentAccountModel.nickName);
                } else {
                    txt_name.setText(getString(R.string.input_nick_name));
                }

                initDot();
                getUserScores();
                if ("simplified_chinese".equals(Global.LANGUAGE_TYPE)) {
                    getCourseList();
                }
            } else {
                // Logged out: resets every user-specific view to its empty state; passing null to
                // showDotCount hides the message badge.
                iconImageView.setImageResource(R.drawable.grzx_tx);
                txt_name.setText(getString(R.string.myprofile_login_reg));
                attentionNum.setText("0");
                bonusNum.setText("0");
                imgv_sex.setVisibility(View.GONE);
                showDotCount(null);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The avatar change is a chain of activity results: the picker (104), or a camera or album
        // choice (IMAGE_SELECT_TYPE), leads to cropping, and the crop result (10003) is saved and
        // uploaded. 9527 and 9528 are separate refresh checks that run after the chain.
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: only the first selected path is used, since the picker was limited to one
        // photo, and it goes to cropping.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {//我的用户头像选择
            if (data != null) {
                List<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                AppTools.startPhotoZoom(this, uri);

            }
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10001) {//用户头像拍照
            // The choice screen returned 10001 (take a photo): the system camera opens, and its
            // result comes back under request 10001.
            Intent beforeIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(beforeIntent, 10001);
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10002) {//调用相册后事件
            // The choice screen returned 10002 (album): the in-app image chooser opens under
            // request 9, and its 10004 result goes on to cropping with the chosen Uri.
            Intent intentFromGallery = new Intent();
            intentFromGallery.setClass(mActivity, ImageChoiceActivity_.class);
            startActivityForResult(intentFromGallery, 9);
        } else if (requestCode == 9 && resultCode == 10004) {//裁剪
            // 进行裁剪
            AppTools.startPhotoZoom(this, data.getData());
        } else if (requestCode == 10003
                && resultCode == Activity.RESULT_OK) {//剪切后事件
            // Crop finished. The cropped image is read back from Global.uritempFile, so the crop
            // step must have written its output there.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inJustDecodeBounds = false;
                options.outWidth = 200;
                options.outHeight = 200;
                Bitmap photo = BitmapFactory.decodeFile(
                        Global.uritempFile.getPath(), options);
                // Saved under the user's id in Comm.SDCARD_IMG_ROOT. The upload thread below reads
                // root + "/" + id + ".png" and starts only after this save has returned.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT,
                        String.valueOf(Global.currentAccountModel.getId()));

                hideProgressDialog();
                ImageLoader.getInstance().clearDiskCache();
                // A fresh progress dialog covers the upload; the upload_result_type branch closes
                // it.
                showProgressDialog(true);
                // 上传图片
                new Thread(new Runnable() {
                    // The upload runs off the main thread, and its reply is posted back through
                    // aidsendMessage as upload_result_type, so the views are updated on the
                    // handler side.
                    public void run() {
                        try {
                            ResponseModel model = FileUploadUtil.uploadFile(
                                    new File(Comm.SDCARD_IMG_ROOT + "/"
                                            + Global.currentAccountModel.getId()
                                            + ".png"), Comm.upload);
                            aidsendMessage(upload_result_type, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {//拍照后事件
            // A camera intent without an output file returns only a thumbnail bitmap in the "data"
            // extra, and that bitmap is what gets saved and uploaded.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtil.saveSDcardImage(bm, Comm.SDCARD_IMG_ROOT,
                    String.valueOf(Global.currentAccountModel.getId()));

            showProgressDialog(true);
            // 上传图片
            new Thread(new Runnable() {
                public void run() {
                    try {
                        ResponseModel bean = FileUploadUtil.uploadFile(
                                new File(Comm.SDCARD_IMG_ROOT
                                        + "/"
                                        + String.valueOf(Global.currentAccountModel.getId())
                                        + ".png"), Comm.upload);
                        // On a non-null reply, the url field is replaced with a local path before
                        // the reply is posted.
                        if (bean != null) {
                            bean.url = Comm.SDCARD_IMG_ROOT
                                    + Global.currentAccountModel.getId() + ".png";
                        }

                        aidsendMessage(upload_result_type, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Returning from the windmill exchange page, started with 9527, refreshes the points
        // whatever the result code.
        if (9527 == requestCode) {
            getUserScores();

        }

        // Returning from the message screen, started with 9528, fetches unread state again so the
        // badge reflects messages read there.
        if (9528 == requestCode) {
            initDot();
        }
    }

    @Override
    public void aidHandleMessage(int msgWhat, Object serializable) {
        // Single dispatcher: view-id cases handle clicks, small constants handle internal or
        // delayed messages, and 1 carries every network reply as a ResponseModel whose type is the
        // tag given to sendHttp.
        super.aidHandleMessage(msgWhat, serializable);
        switch (msgWhat) {
            case R.id.iconImageView:
                try {
                    // Every avatar tap saves "icon_start" as "1" before branching. Logged out
                    // opens login; logged in opens the picker for one photo, with the camera
                    // allowed.
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file",
                            "icon_start", "1");
                    if (Global.currentAccountModel == null) {
                        startActivity(new Intent(mActivity,
                                NewLoginActivity.class));
                    }
                    else{
                        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case upload_result_type:
                try {
                    // Upload reply: on code "200", data is the new image URL. It is stored in the
                    // account, shown, and sent to the profile-update API with the credentials,
                    // tagged NICKNAME_REFRESH_TYPE so that a successful update triggers the points
                    // award. Other codes show data as the toast text.
                    hideProgressDialog();
                    ResponseModel model = (ResponseModel) serializable;
                    if (model != null) {
                        if (model.code.equals("200")) {
                            Global.currentAccountModel.setImage(String.valueOf(model.data));
                            GlideUtils.loadCropCircle(String.valueOf(model.data),R.drawable.grzx_tx,iconImageView);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // update 服务接口
                            map.put("image", model.data);
                            if (Global.currentAccountModel != null) {
                                map.put("username",
                                        Global.currentAccountModel.getUserName());
                                map.put("password",
                                        Global.currentAccountModel.getPassword());
                            }
                            sendHttp(new TypeReference<AccountModel>() {
                                    }.getType(), Comm.upduser, map,
                                    NICKNAME_REFRESH_TYPE);
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(model.data));
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case userinfo_refresh_type:
                try {
                    refreshUserInfo();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case to_details_refresh_type:
                try {
                    // Opens recipe details for a SearchModel passed as the payload; a null payload
                    // does nothing.
                    if (serializable != null) {
                        SearchModel spm = (SearchModel) serializable;
                        Intent intent = new Intent(mAppCompatActivity,
                                DetailsRecipeActivity.class);
                        intent.putExtra("data", spm);
                        mAppCompatActivity.startActivity(intent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case get_userscores_refresh_type:
                try {
                    getUserScores();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 1:
                try {
                    // Both kinds of dialog are closed on every reply, whether it succeeded or not,
                    // before the reply is examined.
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    ResponseModel remsg = (ResponseModel) serializable;
                    if (remsg != null) {
                        if (remsg.code.equals("200")) {
                            switch (remsg.type) {
                                case new_message_refresh_type:
                                    if (remsg.code.equals("200")) {
                                        // Kept in the static hmm. In Simplified Chinese the badge
                                        // waits for the order count; elsewhere it is drawn now.
                                        hmm = (HasMessageModel) remsg.data;
                                        if (DaydayCookApplication
                                                .isSimplifiedChinese()) {
                                            hasOrderMessage();
                                        } else {
                                            showDotCount(hmm);
                                        }
                                    }
                                    break;
                                case order_message_refresh_type:
                                    OrderMsgCountModel omc = (OrderMsgCountModel) remsg.data;
                                    if (hmm2 == null)
                                        hmm2 = new HasMessageModel();
                                    // An empty newMessageNum or "0" clears the order flag and
                                    // count; another value such as "4" sets hasOrderMessage and an
                                    // OrderCount of 4.
                                    if (null != omc
                                            && (TextUtils.isEmpty(omc.newMessageNum) || "0"
                                            .equals(omc.newMessageNum))) {
                                        hmm2.hasOrderMessage = false;
                                        hmm2.OrderCount = 0;
                                    } else {
                                        hmm2.hasOrderMessage = true;
                                        hmm2.OrderCount = Integer
                                                .valueOf(omc.newMessageNum);
                                    }

                                    // Until a message reply has arrived, hmm2 alone drives the
                                    // badge. After that, the order fields are copied into hmm so
                                    // the badge adds both counts: totalCount 3 plus OrderCount 4
                                    // shows 7.
                                    if (hmm == null)
                                        showDotCount(hmm2);
                                    else {
                                        hmm.hasOrderMessage = hmm2.hasOrderMessage;
                                        hmm.OrderCount = hmm2.OrderCount;
                                        showDotCount(hmm);
                                    }
                                    break;
                                case NICKNAME_REFRESH_TYPE:
                                    // A successful profile update with the new avatar asks the
                                    // server to award the profile_head points; objId and title are
                                    // sent empty.
                                    if (DaydayCookApplication.isSimplifiedChinese()
                                            && Global.currentAccountModel != null) {
                                        HashMap<String, Object> gainScoreMap = new HashMap<>();
                                        gainScoreMap.put("uid", Global.currentAccountModel.getId());
                                        gainScoreMap.put("scoreCode", "profile_head");
                                        gainScoreMap.put("objId", "");
                                        gainScoreMap.put("title", "");
                                        sendHttp(null, Comm.gainScore, gainScoreMap, gain_score);
                                        showProgressDialog();
                                    }
                                    break;
                                case userscores_refresh_type:
                                    // Follow count and current points. The bonusNum text is later
                                    // parsed as an int when the exchange page opens.
                                    UserScoresModel usm = (UserScoresModel) remsg.data;
                                    if (usm != null) {
                                        attentionNum.setText(String.valueOf(usm.attentionCount));//关注数
                                        bonusNum.setText(String.valueOf(usm.currentScore));
                                    }
                                    break;
                                case gain_score://获取积分
                                    // The reply's data is the number of points awarded, appended
                                    // to the fixed toast text.
                                    NotifyMgr.gainScoreToast("首次添加头像成功" +
                                            "\n获得风车叶+" + remsg.data.toString(), R.mipmap.icon_toast_touxiang);
                                    break;

                                case get_cooking_class_list:
                                    List<CookingClassListModel> lists = (List<CookingClassListModel>) remsg.data;

                                    // The first class that is not yet viewed and whose startDate,
                                    // in milliseconds, is already past shows the hint and returns
                                    // from the whole method at once. Each earlier class hides the
                                    // hint. An empty or null list leaves the hint as it was.
                                    if (lists != null && lists.size() > 0) {
                                        for (CookingClassListModel mo : lists) {
                                            if (!mo.viewed
                                                    && mo.startDate < System
                                                    .currentTimeMillis()) {
                                                txv_mycourse.setVisibility(View.VISIBLE);
                                                return;
                                            } else {
                                                txv_mycourse
                                                        .setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    break;
                                case Get_Cart_Sku_Count:
                                    LogUtils.e(TAG, remsg.data.toString());
                                    // The count is read as text and passed through
                                    // createCartDotContent, so zero or a non-numeric value hides
                                    // the badge.
                                    setCarDotShowText(createCartDotContent(remsg.data.toString()), true);
                                    break;
                            }
                        } else {
                            // A failed message request still fetches order counts, so the badge
                            // can show orders on their own.
                            if (remsg.type == new_message_refresh_type) {
                                hasOrderMessage();
                            }
                            // Errors from the points award and the course list produce no toast;
                            // any other failure shows data as the toast text.
                            if (gain_score != remsg.type
                                    && get_cooking_class_list != remsg.type

                                    ) {
                                NotifyMgr.showShortToast(String
                                        .valueOf(remsg.data));
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 115:
                try {
                    // Reached by the delayed message sent from initUi. It hides the points tip and
                    // saves its flag, then shows the course share tip once if that flag is still
                    // empty, and schedules 116 to hide it 2000 ms later.
                    txv_bonus.setVisibility(View.INVISIBLE);
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file",
                            "txv_bonus", "hide_tipLayout");
                    String fx = Utils.getLocalSave(Global.mContext,
                            "daydaycook_save_file", "txv_mycourse_fx");
                    if (TextUtils.isEmpty(fx)) {
                        txv_mycourse_fx.setVisibility(View.VISIBLE);
                        aidsendMessage(116, null, 2000);
                    } else {
                        txv_mycourse_fx.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case 116:
                try {
                    // Hides the course share tip and saves its flag, so the check in case 115
                    // keeps it hidden on later runs.
                    txv_mycourse_fx.setVisibility(View.GONE);
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file",
                            "txv_mycourse_fx", "hide_txv_mycourse_fx");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case 117:
                try {
                    // Reached with the value of first_login_refresh_score and reloads points,
                    // which needs a logged-in account.
                    getUserScores();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.address:
                try {
                    // The entries below that need an account all show the not-logged-in toast and
                    // start login; here return leaves the method, which has the same effect as
                    // break.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                        return;
                    } else {
                        startActivity(new Intent(mActivity,
                                AddressListActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.evaluationLayout://用户评价
                try {
                    // Logged out opens LoginActivity_ directly, without the toast shown by the
                    // other entries.
                    if (Global.currentAccountModel == null) {
                        startActivity(new Intent(mActivity,
                                LoginActivity_.class));
                    } else {
                        startActivity(new Intent(mActivity,
                                EvaluationActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.shoppingcart:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity, CartActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.settingbutton:
            case R.id.settingbutton2:
                try {
                    // Either settings button opens settings without an account check.
                    startActivity(new Intent(mActivity, SetActivity_.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.messagebutton:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        // Passes hmm, or hmm2 when no message reply exists; hmm2 may itself still
                        // be null. Started with 9528 so that returning fetches unread state again.
                        Intent intent = new Intent();
                        //消息个数
                        intent.putExtra("HasMessageModel",
                                (hmm != null ? hmm : hmm2));
                        intent.setClass(getActivity(), MessageActivity.class);
                        startActivityForResult(intent, 9528);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.ll_user:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.attentionLayout:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        Intent myattIntent = new Intent(mActivity, UserAttentionActivity.class);
                        if (attentionNum.getVisibility() == View.INVISIBLE)
                            myattIntent.putExtra("IS_PGC_RECOMMEND", true);
                        startActivity(myattIntent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.bonusexchangeLayout:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        //风车兑换
                        Intent windmill = new Intent(mActivity,
                                WindMillH5Activity.class);
                        // Current points are read back from the label, which is "0" when logged
                        // out or before scores load. A non-numeric label throws here and is
                        // logged, and the page does not open. Started with 9527 so that returning
                        // refreshes the points.
                        windmill.putExtra("windMillCount",
                                Integer.valueOf(bonusNum.getText().toString()));
                        startActivityForResult(windmill, 9527);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.mycollection:
            case R.id.mycollection3:
            case R.id.mycollection2:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity, FavActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.mycoupon:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity,
                                WelfareActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.myorder:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity,
                                OrderListActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.mycourse:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(),
                                UserCourseListActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.mysign:
                try {
                    // The sign page opens without an account check.
                    startActivity(new Intent(getActivity(),SignH5Activity_.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.myfootprint:
            case R.id.myfootprint2:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(
                                R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity, FooterActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.myfaqs:
            case R.id.myfaqs2:
                try {
                    // FAQ and feedback open without an account check, from either copy of the row.
                    startActivity(new Intent(mActivity, QAListActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.myfeedback:
            case R.id.myfeedback2:
                try {
                    startActivity(new Intent(mActivity, NewFeedBackActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.txt_name:
                try {
                    // Logged out opens login; logged in opens nickname editing, and the new name
                    // is shown by onStart when the fragment comes back.
                    if (Global.currentAccountModel == null) {
                        startActivity(new Intent(mActivity,
                                NewLoginActivity.class));
                    } else {
                        Intent mniIntent = new Intent(mActivity,
                                ModifyNickNameActivity_.class);
                        startActivity(mniIntent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Re-applies the nickname each time the fragment starts, so a name changed on another
        // screen appears without the full refreshUserInfo.
        super.onStart();
        if (Global.currentAccountModel != null) {
            if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                txt_name.setText(Global.currentAccountModel.nickName);
            } else {
                txt_name.setText(getString(R.string.input_nick_name));
            }


        } else {
            txt_name.setText(getString(R.string.myprofile_login_reg));
        }
    }

    private BadgeView msgDot;

    /**
     * Draws the message badge from unread messages plus order messages. Null or a sum of 0 hides
     * it, 5 shows " 5 " and 120 shows " 99+ ". Position, margin, size and colour are set again
     * each time it is shown.
     */
    private void showDotCount(@Nullable HasMessageModel hmm_temp) {
        if (hmm_temp == null) {
            if (msgDot.isShown()) {
                msgDot.hide();
            }
        } else {
            if (hmm_temp.totalCount + hmm_temp.OrderCount == 0) {
                if (msgDot.isShown()) {
                    msgDot.hide();
                }
            } else {
                msgDot.setBadgePosition(2);
                msgDot.setBadgeMargin(12, 24);
                msgDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                msgDot.setText((hmm_temp.totalCount + hmm_temp.OrderCount) > 99 ? " 99+ "
                        : String.valueOf(" " + (hmm_temp.totalCount + hmm_temp.OrderCount) + " "));
                msgDot.setTextColor(Color.WHITE);
                msgDot.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the app manager so that refresh messages stop reaching this destroyed
        // fragment.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 0);
    }
}
