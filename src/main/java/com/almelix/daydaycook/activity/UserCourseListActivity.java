/*
 * Lists the courses the current user has added in a pull-to-refresh RecyclerView. Every onResume,
 * first launch included, reloads page 1 through getCourseList, so onCreate never loads on its own.
 * Pull-down reloads page 1 and replaces the rows, and pull-up increments currentPage and appends.
 * Replies come back to aidHandleMessage under what == 1 and are dispatched on ResponseModel.type.
 * The "more_course" extra, which defaults to true, decides whether the links to the full course
 * list are shown. Message 2 swaps in the no-internet layout, and 7259 swaps it back and reloads.
 * Row taps reach rootLayoutClick from the adapter.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.UserCourseAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CookingClassListModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人添加课程列表
 */
public class UserCourseListActivity extends BaseActivity implements UserCourseAdapter.MyClickListener {
    private static final String TAG = UserCourseListActivity.class.getName();

    /**
     * Request tags matched against ResponseModel.type in aidHandleMessage: first load, pull-down
     * and pull-up.
     */
    private static final int get_cooking_class_list = 100, refresh_cooking_class_list = 101, load_more_cooking_class_list = 102;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private Toolbar toolbar;
    private TextView mTitle, txv_more,txv_show;
    private RelativeLayout nothingLayout, no_internet;

    /**
     * Read from the "more_course" extra in onCreate. It controls whether txv_more and txv_show are
     * visible, both at setup and after loads.
     */
    private boolean isStartFromList = true;

    /**
     * Paging starts at 1 here. The first load, refresh and load-more all use 20 rows per page, so
     * page numbers line up with offsets.
     */
    private int currentPage = 1, pageSize = 20;
    private UserCourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_curse);
        // On API 19 and above the status bar is made translucent and its height is stored in the
        // inherited statusBarHeight.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
        // Read before initUI, which already uses it to set the links' visibility.
        isStartFromList = getIntent().getBooleanExtra("more_course", true);
        Global.mAppMgr.setActivtyDataRefreshListener(UserCourseListActivity.this, 54);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 54);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen and resets to page 1, so pages added by pull-up
        // are dropped each time.
        getCourseList();
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                // Runs before the null check, so even a null reply clears the dialog and the pull
                // spinner.
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();

                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case get_cooking_class_list:
                                List<CookingClassListModel> list = (List<CookingClassListModel>) responseModel.data;
                                // A null or empty first page changes neither the rows nor the
                                // layouts.
                                if (list != null && list.size() > 0) {
                                    nothingLayout.setVisibility(View.GONE);
                                    if(isStartFromList) {
                                        txv_more.setVisibility(View.VISIBLE);
                                    } else {
                                        txv_more.setVisibility(View.GONE);
                                    }
                                    adapter.mlist = list;
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case refresh_cooking_class_list:
                                List<CookingClassListModel> refreshList = (List<CookingClassListModel>) responseModel.data;
                                // An empty refresh keeps the old rows on screen.
                                if (refreshList != null && refreshList.size() > 0) {
                                    adapter.mlist = refreshList;
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case load_more_cooking_class_list:
                                List<CookingClassListModel> addList = (List<CookingClassListModel>) responseModel.data;
                                // An empty page adds nothing but leaves currentPage advanced, so
                                // the next pull-up asks for the page after it.
                                if (addList != null && addList.size() > 0) {
                                    adapter.mlist.addAll(addList);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    } else {
                        //没有课程内容切换页面
                        if(responseModel.type==get_cooking_class_list){
                            nothingLayout.setVisibility(View.VISIBLE);
                            if(isStartFromList){
                                txv_show.setVisibility(View.VISIBLE);
                            } else {
                                txv_show.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case 2:
                // Shows the no-internet layout in place of both the list and the empty layout.
                no_internet.setVisibility(View.VISIBLE);
                pullToRefreshRecyclerView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                break;
            case 7259:
                // Restores the list and reloads page 1.
                no_internet.setVisibility(View.GONE);
                pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                getCourseList();
                break;
        }
    }

    private void getCourseList() {
        HashMap<String, Object> map = new HashMap<>();
        // Always back to page 1, whatever pull-up had reached.
        currentPage = 1;
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        if(Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeToken<List<CookingClassListModel>>() {
                }.getType(),
                Comm.userCourseList, map, get_cooking_class_list);
        // Only the first load shows the progress dialog; pull-down and pull-up rely on the pull
        // spinner, which case 1 stops.
        showProgressDialog();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new UserCourseAdapter(this, new ArrayList<CookingClassListModel>());
        adapter.setMyClickListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // Reset before sending so the reply, tagged as refresh, replaces the rows with
                // page 1.
                currentPage = 1;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("currentPage", currentPage);
                map.put("pageSize", pageSize);
                if(Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                sendHttp(new TypeToken<List<CookingClassListModel>>() {
                        }.getType(),
                        Comm.userCourseList, map, refresh_cooking_class_list);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // Increments before sending; after the first load the first pull-up asks for page
                // 2.
                currentPage++;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("currentPage", currentPage);
                // Uses the same pageSize as the first load, so page 2 follows on after the first 20.
                map.put("pageSize", pageSize);
                if(Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                sendHttp(new TypeToken<List<CookingClassListModel>>() {
                        }.getType(),
                        Comm.userCourseList, map, load_more_cooking_class_list);
            }
        });

        txv_show= (TextView) findViewById(R.id.txv_show);
        txv_more = (TextView) findViewById(R.id.txv_more);
        if (isStartFromList) {
            txv_more.setVisibility(View.VISIBLE);
            txv_show.setVisibility(View.VISIBLE);
        } else {
            txv_more.setVisibility(View.GONE);
            txv_show.setVisibility(View.GONE);
        }
        txv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startListActivity();
            }
        });

        txv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startListActivity();
            }
        });

        // Looked up after the listeners are set; they are only used once replies arrive.
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
    }

    private void startListActivity() {
        Intent intent = new Intent(this, CookingClassroomActivity.class);
        // The "isStartFromUser" extra is set to true.
        intent.putExtra("isStartFromUser", true);
        startActivity(intent);
    }

    @Override
    public void rootLayoutClick(CookingClassListModel cookingClassListModel) {
        if (cookingClassListModel != null) {
            Intent intent = new Intent(this, CookingClassDetailsActivity.class);
            intent.putExtra("courseId", cookingClassListModel.id);
            // startDate is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds. A course that started at or before now also gets "position" = "1".
            if (cookingClassListModel.startDate <= System.currentTimeMillis()) {
                intent.putExtra("position", "1");
            }
            startActivity(intent);
        }
    }


}
