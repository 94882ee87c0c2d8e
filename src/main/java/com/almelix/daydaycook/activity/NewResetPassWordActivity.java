/*
 * Sets a password for a user name passed in the launching Intent, either registering a new account
 * or resetting an existing account's password. onCreate reads three Intent extras into static
 * fields. isNewUser picks the title, the button image and whether the agreement link shows, and
 * isRegister picks which request the go button sends. The typed password is checked with
 * Utils.isPassWord and passed through MD5.getMD5 before sendHttp. The reply returns through
 * aidHandleMessage under message 1, keyed by responseModel.type, and on success sets or clears the
 * signed-in account in Global, asks other screens to refresh and moves on to the profile or login
 * screen.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class NewResetPassWordActivity extends BaseActivity implements TextWatcher {

    /**
     * Intent extra keys read in onCreate; their values go into static fields shared by every
     * instance of this activity.
     */
    public static final String USER_NAME = "userName";
    public static final String IS_NEW_USER = "isNewUser";
    public static final String IS_REGISTER = "isRegister";
    private static boolean isNewUser;
    private static boolean isRegister;
    private static String userName;

    private EditText vertifyEdit;
    private ImageView clearPwd;
    private ImageView showPwd;
    private ImageView goButton;
    private TextView registrationAgreement;

    private static final String TAG = NewResetPassWordActivity.class.getName();
    /**
     * Request codes passed to sendHttp and matched against responseModel.type in aidHandleMessage.
     */
    private static final int reset_password_refresh_type = 100;
    private static final int register_refresh_type = 101;
    private AccountModel am;


    private Toolbar toolbar;
    private TextView mTitle;

    /**
     * The last go-button tap is kept in a static timestamp, so the 1000 ms debounce also spans
     * instances.
     */
    private static long lastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_reset_pass_word);
        Intent intent = getIntent();
        // Missing booleans default to false, which gives the reset flow with the reset-password
        // title.
        isNewUser = intent.getBooleanExtra(IS_NEW_USER, false);
        isRegister = intent.getBooleanExtra(IS_REGISTER, false);
        userName = intent.getStringExtra(USER_NAME);
        initToolbar(isNewUser);
        initUi(isNewUser);
    }

    private void initUi(boolean isNewUser) {
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        clearPwd = (ImageView) findViewById(R.id.clearPwd);
        showPwd = (ImageView) findViewById(R.id.showPwd);
        goButton = (ImageView) findViewById(R.id.goButton);
        registrationAgreement = (TextView) findViewById(R.id.registrationAgreement);

            // The agreement link shows only for a new user.
            registrationAgreement.setVisibility(isNewUser==true?View.VISIBLE:View.GONE);

        SpannableString ss = new SpannableString(getString(R.string.registration_agreement));//定义需要改变字体样式的区间
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // Bold starts right after the seven-character prefix plus one more character, at offset 8,
        // and runs to the end. R.string.registration_agreement must therefore be at least eight
        // characters long, or setSpan throws.
        ss.setSpan(span, "注册即代表同意".length() + 1, getString(R.string.registration_agreement).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//注意是<=前不包含，后包含
        registrationAgreement.setText(ss);
        // A new user sees the next-step image and anyone else the finish image.
        goButton.setImageResource(isNewUser?R.mipmap.sign_btn_next:R.mipmap.sign_btn_finish);
        clearPwd.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        goButton.setOnClickListener(this);
        registrationAgreement.setOnClickListener(this);
        vertifyEdit.addTextChangedListener(this);
    }

    private void initToolbar(boolean isNewUser) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the visible title comes from the titleTv view set
        // below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The GrowingIO hook runs first, then the navigation icon closes the screen.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.titleTv);
        mTitle.setText(isNewUser?R.string.set_password:R.string.reset_password);
    }

    @Override
    public void aidHandleMessage(int msgWhat, Object msgObj) {
        switch (msgWhat) {
            case 1:
                // Both dialogs are hidden before the reply is looked at, so they also close on
                // null and failed replies.
                hideProgressDialog();
                hideCustomProgressDialog();
                if (msgObj != null) {
                    ResponseModel responseModel = (ResponseModel) msgObj;
                    if (responseModel.code.equals("200")) {
                        Gson gson = new Gson();
                        switch (responseModel.type) {
                            // The reply data is the parsed AccountModel. For a new user it becomes
                            // the signed-in account, is saved to account_table_name under its id,
                            // and its id, user name, nickname and image go to GrowingIO before the
                            // profile screen opens.
                            case reset_password_refresh_type://忘记密码
                                LogUtils.e(TAG, "data====>" + responseModel.data);
                                am = (AccountModel) responseModel.data;
                                if (isNewUser) {
                                    Global.currentAccountModel = am;
                                    if (am != null) {
                                        DbMgr.getInstance().saveInfo("account_table_name", am, am.getId());
                                        GrowingIO growingIO = GrowingIO.getInstance();
                                        growingIO.setCS1("ID", String.valueOf(am.id));
                                        growingIO.setCS2("username",am.userName);
                                        growingIO.setCS3("nickname",am.nickName);
                                        growingIO.setCS4("image",am.image);
                                    }
                                    // Asks the app manager to refresh other registered screens;
                                    // the register reply sends the same key and code lists.
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120}, new Object[]{null,null,null,null,null,null});
                                    NotifyMgr.showToastWithDialog("注册成功", 1);
                                    Intent newAccountIntent = new Intent(this, NewPersonalInformationActivity.class);
                                    startActivity(newAccountIntent);
                                    finish();
                                }else{
                                    // For an existing user the local account row is deleted by id
                                    // and the signed-in account is cleared. The refresh adds one
                                    // more key and code than the new-user branch, then
                                    // NewLoginActivity opens.
                                    String sql = "delete from account_table_name where Id=" + am.id;
                                    DbMgr.getInstance().delInfo(sql);
                                    Global.currentAccountModel = null;
                                    Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 20}, new int[]{105, 108, 108, 106, 120, 113}, new Object[]{null,null,null,null,null,null,null});
                                    NotifyMgr.showToastWithDialog("密码设置成功", 1);
                                    Intent newAccountIntent = new Intent(this, NewLoginActivity.class);
                                    startActivity(newAccountIntent);
                                    finish();
                                    // finish() only schedules the close, so this still runs; it
                                    // blanks the GrowingIO ID value.
                                    GrowingIO.getInstance().setCS1("ID","");
                                }

                                break;
                            case register_refresh_type:
                                LogUtils.e(TAG, "data====>" + responseModel.data);
                                // Register reply: the account becomes current and is also stored
                                // as Gson JSON under userInfo in the daydaycook_save_file local
                                // save.
                                am = (AccountModel) responseModel.data;
                                Global.currentAccountModel = am;
                                LogUtils.e(TAG, "AccountModel====>" + am);
                                Utils.setLocalSave(Global.mContext,"daydaycook_save_file","userInfo",gson.toJson(am));
                                if (am != null) {
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    growingIO.setCS1("ID", String.valueOf(am.id));
                                    growingIO.setCS2("username",am.userName);
                                    growingIO.setCS3("nickname",am.nickName);
                                    growingIO.setCS4("image",am.image);
                                }
                                // Key 20 gets code 124 only when the reply's isOld flag is false;
                                // codes 126 and 129 are sent in every case.
                                if (!responseModel.isOld) {
                                    Global.mAppMgr.refreshActivityData(20, 124, null);
                                }
                                Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15}, new int[]{105, 108, 108, 106, 120}, new Object[]{null,null,null,null,null,null});
                                Global.mAppMgr.refreshActivityData(20, 126, null);
                                Global.mAppMgr.refreshActivityData(20, 129, null);

                                Intent reg = new Intent();
                                // The extra carries the negation of the reply's flag: a reply with
                                // isOld false starts the profile screen with isOld true.
                                reg.putExtra("isOld", !responseModel.isOld);
                                reg.setClass(this,NewPersonalInformationActivity.class);
                                startActivity(reg);
                                finish();
                                break;
                        }
                    } else {
                        // Any non-200 reply shows its data as the error dialog text.
                        NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                    }
                }
                break;
            case R.id.goButton:
                // Debounce: a tap within 1000 ms of the previous one is dropped but still moves
                // the timestamp, so a steady run of quick taps keeps being dropped. Example: taps
                // at 0, 600 and 1300 ms send only the first, because 1300 - 600 = 700 is under
                // 1000.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;
                // isRegister chooses the endpoint. Both branches validate with Utils.isPassWord
                // and send the MD5.getMD5 result, not the typed text.
                if (isRegister) {
                    String pws = vertifyEdit.getText().toString().trim();
                    if (!Utils.isPassWord(pws)) {
                        NotifyMgr.showToastWithDialog("密码格式不正确，请输入字母或数字，6-20位，区分大小写", 0);
                        return;
                    }
                    HashMap<String, Object> register = new HashMap<>();
                    register.put("userName", userName);
                    register.put("password", MD5.getMD5(pws));
                    // Registration also sends loginType 1 and type 1, and asks for the reply to be
                    // parsed as an AccountModel.
                    register.put("loginType", 1);
                    register.put("type", 1);
                    sendHttp(new TypeToken<AccountModel>() {
                    }.getType(), Comm.registered, register, register_refresh_type);
                } else {
                    String pws = vertifyEdit.getText().toString().trim();
                    if (!Utils.isPassWord(pws)) {
                        NotifyMgr.showToastWithDialog(getString(R.string.new_login_pwd_error), 0);
                        return;
                    }
                    HashMap<String, Object> newUser = new HashMap<>();
                    newUser.put("userName", userName);
                    newUser.put("password", MD5.getMD5(pws));
                    sendHttp(new TypeToken<AccountModel>() {
                    }.getType(), Comm.resetpwd, newUser, reset_password_refresh_type);
                }
                break;
            case R.id.clearPwd:
                // Clearing fires afterTextChanged, which disables the go button and hides this
                // icon.
                vertifyEdit.setText(String.valueOf(""));
                break;
            case R.id.showPwd:
                // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the masked type
                // set in the else branch. That type switches to visible, and any other type
                // switches to masked.
                if (vertifyEdit.getInputType() == 129) {
                    showPwd.setImageResource(R.mipmap.btn_password_display);
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes, the cursor is put back after the last
                    // character.
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                } else {
                    showPwd.setImageResource(R.mipmap.btn_password_nodisplay);
                    vertifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    vertifyEdit.setSelection(vertifyEdit.getText().length());
                }
                break;
            case R.id.registrationAgreement:
                // Opens the registration agreement page in LoadUrlActivity_, with its url and
                // title as extras.
                Intent intent = new Intent(this, LoadUrlActivity_.class);
                intent.putExtra("url", Comm.registeredAgreement);
                intent.putExtra("title", getString(R.string.reg_agreement_activity));
                startActivity(intent);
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
        // Runs after each edit. Any text enables the go button with the orange background and
        // shows the clear icon; an empty field disables the button, grays it and hides the icon.
        if (vertifyEdit.length() > 0){
            goButton.setClickable(true);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
            clearPwd.setVisibility(View.VISIBLE);
        }else {
            goButton.setClickable(false);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
            clearPwd.setVisibility(View.GONE);
        }
    }
}
