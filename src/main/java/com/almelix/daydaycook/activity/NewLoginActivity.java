/*
 * Runs the combined sign-in and sign-up screen. The mainland flag from the check model picks
 * phone-and-code flows (1) or email-and-password flows (any other value). A single
 * aidHandleMessage switch handles three kinds of message: taps keyed by view id, server replies
 * delivered as message 1 with a ResponseModel whose type is the tag given to sendHttp, and
 * ShareSDK results posted back by plListener. Static flags isLogin and dynamicLogin record the
 * active tab and whether the second field holds a code or a password, so every tab and mode
 * handler must keep them in step with the widgets. A successful login stores the account globally
 * and on disk, reports it to GrowingIO, refreshes other screens and finishes.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.LanguageDataModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TextWatcher itself so one callback can watch both input fields and enable the go
 * button only when both hold text.
 */
public class NewLoginActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = NewLoginActivity.class.getName();
    private Toolbar toolbar;
    //uitl begain
    private static boolean isLogin = true;
    /**
     * 1 means the second field holds an SMS code, sent as "code"; 0 means it holds a password,
     * sent as its MD5 under "password". Being static, this and isLogin (true while the login tab
     * is active) outlive a single instance, so each tab or mode handler resets them explicitly.
     */
    private static int dynamicLogin = 1;
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first tap always passes the interval check, because any current time
     * minus 0 is well over 1000 ms.
     */
    private static long lastClickTime = 0;

    //ui begain
    private RelativeLayout loginLayout;
    private RelativeLayout registerLayout;
    private TextView login;
    private TextView register;
    private View loginBottomLine;
    private View registerBottomLine;
    private EditText telEdit;
    private EditText vertifyEdit;
    private ImageView clearPhoneNum;
    private ImageView clearPwd;
    private TextView vertifyView;
    private TextView forgetPwd;
    private TextView pwdLogin;
    private ImageView goButton;
    private ImageView wechatButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private ImageView facebookButton;
    private RelativeLayout forgetLayout;
    private ImageView showPwd;
    private TextView otherWayTv;
    private LinearLayout bottomLayout;
    /**
     * Read once in onCreate and never changed afterwards; every branch compares it with 1, so
     * values like 0 or 2 all take the email path.
     */
    private int mainland;
    //ui end

    private RelativeLayout vertifyLoginLayout;
    /**
     * Tags passed as the last argument of sendHttp; the reply comes back in message 1 with the
     * same value in ResponseModel.type. platform_type and weixin_tishi_type are instead used
     * directly as message codes with aidsendMessage.
     */
    private static final int getCode_refresh_type = 100;
    private static final int login_refresh_type = 101;
    private static final int register_refresh_type = 102;
    private static final int platform_type = 103;
    private static final int weixin_tishi_type = 104;
    private static final int wechat_reg_refresh_type = 105;//微信账号注册
    private static final int sinal_reg_refresh_type = 106; //新浪账号注册
    private static final int qq_reg_refresh_type = 107; //QQ账号注册
    private static final int facebook_reg_refresh_type = 108; //facebook账号注册
    private static final int Email_register_refresh_type = 109;//邮箱注册时检查用户是否存在

    /**
     * Turns ShareSDK callbacks into messages, so that work on the views happens in
     * aidHandleMessage rather than inside the callback.
     */
    private PlatformActionListener plListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int arg1) {
            LogUtils.info("onCancel===platform==>" + platform.toString() + "==arg1=>" + arg1);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> object) {

            LogUtils.info("onComplete=====action===>" + action);
            // Only the user-info action requested by showUser goes on to the server. Any other
            // completed action is just logged.
            if (action == Platform.ACTION_USER_INFOR) {

                Log.i("WXA", JSON.toJSONString(object));
                aidsendMessage(platform_type, platform);
            }

        }

        @Override
        public void onError(Platform platform, int arg1, Throwable error) {
            Log.i("WXE", error.toString());

            LogUtils.info("onError===platform==>" + platform.toString() + "==arg1=>" + arg1);
            LogUtils.e("onError===>", error);

            // A missing WeChat client is the only error shown to the user. Other errors are only
            // logged.
            if (error instanceof WechatClientNotExistException) {
                LogUtils.info("WechatClientNotExistException");
                aidsendMessage(weixin_tishi_type, getString(R.string.wechat_client_inavailable));

            }
            // Runs for every error, so the cached authorization is dropped and the next tap starts
            // a fresh authorization.
            platform.removeAccount();
        }
    };

    /**
     * Runs for 60 seconds with a tick each second. It is started only after a successful code
     * request, and it re-enables the send-code view when it ends.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left, truncated. For example, 42980 ms left gives 42980 / 1000 =
            // 42, which is placed into the format string.
            vertifyView.setText(String.format(getResources().getString(R.string.new_login_send_code), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Restores the resend label and main colour and makes the view tappable again, since
            // the success path made it unclickable.
            vertifyView.setText(getResources().getString(R.string.reg_reset_send));
            vertifyView.setTextColor(getResources().getColor(R.color.main_style_color));
            vertifyView.setClickable(true);
        }
    };

    /**
     * Handles every event on this screen. Message 1 is a server reply; view-id codes are taps,
     * plus the register-tab code posted from onCreate; platform_type and weixin_tishi_type come
     * from plListener.
     */
    @Override
    public void aidHandleMessage(int msgWhat, Object msgObj) {


        switch (msgWhat) {
            // Both dialog kinds are hidden first, because a request may have shown either one. A
            // null reply then just ends the handling.
            case 1:
                hideProgressDialog();
                hideCustomProgressDialog();
                if (msgObj != null) {
                    ResponseModel responseModel = (ResponseModel) msgObj;
                    // Any code other than "200" is a failure. The checks below pick a message per
                    // request tag and code, then the final break skips the success switch.
                    if (!responseModel.code.equals("200")) {
                        // A 405 reply to a login opens the password screen flagged as a new
                        // registration, with the phone number stripped of spaces. No toast is
                        // shown in this case.
                        if (login_refresh_type == responseModel.type && "405".equals(responseModel.code)) {
                            Intent resetPwd = new Intent();
                            resetPwd.setClass(this, NewResetPassWordActivity.class);
                            resetPwd.putExtra("isNewUser", true);
                            resetPwd.putExtra("isRegister", true);
                            resetPwd.putExtra("userName", telEdit.getText().toString().trim().replace(" ", ""));
                            startActivity(resetPwd);
                        }
                        // A 414 reply to the email check shows the server text and ends handling
                        // at once.
                        if (Email_register_refresh_type == responseModel.type && "414".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                            break;
                        }
                        if (login_refresh_type == responseModel.type && "408".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                        }
                        if (login_refresh_type == responseModel.type && "406".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                        }
                        // A 414 reply to a code request switches the screen to the login tab,
                        // shows the forgot-password row and moves focus to the code field. Any
                        // other failed code request just shows the server text.
                        if (getCode_refresh_type == responseModel.type && "414".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                            if (loginBottomLine.getVisibility() != View.VISIBLE) {
                                changeButton(true);
                            }
                            if (forgetLayout.getVisibility() != View.VISIBLE) {
                                forgetLayout.setVisibility(View.VISIBLE);
                            }
                            isLogin = true;
                            vertifyEdit.requestFocus();
                        } else if (getCode_refresh_type == responseModel.type) {
                            NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                        }
                        // A failed code validation on the register tab always shows the same local
                        // message, whatever text the server sent.
                        if (register_refresh_type == responseModel.type && !"200".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(getString(R.string.new_login_code_login), 0);
                        }
                        break;
                    }
                    Gson gson = new Gson();
                    switch (responseModel.type) {
                        case getCode_refresh_type:
                            // This branch is reached only on code "200". It starts the 60-second
                            // countdown and greys out the send-code view so it cannot be tapped
                            // again until onFinish.
                            if ("200".equals(responseModel.code)) {
                                countDownTimer.start();
                                vertifyView.setClickable(false);
                                vertifyView.setTextColor(getResources().getColor(R.color.normal_gray));
                            } else {
                                NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                            }
                            break;
                        // Password or code login succeeded, and data was parsed as AccountModel
                        // because the request passed that type.
                        case login_refresh_type: {
                            LogUtils.e(TAG, "data====>" + responseModel.data.toString());
                            AccountModel accountModel = (AccountModel) responseModel.data;
                            Global.currentAccountModel = accountModel;
                            // The course-timer service starts only if a course record is saved
                            // under the account id followed by "userCourse". For example, id 42
                            // reads the key "42userCourse".
                            if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                startService(new Intent(this, CourseTimeService.class));
                            }
                            // The account is kept both in Global and as Gson JSON under
                            // "userInfo", so it can be restored later.
                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(accountModel));
                            NotifyMgr.showToastWithDialog(getString(R.string.login_success), 1);
                            if (accountModel != null) {
                                sendGrowingIO(accountModel);
                            }
                            // Notifies other screens through the app manager. The first two arrays
                            // are read in parallel, one id paired with one code.
                            Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                                    new int[]{105, 108, 108, 106, 120, 103},
                                    new Object[]{null, null, null, null, null, null, null});
                            Global.mAppMgr.refreshActivityData(20, 126, null);
                            Global.mAppMgr.refreshActivityData(20, 129, null);
                            // close the password reset screens that led here
                            HashMap<String, Activity> finishMap = DaydayCookApplication.getIntance().getActivityHashMap();
                            // Keys are compared with fully qualified class names, so only those
                            // two screens are finished. All other screens on the stack stay open.
                            for (String key : finishMap.keySet()) {
                                if (TextUtils.equals("com.almelix.daydaycook.activity.NewResetPassWordActivity", key)) {
                                    Activity activity = finishMap.get(key);
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                                if (TextUtils.equals("com.almelix.daydaycook.activity.NewFogetPassWordActivity", key)) {
                                    Activity activity = finishMap.get(key);
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                            finish();
                        }
                        break;
                        // Code validation for a new phone user passed, so the password screen
                        // opens with the same flags and number as the 405 login path.
                        case register_refresh_type:
                            if ("200".equals(responseModel.code)) {
                                Intent intent = new Intent();
                                intent.putExtra("isNewUser", true);
                                intent.putExtra("isRegister", true);
                                intent.putExtra("userName", telEdit.getText().toString().trim().replace(" ", ""));
                                intent.setClass(this, NewResetPassWordActivity.class);
                                startActivity(intent);
                            }
                            break;
                        // WeChat sign-in succeeded. isOld in the reply marks an existing account,
                        // so Global.isFirstLogin is its inverse. The remaining steps match the
                        // password login except for the toast text and the closing of reset
                        // screens.
                        case wechat_reg_refresh_type: {
                            AccountModel wechatModel = (AccountModel) responseModel.data;
                            Global.isFirstLogin = !responseModel.isOld;
                            Global.currentAccountModel = wechatModel;
                            if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                startService(new Intent(this, CourseTimeService.class));
                            }
                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(wechatModel));
                            NotifyMgr.showToastWithDialog(getString(R.string.login_authorize_success), 1);
                            if (wechatModel != null) {
                                sendGrowingIO(wechatModel);
                            }
                            Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                                    new int[]{105, 108, 108, 106, 120, 103},
                                    new Object[]{null, null, null, null, null, null, null});
                            Global.mAppMgr.refreshActivityData(20, 126, null);
                            Global.mAppMgr.refreshActivityData(20, 129, null);
                            finish();
                        }
                        break;
                        // Weibo sign-in reply, handled with the same steps as the WeChat case.
                        case sinal_reg_refresh_type: {
                            AccountModel sinaModel = (AccountModel) responseModel.data;
                            Global.isFirstLogin = !responseModel.isOld;
                            Global.currentAccountModel = sinaModel;
                            if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                startService(new Intent(this, CourseTimeService.class));
                            }
                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(sinaModel));
                            NotifyMgr.showToastWithDialog(getString(R.string.login_authorize_success), 1);
                            if (sinaModel != null) {
                                sendGrowingIO(sinaModel);
                            }
                            Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                                    new int[]{105, 108, 108, 106, 120, 103},
                                    new Object[]{null, null, null, null, null, null, null});
                            Global.mAppMgr.refreshActivityData(20, 126, null);
                            Global.mAppMgr.refreshActivityData(20, 129, null);
                            finish();
                        }
                        break;
                        // QQ sign-in reply, handled with the same steps as the WeChat case. It
                        // also logs the isOld flag.
                        case qq_reg_refresh_type: {
                            AccountModel qqModel = (AccountModel) responseModel.data;
                            LogUtils.e("QQ_Login", "isOld---->" + responseModel.isOld);
                            Global.isFirstLogin = !responseModel.isOld;
                            Global.currentAccountModel = qqModel;
                            if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                startService(new Intent(this, CourseTimeService.class));
                            }
                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(qqModel));
                            NotifyMgr.showToastWithDialog(getString(R.string.login_authorize_success), 1);
                            if (qqModel != null) {
                                sendGrowingIO(qqModel);
                            }
                            Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                                    new int[]{105, 108, 108, 106, 120, 103},
                                    new Object[]{null, null, null, null, null, null, null});
                            Global.mAppMgr.refreshActivityData(20, 126, null);
                            Global.mAppMgr.refreshActivityData(20, 129, null);
                            finish();
                        }
                        break;
                        // Facebook sign-in reply, handled with the same steps as the WeChat case.
                        case facebook_reg_refresh_type: {
                            AccountModel facebookaccountModel = (AccountModel) responseModel.data;
                            Global.isFirstLogin = !responseModel.isOld;
                            Global.currentAccountModel = facebookaccountModel;
                            if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                startService(new Intent(this, CourseTimeService.class));
                            }
                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(facebookaccountModel));
                            NotifyMgr.showToastWithDialog(getString(R.string.login_authorize_success), 1);
                            if (facebookaccountModel != null) {
                                sendGrowingIO(facebookaccountModel);
                            }
                            Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                                    new int[]{105, 108, 108, 106, 120, 103},
                                    new Object[]{null, null, null, null, null, null, null});
                            Global.mAppMgr.refreshActivityData(20, 126, null);
                            Global.mAppMgr.refreshActivityData(20, 129, null);
                            finish();
                        }
                        break;
                        // The email address passed the existence check, so the entered email and
                        // plain password are handed to the personal-information screen to finish
                        // registration there.
                        case Email_register_refresh_type: {
                            String username = telEdit.getText().toString().trim();
                            String pwd = vertifyEdit.getText().toString().trim();

                            Intent intent3 = new Intent();
                            intent3.setClass(this, NewPersonalInformationActivity.class);
                            intent3.putExtra("userName", username);
                            intent3.putExtra("password", pwd);
                            startActivity(intent3);
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
            // WeChat button. The cached account is removed before the listener is attached, so
            // showUser always runs a new authorization. Its result reaches plListener and then the
            // platform_type case.
            case R.id.wechatButton://微信登录
            {
                Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
                weixin.removeAccount();
                weixin.setPlatformActionListener(plListener);
                // With a null account argument, showUser asks for the signed-in user's own
                // profile. onComplete then receives it as ACTION_USER_INFOR.
                weixin.showUser(null);
            }
            break;
            case R.id.weiboButton://微博登录
            {
                // Weibo and QQ attach the listener before removing the account. Either order
                // leaves the cache cleared before showUser runs.
                Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                weibo.setPlatformActionListener(plListener);
                weibo.removeAccount();
                weibo.showUser(null);
            }
            break;
            case R.id.qqButton:
            {
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                qq.setPlatformActionListener(plListener);
                qq.removeAccount();
                qq.showUser(null);
            }
            break;
            case R.id.facebookButton:
            {
                // Only the stored value "0" blocks Facebook sign-in with a toast. Unlike the other
                // platforms, this path does not remove a cached account before showUser.
                String state = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "facebook_install");

                if (state.equals("0")) {
                    NotifyMgr.showShortToast(getString(R.string.login_no_install_facebookapp));
                } else {
                    Platform facebook = ShareSDK.getPlatform(this, Facebook.NAME);
                    facebook.setPlatformActionListener(plListener);
                    facebook.showUser(null);
                }
            }
            break;
            // Shows the text that plListener posted when the WeChat client is missing.
            case weixin_tishi_type:
                NotifyMgr.showShortToast(String.valueOf(msgObj));
                break;
            // Receives the authorized Platform from onComplete, logs its stored profile, and
            // registers or logs in with the platform user id as userName.
            case platform_type: {
                if (msgObj != null) {

                    Platform platform = (Platform) msgObj;

                    PlatformDb platformDb = platform.getDb();
                    if (platformDb != null) {


                        LogUtils.info("getName==>" + platform.getName());
                        LogUtils.info("getExpiresIn==>" + platformDb.getExpiresIn());
                        LogUtils.info("getExpiresTime==>" + platformDb.getExpiresTime());
                        LogUtils.info("getPlatformNname==>" + platformDb.getPlatformNname());
                        LogUtils.info("getPlatformVersion==>" + platformDb.getPlatformVersion());
                        LogUtils.info("getUserGender==>" + platformDb.getUserGender());
                        LogUtils.info("getUserIcon==>" + platformDb.getUserIcon());
                        LogUtils.info("getUserId==>" + platformDb.getUserId());
                        LogUtils.info("getUserName==>" + platformDb.getUserName());
                    }
                    // Only the loginType value and the reply tag differ between platforms: 3 for
                    // Weibo, 2 for WeChat, 4 for QQ and 5 for Facebook. Each sends type 1 and the
                    // avatar as image to Comm.registered.
                    if (platform.getName().equals(SinaWeibo.NAME)) {

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", platformDb.getUserId());
                        map.put("nickName", platformDb.getUserName());
                        map.put("loginType", 3);
                        map.put("type", 1);
                        map.put("image", platformDb.getUserIcon());
                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.registered, map, sinal_reg_refresh_type);
                        showProgressDialog();
                    } else if (platform.getName().equals(Wechat.NAME)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", platformDb.getUserId());
                        map.put("nickName", platformDb.getUserName());
                        map.put("loginType", 2);
                        map.put("type", 1);
                        map.put("image", platformDb.getUserIcon());
                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.registered, map, wechat_reg_refresh_type);
                        showProgressDialog();
                    } else if (platform.getName().equals(QQ.NAME)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", platformDb.getUserId());
                        map.put("nickName", platformDb.getUserName());
                        map.put("loginType", 4);
                        map.put("type", 1);
                        map.put("image", platformDb.getUserIcon());
                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.registered, map, qq_reg_refresh_type);
                        showProgressDialog();
                    } else if (platform.getName().equals(Facebook.NAME)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", platformDb.getUserId());
                        map.put("nickName", platformDb.getUserName());
                        map.put("loginType", 5);
                        map.put("type", 1);
                        map.put("image", platformDb.getUserIcon());
                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.registered, map, facebook_reg_refresh_type);
                        showProgressDialog();
                    }
                }
            }
            break;

            case R.id.goButton: {

                // A tap less than 1000 ms after the previous one is ignored, and it still moves
                // lastClickTime forward. For example, taps at 0, 600 and 1300 ms are all dropped
                // after the first, because each gap is under 1000.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;

                // Spaces are stripped because the phone watcher inserts them for display. For
                // example, "138 1234 5678" is sent as "13812345678".
                if (mainland == 1) {
                    if (isLogin) {
                        String username = telEdit.getText().toString().trim().replace(" ", "");
                        String pwd = vertifyEdit.getText().toString().trim().replace(" ", "");

                        if (!Utils.isMobileNO(username)) {
                            NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                            return;
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", username);
                        map.put("dynamicLogin", dynamicLogin);
                        map.put("type", 1);

                        // In password mode the MD5 hash is sent under "password". In code mode the
                        // raw code is sent under "code". dynamicLogin itself is also sent so the
                        // server can tell which applies.
                        if (dynamicLogin == 0) {
                            map.put("password", MD5.getMD5(pwd));
                        } else if (1 == dynamicLogin) {
                            map.put("code", pwd);
                        }

                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.login, map, login_refresh_type);
                        showProgressDialog();
                    } else {

                        String username = telEdit.getText().toString().trim().replace(" ", "");
                        String pwd = vertifyEdit.getText().toString().trim().replace(" ", "");

                        if (!Utils.isMobileNO(username)) {
                            NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                            return;
                        }

                        // The register tab requires exactly 4 characters, which matches the
                        // 4-character filter set for code mode.
                        if (pwd.length() != 4) {

                            NotifyMgr.showToastWithDialog(getString(R.string.new_login_code_login), 0);
                            return;
                        }

                        HashMap<String, Object> rmap = new HashMap<>();
                        rmap.put("userName", username);
                        rmap.put("code", pwd);

                        // A null type means the reply's data is not parsed into a model. Only its
                        // code decides the next step.
                        sendHttp(null, Comm.validateCode, rmap, register_refresh_type);
                        showProgressDialog();
                    }

                } else {
                    // Email login always sends an MD5 password, whatever dynamicLogin holds. It
                    // also uses the showProgressDialog overload that takes a flag.
                    if (isLogin) {
                        String username = telEdit.getText().toString().trim().replace(" ", "");
                        String pwd = vertifyEdit.getText().toString().trim().replace(" ", "");

                        LogUtils.e(TAG, "isLogin**username=" + username);
                        if (!Utils.isEmail(username)) {
                            NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_email_error), 0);
                            return;
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", username);
                        map.put("password", MD5.getMD5(pwd));
                        map.put("type", 1);

                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        sendHttp(type, Comm.login, map, login_refresh_type);
                        showProgressDialog(true);
                    } else {
                        // Unlike the other paths, only the ends are trimmed here and inner spaces
                        // are kept. The same untouched text is later passed on as userName.
                        String username = telEdit.getText().toString().trim();

                        LogUtils.e(TAG, "username=" + username);
                        if (!Utils.isEmail(username)) {
                            NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_email_error), 0);
                            return;
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("userName", username);
                        // Only asks whether the address is free. Navigation happens in the
                        // Email_register_refresh_type success case, and the password is read again
                        // from the field at that point.
                        sendHttp(null, Comm.checkUser, map, Email_register_refresh_type);
                        showProgressDialog();
                    }
                }

            }
            break;
            // Requests an SMS code. An empty field and a non-mobile number each get their own
            // message, and no request is sent for either.
            case R.id.vertifyView:
                String str = telEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(str)) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_over_mobile), 0);
                } else {
                    if (Utils.isMobileNO(str)) {
                        HashMap<String, Object> map = new HashMap<>();
                        // The key here is lowercase "username", unlike the other requests. type is
                        // 2 on the login tab and 0 on the register tab, and isNew is always 1.
                        map.put("username", str);
                        map.put("type", isLogin ? 2 : 0);
                        map.put("isNew", 1);
                        sendHttp(null, Comm.getRegCode, map, getCode_refresh_type);
                        showProgressDialog();
                    } else {
                        NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                    }
                }
                break;
            case R.id.clearPhoneNum:
                telEdit.setText(String.valueOf(""));
                break;
            case R.id.clearPwd:
                vertifyEdit.setText(String.valueOf(""));
                break;
            // Login tab. On mainland it only restyles the tabs and shows the forgot row, leaving
            // the field mode and dynamicLogin as they were.
            case R.id.loginLayout:
                if (mainland == 1) {
                    if (loginBottomLine.getVisibility() != View.VISIBLE) {
                        changeButton(true);
                    }
                    if (forgetLayout.getVisibility() != View.VISIBLE) {
                        forgetLayout.setVisibility(View.VISIBLE);
                    }
                    isLogin = true;
                    telEdit.requestFocus();
                } else {
                    // On the email path, switching to login also clears the password, restores the
                    // forgot-password text and link, and forces password mode with dynamicLogin 0.
                    if (loginBottomLine.getVisibility() != View.VISIBLE) {
                        changeButton(true);
                    }

                    isLogin = true;
                    showPwd.setVisibility(View.VISIBLE);

                    forgetPwd.setText(getResources().getString(R.string.login_forget_password));
                    forgetPwd.setClickable(true);

                    vertifyEdit.setText(String.valueOf(""));
                    vertifyEdit.setHint(getResources().getString(R.string.reg_input_pwd_prompt));
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    telEdit.requestFocus();

                    dynamicLogin = 0;
                }

                break;
            // Register tab, also posted from onCreate so the screen opens here. On mainland it
            // forces code mode: the send-code view is shown, the eye icon is hidden, the field
            // takes numbers only and dynamicLogin is 1.
            case R.id.registerLayout:
                if (mainland == 1) {
                    if (registerBottomLine.getVisibility() != View.VISIBLE) {
                        changeButton(false);
                    }
                    if (forgetLayout.getVisibility() != View.GONE) {
                        forgetLayout.setVisibility(View.GONE);
                    }
                    isLogin = false;
                    vertifyView.setVisibility(View.VISIBLE);
                    showPwd.setVisibility(View.GONE);

                    pwdLogin.setText(getResources().getString(R.string.new_login_pwd_login));
                    forgetPwd.setText(getResources().getString(R.string.new_login_toast));
                    forgetPwd.setClickable(false);

                    vertifyEdit.setText(String.valueOf(""));
                    vertifyEdit.setHint(getResources().getString(R.string.reg_input_vercode_prompt));
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    telEdit.requestFocus();

                    dynamicLogin = 1;
                } else {
                    // The forgot row is made visible only when actually switching tabs, because
                    // the email register tab uses that row for the agreement link.
                    if (registerBottomLine.getVisibility() != View.VISIBLE) {
                        changeButton(false);
                        forgetLayout.setVisibility(View.VISIBLE);
                    }
                    isLogin = false;
                    showPwd.setVisibility(View.VISIBLE);

                    // This text stays clickable because forgetPwd opens the agreement page while
                    // isLogin is false on the email path.
                    forgetPwd.setText("註冊即代表同意《樂廚註冊協議及隱私條款》");
                    forgetPwd.setClickable(true);

                    vertifyEdit.setText(String.valueOf(""));
                    vertifyEdit.setHint(getResources().getString(R.string.reg_input_pwd_prompt));
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    telEdit.requestFocus();

                    dynamicLogin = 0;
                }
                break;
            // Switches between hidden and visible password by comparing the exact input type. Any
            // other type, such as the numeric code mode, falls to the hide branch.
            case R.id.showPwd:
                if (vertifyEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    showPwd.setImageResource(R.mipmap.btn_password_display);
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Setting the input type can move the cursor, so it is put back at the end of
                    // the text.
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                } else {
                    showPwd.setImageResource(R.mipmap.btn_password_nodisplay);
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                }
                break;
            // Switches mainland login between code and password. Visibility of the eye icon acts
            // as the mode flag: hidden means code mode, so this tap changes to password mode.
            case R.id.pwdLogin:
                if (showPwd.getVisibility() != View.VISIBLE) {
                    vertifyView.setVisibility(View.GONE);
                    showPwd.setVisibility(View.VISIBLE);

                    pwdLogin.setText(getResources().getString(R.string.new_login_fast_login));
                    forgetPwd.setText(getResources().getString(R.string.login_forget_password));
                    forgetPwd.setClickable(true);

                    vertifyEdit.setText(String.valueOf(""));
                    vertifyEdit.setHint(getResources().getString(R.string.reg_input_pwd_prompt));
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Passwords are capped at 20 characters and codes at 4. These filters are
                    // replaced each time the mode switches.
                    InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                    vertifyEdit.setFilters(filters);

                    dynamicLogin = 0;
                } else {
                    vertifyView.setVisibility(View.VISIBLE);
                    showPwd.setVisibility(View.GONE);

                    pwdLogin.setText(getResources().getString(R.string.new_login_pwd_login));
                    forgetPwd.setText(getResources().getString(R.string.new_login_toast));
                    forgetPwd.setClickable(false);

                    vertifyEdit.setText(String.valueOf(""));
                    vertifyEdit.setHint(getResources().getString(R.string.reg_input_vercode_prompt));
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] filters = {new InputFilter.LengthFilter(4)};
                    vertifyEdit.setFilters(filters);

                    dynamicLogin = 1;
                }
                break;
            // On mainland this always opens password recovery, because the register tab makes the
            // link unclickable. On the email path, the active tab decides between recovery and the
            // agreement page.
            case R.id.forgetPwd:
                LogUtils.e(TAG, "forgetPwd=======>click");
                if (mainland == 1) {
                    startActivity(new Intent(this, NewFogetPassWordActivity.class));
                } else {
                    if (isLogin) {
                        startActivity(new Intent(this, NewFogetPassWordActivity.class));
                    } else {
                        Intent intent = new Intent(this, LoadUrlActivity_.class);
                        intent.putExtra("url", Comm.registeredAgreement);
                        intent.putExtra("title", getString(R.string.reg_agreement_activity));
                        startActivity(intent);
                    }
                }

                break;
            // Reveals the social sign-in row on mainland, where initUi starts it invisible.
            case R.id.otherWayTv:
                showOtherWayLogin();
                break;

        }
    }


    /**
     * The parameter shadows the static isLogin field and only affects styling. The active tab gets
     * 14 sp text, the main colour and a visible underline, and the other tab gets 12 sp, grey and
     * an invisible line.
     */
    private void changeButton(boolean isLogin) {
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLogin ? 14 : 12);
        login.setTextColor(isLogin ? getResources().getColor(R.color.main_style_color) : getResources().getColor(R.color.normal_gray));
        loginBottomLine.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);

        register.setTextSize(TypedValue.COMPLEX_UNIT_SP, !isLogin ? 14 : 12);
        register.setTextColor(isLogin ? getResources().getColor(R.color.normal_gray) : getResources().getColor(R.color.main_style_color));
        registerBottomLine.setVisibility(!isLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * mainland must be read before initUi, which branches on it. ShareSDK is initialised before
     * any social button can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        mainland = Utils.getCheckModel().mainland;
        initToolbar();
        ShareSDK.initSDK(this);

        initUi();

        // Posted rather than called directly, so the register-tab setup runs through the normal
        // message handler after the views exist.
        aidsendMessage(R.id.registerLayout, null);
    }

    /**
     * The empty title hides the default activity label. The navigation icon simply closes the
     * screen.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to GrowingIO's agent before finishing.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Looks up every view and attaches this activity as click listener, then adjusts the widgets
     * for the email path or hides the social row on mainland.
     */
    private void initUi() {
        loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
        registerLayout = (RelativeLayout) findViewById(R.id.registerLayout);
        login = (TextView) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        loginBottomLine = (View) findViewById(R.id.loginBottomLine);
        registerBottomLine = (View) findViewById(R.id.registerBottomLine);

        loginLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);

        vertifyLoginLayout = (RelativeLayout) findViewById(R.id.vertifyLoginLayout);
        telEdit = (EditText) findViewById(R.id.telEdit);
        clearPhoneNum = (ImageView) findViewById(R.id.clearPhoneNum);
        vertifyView = (TextView) findViewById(R.id.vertifyView);

        clearPhoneNum.setOnClickListener(this);
        vertifyView.setOnClickListener(this);

        // Formats mainland phone numbers as "xxx xxxx xxxx" while typing, and shows or hides the
        // clear icon. It is registered before the activity's own watcher.
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mainland == 1) {

                    // Nothing is formatted on an empty field, which also leaves the cursor code
                    // below a valid start index.
                    if (s == null || s.length() == 0)
                        return;

                    // format the mobile number as "xxx xxxx xxxx"
                    StringBuilder sb = new StringBuilder();
                    // Copies the text, dropping spaces except at indexes 3 and 8, and inserts a
                    // space whenever the copy reaches 4 or 9 characters. For example, typing
                    // "13812345678" builds "138 1234 5678".
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        }
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }

                    // setText calls this watcher again. This comparison stops that loop, because
                    // the second pass finds the text already formatted.
                    if (!sb.toString().equals(s.toString())) {
                        // Moves the cursor over an added or removed space. For example, typing the
                        // fourth digit gives "1381" with start 3; the copy is "138 1", its char at
                        // 3 is a space and before is 0, so the index is 3 + 1 + 1 = 5, the end.
                        int index = start + 1;
                        if (sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }

                        telEdit.setText(sb.toString());
                        telEdit.setSelection(index);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only while the field has text and focus. The send-code view
                // is coloured as active as soon as any non-space character is present.
                String str = s.toString().trim().replace(" ", "");
                if (!TextUtils.isEmpty(str) && telEdit.hasFocus()) {
                    clearPhoneNum.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneNum.setVisibility(View.GONE);
                }
                if (str.length() > 0) {
                    vertifyView.setTextColor(getResources().getColor(R.color.main_style_color));
                } else {
                    vertifyView.setTextColor(getResources().getColor(R.color.normal_gray));
                }
            }
        });
        // vertifyEdit is looked up right after this line. afterTextChanged reads both fields, so
        // it must exist before telEdit's text first changes.
        telEdit.addTextChangedListener(this);
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        vertifyEdit.addTextChangedListener(this);
        clearPwd = (ImageView) findViewById(R.id.clearPwd);
        showPwd = (ImageView) findViewById(R.id.showPwd);
        forgetLayout = (RelativeLayout) findViewById(R.id.forgetLayout);
        forgetPwd = (TextView) findViewById(R.id.forgetPwd);
        forgetPwd.setClickable(false);
        pwdLogin = (TextView) findViewById(R.id.pwdLogin);

        clearPwd.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        pwdLogin.setOnClickListener(this);

        goButton = (ImageView) findViewById(R.id.goButton);
        wechatButton = (ImageView) findViewById(R.id.wechatButton);
        weiboButton = (ImageView) findViewById(R.id.weiboButton);
        qqButton = (ImageView) findViewById(R.id.qqButton);
        facebookButton = (ImageView) findViewById(R.id.facebookButton);

        goButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. Otherwise
        // the go button would accept taps while both fields are empty.
        goButton.setClickable(false);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        otherWayTv = (TextView) findViewById(R.id.otherWayTv);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        // The email path turns the first field into a 100-character text field, hides the code and
        // mode controls, and sets up password mode at once.
        if (mainland != 1) {
            telEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            telEdit.setHint(getResources().getString(R.string.new_login_email));
            telEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

            vertifyView.setVisibility(View.GONE);
            pwdLogin.setVisibility(View.GONE);
            showPwd.setVisibility(View.VISIBLE);

            forgetPwd.setClickable(true);
            forgetPwd.setText(getResources().getString(R.string.login_forget_password));

            vertifyEdit.setHint(getResources().getString(R.string.reg_input_pwd_prompt));
            vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            vertifyEdit.setFilters(filters);
            // Email users see the social sign-in row from the start.
            showOtherWayLogin();
        } else {
            // On mainland the row keeps its space but stays hidden until otherWayTv is tapped.
            bottomLayout.setVisibility(View.INVISIBLE);

            otherWayTv.setText(R.string.login_other_way);
            otherWayTv.setOnClickListener(this);
        }
    }

    private void showOtherWayLogin() {
        bottomLayout.setVisibility(View.VISIBLE);
        otherWayTv.setText(R.string.login_slogan_label);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called for both fields. It enables the orange go button only when both fields are non-empty,
     * and shows the clear icon for the second field whenever it has text.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (vertifyEdit.length() > 0 && telEdit.length() > 0) {
            goButton.setClickable(true);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
        } else {
            goButton.setClickable(false);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
        }

        if (vertifyEdit.length() > 0) {
            clearPwd.setVisibility(View.VISIBLE);
        } else {
            clearPwd.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the region list that sendGrowingIO looks up. It returns null if anything fails, so
     * callers must check.
     */
    private List<LanguageDataModel> getAreaList() {
        try {
            InputStream inputStream = getResources().getAssets().open("regcode.txt");
            InputStreamReader inputStreamReader = null;
            try {
                // If UTF-8 were unsupported the reader would wrap null, and the outer catch of
                // Throwable would turn the failure into a null result.
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                LogUtils.e(TAG, e1);
            }
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    LogUtils.info("line==>" + line);
                    // Lines are joined without separators. This suits JSON, where line breaks
                    // carry no meaning.
                    sb.append(line);
                }
            } catch (IOException e) {
                LogUtils.e(TAG, e);
            }
            LogUtils.info(sb.toString());
            Gson gson = new Gson();
            // fastjson's TypeReference only supplies the generic List type; Gson does the parsing.
            // An empty file gives null from fromJson.
            Type type = new TypeReference<List<LanguageDataModel>>() {
            }.getType();
            List<LanguageDataModel> list = gson.fromJson(sb.toString(), type);

            return list;
        } catch (Throwable e) {

            LogUtils.e(TAG, e);
        }
        return null;
    }


    //组装growingio信息上传
    private void sendGrowingIO(@Nullable AccountModel mAccountModel) {

        // Sets GrowingIO user variables after a login. CS1 holds the account id, CS2 the language,
        // CS3 and CS5 the region, and CS4 the device label.
        GrowingIO mGrowingIO = GrowingIO.getInstance();

        if (mAccountModel != null) {
            mGrowingIO.setCS1("UserId", String.valueOf(mAccountModel.id));
        }

        // Starts at "3", so any language type not listed below reports as "3".
        String languageID = "3";
        //1 英语 2 中文繁体 3 中文简体
        switch (Global.LANGUAGE_TYPE) {
            case "simplified_chinese":
                languageID = "3";
                break;
            case "traditional_chinese":
                languageID = "2";
                break;
            case "english":
                languageID = "1";
                break;
            default:
                break;
        }
        mGrowingIO.setCS2("LanguageId", languageID);
        //获取地区列表
        List<LanguageDataModel> mList = getAreaList();
        // The region is skipped entirely when the list could not be read.
        if (mList != null) {

            LanguageDataModel des = new LanguageDataModel();
            // A region code of "-1" is replaced with "156" before the lookup. Any other value is
            // used as a string.
            if (Utils.getCheckModel().regionCode.equals("-1")) {
                des.code = "156";
            } else {
                des.code = String.valueOf(Utils.getCheckModel().regionCode);
            }

            // indexOf uses LanguageDataModel's equals, so the probe object, which has only its
            // code set, must match a list entry as equals defines it. No match sets neither region
            // variable.
            int position = mList.indexOf(des);

            if (position >= 0) {
                LanguageDataModel model = mList.get(position);
                mGrowingIO.setCS3("Region", model.getLanguageDisplay());
                mGrowingIO.setCS5("region code", model.code);
            }
        }
        // The device label is set on every call, even when no account or region was found.
        mGrowingIO.setCS4("device", "Android-app");
    }


}
