/*
 * Runs a paged recipe search and shows the results in a two-column staggered grid. init reads the
 * keyword, category id and hot-word model from the intent and sends page 0. Each reply returns
 * through aidHandleMessage and is told apart by the request type given to sendHttp. Pulling down
 * reloads from page 0, pulling up appends the next page, and a card's heart sends an add or remove
 * favourite request whose reply flips that recipe's flag. The activity registers with the app
 * manager in init, clears that in onDestroy, and messages 109 and 110 update the flags of matching
 * recipes.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.FoundAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.PopularSearchWordsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果: recipes for the keyword "found_data_name" (Comm.found; a hot word also sends its tag
 * id), or for the category "found_data_catalog_id" (Comm.searchScreening). Tapping the search box
 * hands back 6666, on which SearchActivity clears its box for a new search.
 */
@EActivity(R.layout.activity_found)
public class FoundActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, FoundAdapter.OnRecyclerItemClickListener {
    private static final String TAG = FoundActivity.class.getName();
    /**
     * Request types given to sendHttp and read back from ResponseModel.type, one per kind of reply
     * handled below.
     */
    private static final int found_refresh_type = 100;
    private static final int found_add_refresh_type = 101;
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;
    // sent by DetailsRecipeActivity through listener 8 after a favourite changes there
    private static final int refresh_like_stats = 109;
    private static final int refresh_unlike_stats = 110;
    /**
     * Result code handed back to the caller when the search box is tapped.
     */
    private static final int SEARCH_AGAIN_RESULT = 6666;
    private static final int PAGE_SIZE = 10;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView searchTextView;
    @ViewById
    PullToRefreshRecyclerView pull_refresh_recyclerview;
    @ViewById
    RelativeLayout nothingLayout;

    FoundAdapter foundAdapter;
    String keyword;
    String catalogId;
    /**
     * Set only when the search came from a hot word. Its tag id joins the request unless a
     * category id is present.
     */
    PopularSearchWordsModel popularSearchWordsModel;
    /**
     * Recipe whose heart was tapped last; both favourite replies update the flag of this recipe's
     * id.
     */
    SearchModel favSearchModel;
    /**
     * Page of the last search. The pull handlers set it before sendSearch, and it is stepped back
     * when a next-page reply fails or comes back empty.
     */
    int currentPage = 0;

