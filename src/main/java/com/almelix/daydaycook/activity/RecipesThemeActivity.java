/*
 * Shows one recipe theme page: the AdModel passed in the intent supplies a url that is sent as the
 * id of a series-details request, and the returned RecipesThemeModel fills a header image, an HTML
 * body in a WebView, related articles, a two-row video grid and hot discussions. Server replies,
 * messages posted with aidsendMessage and clicks on registered buttons all go to aidHandleMessage,
 * which switches on request types and view ids in one switch. Liking a comment or favoriting a
 * video posts a request and then fetches the whole theme again, so the lists redraw from fresh
 * data; favoriting the theme itself only flips the heart. Sharing goes through a bottom
 * PopupWindow whose buttons pass the loaded model's title, link and image to ShareSDK platforms.
 * The theme's favorite state is kept on the global account model, not in this activity.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecipesHotAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.HotModel;
import com.almelix.daydaycook.model.RecipeDiscussCommentsModel;
import com.almelix.daydaycook.model.RecipesThemeModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.WebImageView;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 菜谱主题界面
 */
@EActivity(R.layout.activity_recipes_theme)
public class RecipesThemeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, PlatformActionListener {
	private static final String TAG = "RecipesThemeActivity==>";
	/**
	 * Intent extra key for the Serializable AdModel that opens this screen; initData reads it
	 * before anything else, and every reload uses its url.
	 */
	public static final String DATA = "recipes_theme_data";
	private static final int recipeSeriesDetails_refresh_type = 100; // 菜单详情刷新处理类型
	private static final int toast_rerfresh_type = 101; // 显示toast
	private static final int add_favorite_refresh_type = 102; // 添加收藏刷新处理类型
	private static final int del_favorite_refresh_type = 103; // 取消收藏刷新处理类型
	private static final int zan_refresh_type = 104; // 赞刷新处理类型
	private static final int disCussCommentClickZan_refresh_type = 105; // 评论赞刷新处理类型
	private static final int video_fav_click_type = 106; // 视频收藏点击处理类型
	private static final int addvideo_favorite_refresh_type = 107; // 添加视频收藏刷新处理类型
	private static final int delvideo_favorite_refresh_type = 108; // 取消视频收藏刷新处理类型
	/**
	 * Public, unlike the other codes; handling it repeats the series-details request without
	 * showing the progress dialog.
	 */
	public static final int data_refresh_type = 109;

	@ViewById
	PullToRefreshScrollView pullScrollView;
	@ViewById
	ImageButton backButton;
	@ViewById
	ImageButton shareButton;
	@ViewById
	ImageButton favButton;
	@ViewById
	WebImageView itemTopImageView;
	@ViewById
	LinearLayout itemVideoLayout;
	@ViewById TextView contentShareTextView;
	@ViewById
	LinearLayout itemVideoLayout1;
	@ViewById
	LinearLayout itemVideoLayout2;
	@ViewById
	LinearLayout itemArticleLayout;
	@ViewById
	LinearLayout itemHotLayout;
	@ViewById
	CustomWebview mWebView;

	@ViewById
	TextView videoMoreButton;
	@ViewById
	TextView articleMoreButton;
	@ViewById
	TextView hotMoreButton;
	@ViewById
	TextView authorTextView;

	@ViewById
	View bottomView;
	@ViewById
	RelativeLayout topButtonLayout;
	/**
	 * Set only on API 19 and above, where onCreate makes the status bar translucent; it stays 0
	 * otherwise.
	 */
	private int statusBarHeight = 0;

	/**
	 * Latest theme from the server, null until the first successful reply; the share button does
	 * nothing while it is null, and the share, copy and favorite cases read it directly.
	 */
	RecipesThemeModel recipesThemeModel = null;

	/**
	 * Built once in initpopupWindow and reused; the share button toggles it and each share action
	 * closes it.
	 */
	PopupWindow popupWindow;
	/**
	 * Fallback image for the WechatMoments, QQ and QZone shares when the theme has no imageUrl.
	 */
	private String normalImagUrl = "http://pic.example/IPA/share_default.jpeg";

