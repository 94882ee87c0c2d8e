/*
 * Runs the settings screen: sharing the app, signing out, clearing the local cache, checking for a
 * new version, opening the language, region and about screens, and opening the system notification
 * settings. View clicks and internal message ids share one switch in aidHandleMessage, so a tap on
 * a row or on a popup button ends up in the case named by that view's id. Network replies come
 * back as message 1 carrying a ResponseModel whose type is the request code given to sendHttp.
 * init fills the share text and link and builds the share popup before asking the server for share
 * text. The share buttons read shareTitle, shareContent and shareUrl, and ShareSDK results come
 * back as toast messages.
 */
package com.almelix.daydaycook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.LanguageDataModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.ShareModel;
import com.almelix.daydaycook.model.UpdateVersionModel;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.util.DataCleanManager;
import com.almelix.daydaycook.util.DialogHelp;
import com.almelix.daydaycook.util.FileUtil2;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.igexin.sdk.PushManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set)
public class SetActivity extends BaseActivity implements PlatformActionListener {

    private static final String TAG = SetActivity.class.getSimpleName();
    /**
     * Sent with the area list request and checked again in onActivityResult, so only that screen's
     * result updates the region.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Handed to the clear-cache confirm dialog; the case with this value in aidHandleMessage does
     * the deletion.
     */
    private static final int clear_cache_refresh_type = 100;
    /**
     * Tags the version-check request; the reply's model.type carries it back into the nested
     * switch.
     */
    private static final int update_refresh_type = 102;
    /**
     * Id of the update prompt; its case expects the download url as msgObj.
     */
    private static final int update_dialog = 103;
    /**
     * Success toast id, shown long; the failure id below is shown short.
     */
    private static final int toast_rerfresh_type = 104;
    private static final int toast_false_rerfresh_type = 105;
    /**
     * Tags the share-text request, so the reply overwrites the share title and content.
     */
    private static final int appFileShare_network_refresh_type = 106;
    /**
     * Tags the push-token unregister request sent on sign-out; its reply is only logged.
     */
    private static final int GeTui_ToKen_Unregister_Callback = 107;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView mainLandTextView;
    @ViewById
    RelativeLayout shareLayout;
    //注销应用
    @ViewById
    RelativeLayout signoutButton;
    @ViewById
    TextView cacheSizeTextView;
    //清除 缓存数据
    @ViewById
    RelativeLayout clearLayout;
    @ViewById
    RelativeLayout msgOnOffLayout;

    @ViewById
    SwitchCompat switchCompat;

    @ViewById
    TextView onOffTextView;
    //检查新版本
    @ViewById
    RelativeLayout updateLayout;
    //关于我们
    @ViewById
    RelativeLayout aboutLayout;
    //语言 地区
    @ViewById
    RelativeLayout languageLayout;
    //地区
    @ViewById
    RelativeLayout mainlandLayout;

    /**
     * Built once by initpopupWindow near the end of init. Each share case dismisses it after
     * handing the share to the SDK.
     */
    PopupWindow popupWindow;
    /**
     * The share fields are set in init from the language and string resources. A server reply
     * replaces the title and content only when its values are non-empty.
     */
    private String shareContent;
    private String shareUrl;
    private String shareTitle;

