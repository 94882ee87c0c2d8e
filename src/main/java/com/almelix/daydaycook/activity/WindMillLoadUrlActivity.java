/*
 * Shows a web page in a WebView with a toolbar title, both taken from the launching Intent, and
 * lets the page call back into the app through a JavaScript bridge named "wind". The init step
 * reads the extras, configures the WebView and its clients, and then loads the URL. A progress
 * dialog is shown when the page navigates and hidden when loading ends. Load errors swap in a
 * bundled error page. When opened for a prize, leaving by the toolbar or the back key first raises
 * a confirmation prompt, and the page closes only once dialog_sure comes back through
 * aidHandleMessage.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.UnVirtualDialog;
import com.almelix.daydaycook.widget.VirtualDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign_load_url)
public class WindMillLoadUrlActivity extends BaseActivity {
	private static final String TAG = WindMillLoadUrlActivity.class.getName();
	/**
	 * Keys for the Intent extras read in initUi; linkVoucher uses the first two when it opens a
	 * new page.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String isActivePrize = "isActivePrize";    //为true时退出前弹出提示
	private final static int dialog_sure = 201;

	@ViewById
	Toolbar toolbar;
	@ViewById
	TextView mTitle;

	@ViewById
	WebView mWebView;
	WebSettings settings;
	private String failUrl = "";
	private String errorUrl = "file:///android_asset/error.html";
	String mUrl = "";
	String title = "";
	/**
	 * Static, so every open instance shares this flag. Each initUi overwrites it: a voucher page
	 * started from linkVoucher has no extra and resets it to false.
	 */
	private static boolean fromActivePrize = false;

	@Override
	public void aidHandleMessage(int what, Object obj) {
		// dialog_sure is the code given to the exit prompt, and its arrival here closes the page.
		// Code 1 carries a network reply; any other code is ignored.
		switch (what) {
		case dialog_sure:
			try {
                finish();
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
			break;
		case 1: // 网络返回码
			// A null reply is ignored. A reply whose code is not "200" shows its data as a toast;
			// a null code throws and is only logged.
			if (obj == null) {
				break;
			}
            try {
                ResponseModel responseModel = (ResponseModel) obj;
                if (!responseModel.code.equals("200")) {//接口请求失败
                    NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    break;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
			break;
		}
	}

	@AfterViews
	void init() {
		try {
			if (toolbar != null) {
				toolbar.setTitle("");
				setSupportActionBar(toolbar);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fromActivePrize){//提示
							showAlertDialog("温馨提示", "退出将无法领取奖品", "放弃领奖", "留下领奖",null , dialog_sure, 6, null, null);
						}else{
							finish();
						}

					}
				});
			}
			// The order matters: initUi reads mUrl and installs the clients and bridge before
			// initData loads the page, so reversing it would load an empty URL without the bridge.
			initUi();
			initData();
			initListener();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}
	
	void initUi() {
		try {
			// Missing extras leave mUrl and title null and fromActivePrize false; an empty title
			// keeps the layout's text.
			mUrl = getIntent().getStringExtra(URL);
			title = getIntent().getStringExtra(TITLE);
			fromActivePrize = getIntent().getBooleanExtra(isActivePrize,false);
			LogUtils.e(TAG+"%%%%%",mUrl);
			if (!TextUtils.isEmpty(title)) {
				mTitle.setText(title);
			}
			initWebView();
		}catch (Throwable e){
			LogUtils.e(TAG, e);
		}
	}

	void initData() {
		try {
			mWebView.loadUrl(mUrl);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	void initListener() {}

	private void initWebView() {
		try {
			settings = mWebView.getSettings();
			// JavaScript must be on for pages to reach the "wind" bridge. Wide viewport with
			// overview mode scales the page to the screen width.
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不要缓存
			mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "wind");

			mWebView.setWebViewClient(webViewClient);
			mWebView.setWebChromeClient(webChromeClient);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Progress is shown on each in-page navigation and hidden by onPageFinished or by progress
	 * reaching 100, whichever comes first.
	 */
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showProgressDialog();
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.info("failingUrl==>"+failingUrl);
			// After a failure, the bundled error page replaces the failed one in the same view.
			failUrl=failingUrl;
			view.loadUrl(errorUrl);
		}
	};

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				hideProgressDialog();
			}
		}

	};

	private class MyJavaScriptInterface {
		@JavascriptInterface
		public void linkConfirmConversion(final String number, final String type) {//type 为0 表示虚体，1为实体，2为课程
			// The page calls in on the web view's bridge thread; toasts and dialogs are made on the UI thread.
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
			try {
                LogUtils.info(TAG + "==>linkConfirmConversion"+ number +"=="+ type);
				// Codes -1, -2 and 5 show a toast, and 0, 1 and 2 open a dialog; any other code
				// does nothing. A null type throws and is only logged.
				if(type.equals("-1")){
					NotifyMgr.showShortToast("哎呀！礼物已经被抢完了~");
				}else if(type.equals("-2")){
					NotifyMgr.showShortToast("手机号不正确，检查一下吧");
				}else if(type.equals("5")){
					NotifyMgr.showShortToast("网络异常，请稍后再试~");
				}else if(type.equals("0")){//虚拟的礼品
					// The last argument is 0 for a virtual gift and 2 for a course.
					VirtualDialog virtualDialog=new VirtualDialog(WindMillLoadUrlActivity.this,number,0);
					virtualDialog.show();
				}else if(type.equals("1")){
					UnVirtualDialog unVirtualDialog=new UnVirtualDialog(WindMillLoadUrlActivity.this,number);
					unVirtualDialog.show();
				}else if(type.equals("2")){//虚拟的课程
					VirtualDialog virtualDialog=new VirtualDialog(WindMillLoadUrlActivity.this,number,2);
					virtualDialog.show();
				}
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
			}
			});
		}

		@JavascriptInterface
		public void linkVoucher(String voucherId) {
			try {
				LogUtils.info(TAG + "==>linkVoucher");
				Intent intent = new Intent(WindMillLoadUrlActivity.this, WindMillLoadUrlActivity_.class);
				// The voucher id is appended to a fixed prefix; a null id becomes the text "null".
				// The new page opens without the prize flag.
				String url = Comm.windmillvoucher +voucherId;
				LogUtils.e(TAG,url);
				intent.putExtra(WindMillLoadUrlActivity.URL, url);
				intent.putExtra(WindMillLoadUrlActivity.TITLE, "兑换凭证");
				startActivity(intent);
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
		}
	}
	/**
	 * 返回键：来自活动领奖时先弹出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the prize flag set, back shows the prompt and returns false without calling super,
		// so the default back action does not run.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromActivePrize){//提示
				showAlertDialog("温馨提示", "退出将无法领取奖品", "放弃领奖", "留下领奖",null , dialog_sure, 6, null, null);
				result = false;
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
