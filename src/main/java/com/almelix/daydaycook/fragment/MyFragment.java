/*
 * Drives the profile tab: a header with the signed-in user's circular avatar and nickname, and a
 * two-page ViewPager of favorites and footer fragments kept in step with a RadioGroup.
 * Global.currentAccountModel is the shared account state; when it is null the header shows a login
 * prompt and most actions open LoginActivity_ instead. Changing the avatar runs through a chain of
 * activity results: the photo picker, AppTools.startPhotoZoom, decoding Global.uritempFile, saving
 * to the SD card, and uploading on a worker thread. The upload result then reaches
 * aidHandleMessage under upload_result_type, which updates the local database, the in-memory
 * account, the header and the server. aidHandleMessage also serves the header's view ids and the
 * public refresh tags, for which this fragment registers with Global.mAppMgr in initUi and
 * unregisters in onDestroy.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.CartActivity_;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.EvaluationActivity_;
import com.almelix.daydaycook.activity.ImageChoiceActivity_;
import com.almelix.daydaycook.activity.LoginActivity_;
import com.almelix.daydaycook.activity.ModifyNickNameActivity_;
import com.almelix.daydaycook.activity.OrderListActivity_;
import com.almelix.daydaycook.activity.SetActivity_;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUploadUtil;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listeners itself so onCheckedChanged and onPageSelected can keep the radio
 * buttons and the pager on the same page.
 */
