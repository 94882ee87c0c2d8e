/*
 * Shows one hot discussion topic: a header with its title, view count and HTML body in a web view,
 * followed by a pull-to-refresh list of its comments loaded page by page from the server. The
 * HotModel passed in the intent fills the header and supplies the discussion id for every request.
 * init sends the first page request, and each server reply comes back to aidHandleMessage as
 * message 1 carrying a ResponseModel whose type field picks the branch. Liking and replying store
 * the target comment objects in fields before the request, and the matching response branch reads
 * them when the reply arrives. Posting a comment resets paging and reloads page 0, while pulling
 * to refresh appends the next page.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecipesHotDetailsAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.HotModel;
import com.almelix.daydaycook.model.RecipeDiscussCommentsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recipes_hot_details)
public class RecipesHotDetailsActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener, RecipesHotDetailsAdapter.OnItemHotDetailsAdapterClickListener {
    private static final String TAG = "RecipesHotDetailsActivity";
    /**
     * Intent extra key under which the caller passes the HotModel; init finishes the activity when
     * it is absent.
     */
    public static final String DATA = "recipes_hot_details_data";
    //init data
    private static final int recipeDiscussDetail_refresh_type = 100;
    //加载更多
    private static final int add_recipeDiscussDetail_refresh_type = 101;
    //点赞
    private static final int disCussCommentClickZan_refresh_type = 102;
    //发表回复
    private static final int addDiscussComment_refresh_type = 104;

    /**
     * Message id for the keyboard send action, sent from the editor listener; it shares
     * aidHandleMessage's switch with messages 1 and 2 and the navigation ids, so its value must
     * differ from them. It is not a response type.
     */
    private static final int IME_ACTION_SEND = 103;

    /**
     * Boolean intent extra; when true, onWindowFocusChanged opens the keyboard on inputEditText,
     * otherwise it hides it.
     */
    public static final String INPUT = "is_show_input";

    //展开键盘
    boolean isShowInput = false;

    /**
     * Comments requested per page; sent as pageSize with every detail request.
     */
    private static final int PAGE_SIZE = 10;

    @ViewById
    Toolbar toolbar;
    @ViewById
    PullToRefreshListView pullListView;

    RecipesHotDetailsAdapter recipesHotDetailsAdapter;
    /**
     * Page index of the last detail request: 0 for the initial load and after posting a comment,
     * incremented before each pull-to-refresh request, so the first pull asks for page 1.
     */
    int currentPage = 0;

    View headView;
    TextView hotTitle,viewHotTextView;
    CustomWebview mWebView;
    RelativeLayout nothingLayout;

    /**
     * Discussion being shown; first from the intent, then replaced by the server's copy on each
     * full reload. Its recipeDiscuss.id is the disCussId of every request, so it must be non-null
     * before any request is built.
     */
    HotModel hotModel;

    //赞的一级对象
    RecipeDiscussCommentsModel zanRecipeDiscussCommentsModel;

    //赞的二级或者三级对象
    RecipeDiscussCommentsModel zanTwoRecipeDiscussCommentsModel;

    //回复的评论对象
    RecipeDiscussCommentsModel recipeDiscussCommentsModel;

    @ViewById
    EditText inputEditText;

    /**
     * Central dispatcher: UI actions (back, send) and network results arrive here by message id.
     * Message 1 carries a ResponseModel whose type tells which request it answers; message 2 only
     * ends the refresh and hides the dialog. Any exception in a branch, including a failed list
     * lookup, is logged by the catch at the end and goes no further.
     */
    @Override
    public void aidHandleMessage(int msg, Object obj) {
        super.aidHandleMessage(msg, obj);
        try {
            switch (msg) {
                case android.R.id.home:
                case R.id.navigationBack:
                    // Hands the current hotModel, possibly replaced by a reload, to
                    // refreshActivityData before the activity finishes.
                    Global.mAppMgr.refreshActivityData(new int[]{12},new int[]{104},new Object[]{hotModel});
                    finish();
                    break;
                case IME_ACTION_SEND:
                    // Posting needs an account because the request carries its username and
                    // password; without one, login is started and nothing is sent.
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(this);
                        NotifyMgr.showShortToast("请先登录");
                        return;
                    }

                    // Whitespace-only input trims to empty and is rejected here.
                    String inputString = inputEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(inputString)) {
                        NotifyMgr.showShortToast("请输入评论内容");
                        return;
                    }

                    HashMap<String, Object> addCommentMap = new HashMap<>();

                    // With a reply target chosen by tapping a comment, its id goes as parentId;
                    // without one, no parentId is sent.
                    if (recipeDiscussCommentsModel!=null){
                        addCommentMap.put("parentId", recipeDiscussCommentsModel.id);
                    }
                    addCommentMap.put("disCussId",hotModel.recipeDiscuss.id);

                    addCommentMap.put("username", Global.currentAccountModel.getUserName());
                    addCommentMap.put("password", Global.currentAccountModel.getPassword());
                    addCommentMap.put("content", inputString);

                    // The response data is expected as a String; on success the addDiscussComment
                    // branch below reloads the list instead of inserting the new comment locally.
                    sendHttp(new TypeToken<String>() {
                             }.getType(), Comm.addDiscussComment,
                            addCommentMap, addDiscussComment_refresh_type);

                    showProgressDialog();

                    break;
                case 1:
                    // Every response, whatever its type, first ends the pull-to-refresh animation
                    // and hides the progress dialog.
                    pullListView.onRefreshComplete();
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // code is compared as the string "200"; any other code falls to the toasts
                        // at the end.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case recipeDiscussDetail_refresh_type:
                                    // Full reload: the server's HotModel replaces the local one
                                    // and its comment list replaces the adapter's list outright.
                                    // An empty or null list leaves the adapter's previous rows in
                                    // place and only shows nothingLayout.
                                    hotModel = (HotModel)responseModel.data;
                                    List<RecipeDiscussCommentsModel> list = hotModel.recipeDiscuss.recipeDiscussComments;
                                    if (list!=null&&list.size()>0){
                                        nothingLayout.setVisibility(View.GONE);
                                        recipesHotDetailsAdapter.mList = list;
                                        recipesHotDetailsAdapter.notifyDataSetChanged();
                                    }else{
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }

                                    Global.mAppMgr.refreshActivityData(new int[]{12,13},new int[]{106,109},new Object[]{hotModel,null});
                                    break;

                                case add_recipeDiscussDetail_refresh_type:
                                    // Load more: copies the current rows into a new list and
                                    // appends the page's comments, e.g. 10 shown plus 10 returned
                                    // gives 20 rows. A null page list makes addAll throw, which
                                    // the catch below logs, leaving the old rows.
                                    HotModel model = (HotModel) responseModel.data;
                                    List<RecipeDiscussCommentsModel> tempList = new ArrayList<>();
                                    tempList.addAll(recipesHotDetailsAdapter.mList);
                                     List<RecipeDiscussCommentsModel> list1 = model.recipeDiscuss.recipeDiscussComments;
                                    tempList.addAll(list1);
                                    recipesHotDetailsAdapter.mList = tempList;
                                    recipesHotDetailsAdapter.notifyDataSetChanged();
                                    break;

                                case disCussCommentClickZan_refresh_type:
                                    // The data is turned to text: on "0" the count goes up by one
                                    // and zanFlag is set, on "1" the count goes down by one and
                                    // zanFlag is cleared. Null data becomes "null" and matches
                                    // neither, so no count changes.
                                    String flag = String.valueOf(responseModel.data);
                                    if (!TextUtils.isEmpty(flag) && flag.equals("0")) {
                                        // A set zanTwo means the like was on a nested comment (set
                                        // by the three-argument onLikeClick), so the child's count
                                        // changes and it is written back at its index in the
                                        // parent's children; otherwise the top-level comment
                                        // itself changes.
                                        if (zanTwoRecipeDiscussCommentsModel != null) {
                                            zanTwoRecipeDiscussCommentsModel.clickZanCount = zanTwoRecipeDiscussCommentsModel.clickZanCount + 1;
                                            zanTwoRecipeDiscussCommentsModel.zanFlag = true;
                                            zanRecipeDiscussCommentsModel.children.set(zanRecipeDiscussCommentsModel.children.indexOf(zanTwoRecipeDiscussCommentsModel), zanTwoRecipeDiscussCommentsModel);
                                        } else {
                                            zanRecipeDiscussCommentsModel.clickZanCount = zanRecipeDiscussCommentsModel.clickZanCount + 1;
                                            zanRecipeDiscussCommentsModel.zanFlag = true;
                                        }
                                        // The top-level object is written back at its own index in
                                        // mList and the list redrawn; if it is no longer in mList,
                                        // indexOf gives -1, set throws and the catch below logs
                                        // it.
                                        recipesHotDetailsAdapter.mList.set(recipesHotDetailsAdapter.mList.indexOf(zanRecipeDiscussCommentsModel), zanRecipeDiscussCommentsModel);
                                        recipesHotDetailsAdapter.notifyDataSetChanged();
                                    } else if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                                        if (zanTwoRecipeDiscussCommentsModel != null) {
                                            zanTwoRecipeDiscussCommentsModel.clickZanCount = zanTwoRecipeDiscussCommentsModel.clickZanCount - 1;
                                            zanTwoRecipeDiscussCommentsModel.zanFlag = false;
                                            zanRecipeDiscussCommentsModel.children.set(zanRecipeDiscussCommentsModel.children.indexOf(zanTwoRecipeDiscussCommentsModel), zanTwoRecipeDiscussCommentsModel);
                                        } else {
                                            zanRecipeDiscussCommentsModel.clickZanCount = zanRecipeDiscussCommentsModel.clickZanCount - 1;
                                            zanRecipeDiscussCommentsModel.zanFlag = false;
                                        }
                                        recipesHotDetailsAdapter.mList.set(recipesHotDetailsAdapter.mList.indexOf(zanRecipeDiscussCommentsModel), zanRecipeDiscussCommentsModel);
                                        recipesHotDetailsAdapter.notifyDataSetChanged();

                                    }


                                    Global.mAppMgr.refreshActivityData(new int[]{13},new int[]{109},new Object[]{null});

                                    // Cleared after each like response, so a later like on a
                                    // top-level comment, which does not set this field, is not
                                    // applied to the old child.
                                    zanTwoRecipeDiscussCommentsModel = null;
                                    break;
                                // After a successful post: clears the input, resets paging to 0
                                // and requests page 0 again with the full-reload type, so the new
                                // comment appears through the reload branch above.
                                case addDiscussComment_refresh_type:
                                    inputEditText.setText("");

                                    HashMap<String, Object> map = new HashMap<>();
                                    currentPage = 0;
                                    map.put("currentPage",currentPage);
                                    map.put("pageSize", PAGE_SIZE);
                                    map.put("disCussId",hotModel.recipeDiscuss.id);


                                    if (Global.currentAccountModel != null) {
                                        map.put("username", Global.currentAccountModel.getUserName());
                                        map.put("password", Global.currentAccountModel.getPassword());
                                    }

                                    sendHttp(new TypeReference<HotModel>() {
                                    }.getType(), Comm.recipeDiscussDetail, map, recipeDiscussDetail_refresh_type);

                                    showProgressDialog();

                                    break;
                            }
                        } else if (responseModel.type == addDiscussComment_refresh_type){
                            NotifyMgr.showShortToast("喔喔！表情符号闹罢工，用文字表达吧！");
                        }else{
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
                // Only stops the refresh and the dialog; no response data is read.
                case 2:
                    pullListView.onRefreshComplete();
                    hideProgressDialog();
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG,e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after view injection, so toolbar, pullListView and inputEditText are set here. Without
     * a HotModel in the intent it finishes and sends no request. Otherwise it builds the header,
     * the adapter with an empty list, the reply click handler, the web view and input listeners,
     * then sends the first page request with the reload type.
     */
    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aidsendMessage(R.id.navigationBack, v);
                }
            });

            hotModel = (HotModel) getIntent().getSerializableExtra(DATA);

            if (hotModel==null){
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            }else{


                // Read here so onWindowFocusChanged, which runs once the window gains focus, knows
                // whether to open the keyboard.
                isShowInput = getIntent().getBooleanExtra(INPUT,false);

                headView = LayoutInflater.from(this).inflate(R.layout.layout_recipes_hot_detailes_head, null);

                hotTitle = (TextView) headView.findViewById(R.id.hotTitle);

                viewHotTextView = (TextView) headView.findViewById(R.id.viewHotTextView);

                mWebView = (CustomWebview) headView.findViewById(R.id.mWebView);

                nothingLayout = (RelativeLayout) headView.findViewById(R.id.nothingLayout);

                // The header scrolls with the list; its views are looked up in headView because it
                // is inflated separately from the activity layout.
                pullListView.getRefreshableView().addHeaderView(headView);
                pullListView.setOnRefreshListener(this);

                // Starts empty; the first reload response fills it.
                List<RecipeDiscussCommentsModel> hotModelList = new ArrayList<>();
                recipesHotDetailsAdapter = new RecipesHotDetailsAdapter(this,
                        hotModelList);
                recipesHotDetailsAdapter.setOnItemHotDetailsAdapterClickListener(this);
                pullListView.getRefreshableView().setAdapter(recipesHotDetailsAdapter);


                pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtils.info("position==>"+position);
                        // The code treats positions below 2 as rows ahead of the comments, the
                        // head view added above being one of them. Position p maps to mList index
                        // p-2, e.g. tapping position 2 selects the first comment.
                        if (position < 2) {
                            return;
                        }
                        // The tapped comment becomes the reply target read when sending; the hint
                        // shows its author's nickname when there is one, and the keyboard state is
                        // toggled.
                        recipeDiscussCommentsModel = recipesHotDetailsAdapter.mList.get(position-2);

                        if (!TextUtils.isEmpty(recipeDiscussCommentsModel.user.nickName)){
                            inputEditText.setHint("回复:"+recipeDiscussCommentsModel.user.nickName);
                        }

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                // initWebView configures the view before initData loads the HTML into it.
                initWebView();
                initData();
                // First page request: currentPage is still 0 here. Account credentials are added
                // only when logged in.
                HashMap<String, Object> map = new HashMap<>();
                map.put("currentPage",currentPage);
                map.put("pageSize", PAGE_SIZE);
                map.put("disCussId",hotModel.recipeDiscuss.id);


                if (Global.currentAccountModel != null) {
                    map.put("username", Global.currentAccountModel.getUserName());
                    map.put("password", Global.currentAccountModel.getPassword());
                }

                sendHttp(new TypeReference<HotModel>() {
                }.getType(), Comm.recipeDiscussDetail, map, recipeDiscussDetail_refresh_type);

                showProgressDialog();
            }


        } catch (Throwable e) {
            LogUtils.e(TAG,e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Each time focus comes in, the keyboard is shown or hidden by isShowInput; the flag is not
     * cleared, so this repeats on every regain of focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info("hasFocus==>"+hasFocus);
        if(hasFocus){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            LogUtils.info("isShowInput==>"+isShowInput);
            if (isShowInput){
                imm.showSoftInput(inputEditText, 0);//显示
            }else{
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Fills the header from hotModel and wires the input listeners. Title and HTML body are set
     * only when non-empty; the view count is set in every case.
     */
    void initData() {
        try {
            if (!TextUtils.isEmpty(hotModel.title)) {
                hotTitle.setText(hotModel.title);
            }
            viewHotTextView.setText(String.valueOf(hotModel.recipeDiscuss.clickCount));

            if (!TextUtils.isEmpty(hotModel.content)) {
                // The HTML is loaded with a null base URL, as UTF-8 text/html.
                mWebView.loadDataWithBaseURL(null,hotModel.content,"text/html", "utf-8",null);
            }

            // The keyboard send action routes through the message handler as IME_ACTION_SEND;
            // returning false leaves the event unconsumed.
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND: //发送消息
                            aidsendMessage(IME_ACTION_SEND, null);
                            break;
                    }
                    return false;
                }
            });


            // Detects the keyboard by comparing the visible window frame to the decor view height;
            // a ratio below 0.8 counts as shown. E.g. a 1920 px decor with 1100 px visible gives
            // 0.57, so shown; with 1850 px visible, 0.96, not shown.
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean keyboardShown = false;
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    int displayHight = rect.bottom - rect.top;
                    int hight = decorView.getHeight();
                    boolean visible  = ((double) displayHight / hight) < 0.8;

                    // keyboardShown remembers the previous state so the reset runs only on a
                    // shown-to-hidden change: the reply target is dropped and the hint restored,
                    // so the next post has no parentId.
                    if (visible){
                        keyboardShown = true;
                    } else if (keyboardShown){
                        keyboardShown = false;
                        recipeDiscussCommentsModel = null;
                    inputEditText.setHint("发表评论...");
                    }
                }
            });

        } catch (Throwable e) {
            LogUtils.e(TAG,e);
        }

    }

    /**
     * Configures the header web view: JavaScript on, no wide viewport, overview mode,
     * single-column layout, and the two clients below that drive the progress dialog.
     */
    void initWebView(){
     try {
         WebSettings webSettings = mWebView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setUseWideViewPort(false);
         webSettings.setLoadWithOverviewMode(true);
         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         mWebView.setWebViewClient(webViewClient);
         mWebView.setWebChromeClient(webChromeClient);


     } catch (Throwable e) {
         LogUtils.e(TAG,e);
     }
    }

    /**
     * Links followed inside the web view show the progress dialog and load in the same view;
     * onPageFinished hides the dialog again.
     */
    WebViewClient webViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
    };

    //获取Html加载网页的进度等信息
    WebChromeClient webChromeClient = new WebChromeClient(){

        // Hides the dialog at 100 percent as well, so it closes on whichever callback comes first.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress==100){
                hideProgressDialog();
            }
        }
    };

    /**
     * Pull-to-refresh fetches the next page: currentPage is incremented before being sent, and the
     * response type selects the append branch. No progress dialog is shown; the list's own
     * indicator is ended when the reply arrives.
     */
    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage",++currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("disCussId",hotModel.recipeDiscuss.id);


        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }

        sendHttp(new TypeReference<HotModel>() {
        }.getType(), Comm.recipeDiscussDetail, map, add_recipeDiscussDetail_refresh_type);
    }


    /**
     * 二级评论点赞
     *
     * @param position
     * @param model
     */
    @Override
    public void onLikeClick(int position, RecipeDiscussCommentsModel model) {
        // Like on a top-level comment: only zanRecipeDiscussCommentsModel is set, so the response
        // branch changes that comment's count. zanTwo is left as it is; the response branch clears
        // it after each successful like.
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast("请先登录");
            return;
        }

        zanRecipeDiscussCommentsModel = model;

        HashMap<String, Object> commentMap = new HashMap<>();
        commentMap.put("commentId", model.id);
        commentMap.put("username", Global.currentAccountModel.getUserName());
        commentMap.put("password", Global.currentAccountModel.getPassword());

        sendHttp(new TypeToken<String>() {
                 }.getType(), Comm.disCussCommentClickZan,
                commentMap, disCussCommentClickZan_refresh_type);

        showProgressDialog();
    }

    /**
     * 三级评论点赞
     *
     * @param model2
     */
    @Override
    public void onLikeClick(int position, RecipeDiscussCommentsModel model, RecipeDiscussCommentsModel model2) {
        // Like on a nested comment: model is the top-level comment holding model2 among its
        // children. The request names model2's id, and both are kept so the response can update
        // the child and redraw the parent's row.
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast("请先登录");
            return;
        }

        zanRecipeDiscussCommentsModel = model;
        zanTwoRecipeDiscussCommentsModel = model2;

        HashMap<String, Object> commentMap = new HashMap<>();
        commentMap.put("commentId", model2.id);
        commentMap.put("username", Global.currentAccountModel.getUserName());
        commentMap.put("password", Global.currentAccountModel.getPassword());
        sendHttp(new TypeToken<String>() {
                 }.getType(), Comm.disCussCommentClickZan,
                commentMap, disCussCommentClickZan_refresh_type);
        showProgressDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through the same message id as the toolbar arrow, so hotModel is
        // handed on before finishing; returning false without calling super keeps the default back
        // handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            aidsendMessage(R.id.navigationBack, null);
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }
}
