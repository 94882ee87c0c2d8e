/*
 * Shows a paged, pull-to-refresh list of HotModel discussion entries for one id taken from the
 * intent. The id comes from an AdModel extra, or else from a bare id string wrapped into
 * adModel.url. Requests go out through sendHttp tagged with a type constant. Replies arrive in
 * aidHandleMessage as what 1, with a ResponseModel whose type picks the branch, or as what 2,
 * which only stops the progress indicators. Like taps, click-count requests and single-entry
 * updates change adapter.mList in place. The pending entry is kept in zanHotModel or clickHotModel
 * until its reply arrives. The activity registers with Global.mAppMgr under 12 in init and clears
 * that in onDestroy.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecipesHotAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.HotModel;
import com.almelix.daydaycook.model.RecipeDiscussCommentsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 热门界面
 */
@EActivity(R.layout.activity_recipes_hot)
public class RecipesHotActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, RecipesHotAdapter.OnItemHotAdapterClickListener {
	private static final String TAG = "RecipesArticleActivity";

	@ViewById
	Toolbar toolbar;
	@ViewById
	PullToRefreshListView pullListView;

	RecipesHotAdapter recipesHotAdapter;
	/**
	 * Each request passes one of these tags to sendHttp, and the reply's model.type carries it
	 * back to select the handling branch.
	 */
	private static final int recipeDiscussList_refresh_type = 100;
	private static final int add_recipeDiscussList_refresh_type = 101;
	//点赞刷新
	private static final int zan_refresh_type = 102;
	//评论点赞刷新
	private static final int disCussCommentClickZan_refresh_type = 103;
	//点击量刷新
	public static final int click_count_refresh = 104;
	//网络刷新点击量
	private static final int click_network_refresh_type = 105;

	/**
	 * Public message codes 104 and 106 are the values of what handled for a single entry's click
	 * count and replacement.
	 */
	public static final int hotmodel_refresh_type = 106;

	/**
	 * Every list request asks for 10 entries of the page given by currentPage.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Zero-based. Pull-down resets it to 0 and pull-up adds 1 before sending, so after two
	 * pull-ups page 2 is requested.
	 */
	int currentPage = 0;
	AdModel adModel;
	/**
	 * Entry whose first comment was last liked. The like reply updates this entry.
	 */
	HotModel zanHotModel;

	/**
	 * Entry whose click count was last requested. Its count is overwritten when the reply arrives.
	 */
	HotModel clickHotModel;

	public static final String DATA = "recipes_hot_data";

