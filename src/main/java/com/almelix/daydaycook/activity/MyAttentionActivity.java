/*
 * Shows the signed-in user's followed accounts in a pull-to-refresh list, loads them page by page,
 * and lets the user follow or unfollow each entry. Every request goes out through sendHttp with a
 * type code. Each reply comes back through aidHandleMessage with what equal to 1, and its type
 * code picks the branch: replace the list, append a page, flip one entry's follow flag, or open a
 * recruitment web page. The static currentPage and the pending myAttentionModel carry state from a
 * request to its reply. The activity registers as the app manager's refresh listener under key 37
 * while it exists.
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
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAttentionActivity extends BaseActivity {
    private final static String TAG = MyAttentionActivity.class.getName();
    /**
     * Type code for the first load; unlike the pull-down refresh, a failed first load shows no
     * toast.
     */
    private final static int get_list_refresh_type = 200;

    /**
     * Message whose obj is the entry to toggle; the handler sends an unfollow request if the entry
     * is followed and a follow request if it is not.
     */
    public static final int attention_refresh_type = 201;
    public static final int cancel_attention_type = 202;
    public static final int attention_type = 203;
    public static final int list_refresh_type = 204;
    public static final int list_add_type = 205;
    public static final int pgc_attention_toggle_refresh = 206;    //当前处于展示主页状态的pgc进行关注操作
    public static final int PGC_RecommendList_refresh_type = 207;    //个人主页招募

    /**
     * Sent as pageSize with every list request, both the first load and later pages.
     */
    private int pageSize=10;
    /**
     * Static, so the page index is shared by all instances and survives the activity. Pull-down
     * and getData reset it to 0.
     */
    private static int currentPage=0;
    private Toolbar toolbar;
    private TextView mTitle;

    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout nothingLayout;
    private RelativeLayout pgcRecruitLayout;

    private MyAttentionAdapter adapter;

    /**
     * The entry whose follow toggle is waiting for a reply; it is set when the request is sent and
     * nulled after a successful reply.
     */
    private MyAttentionModel myAttentionModel;//在刷新的时候保持好状态
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:// http结束回调
                // With no reply model there is nothing to apply, so only the dialogs and the pull
                // indicator are closed.
                if (obj==null){
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                ResponseModel responseModel = (ResponseModel) obj;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // The status is compared as the string "200"; any other code is a failure, and for
                // every type but the first load its data is shown as a toast.
                if (!responseModel.code.equals("200")) {
                    if (responseModel.type!=get_list_refresh_type){
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                    // Undoes the pull-up's pre-increment so the next pull-up asks for the same
                    // page, e.g. a failed request for page 2 puts currentPage back to 1.
                    if (responseModel.type==list_add_type){
                        currentPage--;
                    }
                    if (responseModel.type==get_list_refresh_type||responseModel.type==list_refresh_type){
                        //更新失败的情况下显示空白图
                        pullToRefreshListView.setVisibility(View.INVISIBLE);
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    switch (responseModel.type){
                        case get_list_refresh_type:
                            // Unchecked cast; the data was parsed with the TypeToken passed to
                            // sendHttp for this type.
                            List<MyAttentionModel> list= (List<MyAttentionModel>) responseModel.data;
                            if (list!=null&&list.size()>0){
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                nothingLayout.setVisibility(View.INVISIBLE);
                                adapter.mlist = list;
                                adapter.notifyDataSetChanged();
                            }else{
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case attention_type:
                            if ((boolean)responseModel.data){
                                //关注成功
                                NotifyMgr.showShortToast("关注成功");
                                myAttentionModel.isAttention=true;
                                // The flag was changed in place on the list's own object, so set
                                // writes it back at its own index and notifyDataSetChanged redraws
                                // the row.
                                adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel),myAttentionModel);
                                adapter.notifyDataSetChanged();
                                // Cleared so a later reply cannot act on this entry again.
                                myAttentionModel=null;
                                Global.mAppMgr.refreshActivityData(0, 112, null);
                            }
                            break;
                        case cancel_attention_type:
                            if ((boolean)responseModel.data){
                                //取关成功
                                myAttentionModel.isAttention=false;
                                adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel),myAttentionModel);
                                adapter.notifyDataSetChanged();
                                myAttentionModel=null;
                                Global.mAppMgr.refreshActivityData(0, 112, null);
                            }
                            break;
                        // Pull-down success replaces the whole list with page 0.
                        case list_refresh_type:
                            List<MyAttentionModel> list2= (List<MyAttentionModel>) responseModel.data;
                            if (list2!=null&&list2.size()>0){
                                adapter.mlist = list2;
                                adapter.notifyDataSetChanged();
                            }else{
                                //无数据则显示空白页
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case list_add_type:
                            List<MyAttentionModel> list3= (List<MyAttentionModel>) responseModel.data;

                            // An empty page means the end of the list.
                            if (list3!=null&&list3.size()>0){
                                adapter.mlist.addAll(list3);
                                adapter.notifyDataSetChanged();
                            }else{
                                // Nothing was added, so the page counted by the pull-up is given
                                // back, e.g. currentPage 3 returns to 2.
                                currentPage--;
                                NotifyMgr.showShortToast("没有更多内容了！");
                            }
                            break;
                        // Reply to the recruitment banner request; only the first entry is used,
                        // and only when it has a non-empty linkUrl.
                        case PGC_RecommendList_refresh_type:
                            List<ActivityEntranceModel> aEMList = (List<ActivityEntranceModel>) responseModel.data;
                            if (aEMList!=null&&aEMList.size()>0){
                                ActivityEntranceModel aem = aEMList.get(0);
                                if (aem != null && !TextUtils.isEmpty(aem.linkUrl)) {
                                    int language_int;
                                    // Maps the app language to a numeric id: english 1,
                                    // traditional_chinese 2, simplified_chinese 3, and anything
                                    // else also 3.
                                    switch (Global.LANGUAGE_TYPE) {
                                        case "english"://英文
                                            language_int = 1;
                                            break;
                                        case "traditional_chinese"://繁体中文
                                            language_int = 2;
                                            break;
                                        case "simplified_chinese"://简体中文
                                            language_int = 3;
                                            break;
                                        default:
                                            language_int = 3;
                                            break;
                                    }
                                    int isMainland;
                                    String regionCode;
                                    // With no check model the defaults mainland 1 and region code
                                    // "156" are sent.
                                    if (Utils.getCheckModel()==null){
                                        isMainland=1;
                                        regionCode="156";
                                    }else{
                                        isMainland = Utils.getCheckModel().mainland;
                                        regionCode = Utils.getCheckModel().regionCode;
                                    }
                                    StringBuilder url = new StringBuilder();
                                    // Each parameter is added with a leading "&", so they follow
                                    // whatever query linkUrl already carries.
                                    url.append(aem.linkUrl)
                                            .append("&id=").append(aem.id)
                                            .append("&languageId=").append(language_int)
                                            .append("&mainland=").append(isMainland)
                                            .append("&regionCode=").append(regionCode)
                                            .append("&deviceId=").append(Global.getDeviceId())
                                            .append("&version=").append(Global.VERSION);
                                    // uid is added only when an account is signed in; the page
                                    // opens without it otherwise.
                                    if (Global.currentAccountModel != null) {//用户已经登录
                                        url.append("&uid=").append(Global.currentAccountModel.getId());
                                    }
                                    // The built URL, the entry's name and its image URL are passed
                                    // to the web page screen as extras.
                                    Intent intent = new Intent(this, LoadUrl3Activity_.class);
                                    intent.putExtra("PGC_RECUIT_URL", url.toString());
                                    intent.putExtra("TITLE", aem.name);
                                    intent.putExtra("SHARE_IMG", aem.imageUrl);
                                    startActivity(intent);

                                }
                            }
                            break;
                    }
                }
                break;
            // A request that got no answer: a failed pull-up gives back the page it counted, and
            // the pull ends.
            case 2:
                // A pull-down resets currentPage to 0, so the decrement can only undo a pending
                // pull-up.
                if (pullToRefreshListView.isRefreshing() && currentPage > 0) {
                    currentPage--;
                }
                pullToRefreshListView.onRefreshComplete();
                break;
            case attention_refresh_type:
                // Kept so the reply can update this same entry.
                myAttentionModel= (MyAttentionModel) obj;
                if (myAttentionModel!=null){
                    HashMap<String,Object> params=new HashMap<>();
                    params.put("sysUserId",myAttentionModel.sysUserId);
                    // Requires a signed-in account, since getId is called on currentAccountModel.
                    params.put("uid",Global.currentAccountModel.getId());
                    if (myAttentionModel.isAttention){
                        sendHttp(new TypeToken<Boolean>(){}.getType(), Comm.pgccancelattention, params, cancel_attention_type);
                    }else{
                        sendHttp(new TypeToken<Boolean>() {}.getType(), Comm.pgcattention, params, attention_type);//data是boolean
                    }
                    showProgressDialog();
                }
                break;
                //列表状态下的刷新
            case pgc_attention_toggle_refresh:
                // Entries are matched by sysUserId and take the incoming isAttention; the list is
                // redrawn for each match.
                MyAttentionModel tempMam = (MyAttentionModel) obj;
                if (tempMam != null) {
                    for (MyAttentionModel mam : adapter.mlist) {
                        if (mam.sysUserId == tempMam.sysUserId) {
                            mam.isAttention = tempMam.isAttention;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // The recruitment banner's view id is used as a message code here and starts the
            // recommendation request.
            case R.id.pgcRecruitLayout:
                initRecommend();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears registration key 37 so the manager no longer points at a destroyed activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 37);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        // Registers under key 37 before the views are built; onDestroy clears the same key.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 37);
        initUi();
    }


    /**
     * First load. It resets the static page index to 0 before requesting.
     */
    private void getData() {
        currentPage=0;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", Global.currentAccountModel.getId());
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<MyAttentionModel>>(){}.getType(), Comm.myAttention, params, get_list_refresh_type);
        showProgressDialog();
    }

    private void initUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.mTitle);
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
        pgcRecruitLayout = (RelativeLayout) findViewById(R.id.pgcRecruitLayout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // The adapter starts with an empty list until the first reply replaces it.
        adapter=new MyAttentionAdapter(this,new ArrayList());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's own adapter, so position is resolved with any
                // header rows counted.
                MyAttentionModel mam= (MyAttentionModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MyAttentionActivity.this, PGCActivity.class);
                intent.putExtra("userId", mam.sysUserId);
                startActivity(intent);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                currentPage=0;
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", Global.currentAccountModel.getId());
                params.put("currentPage", currentPage);
                params.put("pageSize", pageSize);
                // Uses list_refresh_type rather than the first-load type, so a failed pull-down
                // shows a toast.
                sendHttp(new TypeToken<List<MyAttentionModel>>(){}.getType(), Comm.myAttention, params, list_refresh_type);
                showProgressDialog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", Global.currentAccountModel.getId());
                // Pre-increment: the next page is requested, e.g. 0 becomes 1 and 1 is sent; a
                // failed or empty reply undoes it.
                params.put("currentPage", ++currentPage);
                params.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<MyAttentionModel>>(){}.getType(), Comm.myAttention, params, list_add_type);
                showProgressDialog();
            }
        });
        // The activity itself handles banner clicks.
        pgcRecruitLayout.setOnClickListener(this);

        // Runs last, after the adapter and listeners are in place, so the reply has a list to
        // fill.
        getData();
    }

    private void initRecommend(){
        HashMap<String, Object> params = new HashMap<>();
        // Asks for a single entry of type "activity_zhaomu", the only one the reply branch reads.
        params.put("currentPage", 1);
        params.put("pageSize", 1);
        params.put("type", "activity_zhaomu");
        // No progress dialog is shown for this request.
        sendHttp(new TypeToken<List<ActivityEntranceModel>>() {
        }.getType(), Comm.RecommendList, params, MyAttentionActivity.PGC_RecommendList_refresh_type);
    }
}
