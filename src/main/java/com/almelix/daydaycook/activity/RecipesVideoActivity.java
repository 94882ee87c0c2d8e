/*
 * Shows a pull-to-refresh grid of video recipes that belong to an ad item passed in through the
 * intent, and lets the user open a recipe or toggle its favorite flag. Each request goes out
 * through sendHttp with a private type code, and the result comes back to aidHandleMessage as
 * message 1 carrying a ResponseModel whose type selects the branch. Paging state lives in
 * currentPage, and the adapter's mList is read and replaced directly from here. The screen
 * registers for cross-screen refresh messages in init and clears that registration in onDestroy.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecipesVideoAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.ClickShareModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 视频列表页
 */

@EActivity(R.layout.activity_recipes_video)
public class RecipesVideoActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, RecipesVideoAdapter.OnItemFavListener {

    /**
     * The private codes tag this screen's own HTTP requests and come back as ResponseModel.type;
     * the public codes 104 to 106 arrive instead as the what value of aidHandleMessage.
     */
    private static final int videoRelList_refresh_type = 100;
    private static final int add_videoRelList_refresh_type = 101;
    private static final int add_favorite_refresh_type = 102;
    private static final int del_favorite_refresh_type = 103;
    private static final int clickshare_network_refresh_type = 107;
    public static final int favoriteadd_refresh_type = 104;
    public static final int favoritedel_refresh_type = 105;
    public static final int clickshare_count_refresh = 106;
    private static final String TAG = "RecipesArticleActivity";
    /**
     * Sent as pageSize on every list request, for both the first page and later pages.
     */
    private static final int PAGE_SIZE = 20;
    @ViewById
    Toolbar toolbar;
    @ViewById
    PullToRefreshGridView pullGridView;
    /**
     * Intent extra key under which the caller puts the serializable AdModel.
     */
    public static final String DATA = "recipes_video_data";
    /**
     * Holds mList, which this activity reads, replaces and patches in place before calling
     * notifyDataSetChanged.
     */
    RecipesVideoAdapter recipesVideoAdapter;
    /**
     * Its url field is sent as the id parameter of every video list request.
     */
    AdModel adModel;
    /**
     * 当前页
     */
    int currentPage = 0;

    /**
     * 操作的临时收藏
     */
    SearchModel favSearchModel;

    /**
     * 临时目标ID
     */
    int tempId = 0;

