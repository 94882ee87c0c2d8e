/*
 * Shows one recipe's detail screen. The recipe is loaded by id and rendered as a header view above
 * a paged comment list in a pull-to-refresh RecyclerView. The screen also handles favoriting, the
 * shopping cart, sharing to social platforms through ShareSDK, comment likes and comment
 * translations. Every request goes out through sendHttp tagged with one of the type constants
 * below. The reply comes back into aidHandleMessage as message 1 carrying a ResponseModel whose
 * type picks the branch, while clicks arrive in the same method keyed by view id. Fields such as
 * currentPage, likeCommentModel, displayCommentModel and secondCommentModel carry state from a
 * request to its reply.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.adapter.RecipesDetailsProductAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.LessonIngredientModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.StepModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.WebImageView;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 课程详情
 */
@EActivity(R.layout.activity_details)
public class DetailsActivity extends BaseActivity implements PlatformActionListener, EvalDetailsAdapter.MyEvalDetailsViewOnClickListener,PullToRefreshBase.OnRefreshListener2{

    /**
     * Used as the tag for LogUtils.e on every caught Throwable and as a prefix in a few info logs.
     */
    private static final String TAG = DetailsActivity.class.getName();

    /**
     * Number of comments asked for in each comment list request. Pages are counted from 0, so page
     * n covers items n*10 to n*10+9.
     */
    private final static int PAGE_SIZE=10;

    /**
     * Intent extra keys. ID holds the int recipe id, and -1 when it is absent ends the screen.
     * NOTIFY holds an int, and only the value 1 makes onStart/onStop report to XGPushManager. DATA
     * holds a serialized SearchModel that init prefers over ID.
     */
    public static final String ID = "ids";
    public static final String NOTIFY = "notify";
    public static final String DATA = "data";
    /**
     * Current recipe details. It is null until the DATA extra or the first details reply fills it,
     * which is why many branches fall back to mId when it is null.
     */
    SearchModel mModel;
    @ViewById
    ImageButton backLayout;
    @ViewById
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    @ViewById
    TextView mTitle;
    @ViewById
    TextView comment;
    @ViewById
    ImageView favicon;

    @ViewById
    ImageView shareLayout;
    @ViewById
    RelativeLayout bottomLayout;
    @ViewById
    ImageView favButton;
    @ViewById
    ImageView shoppingcart;
    @ViewById
    RelativeLayout topLayout;
    /**
     * Type codes shared between requests and their replies. sendHttp is given one, and
     * ResponseModel.type carries the same value back. Some public ones are also sent straight to
     * aidHandleMessage as message codes, without a network reply.
     */
    public static final int commentlist_add_refresh_type=118;
    public static final int refresh_commentlist=117;
    public static final int cartactivity_network_refresh_type=116;
    public static final int cartinfo_network_refresh_type=115;
    public static final int comment_likestate_false=114;
    public static final int translate_children_network_refresh_type=112;
    public static final int translate_network_refresh_type=113;
    public static final int comment_likestate_true=111;
    public static final int commentlist_refresh_type=109;
    private static final int add_favorite_refresh_type=104;
    private static final int del_favorite_refresh_type=105;
    private static final int details_refresh_type=101;
    private static final int if_favorite_refresh_type=103;
    private static final int toast_rerfresh_type=102;
    private static final int list_refresh_type=100;
    private static final int sharecount_refresh_type=106;
    private static final int getProductByRecipe_network_refresh_type=107;
    public static final int to_product_details_refresh_type=108;


    /**
     * The views from here down to titleeval are looked up in init from the inflated
     * layout_details_head. They live inside the comment adapter's header, not in the activity
     * layout.
     */
    RelativeLayout nothingLayout;
    TextView viewTv;
    TextView desTv;//简介
    TextView foodTimeTv;//制作时间
    TextView timeTv;//日期
    TextView titleTv;
    ImageView ingredientImageUrl;//原料图
    ImageView ingredientImageUrl2;//原料图
    ImageView ingredientImageUrl3;//原料图
    WebImageView itemImageView;
    ImageView playButton;
    LinearLayout ingredientLayout;//原料
    LinearLayout stepLayout;//步骤
    LinearLayout productLayout;//商品推荐
    RecyclerView productRecyclerView;//商品推荐
    RelativeLayout titleeval;
    View headView;


    /**
     * Zero-based index of the last comment page asked for. Full reloads reset it to 0, a pull-up
     * pre-increments it, and a pull-up that fails or returns nothing steps it back so the next
     * pull asks for the same page again.
     */
    int currentPage=0;
    /**
     * Comment adapter. Its mList is replaced on a full reload and appended on a pull-up. Single
     * comments changed in place are written back through mList.set(indexOf(...)) followed by
     * notifyDataSetChanged.
     */
    EvalDetailsAdapter adapter;

    /**
     * Horizontal product list shown in the header. Its mList is swapped when the
     * getProductByRecipe reply arrives.
     */
    RecipesDetailsProductAdapter recipesDetailsProductAdapter;

    RelativeLayout videoLayout;

    LinearLayout onekeyButLayout;

    Activity activity;

    /**
     * Full-screen share panel built once by initpopupWindow. The share button toggles it above
     * bottomLayout, and so does the cart button outside the mainland/simplified-Chinese case.
     */
    PopupWindow popupWindow;



    MyScrollListener myScrollListener;


    /**
     * Recipe id used by every request. init sets it from the DATA model or the ID extra, and
     * onNewIntent sets it from the ID extra.
     */
    int mId;
    /**
     * When non-zero, back does not close the screen; it reloads the details for this id and then
     * resets it to 0.
     */
    int mOldId=0;
    /**
     * Copied from the NOTIFY extra. Only the value 1 turns on XGPushManager start/stop reporting.
     */
    int notifyType=0;

    /**
     * Comment whose like/unlike request is in flight. The reply branch updates it and clears the
     * field, so a reply that arrives with this null changes nothing.
     */
    CommentModel likeCommentModel;

    /**
     * Reply (child comment) awaiting a translation. It is only applied together with its parent
     * held in displayCommentModel.
     */
    CommentModel secondCommentModel;

    /**
     * Top-level comment awaiting a translation, or the parent of secondCommentModel when a child
     * reply is being translated.
     */
    CommentModel displayCommentModel;

