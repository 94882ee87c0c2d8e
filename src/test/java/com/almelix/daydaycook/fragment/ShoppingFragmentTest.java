/*
 * Checks the shop tab of the main tab screen and the product, category and promotion screens it
 * starts, against a local API server started for each test. openShop starts TabActivity_, switches
 * to tab index 2, settles pending work and shows the window so the lists have bound rows, and item
 * reads one of those rows by adapter position. The tests compare collected texts, request paths
 * with their parameters, and started intents, using the AppStart and ShopHelp helpers. tearDown
 * clears the static current account before stopping the server.
 */
package com.almelix.daydaycook.fragment;

import static com.almelix.daydaycook.AppStart.*;
import static org.junit.Assert.*;
import static com.almelix.daydaycook.ShopHelp.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.activity.ProductListActivity;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ProductCategoryModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/**
 * The shop tab (shown on the mainland servers in simplified Chinese, the first run's settings):
 * banner, categories, promotions, recommended products and the cart button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShoppingFragmentTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    /** Opens the tab screen and picks the shop tab, as a tap on it does. */
    private View openShop() throws Exception {
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        settle();
        // The window is shown only after settle has delivered the replies, so the lists have
        // content to lay out.
        show(tab);
        return tab.findViewById(R.id.myRootView);
    }

    private static View item(View shop, int recyclerId, int position) {
        // The list is found from the window's root, so it is found wherever it sits in the layout;
        // the row must already be bound, or the view holder lookup returns null.
        RecyclerView list = shop.getRootView().findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theProductListClosesWithoutACategoryAndKeepsItsListsWhenRecreated() {
        // Without a category extra, the product list finishes during setup.
        assertTrue(Robolectric.buildActivity(ProductListActivity.class).setup().get().isFinishing());
        ProductCategoryModel sauces = new ProductCategoryModel();
        sauces.id = "2";
        sauces.name = "Sauces";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        // With a category, the screen's fragments are counted, and the count must be the same
        // after recreate, so recreating does not add a second set.
        ActivityController<ProductListActivity> list = Robolectric.buildActivity(ProductListActivity.class,
                intent.putExtra("PRODUCTCATEGORYMODEL", sauces)).setup();
        settle(1);
        int shown = list.get().getSupportFragmentManager().getFragments().size();
        list.recreate();
        settle(1);
        assertEquals(shown, list.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void afterTheLastPageAPullDownStillRefreshes() throws Exception {
        View shop = openShop();
        PullToRefreshRecyclerView products = shop.findViewById(R.id.pull_to_refresh_recycleview_shopping);
        String recommended = "/ecom/appserver/product/recomProducts";
        // An empty reply to the next-page request marks the end: the pull up asks for page 2 and a
        // no-more-content toast follows.
        server.answerOnce(recommended, "{\"code\":\"200\",\"data\":[]}");
        Tabs.pull(products, false);
        assertEquals("{currentPage=2, pageSize=8}", last(server, recommended).params.toString());
        assertEquals("没有更多内容了！", toast());

        // Once the end is reached, a pull down must still send a request for page 1, and paging
        // then starts over from there.
        int before = sent(server, recommended).size();
        Tabs.pull(products, true);
        assertEquals(before + 1, sent(server, recommended).size());
        assertEquals("{currentPage=1, pageSize=8}", last(server, recommended).params.toString());
        // the new first page can be followed by the next one again
        Tabs.pull(products, false);
        assertEquals("{currentPage=2, pageSize=8}", last(server, recommended).params.toString());
    }

    @Test
    public void shopShowsTheApiContentAndCartNeedsLogin() throws Exception {
        View shop = openShop();
        // texts collects the strings of the text views under the shop; the message lists them if
        // the check fails.
        List<String> texts = texts(shop, new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("Free delivery on orders over 99 this week.",
                "Fresh produce", "Sauces", "Kitchenware", "Snacks", "全部商品", "Soy sauce 500 ml", "热门商品",
                "Cook the tomato egg stir-fry", "Free-range eggs")));
        assertEquals(View.VISIBLE, shop.getRootView().findViewById(R.id.bgaBanner).getVisibility());
        List<String> sent = new ArrayList<>();
        for (ApiStandIn.Request r : server.requests()) {
            sent.add(r.path + " " + r.params);
        }
        // Each opening request with its parameters: banner ads for position 4, the seckill and
        // discount promotions from page 0 with sizes 6 and 10, the first 8 recommended products,
        // and the categories.
        assertTrue(sent.toString(), sent.containsAll(List.of(
                "/daydaycook/server/ad/getList.do {adPositionId=4, releasePlat=ANDROID}",
                "/ecom/appserver/product/promotionProducts {code=marketing_seckill, currentPage=0, pageSize=6}",
                "/ecom/appserver/product/promotionProducts {code=marketing_discount, currentPage=0, pageSize=10}",
                "/ecom/appserver/product/recomProducts {currentPage=1, pageSize=8}",
                "/ecom/appserver/productCategory/getProductCategory {}")));

        // the cart asks for a login first
        nextStarted();
        shop.findViewById(R.id.cartButton).performClick();
        settle(1);
        assertEquals("NewLoginActivity", target(nextStarted()));
    }

    @Test
    public void loggedInCartCountOpensTheCart() throws Exception {
        login();
        View shop = openShop();
        // Once logged in, the top bar shows the cart count 2.
        assertTrue(texts(shop.findViewById(R.id.topLayout), new ArrayList<>()).contains("2"));
        // Takes away any start already queued while the screen opened, so the next intent read is
        // the one the cart tap started.
        nextStarted();
        shop.findViewById(R.id.cartButton).performClick();
        settle(1);
        assertEquals("CartActivity_", target(nextStarted()));
    }

    @Test
    public void bannerCategoryPromotionsAndProductOpenTheirScreens() throws Exception {
        // Two banners replace the default reply; the first, with link type "08" and url "301", is
        // the one shown first and is expected to open product 301's details.
        server.answerOnce("/daydaycook/server/ad/getList.do", "{\"code\":\"200\",\"data\":["
                + "{\"id\":6,\"title\":\"Soy sauce week\",\"path\":\"http://img.stand-in.example/banners/soy.png\",\"linkType\":\"08\",\"url\":\"301\"},"
                + "{\"id\":4,\"title\":\"Street food week\",\"path\":\"http://img.stand-in.example/banners/street-food.png\",\"linkType\":\"00\",\"url\":\"208\"}]}");
        View shop = openShop();
        nextStarted();
        // the banner's product
        ViewPager banner = ((BGABanner) shop.getRootView().findViewById(R.id.bgaBanner)).getViewPager();
        // Clicks the banner page now in view, which is the first banner.
        banner.getChildAt(banner.getCurrentItem()).performClick();
        Intent advertised = nextStarted();
        assertEquals("ProductDetailsActivity_", target(advertised));
        assertEquals("301", advertised.getStringExtra("productdetails_id"));

        // Category row 1 starts ProductListActivity; the intent is opened further down to check it
        // loads category 2.
        item(shop, R.id.cateRecyclerView, 1).findViewById(R.id.rl_cate).performClick();
        Intent category = nextStarted();
        assertEquals("ProductListActivity", target(category));

        // The discount countdown block starts the promotions list with the
        // has_flashsales_has_discount and selected_page extras asserted below.
        shop.getRootView().findViewById(R.id.countTimeLayout2).performClick();
        settle(1);
        Intent promotions = nextStarted();
        assertEquals("DiscountListActivity", target(promotions));
        assertEquals(3, promotions.getIntExtra("has_flashsales_has_discount", 0));
        assertEquals(1, promotions.getIntExtra("selected_page", 0));

        // The first flash-sale row passes its whole ProductModel as a serializable extra instead
        // of an id string.
        item(shop, R.id.flashSalesRecyclerView, 0).findViewById(R.id.flashSalesRootLayout).performClick();
        Intent product = nextStarted();
        assertEquals("ProductDetailsActivity_", target(product));
        assertEquals("301", ((ProductModel) product.getSerializableExtra("productdetails_data")).id);

        // a recommended product, further down
        RecyclerView grid = ((PullToRefreshRecyclerView) shop.findViewById(R.id.pull_to_refresh_recycleview_shopping)).getRefreshableView();
        // The grid is scrolled so row 2 is bound before its view holder is read; that recommended
        // item passes id 305.
        grid.scrollToPosition(2);
        settle(1);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.hotSalesRootLayout).performClick();
        Intent recommended = nextStarted();
        assertEquals("ProductDetailsActivity_", target(recommended));
        assertEquals("305", recommended.getStringExtra("productdetails_id"));

        // the category's products; then all products, newest and best selling
        Activity list = open(category);
        show(list);
        // The list first asks for category 2, type 3, page 1 with 20 per page, and shows the
        // category name as its title.
        assertEquals("{currentPage=1, pageSize=20, productCategoryId=2, type=3}",
                last(server, "/ecom/appserver/product/findProducts").params.toString());
        assertEquals("Sauces", text(list.getWindow().getDecorView(), R.id.txv_tittle));
        assertTrue(texts(list.findViewById(R.id.ll_content), new ArrayList<>()).contains("Rice vinegar"));
        ((CheckBox) list.findViewById(R.id.cb_cate)).setChecked(true);
        ViewGroup panel = list.findViewById(R.id.fl_cate);
        assertEquals(5, panel.getChildCount());
        panel.getChildAt(0).findViewById(R.id.txv_cate_name).performClick();
        settle();
        show(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_content).getVisibility());
        List<String> types = new ArrayList<>();
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.endsWith("/findProducts")) {
                types.add(r.params.get("type"));
            }
        }
        assertTrue(types.toString(), types.containsAll(List.of("1", "2", "3")));
        assertTrue(texts(list.findViewById(R.id.viewpager), new ArrayList<>()).contains("Oyster sauce"));

        // flash sales and discounts, the discounts shown first as asked
        Activity discounts = open(promotions);
        show(discounts);
        ViewPager pages = discounts.findViewById(R.id.viewpager);
        // selected_page 1 makes the pager open on its second page.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(texts(pages, new ArrayList<>()).contains("Cast iron wok"));
        assertTrue(texts(discounts.findViewById(R.id.magic_indicator), new ArrayList<>()).containsAll(List.of("特价秒杀", "限时折扣")));
    }
}
