/*
 * Runs a feedback form where the user enters a contact and a message, may attach up to four
 * cropped images, and submits it all to the server. Each image goes from picker to crop in
 * onActivityResult, is saved as a PNG and handed to updateImage, which uploads it to OSS on a
 * worker thread. On success the local file URI goes into imgvUrlList, and mHandler passes the
 * remote URL to aidHandleMessage, which appends it to imgvNetUrlList and redraws with
 * showSelectImgv. Both lists stay parallel by index. Submitting runs updateFaceBack, and the
 * server reply returns to aidHandleMessage as type 1.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.PhoneUtil;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.PutObjectSamples;
import com.almelix.daydaycook.util.Utils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 反馈界面
 */

public class NewFeedBackActivity extends BaseActivity {
    /**
     * Rebuilt by showSelectImgv on every change, holding one tile per attached image plus the add
     * tile when there is room.
     */
    private LinearLayout ll_imgv;
    private EditText edt_tel, edt_content;
    private TextView txv_submit;
    /**
     * Filled only after an upload succeeds, so entry i here is the thumbnail for remote URL i in
     * imgvNetUrlList.
     */
    private List<String> imgvUrlList;  //添加图片的地址集合
    private List<String> imgvNetUrlList;  //图片的网络URL集合
    /**
     * IMAGE_UPDATE_NET marks an upload result; FACE_UPDATE_NET tags the feedback request so its
     * reply can be matched through responseModel.type.
     */
    private static final int IMAGE_UPDATE_NET = 100;
    private static final int FACE_UPDATE_NET = 101;

