/*
 * Runs the screen shown after a lesson step is finished. It shows windmill progress, lets the user
 * attach up to four photos and a text, posts them, and can then share to a chosen social platform.
 * Most control passes through aidHandleMessage, keyed by an int that is a reply kind, a view id, a
 * dialog choice or a photo slot code. The two requests fired in init are dispatched in case 1 by
 * responseModel.type. A photo goes from picker to crop or camera, then onActivityResult, an upload
 * thread and a slot-coded message into imageArray, which the send button joins into the post; a
 * successful post reads radioButtoncheckedId to pick the share.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.model.LessonStepModel;
import com.almelix.daydaycook.model.LessonStepUserInfoModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.PutObjectSamples;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 挑战成功
 */

@EActivity(R.layout.activity_lesson_success)
public class LessonSuccessActivity  extends BaseActivity implements PlatformActionListener  ,RadioGroup.OnCheckedChangeListener {

    private static final String TAG = LessonSuccessActivity.class.getName();
    /**
     * The image shown here is picked from eight windmill leaf drawables by the finish count
     * returned from the server.
     */
    @ViewById
    ImageView windmillImageView;
    @ViewById
    TextView recipeTitle;
    @ViewById
    TextView stepNum;

    /**
     * The four photo slots: a tap on one starts the picker with that slot's select code, and the
     * uploaded picture is previewed back into the same view. Slot n matches imageArray index n-1.
     */
    @ViewById
    ImageView imageView1;
    @ViewById
    ImageView imageView2;
    @ViewById
    ImageView imageView3;
    @ViewById
    ImageView imageView4;
    @ViewById
    EditText contentEditText;
    @ViewById
    RadioGroup radioGroup;

    @ViewById
    RadioButton momentsButton;

    @ViewById
    RadioButton wechatButton;

    @ViewById
    RadioButton qzoneButton;

    @ViewById
    RadioButton sinaButton;

    @ViewById
    Button sendButton;

    @ViewById
    TextView windmillTitle;
    @ViewById
    TextView windmillSubTitle;

    @ViewById
    Toolbar toolbar;

    /**
     * Request and message codes for slots 1 to 4 after cropping or the camera. onActivityResult
     * routes their results to the decode-and-upload branch, and an upload success comes back as a
     * message with the same code.
     */
    private static final int IMAGE_CAPTURE_TYPE1 = 104;
    private static final int IMAGE_CAPTURE_TYPE2 = 105;
    private static final int IMAGE_CAPTURE_TYPE3 = 106;
    private static final int IMAGE_CAPTURE_TYPE4 = 107;
    /**
     * Request codes for the photo picker, one per slot. Each one maps to its capture code by
     * adding -4, so 110 becomes 106.
     */
    private static final int IMAGE_SELECT_TYPE1 = 108;
    private static final int IMAGE_SELECT_TYPE2 = 109;
    private static final int IMAGE_SELECT_TYPE3 = 110;
    private static final int IMAGE_SELECT_TYPE4 = 111;
    /**
     * Message code that only carries upload failures built in onActivityResult, with code "-1" and
     * an error text.
     */
    private static final int upload_result_type = 112;
    private static final int lessonStepfinish_network_refresh_type = 113;
    /**
     * Codes for the leave-page flow: the back key or toolbar arrow sends 114, which opens a dialog
     * whose two buttons send 115 (leave) or 116 (stay).
     */
    private static final int back_activity_refresh_type = 114;
    private static final int dialog_back_refresh_type = 115;
    private static final int dialog_action_refresh_type = 116;
    /**
     * Intent extra keys: DATA must hold the LessonStepModel, or the screen closes at once; DATA1
     * holds the LessonModel used for the step text.
     */
    public static final String DATA = "lesson_success_data";
    public static final String DATA1 = "lesson_success_data1";
    /**
     * Request types echoed back in ResponseModel.type, so case 1 can tell the three server replies
     * apart. 103 is the message that shows a toast and then closes the screen.
     */
    private static final int lessonStepfinishCount_network_refresh_type = 100;
    private static final int lessonStepstepUserInfo_network_refresh_type = 101;
    private static final int lessonStepPostcommit_network_refresh_type = 102;
    private static final int toast_rerfresh_type = 103;

