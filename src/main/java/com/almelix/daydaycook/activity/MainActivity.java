/*
 * Runs a paged recipe feed. init wires the views and registers this activity with the shared app
 * manager. It then requests the first page, the opening image and device registration. Responses
 * and view clicks both arrive through aidHandleMessage, which switches on the message id and then
 * on the response type tag. Depending on the tag it replaces the list, appends a page, stores the
 * opening image URL or patches one item's click and share counts. currentPage and loadingMore are
 * shared by the pull-down, pull-up and last-item-visible paths and are rolled back when a
 * load-more fails; local-save flags decide whether the prompt and guide views show.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.MainAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ClickShareModel;
import com.almelix.daydaycook.model.OpenImageModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private static final String TAG = MainActivity.class.getName();
	@ViewById
	Toolbar toolbar;

	@ViewById(R.id.pullListView)
	PullToRefreshListView pullListView;

	@ViewById
	RelativeLayout findButton;

	@ViewById
	Button resetLoadButton;

	@ViewById
	RelativeLayout networkLayout;

	ListView mListView;

	MainAdapter mMainAdapter;

	/**
	 * Zero-based index of the last requested page; load-more paths pre-increment it before
	 * sending, so the first extra page requested is 1.
	 */
	int currentPage = 0;
	/**
	 * True while an append request is outstanding; the message-2 branch uses it to decide whether
	 * currentPage must be decremented.
	 */
	private boolean loadingMore;

  /**
   * Time of the last back press that showed the exit toast; starting at 0 makes the first press
   * always show the toast.
   */
  private long mExitTime = 0;


	/**
	 * Response type tags: index replaces the adapter's list, add appends to it.
	 */
	private static final int add_refresh_type = 101;

	private static final int index_refresh_type = 100;

	private static final int PAGE_SIZE = 10;

	@ViewById
	Button topButton;

	@ViewById
	Button promptView;

	private static final int openimage_refresh_type = 102;

	/**
	 * Message id whose param carries the item id to fetch counts for; the counts return tagged
	 * clickshare_network_refresh_type.
	 */
	public static final int clickshare_count_refresh = 103;
	private static final int clickshare_network_refresh_type = 104;
	private static final int series_list_refresh_type = 105;

	public static final int request_xgtoken_refresh_type = 106;
	private static final int xgToken_network_refresh_type = 107;

	@ViewById
	ImageView navigationImageView;

	@Override
	public void aidHandleMessage(int msgId, Object param) {
		ResponseModel responseModel;
		switch (msgId) {
			case 1:
				try{
					hideProgressDialog();

					// Called first so the pull indicator stops whatever the response type.
					pullListView.onRefreshComplete();
					if (param != null) {
						responseModel = (ResponseModel) param;
						// Cleared before the code check so a failed append does not leave
						// loadingMore set.
						if (responseModel.type == add_refresh_type) {
							loadingMore = false;
						}

						if (!responseModel.code.equals("200")) {
							NotifyMgr.showShortToast(String.valueOf(responseModel.data));
							// A failed append gives back its page number, e.g. currentPage went
							// from 2 to 3 for the request and returns to 2.
							if(responseModel.type==add_refresh_type){
								currentPage--;
							}

							// Existing items stay on screen; the network layout replaces the list
							// only when nothing has been loaded yet.
							if(mMainAdapter!=null&&mMainAdapter.getCount()>0){
								return;
							}
							pullListView.setVisibility(View.GONE);
							networkLayout.setVisibility(View.VISIBLE);
							return;
						}

						switch (responseModel.type) {
							case index_refresh_type:
								List<SearchModel> mlist = (List<SearchModel>) responseModel.data;
								// The adapter's list reference is replaced by the response list,
								// not copied into.
								mMainAdapter.mList = mlist;
								mMainAdapter.notifyDataSetChanged();
								pullListView.setVisibility(View.VISIBLE);
								networkLayout.setVisibility(View.GONE);
								break;
							case add_refresh_type:
								List<SearchModel> addList = (List<SearchModel>) responseModel.data;
								mMainAdapter.mList.addAll(addList);
								mMainAdapter.notifyDataSetChanged();
								break;
							case openimage_refresh_type:
								OpenImageModel imageModel = (OpenImageModel) responseModel.data;
								Global.openImageUrl = imageModel.image;
								break;
							case clickshare_network_refresh_type:
								ClickShareModel clickShareModel = (ClickShareModel) responseModel.data;
								// A probe model carrying only the id is looked up with indexOf, so
								// finding the item depends on SearchModel's equality; tempId holds
								// only the id of the most recent count request.
								SearchModel model = new SearchModel();
								model.id = tempId;
								if (mMainAdapter.mList.indexOf(model) != -1) {
									SearchModel tempModel = mMainAdapter.mList.get(mMainAdapter.mList.indexOf(model));
									tempModel.clickCount = clickShareModel.clickCount;
									tempModel.shareCount = clickShareModel.shareCount;
									mMainAdapter.mList.set(mMainAdapter.mList.indexOf(model), tempModel);
									mMainAdapter.notifyDataSetChanged();
								}
								break;
							case series_list_refresh_type:
								List data = (List) responseModel.data;
								break;
						}
					}
				}catch (Throwable e){
					LogUtils.e(TAG,e);
				}
				break;
			case 2:
				try{
					pullListView.onRefreshComplete();
					// Rolls back a pending load-more page so the next attempt asks for the same
					// page again.
					if (loadingMore) {
						currentPage--;
						loadingMore = false;
					}

					if(mMainAdapter!=null&&mMainAdapter.getCount()>0){
						return;
					}
					pullListView.setVisibility(View.GONE);
					networkLayout.setVisibility(View.VISIBLE);
				}catch (Throwable e){
					LogUtils.e(TAG,e);
				}

				break;

			case clickshare_count_refresh:
				try {
					if (param != null) {

						// The id is parsed from param's string form; a non-numeric value throws
						// and is only logged.
						tempId = Integer.parseInt(param.toString());
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", tempId);
						Type count_type = new TypeReference<ClickShareModel>() {
						}.getType();
						sendHttp(count_type, Comm.clickShareCount, params, clickshare_network_refresh_type);


					}

				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;

			// View ids are handled in the same switch as the numeric message ids, so a click is
			// routed by the id it arrives with.
			case android.R.id.home:
			case R.id.navigationBack:
				try {
					startActivity(new Intent(this, TabActivity_.class));
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case R.id.topButton:
				try {
					mListView.smoothScrollToPosition(0);
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case R.id.resetLoadButton:

				try {
					// Retrying restarts from the first page and replaces the list through
					// index_refresh_type.
					currentPage = 0;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("currentPage", currentPage);
					map.put("pageSize", PAGE_SIZE);
					Type type = new TypeReference<List<SearchModel>>() {
					}.getType();
					sendHttp(type, Comm.search, map, index_refresh_type);
					showProgressDialog();
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}

				break;
			case R.id.findButton:
				try {
					// Persisting the flag keeps the prompt hidden later, since init hides
					// promptView whenever find_start is non-empty.
					Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "find_start", "1");
					promptView.setVisibility(View.GONE);
					startActivity(new Intent(this, TabActivity_.class));
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case R.id.navigationImageView:
				try {
					navigationImageView.setVisibility(View.GONE);
					// Stored as "1" because init shows the guide for any other value.
					Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "navigation_two", "1");
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
		}
	}

	int tempId=0;
	@AfterViews
	void init() {
		try {

			// Registered with key 4 here and cleared with the same key in onDestroy.
			Global.mAppMgr.setActivtyDataRefreshListener(this, 4);
			Global.mAppMgr.refreshActivityData(new int[]{5},new int[]{101},new Object[]{null});
			if (toolbar != null) {
				toolbar.setTitle("");
				setSupportActionBar(toolbar);
      }
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          aidsendMessage(R.id.navigationBack, view);
        }
      });

      topButton.setOnClickListener(this);
			resetLoadButton.setOnClickListener(this);

			// Item click and scroll listeners go on the inner ListView, while refresh and
			// last-item listeners go on the pull wrapper.
			mListView = pullListView.getRefreshableView();
			List<SearchModel> list = new ArrayList<SearchModel>();
			mMainAdapter = new MainAdapter(this, list);
			mListView.setAdapter(mMainAdapter);
			pullListView.setRefreshing(false);
			pullListView.demo();
			pullListView.setOnRefreshListener(this);
			mListView.setOnItemClickListener(this);
			pullListView.setOnLastItemVisibleListener(onLastItemVisibleListener);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int state) {
					switch (state) {
						case SCROLL_STATE_IDLE: {
							scrollFlag = false;
							// When idle at the end, the top button shows; if the first row is also
							// visible the later check hides it, e.g. a list that fits on one
							// screen.
							if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
								topButton.setVisibility(View.VISIBLE);
							}
							if (mListView.getFirstVisiblePosition() == 0) {
								topButton.setVisibility(View.GONE);
							}
							break;
						}
						case SCROLL_STATE_TOUCH_SCROLL:
							scrollFlag = true;
							break;
						case SCROLL_STATE_FLING:
							scrollFlag = false;
							break;
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {

					//向下滑动显示回到顶部按钮，向上滑动隐藏
					if (firstVisibleItem > lastVisibleItemPosition) {
						topButton.setVisibility(View.VISIBLE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						topButton.setVisibility(View.GONE);
					} else {
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			});


			//引导参加活动
			String firststart = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "find_start");
			if (firststart != null && !firststart.equals("")) {
				promptView.setVisibility(View.GONE);
			}

			navigationImageView.setOnClickListener(this);
			//引导指南
			String navigation = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "navigation_two");
			// Any value other than "1", including a missing one, shows the guide.
			if (TextUtils.isEmpty(navigation) || !navigation.equals("1")) {
				navigationImageView.setVisibility(View.VISIBLE);
			} else {
				navigationImageView.setVisibility(View.GONE);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("currentPage", currentPage);
			map.put("pageSize", PAGE_SIZE);
			Type type = new TypeReference<List<SearchModel>>() {
			}.getType();
			// The first page request uses currentPage still 0 from its initializer.
			sendHttp(type, Comm.search, map, index_refresh_type);
			showProgressDialog();
			findButton.setOnClickListener(this);

			//打开图片
			Type image_type = new TypeReference<OpenImageModel>() {
			}.getType();
			sendHttp(image_type, Comm.loginImage, null, openimage_refresh_type);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobileSn", Global.deviceId);
			params.put("platform", "android");
			// Sent with a null type and tag 0, which no case in the response switch matches.
			sendHttp(null, Comm.mobileMark, params, 0);

			//4.4以上设置状态栏着色
			initSystemBar();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	}


	private void initSystemBar() {
		try {
			// SDK 19 is the first level with FLAG_TRANSLUCENT_STATUS, so older devices skip
			// tinting.
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(true);
				int color = getResources().getColor(R.color.main_style_color);
				tintManager.setTintColor(color);
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	private boolean scrollFlag = false;// 标记是否滑动  
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置  


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			LogUtils.info(TAG + "===>onLastItemVisible");
			// Skipped while a refresh runs, so a load-more is not sent alongside it.
			if (!pullListView.isRefreshing()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				loadingMore = true;
				// Pre-increment: from page 0 this requests page 1, and a failure decrements it
				// back.
				map.put("currentPage", ++currentPage);
				map.put("pageSize", PAGE_SIZE);
				Type type = new TypeReference<List<SearchModel>>() {
				}.getType();
				sendHttp(type, Comm.search, map, add_refresh_type);
				pullListView.demo();
			}
		}
	};


	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		switch (item.getItemId()) {
			case R.id.usercenter: {//跳转到用户中心
				startActivity(new Intent(this, UserActivity_.class));
				overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
			}
			break;
		}
		VdsAgent.handleClickResult(new Boolean(true));
		return true;
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Reset to 0 so later load-more requests count up from the refreshed first page.
		currentPage = 0;
		map.put("currentPage", currentPage);
		map.put("pageSize", PAGE_SIZE);
		Type type = new TypeReference<List<SearchModel>>() {
		}.getType();
		sendHttp(type, Comm.search, map, index_refresh_type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		loadingMore = true;
		map.put("currentPage", ++currentPage);
		map.put("pageSize", PAGE_SIZE);
		Type type = new TypeReference<List<SearchModel>>() {
		}.getType();
		sendHttp(type, Comm.search, map, add_refresh_type);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		VdsAgent.onItemClick(this, adapterView, view, i, l);
		// The clicked SearchModel is passed to DetailsRecipeActivity as the "data" extra.
		SearchModel model = (SearchModel) adapterView.getItemAtPosition(i);

		Intent intent = new Intent(this, DetailsRecipeActivity.class);
		intent.putExtra("data", model);
		startActivity(intent);
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理返回键
			// A second press within 2000 ms of the toast exits; e.g. presses at 10000 and 11500 ms
			// differ by 1500, so the second clears notifications and kills the process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				NotifyMgr.showShortToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				NotifyMgr.clearAllNotify();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// super is not called for the back key, so default handling does not finish the
			// activity.
			return false;
		}
		return super.onKeyDown(keyCode, event); // 保留其他键的应有功能
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the registration made in init under key 4.
		Global.mAppMgr.setActivtyDataRefreshListener(null, 4);
	}
}