    /**
     * Dispatches on msgId, which is either one of the constants above, the network reply id 1, or
     * a view id from a click listener set to this activity.
     */
    @Override
    public void aidHandleMessage(int msgId, Object msgObj) {
        super.aidHandleMessage(msgId, msgObj);

        // Any Throwable from a branch is logged rather than rethrown, so one bad action leaves the
        // screen running.
        try {
            switch (msgId) {
                case clear_cache_refresh_type: {

                    //删除缓存目录，并清空当前地区与语言对应的本地保存数据
                    FileUtil2.deleteFilesByDirectory(new File(Comm.SDCARD_PROJECT_ROOT));

                    // The cleared entry's key joins region and language. For example, regioncode
                    // "156" and language_type "english" give the key "156english", whose saved
                    // value is reset to empty.
                    String local = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
                    String language = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "language_type");
                    String advertLocationPath = local + language;
                    Utils.setLocalSaveStr(Global.mContext, "daydaycook_save_file", advertLocationPath, "");

                    // Sets the label straight to zero without measuring again, because the folder
                    // whose size init shows has just been deleted.
                    cacheSizeTextView.setText("0K");
                    break;
                }
                //检查新版本
                case update_dialog: {
                    // The url is the apk link passed by the update dialog; a null or empty url
                    // opens nothing.
                    String url = (String) msgObj;
                    if (!TextUtils.isEmpty(url)) {
                        // ACTION_VIEW with the url as data hands the download to whichever app
                        // handles that link, usually a browser.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    break;
                }
                case toast_rerfresh_type: {
                    NotifyMgr.showToastWithDialog(String.valueOf(msgObj), Toast.LENGTH_LONG);
                    break;
                }
                case toast_false_rerfresh_type: {
                    NotifyMgr.showToastWithDialog(String.valueOf(msgObj), Toast.LENGTH_SHORT);
                    break;
                }
                // Network reply. Both progress-dialog calls run first so the spinner goes away on
                // success and on failure. Only code "200" reaches the per-request switch; any
                // other code shows model.data as a short toast.
                case 1: {
                    if (msgObj != null) {
                        ResponseModel model = (ResponseModel) msgObj;
                        hideProgressDialog();
                        dismissProgressDialog();
                        if (model.code.equals("200")) {
                            switch (model.type) {
                                // A blank server title or content keeps the string-resource
                                // default set in init.
                                case appFileShare_network_refresh_type: {
                                    ShareModel shareModel = (ShareModel) model.data;
                                    if (shareModel != null) {
                                        if (!TextUtils.isEmpty(shareModel.getTitle())) {
                                            shareTitle = shareModel.getTitle();
                                        }
                                        if (!TextUtils.isEmpty(shareModel.getContent())) {
                                            shareContent = shareModel.getContent();
                                        }
                                    }
                                    break;
                                }
                                case update_refresh_type: {
                                    UpdateVersionModel uvm = (UpdateVersionModel) model.data;
                                    // A null data means no newer version, so no prompt is shown.
                                    // Otherwise uvm.apkUrl is passed to the dialog so the
                                    // update_dialog case receives it as msgObj.
                                    if (uvm != null) {

                                        showAlertDialog(getString(R.string.prompt),
                                                getString(R.string.hbszxbb),
                                                getString(R.string.UMUpdateNow), getString(R.string.UMNotNow), update_dialog, 100000, uvm.apkUrl, null);
                                    }
                                    break;
                                }
                                case GeTui_ToKen_Unregister_Callback:
                                    LogUtils.info("个推token从后台服务器注销 --> result = " + model.data.toString());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(model.data));
                        }
                    }
                    break;
                }

                // layout is the popup's full-screen root, so a tap on the dim background acts like
                // Cancel.
                case R.id.layout:
                case R.id.cancelButton: {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                //分享应用
                case R.id.shareLayout: {
                    // The same row opens and closes the popup, which is shown from the bottom,
                    // anchored to the share row.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                }
                case R.id.qzoneButton: {
                    // The QZone and QQ params use site, site url and title url, all set to
                    // shareUrl. The WeChat, Moments and Facebook cases share as a web page through
                    // setUrl instead.
                    Platform.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setSite(shareUrl);
                    qzoneSp.setSiteUrl(shareUrl);
                    qzoneSp.setTitleUrl(shareUrl);
                    qzoneSp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    qzoneSp.setTitle(shareTitle);
                    qzoneSp.setText(shareContent);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    // share only starts the SDK flow; the outcome arrives later in onComplete or
                    // onError.
                    qzone.share(qzoneSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.wechatButton: {
                    String wechaturl = shareUrl;
                    Platform.ShareParams sp = new Wechat.ShareParams();
                    // SHARE_WEBPAGE makes WeChat show a link card built from title, text, image
                    // and url.
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareContent);
                    sp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    sp.setUrl(wechaturl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(sp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.facebookButton: {
                    String facebookurl = shareUrl;
                    Platform.ShareParams sp = new Facebook.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareContent);
                    sp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    sp.setUrl(facebookurl);
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(sp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.wechatqButton: {
                    // WeChat Moments uses the same web-page card as the WeChat friends case.
                    Platform.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareContent);
                    sp.setUrl(shareUrl);
                    sp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(sp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.copyButton: {
                    // Only the link is copied, not the title or content.
                    Utils.copy(shareUrl, SetActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.qqButton: {
                    Platform.ShareParams sp = new QQ.ShareParams();
                    sp.setSite(shareUrl);
                    sp.setSiteUrl(shareUrl);
                    sp.setTitleUrl(shareUrl);
                    sp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    sp.setTitle(shareTitle);
                    sp.setText(shareContent);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    // QQ is the only platform here that gets an SSOSetting call before sharing.
                    qq.SSOSetting(false);
                    qq.share(sp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.sinaButton: {
                    Platform.ShareParams sp = new SinaWeibo.ShareParams();
                    // Weibo gets no separate title, so the title and link are joined with no
                    // separator. A title "Cook" gives "Cook" directly followed by the url.
                    String text=shareTitle + shareUrl;
                    sp.setText(text);
                    sp.setUrl(shareUrl);
                    sp.setImageUrl("http://pic.app-share.example/IPA/share_default.jpeg");
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }

                case R.id.languageLayout: {
                    // Started without a request code, so the language screen returns nothing to
                    // onActivityResult.
                    Intent language = new Intent(this, LanguageActivity_.class);
                    startActivity(language);
                    break;
                }
                //城市区域
                case R.id.mainlandLayout: {
                    // Started for a result so onActivityResult can show and save the chosen
                    // region.
                    Intent language = new Intent(this, AreaListActivity_.class);
                    startActivityForResult(language, REQUEST_CODE);
                    break;
                }
                //开关
                case R.id.msgOnOffLayout: {
                    // toggle() changes only the checked state and does not fire the switch's click
                    // listener, so the settings page is not opened from here. onResume sets the
                    // switch back to the real notification state.
                    switchCompat.toggle();
                    break;
                }
//                清除缓存
                case R.id.clearLayout: {
                    // The actual deletion runs only when the dialog reports
                    // clear_cache_refresh_type back to aidHandleMessage.
                    showAlertDialog(getString(R.string.prompt), getString(R.string.set_clear_cache_dialog),
                            getString(R.string.clear), getString(R.string.cancel), null, clear_cache_refresh_type, 6, null, null);
                    break;
                }
//              检查新版本
                case R.id.updateLayout: {
                    // The version is sent with a "v" prefix. For example, a version name of 3.2 is
                    // sent as "v3.2".
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("versonCode", "v" + Global.getVersionName());
                    map.put("device", 5);
                    TypeReference<UpdateVersionModel> typeReference = new TypeReference<UpdateVersionModel>() {
                    };

                    // The progress dialog shown here is closed by the network reply case for
                    // message 1.
                    sendHttp(typeReference.getType(), Comm.upgreage_version, map, update_refresh_type);
                    showProgressDialog();
                    break;
                }
//              关于我们
                case R.id.aboutLayout: {
                    Intent about = new Intent(this, AboutActivity_.class);
                    startActivity(about);
                    break;
                }
                //注销
                case R.id.signoutButton: {
                    // 通知后台注销当前账号的个推token
                    HashMap<String, Object> geTuiMap = new HashMap<>();
                    // The unregister request carries the platform, an empty token and the current
                    // account's user name and password. It is sent with a null result type, and
                    // its reply is only logged.
                    String token = "";
                    geTuiMap.put("plat", "android");
                    geTuiMap.put("token", token);
                    geTuiMap.put("username", Global.currentAccountModel.getUserName());
                    geTuiMap.put("password", Global.currentAccountModel.getPassword());
                    sendHttp(null, Comm.xgToken, geTuiMap, GeTui_ToKen_Unregister_Callback);

                    //解绑推送的别名
                    PushManager mPushManager = PushManager.getInstance();
                    // The alias is built from the account id. For example, id 42 gives
                    // "android_new_42".
                    mPushManager.unBindAlias(SetActivity.this, "android_new_"+Global.currentAccountModel.getId(), true);
                    // Removes this account's row from account_table_name and clears the saved
                    // userInfo.
                    String sql = "delete from account_table_name where Id=" + Global.currentAccountModel.id;
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", "");
                    DbMgr.getInstance().delInfo(sql);
                    // Stops CourseTimeService so it does not keep running after the sign-out.
                    Intent intent = new Intent(this, CourseTimeService.class);
                    stopService(intent);
                    // The request, the alias and the SQL above all read currentAccountModel, so
                    // they must run before it is cleared here.
                    Global.currentAccountModel = null;
                    Global.GeTuiClientId = "";
                    // Passes the listed ids and codes to Global.mAppMgr.refreshActivityData so
                    // other screens are told about the sign-out.
                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 20},
                            new int[]{105, 108, 108, 106, 120, 113},
                            new Object[]{null, null, null, null, null, null, null});
                    // finish() only schedules closing, so the analytics reset below still runs in
                    // this call.
                    finish();
                    GrowingIO growingIO = GrowingIO.getInstance();
                    growingIO.setCS1("ID", "");
                    break;
                }

            }
        } catch (Throwable e) {

            LogUtils.e(TAG, e);
        }
    }

    /**
     * 初始化
     */
    @AfterViews
    void init() {

        // Runs once after the annotated views are bound. It wires the screen, fills labels and
        // share defaults, builds the popup and then requests server share text.
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }


            // Chooses the landing link by Global.LANGUAGE_TYPE. Only three values are matched; for
            // any other, shareUrl keeps its default null.
            if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                shareUrl = "http://www.app-share.example/h5/promotion/appinst.html?utm_source=shareapp&utm_medium=link&utm_campaign=appinstallation&utm_content=landingpage&utm_term=shareapp_appinst&languageId=3";
            } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
                shareUrl = "http://www.app-share.example/h5/promotion/appinst.html?utm_source=shareapp&utm_medium=link&utm_campaign=appinstallation&utm_content=landingpage&utm_term=shareapp_appinst&languageId=2";
            } else if (Global.LANGUAGE_TYPE.equals("english")) {
                shareUrl = "http://www.app-share.example/h5/promotion/appinst.html?utm_source=shareapp&utm_medium=link&utm_campaign=appinstallation&utm_content=landingpage&utm_term=shareapp_appinst&languageId=1";
            }

            // Defaults are set before getAppFileShare is called at the end, so a later server
            // reply with non-empty values overrides them.
            shareTitle = getString(R.string.set_share_tittle);
            shareContent = getString(R.string.set_share_description);

            // The toolbar's navigation icon closes the screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetActivity.this.finish();
                }
            });
            //分享应用
            shareLayout.setOnClickListener(this);
            signoutButton.setOnClickListener(this);
//                    清除缓存
            clearLayout.setOnClickListener(this);
//              检查新版本
            updateLayout.setOnClickListener(this);
//              关于我们
            aboutLayout.setOnClickListener(this);
            languageLayout.setOnClickListener(this);
            mainlandLayout.setOnClickListener(this);

            // A tap on the switch does not change any setting here; it only opens the system
            // notification page, and onResume shows the result on return.
            switchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goNotificationSetting();

                }
            });

            // The total cache size is only logged. The label shows the size of
            // SDCARD_PROJECT_ROOT, the same folder the clear action deletes.
            String cacheSize = DataCleanManager.getTotalCacheSize(Global.mContext);
            LogUtils.e(TAG, "cacheSize:" + cacheSize);

            String sdcarSize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(new File(Comm.SDCARD_PROJECT_ROOT)));
            LogUtils.e(TAG, "sdcarSize:" + sdcarSize);
            cacheSizeTextView.setText(sdcarSize);

            // Sign-out is hidden when nobody is logged in, so that case only runs with a current
            // account.
            if (Global.currentAccountModel == null) {
                signoutButton.setVisibility(View.GONE);
            }

//            构建地区的数据
            List<LanguageDataModel> languageDataModelList = getAreaList();
            // A null list means regcode.txt could not be read or parsed, and the region label is
            // left as it is.
            if (languageDataModelList != null) {
                // The probe model has only its code set; indexOf finds the matching entry through
                // LanguageDataModel.equals. A saved regionCode of "-1" is looked up as "156".
                LanguageDataModel languageDataModel = new LanguageDataModel();
                if ((Utils.getCheckModel()).regionCode.equals("-1")) {
                    languageDataModel.code = (String.valueOf("156"));
                } else {
                    languageDataModel.code = (String.valueOf(Utils.getCheckModel().regionCode));
                }

                int index = languageDataModelList.indexOf(languageDataModel);
                LogUtils.e(TAG, "index==>" + index + "==leng==>" + languageDataModelList.size() + "==" + languageDataModel.toString());
                languageDataModel = languageDataModelList.get(index);
                mainLandTextView.setText(languageDataModel.getLanguageDisplay());
            }

            // ShareSDK is initialised before the popup is built and before any share button can be
            // tapped.
            ShareSDK.initSDK(this);
            initpopupWindow();
            getAppFileShare();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including after the system notification settings,
        // so the switch shows the real state.
        super.onResume();
        LogUtils.e(TAG,"Utils.isNotificationsEnabled()="+Utils.isNotificationsEnabled());
        switchCompat.setChecked(Utils.isNotificationsEnabled());
    }

