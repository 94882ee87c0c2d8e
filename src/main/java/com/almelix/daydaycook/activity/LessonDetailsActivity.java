/*
 * Shows one lesson's detail screen: a header with the lesson's picture, title, rating, description
 * and participant avatars, above a list of recommended step posts, plus a share popup and the
 * actions to join, like and play the video. It starts from the LessonModel passed in the intent
 * under DATA and draws the header from it at once. init then sends two requests: the lesson detail
 * and the first page of step posts. Clicks, menu items, share callbacks and network replies are
 * all handled in aidHandleMessage, which switches on a view id or an integer code; network replies
 * come in as code 1 with a ResponseModel whose type is the tag that was given to sendHttp. Each
 * detail reply replaces lessonModel and lessonDetailsModel, and the share, video and join handlers
 * read those fields. A successful join reloads the detail and shows an AddLessonDialog; codes 105
 * to 108 then share the join link, close that dialog and move on to the step screen.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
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
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.LessonDetailsAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.LessonDetailsModel;
import com.almelix.daydaycook.model.LessonLikeUserModel;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.model.LessonStepCommendModel;
import com.almelix.daydaycook.model.ParticipantModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.widget.AddLessonDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lesson_details)
public class LessonDetailsActivity extends BaseActivity implements
        PlatformActionListener {

    /**
     * Log tag used by every catch block in this class; it holds the full class name.
     */
    private static final String TAG = LessonDetailsActivity.class.getName();

    /**
     * Tag for the detail reload started by network_data_refresh_type. Its reply either redraws the
     * screen or leaves for the step screen. In this file it is used only as a sendHttp tag.
     */
    public static final int data_lessondetail_network_refresh_type = 115;

    /**
     * Tag for the first detail request, sent from init. Its reply fills the header and the avatar
     * row.
     */
    private static final int lessondetail_network_refresh_type = 100;

    /**
     * Tag for the join request. Its success reply starts a detail reload tagged
     * lessondetail_dialog_network_refresh_type.
     */
    private static final int participate_network_refresh_type = 101;

    /**
     * Tag for the detail reload that follows a join. Only this reply creates and shows the
     * AddLessonDialog.
     */
    private static final int lessondetail_dialog_network_refresh_type = 102;

    /**
     * Tag for the step-post list request. Its reply either fills the adapter or shows the empty
     * layout.
     */
    private static final int lessonStepPostrecommendList_network_refresh_type = 104;

    /**
     * Outer message code whose payload is turned into text with String.valueOf and toasted. The
     * share callbacks post it.
     */
    private static final int toast_rerfresh_type = 109;

    /**
     * Tag for the like request. Its reply updates tempLessonStepCommendModel in the list without
     * reloading.
     */
    private static final int lessonlike_network_refresh_type = 112;

    /**
     * Tag for the unlike request. Its reply reverses the local changes that the like reply makes.
     */
    private static final int lessonunlike_network_refresh_type = 113;

    /**
     * Message code that opens LessonStepActivity_ with the current lesson and closes this screen.
     * The join click posts it when the user has already joined.
     */
    public static final int to_lessonaction_refresh_type = 103;

    /**
     * Message code whose payload is the LessonStepCommendModel to like. Nothing in this file posts
     * it, and a null payload is ignored.
     */
    public static final int lessonlike_refresh_type = 110;

    /**
     * Message code whose payload is the LessonStepCommendModel to unlike. It is handled the same
     * way as the like code, but sends a different request.
     */
    public static final int lessonunlike_refresh_type = 111;

    /**
     * Codes 105 to 108 share joinLessonUrl rather than shareLessonUrl, close the join dialog and
     * then go to the step screen. Nothing in this file posts them.
     */
    public static final int wechat_share_refresh_type = 105;

    /**
     * Join-flow share to WeChat Moments. Unlike the WeChat code above it, this one first checks
     * the link, the title and the image.
     */
    public static final int moments_share_refresh_type = 106;

    /**
     * Join-flow share to Sina Weibo. The title and the link are sent as one text.
     */
    public static final int weibo_share_refresh_type = 107;

    /**
     * Join-flow share to QZone. Its checks and text rules match the popup's QZone button.
     */
    public static final int qzone_share_refresh_type = 108;

    /**
     * Message code that asks for a fresh detail load tagged
     * data_lessondetail_network_refresh_type. Nothing in this file posts it.
     */
    public static final int network_data_refresh_type = 114;

    /**
     * Intent extra key under which the caller passes the LessonModel to show. init reads it with
     * getSerializableExtra.
     */
    public static final String DATA = "lesson_details_data";

    /**
     * Toolbar from the layout. init makes it the support action bar with an empty title, and its
     * back arrow finishes the screen.
     */
    @ViewById
    Toolbar toolbar;

    /**
     * Adapter for the step posts, with headView as its header. The reply handlers replace and edit
     * its mList directly and then call notifyDataSetChanged.
     */
    LessonDetailsAdapter lessonDetailsAdapter;

    /**
     * Share sheet built once in init. The share button toggles it, and each share or copy action
     * dismisses it.
     */
    PopupWindow popupWindow;

    /**
     * Large title in the header. refreshData writes the lesson title here and into mTitle.
     */
    TextView title;

    /**
     * Header description. Tapping it switches between a four-line preview and the full text.
     */
    TextView content;

    /**
     * The lesson being shown. It starts as the intent extra, and each detail reply replaces it
     * with the reply's lesson. The join, video and step-screen actions read it.
     */
    LessonModel lessonModel;

    /**
     * Header view inflated in init and handed to the adapter. Every header field below is found
     * inside it.
     */
    View headView;

    /**
     * Join button area. It is also the anchor view used to show the share popup.
     */
    @ViewById
    RelativeLayout addLayout;

    /**
     * Join dialog. It is assigned only in the lessondetail_dialog_network_refresh_type reply, so
     * codes 105 to 108 depend on that reply having come first.
     */
    AddLessonDialog dialog;

    /**
     * Sets up the translucent status bar and registers this screen with the app manager before the
     * views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19. On those versions the content draws under
        // the status bar, and the bar's height is stored in statusBarHeight. Below 19 this block
        // is skipped and this method leaves that field unset.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
                    this);
            statusBarHeight = systemBarTintManager.getConfig()
                    .getStatusBarHeight();
        }
        // Registers this screen with the app manager under key 21. onDestroy clears the same key
        // with null, so the two calls must stay paired.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 21);

    }

    /**
     * Runs once the annotated views are bound. It sets up the list, toolbar and popup, sends both
     * requests, wires the header, and draws the intent's lesson. Any exception is only logged, and
     * the steps after it are skipped.
     */
    @AfterViews
    void init() {
        try {
            // ShareSDK must be initialised before any of the share cases calls
            // ShareSDK.getPlatform.
            ShareSDK.initSDK(this);
            // Every request below reads lessonModel.lessonId, so the extra must be present under
            // DATA.
            lessonModel = (LessonModel) getIntent().getSerializableExtra(DATA);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    this, OrientationHelper.VERTICAL, false);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(
                    linearLayoutManager);

            // An empty title is set so that the toolbar shows only its own contents and the mTitle
            // view, not the activity label.
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The popup is built once here and reused each time the share button is pressed.
            initpopupWindow();

            // lessonId is always sent; uid is added only when someone is logged in, so a guest
            // gets the detail without any per-user data.
            HashMap<String, Object> lessonDeatilsMap = new HashMap<>();
            lessonDeatilsMap.put("lessonId", lessonModel.lessonId);
            if (Global.currentAccountModel != null) {
                lessonDeatilsMap.put("uid", Global.currentAccountModel.id);

            }
            // The anonymous TypeReference subclass keeps the generic target type at runtime so
            // fastjson can parse the reply body into a LessonDetailsModel.
            sendHttp(new TypeReference<LessonDetailsModel>() {
            }.getType(), Comm.lessondetail, lessonDeatilsMap,
                    lessondetail_network_refresh_type);

            // Asks only for page 1 with up to 100 posts. Nothing in this file requests a later
            // page.
            HashMap<String, Object> lessonStepPostrecommendListMap = new HashMap<>();
            lessonStepPostrecommendListMap.put("lessonId", lessonModel.lessonId);
            lessonStepPostrecommendListMap.put("currentPage", 1);
            lessonStepPostrecommendListMap.put("pageSize", 100);
            if (Global.currentAccountModel != null) {
                lessonStepPostrecommendListMap.put("uid",
                        Global.currentAccountModel.id);

            }
            // The list type is captured the same way, so the reply's data can be cast to
            // List<LessonStepCommendModel>.
            sendHttp(
                    new TypeReference<List<LessonStepCommendModel>>() {
                    }.getType(), Comm.lessonStepPostrecommendList,
                    lessonStepPostrecommendListMap,
                    lessonStepPostrecommendList_network_refresh_type);
            // One progress dialog covers both requests. Case 1 hides it at the start of every
            // reply, so whichever reply comes first hides it.
            showProgressDialog();

            // Inflated with a null parent, so any layout params on the XML root are not applied
            // until the adapter places the header.
            headView = LayoutInflater.from(LessonDetailsActivity.this)
                    .inflate(R.layout.layout_lesson_details_head, null);
            // The reply handlers use these header views through refreshData and addJoinLayout, so
            // the lookups must be done before a reply is handled.
            topHeadLayout = (LinearLayout) headView
                    .findViewById(R.id.topHeadLayout);

            nothinglayout = (RelativeLayout) headView
                    .findViewById(R.id.nothinglayout);

            joinLayout = (LinearLayout) headView.findViewById(R.id.joinLayout);
            joinTv = (TextView) headView.findViewById(R.id.joinTv);
            videoLayout = (RelativeLayout) headView
                    .findViewById(R.id.videoLayout);

            itemImageView = (ImageView) headView
                    .findViewById(R.id.itemImageView);

            // Makes the video area as tall as the screen is wide, a square. For example, a
            // 1080-pixel-wide screen gives a 1080-pixel height. The params object is edited in
            // place before the first layout.
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            lp.height = Global.mScreenWidth;
            // Clicks on these views are handled by the matching R.id cases in aidHandleMessage.
            videoLayout.setOnClickListener(this);

            addLayout.setOnClickListener(this);

            // The cast applies to the dimension before it is doubled. For example, with a
            // 1080-pixel screen and a 48-pixel margin, the width is 1080 - 48 * 2 = 984.
            ViewGroup.LayoutParams ll = topHeadLayout.getLayoutParams();
            ll.width = Global.mScreenWidth
                    - (int) getResources().getDimension(
                    R.dimen.activity_vertical_margin) * 2;

            title = (TextView) headView.findViewById(R.id.title);
            ratingBar = (RatingBar) headView.findViewById(R.id.ratingBar);
            levelInfo = (TextView) headView.findViewById(R.id.levelInfo);

            content = (TextView) headView.findViewById(R.id.content);
            // Tapping the description runs the R.id.content case, which toggles between collapsed
            // and expanded text.
            content.setOnClickListener(this);

            // The adapter starts with an empty list. The list reply later replaces mList with the
            // server's list.
            List<LessonStepCommendModel> lessonList = new ArrayList<>();
            lessonDetailsAdapter = new LessonDetailsAdapter(this, lessonList);
            lessonDetailsAdapter.setmHeaderView(headView);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(
                    lessonDetailsAdapter);
            // Draws the lesson passed in the intent straight away, before any reply; the detail
            // reply redraws it with server data.
            refreshData();

        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    /**
     * Header views found in init from headView. refreshData and addJoinLayout write to them.
     */
    RelativeLayout videoLayout;

    ImageView itemImageView;

    LinearLayout topHeadLayout;

    LinearLayout joinLayout;

    TextView joinTv;

    RatingBar ratingBar;

    TextView levelInfo;

    /**
     * Only the inner RecyclerView from getRefreshableView is used. No refresh listener is set in
     * this file.
     */
    @ViewById
    PullToRefreshRecyclerView pullToRefreshRecyclerView;

    /**
     * Empty-state view in the header. The list reply shows it when the list is null or has no
     * items.
     */
    RelativeLayout nothinglayout;

    /**
     * Rebuilds the avatar row from the reply's participants and sets the count text from the
     * lesson's participantCount.
     */
    void addJoinLayout(List<ParticipantModel> participants) {
        try {
            // Returns without doing anything until a detail reply has set lessonDetailsModel.
            if (lessonDetailsModel != null) {
                if (lessonDetailsModel.lesson != null) {
                    joinTv.setText(String
                            .valueOf(lessonDetailsModel.lesson.participantCount));
                }
                // A null or empty list leaves the avatars already shown in place; only the count
                // text above is updated.
                if (participants != null && participants.size() > 0) {
                    // Clearing first keeps repeated detail replies from stacking a second set of
                    // avatars.
                    joinLayout.removeAllViews();
                    int count = participants.size();

                    for (int i = 0; i < count; i++) {
                        ParticipantModel model = participants.get(i);
                        // Each avatar is a square of the 30dp dimension.
                        int wh = (int) getResources().getDimension(
                                R.dimen.heihgt_30dp);
                        ImageView iv = new ImageView(this);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                                wh, wh);
                        // Only the first avatar has no left gap. For example, three avatars get
                        // gaps of 0, 10dp and 10dp.
                        if (i == 0) {
                        } else {
                            ll.leftMargin = (int) getResources().getDimension(
                                    R.dimen.heihgt_10dp);
                        }

                        // Loads each avatar cropped to a circle, showing head_default until the
                        // image arrives.
                        GlideUtils.loadCropCircle(model.avatarUrl,
                                R.drawable.head_default, iv);
                        joinLayout.addView(iv, ll);
                    }

                }

            }
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    /**
     * Bottom label of the join button. refreshData chooses between the hard-coded text and
     * R.string.cjtz.
     */
    @ViewById
    TextView bottomTv;

    /**
     * Copies lessonModel's fields into the header, the title and the bottom label. Empty strings
     * are skipped, so the text already shown stays.
     */
    void refreshData() {
        try {
            if (lessonModel != null) {

                // An empty image URL leaves itemImageView as it is.
                if (!TextUtils.isEmpty(lessonModel.indexImgUrl))
                    GlideUtils.load(lessonModel.indexImgUrl, itemImageView);

                if (!TextUtils.isEmpty(lessonModel.title)) {
                    // The title goes both to the bar title and to the header title.
                    mTitle.setText(lessonModel.title);
                    title.setText(lessonModel.title);
                }

                // The lesson level is used directly as the star rating.
                ratingBar.setRating(lessonModel.level);
                if (!TextUtils.isEmpty(lessonModel.levelInfo)) {
                    levelInfo.setText(lessonModel.levelInfo);
                }

                if (!TextUtils.isEmpty(lessonModel.content)) {
                    content.setText(lessonModel.content);
                }

                // userStatus is the field the detail replies copy from userInfo.status. Any
                // non-zero value selects the hard-coded label; zero or a missing userInfo shows
                // R.string.cjtz.
                if (lessonModel.userInfo != null) {
                    if (lessonModel.userInfo.userStatus != 0) {
                        bottomTv.setText("继续挑战");
                    } else {
                        bottomTv.setText(R.string.cjtz);
                    }

                } else {
                    bottomTv.setText(R.string.cjtz);
                }
            }

        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }

    }

    /**
     * Title view bound from the activity layout. refreshData writes the lesson title to it.
     */
    @ViewById
    TextView mTitle;

    /**
     * Inflates lesson_detail_menu into the toolbar; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return true;
    }

    /**
     * Passes the selected item's id to aidsendMessage and reports every item as handled. The share
     * button arrives in aidHandleMessage as R.id.shareButton.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        aidsendMessage(item.getItemId(), item);
        return true;
    }

    /**
     * Builds the full-screen share sheet. Every button in it and its root layout are routed to
     * aidHandleMessage by view id.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_lesson_detail_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);

            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);

            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);

            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            // The popup's own root area. Its case shares code with cancelButton, so tapping
            // outside the buttons closes the sheet.
            view.findViewById(R.id.layout).setOnClickListener(this);

            // The popup covers the whole window, so the R.id.layout area catches the taps that
            // fall outside the buttons.
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setFocusable(true);

            // Setting a background drawable is what lets a PopupWindow get outside touches and the
            // back key on older Android versions, so this line is needed for dismissal.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.popup_window_bg)));
            // Dismisses on ACTION_OUTSIDE and consumes that event. Every other touch returns false
            // and goes to the popup's views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 如果点击了popupwindow的外部，popupwindow也会消失
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    /**
     * Post whose like or unlike request is waiting for a reply. A second tap before the reply
     * comes back overwrites it, so only one pending request is tracked.
     */
    LessonStepCommendModel tempLessonStepCommendModel;

    /**
     * Latest detail reply. It is null until the first reply arrives, and the share, copy and video
     * cases read it.
     */
    LessonDetailsModel lessonDetailsModel;

    /**
     * Handles every click id, message code and network reply for this screen. Each case has its
     * own try/catch, so a failure in one action is only logged and the screen stays open.
     */
    @Override
    public void aidHandleMessage(int what, Object msg) {
        switch (what) {
            // Both the cancel button and the popup's root area only close the sheet if it is open.
            case R.id.layout:
            case R.id.cancelButton:
                try {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();

                    } else {
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }

                break;
            // The menu's share button toggles the sheet: a second press closes it.
            case R.id.shareButton:
                try {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();

                    } else {
                        // Shows through VdsAgent's wrapper of showAtLocation. Gravity.BOTTOM is
                        // applied in the window that holds addLayout.
                        VdsAgent.showAtLocation(popupWindow, addLayout,
                                Gravity.BOTTOM, 0, 0);
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Join action. It requires a login, skips straight to the step screen for a user who
            // has already joined, and otherwise sends the join request.
            case R.id.addLayout:
                try {
                    // A guest gets a toast and the login flow; nothing is sent.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        Global.mAppMgr.login(this);
                        return;
                    }
                    // Reads status, the same value the detail replies copy into userStatus for
                    // refreshData.
                    if (lessonModel.userInfo != null && lessonModel.userInfo.status > 0) {// 已加入直接进入LessonStepActivity
                        aidsendMessage(to_lessonaction_refresh_type, lessonModel);
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("lessonId", lessonModel.lessonId);
                    if (Global.currentAccountModel != null) {
                        map.put("uid", Global.currentAccountModel.id);
                    }
                    // A null type means the reply's data is not parsed into a model; the success
                    // case uses only the code.
                    sendHttp(null, Comm.participate, map,
                            participate_network_refresh_type);

                    showProgressDialog();
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Opens the video screen only when the lesson has a video URL. It also reads
            // lessonDetailsModel, so it needs a detail reply to have arrived.
            case R.id.videoLayout:
                try {
                    if (lessonModel != null
                            && !TextUtils.isEmpty(lessonModel.videoUrl)) {

                        // The lesson goes in under "data1", and a CommonShareUrlModel built from
                        // the join link, title, description and image goes in under "csu".
                        Intent intent = new Intent(this, VideoActivity_.class);
                        intent.putExtra("data1", lessonModel);
                        CommonShareUrlModel csu = new CommonShareUrlModel();
                        csu.shareUrl = lessonDetailsModel.joinLessonUrl;
                        csu.title = lessonDetailsModel.lesson.title;
                        csu.content = lessonDetailsModel.lesson.shareDescription;
                        csu.imageUrl = lessonDetailsModel.lesson.indexImgUrl;
                        intent.putExtra("csu", csu);
                        // Started with request code 999.
                        startActivityForResult(intent, 999);
                    }

                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Shares a webpage to WeChat with shareLessonUrl. Unlike the QQ and QZone buttons, it
            // does not check that the fields are filled first.
            case R.id.wechatButton:
                try {

                    if (lessonDetailsModel.lesson != null) {

                        // The popup's shares use shareLessonUrl; the join-flow codes further down
                        // use joinLessonUrl instead.
                        String wechaturl = lessonDetailsModel.shareLessonUrl;

                        Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                        wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatSp.setTitle(lessonDetailsModel.lesson.title);
                        wechatSp.setText(lessonDetailsModel.lesson.shareDescription);
                        wechatSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
                        wechatSp.setUrl(wechaturl);
                        Platform wechat = ShareSDK
                                .getPlatform(Wechat.NAME);
                        // Results come back to onComplete, onError or onCancel below.
                        wechat.setPlatformActionListener(this);
                        wechat.share(wechatSp);
                        // The sheet is closed right after the share is started; the toast comes
                        // later from the callback.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }

                break;
            // Sina Weibo takes one text, not a separate title and link.
            case R.id.sinaButton:

                try {
                    if (lessonDetailsModel.lesson != null) {

                        String sinalurl = lessonDetailsModel.shareLessonUrl;

                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();

                        // The title and the link are joined with nothing between them, for example
                        // "Soup" followed directly by the link. The combined length is logged.
                        String text = lessonDetailsModel.lesson.title
                                + sinalurl;
                        LogUtils.info("text leng ==>" + text.length());

                        sinaSp.setText(text);
                        sinaSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);

                        Platform weibo = ShareSDK
                                .getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(sinaSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // QZone share. If the link, title or image is empty, a specific toast is shown and the
            // case returns with the sheet still open.
            case R.id.qzoneButton:

                try {

                    if (lessonDetailsModel.lesson != null) {
                        String qzoneurl = lessonDetailsModel.shareLessonUrl;
                        if (TextUtils.isEmpty(qzoneurl)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_url_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonDetailsModel.lesson.title)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_title_null_prompt));
                            return;
                        }
                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.indexImgUrl)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        QZone.ShareParams qzoneSp = new QZone.ShareParams();
                        qzoneSp.setTitle(lessonDetailsModel.lesson.title);
                        qzoneSp.setTitleUrl(qzoneurl);
                        qzoneSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);

                        LogUtils.info("description length ==>"
                                + (lessonDetailsModel.lesson.shareDescription == null ? 0
                                : lessonDetailsModel.lesson.shareDescription.length()));
                        // Text choice: an empty description falls back to the title; one longer
                        // than 600 characters is cut; any other is sent whole. For example, 700
                        // characters gives 599, while exactly 600 is sent unchanged.
                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.shareDescription)) {
                            qzoneSp.setText(lessonDetailsModel.lesson.title);
                        } else if (lessonDetailsModel.lesson.shareDescription
                                .length() > 600) {
                            // TextUtils.substring takes the characters from index 0 up to but not
                            // including 599, which is 599 characters.
                            String str = TextUtils.substring(
                                    lessonDetailsModel.lesson.shareDescription,
                                    0, 599);
                            LogUtils.info("str===>" + str);
                            qzoneSp.setText(str);
                        } else {
                            qzoneSp.setText(lessonDetailsModel.lesson.shareDescription);
                        }

                        // The share link is also used as both the site name and the site URL.
                        qzoneSp.setSite(qzoneurl);
                        qzoneSp.setSiteUrl(qzoneurl);
                        Platform qzone = ShareSDK
                                .getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(this);
                        qzone.share(qzoneSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // QQ share. It has the same three checks and the same text rule as the QZone button.
            case R.id.qqButton:
                try {

                    if (lessonDetailsModel.lesson != null) {
                        String qqurl = lessonDetailsModel.shareLessonUrl;
                        if (TextUtils.isEmpty(qqurl)) {
                            NotifyMgr
                                    .showShortToast(getString(R.string.details_share_url_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonDetailsModel.lesson.title)) {
                            NotifyMgr
                                    .showShortToast(getString(R.string.details_share_title_null_prompt));
                            return;
                        }
                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.indexImgUrl)) {
                            NotifyMgr
                                    .showShortToast(getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        QQ.ShareParams qqSp = new QQ.ShareParams();

                        qqSp.setTitle(lessonDetailsModel.lesson.title);
                        qqSp.setTitleUrl(qqurl);
                        qqSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
                        LogUtils.info("description length ==>"
                                + (lessonDetailsModel.lesson.shareDescription == null ? 0
                                : lessonDetailsModel.lesson.shareDescription.length()));

                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.shareDescription)) {
                            qqSp.setText(lessonDetailsModel.lesson.title);
                        } else if (lessonDetailsModel.lesson.shareDescription
                                .length() > 600) {
                            String str = TextUtils.substring(
                                    lessonDetailsModel.lesson.shareDescription,
                                    0, 599);
                            LogUtils.info("str===>" + str);
                            qqSp.setText(str);
                        } else {
                            qqSp.setText(lessonDetailsModel.lesson.shareDescription);
                        }

                        qqSp.setSite(qqurl);
                        qqSp.setSiteUrl(qqurl);
                        Platform qq = ShareSDK
                                .getPlatform(QQ.NAME);
                        // Results come back to this activity's callbacks, the same as for the
                        // other platforms.
                        qq.setPlatformActionListener(this);

                        qq.SSOSetting(false);
                        qq.share(qqSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Facebook webpage share with shareLessonUrl, built like the WeChat button and with no
            // field checks.
            case R.id.facebookButton:
                try {
                    String facebookurl = lessonDetailsModel.shareLessonUrl;

                    Facebook.ShareParams facebookSp = new Facebook.ShareParams();

                    facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                    facebookSp.setTitle(lessonDetailsModel.lesson.title);
                    facebookSp.setText(lessonDetailsModel.lesson.shareDescription);
                    facebookSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
                    facebookSp.setUrl(facebookurl);
                    Platform facebook = ShareSDK
                            .getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(facebookSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();

                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Switches the description between a four-line preview with an ellipsis and the full
            // text, and swaps the icon under it to match.
            case R.id.content:
                try {
                    Drawable img;
                    Resources res = getResources();
                    // flag true means the text is currently expanded, so this branch collapses it.
                    if (flag) {
                        flag = false;
                        content.setEllipsize(TextUtils.TruncateAt.END);
                        content.setMaxLines(4);
                        img = res.getDrawable(R.drawable.kcxq_btn_open);
                    } else {
                        flag = true;
                        // setSingleLine(false) also lifts the line limit set by setMaxLines(4) in
                        // the collapse branch.
                        content.setEllipsize(null); // 展开
                        content.setSingleLine(false);
                        img = res.getDrawable(R.drawable.kcxq_btn_close);
                    }

                    // setCompoundDrawables uses the drawable's bounds as they are, so without
                    // setBounds the icon would have zero size and not show.
                    img.setBounds(0, 0, img.getMinimumWidth(),
                            img.getMinimumHeight());
                    content.setCompoundDrawables(null, null, null, img);
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // WeChat Moments share with shareLessonUrl. It has the same checks and 600-character
            // text rule as QZone, sent as a webpage.
            case R.id.wechatqButton:
                try {
                    if (lessonDetailsModel.lesson != null) {
                        String wechatMomenturl = lessonDetailsModel.shareLessonUrl;
                        if (TextUtils.isEmpty(wechatMomenturl)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_url_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonDetailsModel.lesson.title)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_title_null_prompt));
                            return;
                        }
                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.indexImgUrl)) {
                            NotifyMgr.showShortToast(Global.mContext
                                    .getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                        wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatMomentSp.setTitle(lessonDetailsModel.lesson.title);
                        if (TextUtils
                                .isEmpty(lessonDetailsModel.lesson.shareDescription)) {
                            wechatMomentSp.setText(lessonDetailsModel.lesson.title);
                        } else if (lessonDetailsModel.lesson.shareDescription
                                .length() > 600) {
                            String str = TextUtils.substring(
                                    lessonDetailsModel.lesson.shareDescription,
                                    0, 599);
                            LogUtils.info("str===>" + str);
                            wechatMomentSp.setText(str);
                        } else {
                            wechatMomentSp.setText(lessonDetailsModel.lesson.shareDescription);
                        }

                        wechatMomentSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
                        wechatMomentSp.setUrl(wechatMomenturl);
                        Platform wechatMoment = ShareSDK
                                .getPlatform(WechatMoments.NAME);
                        wechatMoment.setPlatformActionListener(this);
                        wechatMoment.share(wechatMomentSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Copies shareLessonUrl with Utils.copy, confirms with a toast and closes the sheet.
            case R.id.copyButton:
                try {

                    if (lessonDetailsModel.lesson != null) {
                        Utils.copy(lessonDetailsModel.shareLessonUrl,
                                LessonDetailsActivity.this);
                        NotifyMgr
                                .showShortToast(getString(R.string.details_url_copy_prompt));
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;

            // Likes a step post. It needs a login and remembers the post so that the reply can
            // update the same entry.
            case lessonlike_refresh_type:
                try {
                    if (msg != null) {
                        // A guest gets a toast and the login flow instead of a request.
                        if (Global.currentAccountModel == null) {
                            NotifyMgr
                                    .showShortToast(getResources()
                                            .getString(R.string.details_no_login));
                            Global.mAppMgr.login(this);
                            return;
                        }
                        LessonStepCommendModel temp = (LessonStepCommendModel) msg;
                        // Kept until the like reply arrives; that reply reads this field and then
                        // clears it.
                        tempLessonStepCommendModel = temp;

                        // Unlike the detail request, uid is always sent here, because a login was
                        // already required above.
                        HashMap<String, Object> map = new HashMap<>();

                        map.put("lessonStepPostId", temp.lessonStepPostId);
                        map.put("uid", Global.currentAccountModel.id);

                        sendHttp(null, Comm.lessonStepPostlike, map,
                                lessonlike_network_refresh_type);
                        showProgressDialog();
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Unlike action. Apart from the endpoint and the reply tag, it works the same as the
            // like case.
            case lessonunlike_refresh_type:
                try {
                    if (msg != null) {
                        if (Global.currentAccountModel == null) {
                            NotifyMgr
                                    .showShortToast(getResources()
                                            .getString(R.string.details_no_login));
                            Global.mAppMgr.login(this);
                            return;
                        }
                        LessonStepCommendModel temp = (LessonStepCommendModel) msg;
                        tempLessonStepCommendModel = temp;

                        HashMap<String, Object> map = new HashMap<>();

                        map.put("lessonStepPostId", temp.lessonStepPostId);
                        map.put("uid", Global.currentAccountModel.id);

                        sendHttp(null, Comm.lessonStepPostdisLike, map,
                                lessonunlike_network_refresh_type);
                        showProgressDialog();
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }

                break;
            // Opens the step screen with the current lesson and then finishes this screen, so back
            // does not return here.
            case to_lessonaction_refresh_type:
                try {
                    if (lessonModel != null) {
                        Intent intent = new Intent(this,
                                LessonStepActivity_.class);
                        intent.putExtra("lesson_action_data", lessonModel);
                        startActivity(intent);
                        finish();
                    }

                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
			// Join-flow WeChat share with joinLessonUrl. It then closes the join dialog and moves
			// on to the step screen.
			case wechat_share_refresh_type:
				try {
					if (lessonDetailsModel.lesson != null) {
						
						String wechaturl = lessonDetailsModel.joinLessonUrl;

						Wechat.ShareParams wechatSp = new Wechat.ShareParams();
						wechatSp.setShareType(Platform.SHARE_WEBPAGE);
						wechatSp.setTitle(lessonDetailsModel.lesson.title);
						wechatSp.setText(lessonDetailsModel.lesson.shareDescription);
						wechatSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
						wechatSp.setUrl(wechaturl);
						Platform wechat = ShareSDK
								.getPlatform(Wechat.NAME);
						wechat.setPlatformActionListener(this);
						wechat.share(wechatSp);
						
						// dialog is set only by the lessondetail_dialog_network_refresh_type
						// reply, so this case depends on that reply having come first.
						dialog.dismiss();
						// finish comes right after startActivity, so this screen is gone as soon
						// as the share is started; the share callbacks still post their toast code
						// to it.
						if (lessonModel != null) {
							Intent intent = new Intent(this,
									LessonStepActivity_.class);
							intent.putExtra("lesson_action_data", lessonModel);
							startActivity(intent);
							finish();
						}
					}
				} catch (Throwable ex) {
					LogUtils.e(TAG, ex);
				}
				break;
			// Join-flow Moments share. Failing any of the three checks returns before the dialog
			// is closed or the step screen opens.
			case moments_share_refresh_type:
				try {
					if (lessonDetailsModel.lesson != null) {
						String wechatMomenturl = lessonDetailsModel.joinLessonUrl;
						if (TextUtils.isEmpty(wechatMomenturl)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_url_null_prompt));
							return;
						}
						if (TextUtils.isEmpty(lessonDetailsModel.lesson.title)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_title_null_prompt));
							return;
						}
						if (TextUtils
								.isEmpty(lessonDetailsModel.lesson.indexImgUrl)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_image_null_prompt));
							return;
						}
						WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
						wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
						wechatMomentSp.setTitle(lessonDetailsModel.lesson.title);
						if (TextUtils
								.isEmpty(lessonDetailsModel.lesson.shareDescription)) {
							wechatMomentSp.setText(lessonDetailsModel.lesson.title);
						} else if (lessonDetailsModel.lesson.shareDescription
								.length() > 600) {
							String str = TextUtils.substring(
									lessonDetailsModel.lesson.shareDescription, 0,
									599);
							LogUtils.info("str===>" + str);
							wechatMomentSp.setText(str);
						} else {
							wechatMomentSp.setText(lessonDetailsModel.lesson.shareDescription);
						}

						wechatMomentSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);
						wechatMomentSp.setUrl(wechatMomenturl);
						Platform wechatMoment = ShareSDK
								.getPlatform(WechatMoments.NAME);
						wechatMoment.setPlatformActionListener(this);
						wechatMoment.share(wechatMomentSp);
						
						dialog.dismiss();
						if (lessonModel != null) {
							Intent intent = new Intent(this,
									LessonStepActivity_.class);
							intent.putExtra("lesson_action_data", lessonModel);
							startActivity(intent);
							finish();
						}
					}
				} catch (Throwable ex) {
					LogUtils.e(TAG, ex);
				}
				break;
			// Join-flow Weibo share. Title and join link are joined with nothing between them, the
			// same as the popup's Weibo button.
			case weibo_share_refresh_type:
				try {
					if (lessonDetailsModel.lesson != null) {
						
						String sinalurl = lessonDetailsModel.joinLessonUrl;

						SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();

						String text = lessonDetailsModel.lesson.title
								+ sinalurl;
						LogUtils.info("text leng ==>" + text.length());

						sinaSp.setText(text);
						sinaSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);

						Platform weibo = ShareSDK
								.getPlatform(SinaWeibo.NAME);
						weibo.setPlatformActionListener(this);
						weibo.share(sinaSp);
						
						dialog.dismiss();
						if (lessonModel != null) {
							Intent intent = new Intent(this,
									LessonStepActivity_.class);
							intent.putExtra("lesson_action_data", lessonModel);
							startActivity(intent);
							finish();
						}
					}
				} catch (Throwable ex) {
					LogUtils.e(TAG, ex);
				}
				break;
			// Join-flow QZone share. It has the same checks and 600-character rule as the popup's
			// QZone button, but uses the join link.
			case qzone_share_refresh_type:

				try {

					if (lessonDetailsModel.lesson != null) {
						
						String qzoneurl = lessonDetailsModel.joinLessonUrl;
						if (TextUtils.isEmpty(qzoneurl)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_url_null_prompt));
							return;
						}
						if (TextUtils.isEmpty(lessonDetailsModel.lesson.title)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_title_null_prompt));
							return;
						}
						if (TextUtils
								.isEmpty(lessonDetailsModel.lesson.indexImgUrl)) {
							NotifyMgr.showShortToast(Global.mContext
									.getString(R.string.details_share_image_null_prompt));
							return;
						}
						QZone.ShareParams qzoneSp = new QZone.ShareParams();
						qzoneSp.setTitle(lessonDetailsModel.lesson.title);
						qzoneSp.setTitleUrl(qzoneurl);
						qzoneSp.setImageUrl(lessonDetailsModel.lesson.indexImgUrl);

						LogUtils.info("description length ==>"
								+ (lessonDetailsModel.lesson.shareDescription == null ? 0
								: lessonDetailsModel.lesson.shareDescription.length()));
						if (TextUtils
								.isEmpty(lessonDetailsModel.lesson.shareDescription)) {
							qzoneSp.setText(lessonDetailsModel.lesson.title);
						} else if (lessonDetailsModel.lesson.shareDescription
								.length() > 600) {
							String str = TextUtils.substring(
									lessonDetailsModel.lesson.shareDescription,
									0, 599);
							LogUtils.info("str===>" + str);
							qzoneSp.setText(str);
						} else {
							qzoneSp.setText(lessonDetailsModel.lesson.shareDescription);
						}

						qzoneSp.setSite(qzoneurl);
						qzoneSp.setSiteUrl(qzoneurl);
						Platform qzone = ShareSDK
								.getPlatform(QZone.NAME);
						qzone.setPlatformActionListener(this);
						qzone.share(qzoneSp);
						
						dialog.dismiss();
						if (lessonModel != null) {
							Intent intent = new Intent(this,
									LessonStepActivity_.class);
							intent.putExtra("lesson_action_data", lessonModel);
							startActivity(intent);
							finish();
						}
					}
				} catch (Throwable ex) {
					LogUtils.e(TAG, ex);
				}
				break;
            // The share callbacks post this code with an already-resolved string; any other
            // payload is shown through String.valueOf.
            case toast_rerfresh_type:
                try {
                    NotifyMgr.showShortToast(String.valueOf(msg));
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Reloads the detail for the same lessonId and uid rules as init. The reply is tagged
            // data_lessondetail_network_refresh_type and is handled near the end of the inner
            // switch.
            case network_data_refresh_type:
                try {
                    HashMap<String, Object> deatilsMap = new HashMap<>();

                    deatilsMap.put("lessonId", lessonModel.lessonId);
                    if (Global.currentAccountModel != null) {
                        deatilsMap.put("uid", Global.currentAccountModel.id);
                    }

                    sendHttp(new TypeReference<LessonDetailsModel>() {
                            }.getType(), Comm.lessondetail, deatilsMap,
                            data_lessondetail_network_refresh_type);
                    showProgressDialog();
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Code 1 carries a ResponseModel. Its type is the tag given to sendHttp, and the inner
            // switch matches on it.
            case 1:
                try {
                    hideProgressDialog();
                    // A null payload only hides the progress dialog.
                    if (msg != null) {
                        ResponseModel responseModel = (ResponseModel) msg;
                        // code is compared as a string and must not be null. Any value other than
                        // "200" toasts the data together with the type and leaves all state as it
                        // was.
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr
                                    .showShortToast(String.valueOf(responseModel.data + "responseModel.type=="
                                            + responseModel.type));

                            return;
                        }
                        switch (responseModel.type) {
                            // First detail reply. It takes the new models, keeps the known
                            // lessonId, and redraws the header and avatars.
                            case lessondetail_network_refresh_type:
                                hideProgressDialog();
                                lessonDetailsModel = (LessonDetailsModel) responseModel.data;
                                // Writes the lessonId already held onto the new lesson, so later
                                // requests keep using the same id.
                                lessonDetailsModel.lesson.lessonId = lessonModel.lessonId;

                                // Moves userInfo onto the lesson and mirrors currentStep into
                                // userCurrentStep and status into userStatus. refreshData reads
                                // userStatus, while the join click reads status, so both must
                                // agree. With no userInfo, the lesson keeps whatever the server
                                // put there.
                                if (lessonDetailsModel.userInfo != null) {
                                    lessonDetailsModel.lesson.userInfo = lessonDetailsModel.userInfo;
                                    lessonDetailsModel.lesson.userInfo.userCurrentStep = lessonDetailsModel.userInfo.currentStep;
                                    lessonDetailsModel.lesson.userInfo.userStatus = lessonDetailsModel.userInfo.status;
                                }

                                // From here on, lessonModel is the reply's lesson object, not the
                                // intent extra.
                                lessonModel = lessonDetailsModel.lesson;
                                lessonModel.multipleRateUrl = lessonDetailsModel.multipleRateUrl;

                                refreshData();
                                addJoinLayout(lessonDetailsModel.participants);
                                break;
                            // The join succeeded. The reload that follows is what brings up the
                            // join dialog.
                            case participate_network_refresh_type:
                                hideProgressDialog();
                                NotifyMgr.showShortToast("参加挑战成功");

                                HashMap<String, Object> lessonDeatilsMap = new HashMap<>();

                                lessonDeatilsMap.put("lessonId",
                                        lessonModel.lessonId);
                                if (Global.currentAccountModel != null) {
                                    lessonDeatilsMap.put("uid",
                                            Global.currentAccountModel.id);
                                }
                                sendHttp(new TypeReference<LessonDetailsModel>() {
                                        }.getType(), Comm.lessondetail,
                                        lessonDeatilsMap,
                                        lessondetail_dialog_network_refresh_type);
                                showProgressDialog();
                                // Sent once per successful join, with no payload.
                                Global.mAppMgr.refreshActivityData(15, 112,
                                        null);
                                break;

                            // Reply to the reload after joining. It updates the same way as the
                            // first detail reply, then builds and shows a new AddLessonDialog from
                            // it.
                            case lessondetail_dialog_network_refresh_type:
                                hideProgressDialog();
                                LessonDetailsModel tempLessonDetailsModel = (LessonDetailsModel) responseModel.data;
                                tempLessonDetailsModel.lesson.lessonId = lessonModel.lessonId;

                                if (tempLessonDetailsModel.userInfo != null) {
                                    tempLessonDetailsModel.lesson.userInfo = tempLessonDetailsModel.userInfo;
                                    tempLessonDetailsModel.lesson.userInfo.userCurrentStep = tempLessonDetailsModel.userInfo.currentStep;
                                    tempLessonDetailsModel.lesson.userInfo.userStatus = tempLessonDetailsModel.userInfo.status;

                                }
                                lessonDetailsModel = tempLessonDetailsModel;
                                lessonModel = lessonDetailsModel.lesson;

                                lessonModel.multipleRateUrl = lessonDetailsModel.multipleRateUrl;

                                refreshData();
                                addJoinLayout(tempLessonDetailsModel.participants);

                                // A new dialog is created for every such reply, and the field
                                // keeps only the latest one.
                                dialog = new AddLessonDialog(LessonDetailsActivity.this, tempLessonDetailsModel);

                                dialog.show();
                                break;
                            // Step-post list reply. It replaces the adapter's list and chooses the
                            // empty state.
                            case lessonStepPostrecommendList_network_refresh_type:
                                hideProgressDialog();
                                List<LessonStepCommendModel> mList = (List<LessonStepCommendModel>) responseModel.data;

                                // null and an empty list both show nothinglayout; for example, 0
                                // posts shows it, and 3 posts fills the list and hides it.
                                if (mList == null) {
                                    nothinglayout.setVisibility(View.VISIBLE);
                                } else {
                                    if (mList != null && mList.size() > 0) {
                                        lessonDetailsAdapter.mList = mList;
                                        lessonDetailsAdapter.notifyDataSetChanged();
                                        nothinglayout.setVisibility(View.GONE);
                                    } else {
                                        nothinglayout.setVisibility(View.VISIBLE);

                                    }
                                }

                                break;
                            // Like reply. It updates the remembered post in memory: sets the flag,
                            // adds one to the count and appends the current user's nickname,
                            // without reloading the list.
                            case lessonlike_network_refresh_type:
                                if (tempLessonStepCommendModel != null) {
                                    tempLessonStepCommendModel.isCurrentUserLike = true;
                                    tempLessonStepCommendModel.likeCount++;
                                    LessonLikeUserModel model = new LessonLikeUserModel();
                                    model.nickName = Global.currentAccountModel
                                            .getNickName();
                                    // likeUsers can be null for a post with no likes yet, so a
                                    // list is created before the add.
                                    if (tempLessonStepCommendModel.likeUsers == null) {
                                        tempLessonStepCommendModel.likeUsers = new ArrayList<>();
                                    }
                                    tempLessonStepCommendModel.likeUsers.add(model);
                                    // indexOf finds the entry equal to the remembered post, and
                                    // set puts the updated post in that slot before the refresh.
                                    lessonDetailsAdapter.mList
                                            .set(lessonDetailsAdapter.mList
                                                            .indexOf(tempLessonStepCommendModel),
                                                    tempLessonStepCommendModel);
                                    lessonDetailsAdapter.notifyDataSetChanged();
                                    // Clearing the field means a repeated reply with no new tap
                                    // does not change the post again.
                                    tempLessonStepCommendModel = null;
                                }
                                break;
                            // Unlike reply. It clears the flag and subtracts one from the count.
                            case lessonunlike_network_refresh_type:
                                if (tempLessonStepCommendModel != null) {
                                    tempLessonStepCommendModel.isCurrentUserLike = false;
                                    tempLessonStepCommendModel.likeCount--;
                                    LessonLikeUserModel model = new LessonLikeUserModel();
                                    model.nickName = Global.currentAccountModel
                                            .getNickName();
                                    // List.remove(Object) removes the first element that equals
                                    // the new model, so whether the nickname entry goes depends on
                                    // how LessonLikeUserModel defines equals.
                                    tempLessonStepCommendModel.likeUsers
                                            .remove(model);

                                    lessonDetailsAdapter.mList
                                            .set(lessonDetailsAdapter.mList
                                                            .indexOf(tempLessonStepCommendModel),
                                                    tempLessonStepCommendModel);
                                    lessonDetailsAdapter.notifyDataSetChanged();
                                    tempLessonStepCommendModel = null;
                                }
                                break;
                            // This is the reply to a network_data_refresh_type reload. If the user
                            // has joined (userInfo status above 0), it jumps straight to the step screen
                            // and closes this one. Otherwise it only redraws.
                            case data_lessondetail_network_refresh_type:
                                hideProgressDialog();
                                lessonDetailsModel = (LessonDetailsModel) responseModel.data;
                                lessonDetailsModel.lesson.lessonId = lessonModel.lessonId;
                                if (lessonDetailsModel.userInfo != null) {
                                    lessonDetailsModel.lesson.userInfo = lessonDetailsModel.userInfo;
                                    lessonDetailsModel.lesson.userInfo.userCurrentStep = lessonDetailsModel.userInfo.currentStep;
                                    lessonDetailsModel.lesson.userInfo.userStatus = lessonDetailsModel.userInfo.status;
                                }
                                lessonModel = lessonDetailsModel.lesson;
                                lessonModel.multipleRateUrl = lessonDetailsModel.multipleRateUrl;

                                // Same joined test as the join click. For example, status 1 leaves
                                // for the step screen, while status 0 or a missing userInfo
                                // redraws.
                                if (lessonModel.userInfo == null || lessonModel.userInfo.status <= 0) {
                                    refreshData();
                                    addJoinLayout(lessonDetailsModel.participants);
                                } else {
                                    Intent intent = new Intent(this,
                                            LessonStepActivity_.class);
                                    intent.putExtra("lesson_action_data",
                                            lessonModel);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            // Code 2 only hides the progress dialog, with no toast and no change to any state.
            case 2:
                try {
                    hideProgressDialog();
                } catch (Throwable ex) {
                    LogUtils.e(TAG, ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the registration made in onCreate under the same key 21.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 21);
    }

    /**
     * Only ACTION_SHARE results show the success toast; other actions are only logged. The toast
     * goes through the same message path as the other codes.
     */
    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type,
                    getString(R.string.details_share_success));
        }
    }

    /**
     * Logs the platform, the action and the error, then posts the failure toast whatever the
     * action was.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type,
                getString(R.string.details_share_fail));
    }

    /**
     * A cancelled share shows nothing.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * true while the description is expanded. It starts false, so the first tap on the description
     * expands it.
     */
    boolean flag = false;

}
