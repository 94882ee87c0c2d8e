/*
 * Hosts a prize page in a WebView under a native header that shows the user's current score as
 * coloured text and a matching image. onCreate registers the activity with Global.mAppMgr under
 * the value 38, builds the views and the WebView, then initData loads the page and requests the
 * score. Network replies come back into aidHandleMessage as message 1, with the request's type
 * value. Other message values reload the page, switch the offline panel or handle the header
 * buttons. The page calls back through a JavaScript object named "wind" to open detail and
 * exchange screens or show notices.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SignRuleModle;
import com.almelix.daydaycook.model.UserScoresModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class WindMillH5Activity extends BaseActivity implements CustomWebview.OnScrollDirectionListener {
	private static final String TAG = WindMillH5Activity.class.getName();
	private ImageView backImg, InfoImg, fcyImg;
	private TextView mTitle, fcyTxt, exchangerecord;
	private RelativeLayout headLayout, no_internet, topLayout;
	private LinearLayout bottomLayout, webviewLayout;
	private CustomWebview mWebView;
	private WebSettings settings;
	/**
	 * Set by onReceivedError to the URL whose load failed.
	 */
	private String failUrl = "";
	/**
	 * Local asset page loaded in place of any page that fails to load.
	 */
	private String errorUrl = "file:///android_asset/error.html";

	/**
	 * Intent extra key for the starting count; onCreate reads it with a default of 0.
	 */
	public final static String NUM="windMillCount";
	//刷新type
	public final static int windmillcount_refresh_type = 201;
	public final static int page_data_refresh_type = 200;//刷新页面url
	public final static int refresh_webview = 202;//重新刷新webview
	public final static int result_lesson_state_network_refresh_type = 203;

	/**
	 * Static, so it is shared by every instance of this activity; it is overwritten by the intent
	 * extra in onCreate and by each score reply.
	 */
	private static int windMillCount = 0;
	/**
	 * Single dispatcher for refresh messages, header clicks (cases keyed on view ids) and network
	 * replies.
	 */
	@Override
	public void aidHandleMessage(int what, Object obj) {
		ResponseModel dm = null;
		switch (what) {
            case page_data_refresh_type://刷新页面调用url 获取风车叶数量
                getUserScores();
                // Unlike initData, this URL omits the "&ver=" parameter.
                mWebView.loadUrl(Comm.windmill + Global.currentAccountModel.id);
                break;
            case refresh_webview://刷新webview

                getUserScores();
                // mWebView stays null if initWebView threw, since that failure is only logged.
                if(mWebView!=null){
                    mWebView.reload();
                }
                break;
            // The header views use this activity as their click listener, and their ids appear
            // here as message values.
            case R.id.backImg:
                finish();
                break;
            case R.id.InfoImg:
                getlessonState();
                break;
            case R.id.exchangerecord:
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                break;
            // 2 shows the offline panel and hides the header and bottom bar; 7259 reverses this
            // and reruns initData to reload both the page and the score.
            case 2://无网络
                no_internet.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 7259://网络恢复
                no_internet.setVisibility(View.GONE);
                headLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                initData();
                break;

			case 1: // 网络返回码
				// Both dialogs are hidden before any check, so an empty or failed reply still
				// clears the spinner.
				hideProgressDialog();
				hideCustomProgressDialog();
                dm = (ResponseModel) obj;
				if (dm == null) {
					break;
				}
				// The code is compared as a string; any value other than "200" shows dm.data as a
				// toast and skips the type switch.
				if (!dm.code.equals("200")) {//接口请求失败
					NotifyMgr.showShortToast(String.valueOf(dm.data));
					break;
				}

				switch (dm.type) {
					case windmillcount_refresh_type://风车叶获取数量
                        UserScoresModel usm = (UserScoresModel) dm.data;
                        // A reply with no score data shows 0 but leaves the stored windMillCount
                        // unchanged.
                        if(usm!=null){
                            windMillCount = usm.currentScore;
                            checkNum(windMillCount);
                        }else{
                            checkNum(0);
                        }
						break;
                    case result_lesson_state_network_refresh_type://风车叶规则文案获取

                        // The rule text is HTML; the dialog opens only when that text is
                        // non-empty.
                        if (dm.data != null) {
                            SignRuleModle signRuleModle = (SignRuleModle) dm.data;
                            if (!TextUtils.isEmpty(signRuleModle.getScoreRule())) {
                                /**
                                 * 后台返回html字符串，需要做转换 Html.fromHtml
                                 */
                                CharSequence charSequence=Html.fromHtml(signRuleModle.getScoreRule());
                                NewStyleCustomDialog nscd = new NewStyleCustomDialog(this, charSequence, "风车叶获取方式");
                                nscd.setCancelable(true);
                                nscd.show();
                            }
                        }
                        break;
				}
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSystemBar(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonuses);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Tinting is applied only on API 19 and above, with a transparent colour over the
		// translucent status bar set just before.
		if (Build.VERSION.SDK_INT >= 19) {
			//激活状态栏设置
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(getResources().getColor(R.color.transparent));
		}
		// This count is drawn at once by initUi, before the server's reply replaces it.
		windMillCount = getIntent().getIntExtra(NUM,0);
		// onDestroy clears this registration with the same value 38.
		Global.mAppMgr.setActivtyDataRefreshListener(this,
				38);
		initUi();
		initData();
	}
	 private void initUi() {
		 	headLayout = (RelativeLayout) findViewById(R.id.headLayout);
			no_internet = (RelativeLayout) findViewById(R.id.no_internet);
			topLayout = (RelativeLayout) findViewById(R.id.topLayout);
			bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		 	webviewLayout = (LinearLayout) findViewById(R.id.webviewLayout);
			backImg = (ImageView) findViewById(R.id.backImg);
			InfoImg = (ImageView) findViewById(R.id.InfoImg);
			fcyImg = (ImageView) findViewById(R.id.fcyImg);
			mTitle = (TextView) findViewById(R.id.mTitle);
			fcyTxt = (TextView) findViewById(R.id.fcyTxt);
			exchangerecord = (TextView) findViewById(R.id.exchangerecord);
			backImg.setOnClickListener(this);
			InfoImg.setOnClickListener(this);
		 	exchangerecord.setOnClickListener(this);
			// Order matters: checkNum needs fcyImg and fcyTxt already found, and initWebView must
			// run before initData, which uses mWebView.
			checkNum(windMillCount);
		 	initWebView();
	 }

	/**
	 * Draws the count into fcyTxt and picks one of nine images; the parameter shadows the static
	 * field.
	 */
	private void checkNum(int windMillCount) {
		fcyImg.setVisibility(View.VISIBLE);
		fcyTxt.setVisibility(View.VISIBLE);
		String str = "剩余"+ windMillCount +"枚风车叶";
		SpannableString span = new SpannableString(str);
		ForegroundColorSpan styleSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_style_color));
		// Only the number is coloured: for 12 the text is "剩余12枚风车叶", so the span runs from index
		// 2 to length minus 4, which is exactly "12".
		span.setSpan(styleSpan, 2, str.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fcyTxt.setText(span);
		// Counts 0 to 7 each have their own image; any other value, such as 12 or a negative
		// number, falls to the default image.
		switch (windMillCount){
				case 0:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_0);
					break;
				case 1:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_1);
					break;
				case 2:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_2);
					break;
				case 3:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_3);
					break;
				case 4:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_4);
					break;
				case 5:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_5);
					break;
				case 6:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_6);
					break;
				case 7:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_7);
					break;
				default:
					fcyImg.setImageResource(R.drawable.wdfc_fcy_8);
				break;
			}


	}

	 /**
	  * Called from onCreate and when the network comes back.
	  */
	 void initData() {
		 try {
			 // If any step throws, the error is logged and the later steps are skipped, including
			 // the score request and the progress dialog.
			 String url=Comm.windmill + Global.currentAccountModel.id+"&ver="+Global.getVersionName();
			 LogUtils.d(TAG,url);
			 mWebView.loadUrl(url);
			 //风车叶数量获取
			 getUserScores();
			 // Hidden again by onPageFinished, by onProgressChanged at 100, or by a network reply
			 // in case 1.
			 showProgressDialog();
		 } catch (Throwable e) {
			 LogUtils.e(TAG, e);
		 }
	 }
	 @Override
		protected void onDestroy() {
			 super.onDestroy();
			 // Passes null with the same value 38 to clear the registration made in onCreate.
			 Global.mAppMgr.setActivtyDataRefreshListener(null,
					 38);
		 }

	private void initWebView() {
		try {
			// Built with the application context and placed into webviewLayout, replacing any
			// earlier child views.
			mWebView = new CustomWebview(getApplicationContext());
			settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// With no cache, each load or reload fetches the page again.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不要缓存
			mWebView.setOnScrollDirectionListener(this);
			// Page scripts reach MyJavaScriptInterface as window.wind.
			mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "wind");
			mWebView.setWebViewClient(webViewClient);
			mWebView.setWebChromeClient(webChromeClient);
			webviewLayout.removeAllViews();
			webviewLayout.addView(mWebView);
			mWebView.setScrollContainer(false);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Shows the spinner and loads the link itself, then returns the default result from
			// WebViewClient.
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
			failUrl=failingUrl;
			view.loadUrl(errorUrl);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Hides the spinner at full progress, in case onPageFinished is late or never fires.
			if (newProgress == 100) {
				hideProgressDialog();
			}
		}
	};

	private class MyJavaScriptInterface {
		@JavascriptInterface
		public void linkDetails(String id) {
			try {
				LogUtils.info(TAG + "==>linkDetails");
				Intent intent = new Intent(WindMillH5Activity.this, WindMillLoadUrlActivity_.class);
				// The detail URL carries the user id, the prize id, the app version and
				// isNeedWindmill=1.
				String url = Comm.windmilldetails + Global.currentAccountModel.id + "&prizeId=" + id+"&ver="+Global.getVersionName()+"&isNeedWindmill=1";
				LogUtils.e(TAG,url);
				intent.putExtra(WindMillLoadUrlActivity.URL, url);
				intent.putExtra(WindMillLoadUrlActivity.TITLE, "礼品详情");
				startActivity(intent);
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
		}

		@JavascriptInterface
		public void linkConverDtl(String prizeid, String type) {
			try {
				LogUtils.info(TAG + "==>linkConverDtl==" + prizeid + "type===>" + type);
				Intent intent = new Intent(WindMillH5Activity.this, ExchangePrizesActivity.class);
				// A non-numeric prizeid makes Integer.valueOf throw; the catch logs it and no
				// screen opens.
				intent.putExtra("PRIZE_ID", Integer.valueOf(prizeid));//礼品id
				intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);//礼品/凭证标志
				intent.putExtra("IS_NEED_WINDMILL", 1);//是否来自我的风车叶
				// Type "1" sends 100 and "2" sends 110; any other type adds no PHYSICAL_OR_VIRTUAL
				// extra.
				if("1".equals(type)){//礼品虚拟的，不需要详细地址，手机号
					intent.putExtra("PHYSICAL_OR_VIRTUAL", 100);
				}else if("2".equals(type)){//礼品课程
					intent.putExtra("PHYSICAL_OR_VIRTUAL", 110);
				}
				startActivity(intent);
			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
		}

		@JavascriptInterface

		public void linkToast(String toast) {
			try {
				// Codes "0" to "3" each map to a notice; any other value shows nothing.
				if("0".equals(toast)){//不足
					NotifyMgr.showToastWithDialog("风车叶不足",0);
				}else if("1".equals(toast)){//礼品已经兑完了。
					NotifyMgr.showToastWithDialog("礼品已兑完",0);
				}else if("2".equals(toast)){//您已经达到兑换上限
					NotifyMgr.showToastWithDialog("您已经达到兑换上限",0);
				}else if("3".equals(toast)){//还未到达领取资格
					NotifyMgr.showToastWithDialog("还未到达领取资格",0);
				}


			} catch (Throwable e) {
				LogUtils.e(TAG, e);
			}
		}
	}

	/**
	 * The scroll callbacks required by OnScrollDirectionListener do nothing here.
	 */
	@Override
	public void onScrollUp() {}

	@Override
	public void onScrollDown() {}

	@Override
	public void onScrollClose() {}

	@Override
	public void onPrevious() {}

	@Override
	public void onNext() {}

	void getUserScores() {
		// Outside simplified Chinese no request is sent, so the header keeps the last count shown.
		if (!DaydayCookApplication.isSimplifiedChinese()) return;
		HashMap<String, Object> addPrizesMap = new HashMap<String, Object>();
		addPrizesMap.put("uid",
				Global.currentAccountModel.getId());
		// The reply comes back to aidHandleMessage case 1 with type 201.
		sendHttp(new TypeToken<UserScoresModel>(){}.getType(), Comm.userScores, addPrizesMap, windmillcount_refresh_type);
	}
	/**
	 * 获取风车叶获取方式
	 */
	private void getlessonState() {
		// Asks for the rule text under the code "lesson_state"; the reply arrives with type 203
		// and opens the rules dialog.
		HashMap<String, Object> introduceMap=new HashMap<>();
		introduceMap.put("code", "lesson_state");
		sendHttp(new TypeReference<SignRuleModle>(){}.getType(), Comm.signInfo,introduceMap, result_lesson_state_network_refresh_type);

	}

}