    /**
     * Views are not yet injected here; setup runs in init once the layout's views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the annotated views are bound, so toolbar and pullGridView can be used here.
     */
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
            //获取传入广告对象
            adModel = (AdModel) getIntent().getSerializableExtra(DATA);
            // Without an ad item there is no id to query, so the screen closes and none of the
            // setup below runs.
            if (adModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {

                //注册数据刷新监听
                Global.mAppMgr.setActivtyDataRefreshListener(this, 14);

                // The adapter starts empty; the first page replaces its list when the response
                // arrives.
                List<SearchModel> list = new ArrayList<>();
                recipesVideoAdapter = new RecipesVideoAdapter(this, list);
                recipesVideoAdapter.setOnItemFavListener(this);
                pullGridView.getRefreshableView().setAdapter(recipesVideoAdapter);
                pullGridView.setOnRefreshListener(this);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("currentPage", currentPage);
                map.put("pageSize", PAGE_SIZE);
                map.put("id", adModel.url);
                // Credentials are added only when an account is signed in; anonymous requests omit
                // them.
                if (Global.currentAccountModel != null) {
                    map.put("username", Global.currentAccountModel.getUserName());
                    map.put("password", Global.currentAccountModel.getPassword());
                }
                sendHttp(new TypeReference<List<SearchModel>>() {
                         }.getType(), Comm.videoRelList,
                        map,
                        videoRelList_refresh_type);
                // The dialog is hidden in the message 1 branch once any response arrives.
                showProgressDialog();
            }

        } catch (Throwable e) {
            // Any failure during setup is only logged, and the screen stays open.
            LogUtils.e(TAG, e);
        }


    }

    /**
     * Handles three kinds of input: navigation clicks, HTTP results as message 1, and refresh
     * messages posted by other screens. The superclass runs first.
     */
    @Override
    public void aidHandleMessage(int what, Object argv) {
        super.aidHandleMessage(what, argv);
        try {
            switch (what) {

                case R.id.navigationBack:
                // The toolbar's own back button and the action bar home item both close the
                // screen.
                case android.R.id.home:
                    finish();
                    break;
                case 1://成功
                    // Every response ends the pull gesture and hides the dialog, whichever request
                    // it answers and whether or not it succeeded.
                    pullGridView.onRefreshComplete();
                    hideProgressDialog();
                    if (argv != null) {
                        ResponseModel responseModel = (ResponseModel) argv;
                        // Any code other than "200" is treated as an error, and its data is shown
                        // as the toast text.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case videoRelList_refresh_type://列表刷新
                                    List<SearchModel> mList = (List<SearchModel>) responseModel.data;
                                    // A pull-down or first load replaces the whole list with the
                                    // new page.
                                    recipesVideoAdapter.mList = mList;
                                    recipesVideoAdapter.notifyDataSetChanged();

                                    break;
                                case add_videoRelList_refresh_type://列表分页
                                    // Paging builds a new list of old plus new items, for example
                                    // 20 existing and 20 received gives 40, then swaps it in.
                                    List<SearchModel> tempList = new ArrayList<>();
                                    tempList.addAll(recipesVideoAdapter.mList);
                                    tempList.addAll((List<SearchModel>) responseModel.data);
                                    recipesVideoAdapter.mList = tempList;
                                    recipesVideoAdapter.notifyDataSetChanged();
                                    break;
                                case add_favorite_refresh_type://收藏
                                    NotifyMgr.showToastLayout(R.drawable.collection_toast);
                                    hideProgressDialog();
                                    // favSearchModel is the item passed to the last onFav; the
                                    // flag is set on the matching list entry so the grid redraws
                                    // the icon.
                                    if (favSearchModel != null) {
                                        if (recipesVideoAdapter.mList.indexOf(favSearchModel) == -1) {
                                            // If the item is no longer in the list, this return
                                            // leaves the whole handler, so the slot 13 broadcast
                                            // below is not sent.
                                            return;
                                        }
                                        SearchModel searchModel0 = recipesVideoAdapter.mList.get(recipesVideoAdapter.mList.indexOf(favSearchModel));
                                        searchModel0.favorite = true;
                                        recipesVideoAdapter.mList.set(recipesVideoAdapter.mList.indexOf(favSearchModel), searchModel0);
                                        recipesVideoAdapter.notifyDataSetChanged();
                                    }
                                    // Tells the screen in slot 13 with message 109 and a null
                                    // argument that favorites changed.
                                    Global.mAppMgr.refreshActivityData(new int[]{13}, new int[]{109}, new Object[]{null});

                                    break;
                                case del_favorite_refresh_type://取消收藏
                                    NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
                                    hideProgressDialog();
                                    if (favSearchModel != null) {
                                        if (recipesVideoAdapter.mList.indexOf(favSearchModel) == -1) {
                                            // As in the add case, a missing item returns before
                                            // the broadcast.
                                            return;
                                        }
                                        SearchModel searchModel0 = recipesVideoAdapter.mList.get(recipesVideoAdapter.mList.indexOf(favSearchModel));
                                        searchModel0.favorite = false;
                                        recipesVideoAdapter.mList.set(recipesVideoAdapter.mList.indexOf(favSearchModel), searchModel0);
                                        recipesVideoAdapter.notifyDataSetChanged();
                                    }

                                    Global.mAppMgr.refreshActivityData(new int[]{13}, new int[]{109}, new Object[]{null});

                                    break;
                                case clickshare_network_refresh_type://计数
                                    // tempId holds the id from the most recent 106 message. The
                                    // lookup probes the list with a fresh SearchModel carrying
                                    // only that id, so a match depends on how SearchModel equality
                                    // compares.
                                    ClickShareModel clickShareModel = (ClickShareModel) responseModel.data;
                                    SearchModel model = new SearchModel();
                                    model.id = tempId;
                                    if (recipesVideoAdapter.mList.indexOf(model) != -1) {
                                        SearchModel tempModel = recipesVideoAdapter.mList.get(recipesVideoAdapter.mList.indexOf(model));
                                        // Copies both the click and share counts from the server
                                        // result into the matching list item.
                                        tempModel.clickCount = clickShareModel.clickCount;
                                        tempModel.shareCount = clickShareModel.shareCount;
                                        recipesVideoAdapter.mList.set(recipesVideoAdapter.mList.indexOf(model), tempModel);
                                        recipesVideoAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
                case favoriteadd_refresh_type://收藏标记变更
                    if (argv != null) {
                        // The id is parsed from argv's text, so an Integer or a numeric String
                        // both work. Anything else throws and is caught at the end of this method.
                        int addId = Integer.parseInt(argv.toString());
                        SearchModel addModel = new SearchModel();
                        addModel.id = addId;
                        // Found through the same id-only probe model; if no item matches, nothing
                        // changes.
                        if (recipesVideoAdapter.mList.indexOf(addModel) != -1) {
                            SearchModel tempaddModel = recipesVideoAdapter.mList.get(recipesVideoAdapter.mList.indexOf(addModel));
                            tempaddModel.favorite = true;
                            recipesVideoAdapter.mList.set(recipesVideoAdapter.mList.indexOf(addModel), tempaddModel);
                            recipesVideoAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case favoritedel_refresh_type://取消收藏标记
                    if (argv != null) {
                        // Mirrors the 104 case but clears the flag.
                        int delId = Integer.parseInt(argv.toString());
                        SearchModel delModel = new SearchModel();
                        delModel.id = delId;
                        if (recipesVideoAdapter.mList.indexOf(delModel) != -1) {
                            SearchModel tempDelModel = recipesVideoAdapter.mList.get(recipesVideoAdapter.mList.indexOf(delModel));
                            tempDelModel.favorite = false;
                            recipesVideoAdapter.mList.set(recipesVideoAdapter.mList.indexOf(delModel), tempDelModel);
                            recipesVideoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case clickshare_count_refresh://点击计数
                    if (argv != null) {
                        //发起点击计数
                        tempId = Integer.parseInt(argv.toString());
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", tempId);
                        sendHttp(new TypeReference<ClickShareModel>() {
                                 }.getType(), Comm.clickShareCount,
                                map,
                                clickshare_network_refresh_type);
                    }
                    break;
            }

        } catch (Throwable e) {
            // Errors in any branch, such as a bad cast or parse, are printed and logged, and the
            // message is dropped.
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Grid taps open the recipe detail screen with the item's id under the "ids" extra.
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        LogUtils.info("position==>" + position);
        SearchModel model = recipesVideoAdapter.mList.get(position);
        Intent recipesThemeIntent = new Intent(this, DetailsRecipeActivity.class);
        recipesThemeIntent.putExtra("ids", model.id);
        startActivity(recipesThemeIntent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting currentPage to 0 restarts paging, and the response replaces the list rather
        // than appending to it.
        HashMap<String, Object> map = new HashMap<String, Object>();

        //刷新
        currentPage = 0;
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("id", adModel.url);
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<SearchModel>>() {
                 }.getType(), Comm.videoRelList,
                map,
                videoRelList_refresh_type);
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //分页
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page number is advanced before sending, for example from 0 after the first load to 1
        // on the first pull-up.
        map.put("currentPage", ++currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("id", adModel.url);
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<SearchModel>>() {
                 }.getType(), Comm.videoRelList,
                map,
                add_videoRelList_refresh_type);
    }


    /**
     * 收藏
     */
    @Override
    public void onFav(int position, SearchModel searchModel) {
        //收藏
        if (Global.currentAccountModel == null) {
            // With no signed-in account, the login flow starts and no favorite request is sent.
            Global.mAppMgr.login(this);
            NotifyMgr.showShortToast("请先登录");
            return;
        }
        // Kept so the response handler knows which item to flip, since the response is matched
        // only by type.
        favSearchModel = searchModel;
        HashMap<String, Object> favMap = new HashMap<String, Object>();
        favMap.put("recipeId", searchModel.id);
        favMap.put("username", Global.currentAccountModel.getUserName());
        favMap.put("password", Global.currentAccountModel.getPassword());
        // The current flag picks the call: a non-favorite is added, a favorite is removed.
        if (!searchModel.favorite) {
            // No response type is given; the handler reads only the code and the type for these
            // requests.
            sendHttp(null, Comm.addFavorite, favMap,
                    add_favorite_refresh_type);
        } else {
            sendHttp(null, Comm.delFavorite, favMap,
                    del_favorite_refresh_type);
        }

        // Hidden again when the response arrives as message 1.
        showProgressDialog();
    }

    @Override
    public void onItemClick(int position, SearchModel searchModel) {
        LogUtils.info("position==>" + position);
        SearchModel model = recipesVideoAdapter.mList.get(position);
        Intent recipesThemeIntent = new Intent(this, DetailsRecipeActivity.class);
        recipesThemeIntent.putExtra("ids", model.id);
        startActivity(recipesThemeIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Registers null for slot 14, undoing the registration made in init, so messages meant for
        // this screen are no longer routed to a destroyed activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 14);
    }
}
