package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.LessonIngredientModel;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.model.LessonStepModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.StepModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Screen for one lesson step. It reads a LessonStepModel (DATA) and a LessonModel (DATA1) from the
 * intent, loads the recipe with that step's recipeId, shows it, and offers sharing and a button to
 * complete the challenge.
 */
@EActivity(R.layout.activity_lesson_recipes_details)
public class LessonRecipesDetailsActivity extends BaseActivity implements PlatformActionListener {

    private static final String TAG = LessonRecipesDetailsActivity.class.getName();
    /**
     * Public intent keys. Callers put the LessonStepModel under DATA and the LessonModel under
     * DATA1.
     */
    public static final String DATA = "lesson_recipes_details_data";
    public static final String DATA1 = "lesson_recipes_details_data1";
    /**
     * Refresh type for the details request. Replies carry this value back in ResponseModel.type.
     */
    private static final int detailsBytv_network_refresh_type = 100;
    private static final int lessonStepfinish_network_refresh_type = 101;
    public static final int close_activity_refresh_type = 102;
    private static final int toast_rerfresh_type = 109;
    /*********************** 控件定义 ********************************/
    @ViewById
    RelativeLayout videoLayout;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView mTitle;

    @ViewById
    TextView titleTv;
    @ViewById
    TextView timeTv;
    @ViewById
    TextView viewTv;
    @ViewById
    TextView desTv;
    @ViewById
    TextView foodTimeTv;
    @ViewById
    LinearLayout ingredientLayout;
    @ViewById
    LinearLayout stepLayout;
    @ViewById
    TextView completeTv;
    @ViewById
    RelativeLayout completeLayout;

    @ViewById
    ImageView itemImageView;

