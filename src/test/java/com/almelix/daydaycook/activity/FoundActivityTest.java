/*
 * Exercises the search results screen, which is opened with a keyword extra. The tests cover
 * paging by pulling up and the favourite button on each card. Each test opens FoundActivity_ for
 * "Tomato" and then compares the search and favourite requests the ApiStandIn server recorded with
 * the adapter's list. The opening request fills the first page, and each pull-up asks for the next
 * currentPage. An empty page ends the paging. tearDown clears the static login so the favourite
 * test's user does not carry over.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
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
import com.almelix.daydaycook.adapter.FoundAdapter;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FoundActivityTest {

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
    public void pullUpLoadsTheNextPageUntilNoMore() {
        Activity found = openFound("Tomato");
        PullToRefreshRecyclerView list = found.findViewById(R.id.pull_refresh_recyclerview);
        FoundAdapter adapter = (FoundAdapter) list.getRefreshableView().getAdapter();
        // The server's default search answer holds three recipes.
        assertEquals(3, adapter.mList.size());

        pullUp(list);
        // The opening search plus the one from the pull-up.
        List<ApiStandIn.Request> searches = sent(server, "/recipe/index.do");
        assertEquals(2, searches.size());
        // The pull-up asks for page 1 with the same keyword, and its three results are added after
        // the first three, giving six.
        assertEquals("1", searches.get(1).params.get("currentPage"));
        assertEquals("Tomato", searches.get(1).params.get("name"));
        assertEquals(6, adapter.mList.size());

        // A reply with an empty data array marks the end of the results.
        server.answerOnce("/daydaycook/server/recipe/index.do", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[]}");
        pullUp(list);
        searches = sent(server, "/recipe/index.do");
        assertEquals("2", searches.get(2).params.get("currentPage"));
        assertEquals(6, adapter.mList.size());
        // On the empty page the list keeps its six items and shows the no-more toast.
        assertEquals(found.getString(R.string.no_more_contents), toast());
        // Pulling up is then switched off, leaving only pull-from-start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void favouriteNeedsLoginThenAddsAndRemoves() {
        Activity found = openFound("Tomato");
        RecyclerView recycler = ((PullToRefreshRecyclerView) found.findViewById(R.id.pull_refresh_recyclerview)).getRefreshableView();
        FoundAdapter adapter = (FoundAdapter) recycler.getAdapter();
        LikeButton like = recycler.getChildAt(0).findViewById(R.id.like);

        // Without a login the like opens the login screen and sends nothing.
        click(like);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent(server, "/favorite/addFavorite.do").isEmpty());

        logIn();
        click(like);
        Map<String, String> params = sent(server, "/favorite/addFavorite.do").get(0).params;
        // recipeId is the first card's recipe id, sent as a string.
        assertEquals(String.valueOf(adapter.mList.get(0).id), params.get("recipeId"));
        assertEquals("ann@example.com", params.get("username"));
        assertTrue(adapter.mList.get(0).favorite);
        assertTrue(toast().contains("Saved"));

        // A second click on the now-favourite card sends delFavorite for the same recipe and
        // clears the flag.
        click(like);
        assertEquals(String.valueOf(adapter.mList.get(0).id), sent(server, "/favorite/delFavorite.do").get(0).params.get("recipeId"));
        assertFalse(adapter.mList.get(0).favorite);
    }

    /**
     * found_data_name carries the search keyword.
     */
    private static Activity openFound(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoundActivity_.class);
        intent.putExtra("found_data_name", keyword);
        return open(intent);
    }
}
