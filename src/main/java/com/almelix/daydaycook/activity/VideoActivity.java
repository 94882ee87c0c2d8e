/*
 * Plays one cooking video whose title and URL come from whichever of five serializable intent
 * extras is set, and when playback ends in landscape it opens a full-screen share panel. init runs
 * after the views are bound. It reads the extras and the share model, and finishes if no video
 * source was passed. On Wi-Fi it starts playback at once; otherwise a dialog asks first, and its
 * buttons post codes that start playback or close the screen. Player buy and cart callbacks,
 * dialog choices, share results and share-button ids all end in the integer switch of
 * aidHandleMessage. The locale chosen in Global.LANGUAGE_TYPE is applied to the resources when the
 * dialog is built and again in onDestroy.
 */
package com.almelix.daydaycook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoView;
import cn.com.oblenex.venvy.param.OnDayDayCookBuyListener;
import cn.com.oblenex.venvy.param.OnDayDayCookShopCartListener;
import cn.com.oblenex.venvy.param.OnJjBufferCompleteListener;
import cn.com.oblenex.venvy.param.OnJjBufferStartListener;
import cn.com.oblenex.venvy.param.OnJjCompletionListener;
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;
import cn.com.oblenex.venvy.param.OnJjOutsideLinkClickListener;
import cn.com.oblenex.venvy.param.SetOnTitleListener;
import cn.com.oblenex.venvy.param.VideoJjMediaContoller;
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
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.StepModel;
import com.almelix.daydaycook.model.VideoDetailModel;
import com.almelix.daydaycook.model.VideoModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video)
@Fullscreen
public class VideoActivity extends BaseActivity implements PlatformActionListener {
    /**
     * These are the intent keys for the five possible video sources. init reads each one, and the
     * first non-null model in the order DATA, DATA1, DATA2, DATA3, DATA4 decides both the title
     * and the URL. Callers must use these string values exactly as written.
     */
    public static final String DATA = "data";
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data3";
    public static final String DATA3 = "data4";
    public static final String DATA4 = "data5";
    /**
     * This key holds the CommonShareUrlModel. init stores it in the static csu field, and the
     * share cases in aidHandleMessage read from there.
     */
    public static final String SHARE_MODEL = "csu";
    /**
     * This is a boolean extra. When it is true, onCreate locks the screen to portrait. When it is
     * absent, it reads as false.
     */
    public static final String VERTICAL_SCREEN = "vertical_Screen";

    /**
     * These are the message codes handled in aidHandleMessage. They must differ from 1, which is
     * the network-response case, and from the R.id values of the share buttons, which are case
     * labels in the same switch.
     */
    private static final int onbuy_network_refresh_type = 100;
    private static final int onshopcart_network_refresh_type = 101;
    private static final int cartadd_network_refresh_type = 102;
    private static final int toast_rerfresh_type = 103;
    private static final int sure_refresh_type = 104;
    private static final int cancel_refresh_type = 105;
    private static final String TAG = VideoActivity.class.getName();
    /**
     * At most one of these needs to be set. Title lookup and source selection both test them in
     * declaration order, and they use only the first non-null one.
     */
    SearchModel indexModel;
    LessonModel lessonModel;
    VideoModel.VideosBean videoModel;
    VideoDetailModel videoDetailModel;
    StepModel stepModel;
    /**
     * This field is static, so every instance of the activity shares one share model. Each init
     * overwrites it with the model from its own intent.
     */
    static CommonShareUrlModel csu;
    @ViewById(R.id.video)
    JjVideoView mVideoView;
    @ViewById(R.id.sdk_ijk_progress_bar_text)
    TextView mLoadText;
    @ViewById(R.id.sdk_ijk_progress_bar_layout)
    View mLoadView;
    @ViewById
    View bottomLayout;
    @ViewById(R.id.sdk_load_layout)
    View mLoadBufferView;
    @ViewById(R.id.sdk_sdk_ijk_load_buffer_text)
    TextView mLoadBufferTextView;
    /**
     * This is set in onCreate from VERTICAL_SCREEN and used only there, to decide whether to lock
     * portrait.
     */
    private boolean isVerticalScreen;
    VideoJjMediaContoller videoJjMediaContoller;
    /**
     * initNetDialog builds this dialog before the extras are read. It is shown only when Wi-Fi is
     * unavailable. If building it throws, the exception is swallowed and the field stays null.
     */
    private AlertDialog alertDialog;
    /**
     * This stays null until initpopupWindow runs, which happens after initVideo. For that reason
     * the completion callback checks it before use.
     */
    PopupWindow popupWindow;
    /**
     * The initial value is true, so the share panel may appear before any orientation change is
     * reported. onConfigurationChanged then keeps it in step with landscape or portrait.
     */
    boolean isHorizontal = true;

