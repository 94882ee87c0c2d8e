/*
 * Shows the user profile screen: avatar, nickname and rows for messages, favourites, evaluations
 * and settings. Most rows send the user to LoginActivity_ when Global.currentAccountModel is null.
 * init binds the click listeners and calls refreshUserInfo, which fills the header and asks the
 * server for the message count. aidHandleMessage is one dispatcher for both server replies and
 * view ids. Changing the avatar runs through onActivityResult: a picked or photographed image is
 * saved under Comm.SDCARD_IMG_ROOT and uploaded on a background thread. The reply returns to
 * aidHandleMessage as upload_result_type, which updates the local database, the shared account
 * model and the server profile.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUploadUtil;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.Utils;
import com.jiuli.library.ui.WebImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user)
public class UserActivity extends BaseActivity {

    private static final String TAG = UserActivity.class.getName();

    @ViewById
    WebImageView iconImageView;
    @ViewById
    TextView txt_name;
    @ViewById
    RelativeLayout messageLayout;
    @ViewById
    RelativeLayout favLayout;
    @ViewById
    RelativeLayout footprintLayout;
    @ViewById
    RelativeLayout evaluationLayout;
    @ViewById
    RelativeLayout settingLayout;
    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView img_point;
    /**
     * Message count from the last messagenum reply; -1 means no count has arrived yet, and the
     * messages row writes the count back only when it is not -1.
     */
    private int msgCount =-1;
    /**
     * 动态改变界面的类型
     */
    private static final int messagenum_refresh_type = 100;
    private static final int upload_result_type = 101;//动态改变界面的类型(上传头像)
    private static final int NICKNAME_REFRESH_TYPE = 102;
    /**
     * Public, as is userinfo_refresh_type, so code outside this class can name these codes;
     * aidHandleMessage finishes the activity or reloads the header when it receives them.
     */
    public static final int finish_activity_refresh_type = 103;//结束该activity
    private static final int PHOTO_REQUEST_CODE = 104;
    public static final int userinfo_refresh_type = 105;


    /**
     * Request code for the image source chooser. It equals messagenum_refresh_type without
     * clashing, because this one is compared in onActivityResult and the other in
     * aidHandleMessage.
     */
    private static final int IMAGE_SELECT_TYPE = 100;

    /**
     * Dispatches on id, which is either a message type code or a view id from R.id. Every branch
     * runs inside one catch that logs any Throwable, so a bad reply, such as a count that
     * Integer.parseInt cannot read, is logged instead of crashing the screen.
     */
    @Override
    public void aidHandleMessage(int id, Object object) {
        try {
            switch (id) {
                // Server replies: both dialogs are closed first, and a code other than "200" shows
                // data as the toast text. Otherwise the reply's own type field picks the handler,
                // e.g. messagenum_refresh_type for the request sent in refreshUserInfo.
                case 1:
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    ResponseModel responseModel = (ResponseModel) object;
                    if (null != responseModel) {
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            return;
                        }
                        switch (responseModel.type) {
                            case messagenum_refresh_type://加载消息数量
                                String strmsg = String.valueOf(responseModel.data);
                                if(!TextUtils.isEmpty(strmsg)){
                                    msgCount = Integer.parseInt(strmsg);
                                    // The point shows only when the server count exceeds the count
                                    // stored on the account: server "5" against a stored 3 shows
                                    // it, while "3" against 3 hides it.
                                    if(msgCount>Global.currentAccountModel.msgCount){
                                        img_point.setVisibility(View.VISIBLE);
                                    }else{
                                        img_point.setVisibility(View.GONE);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                // Reply posted from an upload thread in onActivityResult. On success, data holds
                // the new image value. That value is written to the local account row, the shared
                // account model and the header view before the server profile is updated.
                case upload_result_type:
                    hideProgressDialog();
                    ResponseModel uploadModel = (ResponseModel) object;
                    if (null != uploadModel) {
                        if (!uploadModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(uploadModel.data));
                            return;
                        }
                        NotifyMgr.showShortToast(String.valueOf("更新头像成功"));
                        String sql = "update account_table_name set image=? where id=?";
                        DbMgr.getInstance().updateInfo(sql, new Object[]{
                                uploadModel.data,
                                Global.currentAccountModel.id,
                        });
                        //文件上传成功，修改用户信息
                        Global.currentAccountModel.setImage(String.valueOf(uploadModel.data));
                        iconImageView.setUrl(String.valueOf(uploadModel.data));
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("image", uploadModel.data);
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }
                        Type type = new TypeReference<AccountModel>() {
                        }.getType();
                        // The profile update reply comes back under NICKNAME_REFRESH_TYPE; case 1
                        // checks its code but has no branch for that type.
                        sendHttp(type, Comm.upduser, map, NICKNAME_REFRESH_TYPE);
                    }
                    break;
                case finish_activity_refresh_type:
                    finish();
                    break;
                case userinfo_refresh_type:
                    refreshUserInfo();
                    break;
                // Avatar tap: records icon_start as "1" before the login check, then opens the
                // picker limited to one photo with a camera option; the result arrives in
                // onActivityResult under PHOTO_REQUEST_CODE.
                case R.id.iconImageView://用户头像
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "icon_start", "1");
                    if (null == Global.currentAccountModel) {
                        Intent intent = new Intent(UserActivity.this, LoginActivity_.class);
                        startActivity(intent);
                        return;
                    }
                    PhotoPickerIntent pickerIntent = new PhotoPickerIntent(this);
                    pickerIntent.setPhotoCount(1);
                    pickerIntent.setShowCamera(true);
                    startActivityForResult(pickerIntent, PHOTO_REQUEST_CODE);
                    break;
                case R.id.imag_back://返回
                    finish();
                    break;
                case R.id.txt_name:
                    if (null == Global.currentAccountModel) {
                        Intent intent = new Intent(UserActivity.this, LoginActivity_.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent1 = new Intent(UserActivity.this, ModifyNickNameActivity_.class);
                    startActivity(intent1);
                    break;
                case R.id.messageLayout:
                    if (null == Global.currentAccountModel) {
                        Intent intent = new Intent(UserActivity.this, LoginActivity_.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent_msg = new Intent(UserActivity.this, NewsActivity_.class);
                    startActivity(intent_msg);
                    // Opening messages marks them as seen. The latest server count is stored in
                    // memory and in the account table, so the point stays hidden until the server
                    // reports more; this step is skipped while no count has loaded.
                    if(msgCount != -1){
                        Global.currentAccountModel.msgCount = msgCount;
                        String countSql = "update account_table_name set msgCount=? where id=?";
                        DbMgr.getInstance().updateInfo(countSql, new Object[]{
                                msgCount,
                                Global.currentAccountModel.id,
                        });
                        Global.currentAccountModel.setMsgCount(msgCount);
                        img_point.setVisibility(View.GONE);
                    }
                    break;
                case R.id.favLayout:
                    if (null == Global.currentAccountModel) {
                        Intent intent = new Intent(UserActivity.this, LoginActivity_.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent_fav = new Intent(UserActivity.this, CollectionActivity_.class);
                    startActivity(intent_fav);
                    break;
                case R.id.evaluationLayout:
                    if (null == Global.currentAccountModel) {
                        Intent intent = new Intent(UserActivity.this, LoginActivity_.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent_eval = new Intent(UserActivity.this, EvaluationActivity_.class);
                    startActivity(intent_eval);
                    break;
                // Settings opens without the login check that the other rows use.
                case R.id.settingLayout:
                    Intent intent_setting = new Intent(UserActivity.this, SetActivity_.class);
                    startActivity(intent_setting);
                    break;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            LogUtils.e(TAG, thr);
        }
    }

    /**
     * Runs after views are injected. Registering with Global.mAppMgr lets this activity receive
     * refresh codes; the rows, name and avatar then get this activity as their click listener, and
     * refreshUserInfo fills the header.
     */
    @AfterViews
    void init() {
        try {
            Global.mAppMgr.setActivtyDataRefreshListener(this, 0);
            messageLayout.setOnClickListener(this);
            favLayout.setOnClickListener(this);
            footprintLayout.setOnClickListener(this);
            evaluationLayout.setOnClickListener(this);
            settingLayout.setOnClickListener(this);
            if (null != toolbar) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            txt_name.setOnClickListener(this);
            iconImageView.setOnClickListener(this);
            refreshUserInfo();
            Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "icon_start");

            initSystemBar();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The translucent status flag exists from API 19, so older versions keep the default bar; on
     * 19 and later the tint manager paints the status and navigation bars with main_style_color.
     */
    private void initSystemBar() {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(getResources().getColor(R.color.main_style_color));
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Loads the avatar, passing head_default to load, and the nickname from the shared account. It
     * then requests the message count with the account's username and password; the reply is
     * handled under messagenum_refresh_type. Nothing happens when no account is held.
     */
    private void refreshUserInfo() {
        try {
            LogUtils.info(TAG + "==refreshUserInfo==>" + Global.currentAccountModel);
            if (null != Global.currentAccountModel) {
                LogUtils.info("image==>" +Global.currentAccountModel.image);
                iconImageView.load(Global.currentAccountModel.image, R.drawable.head_default);
                txt_name.setText(Global.currentAccountModel.nickName);

                HashMap<String, Object> map = new HashMap<>();
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
                Type type = new TypeReference<String>() {
                }.getType();
                sendHttp(type, Comm.messagenum, map, messagenum_refresh_type);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The avatar flow spans several results. PHOTO_REQUEST_CODE crops the picked photo.
     * IMAGE_SELECT_TYPE with result 10001 or 10002 opens the camera or ImageChoiceActivity_.
     * Request 9 with result 10004 crops the chosen image. Request 10003 decodes and uploads the
     * cropped file. Request 10001 with RESULT_OK saves and uploads the camera bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    for (String str : photos) {
                        LogUtils.info("====>" + str);
                    }
                }
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                // Only the first path is used, which matches setPhotoCount(1) on the picker.
                AppTools.startPhotoZoom(UserActivity.this, uri);
            }
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10001) {
            //相机拍照
            Intent beforeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(beforeIntent, 10001);
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10002) {
            Intent intentFromGallery = new Intent();
            intentFromGallery.setClass(UserActivity.this, ImageChoiceActivity_.class);
            startActivityForResult(intentFromGallery, 9);

        } else if (requestCode == 9 && resultCode == 10004) {
            AppTools.startPhotoZoom(UserActivity.this, data.getData());
        }else if(requestCode == 10003 && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                // ARGB_4444 keeps 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
                // the memory of the decoded bitmap.
                factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
                factoryOptions.inJustDecodeBounds = false;
                factoryOptions.outWidth = 200;
                factoryOptions.outHeight = 200;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), factoryOptions);
                LogUtils.info("photo===>" + photo);
                // The file is named by the account id, so later uploads and the header both refer
                // to the same path for this user.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
                //文件读取时scheme为：res/raw/    assets/   file://     content://    drawable/    http/https
                String uril = ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT
                        + "/"
                        + Global.currentAccountModel.getId() + ".png");
                hideProgressDialog();
                // The file URI is the same on every change for this user, so the disk cache is
                // cleared to keep the loader from serving the earlier image stored under it.
                ImageLoader.getInstance().clearDiskCache();
                iconImageView.setUrl(uril);
                // The dialog stays up until the upload_result_type message reaches
                // aidHandleMessage, which hides it.
                showProgressDialog(true);
                //开启线程去上传图片，不堵塞主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //上传文件，获取返回消息
                            ResponseModel model = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/" + Global.currentAccountModel.getId() + ".png"), Comm.upload);
                            // The reply, which may be null, goes to aidHandleMessage under
                            // upload_result_type; if uploadFile throws, nothing is sent.
                            aidsendMessage(upload_result_type, model);//头像上传成功，回调
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception thr) {
                LogUtils.e(TAG, thr);
            }
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera returns only a small thumbnail bitmap in the "data"
            // extra, and that thumbnail is what gets saved and uploaded.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtil.saveSDcardImage(bm, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
            //文件读取时scheme为：res/raw/    assets/   file://     content://    drawable/    http/https
            String uril = ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT + Global.currentAccountModel.getId() + ".png");
            iconImageView.setUrl(uril);
            //上传图片
            showProgressDialog(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //上传文件，获取返回消息
                        ResponseModel bean = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/" + String.valueOf(Global.currentAccountModel.getId()) + ".png"), Comm.upload);
                        if (bean != null) {
                            // url records the local file path on the reply; the upload_result_type
                            // handler reads only code and data.
                            bean.url = Comm.SDCARD_IMG_ROOT + Global.currentAccountModel.getId() + ".png";
                        }
                        LogUtils.info("上传图片返回的结果==>" + (bean != null ? bean.data : null));
                        aidsendMessage(upload_result_type, bean);//头像上传成功，回调
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Re-reads the nickname each time the screen starts, so a name changed in
     * ModifyNickNameActivity_ appears when the user returns here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != Global.currentAccountModel) {
            if (null != txt_name) {
                txt_name.setText(Global.currentAccountModel.nickName);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG +"==onDestroy");
        // Applies the slide-out-top animation to the transition away from this screen.
        overridePendingTransition(R.anim.abc_slide_out_top, R.anim.abc_slide_out_top);
    }

}
