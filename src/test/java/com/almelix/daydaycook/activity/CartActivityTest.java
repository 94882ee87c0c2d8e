/*
 * Drives the cart screen as a logged-in user against the server from startServer, checking both
 * what the screen shows and the parameters each cart call sent. setUp starts the server and logs
 * in before every test, and tearDown clears the global account and stops the server so neither
 * carries over into the next test. One test walks through select, quantity edit, delete and
 * ordering in a single sequence, so each later step depends on the state the earlier ones left.
 * The other test loads an over-stock cart and checks both ways the sure button refuses to order.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CartModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import api.ApiStandIn;

/** The cart: select, change quantities, delete, the total following; on to the order page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CartActivityTest {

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

    /** The cart as the shop's cart button opens it. */
    private CartActivity openCart() throws Exception {
        // The screen is started as CartActivity_ but read through CartActivity's fields, and show
        // is called before returning so the tests work on the displayed screen.
        CartActivity cart = (CartActivity) open(new Intent(RuntimeEnvironment.getApplication(), CartActivity_.class));
        show(cart);
        return cart;
    }

    /**
     * getChildAt counts the visible children with the header views first, so index is shifted by
     * the header count; this matches the adapter position only while the list is scrolled to its
     * top.
     */
    private static View row(CartActivity cart, int index) {
        ListView list = cart.pullToRefreshListView.getRefreshableView();
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    @Test
    public void selectChangeQuantityDeleteAndOrder() throws Exception {
        CartActivity cart = openCart();
        assertEquals("{password=secret, username=cook@example.com}", last(server, "/ecom/appserver/cart/myCart").params.toString());
        assertEquals("购物车(4)", cart.mTitle.getText().toString());
        // all lines on the shelf start selected: 2 x 12.00 + 199.00
        assertEquals("￥223.00", cart.totalPriceTv.getText().toString());

        // Row 1 is the wok line at 199.00, so unchecking it leaves 2 x 12.00 = 24.00, and with one
        // line off the select-all box clears.
        row(cart, 1).findViewById(R.id.checkBox).performClick();
        settle(1);
        assertEquals("￥24.00", cart.totalPriceTv.getText().toString());
        assertFalse(cart.allCheckBox.isChecked());

        // edit: a line's quantity
        cart.editButton.performClick();
        settle(1);
        // In edit mode the edit button reads "完成" (done).
        assertEquals("完成", cart.editButton.getText().toString());
        // Tapping a row in edit mode opens the quantity popup for that line, starting at its
        // current quantity of 2.
        row(cart, 0).performClick();
        settle();
        View popup = cart.formatPopupWindow.getContentView();
        assertEquals("2", text(popup, R.id.productNumTv));
        popup.findViewById(R.id.addButton).performClick();
        settle(1);
        server.answerOnce("/ecom/appserver/cart/updateQuantity", "{\"code\":\"200\",\"data\":{\"cartItems\":["
                + "{\"id\":\"601\",\"quantity\":3,\"productWare\":{\"productId\":301,\"subTitle\":\"Soy sauce\",\"price\":\"12.00\",\"stock\":8,\"isMarketable\":\"1\"}},"
                + "{\"id\":\"602\",\"quantity\":1,\"productWare\":{\"productId\":302,\"subTitle\":\"Cast iron wok\",\"price\":\"199.00\",\"stock\":5,\"isMarketable\":\"1\"}}]}}");
        popup.findViewById(R.id.okButton).performClick();
        settle();
        assertEquals("{cartItemId=601, password=secret, quantity=3, username=cook@example.com}",
                last(server, "/ecom/appserver/cart/updateQuantity").params.toString());
        assertEquals("x 3", text(row(cart, 0), R.id.numTv));

        // delete the selected line after a confirmation
        row(cart, 1).findViewById(R.id.checkBox).performClick();
        settle(1);
        cart.delButton.performClick();
        settle(1);
        assertTrue(dialogTexts().contains("确定删除1件商品？"));
        press(true);
        settle();
        assertEquals("602", last(server, "/ecom/appserver/cart/delete").params.get("cartItemIds"));
        assertEquals("删除成功", toast());

        // back from editing, the selected lines go to the order page
        cart.editButton.performClick();
        settle(1);
        // nextStarted is read once before the tap so that the value read after it belongs to the
        // start the sure button causes.
        nextStarted();
        cart.sureButton.performClick();
        settle(1);
        Intent order = nextStarted();
        assertEquals("OrderSubmitActivity_", target(order));
        // The order page receives order_submit_type 2 and the chosen lines as a serialized
        // CartModel.
        assertEquals(2, order.getIntExtra("order_submit_type", 0));
        CartModel chosen = (CartModel) order.getSerializableExtra("order_submit_data");
        assertEquals(2, chosen.cartItems.size());
    }

    @Test
    public void orderNeedsASelectedLineInStock() throws Exception {
        // The cart has one line of 6 woks against a stock of 5 at 199.00, so once selected it
        // totals 6 x 199.00 = 1194.00.
        String overStock = "{\"code\":\"200\",\"data\":{\"cartItems\":["
                + "{\"id\":\"602\",\"quantity\":6,\"productWare\":{\"productId\":302,\"subTitle\":\"Cast iron wok\",\"price\":\"199.00\",\"stock\":5,\"isMarketable\":\"1\"}}]}}";
        // asked for when the screen is made and again when it comes to the front
        server.answerOnce("/ecom/appserver/cart/myCart", overStock);
        server.answerOnce("/ecom/appserver/cart/myCart", overStock);
        CartActivity cart = openCart();
        // numTagTv is the marker shown on a line whose quantity exceeds its stock.
        assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.numTagTv).getVisibility());
        // All lines start selected, so this first tap clears them and the total drops to 0.00.
        cart.allCheckBox.performClick();
        settle(1);
        assertEquals("￥0.00", cart.totalPriceTv.getText().toString());
        nextStarted();
        cart.sureButton.performClick();
        settle(1);
        // With nothing selected the sure button only toasts "请选择商品" (please choose goods).
        assertEquals("请选择商品", toast());

        // The second tap selects every line again.
        cart.allCheckBox.performClick();
        settle(1);
        assertEquals("￥1194.00", cart.totalPriceTv.getText().toString());
        cart.sureButton.performClick();
        settle(1);
        // The line is selected but over stock, so ordering is refused with "库存不足" (not enough
        // stock) and nextStarted finds no new screen.
        assertEquals("库存不足", toast());
        assertNull(nextStarted());
    }
}