	/**
	 * Fallback extra: a plain id string used when no AdModel is supplied.
	 */
	public static final String ID = "id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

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
					aidsendMessage(R.id.navigationBack, v);
				}
			});
			// The AdModel extra wins. Otherwise a non-empty id string is wrapped in a new AdModel
			// with url set to the id, and an empty string counts as missing.
			adModel = (AdModel) getIntent().getSerializableExtra(DATA);
			if (adModel == null) {
				String id = getIntent().getStringExtra(ID);
				if (!TextUtils.isEmpty(id)) {
					adModel = new AdModel();
					adModel.url = id;
				}
			}

			// With no id the screen shows a toast and closes before any adapter or request is set
			// up.
			if (adModel == null) {
				NotifyMgr.showShortToast("传入参数错误");
				finish();
			} else {
				Global.mAppMgr.setActivtyDataRefreshListener(this, 12);
				// Starts with an empty list so the adapter exists before the first reply replaces
				// it.
				List<HotModel> list = new ArrayList<HotModel>();
				recipesHotAdapter = new RecipesHotAdapter(this, list);
				pullListView.getRefreshableView().setAdapter(recipesHotAdapter);
				pullListView.setOnRefreshListener(this);
				pullListView.setOnItemClickListener(this);
				recipesHotAdapter.setOnItemHotAdapterClickListener(this);

				//请求菜式热门列表数据
				HashMap<String, Object> map = new HashMap<>();
				map.put("currentPage", currentPage);
				map.put("pageSize", PAGE_SIZE);
				map.put("id", adModel.url);
				// Credentials are added only when an account is logged in. The same holds for
				// every list request.
				if (Global.currentAccountModel != null) {
					map.put("username", Global.currentAccountModel.getUserName());
					map.put("password", Global.currentAccountModel.getPassword());
				}
				sendHttp(new TypeReference<List<HotModel>>() {
				}.getType(), Comm.recipeDiscussList, map, recipeDiscussList_refresh_type);
				// The dialog is hidden when either what 1 or what 2 arrives.
				showProgressDialog();
			}
		} catch (Throwable th) {
			LogUtils.e(TAG, th);
		}
	}

	@Override
	public void aidHandleMessage(int what, Object obj) {
		super.aidHandleMessage(what, obj);
		try {
			switch (what) {
				//请求返回结果
				case 1:
					// Both reply codes stop the dialog and the pull indicator before the outcome
					// is checked.
					hideProgressDialog();
					pullListView.onRefreshComplete();
					if (obj != null) {
						ResponseModel model = (ResponseModel) obj;
						// Only code "200" is handled as success. Any other code shows model.data
						// as a toast.
						if (model.code.equals("200")) {
							switch (model.type) {
								case recipeDiscussList_refresh_type:
									List<HotModel> list = (List<HotModel>) model.data;
									// A page-0 reply replaces the whole list.
									recipesHotAdapter.mList = list;
									recipesHotAdapter.notifyDataSetChanged();
									break;
								case add_recipeDiscussList_refresh_type:
									// A later page is appended: a new list is built from the
									// current entries followed by the new page, then assigned to
									// the adapter.
									List<HotModel> tempList = new ArrayList<>();
									tempList.addAll(recipesHotAdapter.mList);
									tempList.addAll((List<HotModel>) model.data);
									recipesHotAdapter.mList = tempList;
									recipesHotAdapter.notifyDataSetChanged();
									break;
								case disCussCommentClickZan_refresh_type:
									// "0" marks the first comment as liked and adds 1, so 5
									// becomes 6. "1" unmarks it and subtracts 1, so 5 becomes 4.
									// Any other value changes nothing.
									String flag = String.valueOf(model.data);
									if (!TextUtils.isEmpty(flag) && flag.equals("0")) {
										RecipeDiscussCommentsModel tempRecipeDiscussCommentsModel = zanHotModel.recipeDiscuss.recipeDiscussComments.get(0);
										tempRecipeDiscussCommentsModel.zanFlag = true;
										tempRecipeDiscussCommentsModel.clickZanCount += 1;
										zanHotModel.recipeDiscuss.recipeDiscussComments.set(zanHotModel.recipeDiscuss.recipeDiscussComments.indexOf(tempRecipeDiscussCommentsModel), tempRecipeDiscussCommentsModel);
										// The entry is located with indexOf and written back at
										// its own index, then the list is redrawn.
										recipesHotAdapter.mList.set(recipesHotAdapter.mList.indexOf(zanHotModel), zanHotModel);
										recipesHotAdapter.notifyDataSetChanged();
									} else if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
										RecipeDiscussCommentsModel tempRecipeDiscussCommentsModel = zanHotModel.recipeDiscuss.recipeDiscussComments.get(0);
										tempRecipeDiscussCommentsModel.zanFlag = false;
										tempRecipeDiscussCommentsModel.clickZanCount -= 1;
										zanHotModel.recipeDiscuss.recipeDiscussComments.set(zanHotModel.recipeDiscuss.recipeDiscussComments.indexOf(tempRecipeDiscussCommentsModel), tempRecipeDiscussCommentsModel);
										recipesHotAdapter.mList.set(recipesHotAdapter.mList.indexOf(zanHotModel), zanHotModel);
										recipesHotAdapter.notifyDataSetChanged();
									}
									//通知其他界面刷新数据
									Global.mAppMgr.refreshActivityData(new int[]{13}, new int[]{109}, new Object[]{null});
									break;
								case click_network_refresh_type:
									String clickcount = String.valueOf(model.data);
									if (!TextUtils.isEmpty(clickcount)) {
										// A non-numeric count makes parseInt throw. The outer
										// catch logs it and the entry keeps its old count.
										clickHotModel.recipeDiscuss.clickCount = Integer.parseInt(clickcount);
										recipesHotAdapter.mList.set(recipesHotAdapter.mList.indexOf(clickHotModel), clickHotModel);
										recipesHotAdapter.notifyDataSetChanged();
									}
									break;
							}
						} else {
							NotifyMgr.showShortToast(String.valueOf(model.data));
						}
					}
					break;
				case 2:
					hideProgressDialog();
					pullListView.onRefreshComplete();
					break;
				case zan_refresh_type:
					// When no one is logged in, a login screen opens with a toast and no request
					// is sent.
					if (Global.currentAccountModel == null) {
						//跳转登录界面
						AppMgr.login(this);
						NotifyMgr.showShortToast("请先登录");
					} else {
						RecipeDiscussCommentsModel recipeDiscussCommentsModel = (RecipeDiscussCommentsModel) obj;
						HashMap<String, Object> commentMap = new HashMap<>();
						commentMap.put("commentId", recipeDiscussCommentsModel.id);
						commentMap.put("username", Global.currentAccountModel.getUserName());
						commentMap.put("password", Global.currentAccountModel.getPassword());
						sendHttp(new com.google.gson.reflect.TypeToken<String>() {
						}.getType(), Comm.disCussCommentClickZan, commentMap, disCussCommentClickZan_refresh_type);
						showProgressDialog();
					}
					break;
				case click_count_refresh:
					// Stores the entry and asks for its current count. No progress dialog is shown
					// for this request.
					if (obj != null) {
						HotModel hotModel = (HotModel) obj;
						clickHotModel = hotModel;
						HashMap<String, Object> map1 = new HashMap<>();
						map1.put("disCussId", clickHotModel.recipeDiscuss.id);
						sendHttp(new com.alibaba.fastjson.TypeReference<String>() {
						}.getType(), Comm.getClickCount, map1, click_network_refresh_type);
					}
					break;
				case hotmodel_refresh_type:
					if (obj != null) {
						HotModel hotModel = (HotModel) obj;
						// Replaces whichever list entry indexOf matches with the supplied object,
						// then redraws.
						recipesHotAdapter.mList.set(recipesHotAdapter.mList.indexOf(hotModel), hotModel);
						recipesHotAdapter.notifyDataSetChanged();
					}
					break;
				// The toolbar's back arrow sends navigationBack, so both ids close the screen.
				case android.R.id.home:
				case R.id.navigationBack:
					finish();
					break;
			}
		} catch (Throwable th) {
			th.printStackTrace();
			LogUtils.e(TAG, th);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		HashMap<String, Object> map = new HashMap<>();
		// Pull-down always reloads page 0, whose reply replaces the list.
		currentPage = 0;
		map.put("currentPage", currentPage);
		map.put("pageSize", PAGE_SIZE);
		map.put("id", adModel.url);
		if (Global.currentAccountModel != null) {
			map.put("username", Global.currentAccountModel.getUserName());
			map.put("password", Global.currentAccountModel.getPassword());
		}
		sendHttp(new TypeReference<List<HotModel>>() {
		}.getType(), Comm.recipeDiscussList, map, recipeDiscussList_refresh_type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		HashMap<String, Object> map = new HashMap<>();
		// The page is advanced before the request, and the reply is appended under
		// add_recipeDiscussList_refresh_type.
		currentPage += 1;
		map.put("currentPage", currentPage);
		map.put("pageSize", PAGE_SIZE);
		map.put("id", adModel.url);
		if (Global.currentAccountModel != null) {
			map.put("username", Global.currentAccountModel.getUserName());
			map.put("password", Global.currentAccountModel.getPassword());
		}
		sendHttp(new TypeReference<List<HotModel>>() {
		}.getType(), Comm.recipeDiscussList, map, add_recipeDiscussList_refresh_type);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The clicked position is one ahead of mList: position 1 maps to index 0.
		HotModel model = recipesHotAdapter.mList.get(position - 1);
		Intent intent = new Intent(RecipesHotActivity.this, RecipesHotDetailsActivity_.class);
		intent.putExtra("recipes_hot_details_data", model);
		startActivity(intent);
	}

	@Override
	public void onLikeClick(int position, HotModel model) {
		// Only the first comment of the entry is liked. A null or empty comment list sends
		// nothing, but zanHotModel is still replaced.
		zanHotModel = model;
		List<RecipeDiscussCommentsModel> list = model.recipeDiscuss.recipeDiscussComments;
		if (list != null && list.size() > 0) {
			RecipeDiscussCommentsModel RecipeDiscussCommentsModel = list.get(0);
			aidsendMessage(zan_refresh_type, RecipeDiscussCommentsModel);
		}
	}

	@Override
	public void onAddCommentClick(HotModel model) {
		Intent intent = new Intent(RecipesHotActivity.this, RecipesHotDetailsActivity_.class);
		intent.putExtra("recipes_hot_details_data", model);
		// Opens the same details screen as an item tap, with an extra flag set to true.
		intent.putExtra("is_show_input", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the registration made in init under 12.
		Global.mAppMgr.setActivtyDataRefreshListener(null, 12);
	}
}
