/*
 * Builds the order confirmation page from a serialized cart passed in the launching intent. It
 * lists each cart item, totals their prices and then asks the server for the user's addresses and
 * usable coupons. Every network reply, view click and app-level message comes back through
 * aidHandleMessage, which updates the address and coupon fields and the total price. On submit it
 * sends either a single buy-now item or a list of cart item ids, depending on the intent type.
 * When the server returns orders, it opens the order confirmation screen and closes itself.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AddressModel;
import com.almelix.daydaycook.model.CartItemModel;
import com.almelix.daydaycook.model.CartModel;
import com.almelix.daydaycook.model.CouponModel;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 确认订单页面
 */
@EActivity(R.layout.activity_order_submit)
public class OrderSubmitActivity extends BaseActivity {

    public static final String DATA = "order_submit_data";
    public static final String TYPE = "order_submit_type";
    public static final int ORDER_BUY_NOW_TYPE = 1;//立即购买   进入订单提交页面类型
    public static final int ORDER_CREATE_TYPE = 2;//提交生成订单  类型
    private static final String TAG = OrderSubmitActivity.class.getName();
    /**
     * Request types 100 to 103 are passed to sendHttp and come back as responseModel.type, which
     * is how aidHandleMessage tells the replies apart.
     */
    private static final int receiverlist_network_refresh_type = 100;
    private static final int orderbuyNow_network_refresh_type = 101;
    private static final int ordercreateOrder_network_refresh_type = 102;
    private static final int get_couponlist = 103;
    /**
     * Used as a message id, not a request type: the message carries an AddressModel, and if that
     * model equals the current address, the current address is cleared.
     */
    public static final int refresh_address = 104;

    @ViewById
    Toolbar toolbar;
    @ViewById
    LinearLayout orderItemLayout;
    @ViewById
    RelativeLayout rootLayout, no_internet, addressAddLayout, addressSelectLayout, couponselectLayout;
    @ViewById
    TextView defTv, addressNameTv, addressPhoneTv, addressTv, totalPriceTv, postageTv, couponstate;
    @ViewById
    EditText memoEt;
    @ViewById
    Button submitButton;

    AddressModel defAddressModel;//默认收货地址
    CartModel mCartModel;//加入购物车后返回的模型
    /**
     * The coupon shown and sent with the order; null means no coupon is available or chosen.
     */
    CouponModel defcouponModel;//默认优惠券

    SpannableString realSS, totalSS;
    private boolean isUseCoupon;
    /**
     * Sum of the item prices from computeTotalPrice. The coupon request, the coupon screen and the
     * price check on the order reply all use it.
     */
    private float tempTotalPrice = 0;
    /**
     * Holds the coupon returned from the coupon screen, so a later coupon-list reply keeps it
     * instead of falling back to the first coupon.
     */
    CouponModel selectedCoupon;



    /**
     * Read from the TYPE extra in initData; submit does nothing unless it equals
     * ORDER_BUY_NOW_TYPE or ORDER_CREATE_TYPE.
     */
    int mType = 0;//0-表示数据页面错误，1-表示立即购买   2-是表示购物车购买


