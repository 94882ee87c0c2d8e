/*
 * Drives password recovery in one of two modes, chosen once from Utils.getCheckModel().mainland.
 * When it is 1, the user enters a phone number that is live-formatted with spaces, requests an SMS
 * code through vertifyView, which starts a 60-second resend countdown, and submits the code with
 * goButton; a validated code opens NewResetPassWordActivity. Any other value turns the screen into
 * an email form, whose goButton requests a reset mail and, on success, returns to
 * NewLoginActivity. Taps arrive in aidHandleMessage as view ids, and server replies arrive as type
 * 1, told apart by responseModel.type.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

import java.util.HashMap;

/**
 * Also added as a second TextWatcher on both fields; its afterTextChanged sets goButton's state
 * and the clear-code icon.
 */
public class NewFogetPassWordActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = NewFogetPassWordActivity.class.getName();
    /**
     * These request tags come back in responseModel.type, which is how aidHandleMessage tells the
     * three kinds of server reply apart.
     */
    private static final int getCode_refresh_type = 100;          //手机验证码界面  获取验证码
    private static final int check_code_refresh_type = 101;       //手机验证码界面  验证验证码

    private static final int mail_reset_pwd = 102;                 //邮箱修改密码

    private Toolbar toolbar;
    private TextView mTitle;
    private RelativeLayout pwdVertifyLayout;
    private EditText telEdit;
    private TextView vertifyView;
    private ImageView clearPhoneNum;
    private EditText vertifyEdit;
    private ImageView clearPwd;
    private ImageView goButton;
    /**
     * 1 selects the phone and SMS-code flow; any other value selects the email flow.
     */
    private int mainland;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_foget_pass_word);
        // Must be set before initUi, which reads it to choose the layout and input type.
        mainland = Utils.getCheckModel().mainland;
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
    }

    private void initUi() {
        pwdVertifyLayout = (RelativeLayout) findViewById(R.id.pwdVertifyLayout);
        telEdit = (EditText) findViewById(R.id.telEdit);
        vertifyView = (TextView) findViewById(R.id.vertifyView);
        clearPhoneNum = (ImageView) findViewById(R.id.clearPhoneNum);
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        clearPwd = (ImageView) findViewById(R.id.clearPwd);
        goButton = (ImageView) findViewById(R.id.goButton);

        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only phone mode reformats, regrouping the digits as 3-4-4 with spaces; typing
                // "12345678901" shows "123 4567 8901". Spaces in the source are kept only at
                // indexes 3 and 8, and others are dropped. Whenever the rebuilt text reaches
                // length 4 or 9 and its last char is not a space, a space is inserted before that
                // char.
                if (mainland == 1) {
                    if (s == null || s.length() == 0)
                        return;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9)) {
                                char c = sb.charAt(sb.length() - 1);
                                if (c != ' ') {
                                    sb.insert(sb.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    // setText runs this callback again; on that second pass the rebuilt text
                    // equals the input, and this check is what stops the loop.
                    if (!sb.toString().equals(s.toString())) {
                        // Puts the cursor after the edited char, shifted for the space. Example:
                        // typing a 4th digit after "123" gives s "1234", start 3 and before 0; sb
                        // is "123 4", sb[3] is a space, so index = 3 + 1 + 1 = 5, right after the
                        // "4". When a char was removed (before not 0), the index moves back one
                        // instead.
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
                // The clear icon follows any content; the SMS button turns active only when the
                // number, with spaces removed, passes Utils.isMobileNO.
                clearPhoneNum.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

                String str = s.toString().trim().replace(" ", "");

                if (Utils.isMobileNO(str)) {
                    vertifyView.setTextColor(getResources().getColor(R.color.main_style_color));
                    vertifyView.setClickable(true);
                } else {
                    vertifyView.setTextColor(getResources().getColor(R.color.normal_gray));
                    vertifyView.setClickable(false);
                }
            }
        });

        // Both fields share the activity's watcher, so goButton is rechecked after an edit in
        // either one.
        telEdit.addTextChangedListener(this);
        vertifyEdit.addTextChangedListener(this);
        vertifyView.setOnClickListener(this);
        // Android's setOnClickListener makes a view clickable, so disabling it has to come after
        // registering the listener; the same holds for goButton below.
        vertifyView.setClickable(false);


        clearPhoneNum.setOnClickListener(this);
        clearPwd.setOnClickListener(this);
        goButton.setOnClickListener(this);
        goButton.setClickable(false);

        // Email mode hides the SMS button and the code row, switches to plain text input, and
        // raises the length limit to 100 chars.
        if (mainland != 1) {
            vertifyView.setVisibility(View.GONE);
            telEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            telEdit.setHint(getResources().getString(R.string.new_login_email));
            telEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            pwdVertifyLayout.setVisibility(View.GONE);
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

        // Phone mode needs both a number and a code, while email mode needs only the address;
        // formatting spaces count toward length, so these are only non-empty checks.
        if (mainland == 1) {
            if (vertifyEdit.length() > 0 && telEdit.length() > 0) {
                goButton.setClickable(true);
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
            } else {
                goButton.setClickable(false);
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
            }
        } else {
            if (telEdit.length() > 0) {
                goButton.setClickable(true);
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
            } else {
                goButton.setClickable(false);
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
            }
        }

        if (vertifyEdit.length() > 0) {
            clearPwd.setVisibility(View.VISIBLE);
        } else {
            clearPwd.setVisibility(View.GONE);
        }
    }

    /**
     * A 60-second countdown ticking once per second; each tick shows whole seconds left, so 42500
     * ms shows 42. onFinish restores the send label and turns the button back on.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            vertifyView.setText(String.format(getResources().getString(R.string.new_login_send_code), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            vertifyView.setText(getResources().getString(R.string.reg_reset_send));
            vertifyView.setTextColor(getResources().getColor(R.color.main_style_color));
            vertifyView.setClickable(true);
        }
    };

    @Override
    public void aidHandleMessage(int what, Object object) {
        switch (what) {
            case 1:
                // Both kinds of progress dialog are dismissed for every reply, whichever one the
                // request opened.
                hideProgressDialog();
                hideCustomProgressDialog();
                if (object != null) {
                    final ResponseModel responseModel = (ResponseModel) object;
                    // Replies that are not "200" show the server's message as a toast.
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case check_code_refresh_type:                   //验证验证码
                                // A valid code opens the reset screen with the number stripped of
                                // spaces and both flags false; this screen stays open beneath it.
                                if ("200".equals(responseModel.code)) {
                                    NotifyMgr.showToastWithDialog("验证通过", 1);
                                    Intent intent = new Intent();
                                    intent.putExtra("isNewUser", false);
                                    intent.putExtra("isRegister", false);
                                    intent.putExtra("userName", telEdit.getText().toString().trim().replace(" ", ""));
                                    intent.setClass(this, NewResetPassWordActivity.class);
                                    startActivity(intent);
                                }
                                break;

                            case getCode_refresh_type:
                                if ("200".equals(responseModel.code)) {
                                    // The send button stays grey and unclickable until the
                                    // countdown's onFinish.
                                    countDownTimer.start();
                                    vertifyView.setClickable(false);
                                    vertifyView.setTextColor(getResources().getColor(R.color.normal_gray));
                                } else {
                                    NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                                }

                                break;
                            case mail_reset_pwd:
                                // On success the server's data is shown as the toast, the login
                                // screen opens and this screen closes.
                                LogUtils.e(TAG, responseModel.data.toString());
                                if ("200".equals(responseModel.code)) {
                                    NotifyMgr.showToastWithDialog(responseModel.data.toString(), 1);
                                    Intent intent = new Intent(this, NewLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                        }
                    } else {
                        NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                    }
                }
                break;
            case R.id.vertifyView:
                // The number is sent without formatting spaces; empty input and a malformed number
                // each get their own toast, and no request is made.
                String userName = telEdit.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(userName)) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_over_mobile), 0);
                    return;
                }
                if (Utils.isMobileNO(userName)) {
                    HashMap<String, Object> codeMap = new HashMap<>();
                    codeMap.put("username", userName);
                    codeMap.put("type", 1);
                    codeMap.put("isNew", 1);
                    sendHttp(null, Comm.getRegCode, codeMap, getCode_refresh_type);
                    showProgressDialog();
                } else {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                }

                break;
            case R.id.clearPhoneNum:
                telEdit.setText(String.valueOf(""));
                break;
            case R.id.clearPwd:
                vertifyEdit.setText(String.valueOf(""));
                break;
            case R.id.goButton:

                // Only the number's format is checked here; an empty code relies on
                // afterTextChanged keeping goButton unclickable. The code is sent with spaces
                // removed, and its reply is handled under check_code_refresh_type.
                if (mainland == 1) {
                    final String username = telEdit.getText().toString().trim().replace(" ", "");
                    final String pwd = vertifyEdit.getText().toString().trim().replace(" ", "");
                    if (!Utils.isMobileNO(username)) {
                        NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_mobile_error), 0);
                        return;
                    }

                    HashMap<String, Object> regMap = new HashMap<>();
                    regMap.put("userName", username);
                    regMap.put("code", pwd);
                    sendHttp(null, Comm.validateCode, regMap, check_code_refresh_type);
                    showProgressDialog();
                } else {

                    // Email mode: the text must pass Utils.isEmail before the reset-mail request
                    // is sent.
                    final String username = telEdit.getText().toString().trim().replace(" ", "");

                    if (!Utils.isEmail(username)) {
                        NotifyMgr.showToastWithDialog(getResources().getString(R.string.new_login_email_error), 0);
                        return;
                    }

                    HashMap<String, Object> regMap = new HashMap<>();
                    regMap.put("userMail", username);
                    sendHttp(null, Comm.resetpwduserMail, regMap, mail_reset_pwd);
                    showProgressDialog();
                }
                break;
        }
    }
}
