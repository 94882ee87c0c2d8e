/*
 * Runs the main tabbed screen: it builds four or five bottom tabs with their fragments, opens deep
 * links and push-notification targets, and keeps a message badge and count bubble on the user tab.
 * Almost all work goes through aidHandleMessage: timed or posted message codes start requests
 * through sendHttp, and each response comes back as message 1 with a ResponseModel whose type is
 * the code given to sendHttp. Start-up is chained: init posts DELAY_REQUEST after 3 s, which runs
 * the region check and advert query and, 2 s later, the OSS-access, login-info and language
 * requests. The region-check response rewrites the API hosts and starts push registration, and
 * registration then tags and binds the device. Static fields carry message counts, OSS access data
 * and the OSS client between calls and instances.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.ChoiceFragment;
import com.almelix.daydaycook.fragment.ExploreFragment;
import com.almelix.daydaycook.fragment.RecipeFragment;
import com.almelix.daydaycook.fragment.ShoppingFragment;
import com.almelix.daydaycook.fragment.UserFragment;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccessTokenIdModel;
import com.almelix.daydaycook.model.Advert;
import com.almelix.daydaycook.model.AdvertContent;
import com.almelix.daydaycook.model.AdvertModel;
import com.almelix.daydaycook.model.CheckModel;
import com.almelix.daydaycook.model.EncodeKeysModel;
import com.almelix.daydaycook.model.GeTuiPushModel;
import com.almelix.daydaycook.model.HasMessageModel;
import com.almelix.daydaycook.model.NewMessageModel;
import com.almelix.daydaycook.model.OrderMsgCountModel;
import com.almelix.daydaycook.model.OssAccessModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.service.DownloadFileService;
import com.almelix.daydaycook.service.GeTuiIntentService;
import com.almelix.daydaycook.service.GeTuiService;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.EncodeUtil;
import com.almelix.daydaycook.util.IpHostUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhoneUtil;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * The layout is injected by AndroidAnnotations. The generated subclass runs this class's onCreate
 * first and calls init only after the views are bound, so the arrays set in onCreate are ready
 * when init reads them.
 */