    /**
     * Builds the settings intent by API level. 26 and up use the standard package extra, 25 uses
     * "app_package", 21 to 24 add "app_uid", and 19 opens the app details page. API 20 and
     * anything below 19 return without opening a page. For example, API 23 sends "app_package"
     * plus the uid.
     */
    private void goNotificationSetting() {
        // 跳转到本应用的通知设置页面
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        }else if (Build.VERSION.SDK_INT > 24) {  //7.1
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", getPackageName());
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory("android.intent.category.DEFAULT");
            localIntent.setData(Uri.parse("package:" + getPackageName()));
        } else {  //其他版本不跳转
            return;
        }
        startActivity(localIntent);
    }

    private void initpopupWindow() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(SetActivity.this);

            // Every button in the share layout uses this activity as listener, so each tap lands
            // in aidHandleMessage under its own id.
            View v = layoutInflater.inflate(R.layout.layout_lesson_detail_share, null);
            v.findViewById(R.id.wechatButton).setOnClickListener(this);
            v.findViewById(R.id.sinaButton).setOnClickListener(this);
            v.findViewById(R.id.qzoneButton).setOnClickListener(this);
            v.findViewById(R.id.copyButton).setOnClickListener(this);
            v.findViewById(R.id.wechatqButton).setOnClickListener(this);
            v.findViewById(R.id.qqButton).setOnClickListener(this);
            v.findViewById(R.id.cancelButton).setOnClickListener(this);
            v.findViewById(R.id.facebookButton).setOnClickListener(this);
            v.findViewById(R.id.layout).setOnClickListener(this);

            // The popup fills the screen, and its background drawable gives the dimmed look behind
            // the buttons.
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);// 设置动画
            // Focusable lets the popup take key events, so Back closes it instead of the activity.
            popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean result = false;
                    // Only ACTION_OUTSIDE is consumed, by closing the popup; other events return
                    // false and reach the popup's buttons.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        result = true;
                    }
                    return result;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Sends an empty body and asks for the reply as a ShareModel, tagged so the reply updates the
     * share title and content.
     */
    private void getAppFileShare() {

        HashMap<String, Object> map = new HashMap<>();
        TypeReference<ShareModel> typeReference = new TypeReference<ShareModel>() {
        };
        sendHttp(typeReference.getType(), Comm.appFileShare, map, appFileShare_network_refresh_type);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests and cancelled picks.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The area list returns its pick as a serialized LanguageDataModel under "language".
            LanguageDataModel languageDataModel = (LanguageDataModel) data.getSerializableExtra("language");
            mainLandTextView.setText(languageDataModel.getLanguageDisplay());
            LogUtils.e(TAG, "onActivityResult==>" + languageDataModel.toString());
            // Updates both the in-memory check model and the saved "regioncode", the same key that
            // init falls back on and that the cache clear reads.
            Utils.getCheckModel().regionCode = (languageDataModel.code);
            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "regioncode",
                    languageDataModel.code);
        }
    }


    /**
     * 清除缓存点击事件
     */
    public void onClickCleanCache() {

        DialogHelp.getConfirmDialog(this, getString(R.string.set_clear_cache_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    /**
     * 读取 assets 目录下的地区列表 regcode.txt
     */
    List<LanguageDataModel> getAreaList() {

        // Reads assets/regcode.txt as UTF-8, joins its lines and parses them as a JSON array of
        // LanguageDataModel. Any failure is logged and null is returned, which init checks.
        try {
            //拿到输入流，获取assert目录下面的文件
            InputStream inputStream = this.getResources().getAssets().open("regcode.txt");
            //如果直接实例化BufferedReader流无法自动识别编码，所以就采用了InputStreamReader对其进行封装
            InputStreamReader inputStreamReader = null;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            } catch (UnsupportedEncodingException e1) {

                LogUtils.e(TAG, e1);
            }
            //封装成BufferedReader，就可以使用缓存
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // Lines are joined with no separator; that is harmless for JSON, where line breaks are
            // only whitespace.
            StringBuffer sb = new StringBuffer("");
            String line;
            try {
                //一行一行的读，读取到可操作的字符串中
                while ((line = reader.readLine()) != null) {
                    LogUtils.info("line==>" + line);
                    sb.append(line);
                }
            } catch (IOException e) {

                LogUtils.e(TAG, e);
            }
            LogUtils.info(sb.toString());

            Gson gson = new Gson();
            // The fastjson TypeReference only captures the generic List type; Gson does the
            // parsing.
            return gson.fromJson(sb.toString(), new TypeReference<List<LanguageDataModel>>() {
            }.getType());
        } catch (Throwable e) {

            LogUtils.e(TAG, e);
        }

        return null;
    }

    /**
     * 分享成功的回调
     *
     * @param platform
     * @param i
     * @param hashMap
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the share action posts the success toast. It goes through aidsendMessage so the
        // toast is shown by aidHandleMessage.
        LogUtils.info("===" + i);
        if(i== Platform.ACTION_SHARE)//status = 9;
        {
            aidsendMessage(toast_rerfresh_type,getString(R.string.details_share_success));
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        try {
            // Every error posts the short failure toast, whatever the platform or action.
            LogUtils.info("onError===>"+platform+"==="+i);
            aidsendMessage(toast_false_rerfresh_type,getString(R.string.details_share_fail));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
