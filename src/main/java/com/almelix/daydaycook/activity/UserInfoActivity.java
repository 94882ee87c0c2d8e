/*
 * Lets the signed-in user edit their nickname, sex and avatar, and also birthday and monthly
 * income when Utils.getCheckModel().mainland is not 1, then saves the edits with one HTTP request.
 * The screen is filled from Global.currentAccountModel, and the edits stay in the views and in the
 * image_url, birthdayDate and income fields until save. An avatar goes from the photo picker to a
 * crop step, is decoded and written to the SD card, and is uploaded on a background thread.
 * aidHandleMessage then keeps the returned url and may ask for a first-avatar score. A successful
 * save replaces Global.currentAccountModel, stores it as JSON and closes the screen, while leaving
 * by back button or back key first asks checkEdit whether anything changed.
 */
package com.almelix.daydaycook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.FileUploadUtil;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.util.address.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用户信息修改页面
 */
public class UserInfoActivity extends BaseActivity {
    /**更新用户信息**/
    private static final int UPDATE_USERINFO_NETWORK = 101;
    /**更新用户头像**/
    private static final int UPDATE_USERIMAGE_NETWORK = 102;
    private EditText edt_nick;
    private RadioGroup rg_sex;
    private ImageView imgv_icon;
    /**
     * Server url of an avatar uploaded in this screen. It stays null until the 102 case in
     * aidHandleMessage sets it, and both checkEdit and updateUserInfo treat an empty value as
     * meaning no new avatar.
     */
    private String image_url;
    private TextView txv_birthday, txv_income;
    // 生日
    private Date birthdayDate;
    /**
     * Income text confirmed in the income picker. It stays null until the user confirms a choice,
     * and updateUserInfo then leaves the stored monthlyIncome alone unless the account has none.
     */
    private String income; // 收入
    /**
     * Both pickers are built only in the non-mainland branch of intData and are otherwise null.
     * onClick reaches them only through the birthday and income labels, which get click listeners
     * in that same branch of initView.
     */
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsPickerData;

