/*
 * Drives the order page under Robolectric against a local API server that records each request and
 * can be told to answer one call differently. Each test logs in, then opens the page with a
 * two-line cart the way the cart's check-out does. The first test checks the totals and the coupon
 * query derived from that cart, swaps address and coupon through their list screens, submits, and
 * follows the created order to the payment page. The second empties the address list and checks
 * that submitting is refused with no order request. The logged-in account lives in the static
 * Global, so teardown clears it before stopping the server.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CartItemModel;
import com.almelix.daydaycook.model.CartModel;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ProductWareModel;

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

import api.ApiStandIn;

/** The order page the cart opens: address and coupon picked on their own screens, then submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderSubmitActivityTest {

    /**
     * Started fresh for each test; assertions read its recorded requests, and answerOnce overrides
     * the next reply for one path.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        // Global.currentAccountModel is static, so without this the login would carry over into
        // the next test run in the same JVM.
        Global.currentAccountModel = null;
        server.stop();
    }

    /**
     * Builds one checked cart line; id is what the order request later sends in cartItemIds, price
     * is a string such as "12.00", and every line gets a stock of 8 and isMarketable "1".
     */
    private static CartItemModel line(String id, int productId, String name, String price, int quantity) {
        CartItemModel item = new CartItemModel();
        item.id = id;
        item.quantity = quantity;
        item.checked = true;
        item.productWare = new ProductWareModel();
        item.productWare.productId = productId;
        item.productWare.subTitle = name;
        item.productWare.price = price;
        item.productWare.stock = 8;
        item.productWare.isMarketable = "1";
        return item;
    }

    /** The order page with two cart lines, as the cart's check-out button opens it. */
    private OrderSubmitActivity openOrder() throws Exception {
        CartModel cart = new CartModel();
        cart.cartItems = new ArrayList<>();
        cart.cartItems.add(line("601", 301, "Soy sauce", "12.00", 2));
        cart.cartItems.add(line("602", 302, "Cast iron wok", "199.00", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity_.class);
        intent.putExtra("order_submit_data", cart);
        // Type 2 marks the cart as the opener; buy-now on a product page sends 1, as
        // ProductDetailsActivityTest checks.
        intent.putExtra("order_submit_type", 2);
        OrderSubmitActivity order = (OrderSubmitActivity) open(intent);
        show(order);
        return order;
    }

    /**
     * Clicks the row at the given position of the list inside the pull-to-refresh view, passing
     * the position as both the position and the row id.
     */
    private static void pick(Activity list, int position) {
        ListView view = list.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
        view.performItemClick(view.getChildAt(position), position, position);
        settle(1);
    }

    @Test
    public void pickAddressAndCouponThenSubmit() throws Exception {
        OrderSubmitActivity order = openOrder();
        assertEquals("Wang Tao", order.addressNameTv.getText().toString());
        // The amount is the cart total: 12.00 × 2 + 199.00 × 1 = 223.0; the default coupon takes
        // 10 off it, leaving 213.0 to pay.
        assertEquals("223.0", last(server, "/ecom/appserver/coupon/list").params.get("amount"));
        assertEquals("-￥10.0", order.couponstate.getText().toString());
        assertEquals("实付款:￥213.0 (总价：￥223.0)", order.totalPriceTv.getText().toString());

        // another address from the address list
        nextStarted();
        order.addressSelectLayout.performClick();
        settle(1);
        Intent addresses = nextStarted();
        assertEquals("AddressListActivity", target(addresses));
        Activity list = open(addresses);
        show(list);
        pick(list, 2);
        assertTrue(list.isFinishing());
        // Once the list has finished, its result is handed to the order page, which then shows the
        // address picked at position 2.
        deliver(order, list);
        assertEquals("Lin Mei", order.addressNameTv.getText().toString());

        // another coupon from the coupon list
        order.couponselectLayout.performClick();
        settle(1);
        Intent coupons = nextStarted();
        assertEquals("CouponListActivity", target(coupons));
        // The coupon list gets the same 223 total as the coupon request, as a float extra.
        assertEquals(223f, coupons.getFloatExtra("amount", 0), 0.001);
        Activity couponList = open(coupons);
        show(couponList);
        pick(couponList, 2);
        deliver(order, couponList);
        assertEquals("-￥5.0", order.couponstate.getText().toString());

        // the order: the server's order goes to the payment page
        order.memoEt.setText("Leave it at the door");
        // The reply's createDate is built from the clock at run time; its 218.00 to pay is 223.00
        // less the 5 taken off by the coupon picked above.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.answerOnce("/ecom/appserver/order/createOrder", "{\"code\":\"200\",\"data\":[{\"id\":\"1004\",\"orderStatus\":\"00\","
                + "\"createDate\":\"" + now + "\",\"amount\":\"223.00\",\"deductibleAmount\":\"5\",\"paymentAmount\":\"218.00\"}]}");
        order.submitButton.performClick();
        settle();
        // cartItemIds joins the two cart line ids; receiverId and couponId belong to the address
        // and coupon picked on the list screens, and memo is the typed text.
        assertEquals("{cartItemIds=601,602, couponId=92, memo=Leave it at the door, password=secret, receiverId=81, username=cook@example.com}",
                last(server, "/ecom/appserver/order/createOrder").params.toString());
        Intent sure = nextStarted();
        assertEquals("OrderSureActivity_", target(sure));
        OrderModel made = (OrderModel) sure.getSerializableExtra("order_sure_data");
        assertEquals("1004", made.orderModelList.get(0).id);
        // The order page finishes once the payment page has been started.
        assertTrue(order.isFinishing());
    }

    @Test
    public void orderNeedsAnAddress() throws Exception {
        // An empty receiver list leaves no address to preselect, so the page shows its add-address
        // layout instead of a name.
        server.answerOnce("/ecom/appserver/member/receiver/list", "{\"code\":\"200\",\"data\":[]}");
        OrderSubmitActivity order = openOrder();
        assertEquals(View.VISIBLE, order.addressAddLayout.getVisibility());
        order.submitButton.performClick();
        settle(1);
        assertEquals("请先选择收货地址", toast());
        assertNull(last(server, "/ecom/appserver/order/createOrder"));
    }
}
