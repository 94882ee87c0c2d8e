/*
 * Drives a registration screen in two variants, chosen by the region code from
 * Utils.getCheckModel(). Once views are bound, init wires listeners and shows either the
 * verification-code row or the repeat-password row. A click validates the form and posts it
 * through sendHttp with a type tag. The reply returns in case 1 of aidHandleMessage, which routes
 * on that tag: one path stores the new account and closes the screen, the other starts a
 * two-minute TimeCount that locks the code button. The region test in init and the one in the
 * register click must agree, since one decides which fields are shown and the other decides which
 * are read.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reg)
public class RegActivity extends BaseActivity {

    private static final String TAG = RegActivity.class.getName();
    @ViewById
    TextView closeButton;
    @ViewById
    Button regButton;
    @ViewById
    Button codeButton;
    @ViewById
    CheckBox checkBox;
    @ViewById
    ImageView delteView;
    @ViewById
    TextView visibilityView;
    @ViewById
    EditText mobileEditText;
    @ViewById
    EditText verEditText;
    @ViewById
    EditText pwdEditText;
    @ViewById
    TextView registeredAgreementTextView;
    @ViewById
    RelativeLayout codeLayout;
    @ViewById
    View codeLineView;
    @ViewById
    EditText pwdTwoEditText;
    @ViewById
    RelativeLayout twoPwdLayout;
    @ViewById
    View twoPwdLineView;
    @ViewById
    TextView visibilityTwoView;

    /**
     * Passed to sendHttp and read back as ResponseModel.type, so case 1 can tell a registration
     * reply from a code-request reply; the two values must stay distinct.
     */
    private static final int registered_refresh_type = 100;
    private static final int getcode_refresh_type = 101;
    /**
     * Null until the first successful code request; each such reply creates and starts a new
     * timer.
     */
    TimeCount time = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // This activity is registered as click listener for six views, and their view ids are the
        // cases matched in aidHandleMessage.
        try {
            regButton.setOnClickListener(this);
            codeButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            delteView.setOnClickListener(this);
            visibilityView.setOnClickListener(this);
            registeredAgreementTextView.setOnClickListener(this);
            addAllTextWatcher();
            // With region "156", the phone-plus-SMS-code form is shown. Otherwise the code row is
            // hidden and the repeat-password row is shown, and the field switches to plain text
            // input so it accepts a user name or email rather than only a phone number.
            if (Utils.getCheckModel().regionCode.equals("156")) {
                codeLayout.setVisibility(View.VISIBLE);
                twoPwdLayout.setVisibility(View.GONE);
                twoPwdLineView.setVisibility(View.GONE);
                mobileEditText.setHint(R.string.reg_input_phone);
            } else {
                codeLayout.setVisibility(View.GONE);
                codeLineView.setVisibility(View.GONE);
                twoPwdLayout.setVisibility(View.VISIBLE);
                mobileEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mobileEditText.setHint(R.string.login_input_user_email);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void addAllTextWatcher() {
        try {
            mobileEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button delteView is hidden while the account field is empty and
                    // shown as soon as it holds any character.
                    if (TextUtils.isEmpty(s)) {
                        delteView.setVisibility(View.GONE);
                    } else {
                        delteView.setVisibility(View.VISIBLE);
                    }
                    final String mobileStr = mobileEditText.getText().toString();
                    final String verStr = verEditText.getText().toString();
                    final String pwdStr = pwdEditText.getText().toString();
                    // Logs the current account and code field contents on every change of the
                    // account field.
                    LogUtils.info(TAG + "==>" + mobileStr + "==" + verStr);
                    if (TextUtils.isEmpty(mobileStr) || TextUtils.isEmpty(verStr) || TextUtils.isEmpty(pwdStr)) {

                    } else {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            verEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final String mobileStr = mobileEditText.getText().toString();
                    final String verStr = verEditText.getText().toString();
                    final String pwdStr = pwdEditText.getText().toString();
                    if (TextUtils.isEmpty(mobileStr) || TextUtils.isEmpty(verStr) || TextUtils.isEmpty(pwdStr)) {

                    } else {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            pwdEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The show-password toggle appears only while the password field has text.
                    if (TextUtils.isEmpty(s)) {
                        visibilityView.setVisibility(View.GONE);
                    } else {
                        visibilityView.setVisibility(View.VISIBLE);
                    }
                    final String mobileStr = mobileEditText.getText().toString();
                    final String verStr = verEditText.getText().toString();
                    final String pwdStr = pwdEditText.getText().toString();
                    if (TextUtils.isEmpty(mobileStr) || TextUtils.isEmpty(verStr) || TextUtils.isEmpty(pwdStr)) {

                    } else {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    // Handles both HTTP responses (what == 1) and view clicks (what == view id)
    @Override
    public void aidHandleMessage(int what, Object obj) {
        // The base class sees every message first; the cases below handle only the ones this
        // screen owns.
        super.aidHandleMessage(what, obj);
        switch (what) {
            case 1:
                try {
                    // Both kinds of progress dialog are dismissed before the result is inspected,
                    // so a null or failed reply still clears the spinner.
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    if (obj != null) {
                        final ResponseModel model = (ResponseModel) obj;
                        // The status is compared as the string "200"; on any other code, data is
                        // shown as the error toast, and `+ ""` turns a null data into the text
                        // "null".
                        if (!model.code.equals("200")) {
                            NotifyMgr.showShortToast(model.data + "");
                            return;
                        }
                        switch (model.type) {
                            case registered_refresh_type:
                                // The cast holds because the register request was sent with
                                // TypeReference<AccountModel>.
                                AccountModel accountModel = (AccountModel) model.data;
                                // The global account is replaced even when the parsed account is
                                // null; the analytics fields below are set only for a non-null
                                // account.
                                Global.currentAccountModel = accountModel;
                                NotifyMgr.showShortToast(getString(R.string.reg_success));
                                if (accountModel != null) {
                                    // Tags the GrowingIO session with the new user's id, user
                                    // name, nickname and image as custom fields 1 to 4.
                                    GrowingIO instance = GrowingIO.getInstance();
                                    instance.setCS1("ID", String.valueOf(accountModel.id));
                                    instance.setCS2("username", accountModel.userName);
                                    instance.setCS3("nickname", accountModel.nickName);
                                    instance.setCS4("image", accountModel.image);
                                }
                                // The three arrays are parallel, one entry per activity to
                                // refresh: index 0 pairs 3 with 105, index 1 pairs 10 with 110,
                                // both with null payloads.
                                Global.mAppMgr.refreshActivityData(new int[]{3, 10}, new int[]{105, 110},
                                        new Object[]{null, null});
                                finish();
                                break;
                            case getcode_refresh_type:
                                // 2 × 60 × 1000 = 120000 ms with a 1000 ms tick, so the button
                                // stays locked for about two minutes and its label counts down
                                // from about 120s.
                                time = new TimeCount(2 * 60 * 1000, 1000);
                                time.start();
                                NotifyMgr.showShortToast("\u77ed\u4fe1\u53d1\u9001\u6210\u529f");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.closeButton:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.delteView:
                try {
                    // Clearing the text fires the account watcher, which then hides delteView.
                    mobileEditText.setText("");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.codeButton:
                try {
                    // The number is trimmed, so "  138… " is checked and sent without spaces; an
                    // empty value or one failing Utils.isMobileNO stops before any request is
                    // sent.
                    final String mobileStr = mobileEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mobileStr)) {
                        NotifyMgr.showShortToast(getString(R.string.reg_input_mobile_prompt));
                        return;
                    }
                    if (!Utils.isMobileNO(mobileStr)) {
                        NotifyMgr.showShortToast(getString(R.string.reg_mobile_format_error_prompt));
                        return;
                    }
                    final HashMap<String, Object> codeMap = new HashMap<String, Object>();
                    // The code request uses the key "username", while the register request uses
                    // "userName"; the reply is parsed as a plain String.
                    codeMap.put("username", mobileStr);
                    sendHttp(new TypeReference<String>() {
                    }.getType(), Comm.getRegCode, codeMap, getcode_refresh_type);
                    // The dialog is shown only after the request is queued; case 1 hides it when
                    // the reply arrives.
                    showProgressDialog(true);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.visibilityView:
                try {
                    // The view's tag holds the toggle state, "0" for hidden and "1" for visible; a
                    // missing tag would throw here, and the click would only be logged.
                    if (visibilityView.getTag().toString().equals("0")) {
                        visibilityView.setTag("1");
                        // Changing the input type keeps the typed text and only changes how it is
                        // displayed.
                        pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        visibilityView.setBackgroundResource(R.drawable.show_password_on);
                    } else {
                        visibilityView.setTag("0");
                        pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        visibilityView.setBackgroundResource(R.drawable.show_password);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.loginButton:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.regButton:
                try {
                    // Every validation failure below returns early, so no request is sent and no
                    // progress dialog is shown.
                    final String mobileStr = mobileEditText.getText().toString().trim();
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    if (Utils.getCheckModel().regionCode.equals("156")) {
                        if (TextUtils.isEmpty(mobileStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_input_mobile_prompt));
                            return;
                        }
                        if (!Utils.isMobileNO(mobileStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_mobile_format_error_prompt));
                            return;
                        }
                        final String verStr = verEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(verStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_input_vercode_prompt));
                            return;
                        }
                        // Only the upper bound is checked: "1234" passes, while "1234567", at
                        // seven characters, is rejected.
                        if (verStr.length() > 6) {
                            NotifyMgr.showShortToast(getString(R.string.reg_vercode_format_error_prompt));
                            return;
                        }
                        final String pwdStr = pwdEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(pwdStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_input_pwd_prompt));
                            return;
                        }
                        if (!checkBox.isChecked()) {
                            NotifyMgr.showShortToast(getString(R.string.reg_agreement_prompt));
                            return;
                        }
                        map.put("userName", mobileStr);
                        // The password is sent as MD5.getMD5 of the trimmed text, not as typed.
                        map.put("password", MD5.getMD5(pwdStr));
                        map.put("code", verStr);
                        // The two branches send the same keys and differ only in code, which is
                        // empty in the other branch, and loginType, which is 1 here and 7 there.
                        map.put("type", 1);
                        map.put("loginType", 1);
                        sendHttp(new TypeReference<AccountModel>() {
                        }.getType(), Comm.registered, map, registered_refresh_type);
                    } else {
                        // An empty account field returns without a toast, and this branch makes no
                        // format check on the account text.
                        if (TextUtils.isEmpty(mobileStr)) {
                            return;
                        }
                        final String pwdStr = pwdEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(pwdStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_input_pwd_prompt));
                            return;
                        }
                        final String pwdTwoStr = pwdTwoEditText.getText().toString().trim();
                        // A missing or mismatched repeat password reuses the same prompt as an
                        // empty first password.
                        if (TextUtils.isEmpty(pwdTwoStr) || !pwdTwoStr.equals(pwdStr)) {
                            NotifyMgr.showShortToast(getString(R.string.reg_input_pwd_prompt));
                            return;
                        }
                        if (!checkBox.isChecked()) {
                            NotifyMgr.showShortToast(getString(R.string.reg_agreement_prompt));
                            return;
                        }
                        map.put("userName", mobileStr);
                        map.put("password", MD5.getMD5(pwdStr));
                        map.put("code", "");
                        map.put("type", 1);
                        map.put("loginType", 7);
                        sendHttp(new TypeReference<AccountModel>() {
                        }.getType(), Comm.registered, map, registered_refresh_type);
                    }
                    // Reached only after one of the two branches has queued the register request.
                    showProgressDialog(true);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.registeredAgreementTextView:
                try {
                    // Opens the agreement page in the generated web view activity, passing its
                    // address and the screen title as the "url" and "title" extras.
                    Intent intent = new Intent(this, LoadUrlActivity_.class);
                    intent.putExtra("url", Comm.registeredAgreement);
                    intent.putExtra("title", getString(R.string.reg_agreement_activity));
                    startActivity(intent);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    // Countdown that keeps the verification code button disabled until it finishes
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the total lock time and countDownInterval the label refresh period,
         * both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the plain resend label and makes the button clickable again once the
            // countdown ends.
            codeButton.setText(getString(R.string.reg_reset_send));
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and appends whole seconds left: 45300 ms gives 45300 /
            // 1000 = 45, so the label reads the resend text followed by "45s".
            codeButton.setClickable(false);
            codeButton.setText(getString(R.string.reg_reset_send) + millisUntilFinished / 1000 + "s");
        }
    }
}
