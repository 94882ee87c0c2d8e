/*
 * Collects a new user's profile (avatar, nickname, sex and, outside mainland mode, birthday and
 * monthly income) and sends it to the server; the mainland flag read in onCreate picks one of two
 * flows. aidHandleMessage dispatches on an int: view ids and menu item ids, 1 for a server
 * response, and OSS_refresh_type for an avatar upload result. The avatar runs through a photo
 * picker, a crop, a local PNG save and a background OSS upload, and then OSS_refresh_type stores
 * the public URL in imageUrl for the later submit. The fields sex, birthdayDate, income and
 * imageUrl hold the shared state that checkRequiredInformation and the go button read, both to
 * tint the button and to build the request.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.PutObjectSamples;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.util.address.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class NewPersonalInformationActivity extends BaseActivity implements TextWatcher,View.OnFocusChangeListener{
    private static final String TAG = NewPersonalInformationActivity.class.getName();
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String IS_OLD = "isOld";
    /**
     * Message code for avatar upload results: obj is the public URL on success and null on
     * failure.
     */
    private static final int OSS_refresh_type = 101;
    private static final int PHOTO_REQUEST_CODE = 100;
    /**
     * Request types echoed back in ResponseModel.type, so the response handler can tell which call
     * a reply answers.
     */
    private static final int generate_nickname = 102;
    private static final int reg_user_information = 103;
    private Toolbar toolbar;
    private TextView mTitle;
    private OSS oss;
    /**
     * Public URL of the uploaded avatar; while it is empty, no "image" key is sent.
     */
    private String imageUrl;
    private String birthday;
    /**
     * Index into optionsPickerData, -1 until a bracket is picked; sent as monthlyIncome in the
     * full registration.
     */
    int incomeOption = -1;
    /**
     * Label of the picked income bracket; only its emptiness is checked.
     */
    private String income;
    /**
     * 0 for male, 1 for female, -1 while nothing is chosen.
     */
    private int sex = -1;
    private RelativeLayout imgLayout;
    private TextView headTv;
    private RoundedImageView headImg;
    private EditText vertifyEdit;
    private TextView maleLayout;
    private TextView birthdayLayout;
    private TextView incomeLayout;
    private TextView femaleLayout;
    private ImageView goButton;
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsPickerData;
    /**
     * Credentials from the starting intent, used only by the full registration; the password is
     * MD5-hashed before it is sent.
     */
    private String userName = "";
    private String password = "";
    /**
     * Copied into Global.isFirstLogin once registration succeeds.
     */
    private boolean isOld;
    /**
     * 1 selects the short profile-update flow; any other value selects the full registration flow.
     */
    public int mainland;

    /**
     * Stays null until a date is picked; checkRequiredInformation relies on that null.
     */
    Date birthdayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_personal_information);
        // Read before the UI and menu are built, because initUi, the options menu and every submit
        // branch on it.
        mainland = Utils.getCheckModel().mainland;

        Intent intent = getIntent();
        userName = intent.getStringExtra(USER_NAME);
        password = intent.getStringExtra(PASSWORD);
        isOld = intent.getBooleanExtra(IS_OLD, false);
        initToolbar();
        initUi();
        // The full flow asks the server for a suggested nickname; the reply arrives as
        // generate_nickname and becomes the field's hint.
        if(mainland != 1){
            sendHttp(null, Comm.generateNickName, null, generate_nickname);
        }
    }
    private void initUi() {
        imgLayout = (RelativeLayout) findViewById(R.id.imgLayout);
        headTv = (TextView) findViewById(R.id.headTv);
        headImg = (RoundedImageView) findViewById(R.id.headImg);
        vertifyEdit = (EditText) findViewById(R.id.vertifyEdit);
        birthdayLayout = (TextView) findViewById(R.id.birthdayLayout);
        incomeLayout = (TextView) findViewById(R.id.incomeLayout);
        maleLayout = (TextView) findViewById(R.id.maleLayout);
        femaleLayout = (TextView) findViewById(R.id.femaleLayout);
        goButton = (ImageView) findViewById(R.id.goButton);
        // Mainland mode hides birthday and income, so there only sex is required.
        goButton.setImageResource(mainland == 1 ? R.mipmap.sign_btn_next : R.mipmap.sign_btn_finish);
        birthdayLayout.setVisibility(mainland == 1 ? View.GONE : View.VISIBLE);
        incomeLayout.setVisibility(mainland == 1 ? View.GONE : View.VISIBLE);

        // Prefills the hint with the current account's nickname; on submit an empty field falls
        // back to the hint.
        if (Global.currentAccountModel != null) {
            vertifyEdit.setHint(Global.currentAccountModel.getNickName());
        }

        imgLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        goButton.setOnClickListener(this);

        // Re-tints the go button whenever a picker writes its label.
        birthdayLayout.addTextChangedListener(this);
        incomeLayout.addTextChangedListener(this);

        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Allows years from 67 before the current year up to the year before it, so the current
        // year cannot be picked.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 67, calendar.get(Calendar.YEAR) - 1);
        pvTime.setTime(birthdayDate);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Each '-' in DateUtil's string becomes '/' for display, while the Date itself is
                // kept in birthdayDate for the request.
                String yyd = DateUtil.getDate(date);
                String year = yyd.replace('-', '/');
                birthdayDate = date;

                birthday = year;
                birthdayLayout.setText(year);
            }
        });

        //不联动的多级选项
        pvOptions = new OptionsPickerView<String>(this);
        // The list order defines the value sent: picking "HK$15,001 - HK$20,000" gives options1 =
        // 2, which is stored in incomeOption.
        optionsPickerData = new ArrayList<>();
        optionsPickerData.add("HK$8,000 以下");
        optionsPickerData.add("HK$8,001 - HK$15,000");
        optionsPickerData.add("HK$15,001 - HK$20,000");
        optionsPickerData.add("HK$20,001 - HK$35,000");
        optionsPickerData.add("HK$35,001或以上");
        // Single column: the second and third option lists are null, so option2 and options3 carry
        // no meaning in the listener.
        pvOptions.setPicker(optionsPickerData,null,null,false);
        pvOptions.setTitle("选择月收入");
        pvOptions.setCyclic(false,false,false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = optionsPickerData.get(options1);
                incomeOption = options1;
                income = tx;
                incomeLayout.setText(tx);
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        toolbar.setTitle(String.valueOf(""));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("设置个人信息");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip menu appears only in mainland mode; returning false shows no menu.
        if(mainland == 1){
            getMenuInflater().inflate(R.menu.set_information_skip, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if(mainland == 1){
           // Forwards the item id so that the skipButton case in aidHandleMessage handles it like
           // a click.
           aidsendMessage(item.getItemId(), item);
           return true;
       }
       return false;
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case R.id.imgLayout:
                // Picks one photo, with the camera allowed; the path comes back in
                // onActivityResult under PHOTO_REQUEST_CODE.
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent, PHOTO_REQUEST_CODE);
                break;
            case R.id.birthdayLayout: {
                // Takes focus off the nickname field so the picker label gets it before the picker
                // opens.
                vertifyEdit.clearFocus();
                birthdayLayout.requestFocus();

                pvTime.show();
            }
            break;
            case R.id.incomeLayout: {
                vertifyEdit.clearFocus();
                incomeLayout.requestFocus();
                pvOptions.show();
            }
            break;
            // Highlights the chosen sex, resets the other option, and then re-tints the go button
            // from the required fields.
            case R.id.maleLayout:
                maleLayout.setBackgroundResource(R.drawable.background_newlogin_name_mainstyle);
                maleLayout.setTextColor(getResources().getColor(R.color.main_style_color));
                femaleLayout.setBackgroundResource(R.drawable.background_newlogin_name);
                femaleLayout.setTextColor(0xff616161);
                sex = 0;
                if(checkRequiredInformation()){
                    goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
                }else {
                    goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
                }
                break;
            case R.id.femaleLayout:
                femaleLayout.setBackgroundResource(R.drawable.background_newlogin_name_mainstyle);
                femaleLayout.setTextColor(getResources().getColor(R.color.main_style_color));
                maleLayout.setBackgroundResource(R.drawable.background_newlogin_name);
                maleLayout.setTextColor(0xff616161);
                sex = 1;
                if(checkRequiredInformation()){
                    goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
                }else {
                    goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
                }
                break;
            case R.id.goButton:
                // Mainland flow: updates the existing account identified by
                // Global.currentAccountModel's id, which must be non-null here, and sends only the
                // optional fields that are set.
                if(mainland == 1){
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    if(!TextUtils.isEmpty(imageUrl)){
                        map.put("image", imageUrl);
                    }
                    // Nickname rule: typed text wins; otherwise a non-empty hint is sent;
                    // otherwise the key is left out.
                    if(TextUtils.isEmpty(vertifyEdit.getText().toString())){
                        if(!TextUtils.isEmpty(vertifyEdit.getHint().toString())){
                            map.put("nickName", vertifyEdit.getHint().toString());
                        }
                    }else {
                        map.put("nickName", vertifyEdit.getText().toString());
                    }
                    if(sex != -1){
                        map.put("sex", sex);
                    }
                    map.put("id", Global.currentAccountModel.getId());
                    sendHttp(new TypeToken<AccountModel>() {
                    }.getType(), Comm.newregistered, map, reg_user_information);
                }else {
                    // Full flow: registers a new account with loginType 7, and only once every
                    // required field is present, which keeps birthdayDate non-null below.
                    if(checkRequiredInformation()){
                        HashMap<String,Object> regMap = new HashMap<String,Object>();
                        regMap.put("userName", userName);
                        regMap.put("password", MD5.getMD5(password));
                        regMap.put("loginType", 7);

                        regMap.put("sex", sex);
                        // Sent as milliseconds since the epoch.
                        regMap.put("birDate", birthdayDate.getTime());
                        regMap.put("monthlyIncome", incomeOption);
                        if(!TextUtils.isEmpty(imageUrl)){
                            regMap.put("image", imageUrl);
                        }
                        if(TextUtils.isEmpty(vertifyEdit.getText().toString())){
                            if(!TextUtils.isEmpty(vertifyEdit.getHint().toString())){
                                regMap.put("nickName", vertifyEdit.getHint().toString());
                            }
                        }else {
                            regMap.put("nickName", vertifyEdit.getText().toString());
                        }
                        sendHttp(new TypeToken<AccountModel>() {
                        }.getType(), Comm.registered, regMap, reg_user_information);
                    }else {
                        NotifyMgr.showToastWithDialog("请将内容填写完整", 0);
                    }
                }

                break;
            // Skip opens the tab screen and closes this one without sending anything.
            case R.id.skipButton:
                Intent intent2 = new Intent(this, TabActivity_.class);
                startActivity(intent2);
                finish();
                break;
            case 1:
                // Server response; the request type tells which call it answers
                hideProgressDialog();
                hideCustomProgressDialog();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    // Only code "200" counts as success; any other code shows the response data as
                    // a toast.
                    if (responseModel.code.equals("200")) {
                        Gson gson = new Gson();
                        switch (responseModel.type) {
                            case generate_nickname:
                                // The generated nickname becomes the hint, not the text, so it is
                                // sent only if the user leaves the field empty.
                                String nickname = (String) responseModel.data.toString();
                                vertifyEdit.setHint(TextUtils.isEmpty(nickname) ? String.valueOf("") : nickname);
                                break;
                            case reg_user_information:
                                LogUtils.e(TAG, "data====>" + responseModel.data.toString());
                                // data is already an AccountModel because the request passed that
                                // TypeToken.
                                AccountModel am = (AccountModel) responseModel.data;
                                // Makes the returned account current in memory, then stores it as
                                // JSON under "userInfo".
                                Global.currentAccountModel = am;
                                Global.isFirstLogin = isOld;
                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(am));
                                HashMap<String,Activity> finishMap = DaydayCookApplication.getIntance().getActivityHashMap();
                                // Analytics custom variables are set only when an account came
                                // back.
                                if(am != null){
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    growingIO.setCS1("ID", String.valueOf(am.id));
                                    growingIO.setCS2("username", am.userName);
                                    growingIO.setCS3("nickname", am.nickName);
                                    growingIO.setCS4("image", am.image);
                                }
                                Global.mAppMgr.refreshActivityData(new int[]{0,18,19,20, 15}, new int[]{105, 108, 108, 106, 120}, new Object[]{null, null, null, null, null, null});
                                // Closes the reset-password, forgot-password and login screens
                                // still held in the application's activity map, matched by class
                                // name, before this screen finishes.
                                for(String key : finishMap.keySet()){
                                    if(TextUtils.equals("com.almelix.daydaycook.activity.NewResetPassWordActivity", key)){
                                        Activity activity = finishMap.get(key);
                                        if(activity != null){
                                            activity.finish();
                                        }
                                    }
                                    if(TextUtils.equals("com.almelix.daydaycook.activity.NewFogetPassWordActivity", key)){
                                        Activity activity = finishMap.get(key);
                                        if(activity != null){
                                            activity.finish();
                                        }
                                    }
                                    if(TextUtils.equals("com.almelix.daydaycook.activity.NewLoginActivity", key)){
                                        Activity activity = finishMap.get(key);
                                        if(activity != null){
                                            activity.finish();
                                        }
                                    }
                                }
                                finish();
                                break;
                            default:
                                break;
                        }
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                }
                break;
            // Avatar upload result, posted from the OSS callbacks or from the catch in
            // onActivityResult.
            case OSS_refresh_type:
                hideProgressDialog();
                // A null obj tells that the upload failed; the photo stays unset.
                if (obj == null) {
                    NotifyMgr.showShortToast(getString(R.string.user_update_image_false));
                    break;
                }
                // The submit builders read this field; the local account table and the in-memory
                // account are updated as well, but only when an account exists.
                imageUrl = String.valueOf(obj);
                NotifyMgr.showShortToast(getString(R.string.myprofile_update_image_toast));
                if (Global.currentAccountModel != null) {
                    String sql = "update account_table_name set image=? where id=?";
                    DbMgr.getInstance().updateInfo(sql, new Object[]{
                            imageUrl, Global.currentAccountModel.id
                    });
                    Global.currentAccountModel.setImage(imageUrl);
                }
                // Shows the uploaded image in place of the text placeholder.
                GlideUtils.load(String.valueOf(obj), headImg);
                headTv.setVisibility(View.GONE);
                headImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; this branch passes the first picked path to
        // AppTools.startPhotoZoom, and the 10003 branch later reads the crop from
        // Global.uritempFile.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == -1) {

            if (data != null) {
                List<String> photos = null;
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                if (photos != null && photos.size() > 0) {

                    for (String str : photos) {
                        LogUtils.info("====>" + str);
                    }

                    Uri uri = Uri.fromFile(new File(photos.get(0)));
                    AppTools.startPhotoZoom(this, uri);
                }
            }

        } else if (requestCode == 10003 && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // ARGB_4444 uses two bytes per pixel instead of four.
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                opt.inJustDecodeBounds = false;
                opt.outWidth = 200;
                opt.outHeight = 200;

                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), opt);

                LogUtils.info("photo===>"+photo);

                String imageName = null;
                // The file is named after the account id when one exists, otherwise after a random
                // UUID, so one account always writes to the same path.
                if(Global.currentAccountModel != null){
                    imageName = String.valueOf(Global.currentAccountModel.getId());
                }else {
                    imageName = UUID.randomUUID().toString();
                }
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, imageName);
                // Assumes saveSDcardImage writes <root>/<name>.png.
                final String path = Comm.SDCARD_IMG_ROOT + "/" + imageName + ".png";
                final String imageUrl = ImageDownloader.Scheme.FILE.wrap(Comm.SDCARD_IMG_ROOT + "/" + imageName + ".png");
                hideProgressDialog();
                // Clears the image loader's disk cache, since the same file path can now hold a
                // new picture.
                ImageLoader.getInstance().clearDiskCache();

                showProgressDialog(true);
                // The OSS client, bucket and domain come from TabActivity's static state; any
                // exception in this block lands in the catch below.
                oss = TabActivity.getOSSInstance();
                LogUtils.info("path==>" + path);

                SimpleDateFormat f_d_a = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateString = f_d_a.format(System.currentTimeMillis());
                // Removing the dashes turns the yyyy-MM-dd text into eight digits used as a
                // folder.
                dateString = dateString.replaceAll("-","");

                int result=(int)(Math.random()*9000)+1000;// 返回[1000,9999]之间的整数
                final String filepath = path;
                // Object key: production/images/<yyyyMMdd>/<random UUID><four random digits>.
                final String	upLoadImageUrl =
                        "production/images/"
                                + dateString + '/' + UUID.randomUUID().toString() + String.valueOf(result);
                // Public URL of the upload: the bucket domain followed by the object key; this is
                // what success reports.
                final String tdt = TabActivity.myOAM.domain + upLoadImageUrl;

                LogUtils.info("imageUrl====>"+imageUrl);
                LogUtils.info("tdt====>"+tdt);
                // The upload is started off the UI thread, and both outcomes report back through
                // aidsendMessage with tdt or null.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        new PutObjectSamples(oss, TabActivity.myOAM.bucketName, upLoadImageUrl, filepath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
                        {
                            @Override
                            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult)
                            {
                                aidsendMessage(OSS_refresh_type, tdt);
                            }

                            @Override
                            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1)
                            {
                                aidsendMessage(OSS_refresh_type, null);
                            }
                        }).asyncPutObjectFromLocalFile();
                    }
                }).start();


            }catch (Exception e){
                LogUtils.e(TAG, e);
                // e.g. no OSS access yet: the upload never started
                aidsendMessage(OSS_refresh_type, null);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-tints only once both picker labels show text; a change to just one label leaves the
        // button as it is.
        if(incomeLayout.length() > 0 && birthdayLayout.length() > 0){
            if(checkRequiredInformation()){
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
            }else {
                goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(checkRequiredInformation()){
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_orange);
        }else {
            goButton.setBackgroundResource(R.drawable.background_newlogin_gobutton_gray);
        }
    }

    /**
     * True when the required fields are present: sex alone in mainland mode, otherwise
     * birthdayDate, income and sex; for example, a picked sex with no birthday gives false outside
     * mainland mode.
     */
    private boolean checkRequiredInformation(){
        boolean bl = true;
        if(mainland == 1){
            if(sex == -1){
                bl = false;
            }
        }else {
            if(birthdayDate == null || TextUtils.isEmpty(income) || sex == -1){
                bl = false;
            }
        }
        return bl;
    }
}