@EActivity(R.layout.activity_tab)
public class TabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private static final String TAG = TabActivity.class.getName();

    @ViewById
    FragmentTabHost tabhost;

    @ViewById
    FrameLayout tabcontent;

    /**
     * One indicator view per tab, in tab order. onTabChanged looks views up here by index, and the
     * badge is attached to the last one.
     */
    private List<View> badgeTargetList;
    /**
     * Red dot on the last (user) tab. It is created in init, so changeDot must not run before init
     * has finished.
     */
    private BadgeView badgeView;

    /**
     * Message codes. Some are posted through aidsendMessage and handled directly in
     * aidHandleMessage. Others are passed to sendHttp and come back as rm.type inside a message 1.
     * Every value must stay distinct from the others and from 1 and 8.
     */
    private static final int check_network_refresh_type = 101;

    public static final int switch_tab_refresh_type = 102;

    public static final int DELAY_REQUEST = 103;

    public static final int request_xgtoken_refresh_type = 106;

    private static final int switch_regcode_refresh_type = 107;

    /**
     * Posted from onResume with a 3 s delay; it makes refreshDot request fresh message counts.
     */
    public static final int refresh_dot = 112;

    public static final int hide_dot = 113;

    public static final int switch_tab_refresh_type2 = 118;
    private static final int badge_refresh_type = 111;

    private static final int new_message_refresh_type = 115;

    private static final int order_message_refresh_type = 116;

    private static final int show_badgeview = 117;

    private static final int getSecurityKey_refresh_type = 119;

    private static final int get_token_refresh_type = 120;

    /**
     * Starts the key exchange that ends with a new Global.tokenId, handled in the
     * get_token_refresh_type response.
     */
    public static final int reload_token = 121;

    public static final int first_login_get_score = 124;

    private static final int queryoneContent_network_refresh_type = 122;

    public static final int GeTui_Token_Register = 125;

    public static final int GeTui_Token_Bind_Alias = 126;

    public static final int GeTui_Token_Bind_Alias_Callback = 127;

    public static final int GeTui_Token_Push_Click = 128;
    public static final String NOTIFY = "notify";
    private static final int get_oss_access = 110;
    @ViewById
    FrameLayout realtabcontent;
    /**
     * OSS access data from the get_oss_access response; getOSSInstance throws until this is set.
     */
    public static OssAccessModel myOAM;

    public static final int Update_User_LanguegeId = 129;
    private static final int Update_User_LanguegeId_Callback = 130;

    public static final int switch_tab_usercenter_refresh_type = 131;
    public static final int language_no_tip_refresh_type = 132;
    private static final int collectUserLoginInfo_network_refresh_type = 114;
    /**
     * Latest message-count response, kept so that the later order-count response can merge its
     * order numbers into it before the bubble is drawn.
     */
    private static HasMessageModel hmm;
    /**
     * Holder for order counts, used when no message-count response exists to merge into; it is
     * created once and reused.
     */
    private static HasMessageModel hmm2;
    /**
     * Lazily built OSS client shared by every caller of getOSSInstance. Once built it is never
     * rebuilt, so later changes to myOAM do not reach it.
     */
    private static OSS oss;


    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long mExitTime = 0;

    /**
     * Fragment class per tab, parallel to intImageViewArray2 and txvMenu, so all three must have
     * the same length and order.
     */
    private Class[] fragmentArray;

    boolean isAdview;

    /**
     * Tab icons. Its length is the tab count, and length - 1 is taken as the user-center tab
     * throughout the class.
     */
    private int[] intImageViewArray2;

    /**
     * 加载tab标签和fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the three parallel tab arrays before init runs, because init loops over
        // intImageViewArray2.length and indexes the other two with the same counter.
        super.onCreate(savedInstanceState);
        /*判断是否为电商*/
        if (DaydayCookApplication.isOnlineRetailers()) {
            LogUtils.i("mainland", Utils.getCheckModel().mainland);
            intImageViewArray2 = new int[]{R.drawable.tab_light_bg, R.drawable.tab_recipe_bg, R.drawable.tab_shopping_bg, R.drawable.tab_explore_bg, R.drawable.tab_my_bg};
            fragmentArray = new Class[]{ChoiceFragment.class, RecipeFragment.class, ShoppingFragment.class, ExploreFragment.class, UserFragment.class};
            txvMenu = new String[]{
                    getString(R.string.text_menu_home),
                    getString(R.string.text_menu_recipe),
                    getString(R.string.text_menu_shop),
                    getString(R.string.text_menu_discover),
                    getString(R.string.text_menu_me)
            };
        } else {
            intImageViewArray2 = new int[]{R.drawable.tab_light_bg, R.drawable.tab_recipe_bg, R.drawable.tab_explore_bg, R.drawable.tab_my_bg};
            fragmentArray = new Class[]{ChoiceFragment.class, RecipeFragment.class, ExploreFragment.class, UserFragment.class};
            txvMenu = new String[]{
                    getString(R.string.text_menu_home),
                    getString(R.string.text_menu_recipe),
                    getString(R.string.text_menu_discover),
                    getString(R.string.text_menu_me)
            };
        }
        Intent intent = getIntent();
        isAdview = intent.getBooleanExtra("isAdview", false);
        // Starts the course timer service only for a logged-in user who has a saved value under
        // the key of their id followed by "userCourse".
        if (Global.currentAccountModel != null) {
            /*启动课程时间服务*/
            String value = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse");
            if (!TextUtils.isEmpty(value)) {
                Intent serviceIntent = new Intent(this, CourseTimeService.class);
                startService(serviceIntent);
            }
        }
        // Opens a deep link that launched the activity; onNewIntent does the same when the
        // activity receives a later intent.
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtils.info("onCreate uri====>" + uri.toString());
            statrtActivityByUri(uri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs the launch URI; nothing is written to outState here.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtils.info("onSaveInstanceState uri====>" + uri.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtils.info("onResume uri====>" + uri.toString());
        }
        // Every return to the screen schedules a badge refresh after 3 s, so the counts follow
        // messages read on other screens.
        aidsendMessage(refresh_dot, null, 3000);
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        try {
            switch (what) {
                // obj must print as a tab index, for example "1" selects the second tab. A null
                // obj is ignored, and a non-number is logged by the catch.
                case switch_tab_refresh_type:
                    try {
                        if (obj != null) {
                            int index = Integer.parseInt(obj.toString());
                            tabhost.setCurrentTab(index);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case reload_token:
                    // the token expired: fetch a key and a new token, as WelcomeActivity does at the start
                    HashMap<String, Object> keyParams = new HashMap<>();
                    keyParams.put("cid", Global.openUDID);
                    sendHttp(new TypeReference<EncodeKeysModel>() {
                    }.getType(), Comm.getEncodeKeys, keyParams, getSecurityKey_refresh_type);
                    break;
                // Sent once from init 3 s after the tabs are built. Region check and advert query
                // go out first, and the user-data requests follow 2 s later.
                case DELAY_REQUEST:
                    try {
                        initMainLand();//初始化大陆
                        queryoneContent(); //强制调用一次
                        aidsendMessage(Update_User_LanguegeId, null, 2000);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // 网络请求返回
                case 1:
                    try {
                        if (obj != null) {
                            ResponseModel rm = (ResponseModel) obj;

                            if (rm.code.equals("200")) {
                                try {
                                    switch (rm.type) {
                                        case queryoneContent_network_refresh_type: {
                                            try {
                                                // A null model leaves the previous advert untouched;
                                                // otherwise the advert is stored for downFiles,
                                                // which reads httpAdvert.
                                                AdvertModel am = (AdvertModel) rm.data;
                                                if (am != null) {
                                                    httpAdvert = am.getAdvert();
                                                    downFiles();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                        case new_message_refresh_type: {
                                            // Stored in the static field so that the order
                                            // response below can merge into it. In simplified
                                            // Chinese the bubble waits for the order count;
                                            // otherwise it is drawn at once.
                                            hmm = (HasMessageModel) rm.data;
                                            if (DaydayCookApplication.isSimplifiedChinese()) {
                                                // 判断是否有订单信息接口
                                                hasOrderMessage();
                                            } else {
                                                showDotCount(hmm);
                                            }
                                        }
                                        break;
                                        case order_message_refresh_type: {
                                            // With no order data, the bubble falls back to the
                                            // stored message counts, or is hidden when there are
                                            // none.
                                            OrderMsgCountModel omc = (OrderMsgCountModel) rm.data;
                                            if (omc == null) {
                                                // 如果hmm!=null且总条数不为0，显示
                                                if (hmm != null && hmm.totalCount != 0) {
                                                    showDotCount(hmm);
                                                } else {
                                                    showDotCount(null);
                                                }
                                                return;
                                            }
                                            if (hmm2 == null) {
                                                hmm2 = new HasMessageModel();
                                            }
                                            // "3" gives hasOrderMessage true and OrderCount 3;
                                            // empty or "0" gives false and 0. A non-numeric value
                                            // throws in Integer.valueOf and is logged by the
                                            // surrounding catch.
                                            if (!TextUtils.isEmpty(omc.newMessageNum) && !"0".equals(omc.newMessageNum)) {
                                                hmm2.hasOrderMessage = true;
                                                hmm2.OrderCount = Integer.valueOf(omc.newMessageNum);
                                            } else {
                                                hmm2.hasOrderMessage = false;
                                                hmm2.OrderCount = 0;
                                            }
                                            // Order fields are copied onto the stored message
                                            // model so that showDotCount sums both kinds of count
                                            // from one object.
                                            if (hmm == null) {
                                                showDotCount(hmm2);
                                            } else {
                                                hmm.hasOrderMessage = hmm2.hasOrderMessage;
                                                hmm.OrderCount = hmm2.OrderCount;
                                                showDotCount(hmm);
                                            }
                                        }
                                        break;
                                        case check_network_refresh_type: {
                                            // The region check decides the API hosts. A mainland
                                            // flag of -1 or a region code of "-1" is not saved,
                                            // and the earlier mainland value stays in force.
                                            CheckModel cm = (CheckModel) rm.data;
                                            if (cm != null) {
                                                if (cm.mainland != -1 && !cm.regionCode.equals("-1")) {
                                                    Global.mCheckModel.mainland = cm.mainland;
                                                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "mainland", String.valueOf(cm.mainland));
                                                }
                                                /*单独判断地址*/
                                                if (Global.mCheckModel.mainland != 1) {
                                                    Global.cmsHost = "http://apihk.cookapp.example/";
                                                    Global.adHost = "http://ads.cookapp.example/hkadplat/";
                                                    Global.emsHost = "http://shop.cookapp.example/ecom/";
                                                    IpHostUtils.changeApiServer();
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "cms_host", Global.cmsHost);
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "ad_host", Global.adHost);
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "ems_host", Global.emsHost);
                                                } else {
                                                    Global.cmsHost = "http://api.cookapp.example/";
                                                    Global.adHost = "http://ads.cookapp.example/adplat/";
                                                    Global.emsHost = "http://shop.cookapp.example/ecom/";
                                                    IpHostUtils.changeApiServer();
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "ems_host", Global.emsHost);
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "cms_host", Global.cmsHost);
                                                    Utils.setLocalSave(this, "daydaycook_save_file", "ad_host", Global.adHost);
                                                }
                                                // A region code saved on the device wins over the
                                                // server's and is copied into the check model. The
                                                // user is asked to switch only when the two differ
                                                // and the "no tip" flag has never been saved.
                                                String regcode = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
                                                if (!TextUtils.isEmpty(regcode) && !cm.regionCode.equals("-1")) {
                                                    Utils.getCheckModel().regionCode = regcode;
                                                    String SWITCH_REGION = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "SWITCH_REGION", "");
                                                    if (TextUtils.isEmpty(SWITCH_REGION) && !cm.regionCode.equals(regcode)) {
                                                        // The positive button posts
                                                        // switch_regcode_refresh_type with cm as obj, and
                                                        // the negative button posts
                                                        // language_no_tip_refresh_type.
                                                        showAlertDialog(
                                                                getString(R.string.prompt),
                                                                getString(R.string.regcode_msg),
                                                                getString(R.string.language_dialog_switch),
                                                                getString(R.string.language_dialog_no_tip),
                                                                switch_regcode_refresh_type,
                                                                language_no_tip_refresh_type,
                                                                cm, null);
                                                    }
                                                }
                                                // Push registration starts only after a successful
                                                // region check, and only when the model is not null.
                                                initPush();
                                            }
                                        }
                                        break;
                                        case badge_refresh_type: {
                                            NewMessageModel nmm = (NewMessageModel) rm.data;
                                            // A missing model or hasMessage false hides the dot.
                                            if (nmm != null && nmm.hasMessage) {
                                                changeDot(true);
                                            } else {
                                                changeDot(false);
                                            }
                                            break;
                                        }
                                        case GeTui_Token_Bind_Alias_Callback: {
                                            LogUtils.e(TAG, "个推token别名绑定 --> result = " + rm.data.toString());
                                            PushManager pushManager = PushManager.getInstance();
                                            // The alias is "android_new_" followed by the user id;
                                            // a logged-out user throws here and the error is
                                            // logged.
                                            pushManager.bindAlias(this, "android_new_" + Global.currentAccountModel.getId());
                                            break;
                                        }
                                        case Update_User_LanguegeId_Callback: {
                                            LogUtils.e(TAG, "用户languageId刷新 --> result = " + rm.data.toString());
                                            break;
                                        }
                                        case get_oss_access:
                                            // A null model keeps any earlier access data.
                                            OssAccessModel oam = (OssAccessModel) rm.data;
                                            if (oam != null) {
                                                myOAM = oam;
                                            }
                                            break;
                                        case getSecurityKey_refresh_type: {
                                            // A fresh AES key is made and RSA-encrypted with the
                                            // server's public key. Global.aesKey is set before the
                                            // token request is sent, because the token response is
                                            // decrypted with it; if encryption yields nothing, no
                                            // request is sent.
                                            EncodeKeysModel keyModel = (EncodeKeysModel) rm.data;
                                            RSAPublicKey rsaPublicKey = EncodeUtil.getRSAPublicKey(keyModel.publickKey);
                                            String aesKey = EncodeUtil.initKey();
                                            String encodeKey = EncodeUtil.RSAEncode(rsaPublicKey, aesKey);
                                            if (!TextUtils.isEmpty(encodeKey)) {
                                                Global.aesKey = aesKey;
                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                params.put("cid", Global.openUDID);
                                                params.put("key", encodeKey);
                                                sendHttp(new TypeReference<AccessTokenIdModel>() {
                                                }.getType(), Comm.getToken, params, get_token_refresh_type);
                                            }
                                            break;
                                        }
                                        case get_token_refresh_type: {
                                            AccessTokenIdModel accessTokenIdModel = (AccessTokenIdModel) rm.data;
                                            // The token arrives AES-encrypted; Global.tokenId
                                            // changes only when both the encrypted and the
                                            // decrypted value are non-empty.
                                            if (accessTokenIdModel != null && !TextUtils.isEmpty(accessTokenIdModel.accessTokenId)) {
                                                String accessTokenId = EncodeUtil.decrypt(Global.aesKey, accessTokenIdModel.accessTokenId);
                                                if (!TextUtils.isEmpty(accessTokenId)) {
                                                    Global.tokenId = accessTokenId;
                                                }
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } catch (Throwable e) {
                                    LogUtils.e(TAG, e);
                                }
                            } else if (rm.code.equals("402")) {//版本升级提醒
                                showUpdateDialog();
                            } else {
                                // A failed advert query blanks the saved entry under
                                // advertLocationPath, which queryoneContent set before sending.
                                if (rm.type == queryoneContent_network_refresh_type) {
                                    Utils.setLocalSaveStr(Global.mContext, "daydaycook_save_file", advertLocationPath, "");
                                }

                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case switch_regcode_refresh_type:
                    try {
                        // obj is the CheckModel passed to the region dialog; its region code is
                        // saved and used from now on.
                        CheckModel cm = (CheckModel) obj;
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "regioncode", cm.regionCode);
                        Utils.getCheckModel().regionCode = cm.regionCode;
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case refresh_dot:
                    try {
                        refreshDot();
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case switch_tab_refresh_type2:
                    try {
                        // Jumps to index 2, the shop tab in the five-tab layout, and notifies
                        // listeners registered with the app manager.
                        tabhost.setCurrentTab(2);
                        Global.mAppMgr.refreshActivityData(39, 208, null);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case hide_dot:
                    try {
                        changeDot(false);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case show_badgeview:
                    try {
                        // Posted 2 s after a count bubble is shown. The bubble is then replaced by
                        // the dot, except on the user tab, where the dot is also hidden.
                        if ((tabhost.getCurrentTab() == (intImageViewArray2.length - 1))) {
                            changeDot(false);
                        } else {
                            changeDot(true);
                        }
                        msgTip.setVisibility(View.GONE);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case first_login_get_score:
                    try {
                        // Passed on as message code 8, which this switch does not handle.
                        aidsendMessage(8, null);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case GeTui_Token_Register:
                    try {
                        if (obj != null) {
                            // obj is the push client id; an empty id is ignored. The id is stored
                            // in Global before settingPush and the bind request run, because both
                            // read it.
                            String clientid = (String) obj;
                            if (!TextUtils.isEmpty(clientid)) {
                                LogUtils.e(TAG, "个推token注册成功 --> clientid = " + clientid);

                                Global.GeTuiClientId = clientid;
                                settingPush();
                                // 给后台发送 clientid，和用户绑定，用于发送 push
                                aidsendMessage(GeTui_Token_Bind_Alias, null);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case GeTui_Token_Bind_Alias:
                    try {
                        // Needs a logged-in user and a client id. The bind response arrives as
                        // GeTui_Token_Bind_Alias_Callback, which sets the alias on the device
                        // side.
                        if (Global.currentAccountModel != null && !TextUtils.isEmpty(Global.GeTuiClientId)) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("plat", "android");
                            map.put("token", Global.GeTuiClientId);
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                            sendHttp(null, Comm.xgToken, map, GeTui_Token_Bind_Alias_Callback);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case GeTui_Token_Push_Click:
                    try {
                        // Opens a screen by push type. Types that carry a number parse gpm.id with
                        // Integer.parseInt, so a non-numeric id is logged and no screen opens.
                        // Order and goods ids are passed on as strings.
                        GeTuiPushModel gpm = (GeTuiPushModel) obj;
                        if (gpm != null) {
                            LogUtils.info("个推GeTuiPushModel -->" + gpm.toString());
                            Intent intent = new Intent();
                            switch (gpm.type) {
                                case "toUserCenter"://消息推送
                                    intent.setClass(this, MessageActivity.class);
                                    break;
                                case "theme":
                                    intent.setClass(this, DetailsThemeActivity.class);
                                    intent.putExtra("ids", Integer.parseInt(gpm.id));
                                    break;
                                case "recipe":
                                case "repice":
                                    intent.setClass(this, DetailsRecipeActivity.class);
                                    intent.putExtra("ids", Integer.parseInt(gpm.id));
                                    break;
                                case "xiaoZhuReply"://消息推送
                                case "xiaoZhuReply_Video"://消息推送
                                    intent.setClass(this, MessageActivity.class);
                                    break;
                                case "courseId":
                                    intent.setClass(this, CookingClassDetailsActivity.class);
                                    intent.putExtra("courseId", Integer.parseInt(gpm.id));
                                    break;
                                case "orderId":
                                    intent.setClass(this, OrderDetailsActivity_.class);
                                    intent.putExtra("order_details_id", gpm.id);
                                    break;
                                case "campaignDetail":
                                    intent.setClass(this, ActiveDetailsActivity.class);
                                    intent.putExtra("ids", Integer.parseInt(gpm.id));
                                    break;
                                case "goodsDetail":
                                    intent.setClass(this, ProductDetailsActivity_.class);
                                    intent.putExtra("productdetails_id", gpm.id);
                                    break;
                                default:
                                    break;
                            }
                            startActivity(intent);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case Update_User_LanguegeId:
                    // 获取oss
                    getMyOAMFromService();
                    // 登陆收集信息
                    collectUserLoginInfo();

                    userLanguage();
                    break;
                case switch_tab_usercenter_refresh_type:
                    try {
                        // The last tab is the user center in both layouts.
                        tabhost.setCurrentTab(intImageViewArray2.length - 1);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case language_no_tip_refresh_type:
                    try {
                        // Stops the region-switch prompt for all later checks.
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "SWITCH_REGION", "true");
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // The nextPage view id is used as a message code. The guide layout's tag holds the
                // current page, so a tag of 2 calls setCurView(3), which closes the guide.
                case R.id.nextPage:
                    try {
                        int index = (Integer) guideLayout.getTag();
                        LogUtils.e(TAG, "index=====>" + index);
                        setCurView(index + 1);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Region check; its response is handled under check_network_refresh_type.
     */
    private void initMainLand() {
        Type type = new TypeReference<CheckModel>() {
        }.getType();
        sendHttp(type, Comm.check, null, check_network_refresh_type);
    }

    /**
     * 设备登陆信息采集，只在首次启动时调用接口采集登陆设备信息
     */
    private void collectUserLoginInfo() {
        try {
            String firstStart = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "first_start");
            if (TextUtils.isEmpty(firstStart)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("cookieId", Global.openUDID);
                map.put("appVersion", AppTools.getVersionName(Global.mContext));
                map.put("deviceType", "Android");
                if (Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                map.put("deviceId", PhoneUtil.getInstance(this).getIMEI());
                map.put("deviceModel", PhoneUtil.getModel());
                map.put("deviceOs", "Android");
                map.put("deviceOsVersion", PhoneUtil.getVersion());
                map.put("deviceMAC", PhoneUtil.getInstance(this).getMacAddress());
                // 友盟渠道字段
                map.put("promoteChannel", PhoneUtil.getInstance(this).getMetaData("UMENG_CHANNEL"));
                map.put("promoteEvent", "");
                map.put("networkOps", PhoneUtil.getInstance(this).getSimOperatorName());
                map.put("networkType", PhoneUtil.getInstance(this).getNetWorkType());
                map.put("regionCode", Utils.getCheckModel().regionCode);
                if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                    map.put("languageId", 3);
                } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
                    map.put("languageId", 2);
                } else if (Global.LANGUAGE_TYPE.equals("english")) {
                    map.put("languageId", 1);
                }
                sendHttp(null, Comm.collectUserLoginInfo, map, collectUserLoginInfo_network_refresh_type);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Starts the push SDK with the app context and registers the intent service that receives push
     * data.
     */
    private void initPush() {
        // 注册 SDK 服务
        PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiService.class);

        // 注册 IntentService 用于接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
    }

    /**
     * Tags the push client with region and language. Codes 158, 344, 446 and 156 map to named
     * regions and anything else to "Other". A language other than the three named leaves the
     * language tag unnamed. The current time in milliseconds serves as the request's serial
     * number.
     */
    private void settingPush() {
        // 地域、语言 标签打标
        String region = "";

        Tag[] tagParam = new Tag[2];
        Tag orgTag = new Tag();
        switch (Utils.getCheckModel().regionCode) {
            case "158":
                region = "Taiwan";
                break;
            case "344":
                region = "HongKong";
                break;
            case "446":
                region = "Macao";
                break;
            case "156":
                region = "Mainland";
                break;
            default:
                region = "Other";
                break;
        }
        orgTag.setName(region);
        tagParam[0] = orgTag;

        Tag languageTag = new Tag();
        if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
            languageTag.setName("Simplified");
        } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
            languageTag.setName("Traditional");
        } else if (Global.LANGUAGE_TYPE.equals("english")) {
            languageTag.setName("English");
        }
        tagParam[1] = languageTag;

        String sn = String.valueOf(System.currentTimeMillis());
        int resultCode = PushManager.getInstance().setTag(this, tagParam, sn);
        LogUtils.i("个推标签别名绑定 --> ", "resultCode---->" + "languageTag--" + languageTag.getName() + "--orgTag" + orgTag.getName());
        LogUtils.i("个推标签别名绑定 --> ", "resultCode---->" + resultCode);
    }

    /**
     * 红点初始化
     */
    private void initDot() {
        // Assumes a logged-in user; refreshDot is the guard for that.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", Global.currentAccountModel.getId());
        Type type = new TypeToken<HasMessageModel>() {
        }.getType();
        sendHttp(type, Comm.hasMessage, map, new_message_refresh_type);
    }

    private void refreshDot() {
        // Without a logged-in user nothing changes. Otherwise the dot is hidden until the new
        // counts arrive as new_message_refresh_type.
        if (Global.currentAccountModel != null) {
            changeDot(false);
            initDot();
        }
    }

    /**
     * true shows the badge and false hides it; each call acts only when the current state differs.
     */
    private void changeDot(boolean key) {
        if (key) {
            if (!badgeView.isShown()) {
                badgeView.show();
            }
        } else {
            if (badgeView.isShown()) {
                badgeView.hide();
            }
        }
    }

    /**
     * 获取OSS实例，STS凭证从服务端获取
     */
    public static OSS getOSSInstance() throws Exception {
        if (oss == null) {
            if (myOAM == null) {
                throw new Exception("OssAccess download failed!");
            }
            OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    try {
                        String regionCode;
                        // An empty region code defaults to "156" and an unknown language to id 3.
                        // Mainland falls back to 1 when there is no check model.
                        if (TextUtils.isEmpty(Utils.getCheckModel().regionCode)) {
                            regionCode = "156";
                        } else {
                            regionCode = Utils.getCheckModel().regionCode;
                        }
                        int mainland;
                        if (Utils.getCheckModel() != null) {
                            mainland = Utils.getCheckModel().mainland;
                        } else {
                            mainland = 1;
                        }
                        int languageId;
                        switch (Global.LANGUAGE_TYPE) {
                            case "simplified_chinese":
                                languageId = 3;
                                break;
                            case "traditional_chinese":
                                languageId = 2;
                                break;
                            case "english":
                                languageId = 1;
                                break;
                            default:
                                languageId = 3;
                                break;
                        }
                        // The query string starts with "?&", followed by device id, mainland flag,
                        // language id, region code and app version.
                        String url = Comm.getAccess + "?&deviceId=" + Global.deviceId + "&mainland=" + mainland
                                + "&languageId=" + languageId + "&regionCode=" + regionCode + "&version="
                                + Global.getVersionName();
                        LogUtils.info(url);
                        URL stsUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                        String jsonText = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                        // The reply must hold a "data" object with accessKeyId, accessKeySecret,
                        // securityToken and expiration. Any failure in fetching or parsing returns
                        // null to the SDK.
                        JSONObject data = new JSONObject(jsonText).getJSONObject("data");
                        String ak = data.getString("accessKeyId");
                        String sk = data.getString("accessKeySecret");
                        String token = data.getString("securityToken");
                        String expiration = data.getString("expiration");
                        return new OSSFederationToken(ak, sk, token, expiration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
            // Each request gets 15 s for connecting and reading, at most 5 concurrent requests,
            // and at most 2 retries on error.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            // "-internal" is removed from the endpoint the server sent before the client is built.
            String endpoint = myOAM.endpoint.replace("-internal", "");
            oss = new OSSClient(DaydayCookApplication.getIntance(), endpoint, credentialProvider, conf);
        }
        return oss;
    }

    /**
     * Key built in queryoneContent from the saved region code and language. It is handed to the
     * download service and blanked when the advert query fails.
     */
    private String advertLocationPath;
    private Advert httpAdvert;

    public static final String INDEX = "index";
    /**
     * 1 comes from the NOTIFY extra and opens tab 2 at start-up; 0 means no extra.
     */
    int notifyType = 0;

    /**
     * 加载UI
     */
    @AfterViews
    void init() {
        try {
            Global.mAppMgr.setActivtyDataRefreshListener(TabActivity.this, 20);
            notifyType = getIntent().getIntExtra(NOTIFY, 0);
            msgTip = (FrameLayout) findViewById(R.id.msgTip);
            msgNum = (TextView) findViewById(R.id.msgNum);
            FragmentManager fm = getSupportFragmentManager();
            int count = intImageViewArray2.length;
            tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            tabhost.setup(this, fm, R.id.realtabcontent);
            badgeTargetList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                View v = getTabItemView(i);
                badgeTargetList.add(v);
                // The tab id String.valueOf(i) is what onTabChanged turns back into an index.
                tabhost.addTab(tabhost.newTabSpec(String.valueOf(i)).setIndicator(v), fragmentArray[i], null);
            }
            tabhost.getTabWidget().setDividerDrawable(getResources().getDrawable(R.color.white));
            tabhost.setOnTabChangedListener(this);
            tabhost.setCurrentTab(0);
            // The badge sits on the addview inside the last tab's indicator, the user tab in both
            // layouts.
            View addview = badgeTargetList.get(fragmentArray.length - 1).findViewById(R.id.addview);
            badgeView = new BadgeView(this, addview);
            badgeView.setBadgePosition(2);
            badgeView.setTextSize(5.5f);
            badgeView.setText("0");
            badgeView.hide();
            if (notifyType == 1) {
                aidHandleMessage(switch_tab_refresh_type2, null);
            }
            tabIndex = getIntent().getIntExtra(INDEX, -1);
            setCurTabView(tabIndex);
            final int delay_num = 3000;
            // Sends DELAY_REQUEST 3 s after the UI is built.
            aidsendMessage(DELAY_REQUEST, null, delay_num);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Forced-update prompt. The update button opens Comm.UPDATEURL and then kills the process, and
     * the other button only kills the process. Because the dialog is cancelable, dismissing it
     * leaves the app running.
     */
    private void showUpdateDialog() {
        final Context context = this;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            builder.setCancelable(true);
            builder.setTitle(context.getString(R.string.dialog_update_tittle));
            builder.setMessage(context.getString(R.string.dialog_update_toast))
                    .setNegativeButton(context.getString(R.string.dialog_update_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    Uri uri = Uri.parse(Comm.UPDATEURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).setPositiveButton(context.getString(R.string.dialog_update_cause),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            builder.show();
        } catch (Throwable e) {
            Log.e(TAG, "showAlertDialog", e);
        }

    }

    int tabIndex = 0;

    /**
     * Negative values, such as the -1 used when INDEX is missing, are ignored. Values past the end
     * are clamped, so 7 with four tabs selects index 3.
     */
    private void setCurTabView(int num) {
        if (num >= 0) {
            if (num > intImageViewArray2.length - 1) {
                num = intImageViewArray2.length - 1;
            }
            int index = num;
            tabhost.setCurrentTab(index);
        }
    }

    /******************************** 新功能提示页面 ************/
    private static final String GUIDE_PAGE = "guidePage";
    /**
     * Saved under GUIDE_PAGE_KEY in the GUIDE_PAGE store with GUIDE_PAGE_HIDE once the guide has
     * been paged past its end.
     */
    private static final String GUIDE_PAGE_KEY = "Key_MyFragment2";
    private static final String GUIDE_PAGE_HIDE = "hide";
    static final int[] pics = {R.layout.fragment_guide1, R.layout.fragment_guide2, R.layout.fragment_guide3};
    View cancel;
    RelativeLayout guideLayout;
    ViewPager guideViewPager;

    /**
     * position equal to pics.length (3) hides the guide, saves the hidden flag and resets tag and
     * pager to page 0. Positions 0 to 2 move the pager, and any other value is ignored.
     */
    private void setCurView(int position) {
        if (position == pics.length) {
            guideLayout.setVisibility(View.GONE);
            Utils.setLocalSave(this, GUIDE_PAGE, GUIDE_PAGE_KEY, GUIDE_PAGE_HIDE);
            guideLayout.setTag(0);
            guideViewPager.setCurrentItem(0);
        } else if (position >= 0 && position < pics.length) {
            guideViewPager.setCurrentItem(position);
        }
    }

    private FrameLayout msgTip;
    private TextView msgNum;

    /**
     * A null model or a totalCount of 0 hides both bubble and dot. Otherwise the bubble shows
     * totalCount plus OrderCount off the user tab, for example 95 + 7 = 102 gives " 99+ ", and the
     * dot is hidden until show_badgeview runs 2 s later.
     */
    private void showDotCount(HasMessageModel hmm) {
        if (hmm == null || hmm.totalCount == 0) {
            msgTip.setVisibility(View.GONE);
            if (badgeView != null && badgeView.isShown()) {
                badgeView.hide();
            }
        } else {
            if (tabhost.getCurrentTab() != (intImageViewArray2.length - 1)) {
                msgTip.setVisibility(View.VISIBLE);
                msgNum.setText((hmm.totalCount + hmm.OrderCount) > 99 ? " 99+ " : String.valueOf(" " + (hmm.totalCount + hmm.OrderCount) + " "));
            }
            if (badgeView != null && badgeView.isShown()) {
                badgeView.hide();
            }
            aidsendMessage(show_badgeview, null, 2000);
        }
    }

    // 是否有订单信息
    private void hasOrderMessage() {
        // Only for simplified Chinese; it reads the current account without a null check and
        // answers as order_message_refresh_type.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("username", Global.currentAccountModel.getUserName());
            map2.put("password", Global.currentAccountModel.getPassword());
            map2.put("uid", Global.currentAccountModel.getId());
            Type type2 = new TypeToken<OrderMsgCountModel>() {
            }.getType();
            sendHttp(type2, Comm.newTipMessNum, map2, order_message_refresh_type);
        }
    }

    /**
     * 获取sts签名
     */
    private void getMyOAMFromService() {

        // The answer fills myOAM through get_oss_access.
        Type type = new TypeToken<OssAccessModel>() {
        }.getType();

        sendHttp(type, Comm.getAccess, null, get_oss_access);
    }

    /**
     * 用户语言信息收集
     */
    private void userLanguage() {
        // Sent only for a logged-in user; the reply is only logged under
        // Update_User_LanguegeId_Callback.
        if (Global.currentAccountModel != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", Global.currentAccountModel.getId());

            sendHttp(null, Comm.userLanguage, map, Update_User_LanguegeId_Callback);
        }
    }

    /**
     * 主页加载广告信息
     */
    private void queryoneContent() {
        // advertLocationPath is set before the request goes out, because both the success path in
        // downFiles and the failure path use it.
        String location = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
        String language = Utils.getLocalSave(this, "daydaycook_save_file", "language_type");

        advertLocationPath = location + language;

        Type type = new TypeReference<AdvertModel>() {
        }.getType();
        sendHttp(type, Comm.queryoneContent, null, queryoneContent_network_refresh_type);
    }

    /**
     * 获取Tab显示的内容
     */

    private String[] txvMenu;

    private View getTabItemView(int i) {
        // i must be a valid index into txvMenu and intImageViewArray2.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);

        ImageView mImageView = (ImageView) view.findViewById(R.id.icon);
        TextView txv_menu = (TextView) view.findViewById(R.id.txv_menu);
        txv_menu.setText(txvMenu[i]);
        mImageView.setImageResource(intImageViewArray2[i]);
        return view;
    }

    /**
     * 重新展示Activity时执行
     *
     * @param onewIntent
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent onewIntent) {
        // Handles a URI and an INDEX extra in an intent delivered to this running activity, as
        // onCreate does for the first intent. A missing INDEX gives -1, which keeps the current
        // tab.
        VdsAgent.onNewIntent(this, onewIntent);
        super.onNewIntent(onewIntent);
        Uri uri = onewIntent.getData();
        if (uri != null) {
            LogUtils.info("onNewIntent uri====>" + uri.toString());
            statrtActivityByUri(uri);
        }
        tabIndex = onewIntent.getIntExtra(INDEX, -1);
        setCurTabView(tabIndex);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Passes the tab's indicator view to onTabClickListener so the analytics agent records the
        // tab click.
        onTabClickListener.onClick(badgeTargetList.get(Integer.parseInt(tabId)));
        // Indexes depend on the layout: in the five-tab one, 2 is shop, 3 explore and 4 user; in
        // the four-tab one, 3 is user. Tab 3 clears the badge only when the language is not
        // simplified Chinese, and tab 0 refreshes the advert.
        if (Integer.parseInt(tabId) == 2) {
            // 线上商城
            if (DaydayCookApplication.isSimplifiedChinese()) {
                Global.mAppMgr.refreshActivityData(39, 202, null);
            }
        } else if (Integer.parseInt(tabId) == 0) {
            queryoneContent();
        } else if (Integer.parseInt(tabId) == 3) {
            if (!DaydayCookApplication.isSimplifiedChinese()) {
                changeDot(false);
                Global.mAppMgr.refreshActivityData(0, 105, null);
            }
        } else if (Integer.parseInt(tabId) == 4) {
            // 用户中心
            changeDot(false);
            Global.mAppMgr.refreshActivityData(0, 105, null);
        }
    }

    /**
     * Used only for analytics and logging; it does not change tabs.
     */
    View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            LogUtils.i(TAG, "gio--数据采集" + v.getClass());
        }
    };


    /**
     * APPlink接收启动app传递的参数并进行跳转
     */
    private void statrtActivityByUri(Uri uri) {
        // The target is chosen by the URI scheme, and the switch is case-sensitive, so each
        // spelling needs its own case. id comes from the "id" query parameter and stays -1 when
        // that is missing or not a number.
        String type = uri.getScheme();
        int id = -1;
        if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            try {
                id = Integer.valueOf(uri.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, e);
            }
        }

        Intent tIntent = new Intent();
        switch (type) {
            case "ddcActivityShare":
                tIntent.setClass(this, ActiveDetailsActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "ddcActivityDetails":
                tIntent.setClass(this, LoadUrl3Activity_.class);
                tIntent.putExtra(LoadUrl3Activity.PGC_URL, uri.getQueryParameter("linkUrl"));
                tIntent.putExtra(LoadUrl3Activity.TITLE, uri.getQueryParameter("name"));
                tIntent.putExtra(LoadUrl3Activity.SHARE_IMG, uri.getQueryParameter("imageUrl"));
                startActivity(tIntent);
                break;
            case "ddcactivityshowpic":
                tIntent.setClass(this, ActiveDetailsShowPicActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "ddcActivityShowPic":
                tIntent.setClass(this, ActiveDetailsShowPicActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "ddcpgcpersonals":
                tIntent.setClass(this, PGCDetailActivity.class);
                tIntent.putExtra("userId", id);
                startActivity(tIntent);
                break;
            case "ddcthemedetails":
                tIntent.setClass(this, DetailsThemeActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "ddcrecipedetail":
                tIntent.setClass(this, DetailsRecipeActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "ddcvideodetails":
                tIntent.setClass(this, VideoDetailsActivity.class);
                tIntent.putExtra("ids", id);
                startActivity(tIntent);
                break;
            case "DDCChargingCourse":
                // Without an id the course list opens; with one, that course's details open.
                if (id == -1) {
                    tIntent.setClass(this, CookingClassroomActivity.class);
                } else {
                    tIntent.setClass(this, CookingClassDetailsActivity.class);
                    tIntent.putExtra("courseId", id);
                }
                startActivity(tIntent);
                break;
            case "ddcchargingcourse":
                if (id == -1) {
                    tIntent.setClass(this, CookingClassroomActivity.class);
                } else {
                    tIntent.setClass(this, CookingClassDetailsActivity.class);
                    tIntent.putExtra("courseId", id);
                }
                startActivity(tIntent);
                break;
            case "ddcchargingcourselist":
                tIntent.setClass(this, CookingClassroomActivity.class);
                startActivity(tIntent);
                break;
            case "ddcopencouponvc":
                // A logged-out user gets a toast and the login flow instead of the coupon screen.
                if (Global.currentAccountModel == null) {
                    NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                    AppMgr.login(this);
                } else {
                    tIntent.setClass(this, WelfareActivity.class);
                    startActivity(tIntent);

                }
                break;
            case "ddcsignvcdetail":
                tIntent.setClass(this, SignH5Activity_.class);
                startActivity(tIntent);
                break;
            case "ddcindexivc1008":
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandle;
        // The back key exits only on a second press within 2 s. mExitTime starts at 0, so the
        // first press always shows the toast and records the time. The back key is never passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                NotifyMgr.showShortToast(TabActivity.this.getString(R.string.exit_app));
                // 将系统时间赋值给mExitTime
                mExitTime = System.currentTimeMillis();
            } else {
                // Before the process is killed, notifications are cleared and WebView cookies are
                // removed; the sync manager is created first for the cookie call.
                NotifyMgr.clearAllNotify();
                CookieSyncManager.createInstance(this);
                CookieManager.getInstance().removeAllCookie();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            eventHandle = false;
        } else {
            eventHandle = super.onKeyDown(keyCode, event);
        }
        return eventHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in init under the same id 20.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 20);
    }

    /**
     * Called only after a successful advert response has set httpAdvert. Content type "1"
     * contributes its image URL and any other type its video URL. The service receives the path
     * key, the whole advert as JSON and the URL list.
     */
    private void downFiles() {
        // 加载下载广告信息集合
        if (httpAdvert.getAdvertContentList() != null) {
            ArrayList<String> urlStringArr = new ArrayList<String>();
            Intent intent = new Intent(getApplication(), DownloadFileService.class);
            Gson gson = new Gson();
            // 下载广告信息
            for (AdvertContent advertContent : httpAdvert.getAdvertContentList()) {
                // 获取广告信息集合
                if ("1".equals(advertContent.getContentType())) {
                    urlStringArr.add(advertContent.getImage());
                } else {
                    urlStringArr.add(advertContent.getVideo());
                }
            }
            intent.putExtra("path", advertLocationPath);
            intent.putExtra("ad_json", gson.toJson(httpAdvert));
            intent.putStringArrayListExtra("signatureurl", urlStringArr);
            LogUtils.e(TAG, "启动广告下载service");
            startService(intent);
        }
    }

}
