/*
 * A profile screen fragment that shows the signed-in account, opens the related screens from each
 * row, and replaces the avatar. Clicks, results posted from worker threads and network replies all
 * go through one switch in aidHandleMessage, keyed by a view id or a message code. When the view
 * is created it fills the header from Global.currentAccountModel and then requests cart and
 * address counts, follow and score counts, and unread-message state. The message check always
 * starts a second, order-message request, so the red dot reflects both. The fragment registers
 * itself with Global.mAppMgr in initUi and clears that registration in onDestroy.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.AddressListActivity;
import com.almelix.daydaycook.activity.CartActivity_;
import com.almelix.daydaycook.activity.CouponListActivity;
import com.almelix.daydaycook.activity.DetailsActivity_;
import com.almelix.daydaycook.activity.EvaluationActivity_;
import com.almelix.daydaycook.activity.FavActivity;
import com.almelix.daydaycook.activity.FeedbackActivity_;
import com.almelix.daydaycook.activity.FooterActivity;
import com.almelix.daydaycook.activity.ImageChoiceActivity_;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.activity.LoginActivity_;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.ModifyNickNameActivity_;
import com.almelix.daydaycook.activity.MyAttentionActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.OrderListActivity_;
import com.almelix.daydaycook.activity.SetActivity_;
import com.almelix.daydaycook.activity.SignH5Activity_;
import com.almelix.daydaycook.activity.WindMillH5Activity;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.HasMessageModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.UserScoresModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUploadUtil;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MyFragment2 extends BaseFragment {
    private static final String TAG = MyFragment2.class.getName();
    /**
     * Codes passed as the last argument of sendHttp; the network-reply branch (case 1) of
     * aidHandleMessage switches on responseModel.type against these values to decide which view to
     * update.
     */
    private static final int cartinfo_network_refresh_type = 100;
    /**
     * Both codes carry a long timestamp in obj; aidHandleMessage lights the red dot when that time
     * is not earlier than lastClickTime.
     */
    private static final int CHECK_TIME = 109;
    private static final int CHECK_TIME2 = 110;
    /**userscores 关注、X风车数量*/
    public static final int userscores_refresh_type = 111;
    private static final int order_message_refresh_type = 108;
    /**
     * Set in initUi; the AppCompatActivity field is the same object cast, used for analytics and
     * for starting the details screen.
     */
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    RelativeLayout rel_head;
    ImageView iconImageView;
    TextView txt_address;
    TextView txt_myfootprint;
    LinearLayout attentionLayout;
    LinearLayout bonusexchangeLayout;
    TextView attentionNum;
    TextView bonusNum;
    ImageView messageImg;
    RelativeLayout messagebutton;
    RelativeLayout settingbutton;
    RelativeLayout settingbutton2;
    View increaseHeight;
    TextView txt_myorder;
    RelativeLayout myRootView, mysign;

    /**
     * Request code for an image-source chooser: onActivityResult opens the camera when it returns
     * result 10001 and ImageChoiceActivity_ when it returns 10002.
     */
    private static final int IMAGE_SELECT_TYPE = 100;
    /**
     * Posted from the upload threads in onActivityResult through aidsendMessage, with the upload
     * ResponseModel (possibly null) as obj.
     */
    private static final int upload_result_type = 101;
    /**
     * Request type for the upduser call made after an avatar upload; the case 1 switch has no
     * branch for it, so its reply only hides the dialogs, or shows a toast when the code is not
     * "200".
     */
    private static final int NICKNAME_REFRESH_TYPE = 102;
    private static final int new_message_refresh_type = 107;
    /**
     * Used as both the file name and the key when onResume reads the stored last-click time.
     */
    private static final String LAST_CLICK_TIME = "lastClickTime";

    /**
     * Static, so the value survives across fragment instances; onResume overwrites it only when a
     * stored value exists.
     */
    private static long lastClickTime;//最后一次点击的时间
    private static long newAmmTime;
    /**
     * Written only by the CHECK_TIME2 branch of aidHandleMessage.
     */
    private static boolean ammtimeflag;//开奖时间是否不早于最后一次点击时间
    private static long newNotifyTime;

    /**跳转详情页*/
    public static final int to_details_refresh_type = 106;
    /**重新获取X风车数量*/
    public static final int get_userscores_refresh_type = 112;
    /**
     * Handled in aidHandleMessage by redrawing the account header and, when signed in, requesting
     * the cart and address counts again.
     */
    public static final int userinfo_refresh_type = 105;
    /**
     * Request code for the photo picker started from the avatar click; the matching result carries
     * the chosen paths under "SELECTED_PHOTOS".
     */
    private static final int PHOTO_REQUEST_CODE = 104;
    TextView txt_name;
    TextView txt_shoppingcart;
    RelativeLayout address;
    RelativeLayout myorder;
    RelativeLayout mycollection,mycoupon;
    RelativeLayout mycollection2,myfootprint2,myfaqs2,myfeedback2;
    RelativeLayout myfootprint;
    RelativeLayout shoppingcart;
    RelativeLayout myfaqs;
    RelativeLayout myfeedback;
    ImageView settingImg;
    TextView myaddress;
    LinearLayout chineseLayout,otherLayout;

    private int msgCount = -1;//未读消息总数
    /**
     * Static models shared across instances: the first is stored from the hasMessage reply and the
     * second from the order-message reply. They are combined to choose the dot image and the data
     * passed to MessageActivity.
     */
    static HasMessageModel hasMessageModel,orderHasMessageModel;//是否有未读消息

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_my2;
    }

    /**
     * Reads the last-click time from local storage before the base resume runs. An empty value
     * keeps the static value already held (0 if none was ever loaded); a non-numeric value makes
     * Long.valueOf throw here.
     */
    public void onResume() {
        String str = Utils.getLocalSave(getActivity(),LAST_CLICK_TIME,LAST_CLICK_TIME);
        if(TextUtils.isEmpty(str)){
            LogUtils.info(TAG + "==>lastClickTime=" + lastClickTime);
        }else {
            lastClickTime= Long.valueOf(str);
            LogUtils.info(TAG + "==>lastClickTime=" + lastClickTime);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        /*数据初始化*/
        initUi(view);
        initListener();
        refreshUserInfo();
        initData();
        // On API 19 and above the status bar is made translucent, so content would draw under it.
        // myRootView is given a top margin equal to the bar height; for example a 72-pixel bar
        // moves the root down 72 pixels. The cast requires that myRootView sits in a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)myRootView.getLayoutParams();
            int statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
            LogUtils.info("statusBarHeight==>" + statusBarHeight);
            lp.topMargin = statusBarHeight;//在状态栏下面
            myRootView.setLayoutParams(lp);
            systemBarTintManager.setStatusBarTintEnabled(true); //显示状态栏
            systemBarTintManager.setNavigationBarTintEnabled(true); //显示底部导航栏
            systemBarTintManager.setTintColor(getResources().getColor(R.color.transparent));//设置背景色，着色
        }
        // Records an analytics event each time the view is created, not each time the fragment is
        // shown.
        MobclickAgent.onEvent(mAppCompatActivity, "我的");
    }

    /**
     * Also registers this fragment with Global.mAppMgr as its data-refresh listener, which
     * onDestroy clears. Any exception is caught and logged, so a failed lookup leaves that field
     * and every later one null.
     */
    private void initUi(View view) {
        try {
            Global.mAppMgr.setActivtyDataRefreshListener(this, 0);
            mActivity = getActivity();
            mAppCompatActivity = (AppCompatActivity) mActivity;
            rel_head=(RelativeLayout)view.findViewById(R.id.rel_head);
            myRootView = (RelativeLayout) view.findViewById(R.id.myRootView);
            messagebutton=(RelativeLayout)view.findViewById(R.id.messagebutton);
            messageImg = (ImageView) view.findViewById(R.id.messageImg);
            settingbutton=(RelativeLayout)view.findViewById(R.id.settingbutton);
            attentionLayout = (LinearLayout)view.findViewById(R.id.attentionLayout);
            bonusexchangeLayout = (LinearLayout)view.findViewById(R.id.bonusexchangeLayout);
            attentionNum = (TextView)view.findViewById(R.id.attentionNum);
            bonusNum = (TextView)view.findViewById(R.id.bonusNum);



            // These are found through the activity instead of the fragment view, so the first view
            // with each id anywhere in the activity's hierarchy is returned.
            iconImageView = (ImageView) mActivity.findViewById(R.id.iconImageView);
            txt_name = (TextView) mActivity.findViewById(R.id.txt_name);
            txt_address = (TextView) mActivity.findViewById(R.id.txt_address);
            txt_myorder = (TextView) mActivity.findViewById(R.id.txt_myorder);
            txt_shoppingcart = (TextView) mActivity.findViewById(R.id.txt_shoppingcart);
            txt_myfootprint=(TextView)mActivity.findViewById(R.id.txt_myfootprint);

            mycollection=(RelativeLayout)view.findViewById(R.id.mycollection);
            myfootprint=(RelativeLayout)view.findViewById(R.id.myfootprint);
            shoppingcart=(RelativeLayout)view.findViewById(R.id.shoppingcart);
            myorder=(RelativeLayout)view.findViewById(R.id.myorder);
            mycoupon=(RelativeLayout)view.findViewById(R.id.mycoupon);
            address=(RelativeLayout)view.findViewById(R.id.address);
            mysign=(RelativeLayout)view.findViewById(R.id.mysign);
            myfaqs=(RelativeLayout)view.findViewById(R.id.myfaqs);
            myfeedback=(RelativeLayout)view.findViewById(R.id.myfeedback);

            settingImg=(ImageView)view.findViewById(R.id.settingImg);

            myaddress=(TextView)view.findViewById(R.id.myaddress);
            increaseHeight=view.findViewById(R.id.increaseHeight);
            chineseLayout = (LinearLayout)view.findViewById(R.id.chineseLayout);
            otherLayout = (LinearLayout)view.findViewById(R.id.otherLayout);

            mycollection2=(RelativeLayout)view.findViewById(R.id.mycollection2);
            myfootprint2=(RelativeLayout)view.findViewById(R.id.myfootprint2);
            myfeedback2=(RelativeLayout)view.findViewById(R.id.myfeedback2);
            myfaqs2=(RelativeLayout)view.findViewById(R.id.myfaqs2);
            settingbutton2=(RelativeLayout)view.findViewById(R.id.settingbutton2);

            // aidHandleMessage has a case for each of these ids. Each row in the second set shares
            // its case with the matching first-set row, so either layout opens the same screen.
            mycollection2.setOnClickListener(this);
            myfootprint2.setOnClickListener(this);
            myfeedback2.setOnClickListener(this);
            myfaqs2.setOnClickListener(this);
            settingbutton2.setOnClickListener(this);

            settingbutton.setOnClickListener(this);
            messagebutton.setOnClickListener(this);
            attentionLayout.setOnClickListener(this);
            bonusexchangeLayout.setOnClickListener(this);
            mycollection.setOnClickListener(this);
            myfootprint.setOnClickListener(this);
            shoppingcart.setOnClickListener(this);
            myorder.setOnClickListener(this);
            mycoupon.setOnClickListener(this);
            address.setOnClickListener(this);
            mysign.setOnClickListener(this);
            myfaqs.setOnClickListener(this);
            myfeedback.setOnClickListener(this);

            // The simplified-Chinese layout shows the follow and score counters and the top
            // settings button. The other layout hides them and shows otherLayout with its own
            // settings row.
            if(DaydayCookApplication.isSimplifiedChinese()){
                increaseHeight.setVisibility(View.GONE);
                chineseLayout.setVisibility(View.VISIBLE);
                // The sign-in row is shown only when the region code from Utils.getCheckModel()
                // equals "156".
                if (!"156".equals(Utils.getCheckModel().regionCode)) {
                    mysign.setVisibility(View.GONE);
                }else {
                    mysign.setVisibility(View.VISIBLE);
                }
                otherLayout.setVisibility(View.GONE);
                attentionLayout.setVisibility(View.VISIBLE);
                bonusexchangeLayout.setVisibility(View.VISIBLE);
                settingbutton.setVisibility(View.VISIBLE);
            }else {
                increaseHeight.setVisibility(View.INVISIBLE);
                chineseLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                attentionLayout.setVisibility(View.GONE);
                bonusexchangeLayout.setVisibility(View.GONE);
                settingbutton.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Runs only when an account is signed in. The cart-info request sends the stored username and
     * password, and its reply sets the cart icon and the address label. The progress dialog opened
     * here is hidden by the case 1 branch when a reply arrives.
     */
    void initData() {
        try {
            if (Global.currentAccountModel != null) {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("username", Global.currentAccountModel.getUserName());
                maps.put("password", Global.currentAccountModel.getPassword());
                sendHttp(new TypeReference<AccountModel>() {
                }.getType(), Comm.cartinfo, maps, cartinfo_network_refresh_type);
                //加载 X风车数量、关注 API
                getUserScores();
                showProgressDialog();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * X风车数量
     */
    void getUserScores() {
        // Sends nothing unless the language is simplified Chinese, so the counters stay as they
        // are in other languages. It requires a non-null current account, because the id is read
        // without a check.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", Global.currentAccountModel.getId());
            sendHttp(new TypeToken<UserScoresModel>() {
            }.getType(), Comm.userScores, map, userscores_refresh_type);
        }
    }

    /**
     * 是否有消息
     */
    void initDot() {
        // The reply is handled in case 1 and always leads to hasOrderMessage: after a "200" reply
        // the model is stored first, and after any other code the call is made before the error
        // toast.
        try {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("uid", Global.currentAccountModel.getId());
            sendHttp(new TypeToken<HasMessageModel>() {
            }.getType(), Comm.hasMessage, maps, new_message_refresh_type);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 是否有订单消息
     */
    void hasOrderMessage() {
        // Passes no response type, and the reply handler reads the data as a plain string holding
        // a boolean value.
        if (DaydayCookApplication.isSimplifiedChinese()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(null, Comm.hasOrderMessage, map, order_message_refresh_type);
        }
    }

    /**
     * Both views came from the activity-wide lookup in initUi, so a null lookup throws here and is
     * logged.
     */
    void initListener() {
        try {
            txt_name.setOnClickListener(this);
            iconImageView.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.info(TAG + "onAttach");
    }

    /**
     * When signed in it loads the avatar into a circular crop with head_default as placeholder and
     * shows the nickname or a prompt to set one. It then starts the message and score requests.
     * When signed out it resets the avatar, name, both counters and the dot.
     */
    private void refreshUserInfo() {
        try {
            LogUtils.info(TAG + "==refreshUserInfo==>" + Global.currentAccountModel);
            if (Global.currentAccountModel != null) {
                LogUtils.info("image==>" + Global.currentAccountModel.image + "==nickname==>"
                        + Global.currentAccountModel.nickName);
                GlideUtils.loadCropCircle(Global.currentAccountModel.image, R.drawable.head_default, iconImageView);
                if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                    txt_name.setText(Global.currentAccountModel.nickName);
                    LogUtils.info("nickname==>if" + Global.currentAccountModel.nickName);
                } else {
                    txt_name.setText(getString(R.string.input_nick_name));
                    LogUtils.info("nickname==>" + getString(R.string.input_nick_name));
                }
                initDot();//获取消息状态
                getUserScores();
            } else {
                iconImageView.setImageResource(R.drawable.grzx_tx);
                txt_name.setText(getString(R.string.myprofile_login_reg));
                attentionNum.setText("0");
                bonusNum.setText("0");
                dotShow(false);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Handles the avatar chain and two refresh codes. The picker returns PHOTO_REQUEST_CODE and
     * the first photo goes to cropping; the cropped result arrives as 10003 and is read from
     * Global.uritempFile. A camera thumbnail arrives as 10001. The 10003 and 10001 branches both
     * save the image and upload it on a background thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    for (String str : photos) {
                        LogUtils.info("====>" + str);
                    }
                }
                // 裁剪选中的头像
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                AppTools.startPhotoZoom(this, uri);
            }
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10001) {
            Intent beforeIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(beforeIntent1, 10001);
        } else if (requestCode == IMAGE_SELECT_TYPE && resultCode == 10002) {
            Intent intentFromGallery = new Intent();
            intentFromGallery.setClass(mActivity, ImageChoiceActivity_.class);
            startActivityForResult(intentFromGallery, 9);
        } else if (requestCode == 9
                && resultCode == 10004) {
            // The gallery screen returns the chosen image's Uri, which goes to the same cropping
            // step as a picked photo.
            AppTools.startPhotoZoom(this, data.getData());
        } else if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            // 取得裁剪后的图片
            try {
                // 处理上传图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 uses 2 bytes per pixel, so a 200x200 image takes 80,000 bytes.
                // outWidth and outHeight are filled in by the decoder, so the decoded size follows
                // the file.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inJustDecodeBounds = false;
                options.outWidth = 200;
                options.outHeight = 200;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), options);// 载入缓存
                LogUtils.info("photo===>" + photo);
                // The upload below reads Comm.SDCARD_IMG_ROOT + "/" + id + ".png", so it depends
                // on this save writing the image under that name.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
                ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT + "/"
                        + Global.currentAccountModel.getId() + ".png");
                hideProgressDialog();
                ImageLoader.getInstance().clearDiskCache();
                showProgressDialog(true);
                // The upload runs off the main thread, and its ResponseModel is posted back as
                // upload_result_type. If uploadFile throws, the stack trace is printed and nothing
                // is posted, so the progress dialog shown above stays open.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            ResponseModel bean = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/"
                                    + Global.currentAccountModel.getId() + ".png"), Comm.upload);
                            aidsendMessage(upload_result_type, bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // The camera returns a small bitmap in the "data" extra; it is saved under the account
            // id and then uploaded like the cropped image.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtil.saveSDcardImage(bm, Comm.SDCARD_IMG_ROOT,
                    String.valueOf(Global.currentAccountModel.getId()));
            ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT
                    + Global.currentAccountModel.getId() + ".png");
            showProgressDialog(true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ResponseModel bean = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/"
                                + String.valueOf(Global.currentAccountModel.getId()) + ".png"), Comm.upload);
                        if (bean != null) {
                            // The url field is set to a local path before posting; the result
                            // handler itself reads only code and data.
                            bean.url = Comm.SDCARD_IMG_ROOT + Global.currentAccountModel.getId() + ".png";
                            LogUtils.info("上传图片返回的结果==>" + bean.data);
                        }
                        aidsendMessage(upload_result_type, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // These checks run after the chain above and whatever the result code is. 9527 comes back
        // from the score-exchange screen and 9528 from MessageActivity.
        if (9527 == requestCode) {
            //X风车返回刷新积分数据
            getUserScores();
        }
        if (9528 == requestCode) {
            initDot();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Global.currentAccountModel != null) {
            if (!TextUtils.isEmpty(Global.currentAccountModel.nickName)) {
                txt_name.setText(Global.currentAccountModel.nickName);
                LogUtils.info("nickname==>if" + Global.currentAccountModel.nickName);
            } else {
                txt_name.setText(getString(R.string.input_nick_name));
                LogUtils.info("nickname==>" + getString(R.string.input_nick_name));
            }
        } else {
            txt_name.setText(getString(R.string.myprofile_login_reg));
        }
    }

    /**
     * 点亮小红点
     *
     * @param flag
     */
    private void dotShow(boolean flag) {
        // true selects the unread-message image and false the plain one; callers pass either the
        // combined message flags or a timestamp comparison.
        messageImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), flag ? R.drawable.userinfounreadingmessage : R.drawable.userinfomessage));
    }

    /**
     * One dispatcher for three kinds of input: view ids from clicks, the local codes above for
     * posted results, and 1 for network replies. Resource ids are large generated values, so they
     * do not clash with codes such as 1 or 112.
     */
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        switch (what) {
            case R.id.iconImageView:
                try {
                    //小红点
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "icon_start", "1");
                    if (Global.currentAccountModel == null) {// 未登录进入登陆界面
                        startActivity(new Intent(mActivity, NewLoginActivity.class));
                    } else {
                        // One photo is allowed, with a camera option; the result returns to
                        // onActivityResult under PHOTO_REQUEST_CODE.
                        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
                        intent.setPhotoCount(1);
                        intent.setShowCamera(true);
                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.txt_name:// 跳转至修改昵称
                try {
                    if (Global.currentAccountModel == null) {// 未登录进入登陆界面
                        startActivity(new Intent(mActivity, NewLoginActivity.class));
                    } else {
                        startActivity(new Intent(mActivity, ModifyNickNameActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;


            case R.id.shoppingcart://购物车
                try {
                    if(Global.currentAccountModel==null){//未登录
                        // Signed-out clicks on this and most later rows show a toast and call
                        // AppMgr.login. The avatar and name instead open NewLoginActivity
                        // directly.
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, CartActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;


            case R.id.address://我的寄送地址
                try {
                    if(Global.currentAccountModel==null){//未登录
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, AddressListActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.evaluationLayout: //跳转到评价界面
                try {
                    if (Global.currentAccountModel == null) {//无用户

                        startActivity(new Intent(mActivity, LoginActivity_.class));
                    } else {
                        startActivity(new Intent(mActivity, EvaluationActivity_.class));


                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.settingbutton://设置
            case R.id.settingbutton2:
                try {
                    startActivity(new Intent(mActivity, SetActivity_.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;



            case R.id.messagebutton://消息
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        //消息页面带入参数 消息标识+订单消息标识
                        Intent intent=new Intent();
                        // If no hasMessage reply has arrived yet, an empty model is created. The
                        // shared static model is then changed in place so it also carries the
                        // order flag before it is passed in the intent.
                        if (hasMessageModel == null) {
                            hasMessageModel = new HasMessageModel();
                        }
                        hasMessageModel.hasOrderMessage =(orderHasMessageModel!=null&&orderHasMessageModel.hasOrderMessage);
                        intent.putExtra("HasMessageModel", hasMessageModel);
                        intent.setClass(getActivity(), MessageActivity.class);
                        // Returning from MessageActivity with request 9528 makes onActivityResult
                        // call initDot, which refreshes the dot.
                        startActivityForResult(intent,9528);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.attentionLayout://我的关注
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, MyAttentionActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.bonusexchangeLayout://X风车兑换
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        Intent windmill = new Intent(mActivity, WindMillH5Activity.class);
                        // The count is parsed from the counter's text, which is "0" or the last
                        // currentScore received. Text that is not an integer throws
                        // NumberFormatException, which the catch below logs, and the screen is not
                        // opened.
                        windmill.putExtra("windMillCount",Integer.valueOf(bonusNum.getText().toString()));
                        startActivityForResult(windmill,9527);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;


            case R.id.mycollection://我的收藏
            case R.id.mycollection2:
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, FavActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.mycoupon://我的优惠券
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, CouponListActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.myorder://我的订单
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(mActivity, OrderListActivity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;





            case R.id.mysign://签到正式
                try {
                    if(Global.currentAccountModel==null){
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    }else {
                        startActivity(new Intent(getActivity(), SignH5Activity_.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.myfootprint://我的足迹
            case R.id.myfootprint2:
                try {
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast(getResources().getString(R.string.details_no_login));
                        AppMgr.login(getActivity());
                    } else {
                        startActivity(new Intent(mActivity, FooterActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.myfaqs://常见问题
            case R.id.myfaqs2:
                try {
                    int languageId;
                    // Maps the language to an id, with 3 as the default for any other value. For
                    // example, "traditional_chinese" gives 2 and the url Comm.loadProblem +
                    // "?&languageId=2". A null Global.LANGUAGE_TYPE throws in the string switch
                    // and is logged.
                    switch (Global.LANGUAGE_TYPE) {//语言ID 1:英文，2:繁体中文，3:简体中文
                        case "english":
                            languageId = 1;
                            break;
                        case "traditional_chinese":
                            languageId = 2;
                            break;
                        case "simplified_chinese":
                            languageId = 3;
                            break;

                        default:
                            languageId = 3;
                            break;
                    }
                    Intent faqs = new Intent(mActivity, LoadUrlActivity_.class);
                    String url = Comm.loadProblem + "?" + "&languageId=" + String.valueOf(languageId);
                    faqs.putExtra("url", url);
                    faqs.putExtra("title", getString(R.string.set_question));
                    startActivity(faqs);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.myfeedback://意见反馈
            case R.id.myfeedback2:
                try {
                    startActivity(new Intent(mActivity, FeedbackActivity_.class));

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;


            case to_details_refresh_type://跳转详情页
                try {
                    // obj must be a SearchModel; any other type fails the cast and is logged, and
                    // null is ignored.
                    if (obj != null) {
                        SearchModel searchModel = (SearchModel) obj;
                        Intent toIntent = new Intent(mAppCompatActivity,
                                DetailsActivity_.class);
                        toIntent.putExtra("data", searchModel);
                        mAppCompatActivity.startActivity(toIntent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;


            // Redraws the header first, then asks for the cart and address counts again. When
            // signed out the cart icon and address label are reset directly instead.
            case userinfo_refresh_type:// 用户信息刷新
                try {
                    refreshUserInfo();
                    if (Global.currentAccountModel != null) {
                        HashMap<String, Object> maps = new HashMap<String, Object>();
                        maps.put("username", Global.currentAccountModel.getUserName());
                        maps.put("password", Global.currentAccountModel.getPassword());
                        sendHttp(new TypeReference<AccountModel>() {
                        }.getType(), Comm.cartinfo, maps, cartinfo_network_refresh_type);
                    } else {
                        txt_shoppingcart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mycart, 0, 0);
                        myaddress.setText("无地址");
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case CHECK_TIME:
                try {
                    if (obj != null) {
                        long mTime = (long) obj;
                        // A time equal to or after the last click lights the dot. For example, a
                        // time of 1000 with lastClickTime 900 gives 100, which is ≥ 0, so the dot
                        // is shown; a time of 800 gives -100 and clears it.
                        if (mTime - lastClickTime >= 0) {
                            dotShow(true);
                        } else {
                            dotShow(false);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case CHECK_TIME2:
                try {
                    if (obj != null) {
                        // Same comparison as CHECK_TIME; the outcome is also kept in ammtimeflag.
                        long mTime = (long) obj; // 中奖
                        if (mTime - lastClickTime >= 0) {
                            dotShow(true);
                            ammtimeflag = true;
                        } else {
                            dotShow(false);
                            ammtimeflag = false;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case upload_result_type:// 上传头像
                try {
                    // Hides the dialog shown before the upload. On code "200", data holds the new
                    // image address: it is written to the local account table, copied to the
                    // global account, shown in the avatar, and sent to the server through upduser.
                    hideProgressDialog();
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (responseModel != null) {
                        if (responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(getString(R.string.myprofile_update_image_toast));
                            // Parameterised update of the image column for the current account's
                            // id.
                            String sql = "update account_table_name set image=? where id=?";
                            DbMgr.getInstance().updateInfo(
                                    sql,
                                    new Object[] { responseModel.data,
                                            Global.currentAccountModel.id });
                            Global.currentAccountModel.setImage(String
                                    .valueOf(responseModel.data));
                            GlideUtils.loadCropCircle(String.valueOf(responseModel.data),R.drawable.head_default,iconImageView);
                            // 上传后台服务器
                            HashMap<String, Object> maps = new HashMap<String, Object>();
                            maps.put("image", responseModel.data);
                            if (Global.currentAccountModel != null) {
                                maps.put("username", Global.currentAccountModel.getUserName());
                                maps.put("password", Global.currentAccountModel.getPassword());
                            }
                            sendHttp(new TypeReference<AccountModel>() {
                            }.getType(), Comm.upduser, maps, NICKNAME_REFRESH_TYPE);
                        } else {
                            // On any other code, data is shown as the error text.
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case get_userscores_refresh_type:
                try {
                    getUserScores();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case 1://网络请求返回，按请求类型分发
                try {
                    // Both dialogs are hidden before the reply is checked. A null reply is
                    // ignored.
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (responseModel != null) {
                        // A non-"200" reply stops here. The break leaves the outer switch, since
                        // the type switch below has not yet been entered. A failed hasMessage
                        // reply still triggers the order-message request, so the dot can be
                        // updated from the order flag alone.
                        if (!responseModel.code.equals("200")) {
                            if (responseModel.type == new_message_refresh_type) {
                                hasOrderMessage();
                            }
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            break;
                        }
                        switch (responseModel.type) {
                            case cartinfo_network_refresh_type:
                                if (responseModel.data != null) {
                                    AccountModel accountModel = (AccountModel) responseModel.data;
                                    // A count of 0 shows the plain cart icon and any other count
                                    // shows the red-point icon. Three receivers give the label
                                    // "3个地址".
                                    if (accountModel.cartItemCnt == 0) {
                                        txt_shoppingcart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mycart, 0, 0);
                                    } else {
                                        txt_shoppingcart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mycart_redpoint, 0, 0);
                                    }
                                    if (accountModel.receiverCnt == 0) {
                                        myaddress.setText("无地址");
                                    } else {
                                        myaddress.setText(accountModel.receiverCnt + "个地址");
                                    }
                                }
                                break;
                            case new_message_refresh_type://是否有消息返回
                                if (responseModel.code.equals("200")) {
                                    // Stores the unread-message model and then requests the
                                    // order-message flag; the dot is set only when that second
                                    // reply arrives.
                                    hasMessageModel = (HasMessageModel) responseModel.data;
                                    //判断订单消息
                                    hasOrderMessage();
                                }
                                break;
                            case order_message_refresh_type://是否有订单返回
                                if (responseModel.code.equals("200")) {
                                    if (orderHasMessageModel == null) {
                                        orderHasMessageModel = new HasMessageModel();
                                    }
                                    // An empty string means no order messages. Otherwise
                                    // Boolean.valueOf makes "true" (in any case) true and every
                                    // other string false.
                                    if (TextUtils.isEmpty((CharSequence) responseModel.data)) {
                                        orderHasMessageModel.hasOrderMessage = false;
                                    } else {
                                        orderHasMessageModel.hasOrderMessage = Boolean.valueOf((String) responseModel.data);
                                    }
                                    // The dot is lit if either flag is set. Without a stored
                                    // message model, only the order flag counts.
                                    if (!(hasMessageModel == null)) {
                                        dotShow(hasMessageModel.hasMessage || orderHasMessageModel.hasOrderMessage);
                                    } else {
                                        dotShow(orderHasMessageModel.hasOrderMessage);//只有订单红点
                                    }
                                }
                                break;
                            //X风车返回数量，关注数量
                            case userscores_refresh_type:
                                // Both counters are set from the reply; a null model leaves the
                                // current text in place.
                                UserScoresModel usm = (UserScoresModel) responseModel.data;
                                if (usm != null) {
                                    attentionNum.setText(String.valueOf(usm.attentionCount));
                                    bonusNum.setText(String.valueOf(usm.currentScore));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the listener registered in initUi.
        super.onDestroy();
        LogUtils.info(TAG + "==onDestroy");
        Global.mAppMgr.setActivtyDataRefreshListener(null, 0);
    }

}