    /**头像选择标识**/
    private static final int PHOTO_REQUEST_CODE = 1001;
    /**弹框确定按钮标识**/
    public final static int dialog_sure = 108;
    /**弹框取消按钮标识**/
    public final static int dialog_cancel = 109;
    /**获取积分**/
    private static final int GAIN_SCORE = 103;
    /**首次添加头像获得分数**/
    private int gainScore;
    /**首次上传头像成功**/
    private boolean isFirstUpdateHeadPortrait = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        intData();
        initView();
    }

    private void intData() {
        // Birthday and income exist only when mainland is not 1. In that case the layout shows
        // ll_other, so the pickers are built only where they can be opened.
        if (Utils.getCheckModel().mainland!=1) {
            /**生日**/
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

            // 控制时间范围
            Calendar calendar = Calendar.getInstance();
            // Limits the years to the last 67 full years. For a current year Y the picker offers
            // Y-67 through Y-1, so the current year itself can't be picked.
            pvTime.setRange(calendar.get(Calendar.YEAR) - 67, calendar.get(Calendar.YEAR) - 1);

            if (!TextUtils.isEmpty(Global.currentAccountModel.birthday)) {
                // The stored birthday is a count of epoch milliseconds kept as text, so it is
                // parsed with Long.valueOf before the picker opens on it.
                pvTime.setTime(new Date(Long.valueOf(Global.currentAccountModel.birthday)));
            } else {
                pvTime.setTime(new Date());
            }

            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            // 时间选择后回调
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    // Dashes from DateUtil's text become slashes, so the label reads like the
                    // yyyy/MM/dd text that initView shows.
                    String yyd = DateUtil.getDate(date).replace('-', '/');
                    // This is the only place birthdayDate is set. A non-null value tells checkEdit
                    // and updateUserInfo that the user confirmed a birthday.
                    birthdayDate = date;
                    txv_birthday.setText(yyd);
                }
            });
            /**收入**/
            pvOptions = new OptionsPickerView<String>(this);
            // Five income bands; the picker reports only the index of the chosen entry, and that
            // index maps back into this list.
            optionsPickerData = new ArrayList<String>();
            optionsPickerData.add(getString(R.string.income_1));
            optionsPickerData.add("HK$8,001 - HK$15,000");
            optionsPickerData.add("HK$15,001 - HK$20,000");
            optionsPickerData.add("HK$20,001 - HK$35,000");
            optionsPickerData.add(getString(R.string.income_2));
            // Passing null for the second and third levels gives a single-column picker, so only
            // options1 is meaningful in the select callback.
            pvOptions.setPicker(optionsPickerData, null, null, false);
            pvOptions.setTitle(getString(R.string.income));
            pvOptions.setCyclic(false, false, false);
            //设置默认选中的三级项目
            pvOptions.setSelectOptions(0, 0, 0);
            //监听确定选择按钮
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes optionsPickerData; choosing the third row, for example,
                    // stores "HK$20,001 - HK$35,000" as the income to send.
                    income = optionsPickerData.get(options1);
                    txv_income.setText(optionsPickerData.get(options1));
                }
            });
        }
    }

    private void initView() {
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        imgv_icon = (ImageView) findViewById(R.id.imgv_icon);
        edt_nick = (EditText) findViewById(R.id.edt_nickname);
        txv_income = (TextView) findViewById(R.id.txv_income);
        txv_birthday = (TextView) findViewById(R.id.txv_birthday);

        // Shows the current avatar cropped to a circle, with head_default passed as the default
        // drawable.
        GlideUtils.loadCropCircle(Global.currentAccountModel.image
                , R.drawable.head_default, imgv_icon);

        edt_nick.setText(Global.currentAccountModel.nickName);
        edt_nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard once the nickname box loses focus. onClick clears that focus
                // before opening a picker, so the keyboard doesn't cover it.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Appending "" turns the sex value into text, and a null becomes "null". Only "0" or "1"
        // check a button, and any other value leaves the group unchecked with id -1.
        if ("0".equals(Global.currentAccountModel.sex + "")) {
            rg_sex.check(R.id.rbt_boy);
        } else if ("1".equals(Global.currentAccountModel.sex + "")) {
            rg_sex.check(R.id.rbt_gril);
        }

        if (Utils.getCheckModel().mainland!=1) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
            if (!TextUtils.isEmpty(Global.currentAccountModel.birthday)) {
                txv_birthday.setText(sd.format(new Date(Long.valueOf(Global.currentAccountModel.birthday))));
            } else {
                // With no stored birthday the label shows today. That matches what updateUserInfo
                // sends when the picker was never used.
                txv_birthday.setText(sd.format(new Date()));
            }

            if (!TextUtils.isEmpty(Global.currentAccountModel.monthlyIncome)) {
                txv_income.setText(Global.currentAccountModel.monthlyIncome);
            } else {
                // With no stored income the label shows "0", which matches the 0 that
                // updateUserInfo sends in that case.
                txv_income.setText("0");
            }

            txv_birthday.setOnClickListener(this);
            txv_income.setOnClickListener(this);

            findViewById(R.id.ll_other).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_other).setVisibility(View.GONE);
        }

        findViewById(R.id.txv_back).setOnClickListener(this);
        findViewById(R.id.txv_save).setOnClickListener(this);
        findViewById(R.id.rl_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txv_back:
                // Only asks for confirmation when checkEdit finds a change; otherwise the screen
                // closes straight away.
                if (checkEdit()) {
                    showAlertDialog(getString(R.string.user_update_toast_edit), "",
                            getString(R.string.user_update_toast_edit_con),
                            getString(R.string.user_update_toast_edit_cause),
                            null, dialog_sure, dialog_cancel, null, null);
                } else {
                    finish();
                }

                break;
            case R.id.txv_save:
                updateUserInfo();
                break;
            case R.id.rl_icon:
                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "icon_start", "1");
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // One photo with the camera allowed. The chosen path comes back to
                // onActivityResult under PHOTO_REQUEST_CODE.
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent,PHOTO_REQUEST_CODE);
                break;
            case R.id.txv_birthday:
                // Clearing focus fires the nickname focus listener, which hides the keyboard
                // before the picker shows.
                edt_nick.clearFocus();
                pvTime.show();
                break;
            case R.id.txv_income:
                edt_nick.clearFocus();
                pvOptions.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the back button. The dialog codes dialog_sure and
        // dialog_cancel come back to aidHandleMessage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkEdit()) {
                showAlertDialog(getString(R.string.user_update_toast_edit), "",
                        getString(R.string.user_update_toast_edit_con),
                        getString(R.string.user_update_toast_edit_cause),
                        null, dialog_sure, dialog_cancel, null, null);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 编辑检查
     */
    private boolean checkEdit() {
        // The first test passes only when the avatar and nickname are both unchanged, where an
        // empty value counts as unchanged. A new upload or an edited nickname skips straight to
        // the final return true.
        if ((TextUtils.isEmpty(image_url) || image_url.equals(Global.currentAccountModel.image))
                && (TextUtils.isEmpty(edt_nick.getText().toString())
                || edt_nick.getText().toString().equals(Global.currentAccountModel.getNickName()))) {

            if (rg_sex.getCheckedRadioButtonId() != -1) {
                // Each sex radio button carries its value as a String tag, and that tag is
                // compared with the stored sex.
                String sex = (String) findViewById(rg_sex.getCheckedRadioButtonId()).getTag();
                // Checking a sex on an account with no stored sex counts as a change, and so does
                // picking a different one.
                if (TextUtils.isEmpty(Global.currentAccountModel.sex) || !sex.equals(Global.currentAccountModel.sex)) {
                    return true;
                }
            }

            // In mainland mode birthday and income are hidden, so once the avatar, nickname and
            // sex match, nothing counts as changed.
            if(Utils.getCheckModel()==null||Utils.getCheckModel().mainland==1){
                return false;
            }

            // A null birthdayDate means the picker was never confirmed, so the birthday counts as
            // unchanged. A date picked for an account with no stored birthday counts as a change.
            if (null == birthdayDate
                    || String.valueOf(birthdayDate.getTime()).equals(Global.currentAccountModel.birthday)) {

                // Birthday unchanged, so the result depends on income alone: empty or equal to the
                // stored monthlyIncome means no change.
                if (TextUtils.isEmpty(income)
                        || income.equals(Global.currentAccountModel.monthlyIncome)) {

                    return false;
                }
                return true;
            }
            return true;

        } else {
            return true;
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        String modifyName, result = "";
        modifyName = edt_nick.getText().toString();

        if (!TextUtils.isEmpty(modifyName)) {// 去除空格
            // The pattern removes every whitespace character, not just the ends. For example, " Al
            // ice " becomes "Alice".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            result = p.matcher(modifyName).replaceAll("");
        }

        // The nickname must have 2 to 10 characters after whitespace is removed. "A b" becomes
        // "Ab" with length 2 and passes, while "A" alone is rejected.
        if (TextUtils.isEmpty(result) || result.length() < 2 || result.length() > 10) {
            NotifyMgr.showToastWithDialog(getString(R.string.user_update_toast_nick), 0);
        } else if (Utils.getCheckModel().mainland==1 && rg_sex.getCheckedRadioButtonId() == -1) {
            NotifyMgr.showShortToast(getString(R.string.user_update_toast_sex));
        } else {
            HashMap<String, Object> userInfoMap = new HashMap<>();
            userInfoMap.put("nickName", result);
            // The image key is sent only after an upload in this screen. Otherwise the server
            // keeps the current avatar.
            if (!TextUtils.isEmpty(image_url)) {
                userInfoMap.put("image", image_url);
            }
            if (rg_sex.getCheckedRadioButtonId() != -1) {
                userInfoMap.put("sex", findViewById(rg_sex.getCheckedRadioButtonId()).getTag());
            }
            if (null != birthdayDate) {
                userInfoMap.put("birthday", birthdayDate.getTime());
            } else if (TextUtils.isEmpty(Global.currentAccountModel.birthday)) {
                userInfoMap.put("birthday", new Date().getTime());
            }
            if (!TextUtils.isEmpty(income)) {
                userInfoMap.put("monthlyIncome", income);
            } else if (TextUtils.isEmpty(Global.currentAccountModel.monthlyIncome)) {
                // Income follows the same rule as birthday, so an account with no income and no
                // choice sends 0.
                userInfoMap.put("monthlyIncome", 0);
            }

            if (Global.currentAccountModel != null) {
                // The account's username and password go along with the changed fields in the same
                // map.
                userInfoMap.put("username", Global.currentAccountModel.getUserName());
                userInfoMap.put("password", Global.currentAccountModel.getPassword());
            }
            // The fastjson TypeReference gives the type that the response data is read as, and
            // aidHandleMessage later casts it to AccountModel.
            sendHttp(new TypeReference<AccountModel>() {
            }.getType(), Comm.upduser, userInfoMap, UPDATE_USERINFO_NETWORK);
        }
    }

    @Override
    public void aidHandleMessage(int msg, Object obj) {
        super.aidHandleMessage(msg, obj);
        switch (msg) {
            // Replies to sendHttp requests arrive here. The ResponseModel's type field holds the
            // request code passed to sendHttp and chooses the branch below.
            case 1:
                hideProgressDialog();
                hideCustomProgressDialog();

                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    switch (responseModel.type) {
                        case UPDATE_USERINFO_NETWORK:
                            if (responseModel.code.equals("200")) {
                                // The score toast takes the place of the normal success toast only
                                // after a GAIN_SCORE reply earlier in this screen returned a
                                // non-zero score.
                                if (isFirstUpdateHeadPortrait){
                                    NotifyMgr.gainScoreToast("首次添加头像成功\n获得风车叶×" + gainScore, R.mipmap.icon_toast_touxiang);
                                }else {
                                    NotifyMgr.showToastWithDialog(getString(R.string.user_update_success), 1);
                                }
                                AccountModel am = (AccountModel) responseModel.data;
                                // The returned account replaces the global one and is saved as
                                // Gson JSON under userInfo, so the edit outlasts a restart.
                                Global.currentAccountModel = am;
                                Gson gson = new Gson();
                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", gson.toJson(am));

                                if (null != am) {
                                    // Updates the GrowingIO custom values with the new id,
                                    // username, nickname and image, but only when the response
                                    // held an account.
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    growingIO.setCS1("ID", String.valueOf(am.id));
                                    growingIO.setCS2("username", am.userName);
                                    growingIO.setCS3("nickname", am.nickName);
                                    growingIO.setCS4("image", am.image);
                                }

                                Global.mAppMgr.refreshActivityData(
                                        new int[]{0, 18, 19, 20, 15},
                                        new int[]{105, 108, 108, 106, 120},
                                        new Object[]{null, null, null, null, null, null});
                                // The screen closes only on success. A failed save keeps it open
                                // with the user's edits still in place.
                                finish();
                            } else if (responseModel.code.equals("401")) {
                                // A 401 reply to the save puts focus back in the nickname box
                                // before showing the message.
                                edt_nick.requestFocus();
                                NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_4), 0);
                            } else {
                                NotifyMgr.showToastWithDialog(getString(R.string.user_update_false), 0);
                            }
                            break;
                        case GAIN_SCORE:
                            LogUtils.e("GAIN_SCORE", "responseModel.data----->" + responseModel.data.toString());
                            // The score request was sent with TypeToken<Integer>, so its data is
                            // cast to int. Any non-zero value marks this as the first avatar
                            // upload.
                            gainScore = (int) responseModel.data;
                            if (gainScore != 0){
                                isFirstUpdateHeadPortrait =true;
                            }
                            break;
                    }
                }
                break;
            // Code 102 is UPDATE_USERIMAGE_NETWORK, which the upload thread in onActivityResult
            // sends with its ResponseModel.
            case 102:
                hideProgressDialog();
                hideCustomProgressDialog();
                if (obj != null) {
                    ResponseModel imageModel = (ResponseModel) obj;
                    if (imageModel != null) {
                        if (imageModel.code.equals("200")) {
                            NotifyMgr.showToastWithDialog(getString(R.string.user_update_image_success), 1);
                            // Keeping the url here is what makes the next save include the new
                            // avatar and makes checkEdit report a change.
                            image_url = imageModel.data.toString();
                            GlideUtils.loadCropCircle(image_url
                                    , R.drawable.head_default, imgv_icon);

                            // 中国大陆简体中文用户上传头像后获取积分
                            if ("156".equals(Utils.getCheckModel().regionCode)
                                    && Global.LANGUAGE_TYPE.equals("simplified_chinese")
                                    && Global.currentAccountModel!=null) {
                                // The score request is sent only after a successful upload and
                                // only under the regionCode and language check above. Its reply
                                // comes back to the GAIN_SCORE branch.
                                HashMap<String, Object> gainScoreMap = new HashMap<>();
                                gainScoreMap.put("uid", Global.currentAccountModel.getId());
                                gainScoreMap.put("scoreCode", "profile_head");
                                gainScoreMap.put("uid", Global.currentAccountModel.getId());
                                sendHttp(new TypeToken<Integer>() {
                                }.getType(), Comm.gainScore, gainScoreMap, GAIN_SCORE);
                            }
                        } else if (imageModel.code.equals("401")) {
                            NotifyMgr.showToastWithDialog(getString(R.string.comment_tips_3), 0);
                        } else {
                            NotifyMgr.showToastWithDialog(getString(R.string.user_update_image_false), 0);
                        }
                    }
                } else {
                    // FileUploadUtil gives null when the upload got no usable reply.
                    NotifyMgr.showToastWithDialog(getString(R.string.user_update_image_false), 0);
                }
                break;
            case dialog_sure:
                // The confirming button only closes the dialog, so the user stays and keeps
                // editing. The other button, dialog_cancel, finishes and drops the changes.
                alertDialog.dismiss();
                break;
            case dialog_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK){
            if(data != null){
                // Only the first selected path is used, since the picker was limited to one photo.
                // Its file uri is handed to AppTools.startPhotoZoom.
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                File f = new File(photos.get(0));
                Uri uri = Uri.fromFile(f);
                AppTools.startPhotoZoom(this,uri);
            }
        }else if (requestCode == 10003 && resultCode == RESULT_OK) {
            // This branch decodes the image at Global.uritempFile, writes it to the SD card folder
            // under the account id and uploads it from there.
            try {
                hideProgressDialog();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_4444 takes two bytes per pixel, half of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inJustDecodeBounds = false;
                options.outWidth = 200;
                options.outHeight = 200;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(), options);
                // The image is saved under the account id, and the upload below reads
                // Comm.SDCARD_IMG_ROOT/<id>.png, so both steps must use the same id.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT,
                        String.valueOf(Global.currentAccountModel.getId()));
                ImageLoader.getInstance().clearDiskCache();
                showProgressDialog(true);
                // The upload runs off the main thread. Its result reaches the UI only through
                // aidsendMessage with code 102, where the progress dialog is hidden.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseModel model = FileUploadUtil.uploadFile(new File(Comm.SDCARD_IMG_ROOT + "/"
                                    + Global.currentAccountModel.getId() + ".png"), Comm.upload);
                            aidsendMessage(UPDATE_USERIMAGE_NETWORK, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