public class MyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
    private final static String TAG = MyFragment.class.getName();
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    /**
     * FAV and FOOTER are page positions shared by the adapter, the pager and the radio sync, and
     * COUNT is the page count; getItem maps every position other than FAV to FooterFragment, so
     * raising COUNT would only add more footer pages.
     */
    private final int FAV = 0;
    private final int FOOTER = 1;
    private final int COUNT = 2;
    RadioGroup radioGroup;
    RadioButton favRadioButton, footerRadioButton;
    ViewPager viewPager;
    RelativeLayout myRootView;
    SectionsPagerAdapter mSectionsPagerAdapter = null;
    /**
     * Request and result codes for the avatar flow: IMAGE_SELECT_TYPE results 10001 and 10002
     * choose the camera or the gallery, and PHOTO_REQUEST_CODE comes back from the photo picker;
     * upload_result_type, userinfo_refresh_type and to_details_refresh_type are message tags
     * handled in aidHandleMessage.
     */
    private static final int IMAGE_SELECT_TYPE = 100;//选择本地图片标识
    private static final int upload_result_type = 101;//上传头像返回
    private static final int NICKNAME_REFRESH_TYPE = 102;//修改昵称刷新
    public static final int finish_activity_refresh_type = 103;//finish activity
    private static final int PHOTO_REQUEST_CODE = 104;//选择照片
    public static final int userinfo_refresh_type = 105;//刷新用户信息
    public static final int to_details_refresh_type = 106;//跳转到详情
    private int msgCount = -1;
    private static final int messagenum_refresh_type = 100;//消息数标识
    ImageView iconImageView;
    ImageButton settingButton;
    TextView txt_name;
    Button cartButton, orderButton;

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        initUi(view);
        initListener();
        refreshUserInfo();
        initData();
        // From API 19 the status bar is made translucent, so the window draws beneath it; setting
        // myRootView's top margin to the status bar height keeps the header below the bar, and the
        // tint is set to the transparent colour resource.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myRootView.getLayoutParams();
            int statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
            LogUtils.info("statusBarHeight==>" + statusBarHeight);
            lp.topMargin = statusBarHeight;
            myRootView.setLayoutParams(lp);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setNavigationBarTintEnabled(true);
            systemBarTintManager.setTintColor(getResources().getColor(R.color.transparent));//使用颜色资源
        }
        // Records a Umeng analytics event each time the view is created.
        MobclickAgent.onEvent(mAppCompatActivity,"我的");
    }

    private void initUi(View view) {
        try {
            // Registers this fragment with Global.mAppMgr under index 0; onDestroy passes null for
            // the same index to undo it.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 0);
            mActivity = getActivity();
            mAppCompatActivity = (AppCompatActivity)mActivity;
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            favRadioButton = (RadioButton) view.findViewById(R.id.favRadioButton);
            footerRadioButton = (RadioButton) view.findViewById(R.id.footerRadioButton);
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            myRootView = (RelativeLayout) view.findViewById(R.id.myRootView);
            settingButton = (ImageButton) view.findViewById(R.id.settingButton);
            settingButton.setOnClickListener(this);
            view.findViewById(R.id.cartButton).setOnClickListener(this);
            view.findViewById(R.id.orderButton).setOnClickListener(this);
            // These two views are looked up in the host activity's view tree rather than in the
            // fragment's inflated view.
            iconImageView = (ImageView) mActivity.findViewById(R.id.iconImageView);
            txt_name = (TextView) mActivity.findViewById(R.id.txt_name);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initData() {
        try {
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            // An offscreen limit of COUNT (2) exceeds the single neighbour a two-page pager can
            // have, so neither page is torn down when swiping between them.
            viewPager.setOffscreenPageLimit(COUNT);
            Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "navigation_language");
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            // Pager swipes update the radio buttons and radio checks move the pager; the name and
            // avatar views get this fragment as their click listener, and their ids match cases in
            // aidHandleMessage.
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
            txt_name.setOnClickListener(this);
            iconImageView.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager has no fragment stored for a
     * position, so each page is created once and then reused; position 0 yields FavFragment and
     * any other position yields FooterFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == FAV)
                return (Fragment.instantiate(mActivity, FavFragment.class.getName(), null));
            else
                return (Fragment.instantiate(mActivity, FooterFragment.class.getName(), null));
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.info(TAG + "onAttach");
    }

    /**
     * 更新用户信息
     */
    private void refreshUserInfo() {
        try {
            LogUtils.info(TAG+"==refreshUserInfo==>"+Global.currentAccountModel);
            // A null account means logged out, so the header falls back to the default head
            // drawable and the login/register string. When logged in, the avatar URL is loaded as
            // a circle crop with head_default as placeholder, and an empty or null nickname is
            // replaced by the input-nickname prompt.
            if (Global.currentAccountModel != null){
                LogUtils.info("image==>"+Global.currentAccountModel.image +"==nickname==>"+Global.currentAccountModel.nickName);
                GlideUtils.loadCropCircle(Global.currentAccountModel.image, R.drawable.head_default, iconImageView);
                if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                    txt_name.setText(Global.currentAccountModel.nickName);
                    LogUtils.info("nickname==>if" + Global.currentAccountModel.nickName);
                } else {
                    txt_name.setText(getString(R.string.input_nick_name));
                    LogUtils.info("nickname==>"+getString(R.string.input_nick_name));
                }
            } else {
                iconImageView.setImageResource(R.drawable.head_default);
                txt_name.setText(getString(R.string.myprofile_login_reg));
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Each branch handles one step of the avatar flow, matched on request code plus result code;
     * the literals 9, 10001 and 10003 must match the codes the launched screens are started with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the first selected path is used, which fits the picker being limited to one
                // photo; a null or empty list ends handling without cropping.
                if(photos !=null && photos.size()>0){
                    for (String photoPath : photos) {
                        LogUtils.info("====>" + photoPath);
                    }
                }else{
                    return;
                }
                // The local path becomes a file Uri and is handed to AppTools.startPhotoZoom, with
                // this fragment as the caller.
                Uri   uri   =   Uri.fromFile(new File(photos.get(0)));
                AppTools.startPhotoZoom(MyFragment.this, uri);
            }
        }
        else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10001) {
            // Result 10001 from the IMAGE_SELECT_TYPE chooser opens the camera, whose thumbnail
            // comes back under request 10001; result 10002 opens ImageChoiceActivity_ under
            // request 9, and that screen's 10004 result carries the chosen image Uri on to the
            // crop step.
            Intent beforeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(beforeIntent, 10001);
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10002) {
            Intent intentFromGallery = new Intent();
            intentFromGallery.setClass(mActivity, ImageChoiceActivity_.class);
            startActivityForResult(intentFromGallery, 9);
        } else if (requestCode == 9 && resultCode == 10004) {
            AppTools.startPhotoZoom(MyFragment.this, data.getData());
        } else if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            try {
                //读取裁剪后的图片,保存到本地并上传
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 stores two bytes per pixel instead of the four of ARGB_8888, so a 300
                // by 300 crop takes 180,000 bytes rather than 360,000.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inJustDecodeBounds = false;
                options.outWidth = 200;
                options.outHeight = 200;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), options);
                LogUtils.info("photo===>"+photo);
                // The bitmap is saved under Comm.SDCARD_IMG_ROOT, named by the account id, and the
                // upload below reads ROOT/<id>.png, so for id 42 the file is ROOT/42.png; this
                // branch needs a logged-in account because getId is called on
                // Global.currentAccountModel.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
                ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT + "/" + Global.currentAccountModel.getId() + ".png");
                hideProgressDialog();
                // Removes every file from Universal Image Loader's disk cache before the progress
                // dialog is shown for the upload.
                ImageLoader.getInstance().clearDiskCache();
                showProgressDialog(true);
                // The upload runs on a new thread because Android forbids network I/O on the main
                // thread; its response, possibly null, is posted under upload_result_type, the tag
                // handled in aidHandleMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseModel model = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/" + Global.currentAccountModel.getId() + ".png"), Comm.upload);
                            aidsendMessage(upload_result_type, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }

        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // The camera's thumbnail arrives as the Bitmap extra named data, and it is saved and
            // uploaded the same way as the cropped image.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtil.saveSDcardImage(bm, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
            ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT + Global.currentAccountModel.getId() + ".png");
            showProgressDialog(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseModel bean = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/" + String.valueOf(Global.currentAccountModel.getId()) + ".png"), Comm.upload);
                        if (bean != null) {
                            // On a non-null response, url is set to the local file path before the
                            // model is posted.
                            bean.url = Comm.SDCARD_IMG_ROOT + Global.currentAccountModel.getId() + ".png";
                        }
                        LogUtils.info("上传图片返回的结果==>" + (bean != null ? bean.data : null));
                        aidsendMessage(upload_result_type, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible again, such as on return from
        // ModifyNickNameActivity_, so the label reflects the current nickname in
        // Global.currentAccountModel; only refreshUserInfo reloads the avatar.
        super.onStart();
        if (Global.currentAccountModel != null){
            if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                txt_name.setText(Global.currentAccountModel.nickName);
                LogUtils.info("nickname==>if" + Global.currentAccountModel.nickName);
            } else {
                txt_name.setText(getString(R.string.input_nick_name));
                LogUtils.info("nickname==>"+getString(R.string.input_nick_name));
            }
        } else {
            txt_name.setText(getString(R.string.myprofile_login_reg));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG + "==onDestroy");
        // Unregisters, so Global.mAppMgr no longer holds this destroyed fragment.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 0);
    }

    /**
     * Single dispatcher for message tags and view ids: the upload and refresh tags carry worker
     * results, while cases such as R.id.cartButton match views that were given this fragment as
     * click listener. Actions that need an account send the user to LoginActivity_ when
     * Global.currentAccountModel is null and skip the rest of the case.
     */
    @Override
    public void aidHandleMessage(int tag, Object object) {
        super.aidHandleMessage(tag, object);
            switch (tag) {
                case upload_result_type:
                    try {
                        hideProgressDialog();
                        ResponseModel headModel = (ResponseModel) object;
                        if(headModel != null){
                            // Code "200" marks success. The new image URL in data is written to
                            // the account row of the local table, to the in-memory account and to
                            // the header, then sent to Comm.upduser with the username and
                            // password, with the reply parsed as AccountModel under
                            // NICKNAME_REFRESH_TYPE. Any other code shows data as a toast.
                            if(headModel.code.equals("200")){
                                NotifyMgr.showShortToast(getString(R.string.myprofile_update_image_toast));
                                //修改本地头像
                                String nSql = "update account_table_name set image=? where id=?";
                                DbMgr.getInstance().updateInfo(nSql, new Object[]{headModel.data, Global.currentAccountModel.id});
                                Global.currentAccountModel.setImage(String.valueOf(headModel.data));
                                GlideUtils.loadCropCircle(String.valueOf(headModel.data), R.drawable.head_default, iconImageView);
                                //上传服务端
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("image", headModel.data);
                                if (Global.currentAccountModel != null) {
                                    hashMap.put("username", Global.currentAccountModel.getUserName());
                                    hashMap.put("password", Global.currentAccountModel.getPassword());
                                }
                                // The anonymous TypeReference subclass keeps the generic type at
                                // runtime, so sendHttp can parse the reply into AccountModel.
                                java.lang.reflect.Type type = new TypeReference<AccountModel>(){}.getType();
                                sendHttp(type, (Comm.upduser), hashMap, NICKNAME_REFRESH_TYPE);
                            }else{
                                NotifyMgr.showShortToast(String.valueOf(headModel.data));
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case 1:
                    try {
                        // Tag 1 hides both kinds of progress dialog and shows the server's data as
                        // a toast when code is not 200.
                        hideProgressDialog();
                        hideCustomProgressDialog();
                        ResponseModel model = (ResponseModel) object;
                        if (model != null) {
                            if (model.code.equals("200")) {
                                final int messageid = model.type;
                            } else {
                                NotifyMgr.showShortToast(String.valueOf(model.data));
                                return;
                            }
                        }
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case userinfo_refresh_type:
                    try {
                     refreshUserInfo();
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case to_details_refresh_type:
                    try {
                        // A null object is ignored; otherwise the SearchModel is passed as the
                        // data extra to DetailsRecipeActivity.
                        if (object != null) {
                            SearchModel searchModel = (SearchModel) object;
                            Intent toIntent = new Intent(mAppCompatActivity, DetailsRecipeActivity.class);
                            toIntent.putExtra("data", searchModel);
                            mAppCompatActivity.startActivity(toIntent);
                        }
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.iconImageView:
                    try {
                        // Stores icon_start as 1 in the local save file before the login check, so
                        // it is set even when a logged-out user taps.
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "icon_start", "1");
                        if (Global.currentAccountModel == null) {
                            startActivity(new Intent(mActivity, LoginActivity_.class));
                            return;
                        }
                        // The picker allows one photo and offers the camera, and its result
                        // returns under PHOTO_REQUEST_CODE.
                        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.navigationImageView:
                    try {
                        // Stores navigation_language as 1 in the same save file and key that
                        // initData reads.
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "navigation_language", "1");
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.txt_name:
                    try {
                        if (Global.currentAccountModel == null) {
                            startActivity(new Intent(mActivity, LoginActivity_.class));
                            return;
                        }
                        startActivity(new Intent(mActivity, ModifyNickNameActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.evaluationLayout:
                    try {
                        if (Global.currentAccountModel == null) {
                            startActivity(new Intent(mActivity, LoginActivity_.class));
                            return;
                        }
                        startActivity(new Intent(mActivity, EvaluationActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.settingLayout:
                    try {
                        startActivity(new Intent(mActivity, SetActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // settingButton and settingLayout both open SetActivity_ and need no login.
                case R.id.settingButton:
                    try {
                        startActivity(new Intent(mActivity, SetActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.cartButton:
                    try {
                        if (Global.currentAccountModel == null) {
                            startActivity(new Intent(mActivity, LoginActivity_.class));
                            return;
                        }
                        startActivity(new Intent(mActivity, CartActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.orderButton:
                    try {
                        if (Global.currentAccountModel == null) {
                            startActivity(new Intent(mActivity, LoginActivity_.class));
                            return;
                        }
                        startActivity(new Intent(mActivity, OrderListActivity_.class));
                    }catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                default:
                    break;
            }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checking a radio button fires onCheckedChanged, which calls setCurrentItem with the page
        // already shown; ViewPager ignores a request for its current item, so the two listeners do
        // not loop.
        switch (position) {
            case FAV:
                favRadioButton.setChecked(true);
                break;
            case FOOTER:
                footerRadioButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reports the change to the GrowingIO agent before the pager is moved.
        VdsAgent.onCheckedChanged(this, group, checkedId);
        switch (checkedId) {
            case R.id.favRadioButton:
                // The true argument makes the pager animate the scroll to the chosen page.
                viewPager.setCurrentItem(FAV, true);
                break;
            case R.id.footerRadioButton:
                viewPager.setCurrentItem(FOOTER, true);
                break;
            default:
                break;
        }
    }
}
