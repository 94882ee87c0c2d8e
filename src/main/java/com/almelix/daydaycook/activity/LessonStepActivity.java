/*
 * Shows a lesson's steps as a horizontal strip of step tiles above a list of comments for the
 * selected step, and lets the user start or redo a step and like or report comments. init reads
 * the lesson from the intent and requests the step list. The reply is stored in
 * Global.lessonStepModelList, which refreshViewPageData turns into pager tiles and
 * refreshRecipeInfo turns into an ingredient list, an action button and a comment-list request.
 * Replies and UI events all arrive in aidHandleMessage: message 1 carries a ResponseModel whose
 * type names the request, while other ids come from menu items, views and the public codes below.
 * Progress is read from mLessonModel.userInfo and reloaded through the lesson-detail request after
 * a step is submitted.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.LessonStepAdapter;
import com.almelix.daydaycook.adapter.ReportCateAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.LessonDetailsModel;
import com.almelix.daydaycook.model.LessonIngredientModel;
import com.almelix.daydaycook.model.LessonLikeUserModel;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.model.LessonStepCommendModel;
import com.almelix.daydaycook.model.LessonStepModel;
import com.almelix.daydaycook.model.ReportCateModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.NoScrollViewPager;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.LessonSuccessDialog;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lesson_action)
public class LessonStepActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LessonStepAdapter.OnRecyclerItemClickListener {
    private static final String TAG = LessonStepActivity.class.getName();
    /**
     * Intent extra keys: DATA must hold a serializable LessonModel, or init shows an error toast
     * and loads nothing.
     */
    public static final String DATA = "lesson_action_data";
    public static final String TYPE = "lesson_type_data";
    /**
     * Current lesson, including the user's progress in userInfo; replaced wholesale when a
     * lesson-detail reply arrives.
     */
    LessonModel mLessonModel;
    LessonModel mLessonModel2;
    /**
     * Comment whose like or unlike request is in flight; set when the request is sent, read and
     * cleared by the matching reply, so only the latest request is tracked.
     */
    LessonStepCommendModel tempLessonStepCommendModel;

    /**
     * Request codes passed to sendHttp come back as ResponseModel.type inside message 1, while
     * 103, 104, 107, 109 and 110 are handled as message ids themselves; all of them must differ
     * from 1, 2 and the view ids used as cases.
     */
    private final static int lessonStepPostlist_netwrok_refresh_type = 101;
    private final static int lessonStepchallenge_netwrok_refresh_type = 102;

    public final static int lessonlike_refresh_type = 103;
    public final static int lessonunlike_refresh_type = 104;

    private final static int lessonlike_network_refresh_type = 105;
    private final static int lessonunlike_network_refresh_type = 106;
    private static final int lessonSteplist_netwrok_refresh_type = 100;
    public final static int send_success_network_refresh_type = 107;
    private static final int lessondetail_network_refresh_type = 108;

    public final static int close_activity_refresh_type = 109;
    public final static int to_one_item_refresh_type = 110;
    private static final int NEW_LESSON_DETAILS = 111;
    public final static int allReason_list_refresh_type = 121;//拉取举报原因
    public final static int comment_report_refresh_type = 122;//评论举报
    private String type = "";
    @ViewById
    TextView actionTv;
    @ViewById
    RelativeLayout actionLayout;
    @ViewById
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Index of the pager page chosen by a tile tap, a reset to the first page or the stored
     * progress; swipes do not update it.
     */
    int currentItem = 0;
    LessonStepAdapter lessonStepAdapter;
    NoScrollViewPager viewPager;
    LinearLayout stepLayout;
    View headView;
    LessonPageAdapter lessonPageAdapter;
    TextView recipeTitleTv;
    /**
     * Set when a submit triggers the lesson-detail reload, so the success dialog appears only
     * after that reload and only once.
     */
    boolean isDialog = false;
    /**
     * True when the lesson already had userStatus 2 on entry, which keeps the success dialog from
     * showing again for a lesson finished before.
     */
    boolean isOver = false;
    @ViewById
    Toolbar toolbar;
    LessonDetailsModel lessonDetailsModel;
    @ViewById
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity under listener slot 23; onDestroy clears the same slot, so the
        // pair must stay matched.
        super.onCreate(savedInstanceState);
        Global.mAppMgr.setActivtyDataRefreshListener(this, 23);
    }

    @AfterViews
    void init() {
        try {
            // Runs after the injected views are bound; the whole setup is wrapped so that a
            // failure is logged rather than thrown.
            mLessonModel = (LessonModel) getIntent().getSerializableExtra(DATA);
            type = getIntent().getStringExtra(TYPE);
            if (mLessonModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
            } else {
                // Fetched up front so the report dialog has reasons ready; without this reply
                // showReportDialog shows nothing.
                getReportList();//获取举报原因列表

                // Stored globally; onPageSelected and the detail reply read the step list from
                // Global as well.
                Global.totalStep = mLessonModel.totalStep;
                if (mLessonModel.userInfo != null && mLessonModel.userInfo.userStatus == 2) {
                    isOver = true;
                }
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
                mTitle.setText(mLessonModel.title);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);

                // Taps on the action button reach aidHandleMessage's R.id.actionLayout case, which
                // reads the step stored as the view's tag.
                actionLayout.setOnClickListener(this);
                headView = LayoutInflater.from(this).inflate(R.layout.layout_lesson_action_head, null);
                viewPager = (NoScrollViewPager) headView.findViewById(R.id.viewPager);
                ImageView arrowUpIv = headView.findViewById(R.id.arrowUpIv);
                RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) arrowUpIv.getLayoutParams();
                // The pager is one screen wide and 2/5 of it tall, and the arrow is placed just
                // above its bottom edge. Example: a 1080 px screen gives a 432 px high pager, a
                // top margin of 432 minus 10dp and a left margin of 216, half of one 432 px tile.
                reLayoutParams.topMargin = Global.mScreenWidth * 2 / 5 - (int) getResources().getDimension(R.dimen.heihgt_10dp);
                reLayoutParams.leftMargin = Global.mScreenWidth / 5;
                ViewGroup.LayoutParams ll = viewPager.getLayoutParams();
                ll.width = Global.mScreenWidth;
                ll.height = Global.mScreenWidth * 2 / 5;
                List<View> viewList = new ArrayList<>();
                // Starts empty; refreshViewPageData swaps in the real page views once the step
                // list arrives.
                lessonPageAdapter = new LessonPageAdapter(viewList);
                viewPager.setAdapter(lessonPageAdapter);
                // Keeps up to three pages on each side alive, so the pre-built step views are not
                // torn down while swiping.
                viewPager.setOffscreenPageLimit(3);
                viewPager.addOnPageChangeListener(this);
                if (mLessonModel.totalStep == 1) {
                    // A one-step lesson locks swiping; onPageSelected likewise ignores selections
                    // when the list has exactly one step.
                    viewPager.setCanScroll(false);
                }
                recipeTitleTv = headView.findViewById(R.id.recipeTitleTv);
                stepLayout = headView.findViewById(R.id.stepLayout);
                List<LessonStepCommendModel> list = new ArrayList<>();
                lessonStepAdapter = new LessonStepAdapter(this, list);
                lessonStepAdapter.setOnItemClickListener(myonClickListener);
                // The pager, recipe title and ingredient list sit in the list's header, so they
                // scroll together with the comments.
                lessonStepAdapter.setmHeaderView(headView);
                pullToRefreshRecyclerView.getRefreshableView().setAdapter(lessonStepAdapter);


                HashMap<String, Object> map = new HashMap<>();
                map.put("lessonId", mLessonModel.lessonId);
                if (Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.id);
                }
                // The reply comes back as type 100 and drives the first fill of the pager and the
                // recipe panel; uid is sent only when a user is logged in.
                sendHttp(new TypeReference<List<LessonStepModel>>() {
                }.getType(), Comm.lessonSteplist, map, lessonSteplist_netwrok_refresh_type);
                showProgressDialog();
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Rebuilds every pager page from the step list, then adds one trailing picture page with no
     * step. Returns without change on a null or empty list.
     */
    void refreshViewPageData(List<LessonStepModel> lessonStepModelList) {
        try {
            if (lessonStepModelList != null && lessonStepModelList.size() > 0) {
                List<View> lessonStepViewList = new ArrayList<>();
                // userCurrentStep counts the user's progress; with no userInfo it is 0, so every
                // tile after the first is marked locked.
                int userCurrentStep = mLessonModel.userInfo != null ? mLessonModel.userInfo.userCurrentStep : 0;
                for (int i = 0; i < lessonStepModelList.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_step_viewpage_item, null);
                    ImageView imageView = view.findViewById(R.id.iconImageView);
                    TextView lessonStepTv = view.findViewById(R.id.lessonStepTv);
                    RelativeLayout layout = view.findViewById(R.id.layout);
                    View tagView = view.findViewById(R.id.tagView);
                    LessonStepModel lessonStepModel = lessonStepModelList.get(i);
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    ll.width = Global.mScreenWidth * 2 / 5;
                    ll.height = Global.mScreenWidth * 2 / 5;

                    GlideUtils.load(lessonStepModel.recipeImageUrl, imageView);
                    lessonStepTv.setText("挑战" + lessonStepModel.step);
                    lessonStepTv.setVisibility(View.VISIBLE);
                    // Tile state by page index against progress. Example with userCurrentStep 2:
                    // pages 0 and 1 get the finish icon and the main colour, page 2 is black with
                    // no tag view, and pages 3 and up are black with the tag view shown.
                    if (userCurrentStep < i) {
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setVisibility(View.GONE);
                    }
                    if (userCurrentStep <= i) {
                        lessonStepTv.setCompoundDrawables(null, null, null, null);
                        lessonStepTv.setBackgroundColor(getResources().getColor(R.color.black));
                    } else {
                        Drawable img = getResources().getDrawable(R.drawable.jrkc_icon_finish);
                        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                        lessonStepTv.setCompoundDrawables(null, null, img, null);
                        lessonStepTv.setBackgroundColor(getResources().getColor(R.color.main_style_color));
                    }
                    lessonStepViewList.add(view);
                    // The index stored as the tag is what the R.id.layout case in aidHandleMessage
                    // parses back to jump to this page.
                    layout.setOnClickListener(this);
                    layout.setTag(i);
                }
                // The trailing page has no click listener and no label; its index equals the list
                // size, which onPageSelected skips.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_step_viewpage_item, null);
                ImageView imageView = view.findViewById(R.id.iconImageView);
                TextView lessonStepTv = view.findViewById(R.id.lessonStepTv);
                View tagView = view.findViewById(R.id.tagView);
                imageView.setImageResource(R.drawable.kctz_img);
                tagView.setVisibility(View.GONE);
                lessonStepTv.setVisibility(View.GONE);
                lessonStepViewList.add(view);
                // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop
                // and re-add every page instead of reusing old ones.
                lessonPageAdapter.list = lessonStepViewList;
                lessonPageAdapter.notifyDataSetChanged();
                if (mLessonModel.userInfo != null) {
                    // Opens on the page at the user's progress index; currentItem is kept in step
                    // with it.
                    viewPager.setCurrentItem(mLessonModel.userInfo.userCurrentStep);
                    currentItem = mLessonModel.userInfo.userCurrentStep;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Fills the header for one step, sets the action button from progress, then requests that
     * step's comments. A null step leaves everything unchanged.
     */
    void refreshRecipeInfo(LessonStepModel lessonStepModel) {
        if (lessonStepModel != null) {
            try {
                if (!TextUtils.isEmpty(lessonStepModel.recipeTitle)) {
                    recipeTitleTv.setText(lessonStepModel.recipeTitle);
                }
                // Cleared first so a page change does not stack ingredients from the previous
                // step.
                stepLayout.removeAllViews();
                if (lessonStepModel.ingredient != null && lessonStepModel.ingredient.size() > 0) {
                    for (LessonIngredientModel ingredientModel : lessonStepModel.ingredient) {
                        TextView textView = new TextView(this);
                        textView.setTextColor(Color.parseColor("#616161"));
                        textView.setTextSize(14);
                        // Each line reads name, slash, then count and unit with no space, for
                        // example "Egg / 2pcs".
                        textView.setText(ingredientModel.name + " / " + ingredientModel.cnt + ingredientModel.unit);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll.topMargin = (int) getResources().getDimension(R.dimen.heihgt_10dp);
                        ll.gravity = Gravity.CENTER_HORIZONTAL;
                        stepLayout.addView(textView, ll);
                    }
                }
                if (mLessonModel.userInfo != null) {
                    // Compares the 1-based step number with progress plus one. Example with
                    // userCurrentStep 1: step 2 is the next one and gets a start label, step 1
                    // gets a redo label, and step 3 is grey and not clickable. With no userInfo
                    // the button keeps its previous state.
                    if (mLessonModel.userInfo.userCurrentStep + 1 == lessonStepModel.step) {
                        actionLayout.setBackgroundColor(getResources().getColor(R.color.main_style_color));
                        actionLayout.setClickable(true);
                        // The action handler casts this tag back to LessonStepModel, so it must be
                        // set whenever the button is clickable.
                        actionLayout.setTag(lessonStepModel);
                        actionTv.setText("开始第" + lessonStepModel.step + "关挑战");
                    } else if (mLessonModel.userInfo.userCurrentStep + 1 > lessonStepModel.step) {
                        actionLayout.setBackgroundColor(getResources().getColor(R.color.main_style_color));
                        actionLayout.setClickable(true);
                        actionLayout.setTag(lessonStepModel);
                        actionTv.setText("重做第" + lessonStepModel.step + "关挑战");
                    } else {
                        actionLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                        actionLayout.setClickable(false);
                        actionTv.setText("开始第" + lessonStepModel.step + "关挑战");
                    }
                }


                /**
                 * 评论列表接口
                 *
                 */
                HashMap<String, Object> stepmap = new HashMap<>();
                // Fetches up to 100 comments from the first page; the reply, type 101, replaces
                // the adapter's list outright.
                stepmap.put("lessonStepId", lessonStepModel.stepId);
                stepmap.put("currentPage", 0);
                stepmap.put("pageSize", 100);
                if (Global.currentAccountModel != null) {
                    stepmap.put("uid", Global.currentAccountModel.id);
                }
                sendHttp(new TypeReference<List<LessonStepCommendModel>>() {
                }.getType(), Comm.lessonStepPostlist, stepmap, lessonStepPostlist_netwrok_refresh_type);

            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.info("onPageScrolled==>" + position);


    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.info("onPageSelected==>" + position);
        // Only acts on lists with more than one step and on positions inside the list, so the
        // trailing picture page and single-step lessons trigger no reload. Steps with recipeId 0
        // are skipped.
        if (Global.lessonStepModelList != null && Global.lessonStepModelList.size() != 1
                && position < Global.lessonStepModelList.size()) {
            /**
             * 刷新
             */
            LessonStepModel lessonStepModel = Global.lessonStepModelList.get(position);
            if (lessonStepModel != null && lessonStepModel.recipeId != 0) {
                refreshRecipeInfo(lessonStepModel);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtils.info("onPageScrollStateChanged==>" + state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_step_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids go through the same dispatcher as view clicks; ids with no case do
        // nothing, and the event is always reported as consumed.
        aidHandleMessage(item.getItemId(), item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 23);
    }

    @Override
    public void aidHandleMessage(int i, Object obj) {
        try {
            switch (i) {
                // Message 1 is a network reply; code "200" or "201" counts as success, and any
                // other code shows the reply data as a toast.
                case 1://网络请求返回，按请求类型分发
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (responseModel.code.equals("200") || responseModel.code.equals("201")) {
                            switch (responseModel.type) {
                                case lessonSteplist_netwrok_refresh_type:
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        // Stored globally so page selection and the later detail
                                        // reload can index into it.
                                        Global.lessonStepModelList = (List<LessonStepModel>) responseModel.data;
                                        refreshViewPageData(Global.lessonStepModelList);
                                        int i2 = 0;
                                        if (mLessonModel.userInfo != null) {
                                            i2 = mLessonModel.userInfo.userCurrentStep;
                                        }
                                        // Progress can reach the step count once every step is
                                        // done, so it is clamped to the last index. Example:
                                        // progress 5 with 5 steps selects index 4.
                                        if (i2 >= Global.lessonStepModelList.size()) {
                                            i2 = Global.lessonStepModelList.size() - 1;
                                        }
                                        refreshRecipeInfo(Global.lessonStepModelList.get(i2));
                                    }
                                    break;
                                case lessonStepPostlist_netwrok_refresh_type:
                                    hideProgressDialog();
                                    // Both hide calls run here, so the dialog shown for the
                                    // initial load is closed once the comments arrive.
                                    dismissProgressDialog();
                                    if (responseModel.data != null) {
                                        List<LessonStepCommendModel> result = (List<LessonStepCommendModel>) responseModel.data;
                                        //添加评论列表
                                        lessonStepAdapter.mList = result;
                                        lessonStepAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case lessonlike_network_refresh_type://点赞成功回调
                                    if (tempLessonStepCommendModel != null) {
                                        // The comment object is changed in place: marked liked,
                                        // count raised by one and the current user's nickname
                                        // appended to its like list, which is created if absent.
                                        tempLessonStepCommendModel.isCurrentUserLike = true;
                                        tempLessonStepCommendModel.likeCount += 1;//加1点赞
                                        LessonLikeUserModel lessonLikeUserModel = new LessonLikeUserModel();
                                        lessonLikeUserModel.nickName = Global.currentAccountModel.getNickName();
                                        if (tempLessonStepCommendModel.likeUsers == null) {
                                            tempLessonStepCommendModel.likeUsers = new ArrayList<LessonLikeUserModel>();
                                        }
                                        tempLessonStepCommendModel.likeUsers.add(lessonLikeUserModel);
                                        // The model is written back at its own index in the
                                        // adapter list before redrawing, and the temp reference is
                                        // then cleared.
                                        lessonStepAdapter.mList.set(lessonStepAdapter.mList.indexOf(tempLessonStepCommendModel), tempLessonStepCommendModel);
                                        lessonStepAdapter.notifyDataSetChanged();
                                        tempLessonStepCommendModel = null;
                                    }
                                    break;
                                case lessonunlike_network_refresh_type://取消点赞成功回调
                                    if (tempLessonStepCommendModel != null) {
                                        tempLessonStepCommendModel.isCurrentUserLike = false;
                                        // Reverses the like: the flag goes off, the count drops by
                                        // one and a like entry built from the current nickname is
                                        // passed to remove.
                                        tempLessonStepCommendModel.likeCount -= 1;//减1点赞
                                        LessonLikeUserModel lessonLikeUserModel = new LessonLikeUserModel();
                                        lessonLikeUserModel.nickName = Global.currentAccountModel.getNickName();
                                        tempLessonStepCommendModel.likeUsers.remove(lessonLikeUserModel);
                                        lessonStepAdapter.mList.set(lessonStepAdapter.mList.indexOf(tempLessonStepCommendModel), tempLessonStepCommendModel);
                                        lessonStepAdapter.notifyDataSetChanged();
                                        tempLessonStepCommendModel = null;
                                    }
                                    break;
                                case lessondetail_network_refresh_type://课程详情接口回调
                                    int status = 0;
                                    LessonDetailsModel data = (LessonDetailsModel) responseModel.data;
                                    // The detail reply lacks the lesson id, so it is copied from
                                    // the current lesson. The user fields are mapped onto the
                                    // names the rest of this class reads: currentStep becomes
                                    // userCurrentStep and status becomes userStatus.
                                    data.lesson.lessonId = mLessonModel.lessonId;
                                    if (data.userInfo != null) {
                                        data.lesson.userInfo = data.userInfo;
                                        data.lesson.userInfo.userCurrentStep = data.userInfo.currentStep;
                                        data.lesson.userInfo.userStatus = data.userInfo.status;
                                        status = data.userInfo.status;
                                    }
                                    mLessonModel = data.lesson;
                                    // Redraws the pager with the step list already held in Global;
                                    // only the progress has changed.
                                    refreshViewPageData(Global.lessonStepModelList);
                                    int i2 = 0;
                                    if (data.userInfo != null) {
                                        i2 = mLessonModel.userInfo.currentStep;
                                    }
                                    if (i2 >= Global.lessonStepModelList.size()) {
                                        i2 = Global.lessonStepModelList.size() - 1;
                                    }
                                    LogUtils.info("totalStep==>" + Global.totalStep +"==userCurrentStep1==>" + i2 +"==lessonStepModelList==>"+ Global.lessonStepModelList.size());
                                    refreshRecipeInfo(Global.lessonStepModelList.get(i2));
                                    LogUtils.info("status==>" + status +"==userCurrentStep1==>" + i2 +"==isDialog==>" + isDialog);
                                    // The success dialog needs three conditions: status 2 in this
                                    // reply, a reload started by a submit (isDialog), and a lesson
                                    // not already finished on entry. isDialog is reset first so a
                                    // later reload does not show it again.
                                    if (status == 2 && isDialog && !isOver) {
                                        isDialog = false;
                                        LessonSuccessDialog lessonSuccessDialog = new LessonSuccessDialog(this, mLessonModel);
                                        lessonSuccessDialog.show();
                                    }
                                    break;
                                case allReason_list_refresh_type://拉取举报原因列表
                                    //解析列表，存储成员变量
                                    if (responseModel.data != null) {
                                        // Kept in fields; showReportDialog builds its list from
                                        // this adapter.
                                        reportCateModelList = (List<ReportCateModel>) responseModel.data;
                                        reportCateAdapter = new ReportCateAdapter(this, reportCateModelList);
                                    }
                                    break;
                                case comment_report_refresh_type://举报结果
                                    // Only "200" and "201" reach this branch, so "201" ends up
                                    // showing the failure toast.
                                    if ("200".equals(responseModel.code)) {
                                        NotifyMgr.showToastWithDialog(getString(R.string.report_do_success), 1);
                                    } else {
                                        NotifyMgr.showToastWithDialog(getString(R.string.report_do_false), 0);
                                    }
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
                // Message 2 only hides the progress dialog; no state is changed.
                case 2:
                    hideProgressDialog();
                    break;
                case lessonlike_refresh_type://点赞
                    if (obj != null) {
                        // Liking needs a logged-in user; otherwise a toast is shown and the login
                        // flow starts. The comment is remembered so the reply, type 105, can
                        // update it.
                        if (Global.currentAccountModel != null) {
                            LessonStepCommendModel lessonStepCommendModel = (LessonStepCommendModel) obj;
                            tempLessonStepCommendModel = lessonStepCommendModel;
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("lessonStepPostId", lessonStepCommendModel.lessonStepPostId);
                            map.put("uid", Global.currentAccountModel.id);
                            sendHttp(null, Comm.lessonStepPostlike, map, lessonlike_network_refresh_type);
                            showProgressDialog();
                        } else {
                            NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                            Global.mAppMgr.login(this);
                        }
                    }

                    break;
                case lessonunlike_refresh_type://取消点赞
                    if (obj != null) {
                        if (Global.currentAccountModel != null) {
                            LessonStepCommendModel lessonStepCommendModel = (LessonStepCommendModel) obj;
                            tempLessonStepCommendModel = lessonStepCommendModel;
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("lessonStepPostId", lessonStepCommendModel.lessonStepPostId);
                            map.put("uid", Global.currentAccountModel.id);
                            sendHttp(null, Comm.lessonStepPostdisLike, map, lessonunlike_network_refresh_type);
                            showProgressDialog();
                        } else {
                            NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                            Global.mAppMgr.login(this);
                        }
                    }

                    break;
                // Reloads the lesson details to pick up new progress, and sets isDialog so that
                // this reply may show the success dialog.
                case send_success_network_refresh_type://发送成功后刷新课程详情
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("lessonId", mLessonModel.lessonId);
                    if (Global.currentAccountModel != null) {
                        map.put("uid", Global.currentAccountModel.id);
                    }
                    sendHttp(new TypeReference<LessonDetailsModel>() {
                    }.getType(), Comm.lessondetail, map, lessondetail_network_refresh_type);
                    isDialog = true;
                    break;
                case close_activity_refresh_type:
                    finish();
                    break;
                case to_one_item_refresh_type:
                    // Jumps back to the first page and resets currentItem to match.
                    currentItem = 0;
                    viewPager.setCurrentItem(currentItem);
                    break;
                case R.id.actionLayout:
                    // The step comes from the action button's tag set in refreshRecipeInfo. The
                    // recipe screen opens first, then the challenge request is sent; its reply
                    // type has no case, so it only passes the progress hide at the top of message
                    // 1.
                    LessonStepModel actionLessonStepModel = (LessonStepModel) obj;
                    Intent intent = new Intent(this, LessonRecipesDetailsActivity_.class);
                    intent.putExtra("lesson_recipes_details_data", actionLessonStepModel);
                    intent.putExtra("lesson_recipes_details_data1", mLessonModel);
                    startActivity(intent);
                    HashMap<String, Object> stepmap = new HashMap<>();
                    stepmap.put("lessonStepId", actionLessonStepModel.stepId);
                    if (Global.currentAccountModel != null) {
                        stepmap.put("uid", Global.currentAccountModel.id);
                    }
                    sendHttp(null, Comm.lessonStepchallenge, stepmap, lessonStepchallenge_netwrok_refresh_type);
                    break;
                case R.id.layout:
                    if (obj != null) {
                        // The tag is the page index set in refreshViewPageData, read back through
                        // its string form.
                        int p = Integer.parseInt(obj.toString());
                        viewPager.setCurrentItem(p);
                        currentItem = p;
                    }
                    break;
                case R.id.preButton:
                    // Opens the lesson detail screen with the current lesson and closes this one.
                    Intent intent1 = new Intent(this, LessonDetailsActivity_.class);
                    intent1.putExtra("lesson_details_data", mLessonModel);
                    startActivity(intent1);
                    finish();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Serves the pre-built page views in the list; it inflates nothing itself.
     */
    class LessonPageAdapter extends PagerAdapter {
        public List<View> list;

        public LessonPageAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list != null && list.size() > 0) {
                return list.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = list.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged rebuilds all pages after the
            // list is swapped.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 43% of the pager width. Example: on a 1080 px screen a page slot is
            // about 464 px, holding a 432 px tile, and a little over two tiles are visible.
            return 0.43f;
        }
    }

    /**
     * Left empty; comment taps go through myonClickListener, which is set on the adapter instead.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLikeClick(LikeButton view, boolean check, int position) {

    }

    View.OnClickListener myonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a logged-in user this starts the login flow. Otherwise the tapped view's tag
            // must be the comment model, which opens the reply-or-report dialog.
            if (Global.currentAccountModel == null) {
                Global.mAppMgr.login(LessonStepActivity.this);
                NotifyMgr.showShortToast(getString(R.string.details_no_login));
            } else {
                final LessonStepCommendModel lessonStepCommendModel = (LessonStepCommendModel) v.getTag();
                showReplyOrReport(lessonStepCommendModel);//回复或者举报
            }
        }
    };

    /**
     * 回复或者举报
     */
    private void showReplyOrReport(final LessonStepCommendModel commentModel) {
        // Shows the comment's author and text. A comment with no text but with images shows a
        // fixed image label instead, the reply option is hidden, and choosing report closes this
        // dialog before opening the reason list.
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog repyDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_reply_dialog, null);
        TextView txv_user = (TextView) linearLayout.findViewById(R.id.txv_user);
        TextView txv_comment = (TextView) linearLayout.findViewById(R.id.txv_comment);
        String name = commentModel.nickName;
        txv_user.setText(name + " : ");
        if (TextUtils.isEmpty(commentModel.content) && commentModel.imageUrls != null && commentModel.imageUrls.size() > 0) {
            txv_comment.setText(getString(R.string.comment_image));
        } else {
            txv_comment.setText(commentModel.content);
        }
        linearLayout.findViewById(R.id.txv_reply).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.txv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repyDialog.cancel();
                showReportDialog(commentModel);//调举报
            }
        });
        repyDialog.setView(linearLayout);
        repyDialog.show();
    }

    private void showReportDialog(final LessonStepCommendModel commentModel) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog rReportListDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_report_list_dialog, null);
        ListView lv_report = (ListView) linearLayout.findViewById(R.id.lv_report);
        lv_report.setAdapter(reportCateAdapter);
        // Sizes the ListView to fit all rows by measuring each one. Example: three rows of 120 px
        // with a 2 px divider give 120 × 3 + 2 × 2 = 364 px. If the reasons have not loaded, the
        // adapter is null and no dialog is shown.
        int totalHeight = 0;
        if (reportCateAdapter != null) {
            for (int i = 0; i < reportCateAdapter.getCount(); i++) {
                View listItem = reportCateAdapter.getView(i, null, lv_report);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv_report.getLayoutParams();
            params.height = totalHeight + (lv_report.getDividerHeight() * (reportCateAdapter.getCount() - 1));
            lv_report.setLayoutParams(params);
            lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rReportListDialog.cancel();
                    // The tapped position indexes reportCateModelList, which backs the same
                    // adapter, so the reason code matches the row.
                    setCommentReport(commentModel, reportCateModelList.get(position).getCode());
                }
            });
            rReportListDialog.setView(linearLayout);
            rReportListDialog.show();
        }
    }

    private void getReportList() {
        HashMap<String, Object> map = new HashMap<>();
        // Sent with no parameters; the reply, type 121, fills the report reason list and adapter.
        sendHttp(new TypeReference<List<ReportCateModel>>() {
        }.getType(), Comm.allReason, map, allReason_list_refresh_type);
    }

    private void setCommentReport(LessonStepCommendModel commentModel, String code) {
        HashMap<String, Object> map = new HashMap<>();
        // Request fields as the code sends them: the comment's post id under "userId", its lesson
        // id under "id", the fixed type "4", an empty remark and the chosen reason code. uid is
        // added only when a user is logged in, and the reply comes back as type 122.
        map.put("userId", commentModel.lessonStepPostId);
        map.put("id", commentModel.lessonId);
        map.put("type", "4");
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("code", code);
        map.put("comment", "");
        sendHttp(null, Comm.commentdo, map, comment_report_refresh_type);
    }

    //举报
    private List<ReportCateModel> reportCateModelList;
    private ReportCateAdapter reportCateAdapter;

}
