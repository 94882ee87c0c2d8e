/*
 * Shows one order's details and lets the user act on it according to its status code. An order
 * passed in the intent, or just its id, is drawn at once by refreshData, and then a fresh copy is
 * requested from the server. Replies come back through aidHandleMessage, tagged with the request
 * type, and replace the shared mOrderModel before the screen is redrawn. Status "00" starts a
 * 15-minute countdown. When it runs out, the order is sent back as status "09". Button clicks and
 * the cancel dialog's confirmation also reach aidHandleMessage, which sends status updates whose
 * replies follow the same redraw path.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.LogisticsTracesModel;
import com.almelix.daydaycook.model.OrderItemModel;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.ShippingModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is bound by the annotation, so the view fields below are filled by name before init
 * runs.
 */
@EActivity(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Tag for every LogUtils.e call in this screen.
     */
    private static final String TAG = OrderDetailsActivity.class.getName();
    /**
     * Intent extra key for a whole serialized OrderModel; when present, it wins over the ID extra.
     */
    public static final String DATA = "order_details_data";
    /**
     * Intent extra key for an order id only, used when no model is passed.
     */
    public static final String ID = "order_details_id";

    /**
     * Current order, shared by every method here. It is replaced by each successful server reply
     * and read by the click handlers and the timer.
     */
    OrderModel mOrderModel;
    /**
     * Id sent in the details request. It is taken from the model when one exists, otherwise from
     * the ID extra.
     */
    String orderId;
    /**
     * Payment countdown; only one is kept alive, because a new one cancels the last.
     */
    TimeCount timeCount;

    /**
     * Request tag for the details fetch; the reply branch uses it to know it carries a full order
     * to redraw.
     */
    private static final int orderdetails_network_refresh_type = 100;
    /**
     * Request tag shared by every status change (cancel, timeout, confirm receipt). Its reply also
     * notifies other screens.
     */
    private static final int orderupdateStatus_network_refresh_type = 101;
    /**
     * Message id used when the cancel confirmation dialog is accepted; it carries the OrderModel
     * given to the dialog.
     */
    private static final int cancel_order_dialog_refresh_type = 102;


    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView orderCreateDateTv,orderSnTv;

    @ViewById
    LinearLayout phoneLayout;

    @ViewById
    RelativeLayout logisticsInfoLayout;

    @ViewById
    TextView defTv,serverPhoneTv;

    @ViewById
    TextView orderPayTv;

    @ViewById
    LinearLayout orderwaitLayout;

    @ViewById
    LinearLayout orderSuccessLayout;

    @ViewById
    RelativeLayout orderActioningLayout;

    @ViewById
    RelativeLayout orderSendGoodsLayout;

    @ViewById
    TextView leftButtonTv;

    @ViewById
    TextView rightButtonTv;

    @ViewById
    TextView addressNameTv,addressPhoneTv,addressTv;

    @ViewById
    TextView totalPriceTv;


    @ViewById
    RelativeLayout couponLayout;

    @ViewById
    RelativeLayout addressSelectLayout;

    @ViewById
    TextView deductibleTv;

    @ViewById
    TextView memoEt;

    @ViewById
    RelativeLayout bottomLayout;

    @ViewById
    LinearLayout orderPayLayout;

    @ViewById
    LinearLayout orderItemLayout,orderCancelLayout;

    @ViewById
    TextView orderCancelTv;

    @ViewById
    TextView AcceptStation,AcceptTime;

    /**
     * The toolbar title is cleared and its back arrow closes the screen. Then the UI, data and
     * listeners are set up in that order, and any error is only logged.
     */
    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // initData must run after the views are bound, because refreshData writes to them
            // straight away.
            initUi();
            initData();
            initListener();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {
        try {

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Reads the intent extras, draws whatever is already known, then asks the server for the
     * current order.
     */
    void initData() {
        try {
            mOrderModel = (OrderModel) getIntent().getSerializableExtra(DATA);
            orderId = getIntent().getStringExtra(ID);

            // A passed model's id overrides the ID extra, so the request always matches the order
            // on screen.
            if (mOrderModel != null) {
                orderId = mOrderModel.id;
            }

            // Draws the cached copy first so the screen is not blank while the request is in
            // flight.
            refreshData();

            getOrderDeatais(true);


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 请求订单详情
     */
    void getOrderDeatais(boolean showDialog) {
        // Builds the request map and sends it under the details tag, optionally with a progress
        // dialog that the reply branch hides.
        try {

            HashMap<String, Object> map = new HashMap<>();
            // Credentials are added only when an account is logged in; otherwise only orderId is
            // sent.
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }

            map.put("orderId", orderId);

            sendHttp(new TypeReference<OrderModel>() {}.getType(), Comm.orderdetails, map, orderdetails_network_refresh_type);
            if (showDialog) {
                showProgressDialog();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 刷新界面数据
     */
    void refreshData() {
        // Fills every view from mOrderModel. Text fields are only written when the model value is
        // non-empty, so an earlier value stays in place otherwise. It can run several times: once
        // from the intent and again after each reply.
        try {

            if (!TextUtils.isEmpty(mOrderModel.sn)) {
                orderSnTv.setText("" + mOrderModel.sn);
            }

            if (!TextUtils.isEmpty(mOrderModel.consignee)) {
                addressNameTv.setText("" + mOrderModel.consignee);
            }

            if (!TextUtils.isEmpty(mOrderModel.phone)) {
                addressPhoneTv.setText("" + mOrderModel.phone);
            }

            if (!TextUtils.isEmpty(mOrderModel.areaName)) {
                addressTv.setText(mOrderModel.areaName + " " + mOrderModel.address);
            }

            if (!TextUtils.isEmpty(mOrderModel.memo)) {
                memoEt.setText("" + mOrderModel.memo);
            } else {
                memoEt.setText("无");
            }

            if (!TextUtils.isEmpty(mOrderModel.createDate)) {
                orderCreateDateTv.setText("" + mOrderModel.createDate);
            }

            //实付金额
            String total = mOrderModel.amount;
            String payment = mOrderModel.paymentAmount;

            //总价
            String temp1 = "总价：￥";
            String totalPay = temp1 + total;

            // The amount strings are parsed as floats. A positive deduction selects the two-part
            // layout, with the paid amount large and the total small; otherwise only the total is
            // shown.
            if (Float.valueOf(mOrderModel.deductibleAmount) > 0) {
                deductibleTv.setTextColor(0xFFFF5D31);
                deductibleTv.setText("-￥" + mOrderModel.deductibleAmount);


                //实付款
                String temp2 = "实付款:￥";
                String realPay = temp2 + payment + " (" + totalPay + ')';


                SpannableString realSS = new SpannableString(realPay);

                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                ForegroundColorSpan fcs2 = new ForegroundColorSpan(0xFFA5A4A4);

                RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);
                RelativeSizeSpan rss2 = new RelativeSizeSpan(1.2f);

                // Spans start at length-1 so the currency sign is styled too. With payment
                // "88.00", temp2 has 5 chars, so indices 4 to 10 ("￥88.00") get orange at 1.2x,
                // and index 10 to the end (" (总价：￥…)") gets grey at 0.7x.
                realSS.setSpan(fcs, temp2.length() - 1, temp2.length() + payment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//颜色
                realSS.setSpan(rss2, temp2.length() - 1, temp2.length() + payment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//文字大小

                realSS.setSpan(fcs2, temp2.length() + payment.length(), realPay.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//颜色
                realSS.setSpan(rss, temp2.length() + payment.length(), realPay.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//文字大小


                totalPriceTv.setText(realSS);

            } else {
                deductibleTv.setTextColor(0xFF616161);
                deductibleTv.setText("未使用");

                SpannableString totalSS = new SpannableString(totalPay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                // temp1 has 4 chars, so the orange span runs from index 3 (the ￥) to the end,
                // covering the sign and the amount.
                totalSS.setSpan(fcs, temp1.length() - 1, totalSS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//颜色

                totalPriceTv.setText(totalSS);

            }

            // Each branch sets every panel and button explicitly, so a redraw after a status
            // change leaves no panel from the old status showing. A code not listed here leaves
            // visibility as it was.
            if (!TextUtils.isEmpty(mOrderModel.orderStatus)) {
                if (mOrderModel.orderStatus.equals("00")) {//待付款
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.VISIBLE);

                    leftButtonTv.setVisibility(View.VISIBLE);
                    rightButtonTv.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    leftButtonTv.setText("取消订单");
                    rightButtonTv.setText("付款");
                    // Only the awaiting-payment state starts the payment countdown, which updates
                    // orderPayTv and the pay button every second.
                    initCreateTime();
                } else if (mOrderModel.orderStatus.equals("01")) {
                    orderPayLayout.setVisibility(View.GONE);

                    // Status "01" shows only the processing panel and hides the bottom bar, so no
                    // action is offered.
                    orderActioningLayout.setVisibility(View.VISIBLE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("02")) {//已发货
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    // Shipped orders show the shipping and logistics panels. They offer only the
                    // right button, which sends status "08" in the click handler.
                    orderSendGoodsLayout.setVisibility(View.VISIBLE);
                    logisticsInfoLayout.setVisibility(View.VISIBLE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    rightButtonTv.setText("确认收货");

                } else if (mOrderModel.orderStatus.equals("03")) {
                    // Status "03" hides every status panel and the bottom bar.
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("04")) { //退款中
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.VISIBLE);
                    orderCancelTv.setText("退款中");

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("05")) {
                    // Status "05" also hides every panel and the bottom bar.
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("06")) {//已退款
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.VISIBLE);
                    orderCancelTv.setText("已退款");

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("08")) {//已收货
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.VISIBLE);
                    orderSuccessLayout.setVisibility(View.VISIBLE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("09")) {//已取消
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.GONE);
                    logisticsInfoLayout.setVisibility(View.GONE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    // The cancel panel is shown, but orderCancelTv is not set here, so it keeps
                    // the layout text or whatever an earlier status wrote.
                    orderCancelLayout.setVisibility(View.VISIBLE);


                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else if (mOrderModel.orderStatus.equals("10")) {
                    // Status "10" shows the shipping and logistics panels like "02", but without
                    // the confirm-receipt button.
                    orderPayLayout.setVisibility(View.GONE);

                    orderActioningLayout.setVisibility(View.GONE);
                    orderSendGoodsLayout.setVisibility(View.VISIBLE);
                    logisticsInfoLayout.setVisibility(View.VISIBLE);
                    orderSuccessLayout.setVisibility(View.GONE);
                    orderCancelLayout.setVisibility(View.GONE);

                    orderwaitLayout.setVisibility(View.GONE);

                    leftButtonTv.setVisibility(View.GONE);
                    rightButtonTv.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }

            }

            // Item rows are rebuilt from scratch on each redraw. With an empty or null list the
            // old rows are left as they were.
            List<OrderItemModel> orderItemModelList = mOrderModel.orderItems;
            if (orderItemModelList != null && orderItemModelList.size() > 0) {
                // Clearing first stops repeated refreshData calls from appending duplicate rows.
                orderItemLayout.removeAllViews();
                for (int i = 0; i < orderItemModelList.size(); i++) {
                    OrderItemModel orderItemModel = orderItemModelList.get(i);

                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_order_product_item, null);

                    ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                    TextView productNameTv = (TextView) itemView.findViewById(R.id.productNameTv);
                    TextView specificationNameTv = (TextView) itemView.findViewById(R.id.specificationNameTv);
                    TextView priceTv = (TextView) itemView.findViewById(R.id.priceTv);
                    TextView numTv = (TextView) itemView.findViewById(R.id.numTv);
                    TextView numTagTv = (TextView) itemView.findViewById(R.id.numTagTv);
                    View line = itemView.findViewById(R.id.line1);
                    // The divider under the last row is hidden. With 3 items, only i == 2 loses
                    // its line.
                    if (i == (orderItemModelList.size() - 1)) {
                        line.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderItemModel.thumbnail)) {
                        GlideUtils.load(orderItemModel.thumbnail, imageView);
                    }

                    if (!TextUtils.isEmpty(orderItemModel.subTitle)) {
                        productNameTv.setText(orderItemModel.subTitle);
                    }
                    if (!TextUtils.isEmpty(orderItemModel.specDesc)) {
                        specificationNameTv.setText(orderItemModel.specDesc);
                    } else {
                        specificationNameTv.setText("");
                    }

                    if (!TextUtils.isEmpty(orderItemModel.price)) {
                        priceTv.setText("￥" + orderItemModel.price);
                    }
                    // quantity is shown as given, e.g. "x 2"; the number tag view is always
                    // hidden.
                    numTv.setText("x " + String.valueOf(orderItemModel.quantity));
                    numTagTv.setVisibility(View.GONE);

                    orderItemLayout.addView(itemView);
                }
            }

            // Only the first package is summarised; LogisticsDetailsActivity receives the whole
            // order for the full view.
            if (mOrderModel.shippings != null && mOrderModel.shippings.size() > 0) {
                ShippingModel shippingModel = mOrderModel.shippings.get(0);//默认取第1个包裹

                if (!TextUtils.isEmpty(shippingModel.logisticsTraces)) {
                    Gson gson = new Gson();
                    // logisticsTraces is a JSON string held in the shipping record and parsed here
                    // into LogisticsTracesModel with Gson.
                    LogisticsTracesModel ltm = gson.fromJson(shippingModel.logisticsTraces, LogisticsTracesModel.class);

                    // Falls back to "shipped" plus the tracking number when parsing gives null,
                    // State is "0", or there are no trace entries. Otherwise the last entry in
                    // Traces is shown.
                    if (ltm == null || "0".equals(ltm.State) || ltm.Traces == null || ltm.Traces.size() <= 0) {
                        AcceptStation.setText("已发货");
                        AcceptTime.setText("快递编号：" + shippingModel.trackingNo);
                    } else {
                        AcceptStation.setText(ltm.Traces.get(ltm.Traces.size() - 1).AcceptStation);
                        AcceptTime.setText(ltm.Traces.get(ltm.Traces.size() - 1).AcceptTime);
                    }

                } else {
                    AcceptStation.setText("已发货");
                    AcceptTime.setText("快递编号：" + shippingModel.trackingNo);
                }

            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Inner class so it can touch this activity's views and send the timeout status update when it
     * finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发   
            // Expiry sends status "09" for the current order and greys out the pay button with an
            // expired label.
            updateOrderStateById();
            rightButtonTv.setText("已失效");
            rightButtonTv.setBackgroundResource(R.drawable.background_active_gray);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示   
            LogUtils.info("millisUntilFinished==>" + millisUntilFinished);

            // Splits the remaining time into minutes and seconds. For 754300 ms, m = 754, f = 12,
            // and 754 % 60 = 34, so the button reads "付款 12:34".
            long m = millisUntilFinished / 1000;

            long f = m / 60;
            LogUtils.info("支付剩余时间" + f + "分" + (m % 60) + "秒");

            orderPayTv.setText("等待买家付款  剩" + f + "分" + (m % 60) + "秒自动关闭");


            rightButtonTv.setText("付款 " + String.format("%02d", f) + ":" + String.format("%02d", (m % 60)));
        }
    }

    /**
     * Works out how much of the 15-minute payment window is left and starts a countdown for it. A
     * parse failure is logged and no timer starts.
     */
    void initCreateTime() {
        try {


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The window is measured from updateDate, not createDate, in the format yyyy-MM-dd
            // HH:mm:ss.
            Date createDate = formatter.parse(mOrderModel.updateDate);
            Date currentDate = new Date();
            long times = currentDate.getTime() - createDate.getTime();

            //付款时限15分钟
            long syf = 1000 * 60 * 15;

            LogUtils.info("times==>" + times + "==syf==>" + syf);

            // refreshData can run more than once for an unpaid order, so the old timer is
            // cancelled to keep two from ticking and both firing onFinish.
            if (timeCount != null) {
                timeCount.cancel();
            }
            // Remaining time is 900000 - elapsed. For an order updated 5 minutes ago, elapsed =
            // 300000, so the timer runs 600000 ms (10:00). If the window has already passed, the
            // value is zero or negative, and CountDownTimer.start calls onFinish at once, sending
            // the cancel.
            timeCount = new TimeCount(syf - times, 1000);//构造CountDownTimer对象
            timeCount.start();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * All four targets use this activity as listener. Their clicks are handled in aidHandleMessage
     * by view id.
     */
    void initListener() {
        try {

            leftButtonTv.setOnClickListener(this);
            rightButtonTv.setOnClickListener(this);

            phoneLayout.setOnClickListener(this);

            logisticsInfoLayout.setOnClickListener(this);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from sending a status change after the screen has closed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }


    /**
     * Sends status "09" for the current order under the status-update tag. No progress dialog is
     * shown, because this runs from the timer, not from a tap.
     */
    private void updateOrderStateById() {//更新订单状态
        HashMap<String, Object> cancelmap = new HashMap<>();
        if (Global.currentAccountModel != null) {
            cancelmap.put("username", Global.currentAccountModel.getUserName());
            cancelmap.put("password", Global.currentAccountModel.getPassword());
        }
        cancelmap.put("orderId", mOrderModel.id);
        cancelmap.put("orderStatus", "09");

        sendHttp(new TypeReference<OrderModel>() {}.getType(), Comm.orderupdateStatus, cancelmap, orderupdateStatus_network_refresh_type);

    }


    /**
     * Single dispatch point. Message 1 carries a server reply as a ResponseModel. The other cases
     * are the cancel-dialog id and the view ids of the clickable views.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1: {
                try {
                    // The dialog is hidden before anything else, so a failed or empty reply does
                    // not leave it spinning.
                    hideProgressDialog();

                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;

                        // Any code other than "200" shows data as a short toast and leaves the
                        // current order untouched.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case orderupdateStatus_network_refresh_type:
                                    if (responseModel.data != null) {
                                        // A status-change reply replaces the order and redraws it
                                        // only when data is present.
                                        mOrderModel = (OrderModel) responseModel.data;
                                        refreshData();

                                        // Three parallel arrays, one entry per target: four target
                                        // ids, each sent message 108 with a null payload.
                                        Global.mAppMgr.refreshActivityData(
                                                new int[]{27,
                                                        30,
                                                        31,
                                                        32},
                                                new int[]{
                                                        108,
                                                        108,
                                                        108,
                                                        108},
                                                new Object[]{
                                                        null,
                                                        null,
                                                        null,
                                                        null
                                                }
                                        );
                                    }
                                    break;
                                case orderdetails_network_refresh_type:
                                    // The details reply replaces the order without a null check;
                                    // refreshData's catch logs any failure.
                                    mOrderModel = (OrderModel) responseModel.data;
                                    refreshData();
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast("" + responseModel.data);
                        }
                    }

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case cancel_order_dialog_refresh_type: {
                try {
                    // obj is the OrderModel passed to showAlertDialog by the left button, so the
                    // cancel uses that order's id.
                    OrderModel om = (OrderModel) obj;
                    HashMap<String, Object> cancelmap = new HashMap<>();
                    if (Global.currentAccountModel != null) {
                        cancelmap.put("username", Global.currentAccountModel.getUserName());
                        cancelmap.put("password", Global.currentAccountModel.getPassword());
                    }
                    cancelmap.put("orderId", om.id);
                    cancelmap.put("orderStatus", "09");

                    sendHttp(new TypeReference<OrderModel>() {}.getType(), Comm.orderupdateStatus, cancelmap, orderupdateStatus_network_refresh_type);
                    // The dialog is shown after sending and is hidden when the reply arrives in
                    // message 1.
                    showProgressDialog();

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

            }
            break;
            case R.id.leftButtonTv: {
                try {
                    OrderModel orderModel = mOrderModel;
                    // The left button only acts on unpaid orders; it asks for confirmation and
                    // passes the order as the dialog payload.
                    if (orderModel.orderStatus.equals("00")) {
                        showAlertDialog("提示", "是否取消订单?", "是", "否", cancel_order_dialog_refresh_type, 100 * 1000, orderModel, null);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.rightButtonTv: {
                try {
                    OrderModel orderModel = mOrderModel;
                    // Unpaid orders go to OrderSureActivity_ with the whole model, and shipped
                    // orders send status "08". Any other status does nothing.
                    if (orderModel.orderStatus.equals("00")) {
                        Intent intent = new Intent(OrderDetailsActivity.this, OrderSureActivity_.class);
                        intent.putExtra("order_sure_data", orderModel);
                        startActivity(intent);
                    } else if (orderModel.orderStatus.equals("02")) {//确认收货
                        HashMap<String, Object> map = new HashMap<>();
                        if (Global.currentAccountModel != null) {
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                        }

                        map.put("orderId", orderModel.id);//订单id
                        map.put("orderStatus", "08");

                        sendHttp(new TypeReference<OrderModel>() {}.getType(), Comm.orderupdateStatus, map, orderupdateStatus_network_refresh_type);
                        showProgressDialog();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.logisticsInfoLayout: {
                try {
                    // The logistics screen receives the whole order under the "data" key.
                    Intent LDAintent = new Intent(OrderDetailsActivity.this, LogisticsDetailsActivity.class);
                    LDAintent.putExtra("data", mOrderModel);
                    startActivity(LDAintent);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.phoneLayout:
                try {
                    // Dials a fixed service number through Utils.toIntentPhone.
                    Utils.toIntentPhone(this, "4000000000");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }
}
