/*
 * Builds a home feed screen: a pull-to-refresh recycler of recommendation cards, topped by a
 * header holding a banner carousel, shortcut entrances, recommended activities, new recipes, a
 * weekly popular list and a two-column topic grid. initData sends one sendHttp request per header
 * section, tagging each with a type code. The reply comes back into aidHandleMessage as what 1
 * carrying a ResponseModel, which is dispatched on responseModel.type. The entrance reply also
 * starts the weekly, topic and first feed-page requests. Favorite toggles keep the tapped model in
 * a field until their callback flips its flag, and currentPage is shared by feed paging and the
 * new-recipes request.
 */
package com.almelix.daydaycook.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.ChangeApiServerActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.CookingClassroomActivity;
import com.almelix.daydaycook.activity.CookingSkillsListActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.HotCaltalogActivity_;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.activity.NewRecipesAllActivity;
import com.almelix.daydaycook.activity.PGCActiveActivity;
import com.almelix.daydaycook.activity.PGCDetailActivity;
import com.almelix.daydaycook.activity.LoadUrl3Activity;
import com.almelix.daydaycook.activity.LoadUrl3Activity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.activity.SignH5Activity_;
import com.almelix.daydaycook.adapter.GourmetIntroductionAdapter;
import com.almelix.daydaycook.adapter.InstituteOfKitchenFlavorAdapter;
import com.almelix.daydaycook.adapter.NewRecipesAdapter;
import com.almelix.daydaycook.adapter.RecommendedActivitiesAdapter;
import com.almelix.daydaycook.adapter.WeeklyPopularityAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.EntranceModel;
import com.almelix.daydaycook.model.InstituteOfKitchenFlavorModel;
import com.almelix.daydaycook.model.NewRecipesModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.WeeklyPopularityRecipesModel;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.mydivider.DividerGridItemDecoration;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the banner's item adapter and click listener, as the activity-row click callback and
 * as the pull-to-refresh listener. It is also registered as the click listener of its own buttons
 * and entrance views.
 */
