/*
 * Shows a pull-to-refresh list of SearchModel items tied to the AdModel passed in the intent,
 * loads them page by page from the wzRelList endpoint, and opens a recipe detail screen when an
 * item is tapped. init registers the activity for data-refresh callbacks and sends the first page
 * request. Every reply comes back through aidHandleMessage, where the request's type code decides
 * whether the adapter list is replaced, extended, or has one item's click and share counts
 * updated. currentPage and tempId are the state shared between the request methods and that
 * handler, and onDestroy clears the registration.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecipesArticleAdapter;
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
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recipes_article)
public class RecipesArticleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * Intent extra key under which the caller must put a Serializable AdModel; without it init
     * shows a toast and finishes.
     */
    public static final String DATA = "recipes_article_data";

    private static final String TAG = "RecipesArticleActivity";

    /**
     * Sent as pageSize with each list request; paging itself is counted by currentPage, not by
     * item count.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Request type codes: the type passed to sendHttp comes back in ResponseModel.type, which lets
     * aidHandleMessage tell a first-page load (replace) from a next-page load (append).
     */
    private static final int wzRelList_refresh_type = 100;
    private static final int add_wzRelList_refresh_type = 101;

    /**
     * Tags the click/share count request so that its reply updates one item rather than the whole
     * list.
     */
    private static final int clickshare_network_refresh_type = 103;

    /**
     * Public sender code handled in aidHandleMessage; params must hold the item id as something
     * whose toString parses as an int.
     */
    public static final int clickshare_count_refresh = 102;

    @ViewById
    Toolbar toolbar;

    @ViewById
    PullToRefreshListView pullListView;

    RecipesArticleAdapter recipesArticleAdapter;
    /**
     * adModel.url is sent as the id parameter of every page request.
     */
    AdModel adModel;

    /**
     * Index of the last page loaded successfully, starting at 0; pull-up asks for currentPage + 1.
     */
    int currentPage = 0;
    /**
     * Id of the item whose counts were requested most recently; the count reply handler matches
     * its result back to a list item through this field.
     */
    int tempId = 0;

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
            // Registers under slot 11 so that replies reach aidHandleMessage; onDestroy clears the
            // same slot.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 11);
            adModel = (AdModel) getIntent().getSerializableExtra(DATA);
            if (adModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
                return;
            }
            // Starts empty so the list can render before the first reply replaces the adapter's
            // list.
            List<SearchModel> list = new ArrayList<>();
            recipesArticleAdapter = new RecipesArticleAdapter(this, list);
            pullListView.getRefreshableView().setAdapter(recipesArticleAdapter);
            pullListView.setOnRefreshListener(this);
            pullListView.getRefreshableView().setOnItemClickListener(this);
            HashMap<String, Object> param = new HashMap<>();
            param.put("currentPage", currentPage);
            param.put("pageSize", PAGE_SIZE);
            param.put("id", adModel.url);
            TypeReference typeReference = new TypeReference<List<SearchModel>>() {
            };
            // The first page (currentPage 0) uses the replace type, the same as a pull-down.
            sendHttp(typeReference.getType(), Comm.wzRelList, param, wzRelList_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void aidHandleMessage(int sender, Object params) {
        super.aidHandleMessage(sender, params);
        switch (sender) {
            case android.R.id.home:
            case R.id.navigationBack: {
                try {
                    finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e);
                }
                break;
            }
            // Parses the id, stores it in tempId and asks for fresh counts; a non-numeric params
            // throws NumberFormatException, which is logged, and no request is sent.
            case clickshare_count_refresh: {
                if (params != null) {
                    try {
                        tempId = Integer.parseInt(params.toString());
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("id", tempId);
                        TypeReference typeReference = new TypeReference<ClickShareModel>() {
                        };
                        sendHttp(typeReference.getType(), Comm.clickShareCount, param, clickshare_network_refresh_type);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, e);
                    }
                }
                break;
            }
            // Sender 1 carries a ResponseModel. The pull indicator and the dialog are stopped
            // first so they close even when the reply's code is not "200".
            case 1: {
                try {
                    pullListView.onRefreshComplete();
                    hideProgressDialog();
                    if (params != null) {
                        ResponseModel result = (ResponseModel) params;
                        if (result.code.equals("200")) {
                            switch (result.type) {
                                case wzRelList_refresh_type: {
                                    List<SearchModel> mList = (List<SearchModel>) result.data;
                                    // Replaces the whole list; onPullDownToRefresh has already
                                    // reset currentPage to 0 and the first load starts at 0, so
                                    // paging starts again from the first page.
                                    recipesArticleAdapter.mList = mList;
                                    recipesArticleAdapter.notifyDataSetChanged();
                                    break;
                                }
                                case add_wzRelList_refresh_type: {
                                    // Builds a new list from the old items plus the new page.
                                    // Example: 10 items are shown with currentPage 0; a 10-item
                                    // reply for page 1 gives 20 items and currentPage 1.
                                    List<SearchModel> tempList = new ArrayList<>();
                                    tempList.addAll(recipesArticleAdapter.mList);
                                    tempList.addAll((List<SearchModel>) result.data);
                                    currentPage++;
                                    recipesArticleAdapter.mList = tempList;
                                    recipesArticleAdapter.notifyDataSetChanged();
                                    break;
                                }
                                case clickshare_network_refresh_type: {
                                    ClickShareModel mClickShareModel = (ClickShareModel) result.data;
                                    // Probe object holding only tempId; indexOf finds the existing
                                    // item through SearchModel's equality, so the match relies on
                                    // that comparison using the id. When no item matches, the
                                    // reply is dropped.
                                    SearchModel model = new SearchModel();
                                    model.id = tempId;
                                    if (recipesArticleAdapter.mList.indexOf(model) != -1) {
                                        SearchModel tempModel = recipesArticleAdapter.mList.get(recipesArticleAdapter.mList.indexOf(model));
                                        tempModel.clickCount = mClickShareModel.clickCount;
                                        tempModel.shareCount = mClickShareModel.shareCount;
                                        recipesArticleAdapter.mList.set(recipesArticleAdapter.mList.indexOf(model), tempModel);
                                        recipesArticleAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // For any other code, the data field is shown as the message.
                            NotifyMgr.showShortToast(String.valueOf(result.data));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e);
                }
                break;
            }
            // Sender 2 only stops the dialog and the pull indicator; the list and currentPage stay
            // unchanged.
            case 2: {
                try {
                    hideProgressDialog();
                    pullListView.onRefreshComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // position is used directly as the index into the adapter list, and the tapped item's id
        // is passed as the "ids" extra.
        SearchModel model = recipesArticleAdapter.mList.get(position);
        Intent recipesThemeIntent = new Intent(this, DetailsRecipeActivity.class);
        recipesThemeIntent.putExtra("ids", model.id);
        startActivity(recipesThemeIntent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> param = new HashMap<>();
        // Resets paging before the request so that the replace reply and later pull-ups count from
        // page 0.
        currentPage = 0;
        param.put("currentPage", currentPage);
        param.put("pageSize", PAGE_SIZE);
        param.put("id", adModel.url);
        TypeReference typeReference = new TypeReference<List<SearchModel>>() {
        };
        sendHttp(typeReference.getType(), Comm.wzRelList, param, wzRelList_refresh_type);
    }

    /**
     * Asks for the next page and appends the reply. currentPage is advanced only when the reply
     * for that page arrives successfully, so a failed page is requested again on the next pull.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("currentPage", currentPage + 1);
        param.put("pageSize", PAGE_SIZE);
        param.put("id", adModel.url);
        TypeReference typeReference = new TypeReference<List<SearchModel>>() {
        };
        sendHttp(typeReference.getType(), Comm.wzRelList, param, add_wzRelList_refresh_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the slot 11 registration made in init by passing null.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 11);
    }
}
