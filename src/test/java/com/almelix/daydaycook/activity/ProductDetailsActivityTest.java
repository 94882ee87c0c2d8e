/*
 * Opens a product page by id "301" and works its specification popup against the local API server.
 * Opening the popup queries price and stock for the starting combination of specification values,
 * and each tag tap queries the new combination. The quantity buttons stay within the returned
 * stock; OK adds the line to the cart and closes the popup, while buy now sends the picked line to
 * the order page instead. Without a login, OK starts the login page and no cart request is made.
 * The popup's content view is fetched once and reused, because the same popup serves both
 * add-to-cart and buy now.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.Map;

import api.ApiStandIn;

/** A product from the shop's lists: pick a specification, add to the cart, buy now. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ProductDetailsActivityTest {

    /**
     * Queried with the comma-joined value ids of the chosen combination each time the popup opens
     * or a tag changes.
     */
    private static final String BY_SPEC = "/ecom/appserver/product/detailsBySpecVals";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Clears the static logged-in account so the next test starts logged out.
        Global.currentAccountModel = null;
        server.stop();
    }

    /** The product as the recommended products open it. */
    private ProductDetailsActivity openProduct() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity_.class);
        intent.putExtra("productdetails_id", "301");
        ProductDetailsActivity details = (ProductDetailsActivity) open(intent);
        show(details);
        return details;
    }

    /**
     * Returns the tag row of one specification: child `specification` of specificationLayout keeps
     * its value tags in a flowLayout; index 0 holds the sizes such as "1 L", index 1 the packs
     * such as "Twin pack".
     */
    private static ViewGroup tags(ProductDetailsActivity details, int specification) {
        return ((ViewGroup) details.specificationLayout.getChildAt(specification)).findViewById(R.id.flowLayout);
    }

    @Test
    public void pickSpecificationAddToCartAndBuyNow() throws Exception {
        login();
        ProductDetailsActivity details = openProduct();
        assertEquals("{productId=301}", last(server, "/ecom/appserver/product/details").params.toString());
        assertTrue(texts(details.getWindow().getDecorView(), new ArrayList<>()).containsAll(
                java.util.List.of("Soy sauce", "Naturally brewed", "￥12.00", "Ingredients", "Soy beans, wheat, salt")));

        details.findViewById(R.id.addCartButton).performClick();
        settle(1);
        View popup = details.formatPopupWindow.getContentView();
        assertTrue(details.formatPopupWindow.isShowing());
        assertEquals("￥12.00", text(popup, R.id.specValPriceTv));
        // Before any tap, the popup's query uses value ids 11 and 21.
        assertEquals("11,21", last(server, BY_SPEC).params.get("specVals"));

        // "1 L": price and stock of that combination come from the API
        server.answerOnce(BY_SPEC, "{\"code\":\"200\",\"data\":{\"id\":\"301\",\"price\":\"22.00\",\"stock\":2}}");
        // Tag 1 of specification 0 swaps only the first id, so 11,21 becomes 12,21.
        tap(tags(details, 0), 1);
        settle();
        assertEquals("12,21", last(server, BY_SPEC).params.get("specVals"));
        assertEquals("￥22.00", text(popup, R.id.specValPriceTv));
        assertEquals("库存:2", text(popup, R.id.stockTv));
        assertEquals("已选择：1 L,Single", text(popup, R.id.txv_specif));

        // two of them, then no more than the stock
        popup.findViewById(R.id.addButton).performClick();
        settle(1);
        assertEquals("2", text(popup, R.id.productNumTv));
        // With a stock of 2 and two already chosen, a third is refused: the count stays 2 and a
        // toast is shown.
        popup.findViewById(R.id.addButton).performClick();
        settle(1);
        assertEquals("2", text(popup, R.id.productNumTv));
        assertEquals("数量超出范围", toast());

        popup.findViewById(R.id.okButton).performClick();
        settle();
        Map<String, String> added = last(server, "/ecom/appserver/cart/add").params;
        // Quantity and specVals are the popup's picks, sent along with the account's credentials.
        assertEquals("{password=secret, productId=301, quantity=2, specVals=12,21, username=cook@example.com}", added.toString());
        assertEquals("添加成功", toast());
        assertFalse(details.formatPopupWindow.isShowing());

        // buy now: the picked product goes to the order page
        nextStarted();
        details.findViewById(R.id.toBuyButton).performClick();
        settle(1);
        // Only specification 1 is tapped; specification 0 keeps the 1 L picked earlier in the same
        // popup, so the combination becomes 12,22.
        tap(tags(details, 1), 1);
        settle();
        popup.findViewById(R.id.okButton).performClick();
        settle(1);
        Intent order = nextStarted();
        assertEquals("OrderSubmitActivity_", target(order));
        // Type 1 marks buy now, against 2 for the cart's check-out.
        assertEquals(1, order.getIntExtra("order_submit_type", 0));
        CartModel cart = (CartModel) order.getSerializableExtra("order_submit_data");
        assertEquals(301, cart.cartItems.get(0).productWare.productId);
        assertEquals("12,22", cart.cartItems.get(0).specVals);
        assertEquals("1 L,Twin pack", cart.cartItems.get(0).productWare.specDesc);
    }

    @Test
    public void addingToTheCartNeedsLogin() throws Exception {
        ProductDetailsActivity details = openProduct();
        details.findViewById(R.id.addCartButton).performClick();
        settle(1);
        // The result is discarded; the login intent is read by the next call.
        nextStarted();
        details.formatPopupWindow.getContentView().findViewById(R.id.okButton).performClick();
        settle(1);
        assertEquals("NewLoginActivity", target(nextStarted()));
        assertNull(last(server, "/ecom/appserver/cart/add"));
    }
}
