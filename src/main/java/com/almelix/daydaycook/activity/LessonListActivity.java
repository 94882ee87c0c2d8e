/*
 * Shows a paged, pull-to-refresh list of lessons fetched over HTTP, and opens a detail or step
 * screen for a tapped lesson. initData, onPullDownToRefresh, onPullUpToRefresh and message type
 * 223 each build the same request (page number, page size 10, and the user id when an account is
 * set) and pass sendHttp a tag. Replies handled under message type 1 carry a ResponseModel whose
 * type field holds that tag, and the tag decides whether the adapter's list is replaced or
 * appended to. The static currentPage is shared by all of these paths.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.LessonListAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.LessonModel;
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

@EActivity(R.layout.activity_lesson_list)
public class LessonListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private static final String TAG = LessonListActivity.class.getName();
    /**
     * Static, so every instance of this activity shares one counter. It is reset to 1 for a fresh
     * load, raised before a load-more request, and lowered again when that request fails or
     * returns nothing.
     */
    private static int currentPage = 0;
    @ViewById
    TextView mTitle;
    @ViewById
    Toolbar toolbar;
    @ViewById
    PullToRefreshListView pullToRefreshListView;

    /**
     * Tag for the first-page load from initData and from message 223; its reply replaces the whole
     * list.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    /**
     * Tag for a pull-down refresh; its reply also replaces the list.
     */
    private static final int index_refresh_type = 221;
    /**
     * Tag for a pull-up load; its reply is appended, and the page counter is rolled back when that
     * fails.
     */
    private static final int add_refresh_type = 222;
    /**
     * Message type that reloads the first page and shows the progress dialog.
     */
    private static final int network_data_refresh_type = 223;
    private LessonListAdapter lessonListAdapter;

    private static final int PAGE_SIZE = 10;

    @Override
    public void aidHandleMessage(int type, Object msg) {
        switch (type) {
            case 1:
                try {
                    // With no reply, only the dialogs and the refresh animation are stopped, so
                    // the list is not left stuck in its refreshing state.
                    if (msg == null) {
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        pullToRefreshListView.onRefreshComplete();
                        return;
                    }
                    ResponseModel responseModel = ((ResponseModel) msg);
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    // On any code other than "200", the data field is shown as toast text. For a
                    // load-more, the counter is stepped back so the next pull-up asks for the same
                    // page again, e.g. page 2, pull-up sets 3, failure returns it to 2.
                    if (!responseModel.code.equals("200")) {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if (responseModel.type == add_refresh_type) {
                            currentPage--;
                        }
                    } else {
                        switch (responseModel.type) {
                            case index_refresh_type:
                                lessonListAdapter.list = (List<LessonModel>) responseModel.data;
                                lessonListAdapter.notifyDataSetChanged();
                                break;
                            case RECEIVERLIST_REFRESH_TYPE:
                            {
                                hideCustomProgressDialog();
                                hideProgressDialog();
                                if (responseModel.code.equals("200")) {
                                    lessonListAdapter.list = (List<LessonModel>) responseModel.data;
                                    lessonListAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                            case add_refresh_type:
                            {
                                List<LessonModel> addList = (List<LessonModel>) responseModel.data;
                                // An empty page means there is nothing further, so the counter is
                                // stepped back and a later pull-up retries that page instead of
                                // skipping past it.
                                if (addList.size() > 0) {
                                    lessonListAdapter.list.addAll(addList);
                                    lessonListAdapter.notifyDataSetChanged();
                                } else {
                                    currentPage--;
                                    NotifyMgr.showShortToast("没有更多内容了！");
                                }
                            }
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // Any failure here, including a cast of data that is not a List<LessonModel>,
                    // is only logged.
                    LogUtils.e(TAG, e);
                }
                break;
            case network_data_refresh_type:
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    currentPage = 1;
                    params.put("currentPage", currentPage);
                    params.put("pageSize", PAGE_SIZE);
                    if (Global.currentAccountModel != null) {
                        params.put("uid", Global.currentAccountModel.getId());
                    }
                    // The anonymous TypeReference subclass keeps the generic type
                    // List<LessonModel> at run time, so the reply can be parsed into typed lesson
                    // objects.
                    sendHttp(new TypeReference<List<LessonModel>>() {
                    }.getType(), Comm.lessonlist, params, RECEIVERLIST_REFRESH_TYPE);
                    // The dialog opened here is closed by the type 1 handler when the reply
                    // arrives.
                    showProgressDialog();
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
                // Clearing the toolbar's own title leaves mTitle as the only visible heading.
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                mTitle.setText(R.string.culinarychallenge);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The navigation button simply closes this screen.
                        finish();
                    }
                });
            }
            // initData creates the adapter before initListener attaches the refresh callbacks, so
            // no refresh reply can reach the handler while the adapter is still null.
            initUi();
            initData();
            initListener();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {


    }

    void initData() {
        try {
            // Starts from an empty ArrayList, so the first reply has a list to replace and appends
            // have a mutable list.
            lessonListAdapter = new LessonListAdapter(this, new ArrayList<LessonModel>());
            pullToRefreshListView.setAdapter(lessonListAdapter);
            HashMap<String, Object> params = new HashMap<>();
            currentPage = 1;
            params.put("currentPage", currentPage);
            params.put("pageSize", PAGE_SIZE);
            if (Global.currentAccountModel != null) {
                params.put("uid", Global.currentAccountModel.getId());

            }
            sendHttp(new TypeReference<List<LessonModel>>() {
            }.getType(), Comm.lessonlist, params, RECEIVERLIST_REFRESH_TYPE);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            pullToRefreshListView.setOnItemClickListener(this);
            pullToRefreshListView.setOnRefreshListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> params = new HashMap<>();
        currentPage = 1;
        params.put("currentPage", currentPage);
        params.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            params.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<List<LessonModel>>() {
        }.getType(), Comm.lessonlist, params, index_refresh_type);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> params = new HashMap<>();
        // The counter is raised before the request, e.g. after page 1 has loaded, this asks for
        // page 2.
        currentPage++;
        params.put("currentPage", currentPage);
        params.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            params.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<List<LessonModel>>() {
        }.getType(), Comm.lessonlist, params, add_refresh_type);

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The item is read through the list view's own adapter, so the position is resolved by
        // whatever adapter the list actually uses.
        LessonModel lessonModel = (LessonModel) parent.getAdapter().getItem(position);
        if (lessonModel != null) {
            // A lesson without userInfo opens the details screen under "lesson_details_data". Any
            // other lesson opens the step screen under "lesson_action_data", with "1" passed as
            // "lesson_type_data".
            if(lessonModel.userInfo == null) {
                Intent intent = new Intent(this, LessonDetailsActivity_.class);
                intent.putExtra("lesson_details_data", lessonModel);
                startActivity(intent);

            } else {

                Intent intent = new Intent(this, LessonStepActivity_.class);
                intent.putExtra("lesson_action_data", lessonModel);
                intent.putExtra("lesson_type_data", "1");
                startActivity(intent);
            }
        }
    }
}
