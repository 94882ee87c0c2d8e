/*
 * Runs a prize page in two modes, exchanging a prize or viewing a redemption voucher, for physical
 * or virtual rewards. An embedded web view shows the prize content, and native views show the
 * shipping address and a confirm button. onCreate reads the intent extras and builds the toolbar,
 * the views and the web view. For physical prizes it then requests either the voucher's fixed
 * address or the user's address list, and registers this instance as refresh listener 42. HTTP
 * results, dialog buttons, network events and the view ids registered with this activity as click
 * listener all arrive as message codes in aidHandleMessage. The fields mType, mReward, mId, code,
 * defAddressModel and hasAddress carry state between these steps.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AddressModel;
import com.almelix.daydaycook.model.ExchangeAddressDetailsModel;
import com.almelix.daydaycook.model.ExchangePrizeModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.materialdialogs.DialogAction;
import com.almelix.daydaycook.ui.materialdialogs.MaterialDialog;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

/**
 * 兑换领取奖品页面
 */
public class ExchangePrizesActivity extends BaseActivity implements CustomWebview.OnScrollDirectionListener {
    private static final String TAG = ExchangePrizesActivity.class.getName();
    /**
     * Intent extra key for the page mode, EXCHAGE (1) or CERTIFICATE (0); when it is missing,
     * onCreate reads -1 and finishes.
     */
    public static final String EXCHAGE_OR_CERTIFICATE = "EXCHAGE_OR_CERTIFICATE";
    /**
     * Intent extra key for the reward kind, PHYSICAL_REWARD (110) or VIRTUAL_REWARD (100); a
     * missing value reads as -1 and matches no branch in initUi.
     */
    public static final String PHYSICAL_OR_VIRTUAL = "PHYSICAL_OR_VIRTUAL";
    public static final String PRIZE_ID = "PRIZE_ID";
    public static final String IS_USABLE = "IS_USABLE";
    public static final String IS_NEED_WINDMILL = "IS_NEED_WINDMILL";
    public static final String CODE = "CODE";
    /**
     * initWebView appends the prize id straight after this base, and the query parts follow after
     * it.
     */
    private static final String CERTIFICATE_URL = Comm.windmillvoucher;
    private static final String EXCHAGE_URL = Comm.windmillexchange;
    public static final int EXCHAGE = 1;
    public static final int CERTIFICATE = 0;
    public static final int PHYSICAL_REWARD = 110;
    public static final int VIRTUAL_REWARD = 100;
    /**
     * Request and message codes. address_details shares the value 100 with VIRTUAL_REWARD and with
     * the address picker request code, but each is compared in a separate place.
     */
    private static final int address_details = 100;
    private static final int address_list = 101;
    private static final int physical_exchange = 102;
    private static final int custom_dialog_goButton = 103;
    private static final int custom_dialog_giveUp = 104;
    private static final int virtual_exchange = 105;
    private static final int go_shoppingfragment = 106;
    /**
     * Public so other screens can post it through listener slot 42 with an AddressModel payload.
     */
    public static final int refresh_address = 107;
    public static final int dialog_sure = 108;
    public static final int dialog_cancel = 109;
    private int mId;
    private RelativeLayout no_internet;
    private RelativeLayout addressTitleLayout;
    private RelativeLayout addressAddLayout;
    private RelativeLayout addressSelectLayout;
    private TextView addressNameTv;
    private TextView defTv;
    private TextView addressPhoneTv;
    private TextView addressTv;
    private ImageView arrowIv;
    private ScrollView scrollView;
    private CustomWebview mWebView;
    private LinearLayout webviewLayout;
    private WebSettings settings;
    private Toolbar toolbar;
    private TextView mTitle;
    private TextView agreeButton;
    private int mType;
    private int mReward;
    private AddressModel defAddressModel;
    private String failUrl = "";
    /**
     * Local asset page that onReceivedError loads in place of a page that failed.
     */
    private String errorUrl = "file:///android_asset/error.html";
    /**
     * Gates the physical exchange submit. initUi sets it true for virtual prizes, and
     * refreshAddressData sets it to match whether an address is selected.
     */
    private boolean hasAddress;
    private boolean isUsable;
    /**
     * Optional code read from the intent; it may be null, and it is added to exchange requests
     * only when non-empty.
     */
    private String code = "";
    /**
     * Sent to the prize page as the isNeedWindmill query parameter; defaults to 0.
     */
    private int isNeedWindmill;

