/*
 * Shows a pull-to-refresh list of video catalogs, with a horizontal strip of recommended PGC
 * accounts as the list header and a floating back-to-top popup. The init method sets up the
 * toolbar and adapters, then fires the catalog and recommendation requests through sendHttp, each
 * tagged with a type constant. Results arrive in aidHandleMessage as message type 1 carrying a
 * ResponseModel, whose type field decides which adapter is updated. Every catalog response drops
 * entries with fewer than five videos. The static currentPage drives paging, and prmPosition
 * carries a tapped recommendation's index from onAttentionClick to the follow response.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.PGCRecommAdpater;
import com.almelix.daydaycook.adapter.VideoListAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.PGCRecommendModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.VideoModel;
import com.almelix.daydaycook.ui.mydivider.MyDecoration;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.ScreenUtil;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_catalog)
public class VideoCatalogActivity extends BaseActivity implements PGCRecommAdpater.OnAttentionClickListener, PullToRefreshBase.OnRefreshListener2, VideoListAdapter.OnVideoItemClickListener {

    /**
     * May be absent from the layout, so init checks it for null before making it the action bar.
     */
    @ViewById
    Toolbar toolbar;

    @ViewById
    PullToRefreshListView pullToRefreshListView;

    /**
     * Made visible for message type 2 and hidden again for type 7259.
     */
    @ViewById
    RelativeLayout no_internet;

    /**
     * Anchor for the back-to-top popup; its height is part of the popup's vertical offset.
     */
    @ViewById
    View bottomLayout;

    /**
     * Created by initUpTop; the scroll listener reads it without a null check, so initUpTop must
     * run before the list can be scrolled.
     */
    PopupWindow pop = null; // 回到顶部弹窗

    private VideoListAdapter videoListAdapter;
    /**
     * Inflated header that holds the recommendation strip; it is added to the list as a header, so
     * it scrolls with the catalogs.
     */
    private View mHeaderView;
    private RecyclerView pgcRecommendRecyclerView;
    /**
     * Its mlist is replaced wholesale by each non-empty recommendation response and shrunk one
     * item at a time by successful follows.
     */
    private PGCRecommAdpater adpater;
    /**
     * Hidden whenever there is nothing to recommend, when the request fails, or when the last
     * recommendation has been followed.
     */
    private RelativeLayout pgcRecommendLayout;

    private static final String TAG = CartActivity.class.getName();
    /**
     * The type constants are passed to sendHttp and compared with ResponseModel.type in
     * aidHandleMessage to route each reply.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    private static final int index_refresh_type = 221;
    private static final int add_refresh_type = 222;
    private final static int pgc_recommend_refresh_type = 223;
    private static final int attention_type = 224;
    /**
     * Catalog page size; pageSize below is the separate page size sent with recommendation
     * requests.
     */
    private final static int PAGE_SIZE = 10;
    private static final int pageSize = 10;
    private static final int recommendType = 1;
    /**
     * Static, so its value is shared by every instance of this screen; initData and pull-down set
     * it to 1, pull-up pre-increments it, and an empty or failed append rolls it back.
     */
    private static int currentPage = 1;
    /**
     * Recommendation page number; it is sent as 0 on every request, and nothing here changes it.
     */
    private static int currentPage2 = 0;
    /**
     * Index of the recommendation whose follow request is pending, or -1 when none is pending.
     */
    private static int prmPosition = -1;

    /**
     * True only while a finger drags the list, so onScroll toggles the popup for drags but ignores
     * flings.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * First visible row seen at the last direction change; comparing it with the current first row
     * gives the scroll direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    public void aidHandleMessage(int type, Object obj) {

        try {

            switch (type) {

                // Hides the no_internet layout and repeats both initial requests.
                case 7259:
                    no_internet.setVisibility(View.GONE);
                    initData();
                    initPGCRecommend();
                    break;

                case 2:
                    no_internet.setVisibility(View.VISIBLE);
                    break;

                // Delivery of a network reply; a null obj only ends the loading state so the
                // dialogs and refresh spinner do not stay up.
                case 1:
                    try {
                        if (obj == null) {
                            hideCustomProgressDialog();
                            hideProgressDialog();
                            pullToRefreshListView.onRefreshComplete();
                            return;
                        }
                        ResponseModel responseModel = (ResponseModel) obj;
                        // Dialogs and the refresh spinner are closed before branching, so every
                        // non-null reply ends the loading state whatever its outcome.
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        pullToRefreshListView.onRefreshComplete();
                        // On a non-200 code, a failed append rolls back currentPage so the next
                        // pull-up asks for the same page again, a failed recommendation hides the
                        // strip, and any other failure shows the data as a toast.
                        if (!responseModel.code.equals("200")) {
                            if (responseModel.type == add_refresh_type) {
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                currentPage--;
                            } else if (pgc_recommend_refresh_type == responseModel.type) {
                                pgcRecommendLayout.setVisibility(View.GONE);
                            } else {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            }
                            return;
                        }
                        switch (responseModel.type) {

                            // Pull-down reply: replaces the list with page 1 filtered to entries
                            // with at least five videos, e.g. counts 3, 5 and 8 keep only the
                            // entries with 5 and 8.
                            case index_refresh_type:
                                List<VideoModel> templist00 = (List<VideoModel>) responseModel.data;
                                List<VideoModel> templist22 = new ArrayList<>();
                                if (templist00 != null && templist00.size() > 0) {
                                    for (int i = 0; i < templist00.size(); i++) {
                                        if (templist00.get(i).getVideoCount() >= 5)
                                            templist22.add(templist00.get(i));
                                    }
                                }
                                // The adapter's list reference is swapped, not cleared, so the
                                // earlier list object is left untouched.
                                videoListAdapter.list = templist22;
                                videoListAdapter.notifyDataSetChanged();
                                break;

                            // Pull-up reply: appends the filtered page. If filtering leaves
                            // nothing, e.g. a page whose counts are 2 and 4, currentPage is rolled
                            // back and the user is told there is no more.
                            case add_refresh_type:
                                List<VideoModel> templist33 = (List<VideoModel>) responseModel.data;
                                List<VideoModel> templist66 = new ArrayList<>();
                                if (templist33 != null && templist33.size() > 0) {
                                    for (int i = 0; i < templist33.size(); i++) {
                                        if (templist33.get(i).getVideoCount() >= 5)
                                            templist66.add(templist33.get(i));
                                    }
                                }
                                if (templist66.size() > 0) {
                                    // Appends in place, so the adapter's list must be growable;
                                    // every list assigned here is an ArrayList.
                                    videoListAdapter.list.addAll(templist66);
                                    videoListAdapter.notifyDataSetChanged();
                                } else {
                                    currentPage--;
                                    NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                }
                                break;

                            // Reply to initData; it applies the same five-video filter as the
                            // pull-down case, logs each count, and replaces the list.
                            case RECEIVERLIST_REFRESH_TYPE://catalogList
                                hideCustomProgressDialog();
                                hideProgressDialog();
                                List<VideoModel> templist = (List<VideoModel>) responseModel.data;
                                List<VideoModel> templist2 = new ArrayList<>();
                                if (templist != null && templist.size() > 0) {
                                    for (int i = 0; i < templist.size(); i++) {
                                        LogUtils.e(TAG + "%%%%%%", templist.get(i).getVideoCount() + "");
                                        if (templist.get(i).getVideoCount() >= 5)
                                            templist2.add(templist.get(i));
                                    }
                                }
                                videoListAdapter.list = templist2;
                                videoListAdapter.notifyDataSetChanged();
                                break;

                            // The strip is shown only for a non-empty list while
                            // Global.LANGUAGE_TYPE equals "simplified_chinese"; in every other
                            // case it is hidden.
                            case pgc_recommend_refresh_type:
                                //推荐PGC列表
                                LogUtils.e(TAG + "pgcRecommend===>", responseModel.data.toString());
                                List<PGCRecommendModel> pgclist = (List<PGCRecommendModel>) responseModel.data;
                                //只有在简体中文下显示
                                if (pgclist != null && pgclist.size() > 0 &&
                                        (Global.LANGUAGE_TYPE.equals("simplified_chinese"))) {
                                    pgcRecommendLayout.setVisibility(View.VISIBLE);
                                    adpater.mlist = pgclist;
                                    adpater.notifyDataSetChanged();
                                } else {
                                    pgcRecommendLayout.setVisibility(View.GONE);
                                }
                                break;

                            // Follow reply, a Boolean because onAttentionClick requested
                            // TypeToken<Boolean>; false changes nothing.
                            case attention_type:
                                boolean key = (boolean) responseModel.data;
                                if (key) {
                                    //关注成功
                                    if (adpater.mlist.size() == 1) {
                                        //刷新后，这一项就没有了
                                        pgcRecommendLayout.setVisibility(View.GONE);
                                    } else {
                                        // When this was the last item, the whole strip is hidden
                                        // instead; otherwise the followed item is removed and the
                                        // pending index cleared.
                                        if (prmPosition != -1) {
                                            adpater.removeData(prmPosition);
                                            prmPosition = -1;
                                        }
                                    }
                                    NotifyMgr.showToastForCollection("关注成功");
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable e) {
                        // The inner catch logs failed casts or bad data in one reply without
                        // leaving the outer handler.
                        LogUtils.e(TAG, e);
                    }
                    break;

                default:
                    break;

            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Order matters: initUi creates the adapters that the two requests' replies write into, and
     * initListener needs videoListAdapter to exist.
     */
    @AfterViews
    void init() {
        try {

            //注册监听器
            Global.mAppMgr.setActivtyDataRefreshListener(this, 49);
            if (toolbar != null) {
                // The title is blanked before the toolbar becomes the action bar, so no default
                // title shows.
                toolbar.setTitle("");
                setSupportActionBar(toolbar);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            initUi();

            initData();

            initPGCRecommend();

            initListener();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Builds the header strip and its adapter, the catalog adapter, the scroll listener that
     * drives the popup, and finally the popup itself.
     */
    void initUi() {
        try {

            // Inflated with no parent; the list supplies its layout parameters when it is added as
            // a header.
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_videocatalog_head, null);
            pgcRecommendLayout = (RelativeLayout) mHeaderView.findViewById(R.id.pgcRecommendLayout);
            pgcRecommendRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.pgcRecommendRecyclerView);
            //设置布局管理器
            pgcRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            MyDecoration myDecoration = new MyDecoration(this, 1);
            myDecoration.setDivider(R.drawable.divider_transparent_10dp);
            pgcRecommendRecyclerView.addItemDecoration(myDecoration);
            //设置增加或删除条目的动画
            pgcRecommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Starts with an empty list, which the first recommendation reply replaces.
            adpater = new PGCRecommAdpater(this, new ArrayList<PGCRecommendModel>());
            adpater.setOnAttentionClickListener(this);
            pgcRecommendRecyclerView.setAdapter(adpater);

            videoListAdapter = new VideoListAdapter(this, new ArrayList<VideoModel>());
            pullToRefreshListView.setAdapter(videoListAdapter);
            pullToRefreshListView.getRefreshableView().addHeaderView(mHeaderView);

            //添加滑动监听
            pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_TOUCH_SCROLL:
                            //触摸滑动
                            scrollFlag = true;
                            break;
                        // When scrolling stops, the popup is dismissed if the first visible row is
                        // 0 (the header); otherwise it is shown 30 px from the right and above
                        // bottomLayout plus a 40 px gap.
                        case SCROLL_STATE_IDLE:
                            //停止滑动
                            scrollFlag = false;
                            if (pullToRefreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                                if (pop.isShowing()) {
                                    pop.dismiss();
                                }
                            } else {
                                (pop).showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.RIGHT, 30, bottomLayout.getHeight() + pop.getHeight() + 40);
                            }
                            break;
                        // A fling clears the flag, so onScroll stops reacting until the next touch
                        // drag.
                        case SCROLL_STATE_FLING:
                            //惯性滑动
                            scrollFlag = false;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Direction is judged only when ScreenUtil's bottom measurement of the list
                    // reaches the screen height. For example, first row 3 after 1 shows the popup,
                    // 1 after 3 dismisses it, and an equal value returns early.
                    if (scrollFlag) {
                        // 判断滑动方向
                        int height = ScreenUtil.getScreenViewBottomHeight(pullToRefreshListView.getRefreshableView());
                        int height_win = ScreenUtil.getScreenHeight(VideoCatalogActivity.this);
                        if (height >= height_win) {
                            if (firstVisibleItem > lastVisibleItemPosition) {
                                //向下滑动时显示回到顶部弹窗
                                (pop).showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.RIGHT, 30, bottomLayout.getHeight() + pop.getHeight() + 40);
                            } else if (firstVisibleItem < lastVisibleItemPosition) {
                                //向上滑动时隐藏回到顶部弹窗
                                if (pop.isShowing()) {
                                    pop.dismiss();
                                }
                            } else {
                                // An unchanged first row returns early, so lastVisibleItemPosition
                                // is not updated.
                                return;
                            }
                            lastVisibleItemPosition = firstVisibleItem;
                        }
                    }
                }
            });

            initUpTop();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * First catalog load; its reply is handled under RECEIVERLIST_REFRESH_TYPE and replaces the
     * list.
     */
    void initData() {
        try {

            HashMap<String, Object> params = new HashMap<String, Object>();
            // The first load resets the static page counter to page 1, as a pull-down refresh does.
            currentPage = 1;
            params.put("currentPage", currentPage);
            params.put("pageSize", PAGE_SIZE);
            sendHttp(new TypeReference<List<VideoModel>>() {
            }.getType(), Comm.listCatalogs, params, RECEIVERLIST_REFRESH_TYPE);
            showProgressDialog();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Asks for recommendations and adds uid only when an account is logged in; no progress dialog
     * is shown. It is called from init, pull-down, message 7259 and onActivityResult.
     */
    private void initPGCRecommend() {
        HashMap<String, Object> pgcRecommend = new HashMap<>();
        pgcRecommend.put("pageSize", pageSize);
        pgcRecommend.put("currentPage", currentPage2);
        pgcRecommend.put("recommendType", recommendType);
        if (Global.currentAccountModel != null) {
            pgcRecommend.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeToken<List<PGCRecommendModel>>() {
        }.getType(), Comm.PGCRecommend, pgcRecommend, pgc_recommend_refresh_type);
    }

    /**
     * Pull gestures go to onPullDownToRefresh and onPullUpToRefresh, and row taps to onItemClick.
     */
    void initListener() {
        try {

            //下拉刷新
            pullToRefreshListView.setOnRefreshListener(this);
            videoListAdapter.setOnVideoItemClickListener(this);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Reloads page 1 under index_refresh_type, whose reply replaces the list, and also refreshes
     * the recommendation strip.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        currentPage = 1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("currentPage", currentPage);
        params.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<VideoModel>>() {
        }.getType(), Comm.listCatalogs, params, index_refresh_type);
        initPGCRecommend();
        showProgressDialog();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Pre-increment: from page 1 this requests page 2; an empty or failed reply sets it back
        // to 1.
        params.put("currentPage", ++currentPage);
        params.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<VideoModel>>() {
        }.getType(), Comm.listCatalogs, params, add_refresh_type);
        showProgressDialog();
    }

    /**
     * Opens VideoDetailsActivity with the tapped video passed under the key
     * "VideoModel.VideosBean".
     */
    @Override
    public void onItemClick(VideoModel.VideosBean videoResourcesModel) {
        //点击某个视频列表之后,拿到数据实体类
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("VideoModel.VideosBean", videoResourcesModel);
        startActivity(intent);
    }

    //推荐PGC列表的关注按钮点击
    @Override
    public void onAttentionClick(int pos, PGCRecommendModel prm) {
        LogUtils.e(TAG, "(pos===>" + pos + ")(PGCRecommendModel===>" + prm + ")");
        if (prm != null) {
            //登录功能
            if (Global.currentAccountModel == null) {
                Intent login = new Intent(this, NewLoginActivity.class);
                startActivity(login);
                NotifyMgr.showShortToast(getString(R.string.details_no_login));

            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("sysUserId", prm.userId);
                map.put("uid", Global.currentAccountModel.getId());
                sendHttp(new TypeToken<Boolean>() {
                }.getType(), Comm.pgcattention, map, attention_type);
                prmPosition = pos;
                showProgressDialog();
            }
        }
    }

    //推荐PGC整个布局点击
    @Override
    public void onRootLayoutClick(PGCRecommendModel prm) {
        if (prm != null) {
            // An id of -999 marks the strip's "more" entry, which opens PGCActiveActivity with
            // index 1; any other entry opens PGCDetailActivity for its userId. Both use request
            // code 9527.
            if (prm.id != -999) {
                //进入PGCDetailActivity
                Intent intent = new Intent(this, PGCDetailActivity.class);
                intent.putExtra("userId", prm.userId);
                startActivityForResult(intent, 9527);
            } else {//为更多按钮时
                Intent intent = new Intent(this, PGCActiveActivity.class);
                intent.putExtra(PGCActiveActivity.Companion.getINDEX(), 1);
                startActivityForResult(intent, 9527);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 9527, whatever the result code, reloads the recommendations.
        if (9527 == requestCode) {
            initPGCRecommend();
        }
    }

    /**
     * The popup is created non-focusable, so the list keeps receiving touches while it is shown.
     */
    private void initUpTop() {
        //---------------up to top---------------
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);
        pop = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to position 0, the header row, then hides the popup, which otherwise stays
                // until the next scroll event.
                pullToRefreshListView.getRefreshableView().setSelection(0);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null under key 49 unregisters this screen, so later replies are not delivered to
        // a destroyed activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 49);
    }
}