	/**
	 * Single dispatcher for this screen: code 1 carries a ResponseModel whose type is the refresh
	 * type passed to sendHttp, code 2 only ends the pull refresh and the dialog, the constants
	 * above arrive from aidsendMessage, and view ids arrive from clicks on views that have this
	 * activity as listener. Any throwable is logged and dropped, so a failing case leaves the
	 * screen as it was.
	 */
	@Override
	public void aidHandleMessage(int aidwhat, Object aidobj) {
		super.aidHandleMessage(aidwhat, aidobj);
		try {
			switch (aidwhat) {
			case 1:
				// Ends the pull indicator for every reply, including replies to requests started
				// by a button rather than a pull.
				pullScrollView.onRefreshComplete();
				if (aidobj == null) {
					hideProgressDialog();
					return;
				}
				ResponseModel responseModel = (ResponseModel) aidobj;
				// A reply whose code is not "200" shows the server's data as the message text and
				// skips the type switch entirely.
				if (!responseModel.code.equals("200")) {
					hideProgressDialog();
					NotifyMgr.showShortToast(String.valueOf(responseModel.data));
					return;
				}
				// A comment like is followed by a theme reload that opens no dialog of its own, so
				// the dialog shown for the like stays up until the reload's reply hides it here.
				if (responseModel.type != disCussCommentClickZan_refresh_type) {
					hideProgressDialog();
				}
				switch (responseModel.type) {
				case recipeSeriesDetails_refresh_type:
					// Stored before refreshData so later share and favorite handlers see the new
					// model.
					recipesThemeModel = (RecipesThemeModel) responseModel.data;
					refreshData(recipesThemeModel);
					break;
				case add_favorite_refresh_type:
					// The flag lives on the global account model; the favButton case reads it to
					// choose add or delete, and refreshData sets it again from the server on each
					// reload.
					Global.currentAccountModel.isFav = 1;
					favButton.setBackgroundResource(R.drawable.theme_article_like_on);
					NotifyMgr.showToastLayout(R.drawable.collection_toast);
					break;
				// A video's favorite flag lives inside videoRelList, so the whole theme is fetched
				// again and the grid is rebuilt with the new heart state.
				case addvideo_favorite_refresh_type:
					NotifyMgr.showToastLayout(R.drawable.collection_toast);
					HashMap<String, Object> addvideomap = new HashMap<String, Object>();
					addvideomap.put("id", adModel.url);
					if (Global.currentAccountModel != null) {
						addvideomap.put("username", Global.currentAccountModel.getUserName());
						addvideomap.put("password", Global.currentAccountModel.getPassword());
					}
					sendHttp(new TypeToken<RecipesThemeModel>() {
					}.getType(), Comm.recipeSeriesDetails, addvideomap, recipeSeriesDetails_refresh_type);
					showProgressDialog();
					break;
				case del_favorite_refresh_type:
					Global.currentAccountModel.isFav = 0;
					NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
					favButton.setBackgroundResource(R.drawable.theme_article_like_off);
					break;
				case delvideo_favorite_refresh_type:
					NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
					HashMap<String, Object> delvideomap = new HashMap<String, Object>();
					delvideomap.put("id", adModel.url);
					if (Global.currentAccountModel != null) {
						delvideomap.put("username", Global.currentAccountModel.getUserName());
						delvideomap.put("password", Global.currentAccountModel.getPassword());
					}
					sendHttp(new TypeToken<RecipesThemeModel>() {
					}.getType(), Comm.recipeSeriesDetails, delvideomap, recipeSeriesDetails_refresh_type);
					showProgressDialog();
					break;
				// The reply content is not used; the theme is fetched again so the hot discussions
				// are rebuilt from the server's current data.
				case disCussCommentClickZan_refresh_type:
					String str = String.valueOf(responseModel.data);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", adModel.url);
					if (Global.currentAccountModel != null) {
						map.put("username", Global.currentAccountModel.getUserName());
						map.put("password", Global.currentAccountModel.getPassword());
					}
					sendHttp(new TypeToken<RecipesThemeModel>() {
					}.getType(), Comm.recipeSeriesDetails, map, recipeSeriesDetails_refresh_type);
					break;
				}
				break;
			case 2:
				pullScrollView.onRefreshComplete();
				hideProgressDialog();
				break;
			case toast_rerfresh_type:
				NotifyMgr.showShortToast(String.valueOf(aidobj));
				break;
			case zan_refresh_type:
				// Liking needs an account; without one the login flow starts, a toast is shown and
				// nothing is sent.
				if (Global.currentAccountModel == null) {
					Global.mAppMgr.login(this);
					NotifyMgr.showShortToast("请先登录");
					return;
				}
				// onLikeClick set this TextView's tag to the first comment of the tapped
				// discussion; that comment's id is the one sent to the server.
				TextView likeTextView = (TextView) aidobj;
				RecipeDiscussCommentsModel recipeDiscussCommentsModel = (RecipeDiscussCommentsModel) likeTextView
						.getTag();
				HashMap<String, Object> commentMap = new HashMap<String, Object>();
				commentMap.put("commentId", recipeDiscussCommentsModel.id);
				commentMap.put("username", Global.currentAccountModel.getUserName());
				commentMap.put("password", Global.currentAccountModel.getPassword());
				sendHttp(new TypeToken<String>() {
				}.getType(), Comm.disCussCommentClickZan, commentMap, disCussCommentClickZan_refresh_type);
				showProgressDialog();
				break;
			case video_fav_click_type:
				if (Global.currentAccountModel == null) {
					Global.mAppMgr.login(this);
					NotifyMgr.showShortToast("请先登录");
					return;
				}
				// The model bound to the tapped video's heart button; its favorite flag picks
				// delete when true and add when false, and each request sends the recipeId with
				// the account credentials.
				SearchModel videoModel = (SearchModel) aidobj;
				if (videoModel.favorite) {
					HashMap<String, Object> deleteMap = new HashMap<String, Object>();
					deleteMap.put("recipeId", videoModel.id);
					deleteMap.put("username", Global.currentAccountModel.getUserName());
					deleteMap.put("password", Global.currentAccountModel.getPassword());
					// The delete request passes no reply type, while the add request below expects
					// a String reply.
					sendHttp(null, Comm.delFavorite, deleteMap, delvideo_favorite_refresh_type);
					showProgressDialog();
				} else {
					HashMap<String, Object> addMap = new HashMap<String, Object>();
					addMap.put("recipeId", videoModel.id);
					addMap.put("username", Global.currentAccountModel.getUserName());
					addMap.put("password", Global.currentAccountModel.getPassword());
					sendHttp(new TypeReference<String>() {
					}.getType(), Comm.addFavorite, addMap, addvideo_favorite_refresh_type);
					showProgressDialog();
				}
				break;
			// Same request as in initData and onRefresh, keyed by adModel.url.
			case data_refresh_type:
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", adModel.url);
				if (Global.currentAccountModel != null) {
					map.put("username", Global.currentAccountModel.getUserName());
					map.put("password", Global.currentAccountModel.getPassword());
				}
				sendHttp(new TypeToken<RecipesThemeModel>() {
				}.getType(), Comm.recipeSeriesDetails, map, recipeSeriesDetails_refresh_type);
				break;
			// From here on, the cases match the ids of clicked views that have this activity as
			// their listener.
			case R.id.backButton:
				finish();
				break;
			case R.id.favButton:
				if (Global.currentAccountModel == null) {
					Global.mAppMgr.login(this);
					NotifyMgr.showShortToast("请先登录");
					return;
				}
				// isFav 0 means not favorited, so the tap adds; any other value deletes. Both
				// requests send the loaded theme's id as recipeId.
				if (Global.currentAccountModel.isFav == 0) {
					// 进行收藏
					HashMap<String, Object> addMap = new HashMap<String, Object>();
					addMap.put("recipeId", recipesThemeModel.id);
					addMap.put("username", Global.currentAccountModel.getUserName());
					addMap.put("password", Global.currentAccountModel.getPassword());
					sendHttp(new TypeReference<String>() {
					}.getType(), Comm.addFavorite, addMap, add_favorite_refresh_type);
					showProgressDialog();
				} else { // 取消收藏
					HashMap<String, Object> deleteMap = new HashMap<String, Object>();
					deleteMap.put("recipeId", recipesThemeModel.id);
					deleteMap.put("username", Global.currentAccountModel.getUserName());
					deleteMap.put("password", Global.currentAccountModel.getPassword());
					sendHttp(null, Comm.delFavorite, deleteMap, del_favorite_refresh_type);
					showProgressDialog();
				}
				break;

			case R.id.shareButton:
				// Before the first theme arrives there is nothing to share, so the popup is not
				// opened.
				if (recipesThemeModel == null) {
					return;
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Anchored to bottomView and placed at the bottom of the screen.
					popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
				}
				break;
			// This case passes the title, image and link as they were loaded, with no empty checks
			// and no fallback image.
			case R.id.wechatButton:// 微信
				String wechaturl = recipesThemeModel.shareUrl;
				Wechat.ShareParams wechatSp = new Wechat.ShareParams();
				wechatSp.setShareType(Platform.SHARE_WEBPAGE);
				wechatSp.setTitle(recipesThemeModel.title);
				wechatSp.setText(recipesThemeModel.title);
				wechatSp.setImageUrl(recipesThemeModel.imageUrl);
				wechatSp.setUrl(wechaturl);
				// The platform is looked up by name, and its result comes back to this activity
				// through onComplete, onError or onCancel.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(this);
				wechat.share(wechatSp);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.wechatqButton: // 微信朋友圈
				String wechatMomenturl = recipesThemeModel.shareUrl;
				// An empty link or title shows a toast and returns before sharing, which leaves
				// the popup open.
				if (TextUtils.isEmpty(wechatMomenturl)) {
					NotifyMgr.showShortToast("分享链接为空");
					return;
				}
				if (TextUtils.isEmpty(recipesThemeModel.title)) {
					NotifyMgr.showShortToast("分享标题为空");
					return;
				}
				// The title is used both as the share title and as the share text.
				WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
				wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
				wechatMomentSp.setTitle(recipesThemeModel.title);
				wechatMomentSp.setText(recipesThemeModel.title);
				if (TextUtils.isEmpty(recipesThemeModel.imageUrl)) {
					wechatMomentSp.setImageUrl(normalImagUrl);
				} else {
					wechatMomentSp.setImageUrl(recipesThemeModel.imageUrl);
				}

				wechatMomentSp.setUrl(wechatMomenturl);
				Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoment.setPlatformActionListener(this);
				wechatMoment.share(wechatMomentSp);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.qqButton:// qq
				String qqurl = recipesThemeModel.shareUrl;
				if (TextUtils.isEmpty(qqurl)) {
					NotifyMgr.showShortToast("分享链接为空");
					return;
				}
				if (TextUtils.isEmpty(recipesThemeModel.title)) {
					NotifyMgr.showShortToast("分享标题为空");
					return;
				}
				// QQ and QZone shares use the link as title URL, site and site URL, and use the
				// title as the text.
				QQ.ShareParams qqSp = new QQ.ShareParams();
				qqSp.setTitle(recipesThemeModel.title);
				qqSp.setTitleUrl(qqurl);
				if (TextUtils.isEmpty(recipesThemeModel.imageUrl)) {
					qqSp.setImageUrl(normalImagUrl);
				} else {
					qqSp.setImageUrl(recipesThemeModel.imageUrl);
				}
				qqSp.setText(recipesThemeModel.title);
				qqSp.setSite(qqurl);
				qqSp.setSiteUrl(qqurl);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(this);
				qq.SSOSetting(false);
				qq.share(qqSp);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.sinaButton:// 新浪微博
				String sinalurl = recipesThemeModel.shareUrl;
				SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
				// The title and the link are joined with no separator into one text, whose length
				// is logged.
				String text = recipesThemeModel.title + sinalurl;
				LogUtils.info("text leng ==>" + text.length() + "==" + recipesThemeModel.imageUrl);
				sinaSp.setText(text);
				// 第三方网站图片地址
				sinaSp.setImageUrl(recipesThemeModel.imageUrl);
				sinaSp.setUrl(sinalurl);
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this);
				weibo.share(sinaSp);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.qzoneButton: // 空间
				String qzoneurl = recipesThemeModel.shareUrl;
				if (TextUtils.isEmpty(qzoneurl)) {
					NotifyMgr.showShortToast("分享链接为空");
					return;
				}
				if (TextUtils.isEmpty(recipesThemeModel.title)) {
					NotifyMgr.showShortToast("分享标题为空");
					return;
				}
				QZone.ShareParams qzoneSp = new QZone.ShareParams();
				qzoneSp.setTitle(recipesThemeModel.title);
				qzoneSp.setTitleUrl(qzoneurl);
				if (TextUtils.isEmpty(recipesThemeModel.imageUrl)) {
					qzoneSp.setImageUrl(normalImagUrl);
				} else {
					qzoneSp.setImageUrl(recipesThemeModel.imageUrl);
				}
				qzoneSp.setText(recipesThemeModel.title);
				qzoneSp.setSite(qzoneurl);
				qzoneSp.setSiteUrl(qzoneurl);
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(this);
				qzone.share(qzoneSp);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.copyButton:
				// Copies the share link to the clipboard through Utils.copy and confirms with a
				// toast.
				Utils.copy(recipesThemeModel.shareUrl, this);
				NotifyMgr.showShortToast("链接已复制");
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.cancelButton:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

			case R.id.contentShareTextView:
				// Passes the whole loaded theme to RecipesShareActivity_ under
				// "recipes_share_data".
				Intent intent = new Intent(this, RecipesShareActivity_.class);
				intent.putExtra("recipes_share_data", recipesThemeModel);
				startActivity(intent);
				break;
			// The three "more" buttons each open a list screen and pass the original AdModel from
			// the intent, not the loaded theme.
			case R.id.articleMoreButton:
				// 文章更多
				Intent articleIntent = new Intent(this, RecipesArticleActivity_.class);
				articleIntent.putExtra("recipes_article_data", adModel);
				startActivity(articleIntent);

				break;
			case R.id.videoMoreButton:
				// 视频更多
				Intent videoIntent = new Intent(this, RecipesVideoActivity_.class);
				videoIntent.putExtra("recipes_video_data", adModel);
				startActivity(videoIntent);
				break;
			case R.id.hotMoreButton:
				// 热门讨论更多
				Intent hotIntent = new Intent(this, RecipesHotActivity_.class);
				hotIntent.putExtra(RecipesHotActivity.DATA, adModel);
				startActivity(hotIntent);
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * On API 19 and above the status bar is made translucent and its height measured; work that
	 * needs the bound views waits for init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);

			// 获取到状态栏的高度
			statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
		}
	}

	/**
	 * Runs once the annotated views are bound. It registers this activity under code 13 with the
	 * app manager, initializes ShareSDK before any share can run, and starts the first load in
	 * initData, which sets adModel before any refresh or "more" click reads it. onDestroy clears
	 * the same code 13.
	 */
	@AfterViews
	void init() {
		try {
			Global.mAppMgr.setActivtyDataRefreshListener(this, 13);
			ShareSDK.initSDK(this);
			initData();
			initListener();
			initpopupWindow();
			initWebView();

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Inflates the share sheet once; each of its seven buttons sends clicks to this activity, so
	 * they arrive in aidHandleMessage as view ids.
	 */
	private void initpopupWindow() {
		try {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
			view.findViewById(R.id.wechatButton).setOnClickListener(this);
			view.findViewById(R.id.sinaButton).setOnClickListener(this);
			view.findViewById(R.id.qzoneButton).setOnClickListener(this);
			view.findViewById(R.id.copyButton).setOnClickListener(this);
			view.findViewById(R.id.wechatqButton).setOnClickListener(this);
			view.findViewById(R.id.qqButton).setOnClickListener(this);
			view.findViewById(R.id.cancelButton).setOnClickListener(this);
			// Full width and content height, so the sheet spans the bottom edge.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			// Being focusable and having a background drawable lets the window receive outside
			// touches, which the interceptor below turns into a dismissal.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable());
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the sheet closes it and is consumed; any other touch passes
					// through to the buttons.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Sends clicks on the header, "more" and content-share buttons, and pulls on the scroll view,
	 * to this activity; the clicks reach aidHandleMessage by view id.
	 */
	void initListener() {
		try {
			articleMoreButton.setOnClickListener(this);
			videoMoreButton.setOnClickListener(this);
			hotMoreButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			favButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			pullScrollView.setOnRefreshListener(this);
			contentShareTextView.setOnClickListener(this);

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * JavaScript is enabled for the theme HTML, and single-column layout with overview mode fits
	 * the content to the view width. The two clients below show and hide the progress dialog.
	 */
	void initWebView() {
		try {
			// 设置WebView属性，能够执行Javascript脚本
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(false);

			webSettings.setLoadWithOverviewMode(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			mWebView.setWebViewClient(webViewClient);
			mWebView.setWebChromeClient(webChromeClient);

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Set in initData from the intent; its url field is the theme id for every series-details
	 * request, and the object is passed unchanged to the "more" screens.
	 */
	AdModel adModel;

	/**
	 * Reads adModel, stretches the header image to screen width, and sends the first
	 * series-details request, adding credentials when someone is logged in. The image height is
	 * set only after the image loads. The dialog shown here is hidden when the reply reaches
	 * aidHandleMessage.
	 */
	void initData() {
		try {
			adModel = (AdModel) getIntent().getSerializableExtra(DATA);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemTopImageView.getLayoutParams();
			lp.width = Global.mScreenWidth;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", adModel.url);
			if (Global.currentAccountModel != null) {
				map.put("username", Global.currentAccountModel.getUserName());
				map.put("password", Global.currentAccountModel.getPassword());
			}
			sendHttp(new TypeToken<RecipesThemeModel>() {
			}.getType(), Comm.recipeSeriesDetails, map, recipeSeriesDetails_refresh_type);

			showProgressDialog();

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}

	}

	/**
	 * Redraws every section from one theme: the header image is resized to its aspect ratio, the
	 * HTML body goes into the WebView, the favorite heart is synced, and then articles, videos and
	 * discussions are rebuilt. Each rebuild clears its container first, so repeated refreshes do
	 * not stack views.
	 */
	void refreshData(RecipesThemeModel recipesThemeModel) {
		try {
			ImageLoader.getInstance().displayImage(recipesThemeModel.imageUrl, itemTopImageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LogUtils.info(loadedImage.getWidth() + "==" + loadedImage.getHeight());
							int bitmapWidth = loadedImage.getWidth();
							int bitmapHeight = loadedImage.getHeight();
							// The height keeps the bitmap's aspect ratio at full screen width: a
							// 640x400 image on a 1080-pixel screen gives 1080*400/640 = 675. The
							// multiplication runs before the integer division, so little is lost
							// to truncation.
							int imageHeight = (int) ((Global.mScreenWidth * bitmapHeight) / bitmapWidth);
							LogUtils.info("imageHeiht==>" + imageHeight);
							// Edits the view's existing layout params in place.
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
							lp.width = Global.mScreenWidth;
							lp.height = imageHeight;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			// No base URL is given; the body is the HTML text carried in the theme model.
			mWebView.loadDataWithBaseURL(null, recipesThemeModel.content, "text/html", "utf-8", null);
			// Favorite state is applied only when someone is logged in, since it is stored on the
			// account model; logged-out users keep the heart from the layout.
			if (Global.currentAccountModel != null) {
				if (recipesThemeModel.favorite) {
					favButton.setBackgroundResource(R.drawable.theme_article_like_on);
					Global.currentAccountModel.isFav = 1;
				} else {
					favButton.setBackgroundResource(R.drawable.theme_article_like_off);
					Global.currentAccountModel.isFav = 0;
				}
			}
			// Each of these methods clears and fills only its own container, so their order does
			// not change the result.
			addItemArticleLayoutData(recipesThemeModel.wzRelList);
			addItemVideoLayoutData(recipesThemeModel.videoRelList);
			addItemHotLayoutData(recipesThemeModel.discussLanguages);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}

	}

	void addItemArticleLayoutData(List<SearchModel> dataList) {
		try {
			itemArticleLayout.removeAllViews();
			// A null or empty list leaves the section cleared.
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			for (int i = 0; i < dataList.size(); i++) {
				final SearchModel model = dataList.get(i);
				// One row view per article, inflated without a parent and added in list order.
				View view = LayoutInflater.from(this).inflate(R.layout.layout_recipes_article_item, null);
				WebImageView articleWebImageView = (WebImageView) view.findViewById(R.id.articleWebImageView);
				TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);
				TextView viewArticleTextView = (TextView) view.findViewById(R.id.viewArticleTextView);
				TextView articleContent = (TextView) view.findViewById(R.id.articleContent);
				articleWebImageView.setUrl(model.imageUrl);
				articleTitle.setText(model.title);
				viewArticleTextView.setText("浏览数 " + model.clickCount);
				articleContent.setText(model.description);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a row opens DetailsRecipeActivity with the article's id under
						// "ids"; video tiles use the same key.
						Intent recipesThemeIntent = new Intent(RecipesThemeActivity.this, DetailsRecipeActivity.class);
						recipesThemeIntent.putExtra("ids", model.id);
						startActivity(recipesThemeIntent);
					}
				});
				itemArticleLayout.addView(view);

			}

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * The adapter works only as a view factory: it is never attached to a list, and its getView
	 * output for each position is added in order, so child index equals list position. onLikeClick
	 * relies on this to find the right likeTextView.
	 */
	void addItemHotLayoutData(List<HotModel> dataList) {
		try {
			itemHotLayout.removeAllViews();
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			RecipesHotAdapter recipesHotAdapter = new RecipesHotAdapter(this, dataList);
			recipesHotAdapter.setOnItemHotAdapterClickListener(new RecipesHotAdapter.OnItemHotAdapterClickListener() {

				@Override
				public void onLikeClick(int position, HotModel hotModel) {
					// 评论点赞
					TextView likeTextView = (TextView) itemHotLayout.getChildAt(position).findViewById(R.id.likeTextView);
					// Tags the view with the discussion's first comment and posts
					// zan_refresh_type; the handler reads the tag to get the comment id.
					likeTextView.setTag(hotModel.recipeDiscuss.recipeDiscussComments.get(0));
					aidsendMessage(zan_refresh_type, likeTextView);
				}

				@Override
				public void onAddCommentClick(HotModel hotModel) {
					// Opens the discussion details with the INPUT flag set to true.
					Intent intent = new Intent(RecipesThemeActivity.this, RecipesHotDetailsActivity_.class);
					intent.putExtra(RecipesHotDetailsActivity.DATA, hotModel);
					intent.putExtra(RecipesHotDetailsActivity.INPUT, true);
					startActivity(intent);
				}
			});
			for (int i = 0; i < dataList.size(); i++) {
				itemHotLayout.addView(recipesHotAdapter.getView(i, null, itemHotLayout));
			}

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Builds a grid of square tiles: the first two videos fill the first row and every later one
	 * goes into the second row, so a list of five puts three tiles in itemVideoLayout2.
	 */
	void addItemVideoLayoutData(List<SearchModel> dataList) {
		try {
			itemVideoLayout1.removeAllViews();
			itemVideoLayout2.removeAllViews();
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			for (int i = 0; i < dataList.size(); i++) {
				final SearchModel model = dataList.get(i);
				View view = LayoutInflater.from(this).inflate(R.layout.layout_recipes_video_item, null);
				RelativeLayout videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
				WebImageView videoWebImageView = (WebImageView) view.findViewById(R.id.videoWebImageView);
				TextView videoTitleTextView = (TextView) view.findViewById(R.id.videoTitleTextView);
				TextView viewVideoTextView = (TextView) view.findViewById(R.id.viewVideoTextView);
				ImageButton videoFavButton = (ImageButton) view.findViewById(R.id.videoFavButton);

				// Room for three 10dp gaps is taken from the screen width and the rest is split
				// between two tiles: with 1080 pixels and 10dp equal to 30 pixels, (1080 - 90) / 2
				// = 495 pixels per side. The cast truncates the float difference before the
				// integer halving.
				int webWidth = (int) (Global.mScreenWidth - getResources().getDimension(R.dimen.heihgt_10dp) * 3) / 2;
				LinearLayout.LayoutParams videoLayoutLp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
				videoLayoutLp.width = webWidth;
				videoLayoutLp.height = webWidth;
				// Odd-indexed tiles get the middle gap as a left margin, so tiles 1 and 3 sit to
				// the right of tiles 0 and 2.
				if (i % 2 == 1) {
					videoLayoutLp.leftMargin = (int) getResources().getDimension(R.dimen.heihgt_10dp);
				}
				videoWebImageView.setUrl(model.imageUrl);
				videoTitleTextView.setText(model.title);
				viewVideoTextView.setText("浏览数 " + model.clickCount);

				// The heart shows the server's favorite flag; tapping it posts the model so the
				// video_fav_click_type case can choose add or delete.
				if (model.favorite) {
					videoFavButton.setBackgroundResource(R.drawable.theme_video_like_on);
				} else {
					videoFavButton.setBackgroundResource(R.drawable.theme_video_like_off);
				}
				videoFavButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						aidsendMessage(video_fav_click_type, model);
					}
				});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent recipesThemeIntent = new Intent(RecipesThemeActivity.this, DetailsRecipeActivity.class);
						recipesThemeIntent.putExtra("ids", model.id);
						startActivity(recipesThemeIntent);
					}
				});
				// Indexes 0 and 1 go to the first row.
				if (i < 2) {
					itemVideoLayout1.addView(view);
				} else {
					itemVideoLayout2.addView(view);
				}

			}

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}

	}

	/**
	 * Pull-to-refresh repeats the series-details request without the progress dialog; the reply in
	 * case 1 ends the pull indicator.
	 */
	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", adModel.url);
		if (Global.currentAccountModel != null) {
			map.put("username", Global.currentAccountModel.getUserName());
			map.put("password", Global.currentAccountModel.getPassword());
		}
		sendHttp(new TypeToken<RecipesThemeModel>() {
		}.getType(), Comm.recipeSeriesDetails, map, recipeSeriesDetails_refresh_type);
	}

	/**
	 * Shows the dialog when the page follows a link; onPageFinished or full progress hides it
	 * again.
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
	};

	WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress of 100 also hides the dialog, a second path beside onPageFinished.
			if (newProgress == 100)
				hideProgressDialog();
		}
	};

	/**
	 * ShareSDK results are reported through aidsendMessage; only action code 9 produces the
	 * success toast, and any other completion is only logged.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		LogUtils.info("===" + i);
		if (i == 9) {
			aidsendMessage(toast_rerfresh_type, "分享成功");
		}

	}

	/**
	 * Every share error is logged and shown as a failure toast.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		LogUtils.info("onError===>" + platform + "===" + i);
		LogUtils.e(TAG, throwable);
		aidsendMessage(toast_rerfresh_type, "分享失败");
	}

	/**
	 * A cancelled share shows nothing.
	 */
	@Override
	public void onCancel(Platform platform, int i) {

	}

	/**
	 * Passes null for the same code 13 that init registered with the app manager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.mAppMgr.setActivtyDataRefreshListener(null, 13);
	}

}