    /**
     * Filled by a successful exchange response; custom_dialog_goButton later reads its id.
     */
    private ExchangePrizeModel mExchangePrizeModel;
    /**
     * The last dialog built by showAlertDialog, kept so dialog_cancel can dismiss it.
     */
    private MaterialDialog alertDialog;

    private long lastClickTime = 0;
    // instance currently holding the listener 42 slot
    private static ExchangePrizesActivity refreshListenerOwner;
    /**
     * A click that comes within this many milliseconds of the previous click is dropped, and the
     * dropped click also restarts the window.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1500;//按钮点击间隔时长

    @Override
    public void aidHandleMessage(int msgType, Object msgData) {
        switch (msgType) {
            case 1: //请求返回
                hideProgressDialog();
                if (msgData != null) {
                    ResponseModel rm = (ResponseModel) msgData;
                     /*错误提示*/
                    if (!rm.code.equals("200")) {
                        // An exchange request removes the button's listener before sending, so a
                        // failed exchange must restore it or the button stays dead.
                        if (physical_exchange == rm.type || virtual_exchange == rm.type) {
                            agreeButton.setOnClickListener(this);
                        }
                        NotifyMgr.showToastWithDialog(String.valueOf(rm.data), 0);
                        return;
                    }
                    switch (rm.type) {
                        // Voucher mode shows the address saved with the prize and cannot change
                        // it. A null result hides the address section.
                        case address_details:
                            ExchangeAddressDetailsModel eadm = (ExchangeAddressDetailsModel) rm.data;
                            if (eadm != null) {
                                initAddress(eadm);
                                addressTitleLayout.setVisibility(View.VISIBLE);
                                addressSelectLayout.setVisibility(View.VISIBLE);
                            } else {
                                addressTitleLayout.setVisibility(View.GONE);
                                addressSelectLayout.setVisibility(View.GONE);
                            }
                            break;
                        case address_list:
                            // Unchecked cast; the list type matches the TypeReference passed by
                            // initAddressList.
                            List<AddressModel> addressModelList = (List<AddressModel>) rm.data;
                            if (addressModelList != null && addressModelList.size() > 0) {
                                /**如果返回的有一项是默认的，取默认的去使用，否则取第一个作为默认的使用*/
                                addressSelectLayout.setVisibility(View.VISIBLE);
                                addressAddLayout.setVisibility(View.GONE);
                                // The lookup finds an entry only if AddressModel.equals matches
                                // this probe, whose only set field is isDefault = "1". On -1,
                                // defAddressModel keeps its earlier value.
                                AddressModel tempAddressModel = new AddressModel();
                                tempAddressModel.isDefault = "1";
                                int index = addressModelList.indexOf(tempAddressModel);
                                if (index != -1) {
                                    defAddressModel = addressModelList.get(index);
                                }
                                // Falls back to the first entry only when nothing is selected yet.
                                // For [A, B(default)] the result is B; for [A, B] with no prior
                                // selection it is A.
                                if (defAddressModel == null) {
                                    defAddressModel = addressModelList.get(0);
                                }
                                refreshAddressData(defAddressModel);
                            } else {
                                // With no saved addresses, the add layout is shown and the button
                                // turns grey. hasAddress false makes a click show a prompt instead
                                // of submitting.
                                addressSelectLayout.setVisibility(View.GONE);
                                addressAddLayout.setVisibility(View.VISIBLE);
                                agreeButton.setBackgroundResource(R.drawable.background_exchange_prizes_grey);
                                hasAddress = false;
                            }
                            break;
                        // A successful physical exchange opens a result dialog built with
                        // custom_dialog_goButton and custom_dialog_giveUp, both handled below.
                        // Cancelling the dialog closes this page.
                        case physical_exchange:
                            mExchangePrizeModel = (ExchangePrizeModel) rm.data;
                            if (mExchangePrizeModel != null) {
                                NewStyleCustomDialog nscd = new NewStyleCustomDialog(this, 0, 0, 1, mExchangePrizeModel.name, 42, custom_dialog_goButton, custom_dialog_giveUp);
                                nscd.setCancelable(true);
                                /**设置放弃领取按钮隐藏*/
                                nscd.setGiveUpVisibility(false);
                                nscd.setCloseButtonVisibility(true);
                                nscd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                                nscd.show();
                                // Notifies other listener slots after a successful exchange.
                                Global.mAppMgr.refreshActivityData(41, 106, null);
                                /**
                                 * 刷新我的页面兑换记录
                                 */
                                Global.mAppMgr.refreshActivityData(38, 202, null);
                            } else {
                                // A "200" response with no data still restores the click listener
                                // so the user can retry.
                                agreeButton.setOnClickListener(this);
                            }
                            break;
                        case virtual_exchange:
                            mExchangePrizeModel = (ExchangePrizeModel) rm.data;
                            if (mExchangePrizeModel != null) {
                                // Same flow as the physical case, but the dialog is built with
                                // go_shoppingfragment.
                                NewStyleCustomDialog virtualnscd = new NewStyleCustomDialog(this, 1, 0, 0, mExchangePrizeModel.name, 42, go_shoppingfragment, custom_dialog_giveUp);
                                virtualnscd.setCancelable(true);
                                virtualnscd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                                virtualnscd.show();
                                Global.mAppMgr.refreshActivityData(41, 106, null);
                                /**
                                 * 刷新我的页面兑换记录
                                 */
                                Global.mAppMgr.refreshActivityData(38, 202, null);
                            } else {
                                agreeButton.setOnClickListener(this);
                            }
                            break;
                    }
                }
                break;
            // Network failure hides the content and the button and shows the no-internet layout;
            // 7259 reverses this.
            case 2:
                /**网络错误做一些操作*/
                no_internet.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                agreeButton.setVisibility(View.GONE);
                break;
            // Reopens this activity as a physical voucher for the prize just exchanged, then
            // closes this one. This relies on mExchangePrizeModel set by the physical_exchange
            // response.
            case custom_dialog_goButton: //去填写奖品收货地址兑换
                Intent intent = new Intent(ExchangePrizesActivity.this, ExchangePrizesActivity.class);
                intent.putExtra(PRIZE_ID, mExchangePrizeModel.id);
                intent.putExtra(PHYSICAL_OR_VIRTUAL, PHYSICAL_REWARD);
                intent.putExtra(EXCHAGE_OR_CERTIFICATE, ExchangePrizesActivity.CERTIFICATE);
                startActivity(intent);
                finish();
                break;
            case custom_dialog_giveUp: //放弃领取奖品
                // Only payloads 0 and 1 close the page; any other value leaves it open.
                int type = (Integer) msgData;
                if (0 == type || 1 == type) {
                    finish();
                }
                break;
            // Opens the tab screen without finishing, so this page stays below it.
            case go_shoppingfragment: //去逛逛
                Global.mAppMgr.refreshActivityData(20, 118, null);
                Intent newintent = new Intent(ExchangePrizesActivity.this, TabActivity_.class);
                startActivity(newintent);
                break;
            case R.id.agreeButton:
                // Debounce trace: if lastClickTime is 1000, a click at 2000 is dropped (1000 <
                // 1500) and moves the mark to 2000, and a click at 3200 is also dropped (1200 <
                // 1500).
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;
                // There are three outcomes. A virtual voucher goes shopping, a physical prize
                // submits the shown address, and a virtual exchange submits with empty address
                // fields. In physical voucher mode, initUi hides the button.
                if (mReward == VIRTUAL_REWARD && mType == CERTIFICATE) {   //虚拟奖品的去逛逛
                    Global.mAppMgr.refreshActivityData(20, 118, null);
                    Intent goShoppingIntent = new Intent(ExchangePrizesActivity.this, TabActivity_.class);
                    startActivity(goShoppingIntent);
                } else if (mReward == PHYSICAL_REWARD) { //实物奖品，两种情况
                    if (hasAddress) {//有地址的就直接确认兑换
                        // Sends what the address views currently display, as set by
                        // refreshAddressData or initAddress. The address text is areaName and
                        // address joined by a space.
                        String contact = addressNameTv.getText().toString();
                        String mobile = addressPhoneTv.getText().toString();
                        String address = addressTv.getText().toString();
                        HashMap<String, Object> commitMap = new HashMap<String, Object>();
                        commitMap.put("contact", contact);
                        commitMap.put("mobile", mobile);
                        commitMap.put("address", address);
                        commitMap.put("uid", Global.currentAccountModel.getId());
                        commitMap.put("prizeId", mId);
                        commitMap.put("wxName", "");
                        if (!TextUtils.isEmpty(code)) {
                            commitMap.put("code", code);
                        }
                        // The response comes back through case 1 as physical_exchange.
                        sendHttp(new TypeToken<ExchangePrizeModel>() {
                        }.getType(), Comm.voucherAddress, commitMap, physical_exchange);
                        // Removing the listener blocks a double submit until the response arrives.
                        // Only the failure paths restore it.
                        agreeButton.setOnClickListener(null);
                    } else {//没有地址先填写地址
                        NotifyMgr.showToastWithDialog("请先填写收货地址", 0);
                    }
                } else if (mReward == VIRTUAL_REWARD && mType == EXCHAGE) {
                    // A virtual exchange needs no shipping data, so the address fields go out
                    // empty and hasAddress is not checked.
                    HashMap<String, Object> commitMap = new HashMap<String, Object>();
                    commitMap.put("contact", "");
                    commitMap.put("mobile", "");
                    commitMap.put("address", "");
                    commitMap.put("uid", Global.currentAccountModel.getId());
                    commitMap.put("prizeId", mId);
                    commitMap.put("wxName", "");
                    if (!TextUtils.isEmpty(code)) {
                        commitMap.put("code", code);
                    }
                    sendHttp(new TypeToken<ExchangePrizeModel>() {
                    }.getType(), Comm.voucherAddress, commitMap, virtual_exchange);
                    agreeButton.setOnClickListener(null);
                }
                break;
            case R.id.addressAddLayout:
            case R.id.addressSelectLayout:
                // Passes the current selection to the picker, or a placeholder with id "0" when
                // none is chosen. Request code 100 is matched in onActivityResult.
                AddressModel tempAddressModel = defAddressModel;
                if (tempAddressModel == null) {
                    tempAddressModel = new AddressModel();
                    tempAddressModel.id = "0";
                }
                Intent addressIntent = new Intent(this, AddressListActivity.class);
                addressIntent.putExtra("address_list_data", tempAddressModel);
                startActivityForResult(addressIntent, 100);
                break;
            // If the posted address equals the current selection, the selection is cleared and the
            // view falls back to the add-address state with a grey button.
            case refresh_address:
                AddressModel model = (AddressModel) msgData;
                if (defAddressModel != null && defAddressModel.equals(msgData)) {
                    defAddressModel = null;
                    refreshAddressData(defAddressModel);
                }
                break;
            // The positive button of the back-press prompt closes the page. The negative button
            // (dialog_cancel) only dismisses the prompt, so the user stays to exchange.
            case dialog_sure:
                finish();
                break;
            case dialog_cancel:
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            // Restores the views hidden by case 2, then repeats the address request that onCreate
            // made for physical prizes.
            case 7259://网络恢复
                no_internet.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.VISIBLE);
                if (mType == CERTIFICATE && mReward == PHYSICAL_REWARD) {
                    initAddressDetails();
                } else if (mType == EXCHAGE && mReward == PHYSICAL_REWARD) {
                    initAddressList();
                }
                break;
        }
    }

    /**
     * Switches the address area between the add state (null) and the filled state, and keeps
     * hasAddress and the button style in step. Name and phone are overwritten only when non-empty,
     * so an empty value leaves the earlier text.
     */
    private void refreshAddressData(AddressModel addressModel) {
        try {
            if (addressModel == null) {
                addressSelectLayout.setVisibility(View.GONE);
                addressAddLayout.setVisibility(View.VISIBLE);
                agreeButton.setBackgroundResource(R.drawable.background_exchange_prizes_grey);
                hasAddress = false;
            } else {
                addressSelectLayout.setVisibility(View.VISIBLE);
                addressAddLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(addressModel.consignee)) {
                    addressNameTv.setText(addressModel.consignee);
                }
                // The default badge shows only when isDefault is exactly "1".
                if (!TextUtils.isEmpty(addressModel.isDefault) && addressModel.isDefault.equals("1")) {
                    defTv.setVisibility(View.VISIBLE);
                } else {
                    defTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(addressModel.phone)) {
                    addressPhoneTv.setText(addressModel.phone);
                }
                addressTv.setText(addressModel.areaName + " " + addressModel.address);
                agreeButton.setBackgroundResource(R.drawable.background_exchange_prizes_mainstyle);
                hasAddress = true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 初始化收货地址信息
     */
    private void initAddress(ExchangeAddressDetailsModel eadm) {
        // String.valueOf turns a null field into the text "null" rather than throwing.
        addressNameTv.setText(String.valueOf(eadm.contact));
        addressPhoneTv.setText(String.valueOf(eadm.mobile));
        addressTv.setText(String.valueOf(eadm.address));
        // Hiding the arrow and turning off clicks locks the voucher's address, so it cannot be
        // swapped.
        arrowIv.setVisibility(View.GONE);
        addressSelectLayout.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_prizes);
        // Missing extras read as -1 (type, reward, id), false, null or 0. Code must tolerate code
        // being null.
        mType = getIntent().getIntExtra(EXCHAGE_OR_CERTIFICATE, -1);
        mReward = getIntent().getIntExtra(PHYSICAL_OR_VIRTUAL, -1);
        mId = getIntent().getIntExtra(PRIZE_ID, -1);
        isUsable = getIntent().getBooleanExtra(IS_USABLE, false);
        code = getIntent().getStringExtra(CODE);
        isNeedWindmill = getIntent().getIntExtra(IS_NEED_WINDMILL, 0);
        // finish() only schedules closing, so the setup below still runs with the -1 values.
        if (mType == -1 || mId == -1) {//类型出错，退出
            finish();
            NotifyMgr.showShortToast("参数错误");
        }
        // Order matters: initUi finds webviewLayout, which initWebView fills, and both read the
        // mode fields set above.
        iniToolbar();
        initUi();
        initWebView();
        if (mType == CERTIFICATE && mReward == PHYSICAL_REWARD) {//实物奖品
            initAddressDetails();
        } else if (mType == EXCHAGE && mReward == PHYSICAL_REWARD) {
            initAddressList();
        }
        // The static owner lets onDestroy clear slot 42 only if no newer instance, such as the one
        // started by custom_dialog_goButton, has taken it since.
        refreshListenerOwner = this;
        Global.mAppMgr.setActivtyDataRefreshListener(this, 42);
    }

    /**
     * The result is handled in case 1 as address_details.
     */
    private void initAddressDetails() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", mId);
        sendHttp(new TypeToken<ExchangeAddressDetailsModel>() {
        }.getType(), Comm.voucherDetail, map, address_details);
    }

    /**
     * Sets the visibility of each mode. A virtual voucher shows the use button only when isUsable
     * is true. A physical voucher hides the button and shows the fixed address. An exchange labels
     * the button for confirming, and a physical exchange shows both the add and select layouts
     * until the address list arrives.
     */
    private void initUi() {
        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        addressTitleLayout = (RelativeLayout) findViewById(R.id.addressTitleLayout);
        addressAddLayout = (RelativeLayout) findViewById(R.id.addressAddLayout);
        addressSelectLayout = (RelativeLayout) findViewById(R.id.addressSelectLayout);
        addressNameTv = (TextView) findViewById(R.id.addressNameTv);
        defTv = (TextView) findViewById(R.id.defTv);
        addressPhoneTv = (TextView) findViewById(R.id.addressPhoneTv);
        addressTv = (TextView) findViewById(R.id.addressTv);
        arrowIv = (ImageView) findViewById(R.id.arrowIv);
        agreeButton = (TextView) findViewById(R.id.agreeButton);
        webviewLayout = (LinearLayout) findViewById(R.id.webviewLayout);
        agreeButton.setOnClickListener(this);
        addressAddLayout.setOnClickListener(this);
        addressSelectLayout.setOnClickListener(this);
        if (mType == CERTIFICATE) {
            if (mReward == VIRTUAL_REWARD) {//虚拟奖品
                agreeButton.setText("去使用");
                agreeButton.setBackgroundResource(R.drawable.background_exchange_prizes_mainstyle);
                hasAddress = true;
                /**隐藏地址标题、填写按钮、地址选择*/
                addressTitleLayout.setVisibility(View.GONE);
                addressAddLayout.setVisibility(View.GONE);
                addressSelectLayout.setVisibility(View.GONE);
                if (isUsable) {//未使用的券才显示
                    agreeButton.setVisibility(View.VISIBLE);
                } else {
                    agreeButton.setVisibility(View.GONE);
                }
            } else if (mReward == PHYSICAL_REWARD) {//实物奖品
                /**显示地址标题、地址选择*/
                addressTitleLayout.setVisibility(View.VISIBLE);
                addressSelectLayout.setVisibility(View.VISIBLE);
                /**隐藏填写按钮*/
                agreeButton.setVisibility(View.GONE);
            }
        } else if (mType == EXCHAGE) {
            agreeButton.setText("确认兑换");
            if (mReward == VIRTUAL_REWARD) {//虚拟奖品
                agreeButton.setBackgroundResource(R.drawable.background_exchange_prizes_mainstyle);
                hasAddress = true;
                /**隐藏地址标题、填写按钮、地址选择*/
                addressTitleLayout.setVisibility(View.GONE);
                addressAddLayout.setVisibility(View.GONE);
                addressSelectLayout.setVisibility(View.GONE);
            } else if (mReward == PHYSICAL_REWARD) {//实物奖品
                /**显示地址标题、地址选择、填写按钮*/
                addressTitleLayout.setVisibility(View.VISIBLE);
                addressAddLayout.setVisibility(View.VISIBLE);
                addressSelectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void iniToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // In physical exchange mode, back navigation asks for confirmation, the same as the
        // hardware back key in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mType == EXCHAGE && mReward == PHYSICAL_REWARD) {//兑换实物没有兑换之前，提示
                    showAlertDialog("温馨提示", "还未兑换礼品，返回福利社后有效期内可继续领取", "下次继续", "现在兑换", null, dialog_sure, dialog_cancel, null, null);
                } else {
                    finish();
                }
            }
        });
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Titles follow mType: 0 is CERTIFICATE, 1 is EXCHAGE. Any other value leaves the title
        // unset.
        if (mType == 0)
            mTitle.setText("兑换凭证");
        else if (mType == 1)
            mTitle.setText("礼品兑换");
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        try {

            // Built on the application context and inserted into webviewLayout, replacing any
            // earlier child.
            mWebView = new CustomWebview(getApplicationContext());
            settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Caching is off, so each load fetches the page fresh.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            mWebView.setOnScrollDirectionListener(this);
            // Page script can reach MyJavaScriptInterface under the name "jsf".
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "jsf");
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            webviewLayout.removeAllViews();
            webviewLayout.addView(mWebView);
            mWebView.setScrollContainer(false);

            // For a voucher with id 12 the URL is CERTIFICATE_URL +
            // "12&ver=<version>&isNeedWindmill=0". An exchange inserts the account id and then
            // "&prizeId=12". An unknown mode loads the empty string.
            String url = "";
            if (mType == CERTIFICATE) {
                url = CERTIFICATE_URL + mId + "&ver=" + Global.getVersionName() + "&isNeedWindmill=" + isNeedWindmill;
            } else if (mType == EXCHAGE) {
                url = EXCHAGE_URL + Global.currentAccountModel.getId() + "&prizeId=" + mId + "&ver=" + Global.getVersionName() + "&isNeedWindmill=" + isNeedWindmill;
            }
            LogUtils.info("URL ==>" + url);
            mWebView.loadUrl(url);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * These scroll callbacks are required by CustomWebview.OnScrollDirectionListener and do
     * nothing here.
     */
    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollClose() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onNext() {

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info("failingUrl==>" + failingUrl);
            failUrl = failingUrl;
            view.loadUrl(errorUrl);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // A second hide point alongside onPageFinished, so the progress dialog closes once
            // loading completes.
            if (newProgress == 100) {
                hideProgressDialog();
            }
        }
    };

    /**
     * Credentials are sent only when an account is logged in. Only the first page of up to 200
     * addresses is requested, and the result arrives as address_list.
     */
    void initAddressList() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            map.put("currentPage", "0");
            map.put("pageSize", "200");
            sendHttp(new TypeReference<List<AddressModel>>() {
            }.getType(), Comm.receiverlist, map, address_list);
            // The progress dialog is hidden when the response reaches case 1 or when a page load
            // completes.
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Page script can call both methods, and they do nothing.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void expand() {

        }

        @JavascriptInterface
        public void collapse() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears slot 42 only if this instance still owns it, so a newer instance keeps its
        // registration.
        if (refreshListenerOwner == this) {
            refreshListenerOwner = null;
            Global.mAppMgr.setActivtyDataRefreshListener(null, 42);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection unchanged. A confirmed pick reads the
        // chosen AddressModel from the "data" extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            defAddressModel = (AddressModel) data.getSerializableExtra("data");
            refreshAddressData(defAddressModel);
        }
    }

    @Override
    public void showAlertDialog(String title, String msg, String okString, String cancelString, View view, final int ok_handler, final int cancel_handler, final Object ok_obj, final Object cancel_obj) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(title).content(msg).contentColor(getResources().getColor(R.color.black)).titleColor(getResources().getColor(R.color.black)).positiveText(okString).positiveColor(getResources().getColor(R.color.blue)).negativeText(cancelString).negativeColor(getResources().getColor(R.color.blue)).onAny(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    switch (which) {
                        case POSITIVE: //确认按钮
                            aidsendMessage(ok_handler, ok_obj);
                            break;
                        case NEGATIVE: //取消按钮
                            aidsendMessage(cancel_handler, cancel_obj);
                            break;
                    }

                }
            }).cancelable(false);
            alertDialog = builder.build();
            alertDialog.show();
        } catch (Throwable e) {
            LogUtils.e(TAG + "==showAlertDialog", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In physical exchange mode, back shows the confirm prompt and returns false instead of
        // leaving. Every other mode finishes at once and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mType == EXCHAGE && mReward == PHYSICAL_REWARD) {//兑换实物没有兑换之前，提示
                showAlertDialog("温馨提示", "还未兑换礼品，返回福利社后有效期内可继续领取", "下次继续", "现在兑换", null, dialog_sure, dialog_cancel, null, null);
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
