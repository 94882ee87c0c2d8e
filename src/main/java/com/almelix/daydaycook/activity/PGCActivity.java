/*
 * Shows one author's profile page: a header with name, summary, blurred background, round icon,
 * follower count and follow button, above a paged list of the author's items, plus a popup for
 * sharing the profile through ShareSDK. Each request goes out through sendHttp tagged with a type
 * constant. Its reply comes back into aidHandleMessage as message 1 carrying a ResponseModel, and
 * the handler branches on that tag. View clicks, menu items and share results are also handled in
 * aidHandleMessage, keyed by id. The details reply fills mPGC and builds shareUrl, and the share
 * and follow cases read both, while currentPage is shared between the pull-up listener and the
 * list reply handler.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Implements the adapter's row click callback and ShareSDK's PlatformActionListener for share
 * results; network replies, view clicks and menu items are dispatched by id in aidHandleMessage.
 */
public class PGCActivity extends BaseActivity implements PGCListAdapter.OnItemClickListener, PlatformActionListener {
    public static final String TAG = PGCActivity.class.getName();
    /**
     * Request tags: each sendHttp call passes one, and the reply's ResponseModel.type carries it
     * back so aidHandleMessage can tell details, first page, next page, follow and unfollow
     * replies apart. toast_rerfresh_type is instead a message id for showing share results.
     */
    public static final int get_pgc_details_type = 200;
    public static final int get_list_type = 201;
    public static final int toast_rerfresh_type = 202;
    public static final int add_list_type = 203;
    public static final int attention_type=204;
    public static final int cancel_attention_type=205;

