/*
 * Shows a paged, pull-to-refresh list of MyAttentionModel users, lets the user follow or unfollow
 * them, and can open a recruitment web page. Each request goes out through sendHttp with a request
 * type code, and answers come back through aidHandleMessage, where message type 1 carries a
 * ResponseModel whose type field picks the branch that updates the adapter, the views or the page
 * counter. The page counter currentPage is static and shared by all instances: pull-up raises it
 * before sending, an error or empty page lowers it again, and pull-down, login return and
 * onDestroy set it to 0. myAttentionModel holds the row being followed or unfollowed between the
 * request and its answer, and onCreate registers this activity under key 44 with Global.mAppMgr,
 * which onDestroy clears.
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

public class PGCListActivity extends BaseActivity {

    /**
     * Zero-based page index sent as "currentPage" in every list request; because it is static,
     * onDestroy sets it back to 0 so the next instance starts from the first page.
     */
    private static int currentPage = 0;
    private PullToRefreshListView pullToRefreshListView;
    private MyAttentionAdapter adapter;
    private static final String TAG = PGCListActivity.class.getName();
    private TextView txv_show;
    private Toolbar toolbar;
    private TextView mTitle;
    private RelativeLayout nothingLayout;
    private RelativeLayout pgcRecruitLayout;

    //点击关注时对应的蛋友
    private MyAttentionModel myAttentionModel;

    /**
     * Request type codes passed to sendHttp and echoed back in ResponseModel.type so
     * aidHandleMessage can route the answer; on an error code, 200 is the only type that shows no
     * toast.
     */
    private static final int get_list_refresh_type = 200;//刷新
    /**
     * A local message type whose obj is the row to follow or unfollow; its request answers arrive
     * as 202 or 203.
     */
    public static final int attention_refresh_type = 201;//关注
    public static final int cancel_attention_type = 202;//取消关注
    public static final int attention_type = 203;//关注请求
    public static final int list_refresh_type = 204;    //下拉
    public static final int list_add_type = 205;    //上拉
    public static final int pgc_attention_toggle_refresh = 206;//刷新关注状态
    public static final int PGC_RecommendList_refresh_type = 207;//PGC推荐入口
    public static final int startPGCActivity = 208;

    /**
     * Rows asked for per page by every list request.
     */
    private int pageSize = 10;


    @Override
    public void aidHandleMessage(int type, Object obj) {
        switch (type) {
            case 1: {
                // A null answer must still close both dialogs and end the pull, otherwise the
                // spinner and refresh header stay on screen.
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

                // Any code other than "200" is an error; its data is turned into text with
                // String.valueOf and shown as a toast, except for the first load.
                if (!responseModel.code.equals("200")) {

                    if (responseModel.type != get_list_refresh_type) {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }

                    // Only a 403 on the first load (type 200) swaps the list for the empty layout;
                    // any other error keeps the list as it is.
                    if ("403".equals(responseModel.code) && get_list_refresh_type == responseModel.type) {
                        nothingLayout.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                    } else {
                        if (responseModel.type == list_add_type) {//上拉没有更多内容时，恢复数据
                            // Rolls back the counter raised by onPullUpToRefresh: if page 3 was
                            // asked for and failed, currentPage returns to 2 so the next pull-up
                            // asks for page 3 again.
                            currentPage--;
                        }
                        if (responseModel.type == list_refresh_type) {
                            pullToRefreshListView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                switch (responseModel.type) {

                    // Only the first entry is used; initRecommend asks for a single entry with
                    // pageSize 1.
                    case PGC_RecommendList_refresh_type:
                        List<ActivityEntranceModel> aEMList = (List<ActivityEntranceModel>) responseModel.data;
                        if (aEMList != null && aEMList.size() > 0) {
                            ActivityEntranceModel aem = aEMList.get(0);
                            if (aem != null && !TextUtils.isEmpty(aem.linkUrl)) {
                                int languageId;
                                // Turns Global.LANGUAGE_TYPE into the numeric languageId; any
                                // value not listed falls back to 3, the same as
                                // "simplified_chinese".
                                switch (Global.LANGUAGE_TYPE) {
                                    case "english":
                                        languageId = 1;
                                        break;
                                    case "traditional_chinese":
                                        languageId = 2;
                                        break;
                                    case "simplified_chinese":
                                        languageId = 3;
                                        break;
                                    default:
                                        languageId = 3;
                                        break;
                                }
                                int mainLand;
                                String regionCode;
                                // Without a check model the link uses mainland 1 and region code
                                // "156"; otherwise both come from the check model.
                                if (Utils.getCheckModel() == null) {
                                    mainLand = 1;
                                    regionCode = "156";
                                } else {
                                    mainLand = Utils.getCheckModel().mainland;
                                    regionCode = Utils.getCheckModel().regionCode;
                                }

                                StringBuilder linkUrl = new StringBuilder();
                                // Query parameters are appended with "&", so aem.linkUrl is
                                // expected to already contain a "?" query. For example:
                                // ...?x=1&id=5&languageId=3&mainland=1&regionCode=156&deviceId=...&version=...
                                linkUrl.append(aem.linkUrl).append("&id=").append(aem.id)
                                        .append("&languageId=").append(languageId)
                                        .append("&mainland=").append(mainLand)
                                        .append("&regionCode=").append(regionCode)
                                        .append("&deviceId=").append(Global.deviceId)
                                        .append("&version=").append(Global.getVersionName());

                                // uid is added only for a logged-in user, so an anonymous user
                                // gets the link without it.
                                if (Global.currentAccountModel != null) {
                                    linkUrl.append("&uid=").append(Global.currentAccountModel.getId());
                                }

                                // The built URL, the entry's name and its image go to
                                // LoadUrl3Activity_ as extras keyed by LoadUrl3Activity constants.
                                Intent intent1 = new Intent(this, LoadUrl3Activity_.class);
                                intent1.putExtra(LoadUrl3Activity.PGC_URL, linkUrl.toString());
                                intent1.putExtra(LoadUrl3Activity.TITLE, aem.name);
                                intent1.putExtra(LoadUrl3Activity.SHARE_IMG, aem.imageUrl);
                                startActivity(intent1);

                            }
                        }
                        break;

                    case get_list_refresh_type:
                        // The first load replaces the adapter's list outright; a null or empty
                        // page shows the empty layout instead.
                        List<MyAttentionModel> mlist = (List<MyAttentionModel>) responseModel.data;
                        if (mlist != null && mlist.size() > 0) {
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            nothingLayout.setVisibility(View.INVISIBLE);
                            adapter.mlist = mlist;
                            adapter.notifyDataSetChanged();
                        } else {
                            pullToRefreshListView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        break;

                    case cancel_attention_type:
                        // data is a Boolean because the request was sent with TypeToken<Boolean>;
                        // when it is false nothing changes and myAttentionModel stays set until
                        // the next tap overwrites it.
                        boolean isCancle = (boolean) responseModel.data;

                        if (isCancle) {
                            myAttentionModel.isAttention = false;
                            // The row is found with indexOf and written back in place after its
                            // flag is flipped, then the adapter redraws; the pending row is
                            // dropped once handled.
                            adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel), myAttentionModel);
                            adapter.notifyDataSetChanged();
                            myAttentionModel = null;

                            //通知更新PGC用户关注状态
                            Global.mAppMgr.refreshActivityData(0, 112, null);

                        }
                        break;

                    case attention_type:
                        boolean flag = (boolean) responseModel.data;

                        if (flag) {
                            // Only a successful follow shows a toast; a successful unfollow
                            // updates the row silently.
                            NotifyMgr.showShortToast("关注成功");
                            myAttentionModel.isAttention = true;
                            adapter.mlist.set(adapter.mlist.indexOf(myAttentionModel), myAttentionModel);
                            adapter.notifyDataSetChanged();
                            myAttentionModel = null;

                            //通知更新PGC用户关注状态
                            Global.mAppMgr.refreshActivityData(0, 112, null);
                        }
                        break;

                    case list_refresh_type:
                        // Pull-down answers carry page 0 and replace the whole list; a null or
                        // empty page hides the list and shows the empty layout.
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
                        // Pull-up answers are appended; an empty page undoes the counter, e.g.
                        // after pages 0 and 1 loaded, an empty page 2 sets currentPage back to 1
                        // and shows the "no more" toast.
                        List<MyAttentionModel> addlist = (List<MyAttentionModel>) responseModel.data;
                        if (addlist != null && addlist.size() > 0) {
                            // Appends to the current list and notifies the adapter.
                            adapter.mlist.addAll(addlist);
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            currentPage--;
                            NotifyMgr.showShortToast("没有更多内容了！");
                        }

                        break;

                }
            }
            break;

            // A request that got no answer: a failed pull-up gives back the page it counted, and
            // the pull ends.
            case 2:
                // A pull-down has already set the counter to 0, so the > 0 test keeps it from
                // going negative.
                if (pullToRefreshListView.isRefreshing() && currentPage > 0) {
                    currentPage--;
                }
                pullToRefreshListView.onRefreshComplete();
                break;

            case attention_refresh_type: {//发送网络请求

                // Kept so the 202 or 203 answer knows which row to update; a null obj sends
                // nothing.
                myAttentionModel = (MyAttentionModel) obj;


                if (myAttentionModel != null) {

                    // Without a logged-in account no request is sent; login opens with request
                    // code 9527, and onActivityResult reloads page 0 when it returns.
                    if (null == Global.currentAccountModel) {
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        Intent intent = new Intent(this, NewLoginActivity.class);
                        startActivityForResult(intent, 9527);
                        return;
                    }

                    HashMap<String, Object> hashMap = new HashMap<>();
                    // The followed user is sent as "sysUserId" taken from the row's userId, and
                    // the current account as "uid".
                    hashMap.put("sysUserId", myAttentionModel.userId);
                    hashMap.put("uid", Global.currentAccountModel.getId());

                    // The row's current state picks the call: a followed row sends the cancel
                    // request answered as 202, otherwise the follow request answered as 203; the
                    // progress dialog is closed when type 1 arrives.
                    if (myAttentionModel.isAttention) {
                        sendHttp(new TypeToken<Boolean>() {
                        }.getType(), Comm.pgccancelattention, hashMap, cancel_attention_type);

                    } else {
                        sendHttp(new TypeToken<Boolean>() {
                        }.getType(), Comm.pgcattention, hashMap, attention_type);
                    }

                    showProgressDialog();
                }
            }
            break;

            case pgc_attention_toggle_refresh://关注状态变更刷新
                // Copies a follow state changed elsewhere onto every row whose sysUserId matches
                // the given model, redrawing the adapter after each match; a null obj is ignored.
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

            case startPGCActivity://跳转PGC详情页

                // Opens the detail page with the row's userId as the "userId" extra, the same as a
                // row click.
                MyAttentionModel clickedModel = (MyAttentionModel) obj;
                Intent mamintent = new Intent(this, PGCDetailActivity.class);
                mamintent.putExtra("userId", clickedModel.userId);
                startActivity(mamintent);

                break;
            // This case is keyed by the recruit layout's view id and loads the recruitment entry
            // through initRecommend.
            case R.id.pgcRecruitLayout:
                initRecommend();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the static counter back to 0 and removes this activity as the key 44 listener
        // registered in onCreate.
        super.onDestroy();
        currentPage = 0;
        Global.mAppMgr.setActivtyDataRefreshListener(null, 44);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_attention);
        //结果通知
        Global.mAppMgr.setActivtyDataRefreshListener(this, 44);
        // The listener is registered before initUi, which sends the first request.
        initUi();
    }

    /**
     * Sends the first-load request (type 200) for the current page; "uid" is added only when an
     * account is logged in.
     */
    private void getData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (Global.currentAccountModel != null) {
            hashMap.put("uid", Global.currentAccountModel.getId());
        }
        hashMap.put("currentPage", currentPage);
        hashMap.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<MyAttentionModel>>() {
        }.getType(), Comm.getMorePGC, hashMap, get_list_refresh_type);
        showProgressDialog();
    }

    private void initUi() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared; the visible title is set on the separate
        // toolbar_title view below.
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(String.valueOf("煮艺分享家"));

        nothingLayout = (RelativeLayout) findViewById(R.id.layout);
        txv_show = (TextView) findViewById(R.id.txv_show);
        txv_show.setVisibility(View.GONE);

        pgcRecruitLayout = (RelativeLayout) findViewById(R.id.pgcRecruitLayout);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        // The adapter starts with an empty list that later answers replace or extend.
        adapter = new MyAttentionAdapter(this, new ArrayList<MyAttentionModel>(), true);
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is read through the parent's adapter so it matches the position the list
                // view reports.
                MyAttentionModel mam = (MyAttentionModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent(PGCListActivity.this, PGCDetailActivity.class);
                intent.putExtra("userId", mam.userId);
                startActivity(intent);
            }

        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts at page 0 and uses type 204, so its answer replaces the list.
                currentPage = 0;

                HashMap<String, Object> hashMap5 = new HashMap<>();
                if (Global.currentAccountModel != null) {
                    hashMap5.put("uid", Global.currentAccountModel.getId());
                }
                hashMap5.put("currentPage", currentPage);
                hashMap5.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<MyAttentionModel>>() {
                }.getType(), Comm.getMorePGC, hashMap5, list_refresh_type);
                showProgressDialog();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                HashMap<String, Object> hashMap5 = new HashMap<>();
                if (Global.currentAccountModel != null) {
                    hashMap5.put("uid", Global.currentAccountModel.getId());
                }
                // Pre-increment: the counter is raised before sending, e.g. from 0 to 1, and the
                // answer handling lowers it again on an error or an empty page.
                hashMap5.put("currentPage", ++currentPage);
                hashMap5.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<MyAttentionModel>>() {
                }.getType(), Comm.getMorePGC, hashMap5, list_add_type);
                showProgressDialog();

            }
        });

        // The activity itself is the click listener for the recruit layout.
        pgcRecruitLayout.setOnClickListener(this);
        // First load of the list, using the counter as it stands.
        getData();
    }

    /**
     * Asks RecommendList for one entry of type "activity_zhaomu" (page 1, size 1); the type 207
     * answer builds the web link and opens it.
     */
    private void initRecommend() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currentPage", 1);
        hashMap.put("pageSize", 1);
        hashMap.put("type", "activity_zhaomu");
        sendHttp(new TypeToken<List<ActivityEntranceModel>>() {
        }.getType(), Comm.RecommendList, hashMap, PGC_RecommendList_refresh_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from login, reload page 0 so follow states reflect the account.
        // currentPage is reset along with it.
        if (9527 == requestCode) {//登录返回后刷新列表
            currentPage = 0;
            HashMap<String, Object> hashMap5 = new HashMap<>();
            if (Global.currentAccountModel != null) {
                hashMap5.put("uid", Global.currentAccountModel.getId());
            }
            // The literal 0 matches the counter just reset above.
            hashMap5.put("currentPage", 0);
            hashMap5.put("pageSize", pageSize);
            sendHttp(new TypeToken<List<MyAttentionModel>>() {
            }.getType(), Comm.getMorePGC, hashMap5, get_list_refresh_type);
            showProgressDialog();
        }
        // Request code 8888 reloads through getData with the counter as it stands, without
        // resetting it.
        if (8888 == requestCode) {

            getData();

        }

    }
}
