package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.ApiStandIn;

/**
 * The payment page: Alipay goes to the billing stand-in, which answers not paid; WeChat, once a
 * test sets it installed, hands a cancelled payment to the app's pay result screen. Neither reaches
 * the success page, which only a paid result opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderSureActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        // The WeChat installed flag is static; it is reset so later tests see WeChat absent.
        WXAPIFactory.setWXAppInstalled(false);
        server.stop();
    }

    @Test
    public void payWithAlipayOrWechatEndsUnpaid() throws Exception {
        // the order the order page got back from the server, made a moment ago
        OrderModel made = new OrderModel();
        made.id = "1004";
        made.orderStatus = "00";
        // Created now, so the pay countdown starts with "14:".
        made.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        made.amount = "223.00";
        made.deductibleAmount = "5";
        // 218.00 is 223.00 less the 5 deductible, as the total line shows.
        made.paymentAmount = "218.00";
        OrderModel sure = new OrderModel();
        sure.orderModelList = new ArrayList<>(List.of(made));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSureActivity_.class);
        intent.putExtra("order_sure_data", sure);
        OrderSureActivity pay = (OrderSureActivity) open(intent);
        show(pay);
        assertEquals("实付款:￥218.00 (总价：￥223.00)", pay.totalPriceTv.getText().toString());
        assertTrue(pay.payButton.getText().toString(), pay.payButton.getText().toString().startsWith("付款 14:"));
        List<String> shown = texts(pay.listView, new ArrayList<>());
        assertEquals(List.of("支付宝 Alipay", "微信支付 WeChat Pay"), shown);

        // Alipay, the first method, is picked: signed by the server, then not paid
        nextStarted();
        // No method was tapped, so Alipay, the first, is used with payMethodId 1.
        pay.payButton.performClick();
        settle();
        assertEquals("{orderIds=1004, password=secret, payMethodId=1, username=cook@example.com}",
                last(server, "/ecom/appserver/payment/alipaySign").params.toString());
        assertEquals("支付失败", toast());
        assertNull(nextStarted());
        // An unpaid result neither refreshes the order nor opens any page.
        assertNull(last(server, "/ecom/appserver/order/details"));

        // WeChat: not installed, so nothing is asked of the server
        ListView methods = pay.listView;
        // Picks WeChat at position 1.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        settle(1);
        pay.payButton.performClick();
        settle(1);
        assertEquals("请先安装微信", toast());
        assertNull(last(server, "/ecom/appserver/payment/wxPaySign"));
        assertNull(nextStarted());

        // WeChat on the device: signed by the server, then WeChat answers the app's pay result screen: cancelled
        WXAPIFactory.setWXAppInstalled(true);
        pay.payButton.performClick();
        // Opens the pay result screen that WeChat is made to start. It answers cancelled and
        // finishes itself.
        Activity result = follow(pay);
        assertEquals("{orderIds=1004, password=secret, payMethodId=2, username=cook@example.com}",
                last(server, "/ecom/appserver/payment/wxPaySign").params.toString());
        assertTrue(result instanceof WXPayEntryActivity);
        assertTrue(result.isFinishing());
        settle(1);
        // Back on the payment page: a cancel toast, no refresh, and the countdown still running.
        show(pay);
        assertEquals("支付取消", toast());
        assertNull(last(server, "/ecom/appserver/order/details"));
        assertNull(nextStarted());
        assertTrue(pay.payButton.getText().toString(), pay.payButton.getText().toString().startsWith("付款 14:"));
    }

    @Test
    public void successPageShowsTheOrderAndOpensIt() throws Exception {
        // as the payment page opens it after a paid result
        OrderModel paid = new OrderModel();
        paid.id = "1004";
        paid.consignee = "Lin Mei";
        paid.phone = "13800000001";
        // areaName and address are joined with nothing between them, so this trailing space is
        // what separates them in the shown address.
        paid.areaName = "Shanghai/Shanghai/Xuhui ";
        paid.address = "12 Garden Road, flat 3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSuccessActivity_.class);
        intent.putExtra("order_success_data", paid);
        intent.putExtra("totalAmount", "223.0");
        OrderSuccessActivity success = (OrderSuccessActivity) open(intent);
        show(success);
        // The price is ￥ followed by the totalAmount string exactly as passed.
        assertEquals("￥223.0", success.price.getText().toString());
        assertEquals("Shanghai/Shanghai/Xuhui 12 Garden Road, flat 3", success.address.getText().toString());
        success.checkorder.performClick();
        settle(1);
        Intent details = nextStarted();
        assertEquals("OrderDetailsActivity_", target(details));
        assertEquals("1004", ((OrderModel) details.getSerializableExtra("order_details_data")).id);
    }
}
