/*
 * Tests the favourites screens: FavActivity opened from the Me tab, where each row opens the
 * details screen for its kind and the heart removes one, and the older CollectionActivity_ opened
 * from UserActivity_, which selects several rows and deletes them in one request. The JSON
 * constants are favourite entries in the list response's shape, which tests combine into one-off
 * answers for the list endpoint. Each test logs in through MeTab first; tearDown clears the shared
 * account and stops the server.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import api.ApiStandIn;

/**
 * Favourites: FavActivity from the Me tab (recipes, themes and videos; remove one), and the older
 * CollectionActivity_ from UserActivity_ (remove several at once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavActivityTest {

    private static final String LIST = "/daydaycook/server/favorite/userFavorite.do";
    /**
     * The outer id is the favourite's own id, which CollectionActivity_ deletes by; the inner
     * recipeId object holds the recipe or theme id, its type code and its texts.
     */
    private static final String RECIPE = "{\"id\":501,\"type\":\"1\",\"recipeId\":{\"id\":101,\"type\":\"00\",\"title\":\"Tomato egg stir-fry\","
            + "\"name\":\"Tomato egg stir-fry\",\"imageUrl\":\"http://img.stand-in.example/recipes/tomato-egg-stir-fry.png\",\"favorite\":true}}";
    private static final String THEME = "{\"id\":502,\"type\":\"1\",\"recipeId\":{\"id\":301,\"type\":\"01\",\"title\":\"Weeknight noodles\","
            + "\"name\":\"Weeknight noodles\",\"imageUrl\":\"http://img.stand-in.example/themes/weeknight-noodles.png\",\"favorite\":true}}";
    private static final String OTHER = "{\"id\":504,\"type\":\"1\",\"recipeId\":{\"id\":104,\"type\":\"00\",\"title\":\"Steamed fish\","
            + "\"name\":\"Steamed fish\",\"imageUrl\":\"http://img.stand-in.example/recipes/steamed-fish.png\",\"favorite\":true}}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    @Test
    public void favouritesFromTheMeTabOpenTheirDetails() {
        MeTab.login();
        Activity fav = MeTab.tap(MeTab.open(), R.id.mycollection);

        assertTrue(fav instanceof FavActivity);
        String texts = MeTab.texts(fav);
        assertTrue(texts, texts.contains("Tomato egg stir-fry") && texts.contains("Weeknight noodles") && texts.contains("Folding dumplings"));
        List<ApiStandIn.Request> sent = AppStart.sent(server, LIST);
        // The list is fetched by username from page 0; the latest request is the one checked.
        assertEquals("cook42", sent.get(sent.size() - 1).params.get("username"));
        assertEquals("0", sent.get(sent.size() - 1).params.get("currentPage"));

        // The rows live in the RecyclerView inside the pull-to-refresh field.
        RecyclerView list = ((FavActivity) fav).pullToRefreshRecyclerView.getRefreshableView();
        MeTab.row(list, 0).performClick();
        AppStart.settle(1);
        Intent recipe = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(101, ((SearchModel) recipe.getSerializableExtra("data")).id);
        MeTab.row(list, 1).performClick();
        AppStart.settle(1);
        Intent theme = AppStart.nextStarted();
        assertEquals(DetailsThemeActivity.class.getName(), theme.getComponent().getClassName());
        // A theme row passes its id as the int extra ids, not as a SearchModel under data like a
        // recipe.
        assertEquals(301, theme.getIntExtra("ids", 0));
        MeTab.row(list, 2).performClick();
        AppStart.settle(1);
        assertEquals(VideoDetailsActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    @Test
    public void removingOneFavouriteDropsItFromTheList() {
        MeTab.login();
        FavActivity fav = (FavActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), FavActivity.class));
        RecyclerView list = fav.pullToRefreshRecyclerView.getRefreshableView();
        assertEquals(3, list.getAdapter().getItemCount());

        // Registered before the heart tap: the list is reloaded after the removal, and this answer
        // leaves only the theme and a video, so the count drops from 3 to 2.
        server.answerOnce(LIST, "{\"code\":\"200\",\"data\":[" + THEME + ",{\"id\":503,\"type\":\"2\",\"video\":{\"id\":701,\"title\":\"Folding dumplings\"}}]}");
        MeTab.row(list, 0).findViewById(R.id.like).performClick();
        AppStart.settle(2);

        List<ApiStandIn.Request> removed = AppStart.sent(server, "/favorite/delFavorite.do");
        assertEquals(1, removed.size());
        // A recipe is removed through delFavorite.do by its inner recipe id, 101, not by the
        // favourite id 501.
        assertEquals("101", removed.get(0).params.get("recipeId"));
        assertEquals(fav.getString(R.string.unlike), AppStart.toast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(MeTab.texts(fav), !MeTab.texts(fav).contains("Tomato egg stir-fry"));

        // After the reload row 1 is the video, which is removed through the video endpoint with
        // its videoId.
        MeTab.row(list, 1).findViewById(R.id.like).performClick();
        AppStart.settle(2);
        assertEquals("701", AppStart.sent(server, "/video/catalog/delFavorite.do").get(0).params.get("videoId"));
    }

    @Test
    public void olderFavouritesRemoveSeveralAtOnce() {
        MeTab.login();
        Activity user = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserActivity_.class));
        // Set before the tap so the collection screen loads exactly the three entries.
        server.answerOnce(LIST, "{\"code\":\"200\",\"data\":[" + RECIPE + "," + THEME + "," + OTHER + "]}");
        Activity collection = MeTab.tap(user, R.id.favLayout);
        assertTrue(collection instanceof CollectionActivity_);
        String texts = MeTab.texts(collection);
        assertTrue(texts, texts.contains("我的收藏(3)") && texts.contains("Weeknight noodles"));

        // topSelect enters selection mode; deleting with nothing selected only shows a toast and
        // sends no del.do.
        collection.findViewById(R.id.topSelect).performClick();
        collection.findViewById(R.id.deleteView).performClick();
        AppStart.settle(1);
        assertEquals("请选择要删除的菜谱", AppStart.toast());
        assertTrue(AppStart.sent(server, "/favorite/del.do").isEmpty());

        GridView grid = ((CollectionActivity) collection).gv_images.getRefreshableView();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(MeTab.texts(collection).contains("已选择2个菜谱"));
        // Both answers describe the state after deleting: one remaining entry and a favourite
        // count of 1 for the title.
        server.answerOnce(LIST, "{\"code\":\"200\",\"data\":[" + OTHER + "]}");
        server.answerOnce("/daydaycook/server/favorite/userFavoriteNumber.do", "{\"code\":\"200\",\"data\":{\"number\":1}}");
        collection.findViewById(R.id.deleteView).performClick();
        AppStart.settle(2);

        // The selected favourites go out in one request as their comma-joined outer ids.
        assertEquals("501,502", AppStart.sent(server, "/favorite/del.do").get(0).params.get("ids"));
        assertEquals("删除成功", AppStart.toast());
        texts = MeTab.texts(collection);
        assertTrue(texts, texts.contains("我的收藏(1)") && texts.contains("Steamed fish") && !texts.contains("Weeknight noodles"));
    }
}
