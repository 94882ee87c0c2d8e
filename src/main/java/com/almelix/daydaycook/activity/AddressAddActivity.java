/*
 * Adds a new delivery address or edits an existing one, depending on whether an AddressModel
 * arrives in the launching intent. The region comes from a one-shot AMap location fix or from a
 * province/city/district picker fed by city.json. Both paths write the shared Province, City,
 * Country and area fields, and in edit mode the model's areaName too. Saving turns the form into a
 * request map and posts it to the add or update endpoint. Replies come back through
 * aidHandleMessage, keyed by request type, where success refreshes other screens, may request a
 * score award, and finishes the activity.
 */
package com.almelix.daydaycook.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AddressModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.area.ProvinceModel;
import com.almelix.daydaycook.util.DialogHelp;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.util.address.AddressPicker;
import com.almelix.daydaycook.util.address.AssetsUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAddActivity extends BaseActivity implements AMapLocationListener {
    private static final String TAG = AddressAddActivity.class.getName();
    private ImageButton backButton;
    private TextView mTitle, saveButton, delete;
    /**
     * Static, so it outlives this instance; onCreate overwrites it from the intent each time. Null
     * means add mode and non-null means edit mode, and the save, delete and region handlers all
     * branch on it.
     */
    private static AddressModel addressModel;
    private EditText username, phonenumber, addressinfo;
    private TextView address;
    private CheckBox default_address;
    private ImageView del_name, del_phone, location;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Region code sent as "area" on save. It is 0 until initUi copies it from the model in edit
     * mode, or a location fix or picker selection sets it.
     */
    private static int area;
    /**
     * Region names filled by a location fix or the picker. In add mode getUserInput treats an
     * empty Province as no region chosen, and joins the three without separators into areaName.
     */
    private static String Province;
    private static String City;
    private static String Country;

    /**
     * Request types passed to sendHttp and echoed back in ResponseModel.type, so one response
     * handler can tell the three requests apart.
     */
    private static final int SAVE_ADDRESS_REFRESH = 201;
    private static final int DELETE_ADDRESS_REFRESH = 202;
    private static final int gain_score = 203;


    /**
     * Single dispatch point: what == 1 carries a ResponseModel from sendHttp, and the other cases
     * are the ids of the views this activity registered itself on as click listener.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                hideProgressDialog();
                if (obj != null) {
                    ResponseModel model = (ResponseModel) obj;
                    // Only code "200" counts as success. On any other code the server's data is
                    // shown as a toast, except for a failed score request, which just closes the
                    // screen because the address was already saved.
                    if (model.code.equals("200")) {
                        switch (model.type) {
                            case SAVE_ADDRESS_REFRESH:
                                hideCustomProgressDialog();
                                hideProgressDialog();
                                // Key 33 is the key AddressListActivity registers under, and
                                // RECIEVER_REFRESH_TYPE makes that screen reload its first page.
                                Global.mAppMgr.refreshActivityData(33, AddressListActivity.RECIEVER_REFRESH_TYPE, null);
                                Global.mAppMgr.refreshActivityData(0, 105, null);
                                // Clears the static model once saved, so a later instance does not
                                // start from a stale value.
                                addressModel = null;

                                // The score request is sent only for simplified Chinese with a
                                // logged-in account. In that case finishing waits for the
                                // gain_score reply, success or failure; otherwise the screen
                                // closes at once.
                                if (DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("uid", Global.currentAccountModel.getId());
                                    map.put("scoreCode", "profile_address");
                                    map.put("objId", "");
                                    map.put("title", "");
                                    sendHttp(null, Comm.gainScore, map, gain_score);
                                    showProgressDialog();
                                } else {
                                    finish();
                                }
                                break;

                            case DELETE_ADDRESS_REFRESH:
                                hideCustomProgressDialog();
                                hideProgressDialog();
                                Global.mAppMgr.refreshActivityData(33, AddressListActivity.RECIEVER_REFRESH_TYPE, null);
                                Global.mAppMgr.refreshActivityData(0, 105, null);
                                // Unlike the save path, the deleted model is also handed to these
                                // two extra receivers before finishing.
                                Global.mAppMgr.refreshActivityData(42, 107, addressModel);
                                Global.mAppMgr.refreshActivityData(43, 104, addressModel);
                                finish();
                                break;

                            case gain_score:
                                LogUtils.info("String====>" + model.data.toString());
                                // The reply's data is appended to the toast text after the plus
                                // sign.
                                NotifyMgr.gainScoreToast("首次添加地址成功\n获得风车叶+" + model.data.toString(), R.mipmap.icon_toast_position);
                                finish();
                                break;
                        }
                    } else {
                        if (gain_score == model.type) {
                            finish();
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(model.data));
                        }
                    }
                }
                break;
            case R.id.backButton:
                finish();
                break;
            case R.id.saveButton:
                // getUserInput repeats the login check and returns null after toasting the first
                // failed rule, so nothing is sent on invalid input.
                if (Global.currentAccountModel != null) {
                    HashMap<String, Object> map = getUserInput();
                    // No model sends a new address to the add endpoint; an existing model goes to
                    // update with its id, which getUserInput adds. Both report back as
                    // SAVE_ADDRESS_REFRESH.
                    if (addressModel == null && map != null) {
                        sendHttp(null, Comm.receiveradd, map, SAVE_ADDRESS_REFRESH);
                        showProgressDialog();
                    }
                    if (addressModel != null && map != null) {
                        sendHttp(null, Comm.receiverupdate, map, SAVE_ADDRESS_REFRESH);
                    }
                } else {
                    NotifyMgr.showShortToast("用户未登录");
                }
                break;
            case R.id.address:
                showAddressDialog();
                break;
            case R.id.del_name:
                username.setText("");
                break;
            case R.id.del_phone:
                phonenumber.setText("");
                break;
            case R.id.location:
                // Reapplies the once-only option and starts a new fix; the result arrives in
                // onLocationChanged.
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
                break;
            case R.id.delete:
                if (Global.currentAccountModel != null) {
                    // The delete request runs only after the user confirms the dialog, and reads
                    // addressModel.id at that moment. The delete view is hidden in add mode.
                    AlertDialog.Builder mAlert = DialogHelp.getConfirmDialog(this, "是否删除该地址？", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                            map.put("id", addressModel.id);
                            sendHttp(null, Comm.receiverdel, map, DELETE_ADDRESS_REFRESH);
                            showProgressDialog();
                        }
                    });
                    AlertDialog alertDialog = mAlert.create();
                    alertDialog.show();
                } else {
                    NotifyMgr.showShortToast("用户未登录");
                }


                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test4);
        // The extra is read before initUi because initUi chooses between the add and edit layouts
        // from it.
        addressModel = (AddressModel) getIntent().getSerializableExtra("AddressModel");
        // The static region fields are reset here so values from an earlier instance do not carry
        // into this form.
        area = 0;
        Province = City = Country = null;
        initUi();
        initData();
    }


    private void initUi() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        mTitle = (TextView) findViewById(R.id.title);
        saveButton = (TextView) findViewById(R.id.saveButton);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        username = (EditText) findViewById(R.id.username);
        phonenumber = (EditText) findViewById(R.id.phonenumber);
        address = (TextView) findViewById(R.id.address);
        address.setOnClickListener(this);
        addressinfo = (EditText) findViewById(R.id.addressinfo);
        del_name = (ImageView) findViewById(R.id.del_name);
        // These checks see only the layout's initial text. Edit-mode values are set later in
        // initUi, after the watchers are attached, so the watchers update the icons then.
        if (TextUtils.isEmpty(username.getText())) {
            del_name.setVisibility(View.INVISIBLE);
        } else {
            del_name.setVisibility(View.VISIBLE);
        }

        del_phone = (ImageView) findViewById(R.id.del_phone);
        if (TextUtils.isEmpty(phonenumber.getText())) {
            del_phone.setVisibility(View.INVISIBLE);
        } else {
            del_phone.setVisibility(View.VISIBLE);
        }

        location = (ImageView) findViewById(R.id.location);

        del_name.setOnClickListener(this);
        del_phone.setOnClickListener(this);
        location.setOnClickListener(this);


        // All three callbacks apply the same rule. beforeTextChanged sees the old text, but
        // onTextChanged and afterTextChanged see the new text, so the clear icon ends up visible
        // only when the name is non-empty. For example, deleting the last letter leaves it
        // invisible.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(s)) {
                    if (del_name.getVisibility() != View.VISIBLE) {
                        del_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_name.getVisibility() != View.INVISIBLE) {
                        del_name.setVisibility(View.INVISIBLE);
                    }
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (del_name.getVisibility() != View.VISIBLE) {
                        del_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_name.getVisibility() != View.INVISIBLE) {
                        del_name.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s)) {
                    if (del_name.getVisibility() != View.VISIBLE) {
                        del_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_name.getVisibility() != View.INVISIBLE) {
                        del_name.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });


        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(s)) {
                    if (del_phone.getVisibility() != View.VISIBLE) {
                        del_phone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_phone.getVisibility() != View.INVISIBLE) {
                        del_phone.setVisibility(View.INVISIBLE);
                    }
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (del_phone.getVisibility() != View.VISIBLE) {
                        del_phone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_phone.getVisibility() != View.INVISIBLE) {
                        del_phone.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s)) {
                    if (del_phone.getVisibility() != View.VISIBLE) {
                        del_phone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (del_phone.getVisibility() != View.INVISIBLE) {
                        del_phone.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        default_address = (CheckBox) findViewById(R.id.default_address);

        // setCompoundDrawables draws using bounds that are already set, so the selector gets a 60
        // by 60 box before it is attached as the checkbox's left drawable.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cart_check_selector);
        drawable.setBounds(0, 0, 60, 60);
        default_address.setCompoundDrawables(drawable, null, null, null);

        // Add mode hides delete and keeps the default title. Edit mode copies the saved consignee,
        // phone, region name, region code, detail address and default flag into the form;
        // isDefault "1" means checked.
        if (addressModel == null) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            username.setText(addressModel.consignee);
            phonenumber.setText(addressModel.phone);
            address.setText(addressModel.areaName);
            area = addressModel.area;
            addressinfo.setText(addressModel.address);
            default_address.setChecked("1".equals(addressModel.isDefault));
            mTitle.setText(R.string.activity_user_address_edit);
        }
    }

    private void initData() {
        // The client reports to onLocationChanged, and the option built here is applied before
        // every startLocation call, including the one from the location icon.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // Asks for a single fix, preferring the most recent one; onDestroy stops and releases the
        // client.
        mLocationOption.setOnceLocationLatest(true);

        // 新增地址时自动定位
        if (addressModel == null) {
            // Only a new address locates automatically, so an edited address keeps its saved
            // region unless the user taps the location icon.
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        VdsAgent.onLocationChanged(this, aMapLocation);
        if (null != aMapLocation) {
            // Error code 0 is a successful fix; any other code is only logged and leaves the form
            // unchanged.
            if (aMapLocation.getErrorCode() == 0) {
                Province = aMapLocation.getProvince();
                City = aMapLocation.getCity();
                Country = aMapLocation.getDistrict();
                // The adcode string becomes the numeric area, e.g. "110105" gives 110105.
                area = Integer.valueOf(aMapLocation.getAdCode());
                address.setText(Province + "/" + City + "/" + Country);
                // In edit mode areaName is the value getUserInput validates and sends, so it is
                // kept in step with the displayed text.
                if (addressModel != null)
                    addressModel.areaName = (Province + "/" + City + "/" + Country);
            } else {
                LogUtils.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }


    private void showAddressDialog() {
        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();
            // The same asset JSON is parsed twice: with fastjson into the picker's Province
            // entries and with Gson into ProvinceModel objects. Both lists go to the picker.
            String json = AssetsUtils.readText(this, "city.json");
            data.addAll(JSON.parseArray(json, AddressPicker.Province.class));

            //json 解析成 实体 数组
            Gson gson = new Gson();
            // fastjson's TypeReference is used here only to capture the generic List type, which
            // Gson accepts as a java.lang.reflect.Type.
            ArrayList<ProvinceModel> mlist = gson.fromJson(json, new TypeReference<List<ProvinceModel>>() {
            }.getType());


            AddressPicker picker = new AddressPicker(this, data, mlist);
            picker.setHideProvince(false);
            picker.setTopLineColor(getResources().getColor(R.color.main_style_color));
            picker.setSubmitTextColor(getResources().getColor(R.color.main_style_color));

            // The picker opens on a fixed default selection, not on the region already in the
            // form.
            picker.setSelectedItem("北京市", "北京市", "朝阳区");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String country, String areaid) {
                    address.setText(province + "/" + city + "/" + country);
                    // The picker's areaid string becomes the numeric area code sent on save.
                    area = Integer.valueOf(areaid);
                    if (addressModel != null)
                        addressModel.areaName = (province + "/" + city + "/" + country);
                    Province = province;
                    City = city;
                    Country = country;

                }
            });
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private HashMap<String, Object> getUserInput() {
        HashMap<String, Object> map = null;
        if (Global.currentAccountModel == null) {
            NotifyMgr.showShortToast("用户未登录");
        } else if (TextUtils.isEmpty(username.getText().toString().trim())) {
            NotifyMgr.showShortToast("姓名不能为空");
        } else if (TextUtils.isEmpty(phonenumber.getText().toString().trim())) {
            NotifyMgr.showShortToast("联系电话不能为空");
        } else if (!Utils.isMobileNO(phonenumber.getText().toString().trim())) {
            NotifyMgr.showShortToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(addressModel != null ? addressModel.areaName : Province)) {
            NotifyMgr.showShortToast("地址不能为空");
        } else if (TextUtils.isEmpty(addressinfo.getText().toString().trim())){
            NotifyMgr.showShortToast("详细地址不能为空");
        } else {
            map = new HashMap<>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("address", addressinfo.getText().toString().trim());
            map.put("area", area);
            map.put("consignee", username.getText().toString().trim());
            map.put("phone", phonenumber.getText().toString().trim());
            // zipCode is always the same constant string, whatever the region.
            map.put("zipCode", "000000");
            // The checkbox goes out as 1 or 0.
            map.put("isDefault", default_address.isChecked() ? 1 : 0);

            if (addressModel != null) {
                map.put("id", addressModel.id);
                // Edit mode sends the id and the model's areaName, which is slash-separated once a
                // fix or pick has updated it. Add mode joins the names with no separator, e.g. 北京市
                // + 北京市 + 朝阳区 gives 北京市北京市朝阳区.
                map.put("areaName", addressModel.areaName);
            } else {
                map.put("areaName", Province + City + Country);
            }
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity itself is torn down.
        mLocationClient.stopLocation();// 停止定位

        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
