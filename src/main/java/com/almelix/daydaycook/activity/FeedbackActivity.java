/*
 * Collects a feedback text and an optional contact string, posts them to the feedback endpoint,
 * and closes the screen once the server answers with code "200". Both the submit tap and the
 * request outcome arrive through aidHandleMessage. The submit case validates the input and sends a
 * request tagged FEED_BACK_REFRESH_TYPE. Case 1 then matches that tag on the response, and case 2
 * only dismisses the progress dialog.
 */
package com.almelix.daydaycook.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户反馈
 *
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
	private static final String TAG = FeedbackActivity.class.getName();
	/**
	 * Tag sent with the feedback request and returned in ResponseModel.type, so case 1 can
	 * recognise the feedback response.
	 */
	private static final int FEED_BACK_REFRESH_TYPE = 110;

	@ViewById
	ListView lv_content;
	@ViewById
	EditText contentEditText;
	@ViewById
	EditText txt_content;
	@ViewById
	RelativeLayout rel_submit;
	private long lastClickTime = 0;
	/**
	 * Submit taps closer together than this many milliseconds are dropped.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2500;

	@ViewById
	Toolbar toolbar;

	@AfterViews
	void init() {
		try {

			if (toolbar != null) {
				toolbar.setTitle("");
				setSupportActionBar(toolbar);
			}
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					finish();
				}
			});

			// The activity itself is the submit listener; the tap is handled in aidHandleMessage
			// under R.id.rel_submit.
			rel_submit.setOnClickListener(this);

		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}

	@Override
	public void aidHandleMessage(int aidwhat, Object obj) {
		switch (aidwhat) {
		case 2: // request failed
			try {
				hideProgressDialog();
				

			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
			break;
		case 1: { // request succeeded
			try {
				hideProgressDialog();

				if (obj != null) {
					ResponseModel mResponseModel = (ResponseModel) obj;
					// Any code other than "200" shows the server's data as the message and
					// returns, so the screen stays open for another try.
					if (!mResponseModel.code.equals("200")) {
						NotifyMgr.showShortToast(String.valueOf(mResponseModel.data) );
						return;
					}
					switch (mResponseModel.type) {
					case FEED_BACK_REFRESH_TYPE:{
						NotifyMgr.showShortToast(getString(R.string.feedback_submit_network_success) );
						finish();
					}
					break;
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}
			break;
		case R.id.rel_submit:{
			try {
				long currentTime = System.currentTimeMillis();
				// Every tap updates lastClickTime, even a dropped one, so steady tapping keeps
				// extending the block: taps at 0, 1000 and 2000 ms send only the first.
				if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					return;
				}
				lastClickTime = currentTime;
				String txtContent = txt_content.getText().toString().trim();
				// The feedback text is required after trimming; the contact field may be empty.
				if(TextUtils.isEmpty(txtContent)){
					NotifyMgr.showShortToast(getString(R.string.feedback_content_prompt) );
					return;
				}
				String contentStr = contentEditText.getText().toString().trim();
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("content", txtContent);
				paramsMap.put("contacts",contentStr);
				
				// Credentials are attached only when an account is logged in; otherwise the
				// feedback is sent without them.
				if(Global.currentAccountModel!=null){
					paramsMap.put("username", Global.currentAccountModel.getUserName());
					paramsMap.put("password", Global.currentAccountModel.getPassword());
				}
				sendHttp(null, Comm.feed_back, paramsMap,
						FEED_BACK_REFRESH_TYPE);
				// The dialog is hidden again by case 1 or case 2 when the request finishes.
				showProgressDialog();
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.e(TAG, e);
			}
		}
			break;
		}
	}
}
