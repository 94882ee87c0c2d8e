/*
 * Shows one content author's profile page: a collapsing header with name, summary, a round avatar
 * over a blurred copy of it, a follower count and a follow button, above a paged list of that
 * author's items. onCreate reads the author id from an intent extra or a deep-link query and sends
 * two requests, one for the profile and one for the first page of items. Each reply comes back
 * through aidHandleMessage, keyed by the request type codes declared below. The same handler also
 * takes view and menu ids and share-result messages, so following, paging and sharing all meet
 * there and share the fields mPGC, currentPage, shareUrl and attentionCount. Loading more is
 * possible only while the app bar is collapsed, and the share and follow actions read the profile,
 * so it must be loaded first.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.PGCListAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.PGCListFragment;
import com.almelix.daydaycook.fragment.PGCNewsFragment;
import com.almelix.daydaycook.listener.AppBarStateChangeListener;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.MyAttentionModel;
import com.almelix.daydaycook.model.PGCInfoModel;
import com.almelix.daydaycook.model.PGCListItemModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.BitmapUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * PGC主页
 */
public class PGCDetailActivity extends BaseActivity implements PGCListAdapter.OnItemClickListener, PlatformActionListener {

    public static final String TAG = PGCDetailActivity.class.getName();

    /**
     * Intent extra key for the author id; the requests send the id under the same name.
     */
    public static final String DATA = "userId";

    /**
     * Request codes passed to sendHttp and read back as ResponseModel.type in aidHandleMessage;
     * toast_rerfresh_type and toast_rerfresh_false_type are instead message codes posted by the
     * share callbacks.
     */
    public static final int get_pgc_details_type = 200;
    public static final int get_list_type = 201;
    public static final int toast_rerfresh_type = 202;
    public static final int add_list_type = 203;

    public static final int attention_type = 204;//关注
    public static final int cancel_attention_type = 205;//取消关注

    /**
     * Code of the request that asks for share points after a completed share.
     */
    public static final int gain_score = 206;
    public static final int toast_rerfresh_false_type = 207;

    /**
     * Follower count shown in the header; set from the profile reply and stepped by one after each
     * successful follow or unfollow. Being static, it belongs to the class rather than to each
     * page instance.
     */
    private static int attentionCount = 0;
    /**
     * Number of items asked for per page.
     */
    private static final int pageSize = 10;
    private RelativeLayout pgcLayout;
    private View mask;
    private ImageView backImg;
    private ImageView pgcIcon;
    private TextView pgcname, pgcinfo;
    private TextView authorAttentionCount;
    private TextView attention;
    private Toolbar toolbar;
    private CollapsingToolbarLayout ctl;
    private AppBarLayout appbar;
    private CtlState state;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private PGCListAdapter adapter;

    /**
     * Profile from the last successful details reply; null until then, and read by every share and
     * follow action.
     */
    private PGCInfoModel mPGC;

    /**
     * Author id resolved in onCreate; -1 marks an id that could not be read.
     */
    private int pgcId;
    /**
     * Built in refreshPGCData; it stays empty until the profile loads, and the share button checks
     * for that before opening the sheet.
     */
    private String shareUrl = "";
    /**
     * 1-based number of the last page requested. Load-more raises it before sending, and an error
     * code or an empty page lowers it again, so the next pull asks for the same page.
     */
    private int currentPage = 1;
    private View bottomLayout;
    /**
     * Full-screen share sheet built once in initpopupWindow; it stays null if building it threw.
     */
    private PopupWindow popupWindow;
    /**
     * Image sent to share targets when the author has no avatar URL.
     */
    private String normalImagUrl = "http://img.example-cdn.example/IPA/share_default.jpeg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgc);