public class ChoiceFragment extends BaseFragment implements BGABanner.Adapter,
        BGABanner.OnItemClickListener,RecommendedActivitiesAdapter.OnActivitieClick,PullToRefreshBase.OnRefreshListener2 {

    private static String TAG = ChoiceFragment.class.getSimpleName();

    /**
     * Request type codes are passed as the last argument of sendHttp and compared with
     * responseModel.type when a reply arrives. The public codes are instead matched against the
     * what value of aidHandleMessage, so code outside this class can reference them. All of them
     * must stay distinct from 1, 2 and the R.id values used as cases in the same switch.
     */
    private static final int Get_List_GourmetIntroduction = 100;
    private static final int Refersh_List_GourmetIntroduction = 101;
    private static final int Add_List_GourmetIntroduction = 102;
    private static final int Get_Banner_List = 103;
    private static final int Get_Entrance_List = 104;
    private static final int Get_New_Recipes = 105;
    public static final int Goto_New_Recipes_Details = 106;
    public static final int New_Recipes_Collect = 107;
    public static final int New_Recipes_Cancel_Collection = 108;
    /**
     * The callback codes 109 and 110 show a toast when the favorite request succeeds. Their
     * counterparts 125 and 126 update the model silently.
     */
    private static final int New_Recipes_Collect_Callback = 109;
    private static final int New_Recipes_Cancel_Collection_Callback = 110;
    private static final int Get_Weekly_Popularity_Recipes = 111;
    public static final int Weekly_Popularity_Recipes_Collect = 112;
    public static final int Weekly_Popularity_Recipes_Cancel_Collection = 113;
    public static final int Weekly_Popularity_Recipes_Collect_Callback = 114;
    public static final int Weekly_Popularity_Recipes_Cancel_Collection_Callback = 115;
    public static final int Get_Topic_List = 116;
    public static final int Collect_Weekly_Popularity_Recipes = 117;
    public static final int Cancel_Collect_Weekly_Popularity_Recipes = 118;
    public static final int GourmetIntroduction_Redirecting = 119;
    public static final int pgc_introduction_redirecting = 121;
    public static final int Get_recommend_IndexList = 122;
    /**
     * These behave like New_Recipes_Collect and New_Recipes_Cancel_Collection and use the same
     * endpoints. They map to the callback codes 125 and 126, which skip the toast.
     */
    public static final int New_Recipes_Collect2 = 123;
    public static final int New_Recipes_Cancel_Collection2 = 124;
    private static final int New_Recipes_Collect_Callback2 = 125;
    private static final int New_Recipes_Cancel_Collection_Callback2 = 126;
    /**
     * Handled by re-running initData. Its value sits between 119 and 121 and does not collide with
     * any other code here.
     */
    public static final int Refresh_Data = 120;

    /**
     * Key in the "daydaycook_save_file" local store. Once the home guide has been shown, it holds
     * "isShown", and the guide stays hidden from then on.
     */
    private static final String IS_SHOW_TIPS = "isFirstShowTips";

    /**
     * 轮播图
     */
    private BGABanner mBanner;
    /**
     * 二个入口
     */
    private LinearLayout twoEntranceLayout;
    /**
     * 食谱分类
     */
    private RelativeLayout recipesClassificationEntranceInSecond;
    /**
     * 烹饪技巧
     */
    private RelativeLayout cookingSkillsEntranceInSecond;

    /**
     * 四个入口
     */
    private LinearLayout fourEntranceLayout;
    /**
     * 食谱分类
     */
    private RelativeLayout recipesClassificationEntranceInFourth;
    /**
     * 烹饪技巧
     */
    private RelativeLayout cookingSkillsEntranceInFourth;
    /**
     * 烹饪课堂
     */
    private RelativeLayout cookingClassEntranceInFourth;
    /**
     * 烹饪分享
     */
    private RelativeLayout cookingSharingEntranceInFourth;
    /**
     * 推荐活动列表
     */
    private RecyclerView rclv_activity;
    /**
     * Replaced by the list from the Get_recommend_IndexList reply and then handed to
     * recommendedActivitiesAdapter.setData. The empty list built in initHeaderView is used only
     * until that reply arrives.
     */
    private List<ActivityEntranceModel> activityEntranceModelList;
    private RecommendedActivitiesAdapter recommendedActivitiesAdapter;
    /**
     * 本周热门
     */
    private RelativeLayout weeklyPopularityListLayout;
    private MyListView weeklyPopularityListView;
    /**
     * A tap on the title image opens ChangeApiServerActivity through the R.id.titleIv case.
     */
    private ImageView titleIv;
    /**
     * 显示全部和收起
     */
    private TextView expandText;
    /**
     * Visible only when the weekly list has four or more entries. It toggles isExpand and scrolls
     * back to the section when the list collapses.
     */
    private RelativeLayout expandLayout;

    /** 新品推荐 */
    private RelativeLayout newRecipesLayout;
    private TextView newRecipesAll;
    private RecyclerView newRecipesRecyclerView;

    private RecyclerView instituteOfKitchenFlavorRecyclerView;

    /**
     * The outer feed list. Its inner RecyclerView holds the header view plus the recommendation
     * cards, and its refresh callbacks call onPullDownToRefresh and onPullUpToRefresh.
     */
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Feed adapter. Its mList is replaced by the first page and extended by later pages, and
     * headerView is attached to it so the header scrolls with the cards.
     */
    private GourmetIntroductionAdapter adapter;
    /**
     * Feed page number, starting at 1. Pull-up increments it before the request, and it is
     * decremented again when that page comes back empty or with a non-200 code. Pull-down resets
     * it to 1. getNewRecipe also sends it as its currentPage parameter.
     */
    private int currentPage = 1;
    /**
     * Page size for the feed only; the new-recipes request uses 10 and the topic request uses 4.
     */
    private int pageSize = 20;
    private MyScrollListener myScrollListener;
    /**
     * Inflated once in initHeaderView and set on the feed adapter. Every header widget field below
     * is found inside it.
     */
    private View headerView;

    /**
     * 点击收藏新品推荐的模型
     */
    private NewRecipesModel favNewRecipesModel;
    private SearchModel favSearchModel;
    private NewRecipesAdapter newRecipesAdapter;
    private WeeklyPopularityAdapter weeklyPopularityAdapter;
    private InstituteOfKitchenFlavorAdapter instituteOfKitchenFlavorAdapter;

    /**
     * Scroll-to-top control. MyScrollListener shows it whenever the feed can still scroll upward.
     */
    private FrameLayout upLayout;
    /**
     * Root content view. initToolbar gives it a top margin equal to the status bar height.
     */
    private RelativeLayout main_content;
    private ImageButton searchButton, signButton;

    /**
     * Current expand state of the weekly list. It flips on each expandLayout tap and is passed to
     * weeklyPopularityAdapter.setExpand.
     */
    private boolean isExpand = false;

    /**
     * 引导页
     */
    private TextView txv_home_guide;
    /**
     * Animated overlay shown together with txv_home_guide on the first launch that meets the
     * region and language check. Any of the guide, sign or scroll-to-top taps hides it and clears
     * its animation.
     */
    private View v_mc;

    /**
     * 点击收藏本周热门收藏的模型
     */
    private WeeklyPopularityRecipesModel favWeeklyPopularityRecipesModel;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this constructor
     * must remain.
     */
    public ChoiceFragment() {
    }

    /**
     * The order matters. initUi creates the views and header, initToolbar then reads
     * main_content's layout params, and initData sends the requests whose replies write into the
     * header widgets.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initUi(view);
        initToolbar();
        initData();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    void initUi(View view) {
        // Looks up the toolbar buttons and wires them to this fragment. It then sets up the feed
        // recycler and the first-launch guide, and builds the header last.
        main_content = (RelativeLayout) view.findViewById(R.id.main_content);
        searchButton = (ImageButton) view.findViewById(R.id.searchButton);
        signButton = (ImageButton) view.findViewById(R.id.signButton);
        titleIv = (ImageView) view.findViewById(R.id.titleIv);
        searchButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        titleIv.setOnClickListener(this);
        // The sign button appears only when the region code from Utils.getCheckModel() is "156"
        // and Global.LANGUAGE_TYPE is "simplified_chinese"; otherwise it is removed from layout.
        if ("156".equals(Utils.getCheckModel().regionCode) && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
            signButton.setVisibility(View.VISIBLE);
        } else {
            signButton.setVisibility(View.GONE);
        }
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);
        // The feed must keep a LinearLayoutManager. The collapse branch of the expandLayout case
        // casts the layout manager to that type in order to scroll.
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter starts with an empty list. The Get_List_GourmetIntroduction reply later
        // replaces mList.
        adapter = new GourmetIntroductionAdapter(getActivity(), new ArrayList<SearchModel>());

        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        // The listener is kept in a field so that onDestroy can remove the same instance.
        myScrollListener = new MyScrollListener();
        pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);
        upLayout = (FrameLayout) view.findViewById(R.id.upLayout);
        v_mc = view.findViewById(R.id.v_mc);
        txv_home_guide = (TextView) view.findViewById(R.id.txv_home_guide);
        txv_home_guide.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        // The guide uses the same region and language test as the sign button. Within that test it
        // shows only while the saved IS_SHOW_TIPS value is empty. Writing "isShown" right after
        // starting the animation means later launches take the else branch.
        if ("156".equals(Utils.getCheckModel().regionCode)&&"simplified_chinese".equals(Global.LANGUAGE_TYPE)){
            String isFirstStartApp = Utils.getLocalSave(getContext(), "daydaycook_save_file", IS_SHOW_TIPS);
            if (TextUtils.isEmpty(isFirstStartApp)) {
                v_mc.setVisibility(View.VISIBLE);
                // The animation is set and then started explicitly. The guide-dismiss cases later
                // call clearAnimation to stop it.
                v_mc.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animation_home_guie));
                v_mc.getAnimation().start();
                txv_home_guide.setVisibility(View.VISIBLE);
                Utils.setLocalSave(getContext(), "daydaycook_save_file", IS_SHOW_TIPS, "isShown");
            } else {
                v_mc.setVisibility(View.GONE);
                txv_home_guide.setVisibility(View.GONE);
            }
        } else {
            v_mc.setVisibility(View.GONE);
            txv_home_guide.setVisibility(View.GONE);
        }
        // Must run after the feed adapter exists, because initHeaderView ends by calling
        // adapter.setHeaderView.
        initHeaderView();
    }


    /**
     * Wires every header section to an empty adapter and sizes the views from the screen width.
     * Network replies later fill the adapters in aidHandleMessage.
     */
    private void initHeaderView() {
        // Inflated with no parent, so the view is only added to the screen through
        // adapter.setHeaderView at the end of this method.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_choice_head, null);
        mBanner = (BGABanner) headerView.findViewById(R.id.banner_guide_content);
        ViewGroup.LayoutParams bannerlp = mBanner.getLayoutParams();
        // The banner keeps a 375:172 width-to-height ratio. Multiplying before dividing avoids
        // early integer truncation: a 1080 px wide screen gives 1080 * 172 / 375 = 495 px.
        bannerlp.height = Global.mScreenWidth * 172 / 375;
        mBanner.setLayoutParams(bannerlp);
        mBanner.setOnItemClickListener(this);
        twoEntranceLayout = (LinearLayout) headerView.findViewById(R.id.twoEntranceLayout);
        recipesClassificationEntranceInSecond = (RelativeLayout) headerView.findViewById(R.id.recipesClassificationEntranceInSecond);
        cookingSkillsEntranceInSecond = (RelativeLayout) headerView.findViewById(R.id.cookingSkillsEntranceInSecond);
        recipesClassificationEntranceInSecond.setOnClickListener(this);
        cookingSkillsEntranceInSecond.setOnClickListener(this);
        fourEntranceLayout = (LinearLayout) headerView.findViewById(R.id.fourEntranceLayout);
        recipesClassificationEntranceInFourth = (RelativeLayout) headerView.findViewById(R.id.recipesClassificationEntranceInFourth);
        cookingSkillsEntranceInFourth = (RelativeLayout) headerView.findViewById(R.id.cookingSkillsEntranceInFourth);
        cookingClassEntranceInFourth = (RelativeLayout) headerView.findViewById(R.id.cookingClassEntranceInFourth);
        cookingSharingEntranceInFourth = (RelativeLayout) headerView.findViewById(R.id.cookingSharingEntranceInFourth);
        recipesClassificationEntranceInFourth.setOnClickListener(this);
        cookingSkillsEntranceInFourth.setOnClickListener(this);
        cookingClassEntranceInFourth.setOnClickListener(this);
        cookingSharingEntranceInFourth.setOnClickListener(this);
        // Simplified Chinese uses the four-entrance row and every other language the two-entrance
        // row. The Get_Entrance_List reply later fills whichever row is visible.
        if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
            twoEntranceLayout.setVisibility(View.GONE);
            fourEntranceLayout.setVisibility(View.VISIBLE);
        } else {
            twoEntranceLayout.setVisibility(View.VISIBLE);
            fourEntranceLayout.setVisibility(View.GONE);
        }
        //recommended_activities 推荐活动
        activityEntranceModelList = new ArrayList<>();
        recommendedActivitiesAdapter = new RecommendedActivitiesAdapter(getActivity(), activityEntranceModelList);
        // Clicks on an activity card come back through onActivityClick at the end of this class.
        recommendedActivitiesAdapter.setonActivitieClick(this);
        rclv_activity = (RecyclerView) headerView.findViewById(R.id.rclv_activity);
        rclv_activity.setAdapter(recommendedActivitiesAdapter);
        rclv_activity.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        newRecipesLayout = (RelativeLayout) headerView.findViewById(R.id.newRecipesLayout);
        weeklyPopularityListLayout = (RelativeLayout) headerView.findViewById(R.id.weeklyPopularityListLayout);
        newRecipesAll = (TextView) headerView.findViewById(R.id.newRecipesAll);
        newRecipesAll.setOnClickListener(this);
        newRecipesRecyclerView = (RecyclerView) headerView.findViewById(R.id.newRecipesRecyclerView);
        // Gives the recycler a stable view id for the GrowingIO SDK's tracking. The weekly list
        // and topic grid get the same treatment below.
        GrowingIO.setViewID(newRecipesRecyclerView, "newRecyclerView");
        ViewGroup.LayoutParams newlp = newRecipesRecyclerView.getLayoutParams();
        // Height is half the screen width plus the 70dp dimension. On a 1080 px screen that is 540
        // px plus the dimension's pixel value, leaving room for a card image and its text.
        newlp.height = Global.mScreenWidth / 2 + (int) getResources().getDimension(R.dimen.heihgt_70dp);
        newRecipesRecyclerView.setLayoutParams(newlp);
        newRecipesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        List<NewRecipesModel> newRecipesList = new ArrayList<>();
        newRecipesAdapter = new NewRecipesAdapter(getContext(), newRecipesList);
        newRecipesRecyclerView.setAdapter(newRecipesAdapter);
        weeklyPopularityListView = (MyListView) headerView.findViewById(R.id.weeklyPopularityListView);
        GrowingIO.setViewID(weeklyPopularityListView, "weeklyPopularity");
        weeklyPopularityAdapter = new WeeklyPopularityAdapter(getContext(), new ArrayList<WeeklyPopularityRecipesModel>());
        weeklyPopularityListView.setAdapter(weeklyPopularityAdapter);
        // A tap on a weekly row opens the recipe detail screen with the row's recipeId under the
        // "ids" extra.
        weeklyPopularityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeeklyPopularityRecipesModel wprm = (WeeklyPopularityRecipesModel) parent.getAdapter().getItem(position);
                LogUtils.v(TAG, "onItemClick===>WeeklyPopularityRecipesModel---->" + wprm.toString());
                Intent intent = new Intent();
                intent.setClass(getContext(), DetailsRecipeActivity.class);
                intent.putExtra("ids", wprm.recipeId);
                startActivity(intent);
            }
        });
        expandText = (TextView) headerView.findViewById(R.id.expandText);
        expandLayout = (RelativeLayout) headerView.findViewById(R.id.expandLayout);
        expandLayout.setOnClickListener(this);
        instituteOfKitchenFlavorRecyclerView = (RecyclerView) headerView.findViewById(R.id.instituteOfKitchenFlavorRecyclerView);
        GrowingIO.setViewID(instituteOfKitchenFlavorRecyclerView, "instituteOfKitchenFlavor");
        ViewGroup.LayoutParams iokflp = instituteOfKitchenFlavorRecyclerView.getLayoutParams();
        // The topic grid has a fixed height from the 202dp dimension. It holds two rows of two
        // columns, matching the pageSize of 4 sent by getTopicList.
        iokflp.height = (int) getResources().getDimension(R.dimen.heihgt_202dp);
        instituteOfKitchenFlavorRecyclerView.setLayoutParams(iokflp);
        instituteOfKitchenFlavorRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        DividerGridItemDecoration divider = new DividerGridItemDecoration(getContext());
        // A transparent 10dp drawable serves as the grid divider, so it adds spacing without
        // visible lines.
        divider.setmDivider(R.drawable.divider_transparent_10dp);
        instituteOfKitchenFlavorRecyclerView.addItemDecoration(divider);
        instituteOfKitchenFlavorAdapter = new InstituteOfKitchenFlavorAdapter(getContext(), new ArrayList<InstituteOfKitchenFlavorModel>());

        // A topic tap opens DetailsThemeActivity. linkUrl must hold a decimal integer, because it
        // is parsed with Integer.valueOf into the "ids" extra. A null model is ignored.
        instituteOfKitchenFlavorAdapter.setMyListener(new InstituteOfKitchenFlavorAdapter.InstituteOfKitchenFlavorAdapterItemClickListener() {
            @Override
            public void onItemClick(InstituteOfKitchenFlavorModel model) {
                if (model != null) {
                    Intent intent = new Intent(getContext(), DetailsThemeActivity.class);
                    intent.putExtra("ids", Integer.valueOf(model.linkUrl));
                    startActivity(intent);
                }
            }
        });
        instituteOfKitchenFlavorRecyclerView.setAdapter(instituteOfKitchenFlavorAdapter);
        adapter.setHeaderView(headerView);
    }

    /**
     * Central dispatcher. what 1 brings a ResponseModel whose type picks the section to update.
     * what 2 only ends the dialog and refresh. The public codes carry an item or LikeButton in
     * obj. The R.id cases open screens or toggle header state for views wired to this fragment as
     * listener.
     */
    @SuppressLint("NewApi")
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                // Every reply, whatever its type, dismisses the progress dialog from getNewRecipe
                // and ends any running pull-to-refresh. The first reply to arrive therefore closes
                // both.
                this.hideCustomProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    // Only code "200" updates the UI. Any other code only undoes the page
                    // increment for a failed Add_List_GourmetIntroduction request.
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            // The first feed page replaces the adapter's list. An empty or null
                            // page leaves the current cards in place rather than clearing them.
                            case Get_List_GourmetIntroduction:
                                List<SearchModel> gourmetIntroductionList = (List<SearchModel>) responseModel.data;
                                if (gourmetIntroductionList != null && gourmetIntroductionList.size() > 0) {
                                    adapter.mList = gourmetIntroductionList;
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            // Same handling as the first page: the list is replaced rather than
                            // appended, and an empty result keeps the old cards.
                            case Refersh_List_GourmetIntroduction:
                                List<SearchModel> refreshList = (List<SearchModel>) responseModel.data;
                                if (refreshList != null && refreshList.size() > 0) {
                                    adapter.mList = refreshList;
                                    adapter.notifyDataSetChanged();
                                }

                                break;
                            // A later page is appended. An empty page rolls currentPage back, so
                            // the next pull-up asks for the same page again. For example, page 3
                            // empty sets currentPage back to 2, and the next pull-up requests 3.
                            case Add_List_GourmetIntroduction:
                                List<SearchModel> addList = (List<SearchModel>) responseModel.data;
                                if (addList != null && addList.size() > 0) {
                                    adapter.mList.addAll(addList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    currentPage--;
                                    NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                }
                                break;
                            // At most nine ads are shown. growingiolist collects their titles in
                            // the same order as tempList, so the tracked titles line up with the
                            // banner pages. A null list leaves the banner untouched.
                            case Get_Banner_List:
                                List<AdModel> adList = (List<AdModel>) responseModel.data;
                                List<AdModel> tempList = new ArrayList<>();
                                List<String> growingiolist = new ArrayList<>();
                                if (adList != null) {
                                    int size = 0;
                                    if (adList.size() > 9) {
                                        size = 9;
                                    } else {
                                        size = adList.size();
                                    }
                                    for (int i = 0; i < size; i++) {
                                        tempList.add(adList.get(i));
                                        growingiolist.add(adList.get(i).title);
                                    }
                                    // With zero or one ad, swiping and auto-play are turned off.
                                    // Two or more ads enable both.
                                    if (tempList.size() <= 1) {
                                        mBanner.setAllowUserScrollable(false);
                                        mBanner.setAutoPlayAble(false);
                                    } else {
                                        mBanner.setAllowUserScrollable(true);
                                        mBanner.setAutoPlayAble(true);
                                    }
                                    mBanner.setVisibility(View.VISIBLE);
                                    // Setting this fragment as the adapter routes each page
                                    // through fillBannerItem. The second setData argument is null,
                                    // so only the ad models are supplied.
                                    mBanner.setAdapter(this);
                                    mBanner.setData(tempList, null);
                                    GrowingIO.trackBanner(mBanner.getViewPager(), growingiolist);
                                }
                                break;
                            // The entrance reply is also the trigger for the weekly list, topic
                            // grid and first feed page. These three sections load only after a
                            // successful entrance reply, and the feed uses the current
                            // currentPage.
                            case Get_Entrance_List:
                                //加载本周热门、话题流和推荐列表
                                getWeeklyPopularity();
                                getTopicList();
                                initGourIntroductionData(currentPage, Get_List_GourmetIntroduction);
                                List<EntranceModel> entranceList = (List<EntranceModel>) responseModel.data;
                                if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                                    if (entranceList != null && entranceList.size() > 0) {
                                        // The row is cleared first so a repeated refresh rebuilds
                                        // the items instead of adding duplicates.
                                        fourEntranceLayout.removeAllViews();
                                        int entranceSize = entranceList.size();
                                        // At most four entrances are shown in simplified Chinese.
                                        if (entranceSize > 4) {
                                            entranceSize = 4;
                                        }
                                        //国际版

                                        if (!Utils.getCheckModel().regionCode.equals("156")) {
                                            // Outside region "156", positions 0 and 1 are
                                            // overwritten with local entries of types 1 and 2 that
                                            // carry drawable resources. The size is then taken
                                            // from the whole list, so the four-item cap no longer
                                            // applies in this branch.
                                            entranceList.set(0, new EntranceModel(1, "食谱分类", R.drawable.home_ksrk_icon_sort));
                                            entranceList.set(1, new EntranceModel(2, "烹饪技巧", R.drawable.home_ksrk_icon_cookingskills));
                                            entranceSize = entranceList.size();
                                        }

                                        // Each entrance gets an equal share of the screen width:
                                        // 1080 px with four entries gives 270 px per item.
                                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(Global.mScreenWidth / entranceSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        for (int i = 0; i < entranceSize; i++) {
                                            EntranceModel entranceModel = entranceList.get(i);
                                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choice_class_four_item, null);
                                            ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);
                                            TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
                                            // A remote imageUrl is preferred. The two local
                                            // entries set above have no URL and so fall back to
                                            // their drawable resource.
                                            if (!TextUtils.isEmpty(entranceModel.imageUrl)) {
                                                GlideUtils.load(entranceModel.imageUrl, R.drawable.head_fail, R.drawable.head_fail, iconIv);
                                            } else {
                                                GlideUtils.load(entranceModel.imgRes, R.drawable.head_fail, R.drawable.head_fail, iconIv);
                                            }
                                            nameTv.setText(entranceModel.name);
                                            // The model is stored as the item's tag. The
                                            // rootFourLayout and rootTwoLayout cases read obj as
                                            // this EntranceModel to choose the screen to open.
                                            view.setTag(entranceModel);
                                            view.setOnClickListener(this);

                                            fourEntranceLayout.addView(view, ll);
                                        }
                                    }
                                } else {
                                    if (entranceList != null && entranceList.size() > 0) {
                                        twoEntranceLayout.removeAllViews();
                                        int entranceSize = entranceList.size();
                                        // Other languages show at most three entrances.
                                        if (entranceSize > 3) {
                                            entranceSize = 3;
                                        }
                                        // weightSum equals the item count and each item has weight
                                        // 1, so items split the row evenly; three entrances each
                                        // take one third.
                                        twoEntranceLayout.setWeightSum(entranceSize);
                                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        ll.weight = 1;
                                        for (int i = 0; i < entranceSize; i++) {
                                            EntranceModel entranceModel = entranceList.get(i);
                                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choice_class_two_item, null);
                                            ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);
                                            GlideUtils.load(entranceModel.imageUrl, R.drawable.head_fail, R.drawable.head_fail, iconIv);
                                            view.setTag(entranceModel);
                                            view.setOnClickListener(this);
                                            twoEntranceLayout.addView(view, ll);
                                        }
                                    }
                                }
                                break;
                            // An empty or null new-recipes reply hides the horizontal list. A
                            // non-empty one shows it and replaces the adapter's data.
                            case Get_New_Recipes:
                                List<NewRecipesModel> newRecipesList = (List<NewRecipesModel>) responseModel.data;
                                if (newRecipesList != null && newRecipesList.size() > 0) {
                                    newRecipesRecyclerView.setVisibility(View.VISIBLE);
                                    newRecipesAdapter.mList = newRecipesList;
                                    newRecipesAdapter.notifyDataSetChanged();
                                } else {
                                    newRecipesRecyclerView.setVisibility(View.GONE);
                                }
                                break;
                            case New_Recipes_Collect_Callback:
                            case New_Recipes_Collect_Callback2:
                                // Only the first callback code shows the rotating toast.
                                if(responseModel.type == New_Recipes_Collect_Callback){
                                    // The counter saved under "collectionsToast" picks one of five
                                    // messages and is then advanced. A stored 7 shows index 7 % 5
                                    // = 2 and saves 8, so consecutive favorites cycle through the
                                    // R.array.collections strings.
                                    int tag = Utils.getLocalSaveInt(getActivity(), "collectionsToast", "collectionsToastType");
                                    String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                    NotifyMgr.showToastForCollection(collecionsToast[tag%5]);
                                    Utils.setLocalSaveInt(getActivity(), "collectionsToast", "collectionsToastType", ++tag);
                                }
                                // The pending model is found in the current list by indexOf,
                                // marked favorite and written back, and the field is cleared so a
                                // late duplicate reply does nothing.
                                if (favNewRecipesModel != null) {
                                    NewRecipesModel newRecipesModel1 = newRecipesAdapter.mList.get(newRecipesAdapter.mList.indexOf(favNewRecipesModel));
                                    newRecipesModel1.favorite = true;
                                    newRecipesAdapter.mList.set(newRecipesAdapter.mList.indexOf(favNewRecipesModel), newRecipesModel1);
                                    newRecipesAdapter.notifyDataSetChanged();
                                    favNewRecipesModel = null;
                                }
                                break;
                            case New_Recipes_Cancel_Collection_Callback:
                            case New_Recipes_Cancel_Collection_Callback2:
                                // Only the first cancel callback code shows the "unlike" toast;
                                // the second variant updates silently.
                                if(responseModel.type == New_Recipes_Cancel_Collection_Callback){
                                    NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                }
                                if (favNewRecipesModel != null) {
                                    NewRecipesModel newRecipesModel1 = newRecipesAdapter.mList.get(newRecipesAdapter.mList.indexOf(favNewRecipesModel));
                                    newRecipesModel1.favorite = false;
                                    newRecipesAdapter.mList.set(newRecipesAdapter.mList.indexOf(favNewRecipesModel), newRecipesModel1);
                                    newRecipesAdapter.notifyDataSetChanged();
                                    favNewRecipesModel = null;
                                }
                                break;
                            case Get_Weekly_Popularity_Recipes:
                                List<WeeklyPopularityRecipesModel> weeklyPopularityList = (List<WeeklyPopularityRecipesModel>) responseModel.data;
                                // The weekly section appears only with at least three entries, and
                                // the expand control only with four or more. Three entries show
                                // the list without the control, and two or fewer hide the whole
                                // section.
                                if (weeklyPopularityList != null && weeklyPopularityList.size() >= 3) {
                                    weeklyPopularityListLayout.setVisibility(View.VISIBLE);
                                    weeklyPopularityListView.setVisibility(View.VISIBLE);
                                    weeklyPopularityAdapter.mList = weeklyPopularityList;
                                    weeklyPopularityAdapter.notifyDataSetChanged();
                                    if (weeklyPopularityList.size() < 4) {
                                        expandLayout.setVisibility(View.GONE);
                                    } else {
                                        expandLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    weeklyPopularityListLayout.setVisibility(View.GONE);
                                    weeklyPopularityListView.setVisibility(View.GONE);
                                    expandLayout.setVisibility(View.GONE);
                                }
                                break;
                            case Weekly_Popularity_Recipes_Collect_Callback:
                                // Uses the same rotating counter as the new-recipes favorite
                                // toast, so the message cycle continues across both lists.
                                int tag = Utils.getLocalSaveInt(getActivity(), "collectionsToast", "collectionsToastType");
                                String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                NotifyMgr.showToastForCollection(collecionsToast[tag%5]);
                                Utils.setLocalSaveInt(getActivity(), "collectionsToast", "collectionsToastType", ++tag);
                                if (favWeeklyPopularityRecipesModel != null) {
                                    int cancelCollectionIndex = weeklyPopularityAdapter.mList.indexOf(favWeeklyPopularityRecipesModel);
                                    // The pending model is changed directly before being set back
                                    // at its index. Weekly favorites use the strings "1" and "0".
                                    favWeeklyPopularityRecipesModel.favorite = "1";
                                    weeklyPopularityAdapter.mList.set(cancelCollectionIndex, favWeeklyPopularityRecipesModel);
                                    weeklyPopularityAdapter.notifyDataSetChanged();
                                    favWeeklyPopularityRecipesModel = null;
                                }
                                break;
                            case Weekly_Popularity_Recipes_Cancel_Collection_Callback:
                                NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                if (favWeeklyPopularityRecipesModel != null) {
                                    int cancelCollectionIndex = weeklyPopularityAdapter.mList.indexOf(favWeeklyPopularityRecipesModel);
                                    favWeeklyPopularityRecipesModel.favorite = "0";
                                    weeklyPopularityAdapter.mList.set(cancelCollectionIndex, favWeeklyPopularityRecipesModel);
                                    weeklyPopularityAdapter.notifyDataSetChanged();
                                    favWeeklyPopularityRecipesModel = null;
                                }
                                break;
                            case Get_Topic_List:
                                List<InstituteOfKitchenFlavorModel> iokfmList = (List<InstituteOfKitchenFlavorModel>) responseModel.data;
                                // An empty or null topic reply leaves the grid's visibility and
                                // data as they were.
                                if (iokfmList != null && iokfmList.size() > 0) {
                                    instituteOfKitchenFlavorRecyclerView.setVisibility(View.VISIBLE);
                                    instituteOfKitchenFlavorAdapter.mList = iokfmList;
                                    instituteOfKitchenFlavorAdapter.notifyDataSetChanged();
                                }
                                break;
                            case Get_recommend_IndexList:
                                // The field itself is replaced with the reply list before the null
                                // check. With an empty reply, the adapter keeps its previous data
                                // and the row keeps its visibility.
                                activityEntranceModelList = (List<ActivityEntranceModel>) responseModel.data;
                                if (null != activityEntranceModelList && activityEntranceModelList.size() > 0) {
                                    recommendedActivitiesAdapter.setData(activityEntranceModelList);
                                    rclv_activity.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    } else {
                        // A failed next-page request undoes the increment done in
                        // onPullUpToRefresh. The same page is then requested again on the next
                        // pull-up.
                        if (responseModel.type == Add_List_GourmetIntroduction) {
                            currentPage--;
                        }
                    }
                }
                break;
            // Ends the dialog and refresh in the same way as a reply, but reads no data.
            case 2:
                hideCustomProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                break;
            // obj is the tapped NewRecipesModel, and its id is passed under "ids" to the recipe
            // detail screen.
            case Goto_New_Recipes_Details:
                if (obj != null) {
                    NewRecipesModel newRecipesModel = (NewRecipesModel) obj;
                    Intent intent = new Intent(getContext(), DetailsRecipeActivity.class);
                    intent.putExtra("ids", newRecipesModel.id);
                    startActivity(intent);
                }
                break;

            // obj is the tapped LikeButton, and its tag holds the NewRecipesModel. Without a
            // logged-in account, the login flow starts, a toast appears, the button is reset to
            // its state before the tap, and no request is sent.
            case New_Recipes_Collect:
            case New_Recipes_Collect2:
            case New_Recipes_Cancel_Collection:
            case New_Recipes_Cancel_Collection2:
                if (obj != null) {
                    LikeButton likeButton = (LikeButton) obj;
                    if (Global.currentAccountModel == null) {
                        Global.mAppMgr.login(getContext());
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        // A collect tap had already turned the button on, so it is set back to
                        // unliked. A cancel tap is set back to liked.
                        if(what==New_Recipes_Collect||what==New_Recipes_Collect2){
                            likeButton.setLiked(false);
                        }else {
                            likeButton.setLiked(true);
                        }
                        return;
                    }
                    NewRecipesModel model = (NewRecipesModel) likeButton.getTag();
                    // The model is remembered for the callback case, which finds it in the adapter
                    // list and updates its favorite flag.
                    favNewRecipesModel = model;
                    HashMap<String, Object> newRecipesModelMap = new HashMap<>();
                    newRecipesModelMap.put("recipeId", model.id);
                    newRecipesModelMap.put("username", Global.currentAccountModel.getUserName());
                    newRecipesModelMap.put("password", Global.currentAccountModel.getPassword());
                    // Each toggle code maps to its endpoint and its callback code. Collect and
                    // Collect2 both use addFavorite and differ only in whether the callback shows
                    // a toast.
                    if(what == New_Recipes_Collect){
                        this.sendHttp(null, Comm.addFavorite, newRecipesModelMap, New_Recipes_Collect_Callback);
                    }else if(what == New_Recipes_Cancel_Collection){
                        this.sendHttp(null, Comm.delFavorite, newRecipesModelMap, New_Recipes_Cancel_Collection_Callback);
                    }else if(what == New_Recipes_Collect2){
                        this.sendHttp(null, Comm.addFavorite, newRecipesModelMap, New_Recipes_Collect_Callback2);
                    }else if(what == New_Recipes_Cancel_Collection2){
                        this.sendHttp(null, Comm.delFavorite, newRecipesModelMap, New_Recipes_Cancel_Collection_Callback2);
                    }
                }
                break;
            // Same flow as the new-recipes toggle, but the weekly endpoints also receive the
            // account id as "uid". The button's tag holds a WeeklyPopularityRecipesModel.
            case Weekly_Popularity_Recipes_Collect:
            case Weekly_Popularity_Recipes_Cancel_Collection:
                if (obj != null) {
                    LikeButton weeklyPopularityLikeButton = (LikeButton) obj;
                    if (Global.currentAccountModel == null) {
                        Global.mAppMgr.login(getContext());
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        if (what == Weekly_Popularity_Recipes_Collect) {
                            weeklyPopularityLikeButton.setLiked(false);
                        }else{
                            weeklyPopularityLikeButton.setLiked(true);
                        }
                        return;
                    }
                    WeeklyPopularityRecipesModel wprm = (WeeklyPopularityRecipesModel) weeklyPopularityLikeButton.getTag();
                    favWeeklyPopularityRecipesModel = wprm;
                    HashMap<String, Object> weeklyPopularityRecipesCollectionMap = new HashMap<>();
                    weeklyPopularityRecipesCollectionMap.put("recipeId", wprm.recipeId);
                    weeklyPopularityRecipesCollectionMap.put("uid", Global.currentAccountModel.getId());
                    weeklyPopularityRecipesCollectionMap.put("username", Global.currentAccountModel.getUserName());
                    weeklyPopularityRecipesCollectionMap.put("password", Global.currentAccountModel.getPassword());
                    if (what == Weekly_Popularity_Recipes_Collect) {
                        this.sendHttp(null, Comm.weeklyPopularityCollection, weeklyPopularityRecipesCollectionMap, Weekly_Popularity_Recipes_Collect_Callback);
                    } else {
                        this.sendHttp(null, Comm.weeklyPopularityCancelCollection, weeklyPopularityRecipesCollectionMap, Weekly_Popularity_Recipes_Cancel_Collection_Callback);
                    }
                }
                break;

            /*处理登录跳转后本周热门收藏成功通知*/
            case Collect_Weekly_Popularity_Recipes:
                // obj is a recipe id boxed as an Integer. Every entry with that recipeId is marked
                // favorite, and the list is redrawn once after the loop.
                for (WeeklyPopularityRecipesModel wprm : weeklyPopularityAdapter.mList) {
                    if (wprm.recipeId == (int)obj) {
                        wprm.favorite = "1";
                        weeklyPopularityAdapter.mList.set(weeklyPopularityAdapter.mList.indexOf(wprm),wprm);
                    }
                }
                weeklyPopularityAdapter.notifyDataSetChanged();
                break;

            /*处理登录跳转后本周热门取消收藏成功通知*/
            case Cancel_Collect_Weekly_Popularity_Recipes:
                // Same as the collect case, but every matching entry is set to "0".
                for (WeeklyPopularityRecipesModel wprm : weeklyPopularityAdapter.mList) {
                    if (wprm.recipeId == (int)obj) {
                        wprm.favorite = "0";
                        weeklyPopularityAdapter.mList.set(weeklyPopularityAdapter.mList.indexOf(wprm),wprm);
                    }
                }
                weeklyPopularityAdapter.notifyDataSetChanged();
                break;

            // The card's recommend_type picks the screen. "1" is recipe, "2" theme, "3" picture
            // activity, "4" course (extra "courseId"), "5" activity chosen by activityCode, and
            // "6" product, whose id goes as a String under "productdetails_id". recipe_id carries
            // the target id in every case.
            case GourmetIntroduction_Redirecting:
                if (obj != null) {
                    SearchModel themeSearchModel = (SearchModel) obj;
                    Intent tempIntent = new Intent();
                    switch (themeSearchModel.recommend_type) {
                        case "1":
                            tempIntent.setClass(getContext(), DetailsRecipeActivity.class);
                            tempIntent.putExtra("ids", themeSearchModel.recipe_id);
                            break;
                        case "2":
                            tempIntent.setClass(getContext(), DetailsThemeActivity.class);
                            tempIntent.putExtra("ids", themeSearchModel.recipe_id);
                            break;
                        case "3":
                            tempIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                            tempIntent.putExtra("ids", themeSearchModel.recipe_id);
                            break;
                        case "4":
                            tempIntent.setClass(getContext(), CookingClassDetailsActivity.class);
                            tempIntent.putExtra("courseId", themeSearchModel.recipe_id);
                            break;
                        case "5":
                            if ("activity_shequ".equals(themeSearchModel.activityCode)) {
                                tempIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                                tempIntent.putExtra("ids", themeSearchModel.recipe_id);
                            } else {
                                tempIntent.setClass(getContext(), ActiveDetailsActivity.class);
                                tempIntent.putExtra("ids", themeSearchModel.recipe_id);
                            }
                            break;
                        case "6":
                            tempIntent.setClass(getContext(), ProductDetailsActivity_.class);
                            tempIntent.putExtra("productdetails_id", String.valueOf(themeSearchModel.recipe_id));
                            break;
                    }
                    startActivity(tempIntent);
                }
                break;
            // currentPage keeps its value here, unlike onPullDownToRefresh, which resets it to 1
            // before sending the same requests.
            case Refresh_Data:
                initData();
                break;
            case pgc_introduction_redirecting:
                if (obj != null) {
                    SearchModel pgcSearchModel = (SearchModel) obj;
                    Intent pgcIntent=new Intent(getActivity(), PGCDetailActivity.class);
                    // The author id from the card's source is parsed to an int and passed as
                    // "userId" to PGCDetailActivity.
                    pgcIntent.putExtra("userId", Integer.valueOf(pgcSearchModel.source.authorId));
                    startActivity(pgcIntent);
                }
                break;
            // Jumps the feed to the header and also dismisses the first-launch guide overlay and
            // its text.
            case R.id.upLayout:
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                v_mc.clearAnimation();
                v_mc.setVisibility(View.GONE);
                txv_home_guide.setVisibility(View.GONE);
                break;
            case R.id.titleIv:
                startActivity(new Intent(getContext(), ChangeApiServerActivity.class));
                break;
            // The sign button dismisses the guide in the same way before opening the sign page.
            case R.id.signButton:
                v_mc.setVisibility(View.GONE);
                v_mc.clearAnimation();
                txv_home_guide.setVisibility(View.GONE);
                startActivity(new Intent(getContext(), SignH5Activity_.class));
                break;

            case R.id.txv_home_guide:
                v_mc.setVisibility(View.GONE);
                v_mc.clearAnimation();
                txv_home_guide.setVisibility(View.GONE);
                break;

            // Four-entrance items: type 1 opens the catalog, 2 and 6 cooking skills, 3 the
            // classroom, 4 the sign page and 5 PGC activities. Any other type does nothing.
            case R.id.rootFourLayout:
                if (obj != null) {
                    EntranceModel fourEntranceModel = (EntranceModel) obj;
                    switch (fourEntranceModel.type) {
                        case 1:
                            startActivity(new Intent(getActivity(), HotCaltalogActivity_.class));
                            break;
                        case 2:
                            startActivity(new Intent(getContext(), CookingSkillsListActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), CookingClassroomActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), SignH5Activity_.class));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(), PGCActiveActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(getContext(), CookingSkillsListActivity.class));
                            break;
                    }
                }
                break;
            // Two-entrance items react only to types 1, 2 and 6, which open the catalog or cooking
            // skills. Other types are only logged.
            case R.id.rootTwoLayout:
                if (obj != null) {
                    EntranceModel twoEntranceModel = (EntranceModel) obj;
                    LogUtils.e("EntranceModel", "twoEntranceModel--->" + twoEntranceModel.toString());
                    switch (twoEntranceModel.type) {
                        case 1:
                            startActivity(new Intent(getActivity(), HotCaltalogActivity_.class));
                            break;
                        case 2:
                            startActivity(new Intent(getContext(), CookingSkillsListActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(getContext(), CookingSkillsListActivity.class));
                            break;
                    }
                }
                break;
            // The fixed entrance views in both layouts share handlers. These cases run alongside
            // the dynamic items that the entrance reply builds.
            case R.id.cookingSkillsEntranceInSecond:
            case R.id.cookingSkillsEntranceInFourth:
                startActivity(new Intent(getContext(), CookingSkillsListActivity.class));
                break;
            case R.id.recipesClassificationEntranceInSecond:
            case R.id.recipesClassificationEntranceInFourth:
                startActivity(new Intent(getActivity(), HotCaltalogActivity_.class));
                break;
            case R.id.cookingClassEntranceInFourth:
                startActivity(new Intent(getActivity(), CookingClassroomActivity.class));
                break;
            case R.id.cookingSharingEntranceInFourth:
                startActivity(new Intent(getActivity(), PGCActiveActivity.class));
                break;
            case R.id.searchButton:
                startActivity(new Intent(getContext(), SearchActivity_.class));
                break;
            case R.id.newRecipesAll:
                startActivity(new Intent(getContext(), NewRecipesAllActivity.class));
                break;
            // On collapse, the header (position 0) is offset upward by the weekly section's top
            // within the header. If that top is 600 px, the header starts at -600, so the section
            // sits at the top of the screen again.
            case R.id.expandLayout:
                isExpand = !isExpand;
                weeklyPopularityAdapter.setExpand(isExpand);
                if (isExpand) {
                    expandText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.mipmap.icon_hot_drop), null);
                    expandText.setText(R.string.closelist);
                } else {
                    expandText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.mipmap.icon_hot_expand), null);
                    expandText.setText(R.string.expandlist);
                    //收起时定位位置至本周热门处
                    LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                    lm.scrollToPositionWithOffset(0, -weeklyPopularityListLayout.getTop());
                }
                break;
        }
    }

    /**
     * Registers this fragment with the app manager under key 15. onDestroy clears the same key
     * with null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mAppMgr.setActivtyDataRefreshListener(this, 15);
    }

    /**
     * Sends the four header requests. The weekly list, topic grid and feed follow from the
     * entrance reply, so they are not requested here.
     */
    void initData() {
        getBannerList();
        getEntranceList();
        getRecommendActivity();
        getNewRecipe();
    }

    /**
     * get recommendactivity 推荐活动
     */
    private void getRecommendActivity() {
        HashMap<String, Object> topicListMap = new HashMap<>();
        topicListMap.put("type", "");
        // The Gson TypeToken here and the fastjson TypeReference elsewhere both only supply the
        // generic List type that sendHttp uses to parse the reply data.
        this.sendHttp(new TypeToken<List<ActivityEntranceModel>>() {
        }.getType(), Comm.recommendIndexList, topicListMap, Get_recommend_IndexList);
    }


    /**
     * 话题流接口
     */
    private void getTopicList() {
        // Always asks for page 1 with four topics, matching the fixed two-by-two grid. The uid is
        // added only when an account is logged in.
        HashMap<String, Object> topicListMap = new HashMap<>();
        if (Global.currentAccountModel != null) {
            topicListMap.put("uid", Global.currentAccountModel.getId());
        }
        topicListMap.put("pageSize", 4);
        topicListMap.put("currentPage", 1);
        this.sendHttp(new TypeToken<List<InstituteOfKitchenFlavorModel>>() {
        }.getType(), Comm.topicList, topicListMap, Get_Topic_List);

    }

    /**
     * 下拉刷新或者加载时是请求数据
     *
     * @param currentPage
     * @param callbackType
     */
    private void initGourIntroductionData(int currentPage, int callbackType) {
        // The page number comes in as a parameter. callbackType decides whether the reply replaces
        // the list (Get_List_GourmetIntroduction) or is appended (Add_List_GourmetIntroduction).
        HashMap<String, Object> gourmetIntroductionMap = new HashMap<>();
        gourmetIntroductionMap.put("currentPage", currentPage);
        gourmetIntroductionMap.put("pageSize", pageSize);
        this.sendHttp(new TypeReference<List<SearchModel>>() {
        }.getType(), Comm.recommendationSeries, gourmetIntroductionMap, callbackType);
    }


    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_choice;
    }

    /**
     * From KitKat on, main_content's top margin is set to the status bar height so its content
     * starts below the status bar area.
     */
    private void initToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
                    getActivity()
            );
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) main_content
                    .getLayoutParams();
            lp.topMargin = systemBarTintManager.getConfig().getStatusBarHeight();// 状态栏高度
        }

    }

    /**
     * The banner request sends no parameters. Its reply is capped at nine ads in aidHandleMessage.
     */
    private void getBannerList() {
        HashMap<String, Object> adMap = new HashMap<>();
        this.sendHttp(new TypeReference<List<AdModel>>() {
        }.getType(), Comm.listAds, adMap, Get_Banner_List);
    }

    /**
     * Credentials are included only when an account is logged in. A successful reply also starts
     * the weekly, topic and feed requests.
     */
    private void getEntranceList() {
        HashMap<String, Object> entrancelistMap = new HashMap<>();
        if (Global.currentAccountModel != null) {
            entrancelistMap.put("username", Global.currentAccountModel.getUserName());
            entrancelistMap.put("password", Global.currentAccountModel.getPassword());
        }
        this.sendHttp(new TypeReference<List<EntranceModel>>() {
        }.getType(), Comm.entrancelist, entrancelistMap, Get_Entrance_List);

    }

    /**
     * Shows the progress dialog that the next reply of any type dismisses. It sends the shared
     * currentPage with a fixed page size of 10, plus the uid when logged in.
     */
    private void getNewRecipe() {
        this.showProgressDialog();
        HashMap<String, Object> newRecipesMap = new HashMap<>();
        newRecipesMap.put("currentPage", currentPage);
        newRecipesMap.put("pageSize", 10);
        if (Global.currentAccountModel != null) {
            newRecipesMap.put("uid", Global.currentAccountModel.getId());
        }
        this.sendHttp(new TypeReference<List<NewRecipesModel>>() {
        }.getType(), Comm.newRecipes, newRecipesMap, Get_New_Recipes);
    }


    /**
     * The reply decides whether the weekly section is shown, which needs at least three entries.
     */
    private void getWeeklyPopularity() {
        HashMap<String, Object> weeklyPopularityMap = new HashMap<>();
        if (Global.currentAccountModel != null) {
            weeklyPopularityMap.put("uid", Global.currentAccountModel.getId());
        }
        this.sendHttp(new TypeToken<List<WeeklyPopularityRecipesModel>>() {
        }.getType(), Comm.weeklyPopularity, weeklyPopularityMap, Get_Weekly_Popularity_Recipes);
    }


    /**
     * 滚动监听
     */
    private class MyScrollListener extends RecyclerView.OnScrollListener {
        public MyScrollListener() {
        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(-1) is true when the list can still move toward its start,
            // meaning the user has scrolled down.
            if (recyclerView.canScrollVertically(-1)) {
                upLayout.setVisibility(View.VISIBLE);
            } else {
                upLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * 加载轮播图图片
     * @param banner
     * @param view
     * @param model
     * @param position
     */
    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // The banner supplies an ImageView for each page. The ad's path is loaded into it, with
        // default_1 as the placeholder image.
        AdModel adModel = (AdModel) model;
        ImageView webImageView = (ImageView) view;
        GlideUtils.load(adModel.path, webImageView, R.drawable.default_1);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        // linkType picks the target. "00", "01" and "03" open the theme screen, "02" a web page
        // with url and title, "05" an activity screen chosen by activityCode, "06" the PGC page,
        // "07" a course and "08" a product. Unknown or empty link types do nothing.
        if (model != null) {
            AdModel adModel = (AdModel) model;
            String linkType = adModel.linkType;
            if (!TextUtils.isEmpty(linkType)) {
                switch (linkType) {
                    case "00":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent intent = new Intent(getContext(), DetailsThemeActivity.class);
                        // The url is trimmed and parsed as the theme id, so it must hold a decimal
                        // integer.
                        intent.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                        startActivity(intent);
                        break;
                    //食谱h5
                    case "01":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        intent = new Intent(getContext(), DetailsThemeActivity.class);
                        intent.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                        startActivity(intent);
                        break;
                    //外部链接
                    case "02":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        intent = new Intent(getContext(), LoadUrlActivity_.class);
                        intent.putExtra("url", adModel.url);
                        intent.putExtra("title", adModel.title);
                        startActivity(intent);
                        break;
                    //菜谱主题信息查询
                    case "03":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        // Unlike the other numeric link types, this one catches a parse failure
                        // and opens the theme screen with -1 as the id.
                        int themeId = -1;
                        try {
                            themeId = Integer.valueOf(adModel.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent recipesThemeIntent = new Intent(getContext(), DetailsThemeActivity.class);
                        recipesThemeIntent.putExtra("ids", themeId);
                        startActivity(recipesThemeIntent);
                        break;
                    //活动h5
                    case "05":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent activeDetailsIntent = new Intent();
                        if ("activity_shequ".equals(adModel.activityCode)) {
                            activeDetailsIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                            activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                        } else {
                            activeDetailsIntent.setClass(getContext(), ActiveDetailsActivity.class);
                            activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                        }
                        startActivity(activeDetailsIntent);
                        break;
                    //PGC
                    case "06":
                        // This case has no empty-url check. The url, title and banner image path
                        // go to the PGC page, the image path under the share-image key.
                        Intent intent1 = new Intent(getContext(), LoadUrl3Activity_.class);
                        intent1.putExtra(LoadUrl3Activity.PGC_URL,adModel.url);
                        intent1.putExtra(LoadUrl3Activity.TITLE, adModel.title);
                        intent1.putExtra(LoadUrl3Activity.SHARE_IMG, adModel.path);
                        startActivity(intent1);
                        break;
                    //烹饪课堂
                    case "07":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        intent = new Intent(getContext(), CookingClassDetailsActivity.class);
                        // For courses the trimmed url is parsed to an int and passed as
                        // "courseId", the same extra name the feed's type "4" cards use.
                        intent.putExtra("courseId", Integer.parseInt(adModel.url.trim()));
                        startActivity(intent);
                        break;
                    //商品详情
                    case "08":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        intent = new Intent(getContext(), ProductDetailsActivity_.class);
                        // The product id is passed as the trimmed String, matching the String
                        // extra that the feed's type "6" cards send.
                        intent.putExtra("productdetails_id", adModel.url.trim());
                        startActivity(intent);
                        break;
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes the scroll listener added in initUi and clears the refresh listener registered under
     * key 15 in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);
        Global.mAppMgr.setActivtyDataRefreshListener(null, 15);
    }

    /**
     * Resets paging and sends the same four requests as initData. The feed is reloaded from page 1
     * once the entrance reply arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        currentPage = 1;
        getBannerList();
        getEntranceList();
        getRecommendActivity();
        getNewRecipe();
    }

    /**
     * The page is incremented before the request. An empty or failed reply decrements it again in
     * aidHandleMessage.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        currentPage++;
        initGourIntroductionData(currentPage, Add_List_GourmetIntroduction);
    }

    /**
     * 活动点击事件
     *
     * @param pm
     */
    @Override
    public void onActivityClick(ActivityEntranceModel pm) {
        Intent activeDetailsIntent = new Intent();
        if ("activity_shequ".equals(pm.typeCode)) {
            activeDetailsIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
            activeDetailsIntent.putExtra("ids", Integer.valueOf(pm.id));
        } else {
            activeDetailsIntent.setClass(getContext(), ActiveDetailsActivity.class);
            activeDetailsIntent.putExtra("ids", Integer.valueOf(pm.id));
        }
        startActivity(activeDetailsIntent);
    }
}
