/*
 * Base activity that funnels network results, button clicks, refresh callbacks and dialog button
 * presses into one main-thread Handler, which hands anything it does not handle itself to
 * aidHandleMessage for subclasses. sendHttp stores the request map in apiParams and starts an
 * HttpAPIRequester; its onSuccess and onFailed callbacks come back here as ON_SUCCESS and
 * ON_FAILED messages. Lifecycle methods register the activity in the application's activity map,
 * tint the status bar, run the shared Comm gesture timer and ad-screen flag, award a first-login
 * score, and install a push callback whose course reminders go to a second handler.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CourseTimeModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.network.HttpAPIRequester;
import com.almelix.daydaycook.network.HttpAPIResponser;
import com.almelix.daydaycook.ui.CustomProgressDialog;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.materialdialogs.DialogAction;
import com.almelix.daydaycook.ui.materialdialogs.MaterialDialog;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.widget.FirstLoginPrizeDialog;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.activity.LibraryActivity;
import com.jiuli.library.listener.ActivtyDataRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends LibraryActivity implements HttpAPIResponser, ActivtyDataRefreshListener, View.OnClickListener {

    /**
     * Only takes effect if called before onCreate reads systemBar, for example by a subclass
     * before calling super.onCreate; a later call leaves the tint as it is.
     */
    public void setSystemBar(boolean systemBar) {
        this.systemBar = systemBar;
    }

    /**
     * Static, so every instance shares it and each onCreate overwrites it with the newest
     * activity's simple name.
     */
    private static String TAG;
    private boolean systemBar = true;
    /**
     * Assigned in onResume; both handlers build their dialogs with it.
     */
    private Context mCotext;
    public static final int base_type = 0;
    /**
     * Replaced on every sendHttp that gets a map and returned by getRequestParams, so it reflects
     * the latest request only.
     */
    public HashMap<String, Object> apiParams = new HashMap<String, Object>();


    /**
     * Message codes for the handler below; any other code, including view ids from onClick and
     * refresh types from onRefresh, falls to the default branch, and one equal to a code here
     * takes that code's branch instead.
     */
    public static final int ON_SUCCESS = 1;
    public static final int ON_FAILED = 2;
    public static final int SYSTEM_SHOW = 3;
    public static final int SYSTEM_DISMISS = 4;
    public static final int CUSTOM_SHOW = 5;
    public static final int CUSTOM_DISMISS = 6;
    public static final int PROMPT_DISSMISS = 7;
    public static final int FIRST_LOGIN = 8;
    public static final int GAIN_SCORE = 9;
    public static final int FIRST_LOGIN_NO_DIALOG = 10;
    public static final int GAIN_SCORE_NO_DIALOG = 11;
    /**
     * Has no case in the handler, so it reaches aidHandleMessage through the default branch.
     */
    public static final int NETWORK_RECOVERY = 7259;//网络恢复network recovery


    /**
     * Created without a Looper, so it binds to the thread that builds the activity and
     * aidHandleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case ON_SUCCESS:
                        ResponseModel responseModel = (ResponseModel) msg.obj;
                        // A GAIN_SCORE result stops here and is never passed on; the prize dialog
                        // appears only for code "200", region "156" and simplified Chinese
                        // together. GAIN_SCORE_NO_DIALOG results take the else branch to the
                        // subclass.
                        if (GAIN_SCORE == responseModel.type) {
                            if ("200".equals(responseModel.code)) {
                                if ("156".equals(Utils.getCheckModel().regionCode)) {
                                    if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) { //弹出双蛋
                                        flpd = new FirstLoginPrizeDialog(mCotext);
                                        flpd.show();
                                        Global.mAppMgr.refreshActivityData(0, 117, null);
                                    }
                                }
                            }
                            break;
                        } else {
                            aidHandleMessage(ON_SUCCESS, msg.obj);
                        }
                        break;
                    // Both kinds of progress dialog are closed before the subclass sees the
                    // exception, so a failed request never leaves a spinner showing.
                    case ON_FAILED:
                        hideProgressDialog();
                        hideCustomProgressDialog();
                        aidHandleMessage(msg.what, msg.obj);
                        break;
                    // The action both buttons of the one-argument showAlertDialog post.
                    case CUSTOM_DISMISS:
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        break;
                    // Skipped with no logged-in account. The request is tagged GAIN_SCORE so its
                    // success shows the prize dialog above; the no-dialog variant below tags it
                    // GAIN_SCORE_NO_DIALOG so the result reaches the subclass instead.
                    case FIRST_LOGIN:
                        if (Global.currentAccountModel != null) {
                            HashMap<String, Object> apiParamsFirstLogin = new HashMap<String, Object>();
                            apiParamsFirstLogin.put("scoreCode", "login_first");
                            apiParamsFirstLogin.put("uid", Global.currentAccountModel.getId());
                            apiParamsFirstLogin.put("objId", "");
                            apiParamsFirstLogin.put("title", "");
                            // This overwrites apiParams with the score map until the next request.
                            sendHttp(null, Comm.gainScore, apiParamsFirstLogin, GAIN_SCORE);
                        }
                        break;
                    case FIRST_LOGIN_NO_DIALOG:
                        if (Global.currentAccountModel != null) {
                            HashMap<String, Object> apiParamsFirstLoginNoDialog = new HashMap<String, Object>();
                            apiParamsFirstLoginNoDialog.put("scoreCode", "login_first");
                            apiParamsFirstLoginNoDialog.put("uid", Global.currentAccountModel.getId());
                            apiParamsFirstLoginNoDialog.put("objId", "");
                            apiParamsFirstLoginNoDialog.put("title", "");
                            sendHttp(null, Comm.gainScore, apiParamsFirstLoginNoDialog, GAIN_SCORE_NO_DIALOG);
                        }
                        break;
                    default:
                        aidHandleMessage(msg.what, msg.obj);
                        break;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    };

    /**
     * Empty hook; subclasses override it to receive every code not consumed above.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
    }

    @Override
    public void aidsendMessage(int what, Object object) {
        // obtainMessage takes a pooled Message already targeted at mHandler.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    @Override
    public void aidsendMessage(int what, Object object, long delay) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = object;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 显示进度条
     */
    CustomProgressDialog customProgressDialog;


    /**
     * The dialog is built once, lazily, then reused and shown again on each call.
     */
    public void showProgressDialog(boolean cancancelable) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.setCancelable(true);
        }
        customProgressDialog.show();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * 隐藏进度条
     */

    public void hideCustomProgressDialog() {
        if (customProgressDialog != null)
            customProgressDialog.dismiss();
    }


    /**
     * Closes both the reusable custom dialog and the latest MaterialDialog progress dialog.
     */
    public void hideProgressDialog() {
        hideCustomProgressDialog();
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    /**
     * Holds only the most recent alert; CUSTOM_DISMISS closes this one, not earlier ones.
     */
    public MaterialDialog alertDialog;

    @Override
    public void showAlertDialog(String message) {
        try {
            // Both buttons post CUSTOM_DISMISS with no object, so either one just closes the
            // dialog.
            showAlertDialog("提示", message, "确定", "取消", null, BaseActivity.CUSTOM_DISMISS, BaseActivity.CUSTOM_DISMISS, null, null);
        } catch (Throwable e) {
            LogUtils.e(TAG + "==showAlertDialog", e);
        }
    }

    /**
     * Buttons act only by posting ok_handler or cancel_handler with their objects through the
     * handler, so the result reaches aidHandleMessage or a branch above. cancelable(false) keeps
     * back and outside taps from closing it.
     */
    public void showAlertDialog(String title, String content, String ok, String cancel, View view, final int ok_handler, final int cancel_handler, final Object ok_obj, final Object cancel_obj) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .contentColor(getResources().getColor(R.color.main_color))
                    .titleColor(getResources().getColor(R.color.main_color))
                    .positiveText(ok)
                    .positiveColor(getResources().getColor(R.color.main_color))
                    .negativeText(cancel)
                    .negativeColor(getResources().getColor(R.color.main_color))
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    aidsendMessage(ok_handler, ok_obj);
                                    break;
                                case NEGATIVE:
                                    aidsendMessage(cancel_handler, cancel_obj);
                                    break;
                            }
                        }
                    })
                    .cancelable(false);
            alertDialog = builder.build();
            alertDialog.show();
        } catch (Throwable e) {
            LogUtils.e(TAG + "==showAlertDialog", e);

        }
    }

    /**
     * Overwritten by each indeterminate dialog shown, so hideProgressDialog dismisses only the
     * latest.
     */
    MaterialDialog progressDialog;

    public void showProgressIndeterminateDialog() {
        showIndeterminateProgressDialog("正在加载，请稍后...", false);
    }

    public void showProgressHorizontalIndeterminateDialog() {
        showIndeterminateProgressDialog("正在加载，请稍后...", true);
    }

    /**
     * progress(true, 0) makes the dialog indeterminate; horizontal picks the bar style over the
     * circle.
     */
    private void showIndeterminateProgressDialog(String content, boolean horizontal) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(content)
                .dividerColor(getResources().getColor(R.color.yellow))
                .widgetColor(getResources().getColor(R.color.black))
                .progressIndeterminateStyle(horizontal);
        progressDialog = builder.build();
        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        try {
            ((DaydayCookApplication) getApplication()).getActivityHashMap().put(this.getClass().getName(), this);
            //状态栏沉浸
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && systemBar) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                // Stays 0 below KitKat or when systemBar is false.
                statusBarHeight = tintManager.getConfig().getStatusBarHeight();
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);

                tintManager.setTintDrawable(getResources().getDrawable(R.drawable.status_background));
            }

            //改变本地语言类型
            Utils.changeAppLanguage(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    int statusBarHeight = 0;

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start records its class; onRestart compares against it.
        Comm.PRE_PAUSE_ACTIVITY = getClass().getSimpleName();//记录前一个activity
        // Stops the timer that onPause starts, so moving to another screen of the app cancels it.
        Comm.gestureCountDownTimer.cancel();//取消计时器
        // onRestart runs before onStart, so it still sees the flag as it stood before this reset.
        Comm.needShowAdActivity = false;//默认不显示廣告頁面
        LogUtils.e(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.e(TAG, "onRestart");
        // True only if no other activity started since this one, e.g. the app came back from the
        // background; after A opens B and B closes, A sees "B" and skips the ad.
        if (Comm.PRE_PAUSE_ACTIVITY.equalsIgnoreCase(this.getClass().getSimpleName())) {
            String regionCode = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
            String language_type = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "language_type");
            // The ad JSON is stored per region and language: region "156" with
            // "simplified_chinese" reads key "156simplified_chinese".
            String adSaveTag = regionCode + language_type;
            String adJsonStr = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", adSaveTag);
            LogUtils.e(TAG, "needShowAdActivity=" + Comm.needShowAdActivity + " advertJson=" + adJsonStr);
            if (Comm.needShowAdActivity && !TextUtils.isEmpty(adJsonStr)) {
                startAdViewActivity();
            }
        }
    }

    /**
     * 启动广告活动
     */
    private void startAdViewActivity() {
        try {
            LogUtils.e(TAG, "startAdViewActivity");
            Intent intent = new Intent(this, AdViewActivity.class);
            // Lets AdViewActivity tell this launch apart from other launches.
            intent.putExtra("fromBaseActivity", true);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);// 动画效果淡入淡出
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Shows course reminders delivered through the push interface; the destroyed check drops a
     * reminder that arrives after onDestroy.
     */
    Handler couersHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            CourseTimeModel model = (CourseTimeModel) msg.obj;
            NewStyleCustomDialog customDialog = new NewStyleCustomDialog(mCotext, model);
            customDialog.show();
        }
    };
    public FirstLoginPrizeDialog flpd;
    private boolean destroyed = false;

    @Override
    public void onResume() {
        super.onResume();
        // Set here, not in onCreate, so dialogs built before the first onResume get null.
        mCotext = this;
        //收到推送后弹出课程提醒
        DaydayCookApplication.PushInterface pushInterface = new DaydayCookApplication.PushInterface() {
            @Override
            public void showRemind(CourseTimeModel model) {
                Message msg = new Message();
                msg.obj = model;
                couersHandler.sendMessage(msg);
            }
        };

        if (flpd != null) {
            flpd = null;
        }

        // The flag is cleared right after posting, so later resumes do not request the first-login
        // score again.
        if (Global.currentAccountModel != null && Global.isFirstLogin == true) {
            aidsendMessage(FIRST_LOGIN, null);  //登录双蛋
            Global.isFirstLogin = false;
        }
        DaydayCookApplication application = (DaydayCookApplication) getApplication();
        application.setPushInterface(pushInterface);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Welcome and ad screens leave the gesture timer stopped; every other activity starts it
        // on pause, and the next onStart cancels it.
        if (this instanceof WelcomeActivity_ || this instanceof AdViewActivity) {
            LogUtils.e(TAG, "onPause WelcomeActivity or AdViewActivity");
        } else {
            Comm.gestureCountDownTimer.start();
            LogUtils.e(TAG, "onPause gestureCountDownTimer start");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ((DaydayCookApplication) getApplication()).getActivityHashMap().remove(this.getClass().getName());
        // Set and the queue cleared before super.onDestroy so a reminder already posted is neither
        // shown nor handled afterwards.
        destroyed = true;
        couersHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 发送http请求
     */
    public void sendHttp(Type type, String url, HashMap<String, Object> apiParams) {
        HttpAPIRequester httpController = new HttpAPIRequester(this);
        if (apiParams != null) {
            this.apiParams = apiParams;
        }
        httpController.execute(type, url, 0, apiParams);
    }

    /**
     * type_code comes back in ResponseModel.type to tell responses apart. A null map becomes an
     * empty one; a non-HashMap map fails the cast below with ClassCastException.
     */
    public void sendHttp(Type type, String url, Map<String, Object> apiParams, int type_code) {
        HttpAPIRequester httpController = new HttpAPIRequester(this);
        if (apiParams == null) {
            apiParams = new HashMap<String, Object>();
        }
        this.apiParams = (HashMap<String, Object>) apiParams;
        httpController.execute(type, url, type_code, this.apiParams);
    }

    @Override
    public void onSuccess(ResponseModel bean) {
        aidsendMessage(ON_SUCCESS, bean);
    }

    @Override
    public void onFailed(Exception e) {
        aidsendMessage(ON_FAILED, e);
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return apiParams;
    }

    @Override
    public void onRequest() {
    }

    /**
     * 每个activity都通过这个方法通知mAppMgr进行界面刷新
     */
    @Override
    public void onRefresh(int refreshtype, Object obj) {
        aidsendMessage(refreshtype, obj);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Records the click for analytics, then posts the view id as the code and its tag as the
        // object.
        VdsAgent.onClick(this, v);
        aidsendMessage(v.getId(), v.getTag());
    }
}