    /**
     * The step passed in by the caller, which feeds the titles and the share title, description
     * and image.
     */
    LessonStepModel lessonStepModel;
    /**
     * Filled in by the user-info reply; it holds the share URL. Until it arrives, all four share
     * cases do nothing.
     */
    LessonStepUserInfoModel lessonStepUserInfoModel;
    LessonModel lessonModel;

    /**
     * Runs once the annotated views are bound. It reads the extras, wires listeners, fills the
     * texts and fires two requests behind one progress dialog. Any exception is logged and the
     * screen stays as far as it got.
     */
    @AfterViews
    void init() {
        try {
            // Without the step model the rest of the screen has nothing to show, so it toasts and
            // finishes before any request is sent.
            lessonStepModel = (LessonStepModel) getIntent().getSerializableExtra(DATA);

            if (lessonStepModel == null) {
                NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                finish();
                return;
            }
            lessonModel = (LessonModel) getIntent().getSerializableExtra(DATA1);
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }

            // The toolbar arrow goes through the same leave-confirmation dialog as the hardware
            // back key, not straight to finish.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    aidsendMessage(back_activity_refresh_type, null);
                }
            });

            // ShareSDK is set up here so the platforms can be fetched later, when a share case
            // runs.
            ShareSDK.initSDK(this);
            refreshData();

            // First request: the user's finish count, which drives the windmill image and the
            // count of whole windmills.
            HashMap<String, Object> req = new HashMap<String, Object>();
            req.put("uid", Global.currentAccountModel.getId());
            sendHttp(null, Comm.lessonStepfinishCount, req, lessonStepfinishCount_network_refresh_type);

            // Second request: per-step user info, parsed into LessonStepUserInfoModel through the
            // type token, and needed later for its share URL.
            HashMap<String, Object> req1 = new HashMap<String, Object>();
            req1.put("uid", Global.currentAccountModel.getId());
            req1.put("lessonStepId", lessonStepModel.stepId);
            Type type = new TypeReference<LessonStepUserInfoModel>() {
            }.getType();
            sendHttp(type, Comm.lessonStepstepUserInfo, req1, lessonStepstepUserInfo_network_refresh_type);
            // One dialog covers both requests; case 1 hides it on the first reply that comes back.
            showProgressDialog();

            // The radio choice is only stored here; it is acted on after the post succeeds.
            radioGroup.setOnCheckedChangeListener(this);

            // The send button and the image views all use this activity as their click listener;
            // their cases in aidHandleMessage are keyed by the view ids.
            sendButton.setOnClickListener(this);
            imageView1.setOnClickListener(this);
            imageView2.setOnClickListener(this);
            imageView3.setOnClickListener(this);
            imageView4.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Writes the congratulation line and the step line from the passed-in models; any exception is
     * logged.
     */
    void refreshData() {
        try {
            if (lessonStepModel != null) {
                if (!TextUtils.isEmpty(lessonStepModel.recipeTitle)) {
                    // The title line is left at its layout text when the recipe title is empty.
                    recipeTitle.setText("棒棒哒！" + lessonStepModel.recipeTitle + "完成");
                }
                // Joins the lesson title and the step number into a sentence, e.g. step 3 gives a
                // "第3次" text.
                stepNum.setText("你完成了" + lessonModel.title + "挑战的第" + lessonStepModel.step + "次挑战");
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Uploaded image URLs by slot, empty until an upload succeeds. Only non-empty entries go into
     * the post, in slot order.
     */
    private String[] imageArray = new String[4];

    /**
     * Central dispatcher for server replies, clicks, dialog choices, upload results and share
     * follow-ups. Each case catches and logs its own exceptions, so one failing case never ends
     * the switch for the others.
     */
    @Override
    public void aidHandleMessage(int what, Object o) {
        switch (what) {
            // Server replies. "200" and "201" count as success; any other code toasts data as text
            // and stops before the type switch.
            case 1:
                try {
                    hideProgressDialog();
                    if (o != null) {
                        ResponseModel responseModel = (ResponseModel) o;
                        if (!responseModel.code.equals("200") && !responseModel.code.equals("201")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            return;
                        }
                        // responseModel.type is the request type passed to sendHttp, which pairs
                        // each reply with its request.
                        switch (responseModel.type) {
                            case lessonStepfinishCount_network_refresh_type:
                                hideProgressDialog();
                                if (responseModel.data != null) {
                                    // The count must be a plain integer string. A non-number makes
                                    // parseInt throw, and the catch below logs it, leaving the
                                    // image unchanged.
                                    int count = Integer.parseInt(responseModel.data.toString());
                                    // Picks leaf image 1 to 8 by the remainder: a count of 19
                                    // gives 19 % 8 + 1 = 4, so image 4 is shown.
                                    switch (count % 8 + 1) {
                                        case 1:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_1);
                                            break;
                                        case 2:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_2);
                                            break;
                                        case 3:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_3);
                                            break;
                                        case 4:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_4);
                                            break;
                                        case 5:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_5);
                                            break;
                                        case 6:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_6);
                                            break;
                                        case 7:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_7);
                                            break;
                                        case 8:
                                            windmillImageView.setImageResource(R.drawable.scg_icon_windmill_8);
                                            break;
                                    }
                                    // Whole windmills are the quotient: 19 / 8 = 2, so the
                                    // subtitle reads 2 windmills.
                                    windmillSubTitle.setText("已获得 " + (count / 8) + " 枚风车" + "  8枚风车叶＝1枚风车");
                                }

                                break;
                            case lessonStepstepUserInfo_network_refresh_type:
                                // Kept for the share cases, which read its shareLessonUrl.
                                lessonStepUserInfoModel = (LessonStepUserInfoModel) responseModel.data;
                                LogUtils.info("share_lesson_url==>" + lessonStepUserInfoModel.shareLessonUrl);
                                break;
                            case lessonStepPostcommit_network_refresh_type:
                                NotifyMgr.showShortToast("发表动态成功");
                                // Asks the app manager to refresh other screens, passing three ids
                                // paired by position with three codes and null data.
                                Global.mAppMgr.refreshActivityData(new int[]{15, 23, 22}, new int[]{112, 107, 102}, new Object[]{null, null, null});


                                // After a successful post, the stored radio id picks a share, sent
                                // as a message keyed by the button id. With no choice (0) the
                                // screen closes.
                                LogUtils.info("radioButtoncheckedId==>" + radioButtoncheckedId);
                                if (radioButtoncheckedId == R.id.wechatButton) {
                                    LogUtils.info("radioButtoncheckedId==>" + "wechatButton");
                                    aidsendMessage(R.id.wechatButton, null);
                                } else if (radioButtoncheckedId == R.id.momentsButton) {
                                    LogUtils.info("radioButtoncheckedId==>" + "momentsButton");
                                    aidsendMessage(R.id.momentsButton, null);
                                } else if (radioButtoncheckedId == R.id.sinaButton) {
                                    LogUtils.info("radioButtoncheckedId==>" + "sinaButton");
                                    aidsendMessage(R.id.sinaButton, null);
                                } else if (radioButtoncheckedId == R.id.qzoneButton) {
                                    LogUtils.info("radioButtoncheckedId==>" + "qzoneButton");
                                    aidsendMessage(R.id.qzoneButton, null);
                                } else {
                                    finish();
                                }

                                break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Only hides the progress dialog; the screen stays as it is.
            case 2:
                try {
                    hideProgressDialog();

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Used by share results: shows the text passed in, then closes the screen.
            case toast_rerfresh_type:
                try {
                    NotifyMgr.showShortToast(String.valueOf(o));
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case back_activity_refresh_type:
                try {
                    // Title, message and button texts are shown as given; the two codes are the
                    // messages sent for each button.
                    showAlertDialog("温馨提示", "离开页面将返回挑战状态并将无法获得风车叶", "返回挑战", "继续晒图",
                            dialog_back_refresh_type, dialog_action_refresh_type, null, null);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case dialog_back_refresh_type:
                try {
                    // Leaving drops the photos and text without posting.
                    finish();
                    dismissAlertDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Staying only closes the dialog, so the form keeps its content.
            case dialog_action_refresh_type:
                try {
                    dismissAlertDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Builds and sends the post from the text box and the uploaded slots.
            case R.id.sendButton:
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String content = contentEditText.getText().toString().trim();
                    map.put("content", content);
                    map.put("lessonStepId", lessonStepModel.stepId);
                    // The uid is only added when an account is present; the request still goes out
                    // without it.
                    if (Global.currentAccountModel != null) {
                        map.put("uid", Global.currentAccountModel.id);
                    }
                    // Builds ",url" pieces for each non-empty slot; with slots {null, a, null, b}
                    // this gives ",a,b".
                    String images = "";
                    for (String anImageArray : imageArray) {
                        if (!TextUtils.isEmpty(anImageArray)) {
                            images = images + "," + anImageArray;
                        }
                    }

                    // Strips the first comma only, so ",a,b" becomes "a,b". With no images it
                    // stays empty.
                    String imgUrl = images.replaceFirst(",", "");
                    map.put("imageUrl", imgUrl);

                    // A post needs at least an image or some text; otherwise it toasts and sends
                    // nothing.
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(content)) {
                        NotifyMgr.showShortToast("还没有填写任何内容哟~");
                        return;
                    }
                    sendHttp(null, Comm.lessonStepPostcommit, map, lessonStepPostcommit_network_refresh_type);
                    showProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Each slot opens the photo picker for one photo with a camera option. Its select code
            // tells onActivityResult which slot to fill.
            case R.id.imageView1: {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(LessonSuccessActivity.this);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, IMAGE_SELECT_TYPE1);

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.imageView2: {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(LessonSuccessActivity.this);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, IMAGE_SELECT_TYPE2);

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.imageView3: {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(LessonSuccessActivity.this);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, IMAGE_SELECT_TYPE3);

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.imageView4: {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(LessonSuccessActivity.this);
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, IMAGE_SELECT_TYPE4);

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            // Upload failures land here. Unlike case 1, only "200" passes, so the "-1" built on
            // failure always toasts its text.
            case upload_result_type:
                try {
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    ResponseModel responseModel = (ResponseModel) o;
                    if (responseModel != null) {
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            return;
                        }
                        // If a "200" reply did arrive, its type picks the slot, mapping both codes
                        // of a slot to the same index.
                        switch (responseModel.type) {
                            case IMAGE_CAPTURE_TYPE1:
                            case IMAGE_SELECT_TYPE1:
                                hideProgressDialog();
                                imageArray[0] = String.valueOf(responseModel.data);
                                break;
                            case IMAGE_CAPTURE_TYPE2:
                            case IMAGE_SELECT_TYPE2:
                                hideProgressDialog();
                                imageArray[1] = String.valueOf(responseModel.data);

                                break;
                            case IMAGE_CAPTURE_TYPE3:
                            case IMAGE_SELECT_TYPE3:
                                hideProgressDialog();
                                imageArray[2] = String.valueOf(responseModel.data);
                                break;
                            case IMAGE_CAPTURE_TYPE4:
                            case IMAGE_SELECT_TYPE4:
                                hideProgressDialog();
                                imageArray[3] = String.valueOf(responseModel.data);

                                break;

                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Upload success: o is the full public URL built before the upload, stored in the slot
            // for the next send.
            case IMAGE_CAPTURE_TYPE1:
            case IMAGE_SELECT_TYPE1:
                try {
                    hideProgressDialog();
                    imageArray[0] = String.valueOf(o);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case IMAGE_CAPTURE_TYPE2:
            case IMAGE_SELECT_TYPE2:
                try {
                    hideProgressDialog();
                    imageArray[1] = String.valueOf(o);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case IMAGE_CAPTURE_TYPE3:
            case IMAGE_SELECT_TYPE3:
                try {
                    hideProgressDialog();
                    imageArray[2] = String.valueOf(o);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case IMAGE_CAPTURE_TYPE4:
            case IMAGE_SELECT_TYPE4:
                try {
                    hideProgressDialog();
                    imageArray[3] = String.valueOf(o);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // WeChat friends share a web page built from the step's recipe fields and the share
            // URL; unlike the two cases below, no field is checked for empty here.
            case R.id.wechatButton:
                try {
                    if (lessonStepUserInfoModel != null) {
                        String wechaturl = lessonStepUserInfoModel.shareLessonUrl;


                        // SHARE_WEBPAGE makes the card link to the URL, with title, text and image
                        // as the card content.
                        Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                        wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatSp.setTitle(lessonStepModel.recipeTitle);
                        wechatSp.setText(lessonStepModel.recipeDescription);
                        wechatSp.setImageUrl(lessonStepModel.recipeImageUrl);
                        wechatSp.setUrl(wechaturl);

                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        // Results come back to onComplete, onError or onCancel on this activity.
                        wechat.setPlatformActionListener(this);
                        wechat.share(wechatSp);
                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // WeChat Moments: checks the share URL, the title and the image URL in turn, and
            // toasts and stops at the first empty one.
            case R.id.momentsButton:
                try {
                    if (lessonStepUserInfoModel != null) {
                        String wechatMomenturl = lessonStepUserInfoModel.shareLessonUrl;
                        if (TextUtils.isEmpty(wechatMomenturl)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonStepModel.recipeTitle)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonStepModel.recipeImageUrl)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                            return;
                        }

                        WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                        wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatMomentSp.setTitle(lessonStepModel.recipeTitle);
                        // An empty description falls back to the title, so the card always has
                        // text.
                        if (TextUtils.isEmpty(lessonStepModel.recipeDescription)) {
                            wechatMomentSp.setText(lessonStepModel.recipeTitle);
                        } else {
                            // Descriptions over 600 characters are cut to their first 599: a
                            // 750-character text is shared as characters 0 to 598.
                            if (lessonStepModel.recipeDescription.length() > 600) {
                                String str = TextUtils.substring(lessonStepModel.recipeDescription, 0, 599);
                                LogUtils.info("str===>" + str);
                                wechatMomentSp.setText(str);
                            } else {
                                wechatMomentSp.setText(lessonStepModel.recipeDescription);
                            }
                        }
                        wechatMomentSp.setImageUrl(lessonStepModel.recipeImageUrl);
                        wechatMomentSp.setUrl(wechatMomenturl);

                        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoment.setPlatformActionListener(this);
                        wechatMoment.share(wechatMomentSp);

                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Weibo gets one text made of the title followed directly by the share URL, plus the
            // recipe image. No field is checked for empty.
            case R.id.sinaButton:
                try {
                    if (lessonStepUserInfoModel != null) {
                        String sinalurl = lessonStepUserInfoModel.shareLessonUrl;
                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                        String text = lessonStepModel.recipeTitle + sinalurl;
                        LogUtils.info("text leng ==>" + text.length());
                        sinaSp.setText(text);
                        sinaSp.setImageUrl(lessonStepModel.recipeImageUrl);

                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(sinaSp);
                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            // QZone applies the same three empty checks and the same 600-character cut as Moments.
            case R.id.qzoneButton:
                try {
                    if (lessonStepUserInfoModel != null) {
                        String qzoneurl = lessonStepUserInfoModel.shareLessonUrl;
                        if (TextUtils.isEmpty(qzoneurl)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_url_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonStepModel.recipeTitle)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_title_null_prompt));
                            return;
                        }
                        if (TextUtils.isEmpty(lessonStepModel.recipeImageUrl)) {
                            NotifyMgr.showShortToast(Global.mContext.getString(R.string.details_share_image_null_prompt));
                            return;
                        }

                        QZone.ShareParams qzoneSp = new QZone.ShareParams();
                        qzoneSp.setTitle(lessonStepModel.recipeTitle);
                        // The title links to the share URL, and the site name and site URL are
                        // both set to that same URL.
                        qzoneSp.setTitleUrl(qzoneurl);
                        qzoneSp.setImageUrl(lessonStepModel.recipeImageUrl);
                        LogUtils.info("description length ==>" + (lessonStepModel.recipeDescription != null ? lessonStepModel.recipeDescription.length() : 0));

                        if (TextUtils.isEmpty(lessonStepModel.recipeDescription)) {
                            qzoneSp.setText(lessonStepModel.recipeTitle);
                        } else {
                            if (lessonStepModel.recipeDescription.length() > 600) {

                                String str = TextUtils.substring(lessonStepModel.recipeDescription, 0, 599);
                                LogUtils.info("str===>" + str);
                                qzoneSp.setText(str);
                            } else {
                                qzoneSp.setText(lessonStepModel.recipeDescription);
                            }
                        }

                        qzoneSp.setSite(qzoneurl);
                        qzoneSp.setSiteUrl(qzoneurl);

                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(this);
                        qzone.share(qzoneSp);
                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    /**
     * Any share action reports success through message 103, which toasts and finishes. Other
     * action kinds are only logged.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // 成功
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Failure also goes through 103, so the screen closes after the failure toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // 失败
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    /**
     * A cancelled share closes the screen at once, with no toast.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // 取消分享
        finish();
    }

    /**
     * The back key is diverted to the leave-confirmation dialog and never reaches super.onKeyDown;
     * other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是返回按钮

            aidsendMessage(back_activity_refresh_type, null);

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes results by request code and result code: picker OK goes to crop, the custom codes
     * 10001, 10002 and 10004 pick camera, gallery or online images, and capture OK decodes and
     * uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker success: the chosen file is sent to crop under the slot's capture code, so the
        // cropped result comes back to the capture branch below.
        if (((requestCode == IMAGE_SELECT_TYPE1)
                || (requestCode == IMAGE_SELECT_TYPE2)
                || (requestCode == IMAGE_SELECT_TYPE3)
                || (requestCode == IMAGE_SELECT_TYPE4)) && (resultCode == Activity.RESULT_OK)) {

            if (data != null) {
                // The picker returns file paths under this key; one photo is asked for, so only
                // the first is used.
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    for (String str : photos) {
                        LogUtils.info("====>" + str);
                    }
                }
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                // Maps select to capture for the same slot, e.g. 109 becomes 105. The last else
                // cannot be reached by the four codes checked above.
                int code;
                if (requestCode == IMAGE_SELECT_TYPE1) {
                    code = IMAGE_CAPTURE_TYPE1;
                } else if (requestCode == IMAGE_SELECT_TYPE2) {
                    code = IMAGE_CAPTURE_TYPE2;
                } else if (requestCode == IMAGE_SELECT_TYPE3) {
                    code = IMAGE_CAPTURE_TYPE3;
                } else if (requestCode == IMAGE_SELECT_TYPE4) {
                    code = IMAGE_CAPTURE_TYPE4;
                } else {
                    code = IMAGE_CAPTURE_TYPE1;
                }
                AppTools.startPhotoZoom(LessonSuccessActivity.this, uri, code);
            }

        } else if (((requestCode == IMAGE_SELECT_TYPE1)
                || (requestCode == IMAGE_SELECT_TYPE2)
                || (requestCode == IMAGE_SELECT_TYPE3)
                || (requestCode == IMAGE_SELECT_TYPE4)) && (resultCode == 10001)) {// Take a photo with the camera
            // The camera is started with the capture code, so its result is handled by the capture
            // branch for the same slot. It writes the photo to Global.uritempFile, which that
            // branch reads.
            Intent beforeIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
            // The folder must exist before the camera app tries to write into it.
            new File(Comm.SDCARD_IMG_ROOT).mkdirs();
            // One fixed file name is reused, so each capture overwrites the previous one.
            Global.uritempFile = Uri.fromFile(new File(Comm.SDCARD_IMG_ROOT, "small.jpg"));
            beforeIntent1.putExtra(MediaStore.EXTRA_OUTPUT, Global.uritempFile);
            // Switching to the capture code makes the camera result skip the picker branches and
            // land in the decode-and-upload branch.
            if (requestCode == IMAGE_SELECT_TYPE1) {
                requestCode = IMAGE_CAPTURE_TYPE1;
            } else if (requestCode == IMAGE_SELECT_TYPE2) {
                requestCode = IMAGE_CAPTURE_TYPE2;
            } else if (requestCode == IMAGE_SELECT_TYPE3) {
                requestCode = IMAGE_CAPTURE_TYPE3;
            } else if (requestCode == IMAGE_SELECT_TYPE4) {
                requestCode = IMAGE_CAPTURE_TYPE4;
            }
            startActivityForResult(beforeIntent1, requestCode);

        } else if (((requestCode == IMAGE_SELECT_TYPE1)
                || (requestCode == IMAGE_SELECT_TYPE2)
                || (requestCode == IMAGE_SELECT_TYPE3)
                || (requestCode == IMAGE_SELECT_TYPE4)) && (resultCode == 10002)) {// Open System Photos
            // Gallery choice: the image goes to crop with the capture code worked out by
            // arithmetic, e.g. 110 - 108 + 104 = 106 for slot 3.
            AppTools.startPhotoZoom(LessonSuccessActivity.this, data.getData(), requestCode - IMAGE_SELECT_TYPE1 + IMAGE_CAPTURE_TYPE1);
        } else if (((requestCode == IMAGE_SELECT_TYPE1)
                || (requestCode == IMAGE_SELECT_TYPE2)
                || (requestCode == IMAGE_SELECT_TYPE3)
                || (requestCode == IMAGE_SELECT_TYPE4)) && (resultCode == 10004)) {// Open InternetPhotos
            // Online images open a chooser with the same select code, so its result comes back
            // through these branches.
            Intent intent = new Intent();
            intent.setClass(this, ImageChoiceActivity_.class);
            startActivityForResult(intent, requestCode);

        } else if (((requestCode == IMAGE_SELECT_TYPE1)
                || (requestCode == IMAGE_SELECT_TYPE2)
                || (requestCode == IMAGE_SELECT_TYPE3)
                || (requestCode == IMAGE_SELECT_TYPE4)) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    try {
                        Bitmap photo = extras.getParcelable("data");
                        LogUtils.info("photo===>" + photo);
                        FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
                        final String path = Comm.SDCARD_IMG_ROOT + "/" + Global.currentAccountModel.getId() + ".png";
                        String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);

                        hideProgressDialog();
                        if (requestCode == IMAGE_SELECT_TYPE1) {
                            GlideUtils.load(imageUrl, imageView1);
                        } else if (requestCode == IMAGE_SELECT_TYPE2) {
                            GlideUtils.load(imageUrl, imageView2);
                        } else if (requestCode == IMAGE_SELECT_TYPE3) {
                            GlideUtils.load(imageUrl, imageView3);
                        } else if (requestCode == IMAGE_SELECT_TYPE4) {
                            GlideUtils.load(imageUrl, imageView4);
                        }

                        final int type = requestCode;

                        showProgressDialog(true);
                        oss = TabActivity.getOSSInstance();
                        LogUtils.info("path==>" + path);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String currentDate = simpleDateFormat.format(System.currentTimeMillis()).replaceAll("-", "");

                        int random = 1000 + (int) (Math.random() * 9000);
                        final String upLoadImageUrl = "production/images/" + currentDate + "/" + UUID.randomUUID().toString() + String.valueOf(random);
                        final String filepath = path;
                        final String fullImageUrl = TabActivity.myOAM.domain + upLoadImageUrl;

                        LogUtils.info("imageUrl====>" + imageUrl);
                        LogUtils.info("tdt====>" + fullImageUrl);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PutObjectSamples putObjectSamples = new PutObjectSamples(oss, TabActivity.myOAM.bucketName, upLoadImageUrl
                                        , filepath,
                                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                            @Override
                                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                aidsendMessage(type, fullImageUrl);
                                            }

                                            @Override
                                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                                // A reply that is not "200" closes the dialog and shows its data; the slot stays empty.
                                                ResponseModel failed = new ResponseModel();
                                                failed.code = "-1";
                                                failed.data = getString(R.string.user_update_image_false);
                                                aidsendMessage(upload_result_type, failed);
                                            }
                                        });
                                putObjectSamples.asyncPutObjectFromLocalFile();
                            }
                        }).start();

                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                }
            }
        } else if (((requestCode == IMAGE_CAPTURE_TYPE1)
                || (requestCode == IMAGE_CAPTURE_TYPE2)
                || (requestCode == IMAGE_CAPTURE_TYPE3)
                || (requestCode == IMAGE_CAPTURE_TYPE4)) && (resultCode == Activity.RESULT_OK)) {
            try {
                // Decodes the file written by the camera or crop to Global.uritempFile, saves a
                // copy, previews it, then uploads it on a new thread.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which lowers memory for
                // large photos.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), options);
                LogUtils.info("photo===>" + photo);

                // A time-based name gives each capture its own saved file; the path rebuilt below
                // assumes FileUtil adds ".png".
                String imgName = String.valueOf(System.currentTimeMillis());
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, imgName);
                final String path = Comm.SDCARD_IMG_ROOT + "/" + imgName + ".png";
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
                hideProgressDialog();

                // Clears the image loader's disk cache so a file under a reused path is not served
                // stale.
                ImageLoader.getInstance().clearDiskCache();

                // The capture code decides which slot view shows the local preview.
                if (requestCode == IMAGE_CAPTURE_TYPE1) {
                    GlideUtils.load(imageUrl, imageView1);
                } else if (requestCode == IMAGE_CAPTURE_TYPE2) {
                    GlideUtils.load(imageUrl, imageView2);
                } else if (requestCode == IMAGE_CAPTURE_TYPE3) {
                    GlideUtils.load(imageUrl, imageView3);
                } else if (requestCode == IMAGE_CAPTURE_TYPE4) {
                    GlideUtils.load(imageUrl, imageView4);
                }

                // Captured as a final local so the callback can send the slot code back to
                // aidHandleMessage.
                final int type = requestCode;

                // This dialog stays up until the upload reports back and a handler hides it.
                showProgressDialog(true);

                oss = TabActivity.getOSSInstance();
                LogUtils.info("path==>" + path);

                // Formats the date then removes dashes, giving a yyyyMMdd folder for the object
                // key.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDate = simpleDateFormat.format(System.currentTimeMillis()).replaceAll("-", "");

                // Yields 1000 to 9999: Math.random() * 9000 is below 9000, so its int part is at
                // most 8999.
                int random = 1000 + (int) (Math.random() * 9000);
                // The key is "production/images/", the date folder, a random UUID and the
                // four-digit number; the UUID keeps keys apart even within the same day.
                final String upLoadImageUrl = "production/images/" + currentDate + "/" + UUID.randomUUID().toString() + String.valueOf(random);
                final String filepath = path;
                // The public URL is the configured domain plus the key. It is built before the
                // upload and becomes the slot's value on success.
                final String fullImageUrl = TabActivity.myOAM.domain + upLoadImageUrl;

                LogUtils.info("imageUrl====>" + imageUrl);
                LogUtils.info("tdt====>" + fullImageUrl);
                // The upload starts from a new thread, and its result returns only through
                // aidsendMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PutObjectSamples putObjectSamples = new PutObjectSamples(oss, TabActivity.myOAM.bucketName, upLoadImageUrl
                                , filepath,
                                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        // Sends the slot code with the public URL; the matching
                                        // case stores it in imageArray.
                                        aidsendMessage(type, fullImageUrl);
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                        // A reply that is not "200" closes the dialog and shows its data; the slot stays empty.
                                        ResponseModel failed = new ResponseModel();
                                        failed.code = "-1";
                                        failed.data = getString(R.string.user_update_image_false);
                                        aidsendMessage(upload_result_type, failed);
                                    }
                                });
                        putObjectSamples.asyncPutObjectFromLocalFile();
                    }
                }).start();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Set from TabActivity just before each upload and read by the upload thread.
     */
    private OSS oss;

    /**
     * Id of the share platform picked in the radio group, 0 until one is chosen; read after a
     * successful post.
     */
    int radioButtoncheckedId = 0;

    /**
     * Only records the choice; no share happens until the post reply succeeds.
     */
    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int i) {
        VdsAgent.onCheckedChanged(this, group, i);
        radioButtoncheckedId = i;
        LogUtils.info("radioButtoncheckedId==>" + radioButtoncheckedId);
    }
}
