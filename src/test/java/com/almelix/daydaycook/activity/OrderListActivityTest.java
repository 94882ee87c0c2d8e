/*
 * Tests OrderListActivity_, the tabbed list of orders, after a login in setUp. The list pages sit
 * in a ViewPager, and row returns an order row from the page scrolled into view, skipping list
 * headers, so each step acts on what the user sees. Row buttons open OrderSureActivity_ to pay,
 * confirm receipt and reload the list, or open LogisticsDetailsActivity. A row click opens
 * OrderDetailsActivity_. Every started intent is read through nextStarted.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.R;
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

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** My orders, four tabs: pay, confirm receipt, logistics, an order's details (cancel is on the details page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OrderListActivityTest {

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

    /**
     * Counts the list requests made so far, so a reload shows up as a rise in the count.
     */
    private int listRequests() {
        int count = 0;
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.equals("/ecom/appserver/order/list")) {
                count++;
            }
        }
        return count;
    }

    /** The row of the order at that index in the list of the page shown. */
    private static View row(OrderListActivity orders, int index) {
        ViewPager pager = orders.viewPager;
        ListView list = null;
        // A ViewPager keeps neighbouring pages as children too, so the page on screen is the one
        // whose left edge equals the scroll offset, not the first child.
        for (int i = 0; i < pager.getChildCount() && list == null; i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                list = page.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
            }
        }
        // Header views count among the ListView's children, so the index is moved past them to
        // reach the order rows.
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    @Test
    public void tabsPayConfirmLogisticsAndDetails() throws Exception {
        // as the user page's "my orders" opens it
        OrderListActivity orders = (OrderListActivity) open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity_.class));
        show(orders);
        // Records the orderStatus of each list request; a request with no status prints as null,
        // which is the all tab.
        List<String> statuses = new ArrayList<>();
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.equals("/ecom/appserver/order/list")) {
                statuses.add(String.valueOf(r.params.get("orderStatus")));
            }
        }
        // all, to pay and to ship are made at once; to receive when its tab comes near
        assertTrue(statuses.toString(), statuses.containsAll(List.of("null", "00", "01")));
        List<String> shown = texts(row(orders, 0), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("20240501100001", "待付款", "付款")));
        assertEquals("20240420100002", text(row(orders, 1), R.id.orderNumTv));

        // pay: the payment page for that order
        nextStarted();
        // Row 0 is the unpaid order 1001; its right button starts the payment page with that order
        // under order_sure_data.
        row(orders, 0).findViewById(R.id.rightButtonTv).performClick();
        settle(1);
        Intent pay = nextStarted();
        assertEquals("OrderSureActivity_", target(pay));
        assertEquals("1001", ((OrderModel) pay.getSerializableExtra("order_sure_data")).id);

        // confirm receipt of the shipped order
        int before = listRequests();
        // Row 1 is the shipped order 1002, and its right button sends status 08.
        row(orders, 1).findViewById(R.id.rightButtonTv).performClick();
        settle();
        assertEquals("{orderId=1002, orderStatus=08, password=secret, username=cook@example.com}", last(server, UPDATE).params.toString());
        assertTrue(listRequests() > before);

        // its logistics: the parcels and their tracking
        row(orders, 1).findViewById(R.id.leftButtonTv).performClick();
        settle(1);
        Intent logistics = nextStarted();
        assertEquals("LogisticsDetailsActivity", target(logistics));
        // Opening the logistics intent shows the parcels: the page asks for the order's details
        // and lists two tracking numbers with their steps.
        Activity parcels = open(logistics);
        show(parcels);
        assertEquals("1002", last(server, "/ecom/appserver/order/details").params.get("orderId"));
        List<String> tracking = texts(parcels.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(tracking.toString(), tracking.containsAll(List.of("查看物流(2)", "快递单号：EX123456789",
                "Out for delivery", "Parcel collected in Shanghai", "快递单号：EX123456790")));

        // an order's details
        ListView list = (ListView) row(orders, 1).getParent();
        list.performItemClick(row(orders, 1), 2, 2);
        settle(1);
        Intent details = nextStarted();
        assertEquals("OrderDetailsActivity_", target(details));
        assertEquals("1002", ((OrderModel) details.getSerializableExtra("order_details_data")).id);

        // the "to receive" tab asks for shipped orders
        orders.confirmGoodsOrderRadioButton.performClick();
        settle();
        // The to-receive radio button selects page 3, and its list asks for status 02.
        assertEquals(3, orders.viewPager.getCurrentItem());
        assertEquals("02", last(server, "/ecom/appserver/order/list").params.get("orderStatus"));
    }
}
