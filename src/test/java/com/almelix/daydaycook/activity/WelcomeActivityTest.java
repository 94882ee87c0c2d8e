/*
 * Launches the app from its launcher activity against a fresh ApiStandIn server and checks how it
 * starts: a region check, then a key request and a token request, and then TabActivity_. setUp
 * clears Global.tokenId, so every test begins with no token and the exchange has to happen. The
 * paths() helper turns the server log into request paths in the order they arrived, which is what
 * the order assertions read. The other tests cover a failed region check and the retry of a
 * request whose token has expired.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/**
 * The start: WelcomeActivity_'s region check and key and token exchange, on to TabActivity_.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WelcomeActivityTest {

    /**
     * These paths are compared against the server log; CHECK must be the first request in both
     * start-up tests.
     */
    private static final String CHECK = "/daydaycook/regionService/check.do";
    private static final String LIST_ADS = "/daydaycook/server/ad/listAds.do";
    private static final String SEARCH = "/daydaycook/server/recipe/search.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The order checks assume start-up begins with no token.
        Global.tokenId = null;
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> paths() {
        // Request paths in the order the server received them.
        List<String> paths = new ArrayList<>();
        for (ApiStandIn.Request request : server.requests()) {
            paths.add(request.path);
        }
        return paths;
    }

    @Test
    public void startChecksTheRegionExchangesTheTokenAndShowsTheHomeTab() {
        Activity welcome = AppStart.launch();
        assertTrue(welcome instanceof WelcomeActivity_);
        // first run: the launch video plays with its skip button
        assertTrue(welcome.findViewById(R.id.startBtn).isShown());
        List<String> paths = paths();
        // The order is strict: region check first, then the key, then the token.
        assertEquals(CHECK, paths.get(0));
        assertEquals(ApiStandIn.KEY_PATH, paths.get(1));
        assertEquals(ApiStandIn.TOKEN_PATH, paths.get(2));
        // The token request's cid parameter must be the device id held in Global.openUDID.
        assertEquals(Global.openUDID, Tabs.last(server, ApiStandIn.TOKEN_PATH).params.get("cid"));
        assertNotNull(Global.tokenId);

        // The start button leads on to the tabs.
        welcome.findViewById(R.id.startBtn).performClick();
        Activity tabs = AppStart.follow(welcome);
        assertTrue(tabs instanceof TabActivity_);
        // the home tab's requests carry the token the stand-in issued, and it answered them
        assertEquals(Global.tokenId, Tabs.last(server, LIST_ADS).token);
        List<String> texts = AppStart.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Mapo tofu"));
        assertTrue(texts.contains("Popular this week"));
        assertTrue(texts.contains("Home"));
        assertTrue(texts.contains("Me"));
    }

    @Test
    public void failedRegionCheckStillReachesTheTabs() {
        // Only the first region check gets a 500 reply; start-up must still carry on to the tabs.
        server.answerOnce(CHECK, "{\"code\":\"500\",\"msg\":\"region service down\"}");
        Activity welcome = AppStart.launch();
        welcome.findViewById(R.id.startBtn).performClick();
        Activity tabs = AppStart.follow(welcome);

        assertTrue(tabs instanceof TabActivity_);
        assertEquals(CHECK, paths().get(0));
        // After a failed check, the key request is not among the first two requests, yet the home
        // tab still loads its content.
        assertFalse(paths().subList(0, 2).contains(ApiStandIn.KEY_PATH));
        assertTrue(AppStart.texts(tabs).contains("Mapo tofu"));
    }

    @Test
    public void expiredTokenIsFetchedAgainAndTheRequestGoesThrough() {
        TabActivity_ tabs = Tabs.start();
        String issued = Global.tokenId;
        // The number of key requests so far, used later to show that a new exchange took place.
        int keys = Tabs.requests(server, ApiStandIn.KEY_PATH).size();
        // Every request from here on carries this value until a new token is fetched.
        Global.tokenId = "expired-token";

        android.widget.TabHost host = (android.widget.TabHost) tabs.findViewById(android.R.id.tabhost);
        // Tapping tab index 1 sends the search request that has to be retried.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        // the 4010 reply, then the new key and token, before the retry's second comes
        long end = System.currentTimeMillis() + 5000;
        while ("expired-token".equals(Global.tokenId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AppStart.settle();

        // each expired reply (here the feed's and the hot words') fetches a key and a token
        assertTrue(Tabs.requests(server, ApiStandIn.KEY_PATH).size() > keys);
        assertNotEquals("expired-token", Global.tokenId);
        assertNotEquals(issued, Global.tokenId);
        List<ApiStandIn.Request> searches = Tabs.requests(server, SEARCH);
        // Exactly two searches are expected: the first with the expired value, the retry with the
        // new token.
        assertEquals(2, searches.size());
        assertEquals("expired-token", searches.get(0).token);
        assertEquals(Global.tokenId, searches.get(1).token);
        List<String> texts = AppStart.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Tomato egg stir-fry"));
    }
}
