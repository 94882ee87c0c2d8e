/*
 * Lets the user write a comment on an activity, or a reply to an existing comment, of up to 140
 * characters with up to nine photos; photos are offered only when no comment to reply to was
 * passed in. Tapping send compresses each picked photo and uploads each copy to OSS
 * asynchronously, and mHandler collects each result into a slot chosen by list index. Once every
 * slot holds a URL or an error, UPDATE_IMAGE_NET calls saveComment, which posts the text and the
 * joined URLs through sendHttp. Server results, dialog buttons and the send tap all come back
 * through aidHandleMessage, and isSaveing blocks a second send while one is in progress. Back and
 * navigation presses ask for confirmation while unsent text or photos exist.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.ImageViewVpAdapter;
import com.almelix.daydaycook.adapter.ShowPicAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.ImageCompressUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.PutObjectSamples;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 发表评论或回复（可附图片）
 */
public class ShowPicActivity extends BaseActivity implements ShowPicAdapter.ImageViewOnClickListener, ImageViewVpAdapter.OnImageClick {

    // 图片上传完成
    private static final int UPDATE_IMAGE_NET = 100;
    // 取消点击
    private static final int cancel_click = 10086;
    // 离开点击
    private static final int exite_click = 10010;
    // 保存评论
    private static final int SAVE_COMMENT_NET = 101;

    // ---------------------------------------系统组件---------------------------------------------
    /* 标题 */
    private TextView mTitle;
    /* 发表 */
    private TextView txv_send;
    /* 字数 */
    private TextView txv_length;
    /* 评论内容 */
    private EditText edt_content;
    /* 照片展示列表 */
    private RecyclerView rv_photos;
    /* 照片预览 */
    private PopupWindow imagePopupWindow;
    /* 照片适配器 */
    private ShowPicAdapter showPicAdapter;
    /* 照片展示vp */
    private ViewPager vp_photos;
    /* 当前图片序号 */
    private TextView txv_page;
    /* 大图预览适配器 */
    private ImageViewVpAdapter imageViewVpAdapter;
    // --------------------------------------------------------------------------------------------


    // ---------------------------------------图片变量---------------------------------------------
    // 最多能选图片数量
    private static final int IMAGENUM = 9;
    // 返回执行码
    private static final int ADD_IMAGE_REQUESTCODE = 1000;
    /**
     * A result for this code replaces the photo at changeImagePosition instead of appending.
     */
    private static final int UPDATE_IMAGE_REQUESTCODE = 1001;
    // 待修改照片位置
    private int changeImagePosition;
    // 阿里oss系统
    private OSS oss;
    // 本地待上传图片列表
    private List<String> locationImageUrlList;
    // 压缩图片列表
    private List<String> compressLocationList;
    // 上传结果地址列表
    private List<String> updateUrlImageUrlList;
    // 上传失败的图片位置
    private List<Integer> errorUrlpositionList;
    // --------------------------------------------------------------------------------------------
    // 是否正在保存
    private boolean isSaveing = false;
    // ---------------------------------------数据变量---------------------------------------------

    // 当前评论
    private CommentModel commentModel;
    // 主评论
    private CommentModel mainCommentModel;
    // 当前活动
    private ActivityDetailsModel myActivityDetailsModel;
    // 大图数量
    private int vpNum = 0;
    // 是否回复系统用户
    private boolean isSys;


    // --------------------------------------------------------------------------------------------

    Handler mHandler = new Handler() {
        // Upload callbacks are posted here one message at a time. msg.what is the photo's index in
        // compressLocationList, and obj is its public URL on success or null on failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                // On success the slot that was preset to null gets the URL, and the compressed
                // copy is deleted because only the URL is needed from now on.
                updateUrlImageUrlList.set(msg.what, msg.obj.toString());
                // 删除已上传的压缩文件
                ImageCompressUtils.deleteFile(compressLocationList.get(msg.what));
            } else {
                // On failure the index is recorded and the slot stays null, so saveComment leaves
                // that photo out of imageUrl.
                errorUrlpositionList.add(msg.what);
                updateUrlImageUrlList.set(msg.what, null);
            }
            // Counts the filled slots. With three photos where two succeed and one fails, num is 2
            // and the error list holds 1, so 2 + 1 equals 3 and saving starts; until the sum
            // reaches the photo count, nothing is sent.
            int num = 0;
            for (int i = 0; i < updateUrlImageUrlList.size(); i++) {
                num += updateUrlImageUrlList.get(i) != null ? 1 : 0;
            }
            if (errorUrlpositionList.size() + num == compressLocationList.size()) {
                // Saving goes ahead even when some uploads failed, with only the successful URLs.
                aidsendMessage(UPDATE_IMAGE_NET, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);

        // initData must come first: initView binds showPicAdapter and reads commentModel and
        // isSys, and initImagePop needs imageViewVpAdapter.
        initData();
        initView();
        initImagePop();
    }

