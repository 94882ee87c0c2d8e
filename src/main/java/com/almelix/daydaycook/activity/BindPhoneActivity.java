/*
 * Binds a phone number through a chain of three requests. Each request sends a refresh type with
 * sendHttp; the reply comes back to aidHandleMessage as message 1, carrying a ResponseModel whose
 * type picks the next step, or as message 2 on failure. The flow is phone check (100), then code
 * request (101), which starts the 60-second resend timer, then, after the user types the code,
 * code check (102), which opens BindPhonePwdActivity. View clicks arrive in the same handler keyed
 * by view id.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.Utils;

import java.util.HashMap;

/**
 * 绑定手机号码: the number is checked with Comm.checkUserByPhone before the SMS code is sent; once
 * the code is verified, BindPhonePwdActivity sets the password (and closes this screen).
 */
public class BindPhoneActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = BindPhoneActivity.class.getName();
    /**
     * These values travel with each request and come back in ResponseModel.type to say which step
     * has just finished.
     */
    private static final int check_phone_refresh_type = 100;     //检查手机号码是否已注册
    private static final int getCode_refresh_type = 101;         //获取验证码
    private static final int check_code_refresh_type = 102;      //验证验证码

    private Toolbar toolbar;
    private TextView mTitle;
    private EditText telEdit;
    private TextView vertifyView;
    private ImageView clearPhoneNum;
    private EditText vertifyEdit;
    private ImageView clearPwd;
    private ImageView goButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_foget_pass_word);
        initToolbar();
        initUi();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.bind_phone_title);
    }

    private void initUi() {
        telEdit = (EditText) findViewById(R.id.telEdit);
        vertifyView = (TextView) findViewById(R.id.vertifyView);
        clearPhoneNum = (ImageView) findViewById(R.id.clearPhoneNum);
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        clearPwd = (ImageView) findViewById(R.id.clearPwd);
        goButton = (ImageView) findViewById(R.id.goButton);

        // Both fields share one watcher; afterTextChanged reads both fields directly and ignores
        // the Editable it is given.
        telEdit.addTextChangedListener(this);
        vertifyEdit.addTextChangedListener(this);
        vertifyView.setOnClickListener(this);
        clearPhoneNum.setOnClickListener(this);
        clearPwd.setOnClickListener(this);
        goButton.setOnClickListener(this);
        // The go button stays disabled until both fields have text.
        goButton.setClickable(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: phone "138" with an empty code shows the phone clear icon, hides the code clear
        // icon, and leaves the go button gray and not clickable.
        clearPhoneNum.setVisibility(telEdit.length() > 0 ? View.VISIBLE : View.GONE);
        clearPwd.setVisibility(vertifyEdit.length() > 0 ? View.VISIBLE : View.GONE);
        if (vertifyEdit.length() > 0 && telEdit.length() > 0) {
            goButton.setClickable(true);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
        } else {
            goButton.setClickable(false);
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
        }
    }

    /**
     * 60 秒后才能重新发送验证码
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms left shows as 59.
            vertifyView.setText(String.format(getResources().getString(R.string.new_login_send_code), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            vertifyView.setText(getResources().getString(R.string.reg_reset_send));
            vertifyView.setTextColor(getResources().getColor(R.color.main_style_color));
            // This makes the send view clickable again after it was disabled when the code was
            // sent.
            vertifyView.setClickable(true);
        }
    };

    private String getPhone() {
        // Removes inner spaces as well as trimming the ends, e.g. " 12 34 " becomes "1234"; the
        // code field is cleaned the same way.
        return telEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void aidHandleMessage(int what, Object object) {
        switch (what) {
            // Message 1 is a server reply to any step; both dialog kinds are hidden because either
            // may be showing.
            case 1:
                hideProgressDialog();
                hideCustomProgressDialog();
                if (object != null) {
                    ResponseModel responseModel = (ResponseModel) object;
                    // Any code other than "200" shows the server's data as the message and stops
                    // the chain at that step.
                    if (!responseModel.code.equals("200")) {
                        // 例如：该手机号码已被注册、验证码错误
                        NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                        return;
                    }
                    switch (responseModel.type) {
                        case check_phone_refresh_type:
                            // The code is requested only after the phone check succeeds, so a
                            // number the server rejects never gets an SMS.
                            HashMap<String, Object> codeMap = new HashMap<>();
                            codeMap.put("username", getPhone());
                            codeMap.put("type", 0);
                            codeMap.put("isNew", 1);
                            sendHttp(null, Comm.getRegCode, codeMap, getCode_refresh_type);
                            showProgressDialog();
                            break;
                        case getCode_refresh_type:
                            // The timer starts and the send view is disabled only after the code
                            // request succeeds; a failure leaves it clickable.
                            countDownTimer.start();
                            vertifyView.setClickable(false);
                            vertifyView.setTextColor(getResources().getColor(R.color.normal_gray));
                            break;
                        case check_code_refresh_type:
                            Intent intent = new Intent(this, BindPhonePwdActivity.class);
                            intent.putExtra(BindPhonePwdActivity.USER_NAME, getPhone());
                            startActivity(intent);
                            break;
                    }
                }
                break;
            // Message 2 is a failed request at any step, shown with one generic message.
            case 2:
                hideProgressDialog();
                hideCustomProgressDialog();
                NotifyMgr.showToastWithDialog(getResources().getString(R.string.bind_phone_fail), 0);
                break;
            case R.id.vertifyView: {
                String userName = getPhone();
                // Empty input is checked before format so each case gets its own message.
                if (TextUtils.isEmpty(userName)) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_over_mobile), 0);
                    return;
                }
                if (!Utils.isMobileNO(userName)) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("userName", userName);
                // First step of the chain; the progress dialog stays up until message 1 or 2
                // arrives.
                sendHttp(null, Comm.checkUserByPhone, map, check_phone_refresh_type);
                showProgressDialog();
                break;
            }
            case R.id.clearPhoneNum:
                telEdit.setText(String.valueOf(""));
                break;
            case R.id.clearPwd:
                vertifyEdit.setText(String.valueOf(""));
                break;
            case R.id.goButton: {
                String userName = getPhone();
                // Only the phone format is checked here; the code field is known to be non-empty
                // because the button is clickable only then.
                if (!Utils.isMobileNO(userName)) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                    return;
                }
                HashMap<String, Object> regMap = new HashMap<>();
                regMap.put("userName", userName);
                regMap.put("code", vertifyEdit.getText().toString().trim().replace(" ", ""));
                sendHttp(null, Comm.validateCode, regMap, check_code_refresh_type);
                showProgressDialog();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating views after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