    /**
     * Minimum gap in milliseconds between accepted submit taps; see updateFaceBack.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2500;
    /**
     * Time of the previous submit tap, whether it was accepted or rejected; the starting 0 lets
     * the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Stays null if fetching the client in initData throws.
     */
    private OSS oss;
    /**
     * Every message posted here is treated as an upload result, whatever its what field; msg.obj
     * carries the remote URL, or null when the upload failed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            aidHandleMessage(IMAGE_UPDATE_NET, msg.obj);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_face_back);
        // Must run before showSelectImgv, which iterates imgvUrlList.
        initData();
        initView();
        // On the first call no images are attached, so only the add tile is shown.
        showSelectImgv();
    }

    private void initData() {
        try {
            oss = TabActivity.getOSSInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgvUrlList = new ArrayList<>();
        imgvNetUrlList = new ArrayList<>();
    }

    private void initView() {
        Toolbar toolbar_online = (Toolbar) findViewById(R.id.toolbar);
        toolbar_online.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar_online);
        toolbar_online.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edt_tel = (EditText) findViewById(R.id.edt_tel);
        edt_content = (EditText) findViewById(R.id.edt_content);
        txv_submit = (TextView) findViewById(R.id.txv_submit);
        edt_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only changes how the button looks; its click still goes through, so
                // updateFaceBack repeats the empty checks itself.
                if (TextUtils.isEmpty(edt_tel.getText()) || TextUtils.isEmpty(edt_content.getText())) {
                    txv_submit.setBackgroundResource(R.drawable.bg_btn_face_disable);
                } else {
                    txv_submit.setBackgroundResource(R.drawable.bg_btn_face_enable);
                }
            }
        });
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the contact watcher; both fields are read, so editing either one
                // re-evaluates the pair.
                if (TextUtils.isEmpty(edt_tel.getText()) || TextUtils.isEmpty(edt_content.getText())) {
                    txv_submit.setBackgroundResource(R.drawable.bg_btn_face_disable);
                } else {
                    txv_submit.setBackgroundResource(R.drawable.bg_btn_face_enable);
                }
            }
        });
        ll_imgv = (LinearLayout) findViewById(R.id.ll_imgv);
        // aidHandleMessage has a case for this view's id, and that case runs updateFaceBack.
        txv_submit.setOnClickListener(this);
    }

    /**
     * Clears the strip and rebuilds it from imgvUrlList: one thumbnail with a delete button per
     * entry, then an add tile only while fewer than 4 images are attached, which caps attachments
     * at four. Example: with 3 images it shows 3 thumbnails plus the add tile; after the 4th
     * upload it shows 4 thumbnails and no add tile.
     */
    private void showSelectImgv() {
        ll_imgv.removeAllViews();
        for (final String url : imgvUrlList) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_imgv_faceback, null);
            ImageView imgv_face = (ImageView) view.findViewById(R.id.imgv_face);
            ImageView imgv_del = (ImageView) view.findViewById(R.id.imgv_del);
            imgv_del.setVisibility(View.VISIBLE);
            // The delete handler reads the URI back from this tag to find which entry to drop.
            imgv_del.setTag(url);
            imgv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // The remote URL is removed by the local URI's index before the URI itself is
                    // removed; swapping these lines would make indexOf return -1 and the first
                    // remove throw. Example: local [a, b] and remote [A, B]; deleting b removes
                    // index 1 (B), then b.
                    imgvNetUrlList.remove(imgvUrlList.indexOf(url));
                    imgvUrlList.remove(url);
                    showSelectImgv();
                }
            });
            GlideUtils.load(url, imgv_face);

            ll_imgv.addView(view);
        }
        if (imgvUrlList.size() < 4) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_imgv_faceback, null);
            ImageView imgv_face = (ImageView) view.findViewById(R.id.imgv_face);
            imgv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(NewFeedBackActivity.this);
                    // One photo per pick, so onActivityResult reads only the first returned path.
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, IMAGE_CHOSE_REQUEST);
                }
            });
            ll_imgv.addView(view);
        }
    }

    /**
     * Builds an object key, uploads the local file from a new thread, and reports the outcome
     * through mHandler. The key is production/images/<day>/<UUID><n>, where n = 1000 +
     * (int)(random * 9000) lies from 1000 to 9999; random 0.5 gives 5500. locationPath is the
     * saved PNG path; imageUrl is its file URI, which is used for the thumbnail.
     */
    private void updateImage(String locationPath, final String imageUrl) {
        String datai = "";
        int intRandom = 1000;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // The dashes are stripped, so the day folder is eight digits.
        datai = sDateFormat
                .format(Long.valueOf(System.currentTimeMillis()))
                .replaceAll("-", "");
        double random = Math.random();
        intRandom += (int) (random * 9000);
        final String netPath = "production/images/" + datai + "/"
                + UUID.randomUUID().toString() + String.valueOf(intRandom);
        // Public URL later sent with the feedback: the configured domain followed by the key.
        final String tdt = TabActivity.myOAM.domain + netPath;

        new Thread(new Runnable() {
            @Override
            public void run() {
                new PutObjectSamples(oss, TabActivity.myOAM.bucketName, netPath, locationPath
                        , new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        // The local URI is added before the message is posted, so once the handler
                        // appends the remote URL both lists have equal length again.
                        imgvUrlList.add(imageUrl);
                        Message message = new Message();
                        message.obj = tdt;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (e1 != null) {
                            e1.printStackTrace();
                        }
                        // A null payload makes aidHandleMessage show the failure toast and leave
                        // both lists unchanged.
                        Message message = new Message();
                        message.obj = null;
                        mHandler.sendMessage(message);
                    }
                }).asyncPutObjectFromLocalFile();
            }
        }).start();
    }


    private void updateFaceBack() {
        long currentTime = System.currentTimeMillis();
        // Rejected taps also reset lastClickTime, so rapid tapping keeps the button locked: taps
        // at 0 ms (sent), 2000 ms (rejected), 4000 ms (rejected, only 2000 ms after the previous
        // tap) and 7000 ms (sent).
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            NotifyMgr.showToastWithDialog(getString(R.string.face_back_toast), 0);
            return;
        }
        lastClickTime = currentTime;
        // Checks run in order: content, then contact, then phone format; the first failure shows
        // its toast and nothing is sent.
        String content = edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            NotifyMgr.showToastWithDialog(getString(R.string.feedback_content_prompt), 0);
            return;
        }
        String tel  = edt_tel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            NotifyMgr.showToastWithDialog(getString(R.string.face_back_contacts_toast), 0);
            return;
        }

        // The mobile-number format is enforced only when the app runs in simplified Chinese; other
        // locales accept any non-empty contact.
        if(DaydayCookApplication.isSimplifiedChinese()) {
            if (!Utils.isMobileNO(tel)) {
                NotifyMgr.showToastWithDialog("请输入正确的手机号码!", 0);
                return;
            }
        }

        String imgUrl = "";
        // Remote URLs are joined with commas in upload order, so [A, B, C] becomes "A,B,C"; with
        // no images the field is an empty string.
        if (imgvNetUrlList.size() > 0) {
            for (int i = 0; i < imgvNetUrlList.size(); i++) {
                if (i == 0) {
                    imgUrl = imgvNetUrlList.get(i);
                } else {
                    imgUrl = imgUrl + "," + imgvNetUrlList.get(i);
                }
            }
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("content", content);
        infoMap.put("contacts", tel);
        infoMap.put("imageUrl", imgUrl);
        infoMap.put("device", PhoneUtil.getInstance(this).getModel());
        infoMap.put("os_version", PhoneUtil.getInstance(this).getVersion());
        // Users without an account send an empty uid rather than leaving the key out.
        if(Global.currentAccountModel != null){
            infoMap.put("uid", Global.currentAccountModel.getId());
        }else{
            infoMap.put("uid", "");
        }

        // The reply is expected in aidHandleMessage as type 1, carrying this tag in
        // responseModel.type.
        sendHttp(null, Comm.feed_back, infoMap, FACE_UPDATE_NET);
    }

    @Override
    public void aidHandleMessage(int msgType, Object data) {
        super.aidHandleMessage(msgType, data);
        switch (msgType) {
            case R.id.txv_submit:
                updateFaceBack();
                break;
            // Posted by mHandler after an upload; data is the remote URL, or null on failure.
            case IMAGE_UPDATE_NET:
                if (data == null) {
                    NotifyMgr.showToastWithDialog(getResources().getString(R.string.face_back_image_toast), 0);
                    return;
                }
                imgvNetUrlList.add((String) data);
                showSelectImgv();
                break;
            // Server reply: any code other than "200" shows the reply's data as a toast; a
            // successful feedback reply confirms and closes the screen.
            case 1:
                if (data != null) {
                    ResponseModel responseModel = (ResponseModel) data;
                    if (!responseModel.code.equals("200")) {
                        NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), 0);
                        return;
                    }
                    switch (responseModel.type) {
                        case FACE_UPDATE_NET:
                            NotifyMgr.showToastWithDialog(getString(R.string.feedback_submit_network_success), 1);
                            finish();
                            break;
                    }
                }
                break;
        }
    }
    /**
     * The picker result starts the crop with IMAGE_CUT_REQUEST, and the crop result starts the
     * upload.
     */
    private static final int IMAGE_CHOSE_REQUEST = 1000;//选择图库请求的Request Code
    private static final int IMAGE_CUT_REQUEST = 1001;//裁剪图片请求的Request Code

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CHOSE_REQUEST://选择图片返回
                // resultCode is not checked on this path; a missing intent or an empty
                // SELECTED_PHOTOS list ends the flow with no crop.
                if (data != null) {
                    List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (selectedPhotos == null || selectedPhotos.size() <= 0) {
                        return;
                    }
                    File newfile = new File(selectedPhotos.get(0));
                    Uri uri = Uri.fromFile(newfile);
                    AppTools.startPhotoZoom(this, uri, IMAGE_CUT_REQUEST);
                }
                break;
            case IMAGE_CUT_REQUEST://处理裁剪返回的图片
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    opt.inJustDecodeBounds = false;
                    // The crop output is read from Global.uritempFile, not from the returned
                    // intent.
                    Bitmap bitmap = BitmapFactory.decodeFile(Global.uritempFile.getPath(), opt);
                    String name = String.valueOf(System.currentTimeMillis());
                    // Saved under Comm.SDCARD_IMG_ROOT with the current millis as its name;
                    // filepath rebuilds that same path with a .png suffix, and that path is what
                    // gets uploaded.
                    FileUtil.saveSDcardImage(bitmap, Comm.SDCARD_IMG_ROOT, name);
                    String filepath = Comm.SDCARD_IMG_ROOT+"/"+name+".png";
                    // File-scheme form of the path, used only as the thumbnail source.
                    String imageUrl = ImageDownloader.Scheme.FILE.wrap(filepath);
                    updateImage(filepath, imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
