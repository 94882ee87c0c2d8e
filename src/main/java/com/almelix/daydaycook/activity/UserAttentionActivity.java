/*
 * Shows the accounts the signed-in user follows in a pull-to-refresh list, and lets each row be
 * followed or unfollowed. Every request goes out through sendHttp with a type tag, and every reply
 * comes back to aidHandleMessage under what == 1, where ResponseModel.type picks how the list
 * changes. The page number lives in the static currentPage and starts at 0. Pull-down resets it
 * and replaces the list, while pull-up increments it before sending and appends the reply. A
 * failed or empty append steps it back. A follow toggle keeps its row in myAttentionModel until
 * the reply arrives. Other message codes open detail screens, sync follow state from elsewhere, or
 * fetch the recruit entry and open it as a web page.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.MyAttentionAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.model.MyAttentionModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的关注
 */

public class UserAttentionActivity extends BaseActivity {

    private static final String TAG = UserAttentionActivity.class.getName();
    private Toolbar toolbar;
    private TextView mTitle;

    /**
     * Tags sent with each request and read back from ResponseModel.type; some also serve as
     * message codes in aidHandleMessage. Replies tagged 200 (the first full load) never toast
     * their error text.
     */
    private static final int get_list_refresh_type = 200;
    public static final int attention_refresh_type = 201;
    public static final int cancel_attention_type = 202;
    public static final int attention_type = 203;
    public static final int list_refresh_type = 204;
    public static final int list_add_type = 205;
    public static final int pgc_attention_toggle_refresh = 206;
    public static final int PGC_RecommendList_refresh_type = 207;
    public static final int startPGCActivity = 208;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Static, so it is shared by every instance of this screen; onDestroy and pull-down put it
     * back to 0.
     */
    private static int currentPage = 0;
    private int pageSize = 10;
    private RelativeLayout nothingLayout;
    private TextView txv_show;
    private RelativeLayout pgcRecruitLayout;

