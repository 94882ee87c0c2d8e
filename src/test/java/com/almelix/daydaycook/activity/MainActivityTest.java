/*
 * Opens the older home screen by its own intent against a local API server, with Global.tokenId
 * cleared first. One test checks the first search page (page 0, size 10). A tap on the first row
 * starts the recipe details with that row's SearchModel, and pulling for more asks for page 1 and
 * grows the list. Another test fails the first search once, sees the network layout take the
 * list's place, and reloads page 0 with its button.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.ApiStandIn;

/**
 * MainActivity_, the older home that nothing starts: opened by its intent, it shows the recipe
 * feed, pages it and opens a recipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    /**
     * The search path that both tests look up in the server's request log.
     */
    private static final String SEARCH = "/daydaycook/server/recipe/search.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The token is a static field, so it is cleared before the screen starts, in case an
        // earlier test left one behind.
        Global.tokenId = null;
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity openMain() {
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
    }

    @Test
    public void feedShowsPagesAndOpensARecipe() {
        Activity main = openMain();
        assertTrue(AppStart.texts(main).contains("Tomato egg stir-fry"));
        ApiStandIn.Request first = Tabs.last(server, SEARCH);
        assertEquals("0", first.params.get("currentPage"));
        assertEquals("10", first.params.get("pageSize"));

        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pullListView);
        ListView list = pull.getRefreshableView();
        // Header views come first in the adapter, so the first recipe row sits at the header
        // count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent details = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's model travels in the "data" extra; 101 is the first recipe's id.
        assertEquals(101, ((SearchModel) details.getSerializableExtra("data")).id);

        // The false pull asks for the next page, as the currentPage of 1 checked next shows.
        Tabs.pull(pull, false);
        assertEquals("1", Tabs.last(server, SEARCH).params.get("currentPage"));
        // Header and footer excluded, 12 rows count both pages together, so page 1 was appended
        // rather than replacing page 0.
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void failedFirstLoadOffersAReload() {
        // Only the first search gets this code 500 reply; the reload gets the normal answer.
        server.answerOnce(SEARCH, "{\"code\":\"500\",\"msg\":\"Server busy, try again\"}");
        Activity main = openMain();
        assertTrue(main.findViewById(R.id.networkLayout).isShown());
        assertFalse(main.findViewById(R.id.pullListView).isShown());

        main.findViewById(R.id.resetLoadButton).performClick();
        // The reload's request and reply must have run before the list and its rows are checked.
        AppStart.settle();
        assertEquals("0", Tabs.last(server, SEARCH).params.get("currentPage"));
        assertTrue(main.findViewById(R.id.pullListView).isShown());
        assertTrue(AppStart.texts(main).contains("Tomato egg stir-fry"));
    }
}
