/*
 * Checks the list of new recipes in NewRecipesAllActivity. The first request asks for page 1 with
 * 20 rows, and pulling up fetches page 2 and appends it to the list. A row's like button either
 * sends a logged-out user to NewLoginActivity or toggles the favourite through add and delete
 * requests. Row data is read from the NewRecipes2Adapter behind the pull-to-refresh list, so the
 * tests see each model's favourite flag as well as the request parameters.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static com.almelix.daydaycook.activity.BrowseSteps.logIn;
import static com.almelix.daydaycook.activity.BrowseSteps.pullUp;
import static com.almelix.daydaycook.activity.BrowseSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.NewRecipes2Adapter;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

/**
 * Each test gets its own server, and tearDown sets Global.currentAccountModel back to null after
 * BrowseSteps.logIn has set it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewRecipesAllActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    @Test
    public void showsAllNewRecipesPageByPage() {
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), NewRecipesAllActivity.class));
        PullToRefreshRecyclerView list = all.findViewById(R.id.refreshRecycle);
        // texts gathers the strings shown in the list's views into the list passed in.
        List<String> shown = texts(list, new ArrayList<String>());
        assertTrue(shown.contains("Mapo tofu"));
        assertTrue(shown.contains("Honey chicken wings"));
        Map<String, String> first = sent(server, "/recipe/evDayNewRecipe.do").get(0).params;
        assertEquals("1", first.get("currentPage"));
        assertEquals("20", first.get("pageSize"));
        // The first page's row count is kept: if page 1 held N rows, the pull must leave 2N,
        // because pages are appended rather than replaced.
        int size = adapter(all).mList.size();

        pullUp(list);
        // Index 1 is the second recipe request, the one the pull made.
        assertEquals("2", sent(server, "/recipe/evDayNewRecipe.do").get(1).params.get("currentPage"));
        assertEquals(2 * size, adapter(all).mList.size());
    }

    @Test
    public void favouriteNeedsLoginThenAddsAndRemoves() {
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), NewRecipesAllActivity.class));
        RecyclerView recycler = ((PullToRefreshRecyclerView) all.findViewById(R.id.refreshRecycle)).getRefreshableView();

        // Logged out, the like button starts the login screen and sends no add request.
        click(recycler.getChildAt(0).findViewById(R.id.like));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent(server, "/favorite/addFavorite.do").isEmpty());

        // logIn puts an account in place, and its password is what the add request carries.
        logIn();
        click(recycler.getChildAt(0).findViewById(R.id.like));
        Map<String, String> params = sent(server, "/favorite/addFavorite.do").get(0).params;
        assertEquals(String.valueOf(adapter(all).mList.get(0).id), params.get("recipeId"));
        assertEquals("pw-ann", params.get("password"));
        // The adapter's model is flagged as a favourite once the add has gone through.
        assertTrue(adapter(all).mList.get(0).favorite);
        assertTrue(toast().contains("Saved"));

        // A second click on the same row removes it: one delete request, the flag back to false,
        // and the unlike string toasted.
        click(recycler.getChildAt(0).findViewById(R.id.like));
        assertEquals(1, sent(server, "/favorite/delFavorite.do").size());
        assertFalse(adapter(all).mList.get(0).favorite);
        assertEquals(all.getString(R.string.unlike), toast());
    }

    /**
     * Looks the adapter up on each call, so rows appended by a pull are included.
     */
    private static NewRecipes2Adapter adapter(Activity all) {
        return (NewRecipes2Adapter) ((PullToRefreshRecyclerView) all.findViewById(R.id.refreshRecycle)).getRefreshableView().getAdapter();
    }
}