    @Override
    public void aidHandleMessage(int msg_id, Object obj) {
        try {
            switch (msg_id) {
                case 1:
                    // The progress dialog is hidden before the reply is checked, so it also closes
                    // on failed or non-200 replies.
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case receiverlist_network_refresh_type: {
                                    List<AddressModel> addressModelList = (List<AddressModel>) responseModel.data;
                                    if (addressModelList != null && addressModelList.size() > 0) {
                                        addressSelectLayout.setVisibility(View.VISIBLE);
                                        addressAddLayout.setVisibility(View.GONE);

                                        //获取列表中的默认地址  找不到时，给定第一个
                                        AddressModel tempAddressModel = new AddressModel();
                                        tempAddressModel.isDefault = "1";//默认地址
                                        // indexOf matches a probe model whose isDefault is "1", so
                                        // the result depends on how AddressModel.equals compares.
                                        // When nothing matches, an address chosen earlier is kept;
                                        // if there is none, the first entry is used.
                                        int index = addressModelList.indexOf(tempAddressModel);
                                        if (index != -1) {
                                            defAddressModel = addressModelList.get(index);
                                        }
                                        if (defAddressModel == null) {
                                            defAddressModel = addressModelList.get(0);
                                        }

                                        refreshAddressData(defAddressModel);
                                    } else {
                                        addressSelectLayout.setVisibility(View.GONE);
                                        addressAddLayout.setVisibility(View.VISIBLE);
                                    }

                                    break;
                                }
                                case orderbuyNow_network_refresh_type:
                                // Both submit paths return the same list of orders. The list is
                                // wrapped in one OrderModel so the next screen gets a single
                                // extra.
                                case ordercreateOrder_network_refresh_type://提交形成订单  返回订单结构
                                    if (responseModel.data != null) {
                                        List<OrderModel> mOrderModellist = (List<OrderModel>) responseModel.data;
                                        if (mOrderModellist.size() > 0) {
                                            OrderModel orderModel = new OrderModel();
                                            orderModel.orderModelList = mOrderModellist;

                                            float sumPrice = 0;
                                            for (OrderModel om : mOrderModellist) {
                                                // Amounts are parsed as floats, so a non-numeric
                                                // amount throws and ends in the outer catch.
                                                // Example: replies of 20.0 and 9.5 sum to 29.5.
                                                sumPrice += Float.valueOf(om.amount);
                                            }
                                            LogUtils.e("%%%%%%%%", "sumPrice=" + sumPrice);
                                            LogUtils.e("%%%%%%%%", "tempTotalPrice=" + tempTotalPrice);
                                            // This is an exact float comparison against the
                                            // locally computed total. A local 30.0 against a
                                            // server 29.5 shows the price-changed toast, but the
                                            // order still goes ahead.
                                            if (tempTotalPrice != sumPrice) {//说明，服务器价格已经变更
                                                LogUtils.e("%%%%%%%%", "+++++活动状态变化，价格已更新+++++");
                                                NotifyMgr.showToastLonger("活动状态变化，价格已更新");
                                            }


                                            Intent intent = new Intent(OrderSubmitActivity.this, OrderSureActivity_.class);
                                            intent.putExtra("order_sure_data", orderModel);
                                            startActivity(intent);

                                            // Tells other screens registered with the app manager
                                            // to refresh before this screen finishes.
                                            Global.mAppMgr.refreshActivityData(26, 106, null);
                                            Global.mAppMgr.refreshActivityData(0, 105, null);
                                            finish();
                                        }
                                    }
                                    break;
                                case get_couponlist:
                                    List<CouponModel> list = (List<CouponModel>) responseModel.data;
                                    if (list != null && list.size() > 0) {
                                        // A coupon the user picked takes priority over the
                                        // server's first coupon. This applies even when the picked
                                        // coupon is no longer in the returned list.
                                        if (selectedCoupon != null) {
                                            defcouponModel = selectedCoupon;
                                        } else {
                                            defcouponModel = list.get(0);
                                        }
                                        refreshCouponData(defcouponModel);
                                    } else {
                                        defcouponModel = null;
                                        refreshCouponData(null);
                                    }
                                    break;
                            }
                        } else {
                            // For non-200 codes, data is expected to hold the error text and is
                            // shown as a toast.
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;

                case 2:
                    // Message 2 replaces the page with the no-network layout.
                    no_internet.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    break;
                case 7259:
                    // Message 7259 restores the page and repeats the initial load. The total is
                    // first shown without a coupon until the coupon list returns.
                    no_internet.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    initData();
                    refreshCouponData(null);
                    break;
                case refresh_address:
                    AddressModel model = (AddressModel) obj;
                    if (defAddressModel.equals(obj)) {
                        defAddressModel = null;
                        refreshAddressData(null);
                    }
                    break;
                case R.id.addressAddLayout:
                case R.id.addressSelectLayout: {
                    AddressModel tempAddressModel = defAddressModel;
                    // With no address yet, a placeholder with id "0" is sent, so the address list
                    // always receives a model.
                    if (tempAddressModel == null) {
                        tempAddressModel = new AddressModel();
                        tempAddressModel.id = "0";
                    }
                    Intent addressIntent = new Intent(OrderSubmitActivity.this, AddressListActivity.class);
                    addressIntent.putExtra("address_list_data", tempAddressModel);
                    startActivityForResult(addressIntent, receiverlist_network_refresh_type);
                    break;
                }
                case R.id.submitButton:
                    // Submitting is blocked until an address exists; neither order request is sent
                    // without receiverId.
                    if (defAddressModel == null) {
                        NotifyMgr.showShortToast("请先选择收货地址");
                        return;
                    }
                    String memostr = memoEt.getText().toString().trim();

                    // Buy-now assumes the cart holds exactly one item and sends only
                    // cartItems.get(0) as product, spec values and quantity.
                    if (mType == ORDER_BUY_NOW_TYPE) {//直接购买  里面只有1个商品
                        HashMap<String, Object> map = new HashMap<>();
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }

                        // The coupon id is sent only when coupons are enabled and one is set, so
                        // turning coupons off on the coupon screen leaves couponId out.
                        if (isUseCoupon && defcouponModel != null) {
                            map.put("couponId", defcouponModel.id);
                        }

                        CartItemModel cartItemModel = mCartModel.cartItems.get(0);
                        map.put("productId", cartItemModel.productWare.productId);
                        map.put("specVals", cartItemModel.specVals);
                        map.put("quantity", cartItemModel.quantity);

                        map.put("receiverId", defAddressModel.id);
                        map.put("memo", memostr);
                        sendHttp(new TypeReference<List<OrderModel>>() {
                        }.getType(), Comm.orderbuyNow, map, orderbuyNow_network_refresh_type);
                        showProgressDialog();
                    } else if (mType == ORDER_CREATE_TYPE) {//购物车购买进来的  cartItemIds 逗号分隔
                        HashMap<String, Object> map = new HashMap<>();
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }

                        if (isUseCoupon && defcouponModel != null) {
                            map.put("couponId", defcouponModel.id);
                        }

                        // Each id is prefixed with a comma, then the first comma is removed.
                        // Example: ids 5 and 8 give ",5,8" and then "5,8"; an empty cart gives "".
                        String cartItemIds = "";
                        for (CartItemModel item : mCartModel.cartItems) {
                            cartItemIds += "," + item.id;
                        }
                        cartItemIds = cartItemIds.replaceFirst(",", "");
                        map.put("cartItemIds", cartItemIds);
                        map.put("receiverId", defAddressModel.id);
                        map.put("memo", memostr);
                        sendHttp(new TypeReference<List<OrderModel>>() {
                        }.getType(), Comm.ordercreateOrder, map, ordercreateOrder_network_refresh_type);
                        showProgressDialog();
                    }
                    break;

