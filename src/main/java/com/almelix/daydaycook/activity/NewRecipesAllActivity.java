/*
 * Shows the new-recipes feed as a two-column staggered grid with pull-to-refresh paging, and lets
 * the user collect or uncollect recipes. initData loads page 1, pull-down reloads page 1 and
 * pull-up requests the next page, each through sendHttp with its own request code. Replies come
 * back through aidHandleMessage under message 1 and are routed on responseModel.type to replace or
 * extend adapter.mList. currentPage is shared by the pull callbacks and the reply handler, which
 * rolls it back when a page brings nothing. Collect and cancel messages carry a LikeButton, and
 * favNewRecipesModel remembers the item between the request and its reply.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.NewRecipes2Adapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.NewRecipesModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRecipesAllActivity extends BaseActivity {

    private final static String TAG = NewRecipesAllActivity.class.getName();

    private RelativeLayout headLayout;
    private ImageView searchButton;
    private ImageView backButton;

    /**
     * Request codes passed as the last argument of sendHttp and read back from responseModel.type
     * to tell an initial load, a full refresh and an appended page apart.
     */
    private static final int Get_New_Recipes = 100;
    private static final int Refresh_New_Recipes = 101;

    private static final int Add_New_Recipes = 102;

    private TextView mTitle;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private NewRecipes2Adapter adapter;
    /**
     * Every page request asks for 20 items. currentPage is 1-based and starts at 1; only the pull
     * callbacks move it, and the reply handler rolls it back.
     */
    private static final int PAGE_SIZE = 20;
    int currentPage = 1;

    /**
     * Public message codes whose msgObj is a LikeButton tagged with its NewRecipesModel. The
     * private *_Callback codes are the request codes for the replies to the favorite calls.
     */
    public static final int New_Recipes_Collect = 103;
    public static final int New_Recipes_Cancel_Collection = 104;
    private static final int New_Recipes_Collect_Callback = 105;
    private static final int New_Recipes_Cancel_Collection_Callback = 106;

    /**
     * Item of the favorite request in flight: set when a collect or cancel request is sent, then
     * read and set back to null by its reply. There is only one slot, so a newer tap replaces the
     * item before an older reply arrives.
     */
    private NewRecipesModel favNewRecipesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recipes_all);
        initUI();
        initData();
        // Registers this activity with the app manager under key 55; onDestroy clears the same
        // key.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 55);
    }

    private void initUI() {
        headLayout = (RelativeLayout) findViewById(R.id.headLayout);
        backButton = (ImageView) findViewById(R.id.backButton);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.titleTv);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.refreshRecycle);
        //定义瀑布流为两列
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置布局管理器
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(staggeredGridLayoutManager);
        // The adapter starts with an empty list; the first successful reply to initData swaps in
        // the server list.
        List<NewRecipesModel> newRecipesList = new ArrayList<>();
        adapter = new NewRecipes2Adapter(this, newRecipesList);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down always restarts at page 1 and its reply replaces the whole list, so
                // previously appended pages are dropped.
                currentPage = 1;
                HashMap<String, Object> newRecipesMap = new HashMap<>();
                newRecipesMap.put("currentPage", currentPage);
                newRecipesMap.put("pageSize", PAGE_SIZE);
                if (Global.currentAccountModel != null) {
                    newRecipesMap.put("uid", Global.currentAccountModel.getId());
                }
                sendHttp(new TypeReference<List<NewRecipesModel>>() {
                }.getType(), Comm.newRecipes, newRecipesMap, Refresh_New_Recipes);
                // Both pull callbacks show the progress dialog after sending; the reply under
                // message 1 hides it and ends the pull indicator.
                showProgressDialog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Advances the page before the request. If the reply is empty or fails, the
                // handler decrements it again so the next pull-up asks for the same page. Example:
                // at page 2 a pull-up asks for page 3; an empty page 3 sets it back to 2, and the
                // next pull-up asks for 3 again.
                currentPage = currentPage + 1;
                HashMap<String, Object> newRecipesMap = new HashMap<>();
                newRecipesMap.put("currentPage", currentPage);
                newRecipesMap.put("pageSize", PAGE_SIZE);
                if (Global.currentAccountModel != null) {
                    newRecipesMap.put("uid", Global.currentAccountModel.getId());
                }
                sendHttp(new TypeReference<List<NewRecipesModel>>() {
                }.getType(), Comm.newRecipes, newRecipesMap, Add_New_Recipes);
                showProgressDialog();
            }
        });

        adapter.setOnRecyclerItemClickListener(new NewRecipes2Adapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(NewRecipesModel newRecipesModel) {
                // Taps with no model are ignored; otherwise the recipe id goes to
                // DetailsRecipeActivity under the extra "ids".
                if (newRecipesModel != null) {
                    Intent intent = new Intent(NewRecipesAllActivity.this, DetailsRecipeActivity.class);
                    intent.putExtra("ids", newRecipesModel.id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLikeClick(LikeButton likeButton) {

            }
        });

    }

    private void initData() {
        // Requests page 1, currentPage's initial value. As in the pull callbacks, uid is added
        // only when an account is signed in.
        showProgressDialog();
        HashMap<String, Object> newRecipesMap = new HashMap<>();
        newRecipesMap.put("currentPage", currentPage);
        newRecipesMap.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            newRecipesMap.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<List<NewRecipesModel>>() {
        }.getType(), Comm.newRecipes, newRecipesMap, Get_New_Recipes);

    }

    @Override
    public void aidHandleMessage(int msgWhat, Object msgObj) {
        switch (msgWhat) {
            // Message 1 carries a ResponseModel. The dialog and the pull indicator are dismissed
            // before anything else, so they also close on errors and null replies.
            case 1:
                hideCustomProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                if (msgObj != null) {
                    ResponseModel responseModel = (ResponseModel) msgObj;
                    // Only code "200" counts as success; the inner switch then picks the handling
                    // by the request code echoed in responseModel.type.
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case Get_New_Recipes:
                                List<NewRecipesModel> newRecipesList = (List<NewRecipesModel>) responseModel.data;
                                // An empty first page hides the whole list view; a non-empty one
                                // replaces adapter.mList with the returned list object.
                                if (newRecipesList != null && newRecipesList.size() > 0) {
                                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                    adapter.mList = newRecipesList;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                                }
                                break;
                            case Refresh_New_Recipes:
                                List<NewRecipesModel> refreshList = (List<NewRecipesModel>) responseModel.data;
                                // Same as the first load: a refresh replaces the list, and an
                                // empty refresh hides the list view.
                                if (refreshList != null && refreshList.size() > 0) {
                                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                    adapter.mList = refreshList;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                                }
                                break;
                            case Add_New_Recipes:
                                List<NewRecipesModel> addList = (List<NewRecipesModel>) responseModel.data;
                                if (addList != null && addList.size() > 0) {
                                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                    // Appends to the list object the adapter already holds, so
                                    // earlier pages stay in place.
                                    adapter.mList.addAll(addList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Nothing more to load: undo the increment from
                                    // onPullUpToRefresh and tell the user there are no more
                                    // contents.
                                    currentPage--;
                                    NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                }
                                break;
                            case New_Recipes_Collect_Callback:
                                // Rotates the collection toast: the stored counter picks one of
                                // the first five strings and is then saved incremented. Example: a
                                // stored 7 gives index 7 % 5 = 2 and saves 8, so the next collect
                                // shows index 3. The array needs at least five entries.
                                int tag = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                                String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                String toast = collecionsToast[tag % 5];
                                NotifyMgr.showToastForCollection(toast);
                                int type = tag + 1;
                                Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", type);
                                if (favNewRecipesModel != null) {
                                    // Finds the tapped item with indexOf, which relies on the
                                    // model's equals, sets its favorite flag and clears the
                                    // pending slot so a later reply does not reuse it.
                                    NewRecipesModel newRecipesModel = adapter.mList.get(adapter.mList.indexOf(favNewRecipesModel));
                                    newRecipesModel.favorite = true;
                                    adapter.mList.set(adapter.mList.indexOf(favNewRecipesModel), newRecipesModel);
                                    adapter.notifyDataSetChanged();
                                    favNewRecipesModel = null;
                                }
                                break;
                            case New_Recipes_Cancel_Collection_Callback:
                                // Mirrors the collect reply without the rotating toast: a fixed
                                // unlike message, then favorite set to false on the pending item.
                                NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                if (favNewRecipesModel != null) {
                                    NewRecipesModel newRecipesModel = adapter.mList.get(adapter.mList.indexOf(favNewRecipesModel));
                                    newRecipesModel.favorite = false;
                                    adapter.mList.set(adapter.mList.indexOf(favNewRecipesModel), newRecipesModel);
                                    adapter.notifyDataSetChanged();
                                    favNewRecipesModel = null;
                                }
                                break;
                        }
                    } else {
                        // A failed append rolls the page back like an empty one and shows the
                        // server's data as the message; other failures are only logged with data,
                        // type and url.
                        if (Add_New_Recipes == responseModel.type) {
                            currentPage--;
                            NotifyMgr.showShortToast(responseModel.data.toString());
                        } else {
                            LogUtils.e(TAG, TAG + "====>{" + responseModel.data + "},{" + responseModel.type + "},{" + responseModel.url + "}");
                        }
                    }
                }
                break;
            // Collect and cancel share one path and differ only in the endpoint and reply code
            // they use.
            case New_Recipes_Collect:
            case New_Recipes_Cancel_Collection://取消收藏
                if (msgObj != null) {
                    LikeButton likeButton = (LikeButton) msgObj;
                    // Without a signed-in account the login screen opens and the LikeButton is set
                    // back to its state before the tap: unliked after a collect, liked after a
                    // cancel.
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(this);
                        if (msgWhat == New_Recipes_Collect) {
                            likeButton.setLiked(false);
                        } else {
                            likeButton.setLiked(true);
                        }
                    } else {
                        // The button's tag holds the recipe model. It is kept in
                        // favNewRecipesModel so the reply can find it in adapter.mList. The
                        // request sends the recipe id with the stored user name and password.
                        NewRecipesModel model = (NewRecipesModel) likeButton.getTag();
                        favNewRecipesModel = model;
                        HashMap<String, Object> newRecipesModelMap = new HashMap<>();
                        newRecipesModelMap.put("recipeId", model.id);
                        newRecipesModelMap.put("username", Global.currentAccountModel.getUserName());
                        newRecipesModelMap.put("password", Global.currentAccountModel.getPassword());
                        if (msgWhat == New_Recipes_Collect) {
                            // Passes no response type; the success handlers for these reply codes
                            // read only code and type, not data.
                            sendHttp(null, Comm.addFavorite, newRecipesModelMap, New_Recipes_Collect_Callback);
                        } else {
                            sendHttp(null, Comm.delFavorite, newRecipesModelMap, New_Recipes_Cancel_Collection_Callback);
                        }
                    }
                }
                break;
            // View ids share this switch with the request codes. The back button closes the screen
            // and the search button opens SearchActivity_.
            case R.id.backButton:
                finish();
                break;
            case R.id.searchButton:
                startActivity(new Intent(this, SearchActivity_.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate under the same key 55.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 55);
    }
}