    /**
     * Central dispatcher. Message 1 is a network reply, routed a second time by
     * ResponseModel.type. Other codes are either type constants posted directly, such as
     * toast_rerfresh_type or refresh_commentlist, or view ids of views that registered this
     * activity as their click listener. The whole switch runs inside one try that logs any
     * Throwable, so an exception ends only the current branch.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);

        try {
            switch (what) {
                case 1: {// network response
                    // Even a null reply stops both progress dialogs and the pull-to-refresh
                    // spinner, so the screen never stays in a loading state.
                    if(obj==null){
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        pullToRefreshRecyclerView.onRefreshComplete();
                        return;
                    }
                    ResponseModel responseModel=(ResponseModel)obj;
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    // Handling of a non-"200" code. A failed pull-up undoes the page increment and
                    // shows "no more contents". A failed full comment reload stays silent. Every
                    // other type shows String.valueOf(data) as a toast, so a null data field shows
                    // the text "null".
                    if(!responseModel.code.equals("200")){
                        if(responseModel.type==commentlist_add_refresh_type){
                            currentPage--;
                            NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                        }else if(responseModel.type!=commentlist_refresh_type){
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                        return;
                    }
                    switch (responseModel.type) {
                        case add_favorite_refresh_type:
                            // The favorite flag lives on the shared Global.currentAccountModel, so
                            // the next favButton tap reads it to choose between add and delete.
                            Global.currentAccountModel.isFav=1;
                            favButton.setImageResource(R.drawable.tabfav_on);
                            // Asks AppMgr to refresh other registered screens. It passes three
                            // six-entry arrays whose positions line up: a number, a type code, and
                            // an argument that is the recipe id or null.
                            Global.mAppMgr.refreshActivityData(
                                    new int[]{6, 10, 8, 14, 13, 18},
                                    new int[]{details_refresh_type, to_product_details_refresh_type, commentlist_refresh_type, add_favorite_refresh_type, commentlist_refresh_type, to_product_details_refresh_type},
                                    new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, null}

                            );

                            // Rotating thank-you toast. A stored counter picks entry tag % 5 of
                            // the collections string array and is then saved incremented. For
                            // example, a stored 7 shows entry 2 and saves 8, so repeated favorites
                            // cycle through the messages.
                            int tag=Utils.getLocalSaveInt(this,"collectionsToast","collectionsToastType");
                            String[] collecionsToast = getResources().getStringArray(R.array.collections);
                            NotifyMgr.showToastForCollection(collecionsToast[tag%5]);
                            tag++;
                            Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", tag);

                            break;
                        case del_favorite_refresh_type:
                            Global.currentAccountModel.isFav=0;
                            NotifyMgr.showToastForCollection(getString(R.string.unlike));
                            favButton.setImageResource(R.drawable.tabfav);
                            // Same broadcast as after adding, except that positions 2 to 4 carry
                            // commentlist_refresh_type, the literal 110 and
                            // del_favorite_refresh_type.
                            Global.mAppMgr.refreshActivityData(
                                    new int[]{6, 10, 8, 14, 13, 18},
                                    new int[]{details_refresh_type, commentlist_refresh_type, 110, del_favorite_refresh_type, commentlist_refresh_type, to_product_details_refresh_type},
                                    new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, null}

                            );

                            break;

                        case if_favorite_refresh_type:{
                            // Only the exact text "1" counts as favorited. Any other data,
                            // including null, which String.valueOf turns into "null", clears the
                            // flag and shows the plain icon.
                            String isFav = String.valueOf(responseModel.data);
                            if(!TextUtils.isEmpty(isFav)&&isFav.equals("1")){
                                Global.currentAccountModel.isFav=1;
                                favButton.setImageResource(R.drawable.tabfav_on);
                            }else{
                                Global.currentAccountModel.isFav=0;
                                favButton.setImageResource(R.drawable.tabfav);
                            }
                            break;
                        }

                        case translate_network_refresh_type:

                            // Translation of a top-level comment. The text goes into
                            // firstReplyContent of the comment saved by onFirstXZTranslate. set()
                            // stores the same object at its own index, and notifyDataSetChanged is
                            // what redraws it. The field is then cleared so a later reply cannot
                            // touch this comment.
                            String translateContent=responseModel.data.toString();
                            LogUtils.info("displayCommentModel===>"+displayCommentModel);
                            if(displayCommentModel!=null) {
                                displayCommentModel.firstReplyContent = translateContent;
                                adapter.mList.set(adapter.mList.indexOf(displayCommentModel),displayCommentModel);
                                adapter.notifyDataSetChanged();
                                displayCommentModel=null;
                            }
                            break;

                        case translate_children_network_refresh_type:

                            String childrenTranslateContent=responseModel.data.toString();
                            LogUtils.info("displayCommentModel===>"+childrenTranslateContent);
                            // Child translation. Both the parent and the child must still be
                            // pending. The text goes into the child's secondReplyContent, then the
                            // child and parent are re-stored in their lists and both pending
                            // fields are cleared.
                            if(displayCommentModel!=null&&secondCommentModel!=null) {
                                secondCommentModel.secondReplyContent = childrenTranslateContent;
                                displayCommentModel.children.set(displayCommentModel.children.indexOf(secondCommentModel),secondCommentModel);
                                adapter.mList.set(adapter.mList.indexOf(displayCommentModel),displayCommentModel);
                                adapter.notifyDataSetChanged();
                                displayCommentModel=null;
                                secondCommentModel=null;
                            }
                            break;

                        case comment_likestate_true:{
                            LogUtils.info(TAG+"===>comment_like"+responseModel.data.toString());
                            if(likeCommentModel!=null) {
                                // Like confirmed. The flag and count are updated locally instead
                                // of reloading the list. For example, 4 likes becomes 5 with
                                // like=true; the unlike branch below does the reverse.
                                likeCommentModel.like=true;
                                likeCommentModel.likes++;
                                adapter.mList.set(adapter.mList.indexOf(likeCommentModel),likeCommentModel);
                                adapter.notifyDataSetChanged();
                                likeCommentModel=null;
                            }
                        }
                            break;
                        case comment_likestate_false:{
                            LogUtils.info(TAG+"===>comment_unlike"+responseModel.data.toString());
                            if(likeCommentModel!=null) {
                                likeCommentModel.like=false;
                                likeCommentModel.likes--;
                                adapter.mList.set(adapter.mList.indexOf(likeCommentModel),likeCommentModel);
                                adapter.notifyDataSetChanged();
                                likeCommentModel=null;
                            }
                        }
                            break;
                        case cartinfo_network_refresh_type:
                            // Cart badge. A cartItemCnt of 0 shows the plain cart icon, and any
                            // other count, negative included, shows the "on" variant.
                            if(responseModel.data!=null){
                                AccountModel accountModel=(AccountModel)responseModel.data;
                                if(accountModel.cartItemCnt==0){
                                    shoppingcart.setImageResource(R.drawable.tabcart);
                                }else {
                                    shoppingcart.setImageResource(R.drawable.tabcart_on);
                                }
                            }
                            break;

                        // Details reply. If a user is logged in, it first asks whether this recipe
                        // is a favorite. It then stores the new model and redraws the header
                        // through initData, which in turn requests the recommended products.
                        case details_refresh_type:
                            if(Global.currentAccountModel!=null) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                if(mModel!=null) {
                                    params.put("recipeId", mModel.id);
                                }else{
                                    params.put("recipeId", mId);
                                }
                                params.put("username", Global.currentAccountModel.getUserName());
                                params.put("password", Global.currentAccountModel.getPassword());
                                sendHttp(new TypeReference<String>() {
                                }.getType(), Comm.ifFavorite, params, if_favorite_refresh_type);
                            }
                            SearchModel indexModel = (SearchModel) responseModel.data;
                            if (indexModel != null) {
                                mModel = indexModel;
                                initData();
                            }
                            break;
                        // Full comment reload replaces the adapter list wholesale. A null or empty
                        // reply leaves the current items untouched and only shows the empty-state
                        // layout.
                        case commentlist_refresh_type:
                            LogUtils.info(TAG+"===>commentlist_refresh_type");
                            List<CommentModel> mList=(List<CommentModel>)responseModel.data;
                            if(mList!=null&&mList.size()>0){
                                adapter.mList=mList;
                                adapter.notifyDataSetChanged();
                                nothingLayout.setVisibility(View.GONE);
                            }else{
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Next comment page. Items are appended after the existing ones. An empty
                        // page rolls currentPage back by one so the next pull-up asks for the same
                        // page again; for example, page 2 returns nothing, currentPage goes from 2
                        // back to 1, and the next pull asks for 2 again.
                        case commentlist_add_refresh_type:
                            List<CommentModel> addlist=(List<CommentModel>)responseModel.data;
                            if(addlist!=null&&addlist.size()>0){
                                adapter.mList.addAll(addlist);
                                adapter.notifyDataSetChanged();
                            }else{
                                currentPage--;
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                            }
                            // The empty-state layout follows the whole list after appending, not
                            // just the new page.
                            if(adapter.mList!=null&&adapter.mList.size()>0){
                                nothingLayout.setVisibility(View.GONE);
                            }else{
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;


                        // Recommended products. A String payload means there are no products and
                        // hides the block. A list payload first applies the region/language rules
                        // to the one-key button and the product block, and then fills or hides the
                        // list.
                        case getProductByRecipe_network_refresh_type:{

                            hideProgressDialog();

                            if (responseModel.data != null) {
                                if (responseModel.data instanceof String) {
                                    productLayout.setVisibility(View.GONE);
                                    productRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // The one-key button shows only when the check model's
                                    // mainland flag is 1 and Global.LANGUAGE_TYPE is
                                    // "simplified_chinese"; the regionCode branch requires the
                                    // same two conditions as well.
                                    if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                                        onekeyButLayout.setVisibility(View.VISIBLE);
                                    } else if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                                        onekeyButLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        onekeyButLayout.setVisibility(View.GONE);
                                    }

                                    isGoneVisShop();

                                    List<ProductModel> productModelList = (List<ProductModel>) responseModel.data;
                                    // An empty product list hides the block, the list and the
                                    // one-key button, overriding the visibility set just above.
                                    if (productModelList != null && productModelList.size() > 0) {

                                        productRecyclerView.setVisibility(View.VISIBLE);
                                        recipesDetailsProductAdapter.mList = productModelList;
                                        recipesDetailsProductAdapter.notifyDataSetChanged();
                                    } else {
                                        productLayout.setVisibility(View.GONE);
                                        productRecyclerView.setVisibility(View.GONE);
                                        onekeyButLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                            break;

                        }
                    }
                    break;
                }
                // Share result toast. Only the success text, and only once details are loaded,
                // also reports the share to Comm.sharecount. Its reply type has no case in the
                // reply switch, so nothing further happens with it.
                case toast_rerfresh_type:
                    NotifyMgr.showShortToast(String.valueOf(obj));
                    if(mModel!=null&&getString(R.string.details_share_success).equals(obj)) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("id", mModel.id);
                        sendHttp(new TypeReference<String>() {
                        }.getType(), Comm.sharecount, params, sharecount_refresh_type);
                    }
                    break;
                // Posted directly by other code to reload the first comment page; this is not a
                // network reply.
                case refresh_commentlist:{
                    initCommentList();
                    break;
                }
                // Posted directly to re-read the cart item count.
                case cartactivity_network_refresh_type:{
                    initCartInfo();
                    break;
                }

                // On-screen back button; it behaves the same as the hardware back key in
                // onKeyDown.
                case R.id.backLayout:
                    // Reloads the earlier recipe instead of closing. Here "ver" is the fixed
                    // "2.0", whereas init and onNewIntent send the package version name.
                    if(mOldId!=0){
                        mId=mOldId;
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("id", mId);
                        params.put("ver", "2.0");
                        params.put("version", "2.4.1");
                        if (Global.currentAccountModel != null) {
                            params.put("username", Global.currentAccountModel.getUserName());
                            params.put("password", Global.currentAccountModel.getPassword());
                        }
                        sendHttp(new TypeReference<SearchModel>() {
                        }.getType(), Comm.detailsBytv, params, details_refresh_type);
                        showProgressDialog();
                        mOldId=0;
                    }else {
                        // Before closing, the same three-array refresh request is sent to other
                        // screens, using the recipe id at every position except the last.
                        Global.mAppMgr.refreshActivityData(
                                new int[]{4, 10, 8, 11, 14, 13},
                                new int[]{if_favorite_refresh_type, if_favorite_refresh_type, comment_likestate_true, toast_rerfresh_type, sharecount_refresh_type, commentlist_refresh_type},
                                new Object[]{mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null}

                        );

                        finish();
                    }
                    break;

                // The share panel only toggles once details have loaded, because every share
                // branch reads mModel's fields.
                case R.id.shareLayout:{
                    if(mModel!=null) {
                        if(popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }else {
                            popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                        }
                    }
                    break;
                }


                case R.id.wechatButton:
                {
                    // WeChat session share sends a webpage card with title, description, image and
                    // URL, without the empty-field checks the Moments, QZone and QQ branches make.
                    String wechaturl=mModel.shareUrl;
                    final Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(mModel.title);
                    sp.setText(mModel.description);
                    sp.setImageUrl(mModel.imageUrl);
                    sp.setUrl(wechaturl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }

                case R.id.wechatqButton: {
                    String wechatMomenturl=mModel.shareUrl;
                    // Moments, QZone and QQ refuse to share when the URL, title or image is empty.
                    // They check in that order and show the prompt for the first one missing.
                    if(TextUtils.isEmpty(wechatMomenturl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.title)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.imageUrl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);

                    sp.setTitle(mModel.title);

                    LogUtils.info("description length ==>"+(mModel.description==null?0:mModel.description.length()));

                    // With no description, the title is used as the text. A description longer
                    // than 600 characters is cut to its first 599 (substring end is exclusive):
                    // 750 characters become 599, while exactly 600 are sent whole.
                    if(TextUtils.isEmpty(mModel.description)){
                        sp.setText(mModel.title);
                    }else{
                        if(mModel.description.length()>600){
                            String str=TextUtils.substring(mModel.description, 0, 599);
                            LogUtils.info("str===>"+str);
                            sp.setText(str);
                        }else{
                            sp.setText(mModel.description);
                        }
                    }

                    sp.setImageUrl(mModel.imageUrl);
                    sp.setUrl(wechatMomenturl);


                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }

                case R.id.qzoneButton:
                {
                    String qzoneurl=mModel.shareUrl;
                    if(TextUtils.isEmpty(qzoneurl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.title)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.imageUrl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(mModel.title);
                    // QZone and QQ take the share URL three times, as title link, site and site
                    // URL, with the same text rules as Moments.
                    sp.setTitleUrl(qzoneurl);
                    sp.setImageUrl(mModel.imageUrl);
                    LogUtils.info("description length ==>"+(mModel.description==null?0:mModel.description.length()));
                    if(TextUtils.isEmpty(mModel.description)){
                        sp.setText(mModel.title);
                    }else{
                        if(mModel.description.length()>600){
                            String str=TextUtils.substring(mModel.description, 0, 599);
                            LogUtils.info("str===>"+str);
                            sp.setText(str);
                        }else{
                            sp.setText(mModel.description);
                        }
                    }
                    sp.setSite(qzoneurl);
                    sp.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    qzone.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.qqButton:
                {
                    String qqurl=mModel.shareUrl;
                    if(TextUtils.isEmpty(qqurl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.title)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }else if(TextUtils.isEmpty(mModel.imageUrl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(mModel.title);
                    sp.setTitleUrl(qqurl);
                    sp.setImageUrl(mModel.imageUrl);
                    LogUtils.info("description length ==>"+(mModel.description==null?0:mModel.description.length()));
                    if(TextUtils.isEmpty(mModel.description)){
                        sp.setText(mModel.title);
                    }else{
                        if(mModel.description.length()>600){
                            String str=TextUtils.substring(mModel.description, 0, 599);
                            LogUtils.info("str===>"+str);
                            sp.setText(str);
                        }else{
                            sp.setText(mModel.description);
                        }
                    }
                    sp.setSite(qqurl);
                    sp.setSiteUrl(qqurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.SSOSetting(false);
                    qq.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }

                case R.id.sinaButton:
                {
                    String sinalurl=mModel.shareUrl;
                    final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // Weibo has no separate URL field. The text is the title followed directly by
                    // the share URL with no separator, plus the image.
                    String text=mModel.title+sinalurl;
                    LogUtils.info("text leng ==>"+text.length());
                    sp.setText(text);
                    sp.setImageUrl(mModel.imageUrl);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sina.setPlatformActionListener(this);
                    sina.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }

                case R.id.facebookButton:
                {
                    // Facebook gets a webpage card built like the WeChat session one.
                    String facebookurl=mModel.shareUrl;
                    final Facebook.ShareParams sp = new Facebook.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(mModel.title);
                    sp.setText(mModel.description);
                    sp.setImageUrl(mModel.imageUrl);
                    sp.setUrl(facebookurl);
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(sp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.copyButton:
                    // Utils.copy is given the share URL; a confirmation toast follows and the
                    // panel closes.
                    Utils.copy(mModel.shareUrl, this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;

                case R.id.cancelButton:
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;

                // Writing a comment needs a login, otherwise the login screen opens. The editor
                // starts with request code 9527, which onActivityResult matches against a result
                // code of 9527.
                case R.id.comment:
                    if(Global.currentAccountModel==null){
                        AppMgr.login(this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        return;
                    }
                    Intent writeIntent=new Intent(this,WriteActivity_.class);
                    writeIntent.putExtra("data",mModel);
                    startActivityForResult(writeIntent,9527);
                    break;

                // In the mainland/simplified-Chinese case the cart opens, after a login check. In
                // every other case isInitShoppingCart has given this button the share icon, and it
                // toggles the share panel instead.
                case R.id.shoppingcart:
                    if(Utils.getCheckModel().mainland==1&&Global.LANGUAGE_TYPE.equals("simplified_chinese")){
                        if(Global.currentAccountModel==null){
                            AppMgr.login(this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            return;
                        }else{
                            startActivity(new Intent(this,CartActivity_.class));
                        }
                    }else if(Utils.getCheckModel().mainland==1&&Utils.getCheckModel().regionCode.equals("156")&&Global.LANGUAGE_TYPE.equals("simplified_chinese")){
                        if(Global.currentAccountModel==null){
                            AppMgr.login(this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            return;
                        }else{
                            startActivity(new Intent(this,CartActivity_.class));
                        }
                    }else{
                        if(mModel!=null) {
                            if(popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }else {
                                popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                    break;



                // Comment tab. The scroll is posted so it runs after pending layout, when
                // titleeval.getTop() is known; offsetting the header by minus that value puts the
                // comment title at the top. The tag true marks the highlighted icon, which
                // MyScrollListener resets after a large scroll.
                case R.id.favicon:
                    pullToRefreshRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // scroll so the comment header is at the top
                            LinearLayoutManager lm=(LinearLayoutManager)pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                            lm.scrollToPositionWithOffset(0, -titleeval.getTop());

                        }
                    });
                    favicon.setTag(true);
                    favicon.setImageResource(R.drawable.tabcomment_on);
                    break;


                // Favorite toggle. It needs a login, and the shared isFav flag picks add or
                // delete. The delete request passes a null reply type, since only the code matters
                // in its branch.
                case R.id.favButton:
                    if(Global.currentAccountModel==null){
                        AppMgr.login(this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        return;
                    }

                    // Labels the button for GrowingIO with the recipe title, then tags the content
                    // as add or remove favorite.
                    GrowingIO.setViewInfo(favButton, mModel.title);

                    if(Global.currentAccountModel.isFav==0) {//点击添加收藏
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        if(mModel!=null) {
                            params.put("recipeId", mModel.id);
                        }else{
                            params.put("recipeId", mId);
                        }
                        params.put("username", Global.currentAccountModel.getUserName());
                        params.put("password", Global.currentAccountModel.getPassword());
                        sendHttp(new TypeReference<String>() {
                        }.getType(), Comm.addFavorite, params, add_favorite_refresh_type);
                        showProgressDialog();
                        GrowingIO.setViewContent(favButton, "收藏");
                    }else{
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        if(mModel!=null) {
                            params.put("recipeId", mModel.id);
                        }else{
                            params.put("recipeId", mId);
                        }
                        params.put("username", Global.currentAccountModel.getUserName());
                        params.put("password", Global.currentAccountModel.getPassword());
                        sendHttp(null, Comm.delFavorite, params, del_favorite_refresh_type);
                        showProgressDialog();
                        GrowingIO.setViewContent(favButton, "取消收藏");
                    }
                    break;

                // Posted directly with a ProductModel to open its product page; a null object does
                // nothing.
                case to_product_details_refresh_type:{
                    if(obj!=null){
                        ProductModel productModel=(ProductModel)obj;
                        Intent intent =new Intent(this, ProductDetailsActivity_.class);
                        intent.putExtra("productdetails_data", productModel);
                        startActivity(intent);
                    }
                    break;}


                // Cover image and play icon open the video screen only when detailsUrl is set. The
                // video screen gets the model and a CommonShareUrlModel copied from its share
                // fields. Request code 999 has no handling in onActivityResult.
                case R.id.itemImageView:
                case R.id.img_play:
                    if(mModel!=null&&!TextUtils.isEmpty(mModel.detailsUrl)){
                        Intent intent=new Intent(DetailsActivity.this,VideoActivity_.class);
                        intent.putExtra("data",mModel);
                        CommonShareUrlModel csu=new CommonShareUrlModel();
                        csu.shareUrl=mModel.shareUrl;
                        csu.title=mModel.title;
                        csu.content=mModel.description;
                        csu.imageUrl=mModel.imageUrl;
                        intent.putExtra("csu",csu);
                        startActivityForResult(intent,999);
                    }
                    break;

                // Offset is minus titleeval's top plus the product block's height, leaving one
                // product-block height above the comment title visible. For example, a title top
                // of 1200 and a block of 400 give an offset of -800.
                case R.id.onekeyButLayout:

                    LinearLayoutManager lm=(LinearLayoutManager)pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                    lm.scrollToPositionWithOffset(0, -titleeval.getTop()+productLayout.getHeight());
                    break;

            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back key, handled the same way as the on-screen back button. It returns false without
        // calling super, so the default back handling is skipped and the screen closes only
        // through finish in the else branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(mOldId!=0){
                mId=mOldId;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", mId);
                params.put("ver", "2.0");
                params.put("version", "2.4.1");
                if (Global.currentAccountModel != null) {
                    params.put("username", Global.currentAccountModel.getUserName());
                    params.put("password", Global.currentAccountModel.getPassword());
                }
                sendHttp(new TypeReference<SearchModel>() {
                }.getType(), Comm.detailsBytv, params, details_refresh_type);
                showProgressDialog();
                mOldId=0;
            }else {
                Global.mAppMgr.refreshActivityData(
                        new int[]{4, 10, 8, 11, 14, 13},
                        new int[]{if_favorite_refresh_type, if_favorite_refresh_type, comment_likestate_true, toast_rerfresh_type, sharecount_refresh_type, commentlist_refresh_type},
                        new Object[]{mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null}

                );

                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * On KitKat and newer the status bar is made translucent. Its height is saved in
     * statusBarHeight, a field this class does not declare, from SystemBarTintManager's config.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);// 透明状态栏
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
    }

    /**
     * Shows the product block only in the mainland-flag-1, simplified-Chinese case and hides it
     * otherwise; any exception is logged.
     */
    void isGoneVisShop(){
        try {
            if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                productLayout.setVisibility(View.VISIBLE);
            } else if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                productLayout.setVisibility(View.VISIBLE);
            } else {
                productLayout.setVisibility(View.GONE);
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Reuses this screen for a new recipe id. It clears the comment list at once, requests
     * details, the first comment page and the cart count, and finishes on a missing id. mModel
     * keeps the old recipe until the details reply replaces it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            mId = intent.getIntExtra(ID, -1);
            notifyType=intent.getIntExtra(NOTIFY,0);
            LogUtils.info("mId===>" + mId);
            if (mId == -1) {
                NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                finish();
            } else {
                PackageManager pm = getPackageManager();
                PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
                String version = pinfo.versionName;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", mId);
                params.put("ver", version);
                params.put("version", "2.4.1");
                if (Global.currentAccountModel != null) {
                    params.put("username", Global.currentAccountModel.getUserName());
                    params.put("password", Global.currentAccountModel.getPassword());
                }
                sendHttp(new TypeReference<SearchModel>() {
                }.getType(), Comm.detailsBytv, params, details_refresh_type);
                showProgressDialog();
                adapter.mList.clear();
                adapter.notifyDataSetChanged();
                initCommentList();
                initCartInfo();
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }


    @AfterViews
    void init() {
        try {

            mModel = (SearchModel) getIntent().getSerializableExtra(DATA);

            // A DATA model takes precedence; only without one is the ID extra read, and -1 ends
            // the screen before anything is registered.
            if(mModel==null) {
                mId = getIntent().getIntExtra(ID, -1);
                LogUtils.info("mId===>"+mId);
                if (mId == -1) {
                    NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                    finish();
                    return;
                }
            }else{
                mId=mModel.id;
            }
            // Registers this screen with AppMgr under 24; onDestroy clears the same slot with
            // null.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 24);
            activity=this;
            initUpTop();
            initData();
            initpopupWindow();
            ShareSDK.initSDK(this);
            headView= LayoutInflater.from(this).inflate(R.layout.layout_details_head,null);
            videoLayout= (RelativeLayout) headView.findViewById(R.id.videoLayout);
            itemImageView= (WebImageView) headView.findViewById(R.id.itemImageView);
            playButton= (ImageView) headView.findViewById(R.id.img_play);
            titleTv=(TextView) headView.findViewById(R.id.titleTv);
            timeTv=(TextView) headView.findViewById(R.id.timeTv);
            viewTv=(TextView) headView.findViewById(R.id.viewTv);
            desTv=(TextView) headView.findViewById(R.id.desTv);
            onekeyButLayout= (LinearLayout) headView.findViewById(R.id.onekeyButLayout);
            foodTimeTv=(TextView) headView.findViewById(R.id.foodTimeTv);
            ingredientImageUrl=(ImageView) headView.findViewById(R.id.ingredientImageUrl);
            ingredientImageUrl2=(ImageView) headView.findViewById(R.id.ingredientImageUrl2);
            ingredientImageUrl3=(ImageView) headView.findViewById(R.id.ingredientImageUrl3);
            ingredientLayout=(LinearLayout) headView.findViewById(R.id.ingredientLayout);
            stepLayout=(LinearLayout) headView.findViewById(R.id.stepLayout);
            productLayout=(LinearLayout) headView.findViewById(R.id.productLayout);
            productRecyclerView= (RecyclerView) headView.findViewById(R.id.productRecyclerView);
            nothingLayout= (RelativeLayout) headView.findViewById(R.id.nothingLayout);
            titleeval=(RelativeLayout)headView.findViewById(R.id.titleeval);
            // The comment RecyclerView gets the head layout as its adapter header, so all recipe
            // content scrolls as item 0 above the comments.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
            List<CommentModel> commentlist=new ArrayList<>();
            adapter=new EvalDetailsAdapter(this,commentlist);
            adapter.setmHeaderView(headView);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
            adapter.setMyListener(this);
            myScrollListener=new MyScrollListener();
            pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);
            pullToRefreshRecyclerView.setOnRefreshListener(this);
            playButton.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            comment.setOnClickListener(this);
            shoppingcart.setOnClickListener(this);
            favicon.setOnClickListener(this);
            favButton.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            onekeyButLayout.setOnClickListener(this);
            itemImageView.setOnClickListener(this);

            // The video area and cover image are made square at screen width. The product list is
            // half the screen width plus the 110dp dimension, so a 1080-pixel-wide screen gives
            // 540 pixels plus that dimension.
            ViewGroup.LayoutParams lp=videoLayout.getLayoutParams();
            ViewGroup.LayoutParams lp2=itemImageView.getLayoutParams();
            lp.height=Global.mScreenWidth;
            lp2.height=Global.mScreenWidth;
            ViewGroup.LayoutParams newlp=productRecyclerView.getLayoutParams();
            newlp.height=Global.mScreenWidth/2+(int) getResources().getDimension(R.dimen.heihgt_110dp);
            productRecyclerView.setLayoutParams(newlp);
            LinearLayoutManager newManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            productRecyclerView.setLayoutManager(newManager);
            List<ProductModel> list=new ArrayList<>();
            recipesDetailsProductAdapter=new RecipesDetailsProductAdapter(this,list);
            productRecyclerView.setAdapter(recipesDetailsProductAdapter);
            isGoneVisShop();
            isInitShoppingCart();
            // Details request: the id comes from the model when present, "ver" is the installed
            // package's versionName, and credentials are added only when logged in.
            HashMap<String, Object> params = new HashMap<String, Object>();
            if(mModel!=null) {
                params.put("id", mModel.id);
            }else{
                params.put("id", mId);
            }
            PackageManager pm = getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            String version = pinfo.versionName;
            params.put("ver", version);
            params.put("version", "2.4.1");
            if (Global.currentAccountModel != null) {
                params.put("username", Global.currentAccountModel.getUserName());
                params.put("password", Global.currentAccountModel.getPassword());
            }

            sendHttp(new TypeReference<SearchModel>() {
            }.getType(), Comm.detailsBytv, params, details_refresh_type);
            showProgressDialog();
            initCommentList();
            initCartInfo();
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Reloads from page 0. When logged in it adds the credentials and uid, and the reply replaces
     * the whole list.
     */
    private void initCommentList(){
        currentPage=0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(Global.currentAccountModel!=null) {
            params.put("username", Global.currentAccountModel.getUserName());
            params.put("password", Global.currentAccountModel.getPassword());
            params.put("uid", Global.currentAccountModel.getId());
        }
        params.put("recipeId", mId);
        params.put("currentPage",currentPage);
        params.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>(){}.getType(), Comm.commentList, params, commentlist_refresh_type);
        showProgressDialog();
    }

    /**
     * The cart count is requested only in the mainland/simplified-Chinese case and only when a
     * user is logged in; otherwise nothing is sent and the icon stays as isInitShoppingCart set
     * it.
     */
    private void initCartInfo(){
        if(Utils.getCheckModel().mainland==1&&Global.LANGUAGE_TYPE.equals("simplified_chinese")){
            HashMap<String, Object> params = new HashMap<String, Object>();
            if(Global.currentAccountModel!=null){
                params.put("username",Global.currentAccountModel.getUserName());
                params.put("password", Global.currentAccountModel.getPassword());
                sendHttp(new TypeReference<AccountModel>() {
                }.getType(), Comm.cartinfo, params, cartinfo_network_refresh_type);
            }
        }else if(Utils.getCheckModel().mainland==1&&Utils.getCheckModel().regionCode.equals("156")&&Global.LANGUAGE_TYPE.equals("simplified_chinese")){
            HashMap<String, Object> params = new HashMap<String, Object>();
            if(Global.currentAccountModel!=null){
                params.put("username",Global.currentAccountModel.getUserName());
                params.put("password", Global.currentAccountModel.getPassword());
                sendHttp(new TypeReference<AccountModel>() {
                }.getType(), Comm.cartinfo, params, cartinfo_network_refresh_type);
            }
        }

    }

    /**
     * Picks the cart button's role. In the mainland/simplified-Chinese case it shows the cart icon
     * with the separate share button visible; otherwise it shows a share icon and hides
     * shareLayout.
     */
    private void isInitShoppingCart(){
        try {
            if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                shoppingcart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabcart));
                shareLayout.setVisibility(View.VISIBLE);
            } else if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                shoppingcart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabcart));
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shoppingcart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.kcxq_btn_share_black));
                shareLayout.setVisibility(View.GONE);
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Fills the header from mModel and requests recommended products; with mModel null it does
     * nothing. Exceptions are logged.
     */
    private void initData() {
        try {

            if (mModel != null) {

                // The play icon appears only when a video URL (detailsUrl) exists, matching the
                // condition for opening VideoActivity_.
                if(TextUtils.isEmpty(mModel.detailsUrl)){
                    playButton.setVisibility(View.GONE);
                }else{
                    playButton.setVisibility(View.VISIBLE);
                }

                GlideUtils.load(mModel.imageUrl, itemImageView);
                if (!TextUtils.isEmpty(mModel.title))
                    titleTv.setText(mModel.title);
                if (!TextUtils.isEmpty(mModel.releaseDate))
                    timeTv.setText(mModel.releaseDate);
                viewTv.setText(String.valueOf(mModel.clickCount));
                if (!TextUtils.isEmpty(mModel.description)) {
                    desTv.setVisibility(View.VISIBLE);
                    desTv.setText(mModel.description);
                }else{
                    desTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mModel.maketime))
                    foodTimeTv.setText(mModel.maketime);

                if (!TextUtils.isEmpty(mModel.title))
                    mTitle.setText(mModel.title);
                if (!TextUtils.isEmpty(mModel.ingredientImageUrl)) {
                    ingredientImageUrl.setVisibility(View.VISIBLE);
                    GlideUtils.load(mModel.ingredientImageUrl, ingredientImageUrl);
                }else
                    ingredientImageUrl.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mModel.ingredientImageUrl2)) {
                    ingredientImageUrl2.setVisibility(View.VISIBLE);
                    GlideUtils.load(mModel.ingredientImageUrl2, ingredientImageUrl2);
                }else
                    ingredientImageUrl2.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mModel.ingredientImageUrl3)) {
                    ingredientImageUrl3.setVisibility(View.VISIBLE);
                    GlideUtils.load(mModel.ingredientImageUrl3, ingredientImageUrl3);
                }else
                    ingredientImageUrl3.setVisibility(View.GONE);

                // Clearing before rebuilding keeps a second details reply from duplicating
                // ingredient rows; the step list below does the same.
                ingredientLayout.removeAllViews();
                if (mModel.ingredients != null && mModel.ingredients.size() > 0) {
                    // group ingredients by type
                    Map<String, List<LessonIngredientModel>> map = new HashMap<>();
                    // Groups ingredients by type string. Items keep their server order within a
                    // group, but the groups follow HashMap order. For example, types A,B,A give
                    // A:[1st,3rd] and B:[2nd], shown in either order. Each group's heading comes
                    // from its first item's typeName.
                    List<LessonIngredientModel> modellist;
                    for (LessonIngredientModel lm : mModel.ingredients) {
                        modellist = map.get(lm.type);
                        if (modellist == null) {
                            modellist = new ArrayList<LessonIngredientModel>();
                        }
                        modellist.add(lm);
                        map.put(lm.type, modellist);
                    }
                    for(Map.Entry<String, List<LessonIngredientModel>> entry:map.entrySet()){
                        List<LessonIngredientModel> list=entry.getValue();
                        if(list!=null&&list.size()>0){
                            View titleView= LayoutInflater.from(this).inflate(R.layout.layout_details_ingredient_item,null);
                            TextView nameTv=(TextView)titleView.findViewById(R.id.nameTv);
                            nameTv.setText(list.get(0).typeName);
                            ingredientLayout.addView(titleView);
                            for(LessonIngredientModel lessonIngredientModel:list){
                                TextView textView=new TextView(this);
                                textView.setTextColor(Color.parseColor("#000000"));
                                textView.setTextSize(14);
                                // Each row reads name, " / ", then count and unit with no space
                                // between them, for example "Flour / 200g".
                                textView.setText(lessonIngredientModel.name + " / " + lessonIngredientModel.cnt+ lessonIngredientModel.unit);
                                LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                ll.topMargin=(int) getResources().getDimension(R.dimen.heihgt_10dp);
                                ll.gravity=Gravity.CENTER_HORIZONTAL;
                                ingredientLayout.addView(textView,ll);
                            }
                        }
                    }
                }
                stepLayout.removeAllViews();
                if (mModel.steps != null && mModel.steps.size() > 0) {
                    // Step titles are the detail_3 string plus "stepNo/total", so step 2 of 5
                    // reads "…2/5". Each step image is screen width wide and two thirds of that
                    // tall, so 1080 gives 720.
                    for (StepModel stepModel : mModel.steps) {
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_recipes_details_step, null);
                        int stepCount = mModel.steps.size();
                        TextView  stepTitle = (TextView) view.findViewById(R.id.stepTitle);
                        ImageView stepImg = (ImageView) view.findViewById(R.id.stepImg);
                        TextView stepDes= (TextView) view.findViewById(R.id.stepDes);
                        stepTitle.setText(getResources().getString(R.string.detail_3) + stepModel.stepNo + "/" + stepCount);
                        ViewGroup.LayoutParams ll=stepImg.getLayoutParams();
                        ll.width=Global.mScreenWidth;
                        ll.height=Global.mScreenWidth*2/3;
                        GlideUtils.load(stepModel.imageUrl, stepImg);
                        if(!TextUtils.isEmpty(stepModel.content)){
                            stepDes.setText(stepModel.content);

                        }
                        stepLayout.addView(view);
                    }
                }
                // The Umeng event name is "详情-" plus mModel.name, so each recipe name counts as
                // its own event.
                MobclickAgent.onEvent(this,"详情-"+mModel.name);
                sendGrowingIO();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("recipeId", mId);
                sendHttp(new TypeReference<List<ProductModel>>() {
                }.getType(), Comm.getProductByRecipe, params, getProductByRecipe_network_refresh_type);
                showProgressDialog();
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Sets the GrowingIO page group from mModel.type: "01" and "02" get different groups with the
     * title as PS1, and any other type sets nothing. Exceptions are ignored.
     */
    void sendGrowingIO(){
        try {
            if (mModel != null) {
                if(!TextUtils.isEmpty(mModel.type)&&mModel.type.equals("01")) {
                    GrowingIO growingIO= GrowingIO.getInstance();
                    growingIO.setPageGroup(this, "菜谱");
                    growingIO.setPS1(this, mModel.title);
                }else if(!TextUtils.isEmpty(mModel.type)&&mModel.type.equals("02")){
                    GrowingIO growingIO= GrowingIO.getInstance();
                    growingIO.setPageGroup(this,"主题" );
                    growingIO.setPS1(this, mModel.title);
                }
            }
        }catch (Throwable e){

        }
    }

    /**
     * Inflates the share panel and routes every button, plus the R.id.layout root, to this
     * activity's click handling. Cancel and each share button dismiss the panel themselves.
     */
    private void initpopupWindow(){
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);

            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            // A touch reported outside the panel dismisses it and is consumed; all other touches
            // go on to the panel's views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Only action code 9 posts the success text. That text goes through aidsendMessage, where the
     * toast_rerfresh_type branch both shows it and reports the share count.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        LogUtils.info("==="+i);
        if(i==9){
            aidsendMessage(toast_rerfresh_type,getString(R.string.details_share_success));
        }
    }

    /**
     * Any share error is logged and posted as the failure toast through the same message path.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>"+platform+"==="+i);
        LogUtils.e(TAG,throwable);
        aidsendMessage(toast_rerfresh_type,getString(R.string.details_share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Back-to-top bubble created by initUpTop and shown or hidden by MyScrollListener.
     */
    PopupWindow pop;

    /**
     * The bubble is a non-focusable wrap-content popup. Tapping it jumps the list to the header
     * and hides it.
     */
    private void initUpTop(){
        ImageView iv=new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);
        pop=new PopupWindow(iv,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                }
            }
        });
    }

    /**
     * likestate is the comment's current state: true sends an unlike, false a like. The comment is
     * kept in likeCommentModel so the reply can update its count. Without a login it only opens
     * the login screen.
     */
    @Override
    public void onLikeButtonClick(CommentModel commentModel,boolean likestate) {
        if(Global.currentAccountModel==null){
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        }else {
            likeCommentModel=commentModel;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", Global.currentAccountModel.getId());
            params.put("commentId", commentModel.id);
            if(likestate){
                sendHttp(null, Comm.commentunlike, params, comment_likestate_false);
            }else {
                sendHttp(null, Comm.commentlike, params, comment_likestate_true);
            }
            showProgressDialog();
        }
    }

    /**
     * Marks the first reply's translation visible. A cached translation is redrawn at once;
     * otherwise the comment is remembered and its replyContent is sent to Comm.translate.
     */
    @Override
    public void onFirstXZTranslate(CommentModel commentModel) {
        commentModel.isVisabledFirstReply=1;
        if(TextUtils.isEmpty(commentModel.firstReplyContent)){
            displayCommentModel=commentModel;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, params, translate_network_refresh_type);
            showProgressDialog();
        }else {
            adapter.mList.set(adapter.mList.indexOf(commentModel),commentModel);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as the first-level case for a child reply. Both the parent and the child are remembered
     * so the reply can write into the right child and redraw the parent row.
     */
    @Override
    public void onSecondXZTranslate(CommentModel parentCommentModel, CommentModel commentModel) {
        commentModel.isVisabledSecondReply=1;
        if(TextUtils.isEmpty(commentModel.secondReplyContent)){
            displayCommentModel=parentCommentModel;
            secondCommentModel=commentModel;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, params, translate_children_network_refresh_type);
            showProgressDialog();
        }else {
            parentCommentModel.children.set(parentCommentModel.children.indexOf(commentModel),commentModel);
            adapter.mList.set(adapter.mList.indexOf(parentCommentModel),parentCommentModel);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens the editor for a reply with the recipe and target comment. It uses plain
     * startActivity, so no jump to comments follows.
     */
    @Override
    public void onReplyClick(CommentModel commentModel,int pos) {
        if(Global.currentAccountModel==null){
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        }else {
            Intent writeIntent=new Intent(this,WriteActivity_.class);
            writeIntent.putExtra("data",mModel);
            writeIntent.putExtra("comment", commentModel);
            startActivity(writeIntent);
        }
    }

    @Override
    public void onSecondReplyClick(CommentModel commentModel, CommentModel secondCommentModel) {

    }

    @Override
    public void onCommentClick(CommentModel parentComment, CommentModel childComment, boolean isReply) {
    }

    /**
     * The adapter's load-more request reuses the pull-up path with a null view.
     */
    @Override
    public void refreshMoreComment() {
        onPullUpToRefresh(null);
    }

    /**
     * Pull-down resets to page 0 and sends the same request as initCommentList, so the reply
     * replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

        currentPage=0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(Global.currentAccountModel!=null) {
            params.put("username", Global.currentAccountModel.getUserName());
            params.put("password", Global.currentAccountModel.getPassword());
            params.put("uid", Global.currentAccountModel.getId());
        }
        params.put("recipeId", mId);
        params.put("currentPage",currentPage);
        params.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>(){}.getType(), Comm.commentList, params, commentlist_refresh_type);
        showProgressDialog();


    }

    /**
     * The page number is incremented before it is sent; the reply branch undoes this when the page
     * fails or is empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        if(Global.currentAccountModel!=null) {
            params.put("username", Global.currentAccountModel.getUserName());
            params.put("password", Global.currentAccountModel.getPassword());
            params.put("uid", Global.currentAccountModel.getId());
        }
        params.put("recipeId", mId);
        params.put("currentPage",++currentPage);
        params.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>(){}.getType(), Comm.commentList, params, commentlist_add_refresh_type);
        showProgressDialog();

    }

    /**
     * Shows the back-to-top bubble while the list is not at the top, and drops the comment tab
     * highlight after a large scroll.
     */
    class MyScrollListener extends RecyclerView.OnScrollListener{
        public MyScrollListener(){

        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(-1) is true when the list is not at the top. The bubble sits 30
            // px from the right edge. getHeight returns the WRAP_CONTENT value (-2) given in the
            // constructor, so y is bottomLayout's height plus 13, for example 163 for a 150-pixel
            // bar.
            if (recyclerView.canScrollVertically(-1)) {
                pop.showAtLocation(bottomLayout, Gravity.BOTTOM|Gravity.RIGHT, 30, (int)(bottomLayout.getHeight()+pop.getHeight()+15));
            } else {
                if(pop.isShowing()){
                    pop.dismiss();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A single scroll step of more than 30 pixels either way resets a highlighted comment
            // tab icon to the plain one.
            if(Math.abs(dy)>30){
                if(favicon.getTag()!=null&&(Boolean)favicon.getTag()){
                    favicon.setImageResource(R.drawable.tabcomment);
                    favicon.setTag(false);
                }
            }
        }
    }

    /**
     * Detaches the scroll listener, dismisses the bubble if it is showing, and clears the slot 24
     * registration made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);

        if(pop!=null&&pop.isShowing()){
            pop.dismiss();
            pop=null;
        }
        Global.mAppMgr.setActivtyDataRefreshListener(null, 24);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Push-start reporting happens only for screens opened with NOTIFY set to 1; onStop
        // mirrors it.
        if(notifyType==1){
            XGPushManager.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(notifyType==1){
            XGPushManager.onActivityStoped(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * After the comment editor returns 9527 for request 9527, the list scrolls to the comment
     * title and the comment tab is highlighted, as with the comment tab button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==9527&&resultCode==9527){
            pullToRefreshRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // scroll so the comment header is at the top
                    LinearLayoutManager lm=(LinearLayoutManager)pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                    lm.scrollToPositionWithOffset(0, -titleeval.getTop());

                }
            });
            favicon.setTag(true);
            favicon.setImageResource(R.drawable.tabcomment_on);
        }

    }
}