    private MyAttentionAdapter adapter;
    /**
     * Row whose follow or unfollow request is in flight; set under attention_refresh_type and
     * cleared once a successful reply has been applied.
     */
    private MyAttentionModel myAttentionModel;

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                // A null reply only dismisses both dialogs and stops the pull spinner, so the
                // screen is not left blocked.
                if (obj == null) {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                ResponseModel responseModel = (ResponseModel) obj;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // Any code other than "200" ends handling inside this block. Only requests other
                // than the first load show the server's data as a toast.
                if (!responseModel.code.equals("200")) {
                    if (responseModel.type != get_list_refresh_type){
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                    // A 403 on the first load hides the list with GONE rather than INVISIBLE and
                    // returns before the other failure branches.
                    if ("403".equals(responseModel.code)&& get_list_refresh_type== responseModel.type){
                        nothingLayout.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                        return;
                    }
                    // Undoes the pre-increment from pull-up so a retry asks for the same page;
                    // e.g. page 2 fails, currentPage drops back to 1, and the next pull-up asks
                    // for 2 again.
                    if (responseModel.type == list_add_type){
                        currentPage--;
                    }
                    if (responseModel.type == get_list_refresh_type|| responseModel.type == list_refresh_type) {
                        pullToRefreshListView.setVisibility(View.INVISIBLE);
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                switch (responseModel.type) {
                    case get_list_refresh_type:
                        // Replaces the adapter's list outright. An empty or null list switches to
                        // the empty layout instead.
                        List<MyAttentionModel> list = (List<MyAttentionModel>) responseModel.data;
                        if (list != null && list.size() > 0) {
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            nothingLayout.setVisibility(View.INVISIBLE);
                            adapter.mlist = list;
                            adapter.notifyDataSetChanged();
                        } else {
                            pullToRefreshListView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case attention_type: //关注
                        Boolean attentionifo = (Boolean) responseModel.data;
                        // When the reply is false nothing changes and myAttentionModel stays set
                        // until the next toggle overwrites it.
                        if (attentionifo) {
                            NotifyMgr.showShortToast("关注成功");
                            myAttentionModel.isAttention = true;
                            // Writes the flipped model back at the position indexOf finds for it,
                            // redraws, clears the pending row, then notifies Global.mAppMgr.
                            adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel),myAttentionModel);
                            adapter.notifyDataSetChanged();
                            myAttentionModel = null;
                            Global.mAppMgr.refreshActivityData(0, 112, null);
                        }
                        break;
                    case cancel_attention_type: //取消关注
                        Boolean cancelAttentionifo = (Boolean) responseModel.data;
                        if (cancelAttentionifo) {
                            myAttentionModel.isAttention = false;
                            adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel), myAttentionModel);
                            adapter.notifyDataSetChanged();
                            myAttentionModel = null;
                            Global.mAppMgr.refreshActivityData(0, 112, null);
                        }
                        break;
                    // Pull-down reply: replaces the whole list with page 0, or shows the empty
                    // layout when nothing comes back.
                    case list_refresh_type:
                        List<MyAttentionModel> refreshlist = (List<MyAttentionModel>) responseModel.data;
                        if (refreshlist != null && refreshlist.size() > 0) {
                            adapter.mlist = refreshlist;
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshListView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    case list_add_type:
                        List<MyAttentionModel> addlist = (List<MyAttentionModel>) responseModel.data;
                        if (addlist != null && addlist.size() > 0) {
                            // Appends to the current list and notifies the adapter so the new
                            // rows are shown.
                            adapter.mlist.addAll(addlist);
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page means the end of the list, so the increment made by
                            // pull-up is taken back before the toast.
                            currentPage--;
                            NotifyMgr.showShortToast("没有更多内容了！");
                        }
                        break;
                    case PGC_RecommendList_refresh_type:
                        List<ActivityEntranceModel> aEMList = (List<ActivityEntranceModel>) responseModel.data;
                        if (aEMList != null && aEMList.size()>0){
                            // Only the first entry is used, matching the pageSize of 1 sent by
                            // initRecommend; an entry without linkUrl opens nothing.
                            ActivityEntranceModel aem = aEMList.get(0);
                            if (aem !=null && !TextUtils.isEmpty(aem.linkUrl)){
                                // Stays 3 when LANGUAGE_TYPE matches none of the three cases.
                                int languageId = 3;
                                switch (Global.LANGUAGE_TYPE) {
                                    case "simplified_chinese":
                                        languageId = 3;
                                        break;
                                    case "traditional_chinese":
                                        languageId = 2;
                                        break;
                                    case "english":
                                        languageId = 1;
                                        break;
                                }
                                // With no check model the fixed values mainland 1 and regionCode
                                // "156" are sent; otherwise both are read from that model.
                                int mainland = 0;
                                String regionCode = "";
                                //判断是否是大陆
                                if (Utils.getCheckModel() == null) {
                                    //大陆
                                    mainland = 1;
                                    regionCode = "156";
                                }else {
                                    //不是大陆
                                    mainland = Utils.getCheckModel().mainland;
                                    regionCode = Utils.getCheckModel().regionCode;
                                }
                                StringBuilder sb = new StringBuilder();
                                // Each parameter is added with a leading "&", so they extend
                                // whatever query linkUrl already carries. E.g. English with no
                                // check model and id 7 gives linkUrl +
                                // "&id=7&languageId=1&mainland=1&regionCode=156&deviceId=…&version=…".
                                sb.append(aem.linkUrl).append("&id=").append(aem.id).append("&languageId=").append(languageId)
                                        .append("&mainland=").append(mainland).append("&regionCode=").append(regionCode)
                                        .append("&deviceId=")
                                        .append(Global.deviceId)
                                        .append("&version=")
                                        .append(Global.getVersionName());
                                // 传递uid
                                if(Global.currentAccountModel != null) {
                                    // uid is appended only for a signed-in user; a guest's URL
                                    // ends at version.
                                    sb.append("&uid=").append(Global.currentAccountModel.getId());
                                }

                                Intent intent = new Intent(this, LoadUrl3Activity_.class);
                                intent.putExtra(LoadUrl3Activity.PGC_URL, sb.toString());
                                intent.putExtra(LoadUrl3Activity.TITLE, aem.name);
                                intent.putExtra(LoadUrl3Activity.SHARE_IMG, aem.imageUrl);
                                startActivity(intent);
                            }
                        }
                        break;
                }
                break;
            case attention_refresh_type: //关注和取消关注
                // A null obj does nothing. Without a signed-in account it opens login with request
                // code 9527 and sends nothing; onActivityResult reloads the list when login
                // returns.
                MyAttentionModel attentionModel = (MyAttentionModel) obj;
                myAttentionModel = attentionModel;
                if (myAttentionModel != null) {
                    if (null==Global.currentAccountModel){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        Intent loginIntent = new Intent(this, NewLoginActivity.class);
                        startActivityForResult(loginIntent, 9527);
                        break;
                    }
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("sysUserId",myAttentionModel.sysUserId);
                    map.put("uid",Global.currentAccountModel.getId());
                    // The current isAttention picks the endpoint, and the tag picks which reply
                    // branch above flips the flag.
                    if (myAttentionModel.isAttention) { //取消关注
                        sendHttp(new TypeToken<Boolean>() {
                                }.getType(),
                                Comm.pgccancelattention,map, cancel_attention_type);
                    } else { //关注
                        sendHttp(new TypeToken<Boolean>() {
                                }.getType(),
                                Comm.pgcattention,map, attention_type);
                    }
                    // Dismissed again by the case 1 reply handler, whether or not the call
                    // succeeds.
                    showProgressDialog();
                }
                break;
            case pgc_attention_toggle_refresh:
                //如果此时列表里有此人则更新状态
                MyAttentionModel tempMam = (MyAttentionModel) obj;
                if (tempMam != null) {
                    // Sets isAttention on every row whose sysUserId matches and redraws after each
                    // match. A null obj, or no match, leaves the list as it is.
                    for (MyAttentionModel mam : adapter.mlist) {
                        if (mam.sysUserId == tempMam.sysUserId) {
                            mam.isAttention = tempMam.isAttention;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case startPGCActivity:
                // Opens the same detail screen as a row tap, passing sysUserId as "userId".
                MyAttentionModel clickedModel = (MyAttentionModel) obj;
                Intent mamintent = new Intent(this,PGCDetailActivity.class);
                mamintent.putExtra("userId",clickedModel.sysUserId);
                startActivity(mamintent);
                break;
            // A message whose code equals the recruit layout's view id requests the recruit entry;
            // its reply, tagged 207, opens the web page built above.
            case R.id.pgcRecruitLayout: //PGC点击跳往PGC招募页面
              initRecommend();
              break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static page so the next instance starts from page 0.
        currentPage = 0;
        // Clears the listener registered under the same key 37 in onCreate.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 37);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_attention);
        Global.mAppMgr.setActivtyDataRefreshListener(UserAttentionActivity.this, 37);
        initUi();
    }

    /**
     * Loads into the first-load branch and sends currentPage as it stands, without resetting it;
     * the reply replaces the list.
     */
    private void getData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<MyAttentionModel>>() {
                }.getType(),
                Comm.myAttention, map, get_list_refresh_type);
        showProgressDialog();
    }


    private void initUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(String.valueOf("我的关注"));

        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
        // Opens PGCActiveActivity with request code 8888. Coming back from it calls getData again.
        txv_show= (TextView) findViewById(R.id.txv_show);
        txv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent sIntent=new Intent(UserAttentionActivity.this,PGCActiveActivity.class);
                startActivityForResult(sIntent,8888);
            }
        });

        pgcRecruitLayout = (RelativeLayout) findViewById(R.id.pgcRecruitLayout);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        adapter = new MyAttentionAdapter(this, new ArrayList<MyAttentionModel>(),false);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                MyAttentionModel mam = (MyAttentionModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(UserAttentionActivity.this,PGCDetailActivity.class);
                intent.putExtra("userId",mam.sysUserId);
                startActivity(intent);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Tagged list_refresh_type so the reply replaces the list rather than appending to
                // it.
                currentPage = 0;
                HashMap<String, Object> map = new HashMap<String, Object>();
                if(Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                map.put("currentPage", currentPage);
                map.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<MyAttentionModel>>() {
                        }.getType(),
                        Comm.myAttention, map, list_refresh_type);
                showProgressDialog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if(Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                // Pre-increment: from page 0 the first pull-up asks for page 1. The list_add_type
                // reply appends, and a failure or empty page decrements it again.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<MyAttentionModel>>() {
                        }.getType(),
                        Comm.myAttention, map, list_add_type);
                showProgressDialog();
            }
        });
        // Clicks on the recruit layout go to this activity as listener, not to an anonymous one.
        pgcRecruitLayout.setOnClickListener(this);


        // Runs last, once every view and the adapter exist, because the reply handler touches all
        // of them.
        getData();

    }

    private void initRecommend() {
        HashMap<String,Object> map = new HashMap<String,Object>();
        // Asks for a single entry of type "activity_zhaomu", so the reply holds at most the one
        // entry used above.
        map.put("currentPage",1);
        map.put("pageSize",1);
        map.put("type","activity_zhaomu");
        sendHttp(new TypeToken<List<ActivityEntranceModel>>() {
                }.getType(),
                Comm.RecommendList, map, PGC_RecommendList_refresh_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever resultCode login returns, tagged as a first load so a 403 shows the
        // empty layout.
        if (9527 == requestCode) {
            // 登录返回后刷新列表
            HashMap<String, Object> refreshMap = new HashMap<String, Object>();
            if (Global.currentAccountModel != null) {
                refreshMap.put("uid", Global.currentAccountModel.getId());
            }
            // Reloads page 0 and resets the static currentPage, so a later pull-up asks for page 1.
            currentPage = 0;
            refreshMap.put("currentPage", currentPage);
            refreshMap.put("pageSize", pageSize);
            sendHttp(new TypeToken<List<MyAttentionModel>>() {
                    }.getType(),
                    Comm.myAttention, refreshMap, get_list_refresh_type);
            showProgressDialog();
        }
        // Returning from the screen opened by txv_show reloads the list at the current page.
        if (8888 == requestCode) {
            getData();
        }
    }
}
