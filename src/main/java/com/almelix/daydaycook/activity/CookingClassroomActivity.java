/*
 * Lists cooking courses in a pull-to-refresh RecyclerView and opens a course's or an author's
 * detail screen on tap. onCreate builds the views, then initData loads the first 20 courses.
 * Pull-down reloads those 20 and pull-up appends pages of 10; each request is tagged with a type
 * that aidHandleMessage uses to choose between replacing and appending the adapter's list. Results
 * from the course detail screen update the purchased flag of the matching row in place. The
 * activity registers with Global.mAppMgr under 50 in onCreate and unregisters in onDestroy.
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
import com.almelix.daydaycook.adapter.CookingClassAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CookingClassDetailsModel;
import com.almelix.daydaycook.model.CookingClassListModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SourceModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CookingClassroomActivity extends BaseActivity implements CookingClassAdapter.MyClickListener{

    private static final String TAG = CookingClassroomActivity.class.getName();

    //获取课程列表
    private static final int get_cooking_class_list = 100;
    //刷新课程列表
    private static final int refresh_cooking_class_list = 101;
    //加载课程列表
    private static final int load_more_cooking_class_list = 102;

    private Toolbar toolbar;
    private TextView mTitle;


    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private CookingClassAdapter adapter;


    /**
     * Starts at 2 because the 20 items loaded first cover pages 1 and 2 of size 10, so the next
     * load-more page is 3.
     */
    private int currentPage = 2;
    /**
     * Size of load-more pages only; the first load and pull-down refresh always ask for 20.
     */
    private int pageSize = 10;

    /**
     * Shown when a request fails and hidden again by message 7259.
     */
    private RelativeLayout no_internet;

    private TextView txv_mycourse;
    /**
     * Read from the launching intent; when true the "my courses" entry is hidden.
     */
    private boolean isStartFromUser;

    @Override
    public void aidHandleMessage(int what, Object arg) {

        switch (what) {
            //收到网络响应
            case 1:
                // Ends the pull animation for every reply, including a null one.
                pullToRefreshRecyclerView.onRefreshComplete();
                if (arg != null) {
                    ResponseModel response = (ResponseModel) arg;
                    // Any non-200 code shows response.data as a toast and skips the list update
                    // for all request types.
                    if (!response.code.equals("200")) {
                        hideProgressDialog();
                        NotifyMgr.showShortToast(String.valueOf(response.data));
                        break;
                    }
                    switch (response.type) {
                        case get_cooking_class_list:
                            hideProgressDialog();
                            List<CookingClassListModel> list = (List<CookingClassListModel>) response.data;
                            // An empty or missing list leaves the current rows as they are instead
                            // of clearing them.
                            if (list != null && list.size() > 0) {
                                adapter.mlist = list;
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // Pull-down never showed a progress dialog, so none is hidden here; the
                        // list is still replaced, as on the first load.
                        case refresh_cooking_class_list:
                            List<CookingClassListModel> refreshList = (List<CookingClassListModel>) response.data;
                            if (refreshList != null && refreshList.size() > 0) {
                                adapter.mlist = refreshList;
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case load_more_cooking_class_list:
                            List<CookingClassListModel> addList = (List<CookingClassListModel>) response.data;
                            if (addList != null && addList.size() > 0) {
                                // Appends to the list the adapter already holds, so after the
                                // first pull-up 20 + 10 = 30 rows are shown.
                                adapter.mlist.addAll(addList);
                                adapter.notifyDataSetChanged();
                            }
                            break;


                    }
                }
                break;
            //网络请求失败
            case 2:
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                no_internet.setVisibility(View.VISIBLE);
                break;
            //网络恢复
            case 7259:
                no_internet.setVisibility(View.GONE);
                // Reloads page 1 with 20 items and shows the progress dialog again.
                initData();
                break;
            case R.id.txv_mycourse:
                // Without a signed-in account the user gets a prompt and is sent to login instead
                // of the course list.
                if (Global.currentAccountModel == null) {
                    NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                    AppMgr.login(this);
                } else {
                    Intent userInent = new Intent(this,UserCourseListActivity.class);
                    userInent.putExtra("more_course",false);
                    startActivity(userInent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooking_classroom);

        // From API 19 the status bar is made translucent, and its height is stored in the
        // inherited statusBarHeight field.
        if (Build.VERSION.SDK_INT >= 19){
        	Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
        isStartFromUser = getIntent().getBooleanExtra("isStartFromUser",false);
        Global.mAppMgr.setActivtyDataRefreshListener(this,50);
        // initUI must run first, because the reply to initData's request writes into the adapter
        // created there.
        initUI();
        initData();
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Page 1 with 20 items; currentPage is not touched here and keeps its current value. The
        // uid is sent only when an account is signed in.
        map.put("currentPage", 1);
        map.put("pageSize", 20);
        if (Global.currentAccountModel != null) {
            map.put("uid",Global.currentAccountModel.getId());
        }
        sendHttp(new TypeToken<List<CookingClassListModel>>() {
        }.getType(), Comm.getCookingClassList, map, get_cooking_class_list);
        showProgressDialog();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        mTitle = (TextView) findViewById(R.id.mTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
        txv_mycourse = (TextView) findViewById(R.id.txv_mycourse);
        // This activity is the click listener, and the click is handled by the R.id.txv_mycourse
        // case of aidHandleMessage.
        txv_mycourse.setOnClickListener(this);

        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, so nothing is shown until the first reply
        // replaces it.
        adapter = new CookingClassAdapter(this, new ArrayList<CookingClassListModel>());
        adapter.setMyClickListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 第一页按 20 条加载，相当于每页 10 条的前两页
                currentPage = 2;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("currentPage", 1);
                map.put("pageSize", 20);
                if (Global.currentAccountModel != null) {
                    map.put("uid",Global.currentAccountModel.getId());
                }
                sendHttp(new TypeToken<List<CookingClassListModel>>() {
                }.getType(), Comm.getCookingClassList, map, refresh_cooking_class_list);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Incremented before the request: the first pull-up turns 2 into 3 and requests
                // items 21 to 30. A pull-down sets it back to 2.
                currentPage++;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("currentPage", currentPage);
                map.put("pageSize", pageSize);
                if (Global.currentAccountModel != null) {
                    map.put("uid",Global.currentAccountModel.getId());
                }
                sendHttp(new TypeToken<List<CookingClassListModel>>() {
                }.getType(), Comm.getCookingClassList, map, load_more_cooking_class_list);

            }
        });

        if (isStartFromUser) {
            txv_mycourse.setVisibility(View.GONE);
        } else {
            txv_mycourse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void rootLayoutClick(CookingClassListModel cookingClassListModel) {
        if (cookingClassListModel != null) {
            LogUtils.w(TAG, cookingClassListModel.toString());
            Intent intent = new Intent(this, CookingClassDetailsActivity.class);
            intent.putExtra("courseId", cookingClassListModel.id);
            // The "position" extra is added only for purchased courses whose startDate, compared
            // with epoch milliseconds, is not later than now.
            if (cookingClassListModel.purchased && cookingClassListModel.startDate <= System.currentTimeMillis()) {
                intent.putExtra("position", "1");
            }
            // The request code 9527 is checked again in onActivityResult.
            startActivityForResult(intent, 9527);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK; any other result or request code is ignored.
        if (9527 == requestCode && -1 == resultCode) {
            CookingClassDetailsModel ccdm = (CookingClassDetailsModel) data.getSerializableExtra("CookingClassDetailsModel");
            if (ccdm != null) {
                int index = -1;
                CookingClassListModel tempcclm = null;
                // Rows are matched by id and take the returned purchased flag; index ends at the
                // last matching row, which is the only one redrawn.
                for (CookingClassListModel cclm :
                        adapter.mlist) {
                    if (ccdm.id == cclm.id) {
                        cclm.purchased = ccdm.purchased;
                        tempcclm = cclm;
                        index = adapter.mlist.indexOf(cclm);
                    }
                }
                if (index != -1 && tempcclm != null) {
                    // Writes the already-updated object back at its index, then notifies so only
                    // that row is rebound.
                    adapter.mlist.set(index, tempcclm);
                    adapter.notifyItemChanged(index);
                }
            }
        }

    }


    @Override
    public void pgcLayoutClick(SourceModel sourceModel) {
        if (sourceModel != null) {
            LogUtils.w(TAG, sourceModel.toString());
            Intent pgcIntent = new Intent(this,PGCDetailActivity.class);
            // The author id of the tapped source is passed as the detail screen's userId.
            pgcIntent.putExtra("userId",sourceModel.authorId);
            startActivity(pgcIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener registered under 50 in onCreate.
        Global.mAppMgr.setActivtyDataRefreshListener(null,50);
    }
}
