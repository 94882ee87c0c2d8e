/*
 * Runs one activity's detail screen. The list header shows the activity's image, title, click
 * count and HTML description, and a paged list of picture comments follows. Readers can like,
 * reply to and report comments, open comment images in a full-screen pager, and share the activity
 * through ShareSDK platforms. Each network call goes out through sendHttp with a type constant,
 * and the result comes back to aidHandleMessage, which routes on that type. Paging state
 * (commentId, currentPage, comentPageNo) is shared between getCommentList and the response
 * handlers, and the adapter's mList holds the displayed comments. initData must run before any
 * view setup because it may finish the activity.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsShowPicAdapter;
import com.almelix.daydaycook.adapter.ImageViewVpAdapter;
import com.almelix.daydaycook.adapter.ReportCateAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ReportCateModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.ScreenUtil;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener for share results, pull-to-refresh, comment row actions and image taps. All of
 * these funnel into requests or into the shared handler, aidHandleMessage.
 */
public class ActiveDetailsShowPicActivity extends BaseActivity implements
        PlatformActionListener,
        PullToRefreshBase.OnRefreshListener2,
        EvalDetailsShowPicAdapter.MyEvalDetailsViewOnClickListener,
        ImageViewVpAdapter.OnImageClick {

    private static final String TAG = ActiveDetailsShowPicActivity.class.getName();
    /**
     * Intent extra keys: ID carries an int activity id, DATA an ActivityEntranceModel, and
     * COMMENTID the id of a comment to scroll to on open.
     */
    public static final String ID = "ids";
    public static final String DATA = "data";
    public static final String COMMENTID = "commentId";
    /**
     * Each request type below is passed to sendHttp and comes back as ResponseModel.type, so the
     * values must stay distinct from each other and from the other message codes handled in
     * aidHandleMessage.
     */
    private static final int activity_details_model_refresh_type = 100;//获取活动详情
    private static final int commentlist_refresh_type = 101;//获取评论列表
    /**
     * Pull-up paging: appends the next page after the current comments.
     */
    private static final int commentlist_add_refresh_type = 102;//获取评论列表
    /**
     * Backward paging in comment-jump mode: fetches an earlier page and puts it before the current
     * comments.
     */
    private static final int commentlist_more_refresh_type = 103;//获取评论列表
    /**
     * Sent when the comment was already liked, so the request is an unlike; the response lowers
     * the count.
     */
    private static final int comment_likestate_false = 104;
    private static final int comment_likestate_true = 105;
    /**
     * Carries the share-success text from onComplete into the handler, where it may turn into a
     * score request.
     */
    private static final int toast_rerfresh_type = 108;
    private static final int toast_false_rerfresh_type = 109;
    private static final int gain_score = 110;
    private static final int allReason_list_refresh_type = 111;
    private static final int comment_report_refresh_type = 112;

    private Toolbar toolbar;
    private ImageView imgv_ac;
    private TextView txv_ac_tittle;
    private TextView txt_ac_count;
    private LinearLayout ll_wv;
    private PullToRefreshRecyclerView lv_comment;
    private TextView mTittle;
    private ActivityDetailsModel myActivityDetailsModel;
    private EvalDetailsShowPicAdapter evalDetailsShowPicAdapter;
    private CustomWebview mWebView;
    private PopupWindow popupWindow;
    private PopupWindow imagePopupWindow;


    private List<CommentModel> commentModelList;
    private CommentModel likeCommentModel;
    private String commentId;

    private int activityId;
    /**
     * Page size sent with every comment request.
     */
    private int PAGE_SIZE = 10;
    /**
     * Page index for normal paging. In comment-jump mode it tracks the earliest page loaded and
     * counts down toward 0.
     */
    private int currentPage = 0;//控制评论页码
    private RelativeLayout nothingLayout;
    private RelativeLayout rl_add;
    private RelativeLayout no_internet;
    private List<ReportCateModel> reportCateModelList;
    private ReportCateAdapter reportCateAdapter;


    /**
     * Startup order matters: initData resolves the activity id and may finish the activity, and
     * the view, popup and adapter setup must exist before the three requests whose responses fill
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details_show_pic);
        initData();
        // initData calls finish() when no activity id can be found; returning here keeps requests
        // from going out with id -1.
        if (isFinishing()) {
            return;
        }
        initView();
        initUpTop();
        initpopupWindow();
        getReportList();
        getActivityDetails();
        getCommentList(commentlist_refresh_type);
    }

    /**
     * Resolves activityId in order: the DATA model extra, then the int ID extra, then the "id"
     * query parameter of the intent's data URI. It also builds the adapters and the WebView that
     * initView later places into the list header.
     */
    private void initData() {
        Intent myIntent = getIntent();
        Uri uri = myIntent.getData();
        // When a model extra is present its id wins, and the ID extra and URI are never read.
        ActivityEntranceModel myEntranceModel = (ActivityEntranceModel) getIntent().getSerializableExtra(DATA);
        if (myEntranceModel == null) {
            // -1 is the sentinel for "not supplied", so an id of -1 in the extra counts as
            // missing.
            activityId = myIntent.getIntExtra(ID, -1);
            if (activityId == -1) {
                if (uri != null) {
                    // A non-numeric or absent query value makes Integer.valueOf throw; the
                    // exception is logged and activityId stays -1, which leads to the error toast
                    // and finish below.
                    String str = uri.getQueryParameter("id");
                    try {
                        activityId = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }

            if (activityId == -1) {
                NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                finish();
                return;
            }

        } else {
            activityId = myEntranceModel.id;
        }

        ShareSDK.initSDK(this);
        // A non-empty comment id switches comment loading into jump mode. The first request then
        // asks for the page holding that comment, and the list scrolls to it.
        commentId = getIntent().getStringExtra(COMMENTID);
        shareDes = getResources().getString(R.string.active_details_share_des);
        commentModelList = new ArrayList<>();
        evalDetailsShowPicAdapter = new EvalDetailsShowPicAdapter(this, commentModelList);
        evalDetailsShowPicAdapter.setMyListener(this);
        //活动详情图文混排控件
        mWebView = new CustomWebview(getApplicationContext());
        // The WebView uses the application context, not the activity. It renders the description
        // HTML with JavaScript on, a wide viewport and no cache, so every open reloads the
        // content.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The pager adapter starts empty and is refilled with a comment's image list on each image
        // tap.
        imageViewVpAdapter = new ImageViewVpAdapter(this, new ArrayList<String>());
        imageViewVpAdapter.setOnImageClick(this);

        myScrollListener = new MyScrollListener();
    }

    MyScrollListener myScrollListener;

    /**
     * Wires the comment RecyclerView to the adapter built in initData. It also attaches the scroll
     * listener that drives the back-to-top button and builds the header.
     */
    private void initView() {

        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        // The add-comment area uses this activity as its click listener. Its id is handled as the
        // R.id.rl_add case in aidHandleMessage.
        rl_add.setOnClickListener(this);
        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
        mTittle = (TextView) findViewById(R.id.tittle_main_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_comment = (PullToRefreshRecyclerView) findViewById(R.id.lv_comment);
        // Vertical, non-reversed layout. The jump-to-comment scrolling in aidHandleMessage assumes
        // this LinearLayoutManager when it casts the layout manager.
        lv_comment.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_comment.getRefreshableView().setAdapter(evalDetailsShowPicAdapter);

        lv_comment.getRefreshableView().addOnScrollListener(myScrollListener);

        lv_comment.setOnRefreshListener(this);
        initHeadView();
    }

    /**
     * The header is inflated against the RecyclerView but not attached to it. The adapter receives
     * it through setmHeaderView, which is why the comment scroll targets in aidHandleMessage are
     * offset by at least one position.
     */
    private void initHeadView() {
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_view_showpic, lv_comment.getRefreshableView(), false);
        imgv_ac = (ImageView) mHeadView.findViewById(R.id.imgv_ac);
        txv_ac_tittle = (TextView) mHeadView.findViewById(R.id.txv_ac_tittle);
        txt_ac_count = (TextView) mHeadView.findViewById(R.id.txt_ac_count);
        ll_wv = (LinearLayout) mHeadView.findViewById(R.id.ll_wv);
        // The WebView built in initData goes into the header, so the description scrolls along
        // with the comments.
        ll_wv.addView(mWebView);
        nothingLayout = (RelativeLayout) mHeadView.findViewById(R.id.nothingLayout);
        // nothingLayout sits inside this header, so the empty-comments message shows under the
        // activity details, not in place of them.
        evalDetailsShowPicAdapter.setmHeaderView(mHeadView);

    }


    /**
     * Builds the full-screen share sheet. Every platform button, the cancel button and the
     * backdrop layout route their clicks to this activity, and their ids become cases in
     * aidHandleMessage. Any failure while building is logged, which leaves popupWindow null.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);
            //绑定窗口内按钮监听事件
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            // The backdrop view is also wired to this activity, but aidHandleMessage has no case
            // for R.id.layout, so a tap there falls through to default.
            view.findViewById(R.id.layout).setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 动画效果
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // 要为popupWindow设置一个背景才有效果
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.popup_window_bg)));
            // A touch outside the popup's window closes it and consumes the event. Any other touch
            // returns false and reaches the popup content normally.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private ImageViewVpAdapter imageViewVpAdapter;

    /**
     * Built lazily on the first image tap. It creates the pager popup with a black backdrop and a
     * page counter that shows a 1-based position over vpNum.
     */
    private void initImagePop() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_showpic_pop, null);
            vp_photos = (ViewPager) view.findViewById(R.id.vp_photos);
            vp_photos.setAdapter(imageViewVpAdapter);
            txv_page = (TextView) view.findViewById(R.id.txv_page);
            vp_photos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the counter current while swiping. For example, landing on index 2 of
                    // 5 images shows "3/5".
                    txv_page.setText(vp_photos.getCurrentItem() + 1 + "/" + vpNum);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            imagePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 动画效果
            imagePopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // 要为popupWindow设置一个背景才有效果
            imagePopupWindow.setFocusable(true);
            imagePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            imagePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        imagePopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private PopupWindow toTopPopupWindow;

    /**
     * Creates the floating back-to-top button as a non-focusable wrap-content popup.
     * MyScrollListener decides when it is shown.
     */
    private void initUpTop() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);
        toTopPopupWindow = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps straight to position 0, the header, and hides the button, since at the top
                // there is nothing further up to scroll to.
                lv_comment.getRefreshableView().scrollToPosition(0);
                if (toTopPopupWindow != null && toTopPopupWindow.isShowing())
                    toTopPopupWindow.dismiss();
            }
        });


    }


    /**
     * Fills the header from the loaded details. It must only run after myActivityDetailsModel is
     * set, because it reads the model's fields without a null check.
     */
    @SuppressWarnings("deprecation")
    private void setTextByData() {
        if (!TextUtils.isEmpty(myActivityDetailsModel.imageUrl))
            GlideUtils.load(myActivityDetailsModel.imageUrl, imgv_ac);

        mTittle.setText(TextUtils.isEmpty(myActivityDetailsModel.name) ? "" : myActivityDetailsModel.name);
        txv_ac_tittle.setText(TextUtils.isEmpty(myActivityDetailsModel.name) ? "" : myActivityDetailsModel.name);
        txt_ac_count.setText(String.valueOf(myActivityDetailsModel.clickCount));
        StringBuffer strtemp = new StringBuffer();
        // The injected style caps images at the view width with proportional height, and the
        // viewport meta fixes the scale at 0.8 with zooming off, so wide description images fit
        // the screen.
        strtemp.append("<style type=\"text/css\" rel=\"stylesheet\">img{max-width:100%!important; height:auto!important;}</style>")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=0.8,maximum-scale=0.8,user-scalable=0\" />")
                .append(myActivityDetailsModel.description);
        // A null base URL with inline HTML: the description is loaded as a string, not fetched
        // from a page address.
        mWebView.loadDataWithBaseURL(null, strtemp.toString(), "text/html", "utf-8", null);


    }

    private CommentModel mainCommentModel;

    /**
     * likestate is the comment's current state: true sends an unlike, false a like. A logged-out
     * user is sent to login and no request goes out.
     */
    @Override
    public void onLikeButtonClick(CommentModel commentModel, boolean likestate) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            return;
        }
        // Remembered so the response handler knows which comment to flip. It is cleared after the
        // response is applied, so a second tap before the response replaces the target.
        likeCommentModel = commentModel;
        LogUtils.e(TAG + "*******", commentModel.toString());
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        map.put("id", commentModel.id);
        if (likestate)
            sendHttp(null, Comm.ActiveCommentUnlike, map, comment_likestate_false);
        else
            sendHttp(null, Comm.ActiveCommentLike, map, comment_likestate_true);
        showProgressDialog();

    }

    /**
     * Opens the reply screen for a top-level comment, with the same model passed as both parent
     * and target. mainCommentModel is kept so the reply returned in onActivityResult can be
     * attached to it.
     */
    @Override
    public void onMainCommentClick(CommentModel mainComment, boolean isSys) {
        if (Global.currentAccountModel == null) {
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            Intent intent = new Intent(this, NewLoginActivity.class);
            // Uses login request code 9529, which onActivityResult does not handle, so returning
            // from login changes nothing here.
            startActivityForResult(intent, 9529);
            return;
        }

        mainCommentModel = mainComment;
        Intent intent = new Intent(this, ShowPicActivity.class);
        intent.putExtra("isSys", isSys);
        intent.putExtra("mainComment", mainComment);
        intent.putExtra("CommentModel", mainComment);
        intent.putExtra("ActivityDetailsModel", myActivityDetailsModel);
        startActivityForResult(intent, replyRequestCode);


    }

    /**
     * Request codes for results from the comment screen: 1001 returns a reply to attach under
     * mainCommentModel, 1000 returns a new top-level comment.
     */
    private static final int replyRequestCode = 1001;
    private static final int commentRequestCode = 1000;


    @Override
    public void onMainCommentReportClick(CommentModel mainComment) {
        showReportDialog(mainComment);

    }

    //回复或者举报
    private void showReplyOrReport(CommentModel mainComment, CommentModel commentModel, boolean isSys) {

        // Shows a small dialog naming the comment's author and text, with reply and report
        // actions. mainComment is the thread's top comment and commentModel the one tapped, which
        // may be a child.
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog repyDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_reply_dialog, null);
        TextView txv_user = (TextView) linearLayout.findViewById(R.id.txv_user);
        TextView txv_comment = (TextView) linearLayout.findViewById(R.id.txv_comment);
        // System comments get no report action.
        if (isSys)
            linearLayout.findViewById(R.id.txv_report).setVisibility(View.GONE);
        String name;
        // The nickname is preferred and the username is the fallback. The comment's user must be
        // non-null here.
        if (!TextUtils.isEmpty(commentModel.user.getNickName()))
            name = commentModel.user.getNickName();
        else
            name = commentModel.user.getUserName();
        txv_user.setText(name + " : ");
        // An image-only comment (empty text, at least one image) shows a placeholder string.
        // Otherwise system comments show replyContent and others show content.
        if (TextUtils.isEmpty(commentModel.content) && (commentModel.images != null && commentModel.images.size() > 0)) {
            txv_comment.setText(getString(R.string.comment_image));
        } else {
            if (isSys)
                txv_comment.setText(commentModel.replyContent);
            else
                txv_comment.setText(commentModel.content);
        }
        linearLayout.findViewById(R.id.txv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repyDialog.cancel();
                if (Global.currentAccountModel == null) {
                    AppMgr.login(ActiveDetailsShowPicActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    return;
                }

                // The thread's top comment is stored, not the tapped one, so the returned reply is
                // appended to the thread's children in onActivityResult.
                mainCommentModel = mainComment;
                Intent intent = new Intent(ActiveDetailsShowPicActivity.this, ShowPicActivity.class);
                intent.putExtra("ActivityDetailsModel", myActivityDetailsModel);
                intent.putExtra("isSys", isSys);
                intent.putExtra("mainComment", mainComment);
                intent.putExtra("CommentModel", commentModel);
                startActivityForResult(intent, replyRequestCode);


            }
        });
        linearLayout.findViewById(R.id.txv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repyDialog.cancel();
                showReportDialog(commentModel);

            }
        });
        repyDialog.setView(linearLayout);
        repyDialog.show();
    }

    //举报
    private void showReportDialog(final CommentModel commentModel) {
        // id -1 marks a comment that cannot be reported, so no dialog opens.
        if (commentModel.id == -1) return;

        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog rReportListDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_report_list_dialog, null);
        ListView lv_report = (ListView) linearLayout.findViewById(R.id.lv_report);
        // If the report reasons have not loaded yet, reportCateAdapter is null: the list gets a
        // null adapter and the method returns before showing anything.
        lv_report.setAdapter(reportCateAdapter);
        int totalHeight = 0;
        if (reportCateAdapter == null)
            return;
        // Measures every reason row with unspecified specs and sums the heights so the ListView
        // shows all rows inside the dialog without scrolling.
        for (int i = 0; i < reportCateAdapter.getCount(); i++) {
            View listItem = reportCateAdapter.getView(i, null, lv_report);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv_report.getLayoutParams();
        // N rows have N-1 dividers between them. For example, 4 rows of 48px with a 1px divider
        // give 192 + 3 = 195px.
        params.height = totalHeight
                + (lv_report.getDividerHeight() * (reportCateAdapter.getCount() - 1));
        lv_report.setLayoutParams(params);
        lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rReportListDialog.cancel();
                // The clicked position indexes reportCateModelList directly, which is the list the
                // adapter was built from, so the two must stay the same list.
                setCommentReport(commentModel, reportCateModelList.get(position).getCode());
            }
        });
        rReportListDialog.setView(linearLayout);
        rReportListDialog.show();
    }


    @Override
    public void onReplyCommentClick(CommentModel mainComment, CommentModel commentModel, boolean isSys) {
        showReplyOrReport(mainComment, commentModel, isSys);
    }

    //获取举报类型
    private void getReportList() {
        // Loads the report reasons once at startup. The response fills reportCateModelList and
        // builds reportCateAdapter, which showReportDialog needs.
        HashMap<String, Object> map = new HashMap<>();
        sendHttp(new TypeReference<List<ReportCateModel>>() {
        }.getType(), Comm.allReason, map, allReason_list_refresh_type);
    }


    //获取活动详情
    public void getActivityDetails() {

        // Requests the activity details. uid is added only when logged in, so the server can fill
        // in per-user fields.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", activityId);
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }

        sendHttp(new TypeToken<ActivityDetailsModel>() {
        }.getType(), Comm.ActivityDetails, map, activity_details_model_refresh_type);


    }


    /**
     * Builds one comment-list request. Normal mode (commentId empty) pages with currentPage: a
     * refresh resets it to 0 and both pull-up and load-more add 1. Jump mode (commentId set) sends
     * commentId on refresh, steps currentPage down for load-more and comentPageNo up for pull-up.
     */
    private void getCommentList(int type) {
        // Every call shows a progress dialog, which the response handler hides.
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("activityId", activityId);
        // Example in jump mode: the server answers the first request with currentPage 3. Load-more
        // then asks for page 2, then 1, then 0, while pull-up asks for page 4, then 5, through
        // comentPageNo.
        if (!TextUtils.isEmpty(commentId)) {
            if (type == commentlist_refresh_type) {
                // Only commentId is added here; the currentPage added below is whatever it holds
                // at the time, 0 on first open.
                map.put("commentId", commentId);
            } else if (type == commentlist_more_refresh_type) {
                // The counter is moved before sending, and the response handler treats 0 as
                // "earliest page reached".
                currentPage--;
                map.put("pageSize", PAGE_SIZE);
                map.put("currentPage", currentPage);
            } else if (type == commentlist_add_refresh_type) {
                // The counter is moved before sending. If the request fails, the response handler
                // steps it back so the same page is retried.
                comentPageNo++;
                map.put("pageSize", PAGE_SIZE);
                map.put("currentPage", comentPageNo);
            }
        } else {
            // Pull-up and load-more both advance the same counter in normal mode.
            if (type == commentlist_refresh_type)
                currentPage = 0;
            else
                currentPage++;
        }
        // Pull-up and load-more in jump mode have already put their own page number, so
        // currentPage is only added when missing.
        if (!map.containsKey("currentPage"))
            map.put("currentPage", currentPage);
        // Always written last, which overwrites any earlier pageSize entry with the same value.
        map.put("pageSize", PAGE_SIZE);


        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.commentPicList, map, type);
    }


    /**
     * Files a report against one comment with the chosen reason code. The reported user's id, the
     * comment id and type "3" go with it, plus the reporter's uid when logged in; the free-text
     * comment is sent empty.
     */
    private void setCommentReport(CommentModel commentModel, String code) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("userId", commentModel.user.getId());//回复内容的userid
        map.put("id", commentModel.id);
        map.put("type", "3");

        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("code", code);
        map.put("comment", "");

        sendHttp(null, Comm.commentdo, map, comment_report_refresh_type);
    }


    @Override
    public void onImageClick(CommentModel commentModel, int clickPositon) {
        // The image popup is built on first use; later taps reuse it and only swap the pager data.
        if (imagePopupWindow == null)
            initImagePop();
        // vpNum must be set before the counter text and page listener use it. The comment's images
        // list must be non-null.
        vpNum = commentModel.images.size();
        imageViewVpAdapter.setData(commentModel.images);
        vp_photos.setCurrentItem(clickPositon);
        // clickPositon is 0-based, so tapping the first image shows "1/N".
        txv_page.setText(clickPositon + 1 + "/" + vpNum);
        imagePopupWindow.showAtLocation(mTittle, Gravity.BOTTOM, 0, 0);
    }

    private ViewPager vp_photos;
    private int vpNum = 0;
    private TextView txv_page;

    /**
     * Image-tap callback from the pager adapter: tapping an image in the viewer closes it.
     */
    @Override
    public void click() {
        if (imagePopupWindow != null && imagePopupWindow.isShowing())
            imagePopupWindow.dismiss();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down leaves jump mode for good. Clearing commentId and both counters makes later
        // paging use currentPage from 0.
        commentId = null;
        currentPage = 0;
        comentPageNo = 0;
        getCommentList(commentlist_refresh_type);
    }

    /**
     * Forward page counter used only in jump mode. It is set from the server's currentPage on
     * refresh and increased by pull-up.
     */
    private int comentPageNo;//分页使用

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up always asks for the next page; getCommentList picks the counter according to the
        // current mode.
        getCommentList(commentlist_add_refresh_type);

    }

    @Override
    public void onRefreshMoreComment() {
        // Called by the adapter to load an earlier page in jump mode.
        getCommentList(commentlist_more_refresh_type);
    }


    //////////分享////////////
    private String shareUrl = "";
    /**
     * Default share text from resources, set in initData. Every platform below uses it, and QQ,
     * QZone and Moments trim it to 599 characters when it is longer than 600.
     */
    private String shareDes = "";

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        LogUtils.info("===" + action);
        // Only completed share actions trigger the success message. The text is posted to the
        // handler, where a score request may follow.
        if (action == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        // Share failures are logged and shown as a failure toast. onCancel does nothing.
        aidsendMessage(toast_false_rerfresh_type, getString(R.string.details_share_fail));

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case commentRequestCode:

                    // A new top-level comment goes to position 0, so it appears first under the
                    // header.
                    evalDetailsShowPicAdapter.mList.add(0, (CommentModel) data.getSerializableExtra("replyComment"));
                    evalDetailsShowPicAdapter.notifyDataSetChanged();

                    break;
                case replyRequestCode:

                    // The stored thread is looked up by list equality before the reply is added.
                    // If it is no longer in the list (index -1), only the model object changes.
                    int index = evalDetailsShowPicAdapter.mList.indexOf(mainCommentModel);
                    if (mainCommentModel.children == null)
                        mainCommentModel.children = new ArrayList<>();
                    mainCommentModel.children.add((CommentModel) data.getSerializableExtra("replyComment"));
                    // Writes the updated thread back at its index. The model is the same object,
                    // so the change already shows after the notify below.
                    if (index != -1) {
                        evalDetailsShowPicAdapter.mList.set(index, mainCommentModel);
                    }
                    evalDetailsShowPicAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    //////////////handler/////////////
    @Override
    public void aidHandleMessage(int what, Object obj) {
        // Central handler for network results and UI commands. Codes 1 and 2 come from the request
        // layer, the type constants and view or menu ids come from this class, and menu selections
        // arrive through onOptionsItemSelected.
        super.aidHandleMessage(what, obj);
        switch (what) {
            // A completed request: progress UI and the pull-refresh spinner are cleared first,
            // whatever the outcome, then obj is read as a ResponseModel.
            case 1: {

                hideCustomProgressDialog();
                hideProgressDialog();
                lv_comment.onRefreshComplete();


                // A null result does nothing beyond stopping the progress UI.
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {

                            case activity_details_model_refresh_type:

                                // Details load: sets analytics page tags and fills the header. The
                                // share URL is only set when the model is non-null, so sharing
                                // before this keeps an empty URL.
                                myActivityDetailsModel = (ActivityDetailsModel) responseModel.data;
                                if (myActivityDetailsModel != null) {
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    growingIO.setPageGroup(this, "Android_activity_detai");
                                    growingIO.setPS1(this, String.valueOf(myActivityDetailsModel.id));
                                    growingIO.setPS2(this, myActivityDetailsModel.name);
                                    setTextByData();

                                    // Every language value, listed or not, takes the same branch,
                                    // which sets shareUrl from the details.
                                    switch (Global.LANGUAGE_TYPE) {
                                        case "english":
                                        case "simplified_chinese":
                                        case "traditional_chinese":
                                        default:
                                            int mainland = 0;
                                            if (Utils.getCheckModel() != null) {
                                                mainland = Utils.getCheckModel().mainland;
                                            }
                                            shareUrl = myActivityDetailsModel.shareUrl;
                                            break;

                                    }
                                }

                                break;
                            case commentlist_refresh_type:
                                // First page or full refresh: replaces the adapter's list with the
                                // response and hides the empty view. An empty or null list shows
                                // the empty view and leaves the old list in place.
                                List<CommentModel> mList = (List<CommentModel>) responseModel.data;
                                if (mList != null && mList.size() > 0) {

                                    evalDetailsShowPicAdapter.mList = mList;
                                    evalDetailsShowPicAdapter.notifyDataSetChanged();
                                    nothingLayout.setVisibility(View.GONE);
                                    try {
                                        // The server's currentPage seeds both counters in jump
                                        // mode. A value that fails to parse is printed and both
                                        // counters keep their values.
                                        if (null != responseModel.currentPage) {
                                            comentPageNo = Integer.valueOf(responseModel.currentPage);
                                            currentPage = comentPageNo;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                    // In jump mode a non-zero page means earlier pages exist, so
                                    // the adapter shows its load-more entry; page 0 hides it.
                                    // Normal mode leaves the flag alone.
                                    if (currentPage != 0 && !TextUtils.isEmpty(commentId))
                                        evalDetailsShowPicAdapter.setMore(true);
                                    else if (!TextUtils.isEmpty(commentId))
                                        evalDetailsShowPicAdapter.setMore(false);

                                    if (!TextUtils.isEmpty(commentId)) {
                                        // Posted so the scroll runs after the RecyclerView has
                                        // laid out the new list.
                                        lv_comment.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommentModel targetComment = new CommentModel();
                                                // commentId must be numeric here, or Integer.valueOf
                                                // throws inside the posted runnable. Matching relies
                                                // on CommentModel equality with a model that carries
                                                // only the target id.
                                                targetComment.id = Integer.valueOf(commentId);
                                                int index = 0;
                                                // The target is searched among top-level comments
                                                // first, then in each comment's children. A child
                                                // match scrolls to its parent. No match leaves index
                                                // 0, the first comment.
                                                if (evalDetailsShowPicAdapter.mList.contains(targetComment)) {
                                                    index = evalDetailsShowPicAdapter.mList.indexOf(targetComment);
                                                } else {
                                                    for (CommentModel com : evalDetailsShowPicAdapter.mList) {
                                                        if (com.children != null && com.children.contains(targetComment)) {
                                                            index = evalDetailsShowPicAdapter.mList.indexOf(com);
                                                            break;
                                                        }
                                                    }
                                                }
                                                LinearLayoutManager lm = (LinearLayoutManager) lv_comment.getRefreshableView().getLayoutManager();

                                                // Position 0 is the header, so a comment at list
                                                // index i sits at adapter position i+1. One more
                                                // position is skipped when the adapter's more flag
                                                // is set.
                                                if (evalDetailsShowPicAdapter.isMore()) {
                                                    lm.scrollToPositionWithOffset(index + 2, 0);
                                                } else {
                                                    lm.scrollToPositionWithOffset(index + 1, 0);
                                                }
                                                // If the target is on the first page there is
                                                // nothing earlier to load, so jump mode ends here.
                                                if (currentPage == 0)
                                                    commentId = null;
                                            }
                                        });
                                    }

                                } else {
                                    nothingLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case commentlist_more_refresh_type:

                                // The earlier page is placed in front: the current comments are
                                // appended to the fetched page, then the adapter list is rebuilt
                                // from that combined list. A null response changes nothing.
                                List<CommentModel> morelist = (List<CommentModel>) responseModel.data;
                                if (morelist != null)
                                    morelist.addAll(evalDetailsShowPicAdapter.mList);
                                if (morelist != null && morelist.size() > 0) {
                                    evalDetailsShowPicAdapter.mList.clear();
                                    evalDetailsShowPicAdapter.mList.addAll(morelist);
                                    // Example: after loading pages 2, 1 and 0 from a jump to page
                                    // 3, currentPage jumps back to comentPageNo (3), commentId
                                    // becomes empty so normal mode applies, and the next pull-up
                                    // asks for page 4.
                                    if (currentPage == 0) {
                                        currentPage = comentPageNo;
                                        commentId = "";
                                        evalDetailsShowPicAdapter.setMore(false);
                                    } else {
                                        evalDetailsShowPicAdapter.setMore(true);
                                    }

                                }
                                break;


                            // Pull-up results are appended. An empty page while comments exist
                            // marks the end: the footer shows, pull-to-refresh is turned off and a
                            // toast says there is nothing more.
                            case commentlist_add_refresh_type:

                                List<CommentModel> addlist = (List<CommentModel>) responseModel.data;

                                if (addlist != null && addlist.size() > 0) {
                                    evalDetailsShowPicAdapter.mList.addAll(addlist);
                                    evalDetailsShowPicAdapter.notifyDataSetChanged();

                                } else if (evalDetailsShowPicAdapter.mList != null && evalDetailsShowPicAdapter.mList.size() != 0) {
                                    // With pull-to-refresh turned off, pull-down refresh is also
                                    // unavailable until the activity is reopened.
                                    evalDetailsShowPicAdapter.setFooterShow(true);
                                    lv_comment.setPullToRefreshEnabled(false);
                                    NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                }


                                // The empty view follows whether the list ends up empty, not just
                                // this page.
                                if (evalDetailsShowPicAdapter.mList != null && evalDetailsShowPicAdapter.mList.size() > 0)
                                    nothingLayout.setVisibility(View.GONE);
                                else
                                    nothingLayout.setVisibility(View.VISIBLE);
                                break;
                            // Flips the remembered comment to unliked and decreases its count by
                            // 1. The set call writes the same object back at its index, and
                            // likeCommentModel is cleared so a late duplicate response does
                            // nothing.
                            case comment_likestate_false:
                                LogUtils.info(TAG + "===>comment_unlike" + responseModel.data.toString());
                                if (likeCommentModel != null) {
                                    likeCommentModel.like = false;
                                    // Example: a comment at 5 likes shows 4 after a successful
                                    // unlike.
                                    likeCommentModel.likes--;
                                    evalDetailsShowPicAdapter.mList.set(evalDetailsShowPicAdapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                    evalDetailsShowPicAdapter.notifyDataSetChanged();
                                    likeCommentModel = null;
                                }
                                break;

                            case comment_likestate_true:
                                LogUtils.info(TAG + "===>comment_like" + responseModel.data.toString());
                                if (likeCommentModel != null) {
                                    likeCommentModel.like = true;
                                    likeCommentModel.likes++;
                                    evalDetailsShowPicAdapter.mList.set(evalDetailsShowPicAdapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                    evalDetailsShowPicAdapter.notifyDataSetChanged();
                                    likeCommentModel = null;
                                }
                                break;
                            // Score for a share was granted. The toast text fixes the success
                            // message and appends the server's data.
                            case gain_score:
                                NotifyMgr.gainScoreToast("分享成功\n获得风车叶+" + responseModel.data.toString(), R.mipmap.icon_toast_share);
                                break;
                            // Keeps the reasons and rebuilds the adapter that showReportDialog
                            // needs. A null data field leaves any earlier reasons in place.
                            case allReason_list_refresh_type:
                                if (responseModel.data != null) {
                                    reportCateModelList = (List<ReportCateModel>) responseModel.data;
                                    reportCateAdapter = new ReportCateAdapter(this, reportCateModelList);
                                }
                                break;
                            case comment_report_refresh_type:
                                if ("200".equals(responseModel.code))
                                    NotifyMgr.showToastWithDialog(getString(R.string.report_do_success), 1);
                                else
                                    NotifyMgr.showToastWithDialog(getString(R.string.report_do_false), 0);
                                break;
                        }

                    } else {
                        // A failed response. 102 is the value of commentlist_add_refresh_type: the
                        // counter that pull-up advanced before sending is stepped back,
                        // currentPage in normal mode and comentPageNo in jump mode, so the next
                        // pull-up asks for the same page.
                        if (102 == responseModel.type && TextUtils.isEmpty(commentId))
                            currentPage--;
                        else if (102 == responseModel.type)
                            comentPageNo--;
                        // A failed first load shows the empty view.
                        if (commentlist_refresh_type == responseModel.type)
                            nothingLayout.setVisibility(View.VISIBLE);
                        // When the score request fails the share itself still succeeded, so the
                        // success toast is shown and no error text follows.
                        if (gain_score == responseModel.type) {
                            NotifyMgr.showToastWithDialog(getString(R.string.details_share_success), 1);
                            return;
                        }
                        // The server's data is shown as an error toast for pull-up failures and
                        // for any code other than "403".
                        if (commentlist_add_refresh_type == responseModel.type ||
                                !responseModel.code.equals("403"))
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));


                    }
                }
                break;
            }
            // Replaces the comment list with the no-connection layout and stops the refresh
            // spinner.
            case 2: {
                lv_comment.onRefreshComplete();
                lv_comment.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                break;
            }
            // Share success. With simplified Chinese and a logged-in user, a score request for
            // this activity is sent and its gain_score response shows the toast. Otherwise the
            // success text from onComplete is shown directly. This path reads the details name, so
            // it needs myActivityDetailsModel to be loaded.
            case toast_rerfresh_type://分享成功提示
                if (DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null) {
                    HashMap<String, Object> gainScoreMap = new HashMap<>();
                    gainScoreMap.put("uid", Global.currentAccountModel.getId());
                    gainScoreMap.put("scoreCode", "share_activity");
                    gainScoreMap.put("objId", activityId);
                    gainScoreMap.put("title", myActivityDetailsModel.name);
                    sendHttp(null, Comm.gainScore, gainScoreMap, gain_score);
                    showProgressDialog();
                } else {
                    NotifyMgr.showToastWithDialog(String.valueOf(obj), 1);
                }
                break;
            // Shows the failure text posted by onError.
            case toast_false_rerfresh_type://分享失败提示
                NotifyMgr.showToastWithDialog(String.valueOf(obj), 0);
                break;
            // Add comment needs loaded details and a logged-in user. The new comment comes back
            // through onActivityResult under commentRequestCode.
            case R.id.rl_add:
                if (myActivityDetailsModel == null) {
                    Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Global.currentAccountModel == null) {
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    Intent intent = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(intent, 9529);
                    return;
                }

                Intent showIntent = new Intent(this, ShowPicActivity.class);
                showIntent.putExtra("ActivityDetailsModel", myActivityDetailsModel);
                startActivityForResult(showIntent, commentRequestCode);
                break;


            // The share menu item toggles the sheet, and only after details have loaded. Unlike
            // the other cases, it returns early instead of breaking when nothing is loaded.
            case R.id.shareButton:
                if (myActivityDetailsModel == null)
                    return;
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                else
                    popupWindow.showAtLocation(mTittle, Gravity.BOTTOM, 0, 0);
                break;
            // WeChat friends get a webpage share with the full description text and no checks for
            // empty URL, title or image.
            case R.id.wechatButton: {
                String wechaturl = shareUrl;
                Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatSp.setTitle(myActivityDetailsModel.name);
                wechatSp.setText(shareDes);
                wechatSp.setImageUrl(myActivityDetailsModel.imageUrl);
                wechatSp.setUrl(wechaturl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(wechatSp);
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
            break;
            case R.id.qqButton: {
                String qqurl = shareUrl;
                // Checks URL, then title, then image, and shows the prompt for the first one that
                // is empty. Nothing is shared until all three are present.
                if (TextUtils.isEmpty(qqurl)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));

                } else if (TextUtils.isEmpty(myActivityDetailsModel.name)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));

                } else if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));

                } else {
                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setTitle(myActivityDetailsModel.name);
                    qqSp.setTitleUrl(qqurl); // 标题的超链接
                    qqSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    // An empty description is passed as is. Text longer than 600 characters is cut
                    // to its first 599: a 650-character text is sent as 599 characters.
                    if (TextUtils.isEmpty(shareDes)) {
                        qqSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        qqSp.setText(str);
                    } else {
                        qqSp.setText(shareDes);
                    }
                    // The share URL also fills the site name and site URL.
                    qqSp.setSite(qqurl);
                    qqSp.setSiteUrl(qqurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this); // 设置分享事件回调
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
                break;
            }
            // Moments applies the same URL, title and image checks and the same 599-character trim
            // as QQ, then shares as a webpage.
            case R.id.wechatqButton: {
                String wechatMomenturl = shareUrl;
                if (TextUtils.isEmpty(wechatMomenturl)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));

                } else if (TextUtils.isEmpty(myActivityDetailsModel.name)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));

                } else if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {

                    NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));

                } else {
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatMomentSp.setTitle(myActivityDetailsModel.name);
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    if (TextUtils.isEmpty(shareDes)) {
                        wechatMomentSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        wechatMomentSp.setText(str);
                    } else {
                        wechatMomentSp.setText(shareDes);
                    }
                    wechatMomentSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    wechatMomentSp.setUrl(wechatMomenturl);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(wechatMomentSp);
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
                break;
            }
            // QZone uses the same checks, trim and site fields as QQ. SSO is not turned off here
            // as it is for QQ.
            case R.id.qzoneButton: {
                String qzoneurl = shareUrl;
                if (TextUtils.isEmpty(qzoneurl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                } else if (TextUtils.isEmpty(myActivityDetailsModel.name)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                } else if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                } else {
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setTitle(myActivityDetailsModel.name); // 标题
                    qzoneSp.setTitleUrl(qzoneurl); // 标题的超链接
                    qzoneSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    if (TextUtils.isEmpty(shareDes)) {
                        qzoneSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        qzoneSp.setText(str);
                    } else {
                        qzoneSp.setText(shareDes);
                    }
                    qzoneSp.setSite(qzoneurl);
                    qzoneSp.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this); // 设置分享事件回调
                    qzone.share(qzoneSp);
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
                break;
            }
            // Facebook gets a webpage share with the full text and no checks for empty fields.
            case R.id.facebookButton: {
                String facebookurl = shareUrl;
                Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                facebookSp.setTitle(myActivityDetailsModel.name);
                facebookSp.setText(shareDes);
                facebookSp.setImageUrl(myActivityDetailsModel.imageUrl);
                facebookSp.setUrl(facebookurl);
                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                facebook.setPlatformActionListener(this);
                facebook.share(facebookSp);
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            }
            // Weibo takes no separate URL field here: the title and share URL are joined into the
            // post text, and the image is attached.
            case R.id.sinaButton: {
                String sinalurl = shareUrl;
                SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                // Plain concatenation with no separator, so the URL follows the title directly.
                String text = myActivityDetailsModel.name + sinalurl;
                LogUtils.info("text leng ==>" + text.length());
                sinaSp.setText(text);
                sinaSp.setImageUrl(myActivityDetailsModel.imageUrl);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                weibo.share(sinaSp);
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
            break;
            // Copies the share URL, which is empty until details have loaded, and confirms with a
            // toast.
            case R.id.copyButton:
                Utils.copy(shareUrl, this);
                NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.cancelButton:
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the scroll listener and closes the back-to-top popup so no popup stays on screen
     * after the activity's window is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // lv_comment is null when initData finished the activity before initView ran.
        if (lv_comment != null) {
            lv_comment.getRefreshableView().removeOnScrollListener(myScrollListener);
        }

        if (toTopPopupWindow != null && toTopPopupWindow.isShowing()) {
            toTopPopupWindow.dismiss();
            toTopPopupWindow = null;
        }
    }

    /**
     * Adds the share menu whose item id is handled as R.id.shareButton in aidHandleMessage.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return true;
    }

    /**
     * Every menu item is forwarded to the handler by id and reported as handled. Ids without a
     * case fall to default and do nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        aidsendMessage(item.getItemId(), item);

        return true;
    }


    /**
     * Shows or hides the back-to-top popup when scrolling changes state, not on every scrolled
     * pixel.
     */
    class MyScrollListener extends RecyclerView.OnScrollListener {

        public MyScrollListener() {
        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // canScrollVertically(-1) is true when content lies above, that is, when the list is
            // not at its top, and only then is the button needed.
            if (recyclerView.canScrollVertically(-1)) {
                int offset = 0;
                if (ScreenUtil.hasNavBar(ActiveDetailsShowPicActivity.this))
                    offset = ScreenUtil.getNavigationBarHeight(ActiveDetailsShowPicActivity.this);

                // Anchored at the bottom right, 30px from the right edge. The y offset is 50dp
                // plus the popup's height plus 25px plus any navigation bar height. At density 2
                // with no navigation bar that is 100 + height + 25.
                toTopPopupWindow.showAtLocation(lv_comment, Gravity.BOTTOM | Gravity.RIGHT, 30, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) + toTopPopupWindow.getHeight() + 25 + offset);

            } else {
                // Back at the top, the button is removed.
                if (toTopPopupWindow.isShowing())
                    toTopPopupWindow.dismiss();
            }

        }


        /**
         * Scroll offsets are not used; only state changes drive the button.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


        }
    }
}
