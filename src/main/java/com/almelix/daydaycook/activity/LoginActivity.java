/*
 * Runs the sign-in screen: a username and password login plus WeChat, Sina Weibo, QQ and Facebook
 * sign-in through ShareSDK. aidHandleMessage holds a single switch that mixes view ids, for the
 * controls init wires to this activity, with numeric message codes for network outcomes and
 * platform callbacks. A password login sends an MD5-hashed password to Comm.login. A social login
 * first fetches the user from the platform, which plListener hands back under platform_type, and
 * then posts that profile to Comm.registered. Each request carries its own code, which comes back
 * in ResponseModel.type and picks the success branch that stores the account, reports it to
 * GrowingIO, refreshes other screens and closes this one.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getName() + "===>";

    /**
     * Public, so code outside this class can use the value; the matching case in aidHandleMessage
     * just finishes the screen.
     */
    public static final int close_refresh_type = 105;

    /**
     * Request code for the password login; it is passed as sendHttp's last argument and is
     * expected back in ResponseModel.type.
     */
    private static final int login_refresh_type = 100;

    /**
     * Message code under which plListener forwards a Platform whose user lookup completed.
     */
    private static final int platform_type = 101;

    /**
     * Message code whose payload is a text to toast, used when the WeChat client is missing.
     */
    private static final int weixin_tishi_type = 102;

    /**
     * One request code per social provider lets the shared success case tell which registration
     * replied; the values differ from each other and from the result codes 1 and 2.
     */
    private static final int wechat_reg_refresh_type = 103;

    private static final int sinal_reg_refresh_type = 104;

    private static final int qq_reg_refresh_type = 106;

    private static final int facebook_reg_refresh_type = 107;

    @ViewById
    Button loginButton;

    /**
     * Its tag holds "0" while the password is masked and "1" while it is shown; the toggle case
     * reads this tag, so the layout has to give the view an initial tag.
     */
    @ViewById
    TextView visibilityView;

    @ViewById
    TextView regButton;

    @ViewById
    TextView findPwdButton;

    @ViewById
    RelativeLayout closeButton;

    @ViewById
    EditText mobileEditText;

    @ViewById
    EditText pwdEditText;

    @ViewById
    ImageView delteView;

    @ViewById
    ImageView qqButton;

    @ViewById
    ImageView weiboButton;

    @ViewById
    ImageView wechatButton;

    @ViewById
    ImageView facebookButton;

    @ViewById
    RelativeLayout topLayout;

    /**
     * The whole body sits inside a catch of Throwable that only logs, so a failure in any branch,
     * such as a bad cast of model, leaves the screen as it is and any open dialog stays up.
     */
    @Override
    public void aidHandleMessage(int what, Object model) {
        super.aidHandleMessage(what, model);
        try {
            ResponseModel responseModel;
            switch (what) {
                case close_refresh_type:
                    finish();
                    break;
                case R.id.closeButton:
                    finish();
                    break;
                // Clearing the text also fires the mobile TextWatcher, which hides this delete
                // icon again.
                case R.id.delteView:
                    mobileEditText.setText("");
                    break;
                case R.id.visibilityView:
                    // Example: tag "0" means the password is masked, so this switches to a
                    // visible-password input type, stores "1" and shows the "on" icon; the next
                    // click reverses all three.
                    if (visibilityView.getTag().toString().equals("0")) {
                        visibilityView.setTag("1");
                        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        visibilityView.setBackgroundResource(R.drawable.show_password_on);
                    } else {
                        visibilityView.setTag("0");
                        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        visibilityView.setBackgroundResource(R.drawable.show_password);
                    }
                    break;
                case R.id.loginButton:
                    // Both fields are trimmed, so input made only of spaces counts as empty; the
                    // early return leaves aidHandleMessage before any request is sent or dialog
                    // shown.
                    String mobileStr = mobileEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mobileStr)) {
                        mobileEditText.setError(getResources().getString(R.string.login_input_user));
                        return;
                    }
                    String pwdStr = pwdEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(pwdStr)) {
                        pwdEditText.setError(getResources().getString(R.string.login_input_password));
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userName", mobileStr);
                    // Only the MD5 digest of the trimmed password goes to the server, never the
                    // typed text.
                    map.put("password", MD5.getMD5(pwdStr));
                    map.put("type", 1);
                    // The anonymous TypeReference subclass keeps the generic type so the reply can
                    // be parsed as AccountModel.
                    sendHttp(new TypeReference<AccountModel>() {

                    }.getType(), Comm.login, map, login_refresh_type);
                    showProgressDialog(true);
                    break;
                // request result
                case 1:
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    if (model != null) {
                        responseModel = (ResponseModel) model;
                        // Code "200" counts as success; any other code shows data as the error
                        // text through String.valueOf.
                        if (responseModel.code.equals("200")) {
                            // The type echoes the code given to sendHttp, so a reply whose code is
                            // not listed here falls through without closing the screen.
                            switch (responseModel.type) {
                                case login_refresh_type:
                                    // All five success branches run the same steps and differ only
                                    // in the toast: make the account current, start
                                    // CourseTimeService if a course is saved under the account id
                                    // plus "userCourse", persist the account keyed by its id, fill
                                    // GrowingIO custom slots 1 to 4, refresh other screens and
                                    // finish.
                                    AccountModel accountModel = (AccountModel) responseModel.data;
                                    // The current account is set first because the saved-course
                                    // lookup on the next line builds its key from
                                    // Global.currentAccountModel.id.
                                    Global.currentAccountModel = accountModel;
                                    if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                        startService(new Intent(LoginActivity.this, CourseTimeService.class));
                                    }
                                    DbMgr.getInstance().saveInfo("account_table_name", accountModel, accountModel.getId());
                                    NotifyMgr.showShortToast(getString(R.string.login_success));
                                    if (accountModel != null) {
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(accountModel.id));
                                        growingIO.setCS2("username", accountModel.userName);
                                        growingIO.setCS3("nickname", accountModel.nickName);
                                        growingIO.setCS4("image", accountModel.image);
                                    }
                                    // The same three arrays are passed in every success branch, so
                                    // any change to them has to be made in all five places.
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120},
                                            new Object[]{null, null, null, null, null, null});
                                    finish();
                                    break;
                                case wechat_reg_refresh_type:
                                    AccountModel wechatModel = (AccountModel) responseModel.data;
                                    Global.currentAccountModel = wechatModel;
                                    if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                        startService(new Intent(LoginActivity.this, CourseTimeService.class));
                                    }
                                    DbMgr.getInstance().saveInfo("account_table_name", wechatModel, wechatModel.getId());
                                    NotifyMgr.showShortToast(getString(R.string.login_authorize_success));
                                    if (wechatModel != null) {
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(wechatModel.id));
                                        growingIO.setCS2("username", wechatModel.userName);
                                        growingIO.setCS3("nickname", wechatModel.nickName);
                                        growingIO.setCS4("image", wechatModel.image);
                                    }
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120},
                                            new Object[]{null, null, null, null, null, null});
                                    finish();
                                    break;
                                case sinal_reg_refresh_type:
                                    AccountModel sinaModel = (AccountModel) responseModel.data;
                                    Global.currentAccountModel = sinaModel;
                                    if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                        startService(new Intent(LoginActivity.this, CourseTimeService.class));
                                    }
                                    DbMgr.getInstance().saveInfo("account_table_name", sinaModel, sinaModel.getId());
                                    NotifyMgr.showShortToast(getString(R.string.login_authorize_success));
                                    if (sinaModel != null) {
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(sinaModel.id));
                                        growingIO.setCS2("username", sinaModel.userName);
                                        growingIO.setCS3("nickname", sinaModel.nickName);
                                        growingIO.setCS4("image", sinaModel.image);
                                    }
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120},
                                            new Object[]{null, null, null, null, null, null});
                                    finish();
                                    break;
                                case qq_reg_refresh_type:
                                    AccountModel qqModel = (AccountModel) responseModel.data;
                                    Global.currentAccountModel = qqModel;
                                    if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                        startService(new Intent(LoginActivity.this, CourseTimeService.class));
                                    }
                                    DbMgr.getInstance().saveInfo("account_table_name", qqModel, qqModel.getId());
                                    NotifyMgr.showShortToast(getString(R.string.login_authorize_success));
                                    if (qqModel != null) {
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(qqModel.id));
                                        growingIO.setCS2("username", qqModel.userName);
                                        growingIO.setCS3("nickname", qqModel.nickName);
                                        growingIO.setCS4("image", qqModel.image);
                                    }
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120},
                                            new Object[]{null, null, null, null, null, null});
                                    finish();
                                    break;
                                // Facebook success shows the plain login toast, as password login
                                // does, rather than the authorize toast used by the other three
                                // providers.
                                case facebook_reg_refresh_type:
                                    AccountModel facebookaccountModel = (AccountModel) responseModel.data;
                                    Global.currentAccountModel = facebookaccountModel;
                                    if (!TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", Global.currentAccountModel.id + "userCourse"))) {
                                        startService(new Intent(LoginActivity.this, CourseTimeService.class));
                                    }
                                    DbMgr.getInstance().saveInfo("account_table_name", facebookaccountModel, facebookaccountModel.getId());
                                    NotifyMgr.showShortToast(getString(R.string.login_success));
                                    if (facebookaccountModel != null) {
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(facebookaccountModel.id));
                                        growingIO.setCS2("username", facebookaccountModel.userName);
                                        growingIO.setCS3("nickname", facebookaccountModel.nickName);
                                        growingIO.setCS4("image", facebookaccountModel.image);
                                    }
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120},
                                            new Object[]{null, null, null, null, null, null});
                                    finish();
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
                // request ended without a result
                case 2:
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    break;
                case R.id.regButton:
                    startActivity(new Intent(LoginActivity.this, RegActivity_.class));
                    break;
                case R.id.findPwdButton:
                    Intent intent = new Intent(LoginActivity.this, FindPwdActivity_.class);
                    startActivity(intent);
                    break;
                case R.id.wechatButton:
                    // Removing the stored WeChat account first makes showUser start a fresh
                    // authorization instead of reusing an earlier one; the outcome arrives in
                    // plListener.
                    Platform wechat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                    wechat.removeAccount();
                    wechat.setPlatformActionListener(plListener);
                    wechat.showUser(null);
                    break;
                case R.id.weiboButton:
                    // Weibo and QQ set the listener before removing the account, the reverse of
                    // the WeChat order; in both cases each step is done before showUser starts the
                    // lookup.
                    Platform weibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                    weibo.setPlatformActionListener(plListener);
                    weibo.removeAccount();
                    weibo.showUser(null);
                    break;
                case R.id.qqButton:
                    Platform qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
                    qq.setPlatformActionListener(plListener);
                    qq.removeAccount();
                    qq.showUser(null);
                    break;
                case R.id.facebookButton:
                    // A stored "facebook_install" flag equal to "0" stops here with a toast;
                    // unlike the other providers, Facebook keeps any stored account before
                    // showUser.
                    String state = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "facebook_install");
                    if (state.equals("0")) {
                        NotifyMgr.showShortToast(getString(R.string.login_no_install_facebookapp));
                        return;
                    }
                    Platform facebook = ShareSDK.getPlatform(LoginActivity.this, Facebook.NAME);
                    facebook.setPlatformActionListener(plListener);
                    facebook.showUser(null);
                    break;
                case platform_type:
                    if (model != null) {
                        // model is the Platform passed on by plListener.onComplete; its PlatformDb
                        // supplies the user id, name and icon that are sent below.
                        Platform platform = (Platform) model;
                        PlatformDb db = platform.getDb();
                        if (db != null) {
                            // These logs run only when db is present and have no effect on the
                            // request.
                            LogUtils.info("getName==>" + platform.getName());
                            LogUtils.info("getExpiresIn==>" + db.getExpiresIn());
                            LogUtils.info("getExpiresTime==>" + db.getExpiresTime());
                            LogUtils.info("getPlatformNname==>" + db.getPlatformNname());
                            LogUtils.info("getPlatformVersion==>" + db.getPlatformVersion());
                            LogUtils.info("getUserGender==>" + db.getUserGender());
                            LogUtils.info("getUserIcon==>" + db.getUserIcon());
                            LogUtils.info("getUserId==>" + db.getUserId());
                            LogUtils.info("getUserName==>" + db.getUserName());
                        }
                        // The platform name picks the loginType sent to Comm.registered: Sina 3,
                        // WeChat 2, QQ 4, Facebook 5, each with type 1 and the platform user id as
                        // userName; a name matching none of these sends nothing.
                        if (platform.getName().equals(SinaWeibo.NAME)) {
                            HashMap<String, Object> sinaMap = new HashMap<>();
                            sinaMap.put("userName", db.getUserId());
                            sinaMap.put("nickName", db.getUserName());
                            sinaMap.put("loginType", 3);
                            sinaMap.put("type", 1);
                            sinaMap.put("image", db.getUserIcon());
                            // The request code given here, sinal_reg_refresh_type, routes the
                            // reply to its own success branch under case 1.
                            sendHttp(new TypeReference<AccountModel>() {

                            }.getType(), Comm.registered, sinaMap, sinal_reg_refresh_type);
                            showProgressDialog();
                        } else if (platform.getName().equals(Wechat.NAME)) {
                            HashMap<String, Object> wechatMap = new HashMap<>();
                            wechatMap.put("userName", db.getUserId());
                            wechatMap.put("nickName", db.getUserName());
                            wechatMap.put("loginType", 2);
                            wechatMap.put("type", 1);
                            wechatMap.put("image", db.getUserIcon());
                            sendHttp(new TypeReference<AccountModel>() {

                            }.getType(), Comm.registered, wechatMap, wechat_reg_refresh_type);
                            showProgressDialog();
                        } else if (platform.getName().equals(QQ.NAME)) {
                            HashMap<String, Object> qqMap = new HashMap<>();
                            qqMap.put("userName", db.getUserId());
                            qqMap.put("nickName", db.getUserName());
                            qqMap.put("loginType", 4);
                            qqMap.put("type", 1);
                            qqMap.put("image", db.getUserIcon());
                            sendHttp(new TypeReference<AccountModel>() {

                            }.getType(), Comm.registered, qqMap, qq_reg_refresh_type);
                            showProgressDialog();
                        } else if (platform.getName().equals(Facebook.NAME)) {
                            // The Facebook map reuses the local name qqMap, but it is a separate
                            // variable scoped to this block.
                            HashMap<String, Object> qqMap = new HashMap<>();
                            qqMap.put("userName", db.getUserId());
                            qqMap.put("nickName", db.getUserName());
                            qqMap.put("loginType", 5);
                            qqMap.put("type", 1);
                            qqMap.put("image", db.getUserIcon());
                            sendHttp(new TypeReference<AccountModel>() {

                            }.getType(), Comm.registered, qqMap, facebook_reg_refresh_type);
                            showProgressDialog();
                        }
                    }
                    break;
                case weixin_tishi_type:
                    // model is the message text posted by plListener.onError, shown as a short
                    // toast.
                    NotifyMgr.showShortToast(String.valueOf(model));
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls super; all setup happens in init, once the views are bound.
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        try {
            // ShareSDK is initialised here, before any social button can be clicked, because those
            // cases call ShareSDK.getPlatform.
            ShareSDK.initSDK(LoginActivity.this);
            // Each control registered here has its view id as a case in aidHandleMessage.
            regButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            wechatButton.setOnClickListener(this);
            weiboButton.setOnClickListener(this);
            facebookButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            findPwdButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            delteView.setOnClickListener(this);
            visibilityView.setOnClickListener(this);
            // 添加输入变化监听
            addAllTextWatcher();
            // Registers this activity with the app manager under key 3; onDestroy clears the same
            // key, so the two calls must stay paired.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 3);

            // Region code "156" gets the plain user hint and any other region gets the
            // user-or-email hint; the click listeners and watchers are already attached by this
            // point, so a failure here only loses the hint.
            if (Utils.getCheckModel().regionCode.equals("156")) {
                mobileEditText.setHint(R.string.login_input_user);
            } else {
                mobileEditText.setHint(R.string.login_input_user_email);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }


    }

    /**
     * The login button is turned on once both fields hold text; whichever field changes checks the
     * other one.
     */
    private void addAllTextWatcher() {
        try {
            mobileEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The delete icon is visible only while the mobile field has text.
                    if (TextUtils.isEmpty(s)) {
                        delteView.setVisibility(View.GONE);
                    } else {
                        delteView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(pwdEditText.getText().toString())) {
                            loginButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            pwdEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The show-password toggle likewise appears only while the password field has
                    // text.
                    if (TextUtils.isEmpty(s)) {
                        visibilityView.setVisibility(View.GONE);
                    } else {
                        visibilityView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mobileEditText.getText().toString())) {
                            loginButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * One listener serves all four platforms; ShareSDK calls it, and it hands results on through
     * aidsendMessage instead of touching views itself.
     */
    private PlatformActionListener plListener = new PlatformActionListener() {

        @Override
        public void onCancel(Platform platform, int arg1) {
            // Cancelling is only logged; on this path no progress dialog has been opened yet, so
            // nothing needs closing.
            LogUtils.info("onCancel===platform==>" + platform.toString() + "==arg1=>" + arg1);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> map1) {
            LogUtils.info("onComplete=====action===>" + action);
            // Only action code 8 starts registration, and any other completed action is just
            // logged; the raw user map is logged as JSON but not used, since the profile is later
            // read from the platform's PlatformDb.
            if (action == 8) {
                Log.i("WXA", JSON.toJSONString(map1));
                aidsendMessage(platform_type, platform);
            }
        }

        @Override
        public void onError(Platform platform, int arg1, Throwable e) {
            Log.i("WXE", e.toString());
            LogUtils.info("onError===platform==>" + platform.toString() + "==arg1=>" + arg1);
            LogUtils.e("onError===>", e);
            // A missing WeChat client is the one error shown to the user, as a toast through
            // weixin_tishi_type; other errors are only logged.
            if (e instanceof WechatClientNotExistException) {
                LogUtils.info("WechatClientNotExistException");
                aidsendMessage(weixin_tishi_type, getString(R.string.wechat_client_inavailable));
            }

            // The stored account is removed after every error, so the next attempt starts from a
            // fresh authorization.
            platform.removeAccount();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes null under the same key 3 that init used, which undoes that registration when the
        // screen is destroyed.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 3);
    }
}
