/*
 * Drives FooterActivity under Robolectric against the ApiStandIn server, checking the requests it
 * sends and what it shows. Each test logs in through MeTab first, so tearDown clears
 * Global.currentAccountModel as well as stopping the server, keeping one test's login out of the
 * next. The tests cover three cases: opening footprints from the Me tab and routing each row to
 * its own detail screen, destroying a FooterActivity while FavActivity still refreshes, and
 * clearing the history after one failed attempt.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import api.ApiStandIn;

/**
 * Footprints (browsing history): FooterActivity from the Me tab, its rows opening their details,
 * and clearing the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FooterActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        // Global state outlives each test, so the account left by login is dropped here.
        Global.currentAccountModel = null;
        server.stop();
    }

    @Test
    public void footprintsFromTheMeTabOpenTheirDetails() {
        MeTab.login();
        Activity footer = MeTab.tap(MeTab.open(), R.id.myfootprint);

        assertTrue(footer instanceof FooterActivity);
        String texts = MeTab.texts(footer);
        assertTrue(texts, texts.contains("Garlic green beans") && texts.contains("Soups for cold days") && texts.contains("Knife skills: dicing onions"));
        // Only the first recorded history request is checked, so any later reload cannot change
        // the result.
        List<ApiStandIn.Request> sent = AppStart.sent(server, "/browserecord/userBrowserecord.do");
        assertEquals("true", sent.get(0).params.get("isMultiple"));
        assertEquals("cook42", sent.get(0).params.get("username"));

        // Rows are clicked in the server's order: a recipe, a theme and a video. Each must start
        // its own detail screen with the row's id in the "ids" extra.
        RecyclerView list = ((FooterActivity) footer).pullToRefreshRecyclerView.getRefreshableView();
        MeTab.row(list, 0).performClick();
        Intent recipe = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(102, recipe.getIntExtra("ids", 0));
        MeTab.row(list, 1).performClick();
        Intent theme = AppStart.nextStarted();
        assertEquals(DetailsThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(302, theme.getIntExtra("ids", 0));
        MeTab.row(list, 2).performClick();
        Intent video = AppStart.nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(702, video.getIntExtra("ids", 0));
    }

    @Test
    public void closingFootprintsKeepsTheFavouritesRefreshing() {
        MeTab.login();
        AppStart.open(new Intent(RuntimeEnvironment.getApplication(), FavActivity.class));
        // A second FooterActivity is built and destroyed while FavActivity stays open. The count
        // below proves this teardown did not stop FavActivity from answering refresh calls made
        // through Global.mAppMgr.
        Robolectric.buildActivity(FooterActivity.class).setup().destroy();
        // Counting before the refresh keeps the assertion independent of how many loads
        // FavActivity made when it opened.
        int loads = AppStart.sent(server, "/favorite/userFavorite.do").size();
        // Exactly one more favourites request must follow this refresh call.
        Global.mAppMgr.refreshActivityData(18, FavActivity.network_data_refresh_type, null);
        AppStart.settle(2);
        assertEquals(loads + 1, AppStart.sent(server, "/favorite/userFavorite.do").size());
    }

    @Test
    public void clearingTheHistoryEmptiesTheList() {
        MeTab.login();
        FooterActivity footer = (FooterActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), FooterActivity.class));
        assertEquals(3, footer.mAdapter.getItemCount());

        // The first clear gets a code-500 reply once. Its message is shown as a toast and the
        // three rows stay.
        server.answerOnce("/daydaycook/server/browserecord/delBrowserecord.do", "{\"code\":\"500\",\"msg\":\"Try again later\"}");
        footer.clearButton.performClick();
        AppStart.settle(2);
        assertEquals("Try again later", AppStart.toast());
        assertEquals(3, footer.mAdapter.getItemCount());

        // The second click gets the normal reply, so two delete requests are recorded and the
        // second carries the user id.
        footer.clearButton.performClick();
        AppStart.settle(2);
        List<ApiStandIn.Request> sent = AppStart.sent(server, "/browserecord/delBrowserecord.do");
        assertEquals(2, sent.size());
        assertEquals("42", sent.get(1).params.get("userId"));
        assertEquals(footer.getString(R.string.clear_success), AppStart.toast());
        // On success the list empties, the empty-state layout appears and the clear button is
        // disabled, so it cannot send another delete.
        assertEquals(0, footer.mAdapter.getItemCount());
        assertEquals(View.VISIBLE, footer.nothingLayout.getVisibility());
        assertFalse(footer.clearButton.isEnabled());
    }
}