    /**
     * Intent extra key holding the author id as an int; a missing extra reads as -1, which
     * onCreate treats as absent.
     */
    public static final String DATA="userId";
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private Toolbar toolbar;
    private CollapsingToolbarLayout ctl;
    /**
     * Author id from the intent or a deep-link uri; sent as userId with the details and list
     * requests and copied into MyAttentionModel after follow changes.
     */
    private int pgcId;
    private AppBarLayout appbar;
    private RelativeLayout pgcLayout;
    private ImageView pgcIcon;
    private TextView pgcname,pgcinfo,authorAttentionCount,attention;
    private PGCListAdapter adapter;
    private View mask;
    private CtlState state;
    private ImageView backImg;
    private View bottomLayout;
    private PopupWindow popupWindow;
    /**
     * Empty until a details reply reaches refreshPGCData; the share button opens the popup only
     * once it is non-empty, and every share target reads it.
     */
    private String shareUrl = "";
    /**
     * Latest author details, set by the details reply; the share and follow cases read its fields
     * directly, so they assume a details reply has already arrived.
     */
    private  PGCInfoModel mPGC;
    /**
     * Page number of the last requested list page: 1 for the first load, pre-incremented by each
     * pull-up, and rolled back by one when that page fails or comes back empty, so the next pull
     * asks for the same page again.
     */
    private int currentPage =1;
    private static final int pageSize = 10;
    /**
     * Follower count shown under the name; static, so it is shared by every instance of this
     * activity. refreshPGCData resets it from each details reply, and follow and unfollow replies
     * move it by one.
     */
    private static int attentionCount=0;
    /**
     * Ties pulling to the header state: while the header is expanded pulling is off, and once it
     * is fully collapsed, pulling from the list end loads the next page. Intermediate states leave
     * the mode as it was.
     */
    private AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {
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
     * Message 1 carries a ResponseModel or null from a finished request; the other cases are keyed
     * by view ids, menu ids and the share-result message id.
     */
    @Override
    public void aidHandleMessage(int what, final Object obj) {
        switch (what) {
            case 1: // request finished
                // A null reply still has to close both dialogs and end the pull, otherwise the
                // spinner and the pull indicator would stay on screen.
                if (obj == null) {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    return;
                }
                ResponseModel responseModel = (ResponseModel) obj;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                // Failed request: data becomes the toast text. A failed next-page request undoes
                // the increment made in onRefresh, e.g. a pull moved 3 to 4 and the failure sets
                // it back to 3.
                if (!(responseModel.code.equals("200"))) {
                    NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    if(responseModel.type==add_list_type){
                        currentPage--;
                    }
                    return;
                }
                switch (responseModel.type) {
                    case get_pgc_details_type:
                        mPGC = (PGCInfoModel) responseModel.data;
                        if(mPGC!=null){
                            refreshPGCData(mPGC);
                        }
                        break;
                    case get_list_type:
                        LogUtils.e(TAG+"GGGG",String.valueOf(responseModel.data));
                        // The first page replaces the adapter's list outright; a null or empty
                        // page leaves the previous rows in place.
                        List<PGCListItemModel> list = (List<PGCListItemModel>) responseModel.data;
                        if(list!=null&&list.size()>0){
                            adapter.mlist = list;
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case add_list_type:
                        final List<PGCListItemModel> addlist = (List<PGCListItemModel>) responseModel.data;
                        if(addlist!=null&&addlist.size()>0){
                            // Later pages are appended to the same list the adapter already holds.
                            adapter.mlist.addAll(addlist);
                            adapter.notifyDataSetChanged();
                        }else{
                            // An empty page means the end was reached: the counter returns to the
                            // last real page and a toast says there is no more content, e.g. page
                            // 4 requested, nothing returned, back to 3.
                            currentPage--;
                             NotifyMgr.showShortToast(getString(R.string.no_more_contents));

                        }

                        break;
                    case attention_type:
                        // data is a Boolean, as requested with TypeToken<Boolean> in the attention
                        // case; false leaves the button unchanged and shows nothing.
                        boolean isAttention = (boolean) responseModel.data;
                        if(isAttention){
                            NotifyMgr.showToastForCollection("关注成功");
                            attention.setText("已关注");
                            attention.setTextColor(Color.BLACK);
                            attention.setBackgroundResource(R.drawable.background_pgc_attention_gray);
                            // Pre-increment updates the static counter before formatting, so 12
                            // followers becomes 13 both on screen and in attentionCount.
                            authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(++attentionCount)));
                                // The tag holds the follow state; the attention click reads it to
                                // choose between a follow and an unfollow request.
                                attention.setTag(true);
                                // Carries the author id and the new follow state to the pages
                                // notified below. The two int arrays and the object array are
                                // matched by position, so all three must keep the same length and
                                // order.
                                MyAttentionModel mam= new MyAttentionModel();
                                mam.sysUserId=pgcId;
                                mam.isAttention=true;
                                // notify the other pages holding this author's attention state
                                Global.mAppMgr.refreshActivityData(
                                        new int[]{
                                                37,
                                                0,
                                                35,
                                                36
                                        },
                                        new int[]{
                                                206,
                                                112,
                                                119,
                                                213
                                                },
                                        new Object[]{
                                                mam,
                                                null,
                                                true,
                                                true});

                        }


                        break;
                    case cancel_attention_type:
                        // Mirrors the follow branch: the button returns to its unfollowed look,
                        // the count drops by one (e.g. 13 to 12) and the tag becomes false.
                        boolean b = (boolean) responseModel.data;
                        if(b){
                            attention.setText("关注");
                            attention.setTextColor(Color.WHITE);
                            attention.setBackgroundResource(R.drawable.background_pgc_attention_orange);
                            authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(--attentionCount)));
                            attention.setTag(false);
                            MyAttentionModel mam= new MyAttentionModel();
                            mam.sysUserId=pgcId;
                            mam.isAttention=false;
                            // Same three position-matched arrays as the follow branch, with false
                            // in place of true for the receiving pages.
                            Global.mAppMgr.refreshActivityData(
                                    new int[]{
                                            37,
                                            0,
                                            35,
                                            36
                                    },
                                    new int[]{
                                            206,
                                            112,
                                            119,
                                            213
                                    },
                                    new Object[]{
                                            mam,
                                            null,
                                            false,
                                            false});
                        }
                        break;
                }
                break;
            // Posted by the ShareSDK callbacks with the toast text as obj.
            case toast_rerfresh_type:
                NotifyMgr.showShortToast(obj.toString());
                break;
            // Tapping the popup's root view or its cancel button only closes the popup.
            case R.id.layout:
            case R.id.cancelButton:{
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // WeChat friends share a web page card, with the author name as title and the summary
            // as text. Unlike the moments, QZone and QQ cases, it sends without checking for empty
            // fields.
            case R.id.wechatButton: {
                String url = shareUrl;
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(mPGC.authorName);
                sp.setText(mPGC.authorSummary);
                sp.setImageUrl(mPGC.authorImageUrl);
                sp.setUrl(url);

                //得到微信平台对象
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // Weibo gets one text made of the author name followed directly by the share url, plus
            // the avatar image; the text length is logged before sending.
            case R.id.sinaButton: {
                String url = shareUrl;
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                String text = mPGC.authorName+url;
                LogUtils.info("text leng ==>" + text.length());
                sp.setText(text);
                sp.setImageUrl(mPGC.authorImageUrl);
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // Moments needs url, title and image. The first empty one shows its own prompt and
            // stops the share, leaving the popup open.
            case R.id.wechatqButton: {
                String url = shareUrl;
                if (TextUtils.isEmpty(url)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                    break;
                }

                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(mPGC.authorName);
                // Text is the author name, cut to its first 599 characters when it is longer than
                // 600. For example, a 700-character name is sent as 599 characters, while shorter
                // names go unchanged.
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    sp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    LogUtils.info("str===>" + str);
                    sp.setText(str);
                } else {
                    sp.setText(mPGC.authorName);
                }
                sp.setImageUrl(mPGC.authorImageUrl);
                sp.setUrl(url);

                //得到微信平台对象
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(this);
                wechatMoments.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // QZone applies the same three checks and the same name trimming as moments, and also
            // points the title link, site and site url at the share url.
            case R.id.qzoneButton: {
                String url = shareUrl;
                if (TextUtils.isEmpty(url)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                    break;
                }
                QZone.ShareParams sp = new QZone.ShareParams();
                sp.setTitle(mPGC.authorName);
                sp.setTitleUrl(url);
                sp.setImageUrl(mPGC.authorImageUrl);
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    sp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    LogUtils.info("str===>" + str);
                    sp.setText(str);
                } else {
                    sp.setText(mPGC.authorName);
                }
                sp.setSite(url);
                sp.setSiteUrl(url);
                Platform zone = ShareSDK.getPlatform(QZone.NAME);
                zone.setPlatformActionListener(this);
                zone.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // QQ uses the same checks and parameters as QZone, and calls SSOSetting(false) on the
            // platform before sharing.
            case R.id.qqButton: {
                String url = shareUrl;
                if (TextUtils.isEmpty(url)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                    break;
                }
                if (TextUtils.isEmpty(mPGC.authorImageUrl)) {
                    NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                    break;
                }
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(mPGC.authorName);
                sp.setTitleUrl(url);
                sp.setImageUrl(mPGC.authorImageUrl);
                if (TextUtils.isEmpty(mPGC.authorName)) {
                    sp.setText(mPGC.authorName);
                } else if (mPGC.authorName.length() > 600) {
                    String str = TextUtils.substring(mPGC.authorName, 0, 599);
                    LogUtils.info("str===>" + str);
                    sp.setText(str);
                } else {
                    sp.setText(mPGC.authorName);
                }
                sp.setSite(url);
                sp.setSiteUrl(url);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.SSOSetting(false);
                qq.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // Facebook shares a web page with the author name as both title and text, without the
            // empty-field checks.
            case R.id.facebookButton: {
                String url = shareUrl;
                Facebook.ShareParams sp = new Facebook.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(mPGC.authorName);
                sp.setText(mPGC.authorName);
                sp.setImageUrl(mPGC.authorImageUrl);
                sp.setUrl(url);

                Platform wechat = ShareSDK.getPlatform(Facebook.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(sp);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // Copies the share url to the clipboard through Utils.copy and confirms with a toast;
            // no platform is involved, so no share callback follows.
            case R.id.copyButton: {
                Utils.copy(shareUrl, this);
                NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            }
            // Following needs an account. Without one, the login screen opens with request code
            // 9527 and onActivityResult reloads the details when it returns.
            case R.id.attention:{
                if(Global.currentAccountModel==null){
                    Intent intent = new Intent(this,NewLoginActivity.class);
                    startActivityForResult(intent,9527);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                }else{
                    // The tag set by refreshPGCData or by an earlier reply picks the request:
                    // false sends a follow and true an unfollow. Each request is tagged so its
                    // reply lands in the matching case above.
                    boolean isAttention =  (boolean) attention.getTag();
                    HashMap<String,Object> paramsMap = new HashMap<>();
                    // sysUserId is the author id from the details reply, not pgcId from the
                    // intent.
                    paramsMap.put("sysUserId",mPGC.authorId);
                    paramsMap.put("uid",Global.currentAccountModel.getId());
                    if(isAttention==false){
                        sendHttp(new TypeToken<Boolean>() {
                        }.getType(), Comm.pgcattention, paramsMap, attention_type);
                    }else{
                        sendHttp(new TypeToken<Boolean>() {
                        }.getType(), Comm.pgccancelattention, paramsMap, cancel_attention_type);
                    }
                    showProgressDialog();

                }

                break;
            }
            // Toggles the share popup, shown at the bottom over bottomLayout, only after shareUrl
            // has been built; before the details arrive the tap does nothing.
            case R.id.shareButton: {
                LogUtils.e(TAG, shareUrl);
                if (!TextUtils.isEmpty(shareUrl)) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        VdsAgent.showAtLocation(popupWindow, bottomLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            }
        }
    }
    /**
     * Fills the header from a details reply, builds shareUrl from the author id and app settings,
     * then stretches the background layers to the header height.
     */
    private void refreshPGCData(PGCInfoModel mPGC){
   
         // An empty name still sets an empty title and text, so values shown earlier are cleared.
         if(TextUtils.isEmpty(mPGC.authorName)){
            ctl.setTitle("");
            pgcname.setText(String.valueOf(""));
        }else{
            ctl.setTitle(mPGC.authorName);
            pgcname.setText(mPGC.authorName);
        }
        // Follower count and follow button are shown only for simplified Chinese. Other languages
        // hide both and never set the attention tag.
        if(DaydayCookApplication.isSimplifiedChinese()){
            authorAttentionCount.setVisibility(View.VISIBLE);
            attention.setVisibility(View.VISIBLE);
                 // A missing count shows as 0. Otherwise the string is displayed as received and
                 // parsed into attentionCount, so it must be a decimal integer, or Integer.valueOf
                 // throws NumberFormatException.
                 if(TextUtils.isEmpty(mPGC.authorAttentionCount)){
                     attentionCount=0;
                     authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), String.valueOf(attentionCount)));
                 }else{
                     authorAttentionCount.setVisibility(View.VISIBLE);
                     attentionCount=Integer.valueOf(mPGC.authorAttentionCount);
                     authorAttentionCount.setText(String.format(getResources().getString(R.string.pgc_attention_count), mPGC.authorAttentionCount));
                 }
             // The label, text colour, background and tag are set together, matching what the
             // follow and unfollow replies do.
             if(mPGC.isAttention){
                 attention.setText("已关注");
                 attention.setTextColor(Color.BLACK);
                 attention.setBackgroundResource(R.drawable.background_pgc_attention_gray);
                 attention.setTag(true);
             }else{
                 attention.setText("关注");
                 attention.setTextColor(Color.WHITE);
                 attention.setBackgroundResource(R.drawable.background_pgc_attention_orange);
                 attention.setTag(false);
             }
        }else{
            authorAttentionCount.setVisibility(View.GONE);
            attention.setVisibility(View.GONE);
        }

       if(TextUtils.isEmpty(mPGC.authorSummary)){
            pgcinfo.setText(String.valueOf(""));
        }else{
            pgcinfo.setText(mPGC.authorSummary);
        }
        // Without an avatar url, the bundled default image fills both the blurred background and
        // the round icon; with a url, the remote image does.
        if(TextUtils.isEmpty(mPGC.authorImageUrl)){
            Glide.with(PGCActivity.this)
                    .load(R.drawable.pgc_img_touxiang2)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap target blurs the loaded image with BitmapUtil.gaussBlur
                            // and sets it as the header background; the icon is loaded separately
                            // and cropped to a circle.
                            Bitmap bkg = BitmapUtil.gaussBlur(resource,10,true);
                            Drawable drawable = new BitmapDrawable(getResources(),bkg);
                            backImg.setImageDrawable(drawable);
                        }
                    });
            Glide.with(Global.mContext).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(Global.mContext)).into(pgcIcon);

        }else{
            Glide.with(PGCActivity.this)
                    .load(mPGC.authorImageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap bkg = BitmapUtil.gaussBlur(resource,10,true);
                            Drawable drawable = new BitmapDrawable(getResources(),bkg);
                            backImg.setImageDrawable(drawable);
                        }
                    });
            // Passes the default image resource to GlideUtils.loadCropCircle alongside the url and
            // the icon view.
            GlideUtils.loadCropCircle(mPGC.authorImageUrl,R.drawable.pgc_img_touxiang2,pgcIcon);

        }

        // languageId tells the share page the app language: simplified Chinese is 3, traditional 2
        // and English 1, and any other value keeps the default 3.
        int languageId = 3;

        switch (Global.LANGUAGE_TYPE){
            case "simplified_chinese":
                languageId = 3;
                break;
            case "traditional_chinese":
                languageId = 2;
                break;
            case "english":
                languageId = 1;
                break;
        }
        // mainland defaults to 1 and is replaced by the check model's value whenever
        // Utils.getCheckModel returns one.
        int mainland =1;
        if(Utils.getCheckModel()!=null){
            mainland = Utils.getCheckModel().mainland;
        }

        // Example: author 42 with traditional Chinese and mainland 0 gives
        // PGCH5Share?userId=42&languageId=2&mainland=0&platform=5&version= followed by
        // Global.VERSION.
        shareUrl= Comm.PGCH5Share+"?userId="+mPGC.authorId+"&languageId="+languageId+"&mainland="+mainland+"&platform=5&version="+Global.VERSION;
        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) mask.getLayoutParams();
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backImg.getLayoutParams();
        // Mask and blurred image are sized to the app bar plus the summary, using their heights at
        // this moment, e.g. 600 px and 90 px give 690 px. Setting both params keeps the two layers
        // the same size.
        int height = appbar.getHeight()+pgcinfo.getHeight();
        LogUtils.e(TAG+"HEIGHT","height after netdatarefresh==>"+height);
        maskParams.height = height;
        backParams.height = height;
        mask.setLayoutParams(maskParams);
        backImg.setLayoutParams(backParams);
        mask.invalidate();
        backImg.invalidate();
    }

    /**
     * The id comes first from the int extra, and from the id query parameter of the launch uri
     * only when the extra is absent; a non-numeric id also ends up as -1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgc);
        Intent myIntent=this.getIntent();
        Uri uri = getIntent().getData();
        pgcId = myIntent.getIntExtra(DATA,-1);
        if(pgcId==-1&&uri!=null){
            String id = uri.getQueryParameter("id");
            try {
                pgcId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                pgcId = -1;
            }
        }
        // -1 means no usable id, so a toast is shown and the activity is asked to finish.
        if(pgcId==-1){
            NotifyMgr.showShortToast("传入参数错误");
            finish();
        }
        // Views and adapter are set up before the details and first-page requests because those
        // replies write into them; ShareSDK is initialised at the end of onCreate.
        state = CtlState.EXPANDED;
        initUi();
        initData();
        initVideolist();
        ShareSDK.initSDK(this);
    }

    /**
     * Looks up the views, wires the toolbar back arrow to finish, and prepares the list with an
     * empty adapter, a vertical layout and pulling disabled.
     */
    private void initUi() {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        ctl = (CollapsingToolbarLayout) findViewById(R.id.ctl);
        pgcLayout = (RelativeLayout) findViewById(R.id.pgcLayout);
        mask = findViewById(R.id.mask);
        bottomLayout = findViewById(R.id.bottomLayout);
        pgcIcon = (ImageView) findViewById(R.id.pgcIcon);
        pgcname = (TextView) findViewById(R.id.pgcname);
        authorAttentionCount = (TextView) findViewById(R.id.authorAttentionCount);
        pgcinfo = (TextView) findViewById(R.id.pgcinfo);
        attention=(TextView) findViewById(R.id.attention);
        // The activity itself is the click listener, and R.id.attention has its own case in
        // aidHandleMessage.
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
        adapter = new PGCListAdapter(PGCActivity.this, new ArrayList<PGCListItemModel>());
        adapter.setOnItemClickListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        // Starts disabled because the header begins expanded; the app bar listener switches it to
        // PULL_FROM_END once the header collapses.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up loads the next page. currentPage is incremented before it is sent, so
                // the first pull after page 1 asks for page 2, and the reply is tagged
                // add_list_type.
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", pgcId);
                params.put("currentPage", ++currentPage);
                params.put("pageSize",pageSize);
                sendHttp(new TypeReference<List<PGCListItemModel>>() {
                }.getType(), Comm.PGCvideolist, params, add_list_type);
                showProgressDialog();
            }
        });
        // The listener added here is removed in onStart and added again in onResume.
        appbar.addOnOffsetChangedListener(appBarStateChangeListener);


        // The share popup is built once and reused for every share tap.
        initpopupWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Requests the author details, with uid added only when an account is signed in. It runs again
     * when the login screen returns.
     */
    private void initData(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("userId",pgcId);
        if(Global.currentAccountModel!=null){
            params.put("uid",Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<PGCInfoModel>() {
        }.getType(), Comm.PGCmain,params,get_pgc_details_type);
        showProgressDialog();

    }
    /**
     * Requests the page in currentPage, which is 1 at startup; the reply is tagged get_list_type
     * and replaces the list.
     */
    private void initVideolist(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("userId",pgcId);
        params.put("currentPage",currentPage);
        params.put("pageSize",pageSize);
        sendHttp(new TypeReference<List<PGCListItemModel>>() {
        }.getType(), Comm.PGCvideolist,params,get_list_type);
        showProgressDialog();
    }

    /**
     * Type "1" opens DetailsThemeActivity and "2" opens VideoDetailsActivity, each with the item
     * id as the ids extra; any other type does nothing.
     */
    @Override
    public void itemClick(PGCListItemModel item) {
        Intent intent = new Intent();
        switch (item.type){
            case "1":
                int id = item.itemId;
                intent.putExtra("ids",id);
                intent.setClass(this, DetailsThemeActivity.class);
                startActivity(intent);
                break;
            case "2":
                int albumId = item.itemId;
                intent.putExtra("ids",albumId);
                intent.setClass(this, VideoDetailsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Header states; onCreate sets state to EXPANDED.
     */
    private enum CtlState {
        EXPANDED,//扩展的
        COLLAPSED,//折叠的
        INTERNEDIATE//中间的
    }

    /**
     * Adds the offset listener again each time the activity resumes; onStart, which runs before
     * onResume, removes it first.
     */
    @Override
    public void onResume() {
        super.onResume();
        appbar.addOnOffsetChangedListener(appBarStateChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        appbar.removeOnOffsetChangedListener(appBarStateChangeListener);
    }

    /**
     * Only a completed share action posts the success toast, sent through aidsendMessage so the
     * toast_rerfresh_type case shows it.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Any platform error logs the throwable and posts the failure toast the same way.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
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

    /**
     * Every menu item is forwarded by id to aidHandleMessage with the MenuItem as obj and reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        aidsendMessage(item.getItemId(), item);
        return true;
    }
    /**
     * Builds the full-screen share popup from layout_lesson_detail_share, with each platform
     * button, the cancel button and the root layout using this activity as click listener. Any
     * failure while building it is caught and logged.
     */
    private void initpopupWindow() {
        try {
            View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);
            popupWindowView.findViewById(R.id.wechatButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.sinaButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.qzoneButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.copyButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.wechatqButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.qqButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.cancelButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.facebookButton).setOnClickListener(this);
            popupWindowView.findViewById(R.id.layout).setOnClickListener(this);


            popupWindow = new PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // Focusable so the popup takes input; the touch interceptor closes it on
            // ACTION_OUTSIDE touches and lets all other touches through.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    /**
     * 9527 is the request code used when the follow button opens login, and the details are
     * reloaded whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(9527==requestCode){
            initData();
        }
    }
}
