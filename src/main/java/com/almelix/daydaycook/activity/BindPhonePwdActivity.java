/*
 * Screen where a user sets a password to finish binding a phone number, which arrives as the
 * userName intent extra. Typing toggles the next button and the clear icon. A tap on next is
 * debounced, the password is checked with Utils.isPassWord, and an MD5 hash is posted with the
 * current account id. When the reply is tagged with this screen's request type, a 200 result
 * stores the returned AccountModel globally and on disk and tells other screens to refresh. Every
 * such reply then closes any open BindPhoneActivity and this screen.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BindPhonePwdActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = BindPhonePwdActivity.class.getName();

    private EditText vertifyEdit;//注册密码
    private ImageView goButton;
    private ImageView clearPwd;//清除按钮
    private ImageView showPwd;//隐藏按钮
    private TextView registrationAgreement;//注册协议
    public static final String USER_NAME = "userName";
    /**
     * Static, so it holds the name from the most recently created instance; it is null if the
     * launching intent carried no USER_NAME extra.
     */
    private static String userName;
    /**
     * Shared by all instances; compared against MIN_CLICK_DELAY_TIME (ms) to drop repeated taps on
     * the next button.
     */
    private static long lastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Passed to sendHttp as the request type and matched against ResponseModel.type, so only
     * replies to registeredByPhone are handled below.
     */
    private static final int registeredByPhone_refresh_type = 101;

    private AccountModel am;

    private Toolbar toolbar;
    private TextView mTitle;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_reset_pass_word);
        userName = getIntent().getStringExtra(USER_NAME);
        initToolbar();
        initUi();
    }

    private void initUi() {
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        clearPwd = (ImageView) findViewById(R.id.clearPwd);
        showPwd = (ImageView) findViewById(R.id.showPwd);
        goButton = (ImageView) findViewById(R.id.goButton);
        registrationAgreement = (TextView) findViewById(R.id.registrationAgreement);
        registrationAgreement.setVisibility(View.VISIBLE);
        // Bolds the agreement text: the span starts at the 7-character prefix length plus one, so
        // index 8, and runs to the end of the string; the resource must be longer than 8
        // characters or setSpan fails.
        SpannableString ss = new SpannableString(getString(R.string.registration_agreement));
        StyleSpan ssp = new StyleSpan(Typeface.BOLD);
        ss.setSpan(ssp, "注册即代表同意".length() + 1, getString(R.string.registration_agreement).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registrationAgreement.setText(ss);

        goButton.setImageResource(R.mipmap.sign_btn_next);
        clearPwd.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        goButton.setOnClickListener(this);
        registrationAgreement.setOnClickListener(this);
        // afterTextChanged then keeps the next button and clear icon in step with whether the
        // field is empty.
        vertifyEdit.addTextChangedListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(R.string.set_password);
    }

    @Override
    public void aidHandleMessage(int messageWhat, Object msg) {
        // Cases 1 and 2 carry request results; the other cases are view ids from the click
        // listeners registered with this.
        switch (messageWhat) {
            case 1:
                hideProgressDialog();
                hideCustomProgressDialog();
                if (msg != null) {
                    // msg must be a ResponseModel here; anything else throws ClassCastException.
                    ResponseModel rm = (ResponseModel) msg;
                    Gson gson = new Gson();
                    switch (rm.type) {
                        case registeredByPhone_refresh_type:
                            if (rm.code.equals("200")) {
                                am = (AccountModel) rm.data;
                                // The account is published globally and saved as JSON before the
                                // null check below, so a null data field is saved as well.
                                Global.currentAccountModel = am;
                                LogUtils.e(TAG, "AccountModel====>" + am);
                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file",
                                        "userInfo", gson.toJson(am));
                                if (am != null) {
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    growingIO.setCS1("ID", String.valueOf(am.id));
                                    growingIO.setCS2("username", am.userName);
                                    growingIO.setCS3("nickname", am.nickName);
                                    growingIO.setCS4("image", am.image);
                                }
                                // 通知其他页面刷新登录状态
                                if (!rm.isOld) {
                                    // This extra refresh is sent only for accounts not flagged
                                    // isOld.
                                    Global.mAppMgr.refreshActivityData(20, 124, null);
                                }
                                // The two int arrays are paired by index, so each target id gets
                                // the code in the same position; the arrays must stay the same
                                // length.
                                Global.mAppMgr.refreshActivityData(
                                        new int[]{0, 18, 19, 20, 15},
                                        new int[]{105, 108, 108, 106, 120},
                                        new Object[]{null, null, null, null, null});
                                Global.mAppMgr.refreshActivityData(39, 202, null);
                                Global.mAppMgr.refreshActivityData(20, 126, null);
                                Global.mAppMgr.refreshActivityData(20, 129, null);
                                Global.mAppMgr.refreshActivityData(34, 103, null);

                            } else if (rm.code.equals("403")) {
                                NotifyMgr.showToastWithDialog("手机号对象为空", 0);
                            } else {
                                NotifyMgr.showToastWithDialog(getResources().getString(R.string.bind_phone_fail), 0);
                            }
                            // Runs for every code in this branch, failures included, so the user
                            // leaves the bind flow either way; it closes any tracked
                            // BindPhoneActivity, then this screen.
                            HashMap<String, Activity> finishMap = DaydayCookApplication.getIntance().getActivityHashMap();
                            Set<String> s = finishMap.keySet();
                            Iterator it = s.iterator();
                            while (it.hasNext()) {
                                String className = (String) it.next();
                                if (TextUtils.equals(BindPhoneActivity.class.getName(), className)) {
                                    Activity activity = finishMap.get(className);
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                            finish();
                            break;
                    }
                }
                break;
            // Request failure: dismiss both dialogs and show the generic bind failure message.
            case 2:
                hideCustomProgressDialog();
                hideProgressDialog();
                NotifyMgr.showToastWithDialog(getResources().getString(R.string.bind_phone_fail), 0);
                break;
            case R.id.goButton:
                long currentTime = System.currentTimeMillis();
                // A rejected tap also moves lastClickTime forward, so taps spaced under 1000 ms
                // apart keep being ignored until the user pauses a full second.
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;
                // The trimmed text is what gets validated here and hashed in registeredByPhone, so
                // leading or trailing spaces never reach the server.
                String pwdString = vertifyEdit.getText().toString().trim();
                if (!Utils.isPassWord(pwdString)) {
                    NotifyMgr.showToastWithDialog(getString(R.string.new_login_pwd_error), 0);
                    return;
                }
                registeredByPhone();
                break;
            case R.id.clearPwd:
                vertifyEdit.setText(String.valueOf(""));
                break;
            case R.id.showPwd:
                // Toggles between input type 129, treated as hidden, and a visible-password type;
                // the cursor is moved to the end because setInputType resets the selection.
                if (vertifyEdit.getInputType() == 129) {//隐藏显示
                    showPwd.setImageResource(R.mipmap.btn_password_display);
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                } else {
                    showPwd.setImageResource(R.mipmap.btn_password_nodisplay);
                    vertifyEdit.setInputType(129);
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                }
                break;
            case R.id.registrationAgreement:
                // Opens the agreement page in LoadUrlActivity_ with the url and title extras.
                Intent registrationAgreement = new Intent(this, LoadUrlActivity_.class);
                registrationAgreement.putExtra("url", Comm.registeredAgreement);
                registrationAgreement.putExtra("title", getString(R.string.reg_agreement_activity));
                startActivity(registrationAgreement);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty field: the next button becomes unclickable and gray and the clear icon is removed
        // from layout; any text reverses this.
        if (vertifyEdit.length() > 0) {
            goButton.setClickable(true);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
            clearPwd.setVisibility(View.VISIBLE);
        } else {
            goButton.setClickable(false);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
            clearPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the bind request and hands it to sendHttp; the reply comes back through
     * aidHandleMessage case 1 with rm.type equal to registeredByPhone_refresh_type.
     */
    private void registeredByPhone() {
        HashMap<String, Object> params = new HashMap<>();
        // Requires Global.currentAccountModel to be set; a null model throws here.
        params.put("uid", Global.currentAccountModel.getId());
        params.put(USER_NAME, userName);
        // Only the MD5 of the trimmed password is sent, never the plain text.
        params.put("password", MD5.getMD5(vertifyEdit.getText().toString().trim()));
        params.put("type", 1);
        // The TypeToken tells sendHttp to parse the reply data as AccountModel, which case 1 then
        // casts rm.data to.
        Type type = new TypeToken<AccountModel>() {
        }.getType();
        sendHttp(type, Comm.registeredByPhone, params, registeredByPhone_refresh_type);
    }
}
