/*
 * Lets a user recover a password in one of two ways, chosen by Utils.getCheckModel().regionCode.
 * For region "156" the user requests an SMS code for a mobile number, then submits the number, the
 * code and a new password sent as an MD5 hash. On success that account becomes the current one in
 * Global. Other regions submit only an e-mail address to a reset endpoint. Taps and request
 * results share aidHandleMessage: button cases send requests tagged with one of three refresh
 * types, and case 1 dispatches on that tag to start the resend countdown, store the account or
 * close the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.lang.reflect.Type;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseActivity {
	/**
	 * These tags come back in ResponseModel.type and let case 1 tell the three responses apart.
	 */
	private static final int getcode_refresh_type = 101;
	private static final int resetpwduserMail_refresh_type = 102;
	private static final int retrievePassword_refresh_type = 100;

	private static final String TAG = FindPwdActivity.class.getName();
	@ViewById
	EditText mobileEditText;

	@ViewById
	EditText verEditText;

	@ViewById
	EditText pwdEditText;
	@ViewById
	Button codeButton;

	@ViewById
	Button submitButton;

	@ViewById
	TextView closeButton;
	
	@ViewById
	ImageView delteView;
	@ViewById
	TextView visibilityView;
	
	@ViewById
	LinearLayout linaerLayout;

	/**
	 * Countdown for the code button, created anew after each successful code request.
	 */
	TimeCount time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	void init() {
		try {
			codeButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			delteView.setOnClickListener(this);
			visibilityView.setOnClickListener(this);
			

			// This region check and the one in the submit case must agree. Only "156" shows
			// linaerLayout and takes a mobile number; any other region turns the same field into a
			// plain-text e-mail input.
			if(Utils.getCheckModel().regionCode.equals("156")){
				linaerLayout.setVisibility(View.VISIBLE);
			}else{
				linaerLayout.setVisibility(View.GONE);
				mobileEditText.setHint(getString(R.string.login_input_user_email));
				mobileEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			addAllTextWatcher();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}

	}
	
	/**
	 * 给输入框添加改变事件
	 */
	private void addAllTextWatcher() {
		try{
			mobileEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					// The clear button is shown only while the account field holds text.
					if(TextUtils.isEmpty(s)){
						delteView.setVisibility(View.GONE);
					}else{
						delteView.setVisibility(View.VISIBLE);
					}
					
					String mobileStr = mobileEditText.getText().toString();
					String verStr = verEditText.getText().toString();
					String pwdStr = pwdEditText.getText().toString();
					
					LogUtils.info(TAG + "==>" + mobileStr + "==" + verStr);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			verEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					String mobileStr = mobileEditText.getText().toString();
					String verStr = verEditText.getText().toString();
					String pwdStr = pwdEditText.getText().toString();
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			pwdEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// The show/hide toggle is offered only while the password field holds text.
					if(TextUtils.isEmpty(s)){
						visibilityView.setVisibility(View.GONE);
					}else{
						visibilityView.setVisibility(View.VISIBLE);
					}
					String mobileStr = mobileEditText.getText().toString();
					String verStr = verEditText.getText().toString();
					String pwdStr = pwdEditText.getText().toString();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
			});
			
		}catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}
	
	@Override
	public void aidHandleMessage(int aidwhat, Object obj) {
		// The base class handles the message first, then the cases below run.
		super.aidHandleMessage(aidwhat, obj);

		switch (aidwhat) {
		case 1: // request succeeded

			try {
				hideProgressDialog();
				hideCustomProgressDialog();
				if (obj != null) {
					ResponseModel mResponseModel = (ResponseModel) obj;

					 // A non-"200" code shows the server's data as the message and returns, so no
					 // timer starts and the screen stays open.
					 if(!mResponseModel.code.equals("200")){
						 NotifyMgr.showShortToast(String.valueOf(mResponseModel.data) );
						 return;
					 }
					
					switch (mResponseModel.type) {
					case retrievePassword_refresh_type: {
						// Data is cast to AccountModel, matching the TypeReference sent with the
						// retrievePassword request.
						AccountModel accountModel = (AccountModel) mResponseModel.data;
						Global.currentAccountModel = accountModel;
						NotifyMgr.showShortToast(getString(R.string.find_pwd_success) );
						finish();
						
					}break;
					case getcode_refresh_type:
						// 60 000 ms with 1 000 ms ticks, so the code button stays disabled for
						// about a minute.
						time = new TimeCount(1 * 60 * 1000, 1000);
						time.start();
						NotifyMgr.showShortToast(String.valueOf(mResponseModel.data) );
						break;
					case resetpwduserMail_refresh_type:
						NotifyMgr.showShortToast(String.valueOf(mResponseModel.data) );
						finish();
						break;
					}
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}

			break;
		case R.id.codeButton:
			try {
				
				String mobileStr = mobileEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mobileStr)) {
					NotifyMgr.showShortToast(getString(R.string.reg_input_mobile_prompt) );
					return;
				}

				// A code is requested only for numbers Utils.isMobileNO accepts; the request
				// carries type 1, and its reply is read as a String.
				if (!Utils.isMobileNO(mobileStr)) {
					NotifyMgr.showShortToast(getString(R.string.reg_mobile_format_error_prompt) );
					return;
				}

				
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("username", mobileStr);
				paramsMap.put("type", 1);
				Type type = new TypeReference<String>() {
				}.getType();
				sendHttp(type, Comm.getRegCode, paramsMap,
						getcode_refresh_type);
				showProgressDialog(true);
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
			
		case R.id.loginButton:
			try {
				finish();
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
			
		case R.id.delteView:
			try {
				// Clearing the field also hides this button through the text watcher, because the
				// text becomes empty.
				mobileEditText.setText("");
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
			
		case R.id.visibilityView:
			try {
				// The view's tag holds the state: "0" means the password is hidden, so a tap
				// switches to the visible-password input type and the "on" drawable; any other tag
				// switches back. The tag must be set before the first tap.
				String type = visibilityView.getTag().toString();
				if(type.equals("0")){
					visibilityView.setTag("1");
					pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					visibilityView.setBackgroundResource(R.drawable.show_password_on);
				}else{
					visibilityView.setTag("0");
					visibilityView.setBackgroundResource(R.drawable.show_password);
					pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
			
		case R.id.regButton:
			try {
				startActivity(new Intent(FindPwdActivity.this, RegActivity_.class));
				finish();
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
		case R.id.submitButton:
			try {
				String mobileStr = mobileEditText.getText().toString().trim();

				// Region "156" checks number, number format, code and password in that order,
				// stopping with a toast at the first empty or invalid one. The password is
				// trimmed, then only its MD5 hash goes into the parameters.
				if(Utils.getCheckModel().regionCode.equals("156")){
					if (TextUtils.isEmpty(mobileStr)) {
						NotifyMgr.showShortToast(getString(R.string.reg_input_mobile_prompt) );
						return;
					}
					if (!Utils.isMobileNO(mobileStr)) {
						NotifyMgr.showShortToast(getString(R.string.reg_mobile_format_error_prompt) );
						return;
					}
					String verStr = verEditText.getText().toString().trim();
					if (TextUtils.isEmpty(verStr)) {
						NotifyMgr.showShortToast(getString(R.string.reg_input_vercode_prompt) );
						return;
					}
					String pwdStr = pwdEditText.getText().toString().trim();
					if (TextUtils.isEmpty(pwdStr)) {
						NotifyMgr.showShortToast(getString(R.string.reg_input_pwd_prompt) );
						return;
					}
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userName", mobileStr);
					paramsMap.put("password", MD5.getMD5(pwdStr));
					paramsMap.put("code", verStr);
					Type type = new TypeReference<AccountModel>() {
					}.getType();
					sendHttp(type, Comm.retrievePassword, paramsMap,
							retrievePassword_refresh_type);
				}else{
					// Other regions check only that the e-mail field is not empty, with no format
					// check, and send a null response type, so the reply data is shown as a
					// message.
					if (TextUtils.isEmpty(mobileStr)) {
						NotifyMgr.showShortToast(getString(R.string.login_input_user_email));
						return;
					}
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userMail", mobileStr);
					sendHttp(null, Comm.resetpwduserMail, paramsMap,
							resetpwduserMail_refresh_type);
				}
				// One progress dialog covers both branches and is hidden in case 1.
				showProgressDialog(true);
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
		}
	}

	/**
	 * Drives the code button's label and clickability while waiting before another code can be
	 * requested.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeButton.setText(getString(R.string.reg_reset_send));
			// When the countdown ends, the plain label returns and the button accepts taps again.
			codeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeButton.setClickable(false);
			// Whole seconds come from integer division: 59 400 ms reads as 59s and 900 ms as 0s.
			codeButton.setText(getString(R.string.reg_reset_send) + millisUntilFinished / 1000 + "s");
		}
	}
}