        Intent myIntent = getIntent();
        Uri uri = myIntent.getData();
        // An explicit extra takes priority. The query parameter "id" of a deep-link Uri is read
        // only when the extra is missing (-1). A missing or non-numeric "id" leaves the id at -1.
        pgcId = myIntent.getIntExtra(DATA, -1);
        if (pgcId == -1 && uri != null) {
            String str = uri.getQueryParameter("id");

            // Integer.valueOf throws NumberFormatException for a null or non-numeric id, and the
            // catch below turns that into -1.
            try {
                this.pgcId = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                this.pgcId = -1;
            }
        }

        if (pgcId == -1) {
            NotifyMgr.showShortToast("传入参数错误");
            finish();
        }

        state = CtlState.EXPANDED;

        // Views and adapter must exist before the two requests below, because their replies fill
        // them. The profile request and the first-page request are sent separately and may answer
        // in either order.
        initUi();
        initData();
        initVideolist();
        // Initialises the share SDK before any share button can be used.
        ShareSDK.initSDK(this);
    }

    /**
     * Looks up the header views, makes the toolbar's navigation arrow finish the page, sets up the
     * list with an empty adapter and load-more, and builds the share sheet.
     */
    private void initUi() {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        ctl = (CollapsingToolbarLayout) findViewById(R.id.ctl);
        pgcLayout = (RelativeLayout) findViewById(R.id.pgcLayout);
        mask = findViewById(R.id.mask);
        pgcIcon = (ImageView) findViewById(R.id.pgcIcon);
        pgcname = (TextView) findViewById(R.id.pgcname);
        authorAttentionCount = (TextView) findViewById(R.id.authorAttentionCount);
        pgcinfo = (TextView) findViewById(R.id.pgcinfo);
        attention = (TextView) findViewById(R.id.attention);
        // Registers this activity as the click listener; the R.id.attention case in
        // aidHandleMessage then sends the follow or unfollow request.
        attention.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        backImg = (ImageView) findViewById(R.id.backImg);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);

        // The adapter starts empty; the first-page reply replaces its list and later pages are
        // appended to it.
        adapter = new PGCListAdapter(this, new ArrayList<PGCListItemModel>());
        adapter.setOnItemClickListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);

        // Pulling starts disabled because the header starts expanded; the app bar listener
        // switches it to PULL_FROM_END once the header collapses.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", pgcId);
                // Pre-increment: with currentPage at 1 this asks for page 2 and leaves currentPage
                // at 2, and a failed or empty reply steps it back to 1.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", pageSize);
                sendHttp(new TypeReference<List<PGCListItemModel>>() {
                }.getType(), Comm.PGCvideolist, map, add_list_type);
                showProgressDialog();
            }

        });

        // Attached here and again in onResume, and removed in onPause.
        appbar.addOnOffsetChangedListener(appBarStateChangeListener);//添加状态监听


        initpopupWindow();

    }

    /**
     * Asks for the author profile. The viewer's uid is added only when someone is logged in, and
     * the reply's isAttention flag sets the follow button, so this runs again after returning from
     * login.
     */
    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", pgcId);
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<PGCInfoModel>() {
        }.getType(), Comm.PGCmain, map, get_pgc_details_type);
        showProgressDialog();
    }

    /**
     * Asks for the first page of the author's items; currentPage is still 1 at this point, and the
     * reply replaces the adapter's list.
     */
    private void initVideolist() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", pgcId);
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        sendHttp(new TypeReference<List<PGCListItemModel>>() {
        }.getType(), Comm.PGCvideolist, map, get_list_type);
        LogUtils.i("PGCvideolist", "starttime -- " + System.currentTimeMillis());
        showProgressDialog();
    }

    /**
     * Fills the header from a loaded profile, builds shareUrl and sizes the header background. An
     * empty name or summary shows as empty text.
     */
    private void refreshPGCData(PGCInfoModel pgc) {
        if (TextUtils.isEmpty(pgc.authorName)) {
            ctl.setTitle("");
            pgcname.setText(String.valueOf(""));
        } else {
            ctl.setTitle(pgc.authorName);
            pgcname.setText(pgc.authorName);
        }
        // The follower count and follow button are shown only for simplified Chinese; other
        // languages hide both, and the button's tag is then never set.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            authorAttentionCount.setVisibility(View.VISIBLE);
            attention.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pgc.authorAttentionCount)) {
                attentionCount = 0;
                authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(attentionCount)));
            } else {
                authorAttentionCount.setVisibility(View.VISIBLE);
                // Example: authorAttentionCount "12" sets attentionCount to 12 and shows 12; a
                // later successful follow shows 13.
                attentionCount = Integer.valueOf(pgc.authorAttentionCount);
                authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), pgc.authorAttentionCount));
            }
            if (pgc.isAttention) {
                attention.setText("已关注");
                attention.setTextColor(0xff000000);
                attention.setBackgroundResource(R.drawable.background_pgc_attention_gray);
                // The Boolean tag records the follow state; the click case reads it to choose
                // between follow and unfollow.
                attention.setTag(true);
            } else {
                attention.setText("关注");
                attention.setTextColor(0xffffffff);
                attention.setBackgroundResource(R.drawable.background_pgc_attention_orange);
                attention.setTag(false);
            }
        } else {
            authorAttentionCount.setVisibility(View.GONE);
            attention.setVisibility(View.GONE);
        }
        pgcinfo.setText(TextUtils.isEmpty(pgc.authorSummary) ? String.valueOf("") : pgc.authorSummary);
        // Without an avatar URL, the bundled default picture fills both the blurred background and
        // the round icon.
        if (TextUtils.isEmpty(pgc.authorImageUrl)) {
            Glide.with(this).load(R.drawable.pgc_img_touxiang2).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The loaded bitmap is blurred with BitmapUtil.gaussBlur using the arguments
                    // 10 and true, then shown as the header background behind the mask.
                    Bitmap blurBitmap = BitmapUtil.gaussBlur(bitmap, 10, true);
                    Drawable drawable = new BitmapDrawable(getResources(), blurBitmap);
                    backImg.setImageDrawable(drawable);
                }
            });
            Glide.with(Global.mContext).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(Global.mContext)).into(pgcIcon);
        } else {
            Glide.with(this).load(pgc.authorImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap blurBitmap = BitmapUtil.gaussBlur(bitmap, 10, true);
                    Drawable drawable = new BitmapDrawable(getResources(), blurBitmap);
                    backImg.setImageDrawable(drawable);
                }
            });
            // GlideUtils loads the URL cropped into a circle, and is also given the default
            // picture resource.
            GlideUtils.loadCropCircle(pgc.authorImageUrl, R.drawable.pgc_img_touxiang2, pgcIcon);
        }
        //分享地址
        int languageId = 3;
        // Maps the app language to the share page's languageId: english gives 1,
        // traditional_chinese gives 2, and simplified_chinese or any other value gives 3.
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
        // mainland defaults to 1 and is taken from the check model only when one exists.
        int mainland = 1;
        if (Utils.getCheckModel() != null) {
            mainland = Utils.getCheckModel().mainland;
        }
        // Example: authorId 57, traditional_chinese and no check model give PGCH5Share +
        // "?userId=57&languageId=2&mainland=1&platform=5&version=" followed by the version name.
        shareUrl = Comm.PGCH5Share + "?userId=" + pgc.authorId + "&languageId=" + languageId + "&mainland=" + mainland + "&platform=5&version=" + Global.getVersionName();
        //调整顶部位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mask.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) backImg.getLayoutParams();
        // Mask and background are both sized to the app bar height plus the summary height as
        // measured at this moment; for example, 600 px and 60 px give 660 px for each.
        int height = appbar.getHeight() + pgcinfo.getHeight();
        lp.height = height;
        lp2.height = height;
        mask.setLayoutParams(lp);
        backImg.setLayoutParams(lp2);
        mask.invalidate();
        backImg.invalidate();
    }

    /**
     * Opens the detail screen for a tapped item by its type string: "1" and "3" open the theme
     * detail and "2" the video detail, each with the item id as "ids". "4" opens a cooking class
     * with "courseId". Any other type does nothing.
     */
    @Override
    public void itemClick(PGCListItemModel plim) {
        Intent intent = new Intent();
        switch (plim.type) {
            case "1":
                intent.putExtra("ids", plim.itemId);
                intent.setClass(this, DetailsThemeActivity.class);
                startActivity(intent);
                break;
            case "2"://for video
                intent.putExtra("ids", plim.itemId);
                intent.setClass(this, VideoDetailsActivity.class);
                startActivity(intent);
                break;
            case "3":
                intent.putExtra("ids", plim.itemId);
                intent.setClass(this, DetailsThemeActivity.class);
                startActivity(intent);
                break;
            case "4":
                intent.putExtra("courseId", plim.itemId);
                intent.setClass(this, CookingClassDetailsActivity.class);
                // Started for result 9528, so returning from it makes onActivityResult reload the
                // profile.
                startActivityForResult(intent, 9528);
                break;
        }
    }

    /**
     * Single dispatch point. Code 1 carries a ResponseModel whose type is the request code given
     * to sendHttp; the other codes are share-result messages and view or menu ids. Menu items
     * arrive through onOptionsItemSelected with their item id as the code.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                // Every reply first closes both progress dialogs and ends any pull in progress,
                // whether it succeeded or not; a null obj stops after this.
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                ResponseModel response = null;
                if (obj != null) {
                    response = (ResponseModel) obj;
                    // Any code other than "200" counts as a failure and returns before the success
                    // switch.
                    if (!response.code.equals("200")) {
                        // A failed first page sets the adapter's isNetData flag before redrawing
                        // it. A failed load-more rolls back the page raised in onRefresh, so the
                        // next pull asks for the same page.
                        if (response.type == get_list_type) {
                            adapter.isNetData = true;
                            adapter.notifyDataSetChanged();
                        } else if (response.type == add_list_type) {
                            currentPage--;
                        } else if (gain_score == response.type) {
                            // Points are asked for only after a completed share, so a failed
                            // points request still tells the user that the share succeeded.
                            NotifyMgr.showToastWithDialog(getString(R.string.details_share_success), 1);
                        } else {
                            // Any other failure shows the reply's data as the message text.
                            NotifyMgr.showShortToast(String.valueOf(response.data));
                        }
                        return;
                    }
                    switch (response.type) {
                        case get_pgc_details_type:
                            // Only a non-null profile updates the header and sets the GrowingIO
                            // page group plus the author id and name for analytics.
                            mPGC = (PGCInfoModel) response.data;
                            if (mPGC != null) {
                                refreshPGCData(mPGC);
                                GrowingIO growingIO = GrowingIO.getInstance();
                                growingIO.setPageGroup(this, "Android_PGCprofile_detail");
                                growingIO.setPS1(this, String.valueOf(mPGC.authorId));
                                growingIO.setPS2(this, mPGC.authorName);
                            }
                            break;
                        case get_list_type: {
                            LogUtils.i("PGCvideolist", "endtime -- " + System.currentTimeMillis());
                            // An empty or missing first page leaves the adapter's list untouched.
                            List<PGCListItemModel> list = (List<PGCListItemModel>) response.data;
                            if (list != null && list.size() > 0) {
                                adapter.mlist = list;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                        case add_list_type: {
                            List<PGCListItemModel> list = (List<PGCListItemModel>) response.data;
                            if (list != null && list.size() > 0) {
                                // Load-more appends to the list; an empty page undoes the raise of
                                // currentPage and tells the user there is nothing more.
                                adapter.mlist.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                currentPage--;
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                            }
                        }
                        break;
                        case attention_type: {
                            // data is the Boolean decoded with the TypeToken from the click case;
                            // false leaves the screen unchanged.
                            if ((Boolean) response.data) {
                                NotifyMgr.showToastForCollection("关注成功");
                                attention.setText("已关注");
                                attention.setTextColor(0xff000000);
                                attention.setBackgroundResource(R.drawable.background_pgc_attention_gray);
                                // Pre-increment, so the count shown already includes this follow.
                                authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(++attentionCount)));
                                attention.setTag(true);
                                MyAttentionModel mam = new MyAttentionModel();
                                mam.sysUserId = pgcId;
                                mam.isAttention = true;


                                // Tells other screens about the change through the app manager.
                                // The three arrays have eight entries each: the follow model goes
                                // in the first and the last two value positions, null in the
                                // second, and true in the other four.
                                Global.mAppMgr.refreshActivityData(new int[]{37, 0, 35, 36, 24, 45, 46, 47}, new int[]{206, 112, 119, 213, 123, 109
                                        , PGCListFragment.Companion.getAttention_refresh(), PGCNewsFragment.Companion.getAttention_refresh()}, new Object[]{mam, null, true, true, true, true, mam, mam});
                            }
                        }
                        break;
                        // Mirrors the follow case. The button returns to its unfollowed look, the
                        // count shown drops by one, and the other screens get false or the model.
                        case cancel_attention_type:
                            if ((Boolean) response.data) {
                                attention.setText("+ 关注");
                                attention.setTextColor(0xffffffff);
                                attention.setBackgroundResource(R.drawable.background_pgc_attention_orange);
                                authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(--attentionCount)));
                                attention.setTag(false);
                                MyAttentionModel mam = new MyAttentionModel();
                                mam.sysUserId = pgcId;
                                mam.isAttention = false;


                                Global.mAppMgr.refreshActivityData(new int[]{37, 0, 35, 36, 24, 45, 46, 47}, new int[]{206, 112, 119, 213, 123, 109
                                        , PGCListFragment.Companion.getAttention_refresh(), PGCNewsFragment.Companion.getAttention_refresh()}, new Object[]{mam, null, false, false, false, false, mam, mam});
                            }
                            break;
                        // The reply data is the number of points earned, appended to the
                        // share-success text.
                        case gain_score:
                            NotifyMgr.gainScoreToast("分享成功" + "\n获得风车叶+" + response.data.toString(), R.mipmap.icon_toast_share);
                            break;
                    }
                }
                break;
            // Posted from onComplete and onError, with a localized success or failure text as obj.
            case toast_rerfresh_false_type:
            case toast_rerfresh_type:
                // Share points are requested only after a completed share by a logged-in
                // simplified-Chinese user, and mPGC must already be loaded. Otherwise obj, which is
                // the success or failure text from the share callback, is shown as it is.
                if (what == toast_rerfresh_type && DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null) {//简体分享获取风车叶 只有登入的时候可以
                    HashMap<String, Object> gainScoreMap = new HashMap<>();
                    gainScoreMap.put("uid", Global.currentAccountModel.getId());
                    gainScoreMap.put("scoreCode", "share_PGCprofile");
                    gainScoreMap.put("objId", pgcId);
                    gainScoreMap.put("title", mPGC.authorName);
                    sendHttp(null, Comm.gainScore, gainScoreMap, gain_score);
                    showProgressDialog();
                } else {
                    NotifyMgr.showToastWithDialog(String.valueOf(obj), 1);
                }

                break;
            // Tapping the sheet's background or its cancel button closes the sheet.
            case R.id.layout:
            case R.id.cancelButton:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Toggles the sheet, but only once refreshPGCData has built shareUrl and the popup
            // exists.
            case R.id.shareButton:
                LogUtils.e(TAG, shareUrl);
                if (TextUtils.isEmpty(shareUrl) || popupWindow == null)
                    return;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(pullToRefreshRecyclerView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.qzoneButton://分享到QQ空间
                // QZone needs both the share link and the author name; if either is missing, a
                // prompt is shown and the method returns with the sheet still open.
                String qzoneurl = shareUrl;
                if (TextUtils.isEmpty(qzoneurl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    return;
                }
                QZone.ShareParams qzoneSp = new QZone.ShareParams();
                qzoneSp.setTitle(mPGC.authorName);
                qzoneSp.setTitleUrl(qzoneurl);//分享跳转的扣扣网址
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    qzoneSp.setImageUrl(normalImagUrl);
                } else {
                    qzoneSp.setImageUrl(mPGC.authorImageUrl);
                }
                // The early return above rules out an empty name here. Names over 600 chars are
                // cut to the first 599; for example, a 650-char name becomes chars 0 to 598.
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    qzoneSp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    qzoneSp.setText(str);
                } else {
                    qzoneSp.setText(mPGC.authorName);
                }

                // Site and site URL both reuse the profile share link.
                qzoneSp.setSite(qzoneurl);
                qzoneSp.setSiteUrl(qzoneurl);//应用连接
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(this); // 设置分享事件回调
                qzone.share(qzoneSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.wechatButton://微信好友
                // Shares the profile link to WeChat friends as a web page card, with the author
                // name as title and the summary as text.
                String wechaturl = shareUrl;
                Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatSp.setTitle(mPGC.authorName);
                wechatSp.setText(mPGC.authorSummary);
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    wechatSp.setImageUrl(normalImagUrl);
                } else {
                    wechatSp.setImageUrl(mPGC.authorImageUrl);
                }
                wechatSp.setUrl(wechaturl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this); // 设置分享事件回调
                wechat.share(wechatSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.wechatqButton: {//微信朋友圈
                // Moments uses the same checks as QZone, and gets the name, cut the same way, as
                // both title and text.
                String wechatMomenturl = shareUrl;
                if (TextUtils.isEmpty(wechatMomenturl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    return;
                }
                WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatMomentSp.setTitle(mPGC.authorName);
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    wechatMomentSp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    LogUtils.info("str===>" + str);
                    wechatMomentSp.setText(str);
                } else {
                    wechatMomentSp.setText(mPGC.authorName);
                }
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    wechatMomentSp.setImageUrl(normalImagUrl);
                } else {
                    wechatMomentSp.setImageUrl(mPGC.authorImageUrl);
                }
                wechatMomentSp.setUrl(wechatMomenturl);
                Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoment.setPlatformActionListener(this);
                wechatMoment.share(wechatMomentSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            break;
            case R.id.sinaButton: {//分享到新浪微博
                // Weibo takes a single text: the author name followed directly by the link with no
                // separator; its length is logged.
                String sinalurl = shareUrl;
                SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                String text = mPGC.authorName + sinalurl;
                LogUtils.info("text leng ==>" + text.length());
                sinaSp.setText(text);
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    sinaSp.setImageUrl(normalImagUrl);
                } else {
                    sinaSp.setImageUrl(mPGC.authorImageUrl);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this); // 设置分享事件回调
                weibo.share(sinaSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            break;

            case R.id.qqButton://分享到qq
                // QQ uses the same link and name checks and the same text cutting as QZone.
                String qqurl = shareUrl;
                if (TextUtils.isEmpty(qqurl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    return;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                    return;
                }
                QQ.ShareParams qqSp = new QQ.ShareParams();
                qqSp.setTitle(mPGC.authorName);
                qqSp.setTitleUrl(qqurl);//分享跳转的扣扣网址
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    qqSp.setImageUrl(normalImagUrl);
                } else {
                    qqSp.setImageUrl(mPGC.authorImageUrl);
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    qqSp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    LogUtils.info("str===>" + str);
                    qqSp.setText(str);
                } else {
                    qqSp.setText(mPGC.authorName);
                }
                qqSp.setSite(qqurl);
                qqSp.setSiteUrl(qqurl);//应用连接
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                qq.SSOSetting(false);//使用网页授权
                qq.share(qqSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.copyButton://分享到复制
                Utils.copy(shareUrl, PGCDetailActivity.this);
                NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.facebookButton:    //分享到Facebook
                // Shares to Facebook as a web page, with the author name as both title and text.
                String facebookurl = shareUrl;
                Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                facebookSp.setTitle(mPGC.authorName);
                facebookSp.setText(mPGC.authorName);
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    facebookSp.setImageUrl(normalImagUrl);
                } else {
                    facebookSp.setImageUrl(mPGC.authorImageUrl);
                }
                facebookSp.setUrl(facebookurl);
                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                facebook.setPlatformActionListener(this); // 设置分享事件回调
                facebook.share(facebookSp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // When nobody is logged in, opens login for result 9527, whose return reloads the
            // profile so the follow state matches the account; no request is sent now.
            case R.id.attention: {
                if (Global.currentAccountModel == null) {//未登入
                    Intent intent1 = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(intent1, 9527);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    return;
                }
                // The tag set by refreshPGCData or by the last follow reply picks the request:
                // false follows and true unfollows. Both replies are decoded as a Boolean.
                boolean flag = (boolean) (attention.getTag());
                HashMap<String, Object> map = new HashMap<>();
                map.put("sysUserId", mPGC.authorId);
                map.put("uid", Global.currentAccountModel.getId());
                Type type = new TypeToken<Boolean>() {
                }.getType();
                if (!flag) {//未关注
                    sendHttp(type, Comm.pgcattention, map, attention_type);
                } else {
                    sendHttp(type, Comm.pgccancelattention, map, cancel_attention_type);
                }
                showProgressDialog();
            }
            break;
        }
    }

    /**
     * appbar 状态监听
     */
    private AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {

        // Load-more is allowed only while the header is collapsed. Expanding disables it, and any
        // other state keeps the last mode.
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            LogUtils.d(TAG + "STATE", state.name());
            if (state == State.EXPANDED) {
                pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else if (state == State.COLLAPSED) {
                pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    };

    /**
     * Header states; only EXPANDED is assigned, to the state field in onCreate.
     */
    private enum CtlState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Re-attaches the app bar listener removed in onPause, so header changes steer the list only
     * while the page is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        appbar.addOnOffsetChangedListener(appBarStateChangeListener);//添加状态监听
    }

    @Override
    public void onPause() {
        super.onPause();
        appbar.removeOnOffsetChangedListener(appBarStateChangeListener);//移除状态监听
    }

    /**
     * Only a finished share action posts the success message, which may lead to the points
     * request; other actions are ignored.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Any platform error is logged and reported as a share failure, whatever the action was.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_false_type, getString(R.string.details_share_fail));
    }

    /**
     * A cancelled share shows nothing.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pgc_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        aidsendMessage(item.getItemId(), item);
        return true;
    }


    /**
     * Builds the share sheet once. Each target button, the cancel button and the background
     * register this activity as their click listener, and the window fills the screen, since -1 is
     * MATCH_PARENT for both sides. Any exception is logged and leaves popupWindow null.
     */
    private void initpopupWindow() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_lesson_detail_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);
            popupWindow = new PopupWindow(view, -1, -1);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // Focusable, so the window takes input and touches outside it reach the interceptor
            // below.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            // 点击弹窗外部时关闭弹窗
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        // Returning true consumes the outside touch; other touches pass on to the
                        // sheet.
                        result = true; //消费
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "e=" + e.getMessage());
        }
    }

    /**
     * Both the login request (9527) and the cooking class request (9528) reload the profile on
     * return, whatever the result code, so the follow button and count match the current account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (9527 == requestCode) {//登入返回刷新数据
            initData();
        } else if (9528 == requestCode) {
            initData();
        }
    }
}
