/*
 * Starts the tab screen, switches to tab 1 and finds RecipeFragment by its tag "1", keeping its
 * view and the RecyclerView inside its pull-to-refresh list for every test. One test walks the
 * feed: a hot-word tap, loading two more pages, a refused page and then a refresh back to page 0.
 * Another checks that liking needs a login and then toggles the favourite on and off. The last
 * opens a recipe and checks that its new click count shows in the feed row. The server is new for
 * each test, with the token cleared before and the account after.
 */
package com.almelix.daydaycook.fragment;

import static com.almelix.daydaycook.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.FoundActivity_;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.ApiStandIn;

/**
 * The recipes tab (RecipeFragment): hot words, the feed with refresh and paging, favourites and
 * the counts a recipe brings back when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecipeFragmentTest {

    /**
     * Search, add-favourite and delete-favourite paths, read back through Tabs.last and
     * Tabs.requests.
     */
    private static final String SEARCH = "/daydaycook/server/recipe/search.do";
    private static final String ADD = "/daydaycook/server/favorite/addFavorite.do";
    private static final String DEL = "/daydaycook/server/favorite/delFavorite.do";

    private ApiStandIn server;
    private TabActivity_ tabs;
    private View page;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        // Global is static, so a token left by another test is cleared before the tab screen
        // starts.
        Global.tokenId = null;
        server = AppStart.startServer();
        tabs = Tabs.start();
        Tabs.tap(tabs, 1);
        // Tab pages are found by a tag equal to their index.
        page = tabs.getSupportFragmentManager().findFragmentByTag("1").getView();
        feed = ((PullToRefreshBase<RecyclerView>) page.findViewById(R.id.pulllist_item)).getRefreshableView();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /**
     * Reread from the page on each call; Tabs.pull takes it with a flag, where false loads the
     * next page and true refreshes, as the currentPage values below show.
     */
    private PullToRefreshBase<?> pullView() {
        return (PullToRefreshBase<?>) page.findViewById(R.id.pulllist_item);
    }


    @Test
    public void hotWordsAndFeedWithRefreshAndPaging() {
        List<String> texts = AppStart.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Noodles"));
        assertTrue(texts.contains("Tomato egg stir-fry"));
        assertEquals("0", Tabs.last(server, SEARCH).params.get("currentPage"));
        // Page 0 holds 6 recipes; each further page adds 6, so after one more page the adapter
        // holds 12.
        assertEquals(6, feed.getAdapter().getItemCount());

        RecyclerView words = (RecyclerView) page.findViewById(R.id.hotTitle);
        // Child 1 of the hot-word row is "Noodles", which must reach the search screen as
        // found_data_name.
        words.getChildAt(1).performClick();
        Intent found = AppStart.nextStarted();
        assertEquals(FoundActivity_.class.getName(), found.getComponent().getClassName());
        assertEquals("Noodles", found.getStringExtra("found_data_name"));

        Tabs.pull(pullView(), false);
        assertEquals("1", Tabs.last(server, SEARCH).params.get("currentPage"));
        assertEquals(12, feed.getAdapter().getItemCount());

        // a page the server refuses: its message, and the same page is asked for next time
        server.answerOnce(SEARCH, "{\"code\":\"500\",\"msg\":\"Server busy, try again\"}");
        // The refused page was page 2; the count stays 12, the server's msg is toasted, and the
        // next pull asks for page 2 again instead of page 3.
        Tabs.pull(pullView(), false);
        assertEquals("2", Tabs.last(server, SEARCH).params.get("currentPage"));
        assertEquals("Server busy, try again", ShadowToast.getTextOfLatestToast());
        assertEquals(12, feed.getAdapter().getItemCount());
        Tabs.pull(pullView(), false);
        assertEquals("2", Tabs.last(server, SEARCH).params.get("currentPage"));

        // A refresh goes back to page 0 and replaces the 12 items with its 6.
        Tabs.pull(pullView(), true);
        assertEquals("0", Tabs.last(server, SEARCH).params.get("currentPage"));
        assertEquals(6, feed.getAdapter().getItemCount());
    }

    private View like() {
        // The like button of the first row, recipe 101.
        return feed.getChildAt(0).findViewById(R.id.like);
    }

    @Test
    public void favouriteNeedsALoginThenSavesAndRemovesTheRecipe() {
        // Without a login the tap starts NewLoginActivity and sends no addFavorite.
        like().performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        assertTrue(Tabs.requests(server, ADD).isEmpty());

        // Once logged in, the first tap saves recipe 101 under the account's username and the
        // second tap on the same row removes it, so the button follows the recipe's current state.
        Tabs.logIn();
        like().performClick();
        AppStart.settle();
        ApiStandIn.Request add = Tabs.last(server, ADD);
        assertEquals("101", add.params.get("recipeId"));
        assertEquals("cook501", add.params.get("username"));
        assertEquals("Saved to your favourites", toast());

        like().performClick();
        AppStart.settle();
        assertEquals("101", Tabs.last(server, DEL).params.get("recipeId"));
        assertEquals("Removed from favourites", toast());
    }

    @Test
    public void openingARecipeBringsItsNewCountsBackToTheFeed() {
        // The row's count before the recipe is opened.
        assertEquals("1500", ((TextView) feed.getChildAt(0).findViewById(R.id.look)).getText().toString());
        // The queued details reply raises the click count to 1501.
        server.answerOnce("/daydaycook/server/recipe/detailsBytv.do", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":"
                + "{\"id\":101,\"recipe_id\":101,\"title\":\"Tomato egg stir-fry\",\"description\":\"Soft eggs.\",\"clickCount\":1501}}");
        feed.getChildAt(0).performClick();
        // AppStart.follow yields the started screen, which must be the recipe details with the
        // row's SearchModel (id 101) as its "data" extra.
        Activity details = AppStart.follow(tabs);
        assertTrue(details instanceof DetailsRecipeActivity);
        assertEquals(101, ((SearchModel) details.getIntent().getSerializableExtra("data")).id);

        // Opening reports a click for id 101, and the row then shows 1501 from the details reply.
        assertEquals("101", Tabs.last(server, "/daydaycook/server/recipe/clickShareCount.do").params.get("id"));
        assertEquals("1501", ((TextView) feed.getChildAt(0).findViewById(R.id.look)).getText().toString());
    }
}