    @AfterViews
    void init() {
        try {
            // Registers this activity under Comm.foundactivity_refresh_type. onDestroy clears the
            // same slot.
            Global.mAppMgr.setActivtyDataRefreshListener(this, Comm.foundactivity_refresh_type);
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            keyword = getIntent().getStringExtra("found_data_name");
            catalogId = getIntent().getStringExtra("found_data_catalog_id");
            popularSearchWordsModel = (PopularSearchWordsModel) getIntent().getSerializableExtra("PopularSearchWordsModel");
            searchTextView.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
            // Clicks on the box reach aidHandleMessage under R.id.searchTextView.
            searchTextView.setOnClickListener(this);

            pull_refresh_recyclerview.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            foundAdapter = new FoundAdapter(this, new ArrayList<SearchModel>());
            foundAdapter.setOnRecyclerItemClickListener(this);
            pull_refresh_recyclerview.getRefreshableView().setAdapter(foundAdapter);
            pull_refresh_recyclerview.setOnRefreshListener(this);
            pull_refresh_recyclerview.setMode(PullToRefreshBase.Mode.BOTH);

            sendSearch(found_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Builds the request from the current state. It always sends currentPage and PAGE_SIZE, adds
     * the keyword when there is one, and adds the account's name and password when someone is
     * logged in. A category id switches the url to Comm.searchScreening and takes priority over a
     * hot word. Otherwise a hot word adds its tagId to the Comm.found request. For example,
     * keyword "soup" with a hot-word model and no category sends name and tagId to Comm.found.
     */
    void sendSearch(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        if (!TextUtils.isEmpty(keyword)) {
            map.put("name", keyword);
        }
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        String url = Comm.found;
        if (!TextUtils.isEmpty(catalogId)) {
            map.put("catalogId", catalogId);
            url = Comm.searchScreening;
        } else if (popularSearchWordsModel != null) {
            map.put("tagId", popularSearchWordsModel.getHtagid());
        }
        sendHttp(new TypeReference<List<SearchModel>>() {
        }.getType(), url, map, type);
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {
                case 1:
                    hideProgressDialog();
                    pull_refresh_recyclerview.onRefreshComplete();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel responseModel = (ResponseModel) obj;
                    // A failed reply undoes the step of a next-page request. When nothing is
                    // listed yet, it also shows the empty view, so the screen is never left blank
                    // after an error.
                    if (!responseModel.code.equals("200")) {
                        if (responseModel.type == found_add_refresh_type) {
                            currentPage--;
                        }
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if (foundAdapter.mList.size() == 0) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    switch (responseModel.type) {
                        case found_refresh_type: {
                            List<SearchModel> list = (List<SearchModel>) responseModel.data;
                            // A reload replaces the list. A null reply becomes an empty list, and
                            // pulling in both directions is turned back on.
                            foundAdapter.mList = list == null ? new ArrayList<SearchModel>() : list;
                            foundAdapter.setFooterShow(false);
                            pull_refresh_recyclerview.setMode(PullToRefreshBase.Mode.BOTH);
                            nothingLayout.setVisibility(foundAdapter.mList.size() == 0 ? View.VISIBLE : View.GONE);
                            break;
                        }
                        case found_add_refresh_type: {
                            List<SearchModel> list = (List<SearchModel>) responseModel.data;
                            if (list != null && list.size() > 0) {
                                foundAdapter.mList.addAll(list);
                                foundAdapter.notifyDataSetChanged();
                            } else {
                                // An empty next page undoes the step. For example, at page 2 a
                                // pull up asks for page 3, gets nothing, and currentPage goes back
                                // to 2. Pulling up then stays off until a reload.
                                currentPage--;
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                foundAdapter.setFooterShow(true);
                                pull_refresh_recyclerview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        }
                        case add_favorite_refresh_type: {
                            // Picks the toast from R.array.collections in turn. A stored counter
                            // of 7 picks entry 7 % 5 = 2 and is saved back as 8, so successive
                            // favourites cycle through the first five entries.
                            int tag = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                            String[] collecionsToast = getResources().getStringArray(R.array.collections);
                            NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                            Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", ++tag);
                            setFavorite(favSearchModel.id, true);
                            break;
                        }
                        case del_favorite_refresh_type:
                            NotifyMgr.showToastForCollection(getString(R.string.unlike));
                            setFavorite(favSearchModel.id, false);
                            break;
                    }
                    break;
                case 2:
                    // Message 2 ends the pull animation. It also shows the empty view if nothing
                    // has been listed yet.
                    pull_refresh_recyclerview.onRefreshComplete();
                    if (foundAdapter.mList.size() == 0) {
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Favourite changes arrive with the recipe id as an Integer and update every
                // matching card.
                case refresh_like_stats:
                    setFavorite((Integer) obj, true);
                    break;
                case refresh_unlike_stats:
                    setFavorite((Integer) obj, false);
                    break;
                case R.id.searchTextView:
                    setResult(SEARCH_AGAIN_RESULT);
                    finish();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sets the flag on every listed recipe with this id and redraws. If no listed recipe has the
     * id, nothing changes.
     */
    void setFavorite(int id, boolean favorite) {
        for (int i = 0; i < foundAdapter.mList.size(); i++) {
            if (foundAdapter.mList.get(i).id == id) {
                foundAdapter.mList.get(i).favorite = favorite;
                foundAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, DetailsRecipeActivity.class);
        // The whole SearchModel goes to the details screen under the key "data".
        intent.putExtra("data", foundAdapter.mList.get(position));
        startActivity(intent);
    }

    @Override
    public void onItemLikeClick(LikeButton likeButton, boolean isHeart, int position) {
        // With no account, the tap is undone: the login screen opens and the heart is set back to
        // its state before the tap.
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            likeButton.setLiked(!isHeart);
            return;
        }
        favSearchModel = foundAdapter.mList.get(position);
        HashMap<String, Object> favMap = new HashMap<>();
        favMap.put("recipeId", favSearchModel.id);
        favMap.put("username", Global.currentAccountModel.getUserName());
        favMap.put("password", Global.currentAccountModel.getPassword());
        // isHeart is the heart's new state, so true sends the add request and false sends the
        // remove request.
        if (isHeart) {
            sendHttp(null, Comm.addFavorite, favMap, add_favorite_refresh_type);
        } else {
            sendHttp(null, Comm.delFavorite, favMap, del_favorite_refresh_type);
        }
        showProgressDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // currentPage is reset here, not in sendSearch, which sends whatever page it finds.
        currentPage = 0;
        sendSearch(found_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        currentPage++;
        sendSearch(found_add_refresh_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in init.
        Global.mAppMgr.setActivtyDataRefreshListener(null, Comm.foundactivity_refresh_type);
    }
}
