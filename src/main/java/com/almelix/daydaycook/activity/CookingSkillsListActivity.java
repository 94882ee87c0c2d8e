/*
 * Shows cooking-skill videos grouped by tag. onCreate asks for the tag list, and every reply comes
 * back through aidHandleMessage, told apart by the request type that was given to sendHttp. A
 * successful tag reply builds the tag row, selects the first tag and loads its videos. Tapping a
 * tag or pulling down reloads page 0, and pulling up fetches the next page and appends it.
 * catalogId and currentPage are the state that every video request reads, so catalogId has to hold
 * the chosen tag's id before a video request goes out.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CookingSkillsAdapter;
import com.almelix.daydaycook.adapter.CookingSkillsTagAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CookingSkillsTagModel;
import com.almelix.daydaycook.model.CookingSkillsVideoModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 烹饪技巧: the tags of Comm.cookingSkillsVideoTags on top, the videos of the chosen tag
 * (Comm.cookingSkillsVideo) below; a video opens VideoDetailsActivity.
 */
public class CookingSkillsListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, CookingSkillsAdapter.MyItemClick {
    private static final String TAG = CookingSkillsListActivity.class.getName();
    /**
     * Request types given to sendHttp and read back from ResponseModel.type: 100 is the tag list,
     * 101 replaces the grid with page 0, and 102 appends the next page.
     */
    private static final int tags_network_refresh_type = 100;
    private static final int video_network_refresh_type = 101;
    private static final int video_add_network_refresh_type = 102;
    private static final int PAGE_SIZE = 10;

    private TagFlowLayout tagFlowLayout;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RelativeLayout nothingLayout;
    private CookingSkillsTagAdapter tagAdapter;
    private CookingSkillsAdapter adapter;
    private List<CookingSkillsTagModel> tagList = new ArrayList<>();
    private int catalogId;
    /**
     * Page of the last video request, starting at 0. It is moved before the request is sent, and
     * moved back when a next-page reply has a non-200 code or no videos.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooking_skills_list);
        initUi();
        // The tags load first. The first video request is sent only from the tag reply, once
        // catalogId is known.
        sendHttp(new TypeReference<List<CookingSkillsTagModel>>() {
        }.getType(), Comm.cookingSkillsVideoTags, null, tags_network_refresh_type);
        showProgressDialog();
    }

    private void initUi() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped tag is marked and catalogId is switched before the reload, so the
                // request carries the new tag's id and starts again at page 0.
                tagAdapter.setSelectedIndex(position);
                catalogId = tagList.get(position).id;
                getVideoList(video_network_refresh_type);
                showProgressDialog();
                return true;
            }
        });
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
        // The videos are laid out in a two-column grid.
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CookingSkillsAdapter(this, new ArrayList<CookingSkillsVideoModel>());
        adapter.setMyItemClick(this);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
    }

    /**
     * Builds the paged request for the selected tag. Type 101 resets currentPage to 0, and any
     * other type moves it up by one. For example, after a reload two pulls up send currentPage 1
     * and then 2, each with PAGE_SIZE 10.
     */
    private void getVideoList(int type) {
        if (type == video_network_refresh_type) {
            currentPage = 0;
        } else {
            currentPage++;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("catalogId", catalogId);
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CookingSkillsVideoModel>>() {
        }.getType(), Comm.cookingSkillsVideo, map, type);
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {
                case 1:
                    // The dialog and the pull animation are closed before the null check, so they
                    // end even when no reply object comes back.
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel rm = (ResponseModel) obj;
                    // A non-200 code undoes the page step of a next-page request, so the next pull
                    // up asks for the same page again. The reply's data is shown as the toast
                    // text.
                    if (!rm.code.equals("200")) {
                        if (rm.type == video_add_network_refresh_type) {
                            currentPage--;
                        }
                        NotifyMgr.showShortToast(String.valueOf(rm.data));
                        return;
                    }
                    switch (rm.type) {
                        case tags_network_refresh_type: {
                            List<CookingSkillsTagModel> list = (List<CookingSkillsTagModel>) rm.data;
                            if (list != null && list.size() > 0) {
                                tagList = list;
                                tagAdapter = new CookingSkillsTagAdapter(this, tagList);
                                tagFlowLayout.setAdapter(tagAdapter);
                                // This step is what fills the screen once the tags arrive. An
                                // empty or missing tag list leaves the grid empty and sends no
                                // video request.
                                tagAdapter.setSelectedIndex(0);
                                catalogId = tagList.get(0).id;
                                getVideoList(video_network_refresh_type);
                                showProgressDialog();
                            }
                            break;
                        }
                        case video_network_refresh_type: {
                            List<CookingSkillsVideoModel> list = (List<CookingSkillsVideoModel>) rm.data;
                            // A reload replaces the list outright. A null reply becomes an empty
                            // list, so the size check below and later appends always have a list
                            // to work on. Both pull directions are turned back on and the grid
                            // jumps to the top.
                            adapter.mList = list == null ? new ArrayList<CookingSkillsVideoModel>() : list;
                            adapter.setFooterShow(false);
                            pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                            pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                            // The empty view shows exactly when the reload returned no videos.
                            nothingLayout.setVisibility(adapter.mList.size() == 0 ? View.VISIBLE : View.GONE);
                            break;
                        }
                        case video_add_network_refresh_type: {
                            List<CookingSkillsVideoModel> list = (List<CookingSkillsVideoModel>) rm.data;
                            if (list != null && list.size() > 0) {
                                adapter.mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty next page undoes the step. For example, at page 1 a
                                // pull up asks for page 2, gets nothing, and currentPage goes back
                                // to 1. Pulling up is then turned off until a reload sets
                                // Mode.BOTH again.
                                currentPage--;
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                adapter.setFooterShow(true);
                                pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    // Message 2 only ends the pull animation and leaves currentPage as it is.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onItemClick(CookingSkillsVideoModel csvm) {
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        // Only the video's id is passed on, under the key "ids".
        intent.putExtra("ids", csvm.id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getVideoList(video_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getVideoList(video_add_network_refresh_type);
    }
}