    private void initData() {

        try {
            // If getting the OSS client throws, the error is only logged and oss stays null for
            // later uploads.
            oss = TabActivity.getOSSInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationImageUrlList = new ArrayList<>();
        compressLocationList = new ArrayList<>();
        updateUrlImageUrlList = new ArrayList<>();
        errorUrlpositionList = new ArrayList<>();

        // The intent extras set the mode. A non-null CommentModel means a reply, mainComment
        // supplies parentId, and ActivityDetailsModel supplies activityId; a missing extra leaves
        // its field null.
        isSys = getIntent().getBooleanExtra("isSys", false);

        commentModel = (CommentModel) getIntent().getSerializableExtra("CommentModel");

        mainCommentModel = (CommentModel) getIntent().getSerializableExtra("mainComment");

        myActivityDetailsModel = ((ActivityDetailsModel) getIntent().getSerializableExtra("ActivityDetailsModel"));

        // 图片选择器
        showPicAdapter = new ShowPicAdapter(ShowPicActivity.this, locationImageUrlList, IMAGENUM);
        // The grid adapter gets locationImageUrlList and the IMAGENUM limit, and it reports add,
        // delete and preview taps back to the three listener methods below.
        showPicAdapter.setImageViewOnClickListener(this);

        // The preview pager starts empty; showImageViewClick loads the current photo list into it
        // before each display.
        imageViewVpAdapter = new ImageViewVpAdapter(ShowPicActivity.this, new ArrayList<String>());
        imageViewVpAdapter.setOnImageClick(this);
    }

    private void initView() {

        // 标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title hides the default toolbar title so that toolbar_title can show the reply
        // target instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // 标题栏创建
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当内容不为空时
                if (!TextUtils.isEmpty(edt_content.getText()) || (locationImageUrlList != null && locationImageUrlList.size() != 0)) {
                    // The dialog buttons come back as cancel_click or exite_click in
                    // aidHandleMessage, which dismisses the dialog or finishes the screen.
                    showAlertDialog(getString(R.string.prompt), "所编辑内容将丢失，确定离开么", getString(R.string.no), getString(R.string.yes), null, cancel_click, exite_click, null, null);
                } else {
                    finish();
                }
            }
        });

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        txv_send = (TextView) findViewById(R.id.txv_send);
        txv_length = (TextView) findViewById(R.id.txv_length);
        edt_content = (EditText) findViewById(R.id.edt_content);
        rv_photos = (RecyclerView) findViewById(R.id.rv_photos);

        // Replies are text only. With the grid hidden no photos can be picked, so
        // locationImageUrlList stays empty and nothing is uploaded.
        if (commentModel != null) {
            // 图片选择器不展示
            rv_photos.setVisibility(View.GONE);
            // 设置标题
            if (isSys) {
                SpannableString ss = new SpannableString("回复:小煮");
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_style_color));
                // The span colours the text from index 3 to the end, which is the part after the
                // three-character prefix.
                ss.setSpan(span, 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitle.setText(ss);
            } else {
                String s;
                // The name falls back in this order: nickName, then userName, then an empty
                // string. Without a user it uses the systemUser name, or an empty string if that
                // is absent too.
                if (commentModel.user == null) {
                    if (commentModel.systemUser == null) {
                        s = "";
                    } else {
                        s = commentModel.systemUser.name;
                    }
                } else {
                    if (TextUtils.isEmpty(commentModel.user.nickName)) {
                        if (TextUtils.isEmpty(commentModel.user.userName)) {
                            s = "";
                        } else {
                            s = commentModel.user.userName;
                        }
                    } else {
                        s = commentModel.user.nickName;
                    }
                }

                mTitle.setText("回复:" + s);
            }
        } else {
            rv_photos.setVisibility(View.VISIBLE);
        }

        // The grid uses three columns and is set up even when it is hidden.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ShowPicActivity.this, 3);  //创建布局管理
        rv_photos.setLayoutManager(gridLayoutManager);  //给recyclerview设置对应的布局管理器
        rv_photos.setAdapter(showPicAdapter);  //给recyclerview设置适配器

        // The counter starts blank and appears only once text exists.
        txv_length.setText("");
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    // Pasting 150 characters cuts the text to its first 140. The setText call runs
                    // afterTextChanged again with 140 characters, which takes the else branch,
                    // shows 140/140 and sets the active colour. The cursor is then moved to the
                    // end so typing continues after the cut.
                    if (s != null && !TextUtils.isEmpty(s.toString()) && s.length() > 140) {
                        NotifyMgr.showToastWithDialog("内容超出字数限制", Toast.LENGTH_SHORT);
                        edt_content.setText(s.toString().substring(0, 140));
                        edt_content.setSelection(edt_content.getText().length());
                        txv_length.setText("140/140");
                    } else {
                        txv_length.setText(s.toString().length() + "/140");
                        txv_send.setTextColor(Color.rgb(0xff, 0x5d, 0x31));
                    }

                } else {
                    // Clearing the text turns send gray even when photos are attached. The colour
                    // is only a cue; aidHandleMessage makes its own check before sending.
                    txv_length.setText("");
                    txv_send.setTextColor(Color.rgb(0xA5, 0xA4, 0xA4));
                }
            }
        });

        // This activity is the click listener, and aidHandleMessage has a branch keyed by
        // R.id.txv_send for the send action.
        txv_send.setOnClickListener(this);
    }

    // 图片查看pop
    private void initImagePop() {

        // Builds the full-screen preview once. showImageViewClick calls this again if
        // imagePopupWindow is still null, for example after an exception here.
        try {
            View view = LayoutInflater.from(ShowPicActivity.this).inflate(R.layout.layout_showpic_pop, null);

            vp_photos = (ViewPager) view.findViewById(R.id.vp_photos);
            vp_photos.setAdapter(imageViewVpAdapter);
            txv_page = (TextView) view.findViewById(R.id.txv_page);
            vp_photos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // vpNum is set before the popup opens, so with five photos the label reads,
                    // for example, 2/5.
                    txv_page.setText((vp_photos.getCurrentItem() + 1) + "/" + vpNum);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            imagePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imagePopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            imagePopupWindow.setFocusable(true);
            imagePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            // Touches outside the window close the preview and are consumed; all other touches go
            // on to the pager.
            imagePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isConsume = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        imagePopupWindow.dismiss();
                        isConsume = true;
                    }
                    return isConsume;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the picker only for the free slots. With 4 photos already chosen it allows 9 - 4 = 5
     * more, so adding through this path never takes the total past IMAGENUM.
     */
    @Override
    public void addImageViewClick() {

        /**
         * 启动多选模式
         */
        PhotoPickerIntent intent = new PhotoPickerIntent(ShowPicActivity.this);
        // 总共选择照片的数量
        intent.setPhotoCount(IMAGENUM - locationImageUrlList.size());
        // 显示拍照
        intent.setShowCamera(true);
        // 查看结果
        startActivityForResult(intent, ADD_IMAGE_REQUESTCODE);
    }

    @Override
    public void delImageViewClick(int postion) {

        // postion comes from the adapter and must be a valid index. Removing the last photo turns
        // send gray whether or not text is present.
        locationImageUrlList.remove(postion);
        if (locationImageUrlList.size() == 0) {
            txv_send.setTextColor(Color.rgb(0xA5, 0xA4, 0xA4));
        }

        showPicAdapter.refreshViewByData(locationImageUrlList);
    }

    @Override
    public void showImageViewClick(int postion) {

        if (imagePopupWindow == null) {
            initImagePop();
        }
        // The pager gets the current list each time, so its pages and count match any photos added
        // or removed since the last preview.
        vpNum = locationImageUrlList.size();
        imageViewVpAdapter.setUrlData(locationImageUrlList);
        vp_photos.setCurrentItem(postion);
        txv_page.setText((postion + 1) + "/" + vpNum);
        // edt_content is only the parent view the popup is shown over; the popup itself fills the
        // screen.
        imagePopupWindow.showAtLocation(edt_content, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void click() {
        // A tap on an image in the pager closes the preview if it is open.
        if (imagePopupWindow != null && imagePopupWindow.isShowing()) {
            imagePopupWindow.dismiss();
        }
    }

    // 返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent leaves the photo list unchanged. Both branches read the
        // SELECTED_PHOTOS string list.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ADD_IMAGE_REQUESTCODE:
                // 添加图片
                List<String> addPhotos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (addPhotos != null && addPhotos.size() > 0) {
                    txv_send.setTextColor(Color.rgb(0xff, 0x5d, 0x31));
                    // New photos go after the existing ones, and this order is kept through upload
                    // and the joined imageUrl.
                    locationImageUrlList.addAll(addPhotos);
                    showPicAdapter.refreshViewByData(locationImageUrlList);
                }
                break;
            case UPDATE_IMAGE_REQUESTCODE:
                // 更新图片
                List<String> updatePhotos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (updatePhotos != null && updatePhotos.size() > 0) {
                    // Only the first returned path is used, replacing the entry at
                    // changeImagePosition.
                    locationImageUrlList.set(changeImagePosition, updatePhotos.get(0));
                    showPicAdapter.refreshViewByData(locationImageUrlList);
                }
                break;
        }
    }

    /**
     * 压缩并上传所有本地图片，全部结束后保存评论
     */
    private void updateImageByFixedThreadPool() {

        // With no photos it goes straight to saving through UPDATE_IMAGE_NET, and imageUrl is sent
        // empty.
        if (locationImageUrlList == null || locationImageUrlList.size() == 0) {
            aidsendMessage(UPDATE_IMAGE_NET, null);
            return;
        }
        showProgressDialog();
        // The three lists are reset so that entries from an earlier attempt can't mix with this
        // one; slot i in compressLocationList and in updateUrlImageUrlList both belong to photo i.
        compressLocationList.clear();
        updateUrlImageUrlList.clear();
        errorUrlpositionList.clear();
        for (int i = 0; i < locationImageUrlList.size(); i++) {
            // Each photo is compressed in this loop before its upload starts, and the returned
            // path is what gets uploaded.
            String path = ImageCompressUtils.compressByQuality(locationImageUrlList.get(i));
            compressLocationList.add(path);
            // The null placeholder reserves slot i so that mHandler can fill it by index.
            updateUrlImageUrlList.add(null);

            final int position = i;
            // The object key is production/images/, then the date as eight digits yyyyMMdd, then a
            // random UUID followed by a number from 1000 to 9999. Math.random() * 9000 + 1000 lies
            // in [1000, 10000), and the int cast truncates it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String curTime = sdf.format(System.currentTimeMillis()).replaceAll("-", "");
            int random = (int) (Math.random() * 9000 + 1000);
            String netPath = "production/images/" + curTime + "/" + UUID.randomUUID().toString() + String.valueOf(random);
            // tdt is the URL stored on success: the configured domain followed by the object key.
            final String tdt = TabActivity.myOAM.domain + netPath;

            new PutObjectSamples(oss, TabActivity.myOAM.bucketName, netPath, compressLocationList.get(position), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    Message message = new Message();
                    // The slot is found by looking up the request's upload path in
                    // compressLocationList.
                    message.what = compressLocationList.indexOf(request.getUploadFilePath());
                    message.obj = tdt;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Either exception may be null depending on where the upload failed. Both are
                    // only logged, and a null obj tells the handler this slot failed.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        serviceException.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = compressLocationList.indexOf(request.getUploadFilePath());
                    message.obj = null;
                    mHandler.sendMessage(message);
                }
            }).asyncPutObjectFromLocalFile();
        }
    }

    private void saveComment() {

        showProgressDialog();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Joins the non-empty URLs with commas in photo order. For example, if the second of three
        // uploads failed, the result is the first and third URLs joined as first,third.
        StringBuffer imageUrl = new StringBuffer("");
        if (updateUrlImageUrlList != null && updateUrlImageUrlList.size() != 0) {
            for (int i = 0; i < updateUrlImageUrlList.size(); i++) {
                if (!TextUtils.isEmpty(updateUrlImageUrlList.get(i))) {
                    if (imageUrl.length() == 0) {
                        imageUrl.append(updateUrlImageUrlList.get(i));
                    } else {
                        imageUrl.append(",");
                        imageUrl.append(updateUrlImageUrlList.get(i));
                    }
                }
            }
        }
        // Global.currentAccountModel must be set, because its id is read without a null check.
        paramsMap.put("uid", Global.currentAccountModel.getId());
        // Defaults parentId to the main comment's id, or to an empty string when there is no main
        // comment.
        paramsMap.put("parentId", mainCommentModel == null ? "" : mainCommentModel.id);
        // 回复评论
        if (commentModel != null && commentModel.user != null) {
            if (isSys) {
                // In system mode, parentId is replaced by the target's own id and replyUserId
                // comes from its replyUser, which must not be null here.
                paramsMap.put("parentId", commentModel.id);
                paramsMap.put("replyUserId", commentModel.replyUser.id);
                paramsMap.put("isSys", "1");
            } else {
                // replyUserId names the target's author only when a main comment exists and its id
                // differs from the target's under !=; replying to the main comment itself sends it
                // empty.
                if (mainCommentModel != null && mainCommentModel.id != commentModel.id) {
                    paramsMap.put("replyUserId", commentModel.user.id);
                } else {
                    paramsMap.put("replyUserId", "");
                }
                paramsMap.put("isSys", "0");
            }
            paramsMap.put("commentId", commentModel.id);
        } else {
            paramsMap.put("commentId", "");
        }
        paramsMap.put("content", edt_content.getText().toString());
        // myActivityDetailsModel must have been passed in, because its id is read directly.
        paramsMap.put("activityId", myActivityDetailsModel.id);
        paramsMap.put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl.toString());

        // The TypeToken gives sendHttp the CommentModel type, and aidHandleMessage later casts
        // responseModel.data to that type.
        Type type = new TypeToken<CommentModel>() {
        }.getType();

        // The response comes back to aidHandleMessage with SAVE_COMMENT_NET as responseModel.type.
        sendHttp(type, Comm.addCommentPic, paramsMap, SAVE_COMMENT_NET);
    }

    @Override
    public void aidHandleMessage(int msgTag, Object obj) {
        super.aidHandleMessage(msgTag, obj);

        // Tags 1 and 2 are handled as request finished and request failed; the other cases are
        // this activity's own tags and the send view's id.
        switch (msgTag) {
            // 网络请求完成
            case 1:
                hideProgressDialog();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    switch (responseModel.type) {
                        case SAVE_COMMENT_NET:
                            // The flag is cleared on every save response, so the user can retry
                            // after a failure.
                            isSaveing = false;
                            if (commentModel == null) {
                                // For a new comment, both 200 and 201 count as success, and 201
                                // adds an extra notice. 401 gets its own message, and any other
                                // code shows a general failure and keeps the screen open.
                                if (!responseModel.code.equals("200") && !responseModel.code.equals("201")) {
                                    if (SAVE_COMMENT_NET == responseModel.type) {
                                        if ("401".equals(responseModel.code)) {
                                            NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_1), Toast.LENGTH_SHORT);
                                            return;
                                        }
                                    }
                                    NotifyMgr.showToastWithDialog(getString(R.string.write_eval_false), Toast.LENGTH_SHORT);
                                    return;
                                }
                                if (responseModel.code.equals("201")) {
                                    NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_2), Toast.LENGTH_SHORT);
                                }
                            } else {
                                // For a reply, only 200 counts as success, and 401 gets its own
                                // message.
                                if (!responseModel.code.equals("200")) {
                                    if ("401".equals(responseModel.code)) {
                                        NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_5), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    NotifyMgr.showToastWithDialog(getString(R.string.write_reply_false), Toast.LENGTH_SHORT);
                                    return;
                                }
                                if (responseModel.code.equals("201")) {
                                    NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_2), Toast.LENGTH_SHORT);
                                }
                            }
                            if (commentModel == null) {
                                NotifyMgr.showToastWithDialog("评论成功", Toast.LENGTH_LONG);
                            } else {
                                NotifyMgr.showToastWithDialog("回复成功", Toast.LENGTH_LONG);
                            }
                            if (responseModel.data != null) {
                                // The saved comment goes back to the caller as replyComment in the
                                // starting intent, and then the screen closes.
                                setResult(RESULT_OK, getIntent().putExtra("replyComment", (CommentModel) responseModel.data));
                            }
                            finish();
                            break;
                    }
                }
                break;
            // 网络请求失败
            case 2:
                // A failed request only re-enables send.
                isSaveing = false;
                break;
            case UPDATE_IMAGE_NET:
                // Every upload has ended, or there were no photos, so the comment can be saved.
                saveComment();
                break;
            case exite_click:
                finish();
                break;
            case cancel_click:
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case R.id.txv_send:
                // Sending needs text or at least one photo. isSaveing ignores repeated taps while
                // uploads or the save request are still running.
                if (!isSaveing) {
                    if (!TextUtils.isEmpty(edt_content.getText()) || (locationImageUrlList != null && locationImageUrlList.size() > 0)) {
                        isSaveing = true;
                        updateImageByFixedThreadPool();
                    } else {
                        if (commentModel != null) {
                            NotifyMgr.showToastWithDialog("回复内容不能为空", Toast.LENGTH_SHORT);
                        } else {
                            NotifyMgr.showToastWithDialog(getString(R.string.write_content_no_null_prompt), Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当内容不为空时
            if (!TextUtils.isEmpty(edt_content.getText()) || (locationImageUrlList != null && locationImageUrlList.size() != 0)) {
                showAlertDialog(getString(R.string.prompt), "所编辑内容将丢失，确定离开么", getString(R.string.no), getString(R.string.yes), null, cancel_click, exite_click, null, null);
                // Returning false keeps the screen open behind the dialog; with nothing entered,
                // the default back handling runs.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