    /**
     * One integer switch covers every action: buy and cart requests from the player, the network
     * reply under code 1, toast text, the two Wi-Fi dialog choices, and the share panel button
     * ids. Each case catches Throwable and logs it, so a failed action does not close the
     * activity.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case onbuy_network_refresh_type:
                try {
                    if (obj != null) {
                        // obj is the product id string that the player's onBuy callback posted.
                        // The id is forwarded as text.
                        String buyProductId = String.valueOf(obj.toString());
                        Intent buyIntent = new Intent(VideoActivity.this,
                                ProductDetailsActivity_.class);
                        // The id travels under the key productdetails_id to the generated
                        // ProductDetailsActivity_.
                        buyIntent.putExtra("productdetails_id", buyProductId);
                        startActivity(buyIntent);
                    }
                } catch (Throwable e1) {
                    LogUtils.e(TAG, e1);
                }
                break;
            case onshopcart_network_refresh_type:
                try {
                    if (obj != null) {
                        // Adding to the cart needs a signed-in account. Without one, the code
                        // shows a toast, starts login and returns from the whole handler. No
                        // request is sent, so the user has to tap the cart again after logging in.
                        if (Global.currentAccountModel == null) {
                            NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                            AppMgr.login(VideoActivity.this);
                            return;
                        }
                        String onshopProductId = String.valueOf(obj.toString());
                        // The request body carries the product id, a fixed quantity of 1, and the
                        // current account's user name and password.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("productId", onshopProductId);
                        map.put("quantity", 1);
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }
                        // The request is tagged cartadd_network_refresh_type. The reply comes back
                        // under case 1, where responseModel.type is compared with this tag.
                        sendHttp(new TypeReference<String>() {}.getType(), Comm.cartadd, map, cartadd_network_refresh_type);
                    }
                } catch (Throwable e1) {
                    LogUtils.e(TAG, e1);
                }
                break;
            case 1:// network response
                try {
                    if (obj != null) {
                        // The cast assumes obj is a ResponseModel. Any other type throws
                        // ClassCastException, which the catch logs.
                        ResponseModel responseModel = (ResponseModel) obj;
                        // The code is compared as the string "200". Any other code shows data as a
                        // toast. Because String.valueOf is used, a null data shows the text
                        // "null".
                        if (responseModel.code.equals("200")) {
                            // Only the cart-add reply is acted on. A 200 reply with any other type
                            // falls through and does nothing.
                            switch (responseModel.type) {
                                case cartadd_network_refresh_type:
                                    // The progress dialog is hidden for every 200 cart reply. The
                                    // success toast and the refreshActivityData call happen only
                                    // when data is non-null.
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        NotifyMgr.showShortToast("添加成功");
                                        Global.mAppMgr.refreshActivityData(0, 105, null);
                                    }
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(((ResponseModel) obj).data));
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case toast_rerfresh_type:
                try {
                    // obj here is the already resolved success or failure text that onComplete and
                    // onError post.
                    NotifyMgr.showShortToast(obj.toString());
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case sure_refresh_type:
                try {
                    // The user chose to continue without Wi-Fi, so playback is set up now instead
                    // of in init.
                    initVideo();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case cancel_refresh_type:
                try {
                    // The user declined playback without Wi-Fi, so the activity closes.
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Every share case reads title, content, imageUrl and shareUrl from the static csu.
            // Each registers this activity as the PlatformActionListener, so the result arrives in
            // onComplete or onError.
            case R.id.wechatButton:// 微信
                try {
                    String wechaturl = csu.shareUrl;
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    // With the webpage share type, the url set below is the link target, and the
                    // image and text act as its preview.
                    wechatSp.setShareType(Wechat.SHARE_WEBPAGE);
                    wechatSp.setTitle(csu.title);
                    wechatSp.setText(csu.content);
                    wechatSp.setImageUrl(csu.imageUrl);
                    wechatSp.setUrl(wechaturl);

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);

                    // To share
                    wechat.share(wechatSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.qqButton:// QQ
                try {
                    String qqurl = csu.shareUrl;

                    // The QQ, Moments and QZone branches check the URL, then the title, then the
                    // image. The first empty one shows its own prompt and returns without sharing.
                    if (TextUtils.isEmpty(qqurl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.title)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }

                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setTitle(csu.title);
                    qqSp.setTitleUrl(qqurl);
                    qqSp.setImageUrl(csu.imageUrl);
                    // Titles longer than 600 characters are cut with substring(0, 599). For
                    // example, a 700-character title becomes its first 599 characters. A title of
                    // 600 characters or fewer is used whole.
                    if (TextUtils.isEmpty(csu.title)) {
                        qqSp.setText(csu.title);
                    } else if (csu.title.length() > 600) {
                        String str = TextUtils.substring(csu.title, 0, 599);
                        LogUtils.info("str===>" + str);
                        qqSp.setText(str);
                    } else {
                        qqSp.setText(csu.title);
                    }
                    qqSp.setSite(qqurl);
                    qqSp.setSiteUrl(qqurl);

                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.SSOSetting(false);
                    // To share
                    qq.share(qqSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.facebookButton:// Facebook
                try {
                    String facebookurl = csu.shareUrl;
                    Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                    facebookSp.setShareType(Wechat.SHARE_WEBPAGE);
                    facebookSp.setTitle(csu.title);
                    facebookSp.setText(csu.content);
                    facebookSp.setImageUrl(csu.imageUrl);
                    facebookSp.setUrl(facebookurl);
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    // To share
                    facebook.share(facebookSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.wechatqButton:// Weixin Moments
                try {
                    String wechatMomenturl = csu.shareUrl;
                    // These checks mirror the QQ branch, but the prompt strings come from
                    // Global.mContext instead of this activity.
                    if (TextUtils.isEmpty(wechatMomenturl)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.title)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.imageUrl)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Wechat.SHARE_WEBPAGE);
                    wechatMomentSp.setTitle(csu.title);
                    if (TextUtils.isEmpty(csu.title)) {
                        wechatMomentSp.setText(csu.title);
                    } else if (csu.title.length() > 600) {
                        String str = TextUtils.substring(csu.title, 0, 599);
                        LogUtils.info("str===>" + str);
                        wechatMomentSp.setText(str);
                    } else {
                        wechatMomentSp.setText(csu.title);
                    }
                    wechatMomentSp.setImageUrl(csu.imageUrl);
                    wechatMomentSp.setUrl(wechatMomenturl);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);

                    // To share
                    wechatMoment.share(wechatMomentSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.qzoneButton:// QQ Space
                try {
                    String qzoneurl = csu.shareUrl;
                    if (TextUtils.isEmpty(qzoneurl)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.title)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                        return;
                    }

                    if (TextUtils.isEmpty(csu.imageUrl)) {
                        NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setTitle(csu.title);
                    qzoneSp.setTitleUrl(qzoneurl);
                    qzoneSp.setImageUrl(csu.imageUrl);
                    if (TextUtils.isEmpty(csu.title)) {
                        qzoneSp.setText(csu.title);
                    } else if (csu.title.length() > 600) {
                        String str = TextUtils.substring(csu.title, 0, 599);
                        LogUtils.info("str===>" + str);
                        qzoneSp.setText(str);
                    } else {
                        qzoneSp.setText(csu.title);
                    }
                    qzoneSp.setSite(qzoneurl);
                    qzoneSp.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    // To share
                    qzone.share(qzoneSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sinaButton:// Sina Weibo
                try {
                    String sinalurl = csu.shareUrl;
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    // The title and URL are joined with no separator. A title "Soup" and a
                    // shareUrl "x" give the text "Soupx". The length is logged before sending.
                    String text = csu.title + sinalurl + "";
                    LogUtils.info("text leng ==>" + text.length());
                    sinaSp.setText(text);
                    sinaSp.setImageUrl(csu.imageUrl);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    // To share
                    weibo.share(sinaSp);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.copyButton:// copy
                try {
                    // Utils.copy receives the share URL. The toast then confirms the copy,
                    // whatever Utils.copy did.
                    Utils.copy(csu.shareUrl, VideoActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.cancelButton:
                try {
                    // Cancel dismisses the panel and also finishes the activity, so cancelling the
                    // end-of-video panel leaves the player as well.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    @AfterViews
    void init() {
        try {
            // The dialog is built first so that it already exists if the non-Wi-Fi branch below
            // shows it.
            initNetDialog();
            indexModel = (SearchModel) getIntent().getSerializableExtra(DATA);
            lessonModel = (LessonModel) getIntent().getSerializableExtra(DATA1);
            videoModel = (VideoModel.VideosBean) getIntent().getSerializableExtra(DATA2);
            videoDetailModel = (VideoDetailModel) getIntent().getSerializableExtra(DATA3);
            stepModel = (StepModel) getIntent().getSerializableExtra(DATA4);
            // This value replaces the static share model for all instances.
            csu = (CommonShareUrlModel) getIntent().getSerializableExtra(SHARE_MODEL);
            LogUtils.e(TAG, "csu===>" + csu.toString());
            // If all five sources are null, there is nothing to play: the code shows a toast and
            // finishes without setting up the player or the panel.
            if (indexModel == null && lessonModel == null && videoModel == null && videoDetailModel == null && stepModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {
                // Translucent status and tinted system bars are turned on only from API 19, where
                // FLAG_TRANSLUCENT_STATUS exists.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Translucent status bar
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setNavigationBarTintEnabled(true);
                    tintManager.setTintDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
                }
                // ShareSDK is initialised before the share panel exists, so any share tap happens
                // after this call.
                ShareSDK.initSDK(this);
                // Only an available Wi-Fi connection starts playback directly. Any other network
                // leaves the choice to the dialog, which posts sure_refresh_type or
                // cancel_refresh_type.
                boolean is = AppTools.isWiFiAvailable(this);
                if (is) {
                    initVideo();
                } else {
                    /* Check network */
                    alertDialog.show();
                }
                // The panel is built on both paths, even while the dialog is still waiting for an
                // answer.
                initpopupWindow();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * This forces the resource locale to match the app's language setting before the dialog
     * strings are read, so the title, message and buttons use that language. The buttons only post
     * message codes. Any exception is swallowed with no log.
     */
    private void initNetDialog() {
        try {
            /* Internationalization operation */
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            android.content.res.Configuration config = resources.getConfiguration();
            // The three known values map to fixed locales. Any other value falls back to
            // Locale.getDefault().
            switch (Global.LANGUAGE_TYPE) {
                case "simplified_chinese":
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "traditional_chinese":
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case "english":
                    config.locale = Locale.ENGLISH;
                    break;
                default:
                    config.locale = Locale.getDefault();
                    break;
            }
            resources.updateConfiguration(config, dm);
            /* Internationalization operation */
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this, R.style.AlertDialogStyle);
            // Because the dialog is cancelable, pressing back dismisses it without posting either
            // code. The video then never starts and the activity stays open.
            builder.setCancelable(true);
            String title = resources.getString(R.string.is_wifi_available_title);
            builder.setTitle(title);
            // Negative posts cancel_refresh_type, which finishes the activity. Positive posts
            // sure_refresh_type, which runs initVideo.
            builder.setMessage(R.string.is_wifi_available_content).setNegativeButton(R.string.is_wifi_available_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    aidsendMessage(cancel_refresh_type, null);
                }
            }).setPositiveButton(R.string.is_wifi_available_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    aidsendMessage(sure_refresh_type, null);
                }
            });
            alertDialog = builder.create();
        } catch (Throwable e) {
        }
    }

    /**
     * This builds the media controller and sets its title. It registers every player callback,
     * then picks the source URL and player type from the first non-null model. All of this is
     * inside one try, so a failure stops the remaining setup and is logged.
     */
    public void initVideo() {
        try {
            videoJjMediaContoller = new VideoJjMediaContoller(VideoActivity.this, true);
            // The title uses the same precedence as source selection. An empty or null title
            // leaves the controller's file name unset.
            String title = "";
            if (indexModel != null) {
                title = indexModel.title;
            } else if (lessonModel != null) {
                title = lessonModel.title;
            } else if (videoModel != null) {
                title = videoModel.getTitle();
            } else if (videoDetailModel != null) {
                title = videoDetailModel.title;
            } else if (stepModel != null) {
                title = stepModel.videoTitle;
            }
            if (!TextUtils.isEmpty(title)) {
                videoJjMediaContoller.setFileName(title);
            }
            // When the player calls setTitle, the lookup is repeated so the controller's file name
            // can be set again. It follows the same order and the same empty-title rule.
            mVideoView.SetOnTitleListener(new SetOnTitleListener() {
                @Override
                public void setTitle() {
                    String title1 = "";
                    if (indexModel != null) {
                        title1 = indexModel.title;
                    } else if (lessonModel != null) {
                        title1 = lessonModel.title;
                    } else if (videoModel != null) {
                        title1 = videoModel.getTitle();
                    } else if (videoDetailModel != null) {
                        title1 = videoDetailModel.title;
                    } else if (stepModel != null) {
                        title1 = stepModel.videoTitle;
                    }
                    if (!TextUtils.isEmpty(title1)) {
                        videoJjMediaContoller.setFileName(title1);
                    }
                }
            });
            mVideoView.setMediaController(videoJjMediaContoller);
            // Only the colour of the buffering text is set here. The player gets the buffering
            // view itself later, through setMediaBufferingView.
            mLoadBufferTextView.setTextColor(Color.RED);

            // Outside-link clicks are only logged, and closing the link does nothing.
            mVideoView.setOnJjOutsideLinkClick(new OnJjOutsideLinkClickListener() {

                @Override
                public void onJjOutsideLinkClick(String url) {
                    LogUtils.info("onJjOutsideLinkClick==>" + url);
                }

                @Override
                public void onJjOutsideLinkClose() {
                }
            });
            // The buy and cart callbacks do not act directly. They post the product id string as
            // the message object, and aidHandleMessage opens the product page or adds the item to
            // the cart.
            mVideoView.setOnDayDayBuyListener(new OnDayDayCookBuyListener() {
                @Override
                public void onBuy(String onbuy) {
                    LogUtils.info("onBuy==>" + onbuy);
                    aidsendMessage(onbuy_network_refresh_type, onbuy);
                }
            });
            mVideoView.setOnDayDayShopCartListener(new OnDayDayCookShopCartListener() {

                @Override
                public void onShopCart(View view, String onshopcart) {
                    LogUtils.info("onShopCart==>" + onshopcart);
                    aidsendMessage(onshopcart_network_refresh_type, onshopcart);
                }
            });


            // The player is given the buffering layout so it can show and hide it while loading.
            mVideoView.setMediaBufferingView(mLoadBufferView);

            mVideoView.setOnJjOpenStart(new OnJjOpenStartListener() {
                @Override
                public void onJjOpenStart(String arg0) {
                    // While a source opens, the loading label shows whatever text the player
                    // passes in.
                    mLoadText.setText(arg0);
                }
            });
            mVideoView.setOnJjOpenSuccess(new OnJjOpenSuccessListener() {
                @Override
                public void onJjOpenSuccess() {
                    // After a successful open, the full loading overlay is removed.
                    mLoadView.setVisibility(View.GONE);
                    mVideoView.getDuration();
                }
            });
            mVideoView.setOnJjBufferStart(new OnJjBufferStartListener() {
                @Override
                public void onJjBufferStartListener(int arg0) {
                }
            });
            mVideoView.setOnJjBufferComplete(new OnJjBufferCompleteListener() {
                @Override
                public void onJjBufferCompleteListener(int arg0) {
                }
            });
            // The share panel appears only when the panel exists, is not already showing, the last
            // reported orientation was landscape, and the position matches the duration to the
            // second.
            mVideoView.setOnJjCompletionListener(new OnJjCompletionListener() {
                @Override
                public void onJjCompletion() {
                    long duration = mVideoView.getDuration();
                    long position = mVideoView.getCurrentPosition();
                    // Integer division compares whole seconds. A duration of 125400 ms and a
                    // position of 125000 ms both give 125, so the panel shows. A position of
                    // 120000 ms gives 120, and nothing happens.
                    if ((position / 1000) == (duration / 1000)) {
                        if (popupWindow != null && !popupWindow.isShowing() && isHorizontal) {
                            popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                        }
                    }
                }
            });
            // These player settings are fixed for every source, and they are applied before the
            // source below is set.
            mVideoView.setVideoJjAppKey("YOUR_JJ_APP_KEY");
            mVideoView.setVideoJjPageName("com.almelix.daydaycook");
            mVideoView.setMediaCodecEnabled(true);
            mVideoView.setVideoJjSaveExitTime(false);
            // For each model, a non-empty multipleRateUrl selects type 4 with that URL. Otherwise
            // the code uses type 3 with the single URL parsed to a Uri. The search model passes
            // multipleRateUrl as a String, while the other models wrap it in a Uri.
            if (indexModel != null) {
                LogUtils.info("url==>" + indexModel.detailsUrl);
                mVideoView.setVideoJjTitle(indexModel.title);
                if (!TextUtils.isEmpty(indexModel.multipleRateUrl)) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(indexModel.multipleRateUrl);
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(indexModel.detailsUrl));
                }

                if (!TextUtils.isEmpty(indexModel.multipleRateUrl)) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(indexModel.multipleRateUrl);
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(indexModel.detailsUrl));
                }
            } else if (lessonModel != null) {
                LogUtils.info("url==>" + lessonModel.videoUrl);
                mVideoView.setVideoJjTitle(lessonModel.title);
                if (!TextUtils.isEmpty(lessonModel.multipleRateUrl)) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(Uri.parse(lessonModel.multipleRateUrl));
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(lessonModel.videoUrl));
                }
            } else if (videoModel != null) {
                LogUtils.info("url==>" + videoModel.getVideoUrl() + "==" + videoModel.getTitle());
                mVideoView.setVideoJjTitle(videoModel.getTitle());
                if (!TextUtils.isEmpty(videoModel.getMultipleRateUrl())) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(Uri.parse(videoModel.getMultipleRateUrl()));
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(videoModel.getVideoUrl()));
                }
            } else if (videoDetailModel != null) {
                LogUtils.info("url==>" + videoDetailModel.videoUrl + "==" + videoDetailModel.title);
                mVideoView.setVideoJjTitle(videoDetailModel.title);
                if (!TextUtils.isEmpty(videoDetailModel.multipleRateUrl)) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(Uri.parse(videoDetailModel.multipleRateUrl));
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(videoDetailModel.videoUrl));
                }
            } else if (stepModel != null) {
                LogUtils.info("url==>" + stepModel.videoUrl + "==" + stepModel.videoTitle);
                mVideoView.setVideoJjTitle(stepModel.videoTitle);
                if (!TextUtils.isEmpty(stepModel.multipleRateUrl)) {
                    mVideoView.setVideoJjType(4);
                    mVideoView.setResourceVideo(Uri.parse(stepModel.multipleRateUrl));
                } else {
                    mVideoView.setVideoJjType(3);
                    mVideoView.setResourceVideo(Uri.parse(stepModel.videoUrl));
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The orientation lock is applied here, before the layout is injected, so the first layout
     * already uses portrait when VERTICAL_SCREEN is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(TAG, "VideoActivity===>onCreate");
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, and then the requested orientation is left as it is.
        isVerticalScreen = getIntent().getBooleanExtra(VERTICAL_SCREEN, false);
        if (isVerticalScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * This builds the full-screen share panel once. Its buttons register this activity as their
     * click listener, and their ids are the share cases in aidHandleMessage. Any failure is logged
     * and leaves popupWindow null.
     */
    private void initpopupWindow() {
        try {
            LayoutInflater mLayoutInflater = LayoutInflater.from(VideoActivity.this);
            View view = mLayoutInflater.inflate(R.layout.popupwindow_video_activity, null);
            /* Share */
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            // The panel fills the screen, and with focus enabled it takes key input while it is
            // shown.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            // An outside touch dismisses the panel. Both paths return false, so the panel still
            // processes the touch.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return false;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Only a completed share posts the success toast. Any other action code is only logged.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Every error, whatever the action, is logged and posts the failure toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    /**
     * A cancelled share shows no toast.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * This records the orientation that the completion check reads. Values other than landscape or
     * portrait leave isHorizontal as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isHorizontal = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isHorizontal = false;
        }
    }

    /**
     * After super.onDestroy, this applies the same LANGUAGE_TYPE-to-locale mapping as
     * initNetDialog to the resource configuration, with the same fallback to Locale.getDefault().
     */
    @Override
    protected void onDestroy() {
        LogUtils.e(TAG, "VideoActivity===>onDestroy");
        super.onDestroy();
        /* Internationalization operation */
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();
        switch (Global.LANGUAGE_TYPE) {
            case "simplified_chinese":
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "traditional_chinese":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "english":
                config.locale = Locale.ENGLISH;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        resources.updateConfiguration(config, dm);
        /* Internationalization operation */
    }

    /**
     * The remaining lifecycle overrides only log and then defer to BaseActivity.
     */
    @Override
    public void onResume() {
        LogUtils.e(TAG, "VideoActivity===>onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtils.e(TAG, "VideoActivity===>onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        LogUtils.e(TAG, "VideoActivity===>onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogUtils.e(TAG, "VideoActivity===>onRestart");
        super.onRestart();
    }
}