    SearchModel mSearchModel;
    LessonStepModel mLessonStepModel;
    LessonModel mLessonModel;
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is translucent, and its height is stored in
        // statusBarHeight for use in layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
        // Registers this activity under slot 22 to receive refresh messages. onDestroy clears the
        // same slot, so both numbers must match.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 22);
    }

    @AfterViews
    void init() {
        try {
            mLessonStepModel = (LessonStepModel) getIntent().getSerializableExtra(DATA);
            mLessonModel = (LessonModel)getIntent().getSerializableExtra(DATA1);
            // If DATA1 is missing, this toString throws. The catch at the end then skips all later
            // setup, including the details request, the popup and the ShareSDK init.
            LogUtils.e(TAG+"$%^&*$%^&*",mLessonModel.toString());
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

            videoLayout.setOnClickListener(this);
            completeLayout.setOnClickListener(this);

            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            // Sets the video area's height to the screen width, making it square.
            lp.height = Global.mScreenWidth;

            // For step 3 this shows "完成第3关挑战".
            completeTv.setText("完成第" + mLessonStepModel.step + "关挑战");

            HashMap<String, Object> detailsBytvMap = new HashMap<String, Object>();
            detailsBytvMap.put("id", mLessonStepModel.recipeId);
            // Login details are sent only when an account is signed in. Otherwise the request
            // carries just the recipe id.
            if(Global.currentAccountModel != null){
                detailsBytvMap.put("username", Global.currentAccountModel.getUserName());
                detailsBytvMap.put("password",Global.currentAccountModel.getPassword());
            }
            Type type = new TypeReference<SearchModel>() {
            }.getType();
            sendHttp(type, Comm.detailsBytv, detailsBytvMap, detailsBytv_network_refresh_type);
            // The dialog is hidden in case 1 (reply received) or case 2.
            showProgressDialog();

            // mSearchModel is still null here, so this call changes nothing. The view is filled
            // when case 1 calls refreshData again with the reply.
            refreshData();
            initpopupWindow();
            // Each share branch calls ShareSDK.getPlatform, so the SDK must be initialized before
            // the first share click.
            ShareSDK.initSDK(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void refreshData() {
        try {
            if (mSearchModel != null) {
                ViewGroup.LayoutParams imgll = itemImageView.getLayoutParams();
                imgll.width = Global.mScreenWidth;
                imgll.height = Global.mScreenWidth;
                GlideUtils.load(mSearchModel.imageUrl, itemImageView);
                // Text fields are set only when non-empty, so a blank value keeps the layout's
                // default text.
                if (!TextUtils.isEmpty(mSearchModel.title)) {
                    titleTv.setText(mSearchModel.title);
                    mTitle.setText(mSearchModel.title);
                }

                if (!TextUtils.isEmpty(mSearchModel.releaseDate)) {
                    timeTv.setText(mSearchModel.releaseDate);
                }

                viewTv.setText(String.valueOf(mSearchModel.clickCount));


                if (!TextUtils.isEmpty(mSearchModel.description)) {
                    desTv.setText(mSearchModel.description);
                }
                if (!TextUtils.isEmpty(mSearchModel.maketime)) {
                    foodTimeTv.setText(mSearchModel.maketime);
                }

                // Rows are cleared first so that calling refreshData again replaces them instead
                // of adding duplicates. An empty or null list leaves the section blank.
                ingredientLayout.removeAllViews();
                if (mSearchModel.ingredients != null && mSearchModel.ingredients.size() > 0) {
                    for (LessonIngredientModel lessonIngredientModel : mSearchModel.ingredients) {
                        TextView textView = new TextView(this);
                        textView.setTextColor(Color.parseColor("#616161"));
                        textView.setTextSize(14);
                        // Each row reads name / count+unit, e.g. "Flour / 200g". There is no space
                        // between count and unit.
                        textView.setText(lessonIngredientModel.name + " / " + lessonIngredientModel.cnt + lessonIngredientModel.unit);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll.topMargin = (int) getResources().getDimension(R.dimen.heihgt_5dp);
                        ll.gravity = Gravity.CENTER_HORIZONTAL;
                        ingredientLayout.addView(textView, ll);
                    }
                }
                stepLayout.removeAllViews();
                if (mSearchModel.steps != null && mSearchModel.steps.size() > 0) {
                    for (StepModel stepModel : mSearchModel.steps) {
                        // stepCount is the list size, not the largest stepNo. With 5 steps, a step
                        // numbered 2 shows "烹饪步骤 2/5".
                        int stepCount = mSearchModel.steps.size();
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_recipes_details_step, null);
                        TextView stepTitle = (TextView) view.findViewById(R.id.stepTitle);
                        ImageView stepImg = (ImageView) view.findViewById(R.id.stepImg);
                        TextView stepDes = (TextView) view.findViewById(R.id.stepDes);
                        stepTitle.setText("烹饪步骤 " + stepModel.stepNo + "/" + stepCount);
                        ViewGroup.LayoutParams ll = stepImg.getLayoutParams();
                        ll.width = Global.mScreenWidth;
                        // Step images are full width and half as tall, e.g. 1080 wide gives 540
                        // high.
                        ll.height = Global.mScreenWidth / 2;
                        GlideUtils.load(stepModel.imageUrl, stepImg);
                        if (!TextUtils.isEmpty(stepModel.content)) {
                            stepDes.setText(stepModel.content);
                        }
                        stepLayout.addView(view);
                    }

                }
            }


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void aidHandleMessage(int what, Object object) {
        try {

            switch (what) {
                case 1:
                    try {
                        hideProgressDialog();
                        if (object != null) {
                            ResponseModel responseModel = (ResponseModel) object;
                            // Only codes "200" and "201" count as success. On any other code, data
                            // is shown to the user as the error text.
                            if (responseModel.code.equals("200") || responseModel.code.equals("201")) {
                                // responseModel.type carries the refresh type given to sendHttp,
                                // which tells which request this reply is for. Only the details
                                // request (100) is sent here.
                                switch (responseModel.type) {
                                    case detailsBytv_network_refresh_type:
                                        hideProgressDialog();
                                        if (responseModel.data != null) {
                                            // The request was built with a SearchModel
                                            // TypeReference, so data is expected to be a
                                            // SearchModel. A different type would throw
                                            // ClassCastException, and the catch below would log
                                            // it.
                                            mSearchModel = (SearchModel) responseModel.data;
                                            refreshData();
                                        }
                                        break;
                                }
                            } else {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case 2:
                    try {
                        hideProgressDialog();
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case toast_rerfresh_type:
                    try {
                        NotifyMgr.showShortToast(String.valueOf(object));
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // The close code 102 is public so other parts of the app can close this screen by
                // message. It shares a branch with the back id.
                case close_activity_refresh_type:
                case R.id.navigationBack:
                    try {
                        finish();
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.videoLayout:
                    try {
                        // Opens the video only when a details URL exists. The share data goes
                        // along as a CommonShareUrlModel under "csu".
                        if (mSearchModel != null && !TextUtils.isEmpty(mSearchModel.detailsUrl)) {
                            Intent intent = new Intent(this, VideoActivity_.class);
                            intent.putExtra("data", mSearchModel);
                            CommonShareUrlModel csu = new CommonShareUrlModel();
                            csu.shareUrl = mSearchModel.shareUrl;
                            csu.title = mSearchModel.title;
                            csu.content = mSearchModel.description;
                            csu.imageUrl = mSearchModel.imageUrl;
                            intent.putExtra("csu", csu);
                            startActivityForResult(intent, 999);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.completeLayout:
                    try {
                        Intent finishIntent = new Intent(this, LessonSuccessActivity_.class);
                        // These extra keys must match the ones LessonSuccessActivity reads.
                        finishIntent.putExtra("lesson_success_data", mLessonStepModel);
                        finishIntent.putExtra("lesson_success_data1", mLessonModel);
                        startActivity(finishIntent);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.shareButton:
                    try {
                        // The share popup only opens once the recipe has loaded. The platform
                        // buttons below can only be reached from that popup, so they read
                        // mSearchModel without a null check.
                        if (mSearchModel != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.showAtLocation(completeLayout, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;


                case R.id.wechatButton:
                    try {
                        String wechaturl = mSearchModel.shareUrl;
                        Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                        wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatSp.setTitle(mSearchModel.title);
                        wechatSp.setText(mSearchModel.description);
                        wechatSp.setImageUrl(mSearchModel.imageUrl);
                        wechatSp.setUrl(wechaturl);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(this);
                        wechat.share(wechatSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.wechatqButton:
                    try {
                        String wechatMomenturl = mSearchModel.shareUrl;
                        // A missing URL, title or image stops the share with a toast. Because this
                        // returns from the whole handler, the popup stays open so the user can
                        // pick another target.
                        if (TextUtils.isEmpty(wechatMomenturl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.title)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.imageUrl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                        wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatMomentSp.setTitle(mSearchModel.title);
                        LogUtils.info("description length ==>" + (mSearchModel.description == null ? 0 : mSearchModel.description.length()));
                        if (TextUtils.isEmpty(mSearchModel.description)) {
                            wechatMomentSp.setText(mSearchModel.title);
                        } else {
                            // Descriptions over 600 characters are cut to their first 599:
                            // substring(0, 599) takes indices 0 to 598. For example, an
                            // 800-character description becomes 599 characters. An empty
                            // description is replaced by the title.
                            if (mSearchModel.description.length() > 600) {
                                String str = TextUtils.substring(mSearchModel.description, 0, 599);
                                LogUtils.info("str===>" + str);
                                wechatMomentSp.setText(str);
                            } else {
                                wechatMomentSp.setText(mSearchModel.description);
                            }
                        }
                        wechatMomentSp.setImageUrl(mSearchModel.imageUrl);
                        wechatMomentSp.setUrl(wechatMomenturl);
                        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoment.setPlatformActionListener(this);
                        wechatMoment.share(wechatMomentSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.copyButton:
                    try {
                        Utils.copy(mSearchModel.shareUrl, this);
                        NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.facebookButton:
                    try {
                        String facebookurl = mSearchModel.shareUrl;
                        Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                        facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                        facebookSp.setTitle(mSearchModel.title);
                        facebookSp.setText(mSearchModel.description);
                        facebookSp.setImageUrl(mSearchModel.imageUrl);
                        facebookSp.setUrl(facebookurl);
                        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                        facebook.setPlatformActionListener(this);
                        facebook.share(facebookSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.qqButton:
                    try {
                        String qqurl = mSearchModel.shareUrl;
                        if (TextUtils.isEmpty(qqurl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.title)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.imageUrl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        QQ.ShareParams qqSp = new QQ.ShareParams();
                        qqSp.setTitle(mSearchModel.title);
                        qqSp.setTitleUrl(qqurl);
                        qqSp.setImageUrl(mSearchModel.imageUrl);
                        LogUtils.info("description length ==>" + (mSearchModel.description == null ? 0 : mSearchModel.description.length()));
                        if (TextUtils.isEmpty(mSearchModel.description)) {
                            qqSp.setText(mSearchModel.title);
                        } else {
                            if (mSearchModel.description.length() > 600) {
                                String str = TextUtils.substring(mSearchModel.description, 0, 599);
                                LogUtils.info("str===>" + str);
                                qqSp.setText(str);
                            } else {
                                qqSp.setText(mSearchModel.description);
                            }
                        }
                        qqSp.setSite(qqurl);
                        qqSp.setSiteUrl(qqurl);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(this);
                        qq.SSOSetting(false);
                        qq.share(qqSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.qzoneButton:
                    try {
                        String qzoneurl = mSearchModel.shareUrl;
                        if (TextUtils.isEmpty(qzoneurl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.title)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                            return;
                        }

                        if (TextUtils.isEmpty(mSearchModel.imageUrl)) {
                            NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                            return;
                        }
                        QZone.ShareParams qzoneSp = new QZone.ShareParams();
                        qzoneSp.setTitle(mSearchModel.title);
                        qzoneSp.setTitleUrl(qzoneurl);
                        qzoneSp.setImageUrl(mSearchModel.imageUrl);
                        LogUtils.info("description length ==>" + (mSearchModel.description == null ? 0 : mSearchModel.description.length()));
                        if (TextUtils.isEmpty(mSearchModel.description)) {
                            qzoneSp.setText(mSearchModel.title);
                        } else {
                            if (mSearchModel.description.length() > 600) {
                                String str = TextUtils.substring(mSearchModel.description, 0, 599);
                                LogUtils.info("str===>" + str);
                                qzoneSp.setText(str);
                            } else {
                                qzoneSp.setText(mSearchModel.description);
                            }
                        }
                        qzoneSp.setSite(qzoneurl);
                        qzoneSp.setSiteUrl(qzoneurl);
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(this);
                        qzone.share(qzoneSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.sinaButton:
                    try {
                        String sinalurl = mSearchModel.shareUrl;
                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                        // Weibo gets no separate URL field, so the link is carried inside the
                        // text, right after the title.
                        String text = mSearchModel.title + sinalurl;
                        LogUtils.info("text leng ==>" + text.length());
                        sinaSp.setText(text);
                        sinaSp.setImageUrl(mSearchModel.imageUrl);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(sinaSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.cancelButton:
                    try {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same slot as onCreate. Otherwise the registry keeps a reference to this
        // destroyed activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 22);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are sent through the same handler as clicks, with the item id as the message
        // code.
        aidsendMessage(item.getItemId(), item);
        return true;
    }

    private void initpopupWindow() {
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

            // MATCH_PARENT in both directions makes the popup cover the screen, with
            // popup_window_bg as a dimmed backdrop. It is anchored at the bottom when shown.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // Focusable lets the popup take the back key, and the background drawable lets touches
            // outside it be delivered.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup closes it and consumes the event. Any other touch
                    // goes on to the popup's own views.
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

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        // The success toast appears only for share actions. Any failure shows the fail toast, and
        // a cancel shows nothing.
        if (i == Platform.ACTION_SHARE) {
            NotifyMgr.showShortToast(getString(R.string.details_share_success));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        NotifyMgr.showShortToast(getString(R.string.details_share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
