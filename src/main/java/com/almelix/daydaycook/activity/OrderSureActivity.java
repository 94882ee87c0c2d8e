/*
 * Shows a checkout screen for the orders passed in through the intent, lets the user pick a
 * payment method and pays through either the WeChat SDK or the Alipay PayTask. initData builds the
 * price line and product rows, starts a fifteen-minute countdown from the first order's creation
 * time and requests the payment methods. Later events come back through aidHandleMessage, keyed by
 * an int code: the pay button, network state, server responses, dialog answers and payment
 * results. Paying first fetches a signature from the server and then hands it to the chosen SDK,
 * whose outcome returns under its own result code. On success other screens are asked to refresh,
 * the first order's details are fetched, and the success screen opens before this one finishes.
 * orderModelList, the adapter, the WeChat API handle and the timer are shared by these steps and
 * are set only after initData finds a valid intent extra.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.PaymentMethodAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.OrderItemModel;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.PayResult;
import com.almelix.daydaycook.model.PaymentMethodModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.WxSignModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation binds the layout and its views by field name; the activity is also the item-click
 * listener for the payment method list.
 */
@EActivity(R.layout.activity_order_sure)
public class OrderSureActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CartActivity.class.getName();
    /**
     * Passed to showAlertDialog beside the yes and no labels; aidHandleMessage handles exite_click
     * by finishing and cancel_click by dismissing alertDialog.
     */
    private static final int exite_click = 10010;
    private static final int cancel_click = 10086;

    @ViewById
    ListView listView;
    @ViewById
    Button payButton;
    @ViewById
    Toolbar toolbar;
    @ViewById
    RelativeLayout rootLayout;
    @ViewById
    RelativeLayout no_internet;
    @ViewById
    TextView timeOutTv;
    @ViewById
    TextView totalPriceTv;
    @ViewById
    LinearLayout orderItemLayout;

    /**
     * Each request is tagged with one of these codes, and the reply is matched on
     * ResponseModel.type in the network-finished case of aidHandleMessage.
     */
    private static final int orderpaymentMethods_network_refresh_type = 100;
    private static final int paymentalipaysign_network_refresh_type = 101;//支付宝获取签名
    private static final int paymentwxpaysign_network_refresh_type = 102;//微信获取签名
    private static final int alipay_pay_result_refresh_type = 103;//支付宝回调
    /**
     * This code is public, unlike the others, and its payload is read as a WeChat BaseResp.
     */
    public static final int wxpay_pay_result_refresh_type = 104;//微信支付回调
    private static final int orderdetails_network_refresh_type = 105;

    /**
     * Holds either the nested list from the intent extra or just that single order; index 0 drives
     * the countdown and the order-detail query.
     */
    List<OrderModel> orderModelList;//订单列表，数据用来展示的
    PaymentMethodAdapter paymentMethodAdapter;
    /**
     * Created in initCreateTime and cancelled in onDestroy so its callbacks stop once the screen
     * is gone.
     */
    TimeCount timeCount;
    private IWXAPI msgApi;
    public static final String DATA = "order_sure_data";


    /**
     * Runs after views are bound; the three init steps share one try, so an exception in initUi or
     * initData skips the later steps.
     */
    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Once the countdown has set the expired text, the arrow does nothing,
                        // because there is no pending payment left to ask about.
                        if (!"已失效".equals(payButton.getText())) {
                            showAlertDialog(getString(R.string.prompt), "是否稍后支付订单？",
                                    getString(R.string.yes), getString(R.string.no), null, exite_click, cancel_click, null, null);
                        }
                    }
                });
            }
            initUi();
            initData();
            initListener();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {

    }

    /**
     * Also rerun when the network comes back, so every view it fills is reset or rebuilt rather
     * than appended to.
     */
    void initData() {
        try {
            // Registers this screen in the same refresh-listener slot that onDestroy clears.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 28);
            OrderModel sureOrderModel = (OrderModel) (getIntent().getSerializableExtra(DATA));
            // Without the extra there is nothing to pay for, so the screen closes at once.
            if (sureOrderModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {
                orderModelList = new ArrayList<OrderModel>();
                // A combined checkout carries its orders in orderModelList; a single order arrives
                // with that list null and is wrapped on its own.
                if (sureOrderModel.orderModelList != null) {
                    orderModelList = sureOrderModel.orderModelList;
                } else {
                    orderModelList.add(sureOrderModel);
                }
                msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                // 将应用注册到微信
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                // Float.parseFloat throws on a null or non-numeric field, which jumps to the catch
                // and leaves the totals, rows and payment methods unset.
                float amount = 0;//总价
                float deductibleAmount = 0;//优惠抵扣
                float paymentAmount = 0;//实际支付
                for (OrderModel om : orderModelList) {
                    amount += Float.parseFloat(om.amount);
                    deductibleAmount += Float.parseFloat(om.deductibleAmount);
                    paymentAmount += Float.parseFloat(om.paymentAmount);
                }

                // The pattern always gives two decimals with at least one integer digit, for
                // example 18.5 becomes "18.50" and 0.3 becomes "0.30".
                DecimalFormat df = new DecimalFormat("#0.00");
                String total = df.format(amount);
                df.format(deductibleAmount);
                String payment = df.format(paymentAmount);
                String temp1 = "总价：￥";
                String totalPay = temp1 + total;
                // With a discount the line shows the paid amount first and the undiscounted total
                // in brackets; without one it shows only the total.
                if (deductibleAmount > 0) {
                    String temp2 = "实付款:￥";
                    String realPay = temp2 + payment + " (" + totalPay + ')';
                    SpannableString realSS = new SpannableString(realPay);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF5D31"));
                    ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#A5A4A4"));
                    RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);
                    RelativeSizeSpan rss2 = new RelativeSizeSpan(1.2f);
                    // The span starts one character before the end of temp2 so the currency sign
                    // is coloured too; with temp2 five characters long and payment "18.00", it
                    // covers indices 4 to 10.
                    realSS.setSpan(fcs, temp2.length() - 1, temp2.length() + payment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realSS.setSpan(rss2, temp2.length() - 1, temp2.length() + payment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Everything after the paid amount, the bracketed total, is drawn grey at 0.7
                    // size.
                    realSS.setSpan(fcs2, temp2.length() + payment.length(), realPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realSS.setSpan(rss, temp2.length() + payment.length(), realPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPriceTv.setText(realSS);
                } else {
                    SpannableString totalSS = new SpannableString(totalPay);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF5D31"));
                    // temp1 is four characters, so the colour starts at index 3, the currency
                    // sign, and runs to the end.
                    totalSS.setSpan(fcs, temp1.length() - 1, totalSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPriceTv.setText(totalSS);
                }

                // 商品展示列表
                orderItemLayout.removeAllViews();
                for (OrderModel orderModel : orderModelList) {
                    List<OrderItemModel> orderItemModelList = orderModel.orderItems;
                    if (orderItemModelList == null || orderItemModelList.size() <= 0) continue;
                    for (int i = 0; i < orderItemModelList.size(); i++) {
                        OrderItemModel orderItemModel = orderItemModelList.get(i);
                        // Inflated without a parent; the row is attached only by addView below.
                        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_order_product_item, null);
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                        TextView productNameTv = (TextView) itemView.findViewById(R.id.productNameTv);
                        TextView specificationNameTv = (TextView) itemView.findViewById(R.id.specificationNameTv);
                        TextView priceTv = (TextView) itemView.findViewById(R.id.priceTv);
                        TextView numTv = (TextView) itemView.findViewById(R.id.numTv);
                        TextView numTagTv = (TextView) itemView.findViewById(R.id.numTagTv);//标签需要隐藏
                        View line = (View) itemView.findViewById(R.id.line1);
                        // The divider is hidden on each order's last item, so separate orders do
                        // not end with a trailing line.
                        if (i==orderItemModelList.size()-1) {
                            line.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(orderItemModel.thumbnail))
                            GlideUtils.load(orderItemModel.thumbnail, imageView);

                        if (!TextUtils.isEmpty(orderItemModel.subTitle)) {
                            productNameTv.setText(orderItemModel.subTitle);
                        }
                        if (!TextUtils.isEmpty(orderItemModel.specDesc)) {
                            specificationNameTv.setText(orderItemModel.specDesc);
                        } else {
                            // The spec text is reset explicitly when absent, unlike the name and
                            // price, which keep the layout's default text.
                            specificationNameTv.setText("");
                        }
                        if (!TextUtils.isEmpty(orderItemModel.price)) {
                            priceTv.setText("￥" + orderItemModel.price);
                        }
                        numTv.setText("x " + String.valueOf(orderItemModel.quantity));
                        numTagTv.setVisibility(View.GONE);
                        orderItemLayout.addView(itemView);
                    }
                }

                // 支付方式列表
                List<PaymentMethodModel> list = new ArrayList<PaymentMethodModel>();
                paymentMethodAdapter = new PaymentMethodAdapter(OrderSureActivity.this, list);
                listView.setAdapter(paymentMethodAdapter);

//               创建订单时间，用来倒计时
                initCreateTime(orderModelList.get(0));
                refreshOrderpaymentMethodsNetworkData();
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    //    创建订单时间，用来倒计时
    void initCreateTime(OrderModel orderModel) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A createDate not in this exact pattern makes parse throw, which is logged, and no
            // timer starts, so the button never shows the countdown.
            Date createDate = formatter.parse(orderModel.createDate);
            Date currentDate = new Date();
            long times = currentDate.getTime() - createDate.getTime();
            long syf = 15 * 60 * 1000L;
            LogUtils.info("times==>" + times + "==syf==>" + syf);
            timeCount = new TimeCount(syf - times, 1000);// 15分钟
            timeCount.start();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Called only after a successful payment; its reply opens the success screen with the returned
     * order.
     */
    void getOrderDeatais(boolean showDialog) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            // Only the first order's id is sent, even when several orders were paid together.
            map.put("orderId", orderModelList.get(0).id);
            sendHttp(new TypeReference<OrderModel>() {
            }.getType(), Comm.orderdetails, map, orderdetails_network_refresh_type);
            // The dialog is hidden by hideProgressDialog in the network-finished case, whatever
            // the response code.
            if (showDialog)
                showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            // aidHandleMessage has a case for the pay button's id, which is where a click on it is
            // handled.
            findViewById(R.id.payButton).setOnClickListener(this);
            listView.setOnItemClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The list's reply fills the adapter and selects its first entry, which the pay step later
     * reads.
     */
    void refreshOrderpaymentMethodsNetworkData() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            sendHttp(new TypeReference<List<PaymentMethodModel>>() {
            }.getType(), Comm.orderpaymentMethods, map, orderpaymentMethods_network_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Central dispatcher: what is the button id, a dialog action code, a payment result code or a
     * network state code, and obj carries that event's payload.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case R.id.payButton://支付
                try {
                    // The branch is chosen by the method's display name: one containing the WeChat
                    // name goes through the WeChat SDK, one containing the Alipay name through
                    // PayTask, and any other name does nothing.
                    PaymentMethodModel paymentMethodModel = paymentMethodAdapter.getSelectPaymentMethodModel();
                    // 微信支付
                    if (!TextUtils.isEmpty(paymentMethodModel.name)
                            && paymentMethodModel.name.indexOf("微信") != -1) {
                        // Without the WeChat app the SDK cannot take the request, so no signature
                        // is requested.
                        if (!msgApi.isWXAppInstalled()) {
                            NotifyMgr.showShortToast("请先安装微信");
                        } else {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            if (Global.currentAccountModel != null) {
                                map.put("username", Global.currentAccountModel.getUserName());
                                map.put("password", Global.currentAccountModel.getPassword());
                            }
                            // Builds a comma list of ids: orders a and b give ",a,b", and
                            // replaceFirst drops the leading comma to leave "a,b".
                            String orderIds = "";
                            for (OrderModel orderModel : orderModelList) {
                                orderIds += "," + orderModel.id;
                            }
                            map.put("orderIds", orderIds.replaceFirst(",", ""));
                            map.put("payMethodId", paymentMethodModel.id);
                            sendHttp(new TypeReference<WxSignModel>() {
                            }.getType(), Comm.paymentwxPaySign, map, paymentwxpaysign_network_refresh_type);
                            showProgressDialog();
                        }
                    } else if (!TextUtils.isEmpty(paymentMethodModel.name)
                            && paymentMethodModel.name.indexOf("支付宝") != -1) {// 支付宝支付
                        // Same request shape as the WeChat branch, but sent to the Alipay signing
                        // endpoint.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }
                        String orderIds = "";
                        for (OrderModel orderModel : orderModelList) {
                            orderIds += "," + orderModel.id;
                        }
                        map.put("orderIds", orderIds.replaceFirst(",", ""));
                        map.put("payMethodId", paymentMethodModel.id);
                        // No result type is passed, and the reply's data is later read as a plain
                        // string and handed to alipay.
                        sendHttp(null, Comm.paymentalipaySign, map, paymentalipaysign_network_refresh_type);
                        showProgressDialog();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // obj is the raw string returned by PayTask.pay on the background thread started in
            // alipay.
            case alipay_pay_result_refresh_type:
                try {
                    if (obj != null) {
                        LogUtils.info(obj.toString());
                        PayResult payResult = new PayResult((String) obj);
                        // 支付宝返回此次支付结果及加签
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            NotifyMgr.showToastWithDialog("支付成功", 1);
                            // Asks the other registered screens to refresh after payment; the same
                            // call follows a WeChat success.
                            Global.mAppMgr.refreshActivityData(new int[]{27, 30, 31, 32},
                                    new int[]{108, 108, 108, 108},
                                    new Object[]{null, null, null, null});
                            // The order-detail reply is what moves the user on to the success
                            // screen and closes this one.
                            getOrderDeatais(true);
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                NotifyMgr.showShortToast("支付结果确认中");
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                NotifyMgr.showToastWithDialog("支付失败", 0);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case wxpay_pay_result_refresh_type:
                try {
                    if (obj != null) {
                        // errCode 0 is success, -2 is user cancel and -4 is failure; any other
                        // code is also reported as failure.
                        BaseResp resp = (BaseResp) obj;
                        switch (resp.errCode) {
                            case -2:
                                //用户取消
                                NotifyMgr.showToastWithDialog("支付取消", 0);
                                break;
                            case -4:
                                //失败
                                NotifyMgr.showToastWithDialog("支付失败", 0);
                                break;
                            case 0:
                                //成功
                                Global.mAppMgr.refreshActivityData(new int[]{27, 30, 31, 32},
                                        new int[]{108, 108, 108, 108},
                                        new Object[]{null, null, null, null});
                                // Unlike the Alipay branch, the detail request goes out before the
                                // success toast is shown.
                                getOrderDeatais(true);
                                NotifyMgr.showToastWithDialog("支付成功", 1);
                                break;
                            default:
                                NotifyMgr.showToastWithDialog("支付失败", 0);
                                break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 2://网络断开
                try {
                    no_internet.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 7259://网络恢复
                try {
                    no_internet.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    // Rebuilds the whole screen, which also restarts the countdown and re-requests
                    // the payment methods.
                    initData();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 1://网络请求完成
                try {
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // For any other code the server's data is shown as a toast, and no typed
                        // handling runs.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                // Sums each order's amount before discount as a double, skipping
                                // empty ones, and passes it to the success screen as a string.
                                case orderdetails_network_refresh_type://订单详情
                                {
                                    double totalAmount = 0.0;//总价
                                    if (orderModelList != null && orderModelList.size() > 0) {
                                        for (OrderModel orderModel : orderModelList) {
                                            if (!TextUtils.isEmpty(orderModel.amount))
                                                totalAmount += Double.valueOf(orderModel.amount);
                                        }
                                    }
                                    OrderModel om = (OrderModel) responseModel.data;
                                    // The underscore class is the generated subclass that
                                    // AndroidAnnotations creates for an annotated activity.
                                    Intent intent = new Intent(this, OrderSuccessActivity_.class);
                                    intent.putExtra("order_success_data", om);
                                    intent.putExtra("totalAmount", String.valueOf(totalAmount));
                                    startActivity(intent);
                                    // Finishing removes the paid checkout, so going back from the
                                    // success screen does not return to it.
                                    finish();
                                }
                                break;
                                case orderpaymentMethods_network_refresh_type: {//支付方式
                                    // An empty list throws inside get(0); the catch logs it and
                                    // the adapter keeps the methods it already had.
                                    List<PaymentMethodModel> paymentMethodModelList = (List<PaymentMethodModel>) responseModel.data;
                                    paymentMethodAdapter.mList = paymentMethodModelList;
                                    paymentMethodAdapter.setSelectPaymentMethodModel(paymentMethodAdapter.mList.get(0));
                                    paymentMethodAdapter.notifyDataSetChanged();
                                    // Resizes the list to its children's full height, so it is
                                    // laid out like plain rows and not as a scrollable area.
                                    Utils.setListViewHeightBasedOnChildren(listView);
                                }
                                break;
                                case paymentalipaysign_network_refresh_type://获取签名后，在这发起请求
                                {
                                    // With no data no signature exists, so no payment is started
                                    // and the user only sees the progress dialog close.
                                    if (responseModel.data != null) {
                                        String alipaysign = String.valueOf(responseModel.data);
                                        alipay(alipaysign);
                                    }
                                }
                                break;
                                case paymentwxpaysign_network_refresh_type: {//获取签名后，在这发起请求
                                    if (responseModel.data != null) {
                                        WxSignModel wxSignModel = (WxSignModel) responseModel.data;
                                        // The signed fields are passed through unchanged; the SDK
                                        // checks them against sign.
                                        wxpay(wxSignModel.appid,//应用ID
                                                wxSignModel.partnerid,//商户号
                                                wxSignModel.prepayid,//预支付交易会话ID
                                                wxSignModel.packageX,//扩展字段
                                                wxSignModel.noncestr,//随机字符串
                                                wxSignModel.timestamp,//时间戳
                                                wxSignModel.sign
                                        );//签名
                                    }
                                }
                                break;

                            }
                        } else {
                            // data doubles as the error message here, so its string form is what
                            // the user sees.
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case exite_click://关闭界面
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case cancel_click://取消
                try {
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    //    倒计时15分钟
    class TimeCount extends CountDownTimer {
        /**
         * The constructor passes both durations straight to CountDownTimer, one total and one tick
         * interval, in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * The expired text set here is what the back key and toolbar checks compare against to
         * stop asking whether to pay later.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            payButton.setText("已失效");
            payButton.setBackgroundResource(R.color.gray1);
        }

        /**
         * Splits the remaining time into minutes and seconds: 659000 ms gives m = 659, f = 10 and
         * 659 % 60 = 59, shown as "付款 10:59".
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            LogUtils.info("millisUntilFinished==>" + millisUntilFinished);
            long m = millisUntilFinished / 1000;
            long f = m / 60;
            LogUtils.info("支付剩余时间" + f + "分" + m % 60 + "秒");
            payButton.setText("付款 " + String.format("%02d", f) + ":" + String.format("%02d", m % 60));
        }
    }


    /**
     * 点击列表
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into the adapter's list, and the redraw moves the selection
        // mark to the tapped method.
        VdsAgent.onItemClick(this, parent, view, position, id);
        PaymentMethodModel paymentMethodModel = paymentMethodAdapter.mList.get(position);
        paymentMethodAdapter.setSelectPaymentMethodModel(paymentMethodModel);
        paymentMethodAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the server-signed fields into a PayReq; the outcome comes back separately under
     * wxpay_pay_result_refresh_type.
     */
    private void wxpay(String appid,//应用ID
                       String partnerId,//商户号
                       String prepayId,//预支付交易会话ID
                       String packageValue,//扩展字段
                       String nonceStr,//随机字符串
                       String timeStamp,//时间戳
                       String sign//签名
    ) {
        try {
            LogUtils.info(appid + "==" + partnerId + "==" + prepayId + "==" + packageValue + "==" + nonceStr + "==" + timeStamp + "==" + sign);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // The msgApi created in initData is used, so this only works after that step ran with
            // a valid extra.
            msgApi.sendReq(request);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a new thread
     * instead of the UI thread.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderSureActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The result goes back through aidsendMessage, so it is handled in
                // aidHandleMessage and not on the payment thread.
                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from updating the button after destroy;
     * unregistering and clearing the slot undo the setup in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null)
            timeCount.cancel();
        if (msgApi != null)
            msgApi.unregisterApp();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 28);
    }

    /**
     * Back asks before leaving only while the order is still payable; once expired it falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"已失效".equals(payButton.getText())) {//订单未失效时提示稍后支付
                showAlertDialog(getString(R.string.prompt), "是否稍后支付订单？",
                        getString(R.string.yes), getString(R.string.no), null, exite_click, cancel_click, null, null);
                // Returning without calling super keeps the default back handling from closing the
                // screen before the dialog is answered.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