                case R.id.couponselectLayout:
                    // As with addresses, a placeholder coupon with id "0" stands in when none is
                    // set.
                    CouponModel tempCouponModel = defcouponModel;
                    if (tempCouponModel == null) {
                        tempCouponModel = new CouponModel();
                        tempCouponModel.id = "0";
                    }
                    Intent couponIntent = new Intent(OrderSubmitActivity.this, CouponListActivity.class);
                    couponIntent.putExtra("coupon", tempCouponModel);
                    // The coupon screen gets the pre-discount total and the current use flag. Its
                    // result returns under request code 101 in onActivityResult.
                    couponIntent.putExtra("amount", tempTotalPrice);
                    couponIntent.putExtra("isUseCoupon", isUseCoupon);
                    couponIntent.putExtra("isOrder",true);
                    startActivityForResult(couponIntent, 101);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            // initData needs the views bound by the annotation processor, which is why this runs
            // in the @AfterViews method.
            initUi();
            initData();
            initListener();

            // Draws the plain total right away, while the coupon reply is still pending.
            refreshCouponData(null);
            // Registers this screen with the app manager under key 43; onDestroy removes it.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 43);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {
    }

    void initData() {
        try {
            // Without a cart the screen closes. mType stays 0 and no network request is made.
            mCartModel = (CartModel) getIntent().getSerializableExtra(DATA);
            if (mCartModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {
                mType = getIntent().getIntExtra(TYPE, 0);
                // Coupons start enabled, so the first coupon from the server is applied by
                // default.
                isUseCoupon = true;

                List<CartItemModel> cartItemModelList = mCartModel.cartItems;
                // Must run before the rows are built, because it sets tempTotalPrice and also
                // sends the coupon-list request.
                computeTotalPrice(cartItemModelList);//统计总价

                // Clears old rows so a reload through message 7259 does not duplicate the items.
                orderItemLayout.removeAllViews();
                for (int i = 0; i < cartItemModelList.size(); i++) {
                    CartItemModel cartItemModel = cartItemModelList.get(i);
                    View itemView = LayoutInflater.from(OrderSubmitActivity.this).inflate(R.layout.layout_order_product_item, null);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                    TextView productNameTv = (TextView) itemView.findViewById(R.id.productNameTv);
                    TextView specificationNameTv = (TextView) itemView.findViewById(R.id.specificationNameTv);
                    TextView priceTv = (TextView) itemView.findViewById(R.id.priceTv);
                    TextView numTv = (TextView) itemView.findViewById(R.id.numTv);
                    TextView numTagTv = (TextView) itemView.findViewById(R.id.numTagTv);

                    View line = itemView.findViewById(R.id.line1);
                    // The divider is hidden only on the last row.
                    if (i == cartItemModelList.size() - 1) {
                        line.setVisibility(View.GONE);
                    }

                    // The spec image is preferred over the product image. If both are empty, the
                    // image view is left as inflated.
                    if (!TextUtils.isEmpty(cartItemModel.productWare.specificationImage)) {
                        GlideUtils.load(cartItemModel.productWare.specificationImage, imageView);
                    } else if (!TextUtils.isEmpty(cartItemModel.productWare.imageUrl)) {
                        GlideUtils.load(cartItemModel.productWare.imageUrl, imageView);
                    }

                    if (!TextUtils.isEmpty(cartItemModel.productWare.subTitle)) {
                        productNameTv.setText(cartItemModel.productWare.subTitle);
                    }
                    if (!TextUtils.isEmpty(cartItemModel.productWare.specDesc)) {
                        specificationNameTv.setText(cartItemModel.productWare.specDesc);
                    } else {
                        specificationNameTv.setText("");
                    }
                    //活动商品价
                    if (cartItemModel.productWare.activityStock > 0) {//有活动存在
                        priceTv.setText("￥" + cartItemModel.productWare.activityPrice);
                    } else {
                        if (!TextUtils.isEmpty(cartItemModel.productWare.price)) {
                            priceTv.setText("￥" + cartItemModel.productWare.price);
                        }
                    }

                    numTv.setText("x " + String.valueOf(cartItemModel.quantity));
                    numTagTv.setVisibility(View.GONE);
                    orderItemLayout.addView(itemView);
                }

                //请求网络  获取 ---默认地址/地址列表
                refreshAddressListNetworkData();
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 网络请求  获取 ---默认地址/地址列表
     */
    void refreshAddressListNetworkData() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            map.put("currentPage", "0");
            // Asks for page 0 with up to 200 addresses in one request, so the default address can
            // be found in a single list.
            map.put("pageSize", "200");
            sendHttp(new TypeReference<List<AddressModel>>() {
            }.getType(), Comm.receiverlist, map, receiverlist_network_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 刷新 默认/当前地址
     */
    void refreshAddressData(AddressModel addressModel) {
        try {
            // A null address switches to the add-address layout. This is how a removed current
            // address is shown.
            if (addressModel == null) {
                addressSelectLayout.setVisibility(View.GONE);
                addressAddLayout.setVisibility(View.VISIBLE);
            } else {
                addressSelectLayout.setVisibility(View.VISIBLE);
                addressAddLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(addressModel.consignee)) {
                    addressNameTv.setText(addressModel.consignee);
                }
                // The default badge shows only when isDefault is exactly "1".
                if (!TextUtils.isEmpty(addressModel.isDefault) && addressModel.isDefault.equals("1")) {//是默认地址
                    defTv.setVisibility(View.VISIBLE);
                } else {
                    defTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(addressModel.phone)) {
                    addressPhoneTv.setText(addressModel.phone);
                }
                // Area and street are joined with a space and written without an empty check.
                addressTv.setText(addressModel.areaName + " " + addressModel.address);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            // Clicks go to this activity. The switch in aidHandleMessage picks them up by view id.
            findViewById(R.id.submitButton).setOnClickListener(this);
            findViewById(R.id.addressAddLayout).setOnClickListener(this);
            findViewById(R.id.addressSelectLayout).setOnClickListener(this);
            couponselectLayout.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    private void computeTotalPrice(List<CartItemModel> cartItemModelList) {
        try {
            // A null or empty list leaves tempTotalPrice unchanged and skips the coupon request.
            if (cartItemModelList != null && cartItemModelList.size() > 0) {
                float totalPrice = 0;

                for (CartItemModel cartItemModel : cartItemModelList) {
                    //活动金额优先
                    String price;
                    // The regular price is used when there is no promotion or no activity stock.
                    // Otherwise the activity price is used. Example: an activity price of 10 with
                    // quantity 2 adds 20, even if the regular price is 12.5.
                    if (cartItemModel.promotion == null || cartItemModel.productWare == null ||
                            cartItemModel.productWare.activityStock == 0) {
                        price = String.valueOf(cartItemModel.productWare.price);
                    } else {//有活动商品价
                        price = String.valueOf(cartItemModel.productWare.activityPrice);
                    }
                    // The price goes through String.valueOf before parsing, so a null or
                    // non-numeric price throws and the catch leaves the earlier total.
                    totalPrice += Float.parseFloat(price) * cartItemModel.quantity;
                }
                tempTotalPrice = totalPrice;


                initCouponList();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == receiverlist_network_refresh_type && resultCode == RESULT_OK) {//从地址列表进入，刷新默认地址数据
            // The address list returns its chosen model under the "data" extra. This replaces the
            // current address even if it is not the default.
            defAddressModel = (AddressModel) data.getSerializableExtra("data");
            refreshAddressData(defAddressModel);
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {
            isUseCoupon = data.getBooleanExtra("isUseCoupon", true);
            defcouponModel = (CouponModel) data.getSerializableExtra("coupon");
            // Remembering the choice stops the next coupon-list reply from replacing it with the
            // server's first coupon.
            selectedCoupon=defcouponModel;
            refreshCouponData(defcouponModel);
        }

        //在不使用优惠券时候，优惠券仍选择可用的
        if (requestCode == 101 && resultCode == RESULT_CANCELED ) {
            isUseCoupon = data.getBooleanExtra("isUseCoupon", true);
            initCouponList();
        }
    }

    /**
     * 刷新 优惠券信息
     */
    private void refreshCouponData(CouponModel defcouponModel) {

        String temp1 = "总价：￥";
        // Rounds to two decimals by formatting and reparsing, so the float prints with at least
        // one decimal. Example: 30 shows as "30.0" and 12.345 as "12.35".
        float tempTotal = Float.parseFloat(new DecimalFormat("0.00").format(tempTotalPrice));//保留两位小数
        String totalPay = temp1 + tempTotal;
        if (defcouponModel == null) {//默认值
            couponstate.setTextColor(0xffA5A4A4);
            couponstate.setText("无可用");
            //金额变红
            totalSS = new SpannableString(totalPay);
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
            // "总价：￥" has four characters, so the red span starts at index 3, the currency sign,
            // and runs to the end.
            totalSS.setSpan(fcs, temp1.length() - 1, totalSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceTv.setText(totalSS);

        } else {
            if (isUseCoupon) {
                couponstate.setTextColor(0xFFFF5D31);
                couponstate.setText("-￥" + defcouponModel.signPrize.deductibleAmount);
                String temp2 = "实付款:￥";
                // The discounted amount is not clamped, so a deduction larger than the total gives
                // a negative figure.
                float real = Float.parseFloat(new DecimalFormat("0.00").format(tempTotalPrice - defcouponModel.signPrize.deductibleAmount));//保留两位小数
                String realPay = temp2 + real + " (" + totalPay + ")";
                //金额变红
                realSS = new SpannableString(realPay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xffFF5D31);
                ForegroundColorSpan fcs2 = new ForegroundColorSpan(0xffA5A4A4);
                RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);//设置字体大小 （0.7f 表示默认字体大小的 70%）
                RelativeSizeSpan rss2 = new RelativeSizeSpan(1.2f);//设置字体大小 （1.2f 表示默认字体大小的 120%）
                // Example: a total of 30 with a deduction of 5 gives "实付款:￥25.0 (总价：￥30.0)".
                // Indices 4 to 9 (sign and "25.0") are red at 120%, and the rest from 9 is grey at
                // 70%.
                realSS.setSpan(fcs, temp2.length() - 1, temp2.length() + String.valueOf(real).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realSS.setSpan(rss2, temp2.length() - 1, temp2.length() + String.valueOf(real).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realSS.setSpan(fcs2, temp2.length() + String.valueOf(real).length(), realPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realSS.setSpan(rss, temp2.length() + String.valueOf(real).length(), realPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalPriceTv.setText(realSS);
            } else {
                couponstate.setTextColor(0xffA5A4A4);
                couponstate.setText("未使用");
                //金额变红
                totalSS = new SpannableString(totalPay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                totalSS.setSpan(fcs, temp1.length() - 1, totalSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalPriceTv.setText(totalSS);
            }
        }


    }

    private void initCouponList() {
        HashMap<String, Object> map = new HashMap<>();
        // The coupon request reads the account directly, unlike the other requests, which check it
        // for null first.
        map.put("username", Global.currentAccountModel.getUserName());
        map.put("password", Global.currentAccountModel.getPassword());
        // The server filters coupons against this pre-discount total, so it must be computed
        // first.
        map.put("amount", tempTotalPrice);
        sendHttp(new TypeReference<List<CouponModel>>() {
        }.getType(), Comm.couponlist, map, get_couponlist);
        showProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the key-43 listener registered in init.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 43);

    }
}
