/*
 * Tests OrderDetailsActivity_ with an OrderModel passed the way the order list passes one, under
 * the extra order_details_data. Opening the page asks the details endpoint for that order id and
 * fills the page from the reply. For a shipped order the bottom button confirms receipt (status
 * 08) and shows the success layout. For an unpaid order a dialog is asked first, then the order is
 * cancelled (status 09) and the cancel layout shown. setUp logs in before each test because every
 * update request carries the account's username and password.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OrderModel;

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

/** An order's details: confirm receipt, logistics, and cancel an order not paid yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderDetailsActivityTest {

    private static final String DETAILS = "/ecom/appserver/order/details";
    /**
     * last(server, UPDATE) returns null as long as no status update has been sent.
     */
    private static final String UPDATE = "/ecom/appserver/order/updateStatus";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    /** The details page as an order list row opens it, with that row's order. */
    private OrderDetailsActivity openOrder(String id, String status, String date) throws Exception {
        OrderModel row = new OrderModel();
        row.id = id;
        row.orderStatus = status;
        row.createDate = date;
        // Created and updated dates are the same; the unpaid test passes the current time, so its
        // pay countdown is near full length.
        row.updateDate = date;
        row.amount = "24.00";
        row.deductibleAmount = "0";
        row.paymentAmount = "24.00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity_.class);
        intent.putExtra("order_details_data", row);
        OrderDetailsActivity details = (OrderDetailsActivity) open(intent);
        // The page is shown before it is returned, so every test starts from a displayed page.
        show(details);
        return details;
    }

    @Test
    public void shippedOrderConfirmReceiptAndLogistics() throws Exception {
        OrderDetailsActivity details = openOrder("1002", "02", "2024-04-21 14:00:00");
        assertEquals("1002", last(server, DETAILS).params.get("orderId"));
        List<String> shown = texts(details.getWindow().getDecorView(), new ArrayList<>());
        // The page shows the details reply rather than the row's 24.00: a total of 217.00 less the
        // 10 shown as a deduction is the 207.00 paid.
        assertTrue(shown.toString(), shown.containsAll(List.of("Wang Tao", "Cast iron wok", "Sesame paste", "-￥10",
                "实付款:￥207.00 (总价：￥217.00)", "Out for delivery", "确认收货")));

        // Clears any intent left from opening, so the next nextStarted returns the logistics page.
        nextStarted();
        details.logisticsInfoLayout.performClick();
        settle(1);
        Intent logistics = nextStarted();
        assertEquals("LogisticsDetailsActivity", target(logistics));
        // The logistics page receives the whole order under the data extra.
        assertEquals("1002", ((OrderModel) logistics.getSerializableExtra("data")).id);

        // For status 02 the right button confirms receipt by sending 08.
        details.rightButtonTv.performClick();
        settle();
        assertEquals("{orderId=1002, orderStatus=08, password=secret, username=cook@example.com}", last(server, UPDATE).params.toString());
        assertEquals(View.VISIBLE, details.orderSuccessLayout.getVisibility());
        assertEquals(View.GONE, details.bottomLayout.getVisibility());
    }

    @Test
    public void cancelAnOrderNotPaidYet() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The details reply is replaced once, so the page keeps status 00 with the current dates.
        server.answerOnce(DETAILS, "{\"code\":\"200\",\"data\":{\"id\":\"1001\",\"orderStatus\":\"00\",\"createDate\":\"" + now
                + "\",\"updateDate\":\"" + now + "\",\"amount\":\"24.00\",\"deductibleAmount\":\"0\",\"paymentAmount\":\"24.00\"}}");
        OrderDetailsActivity details = openOrder("1001", "00", now);
        assertEquals("取消订单", details.leftButtonTv.getText().toString());
        // The right button shows the pay countdown, which for an order created just now starts
        // with 14:.
        assertTrue(details.rightButtonTv.getText().toString().startsWith("付款 14:"));
        assertNull(last(server, UPDATE));

        // "no" keeps the order
        details.leftButtonTv.performClick();
        settle(1);
        assertTrue(dialogTexts().contains("是否取消订单?"));
        // press(false) answers the dialog no, and no update request follows.
        press(false);
        settle(1);
        assertNull(last(server, UPDATE));

        // The update reply is given once with status 09, so the page switches to the cancelled
        // layout.
        server.answerOnce(UPDATE, "{\"code\":\"200\",\"data\":{\"id\":\"1001\",\"orderStatus\":\"09\",\"createDate\":\"" + now
                + "\",\"updateDate\":\"" + now + "\",\"amount\":\"24.00\",\"deductibleAmount\":\"0\",\"paymentAmount\":\"24.00\"}}");
        details.leftButtonTv.performClick();
        settle(1);
        // press(true) confirms the cancel, and the update request carries 09.
        press(true);
        settle();
        assertEquals("{orderId=1001, orderStatus=09, password=secret, username=cook@example.com}", last(server, UPDATE).params.toString());
        assertEquals(View.VISIBLE, details.orderCancelLayout.getVisibility());
        assertEquals(View.GONE, details.bottomLayout.getVisibility());
    }
}
