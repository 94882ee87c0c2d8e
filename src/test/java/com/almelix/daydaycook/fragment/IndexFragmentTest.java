/*
 * Hosts IndexFragment in a bare BaseActivity screen and drives it against the ApiStandIn server
 * that AppStart.startServer returns. setUp clears Global.tokenId before the server starts and the
 * host is built, then calls AppStart.settle, so each test begins after the fragment's first
 * requests. The first test reads the paging parameters of the latest search request, then clicks a
 * feed row and every banner page and checks each intent they start. The second test scrolls to
 * bring the filter bar back, picks a category and then an option, and checks that the new search
 * and Global.technicSelectId carry that option's id.
 */
package com.almelix.daydaycook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.activity.BaseActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.GalleryBanner;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import api.ApiStandIn;

/**
 * IndexFragment, the older home that nothing hosts: in a plain screen it shows the banner and
 * the recipe feed, and its filters narrow the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IndexFragmentTest {

    /**
     * Path of the recipe search request; Tabs.last picks the latest request to it, so each
     * assertion sees the most recent paging or filter parameters.
     */
    private static final String SEARCH = "/daydaycook/server/recipe/search.do";

    /** A plain screen of the app's kind holding the fragment. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The fragment is added into this id, so the container must carry it before the
            // transaction runs.
            content.setId(R.id.realtabcontent);
            setContentView(content);
            // commitNow runs the transaction at once, so the fragment's views exist by the time
            // setup() hands back the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new IndexFragment()).commitNow();
        }
    }

    private ApiStandIn server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Global is static and outlives each test, so the token is cleared before the fragment
        // sends its first requests.
        Global.tokenId = null;
        server = AppStart.startServer();
        // setup() takes the activity through create, start and resume, attaching IndexFragment
        // before AppStart.settle runs.
        host = Robolectric.buildActivity(Host.class).setup().get();
        AppStart.settle();
    }

    @After
    public void tearDown() {
        server.stop();
        // The filter test leaves this static at 11, so it goes back to -1 for the tests that
        // follow.
        Global.technicSelectId = -1;
    }

    @Test
    public void showsTheBannerAndTheFeedAndOpensThem() {
        assertTrue(AppStart.texts(host).contains("Tomato egg stir-fry"));
        ApiStandIn.Request search = Tabs.last(server, SEARCH);
        // The feed starts at page 0 and asks for 40 recipes per page.
        assertEquals("0", search.params.get("currentPage"));
        assertEquals("40", search.params.get("pageSize"));

        RecyclerView feed = ((PullToRefreshBase<RecyclerView>) host.findViewById(R.id.mPullRefreshRecyclerView)).getRefreshableView();
        // Child 0 is the banner row (it is read as the banner below), so child 1 is the first
        // recipe.
        feed.getChildAt(1).performClick();
        Intent recipe = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());

        // the banner's recipe ad opens that recipe
        ViewPager pages = (ViewPager) ((GalleryBanner) feed.getChildAt(0).findViewById(R.id.rootView)).getChildAt(0);
        Set<Integer> opened = new HashSet<>();
        // Clicking a page may start nothing, so only non-null intents are checked, and their "ids"
        // extras are collected to look for recipe 201.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            Intent next = AppStart.nextStarted();
            if (next != null) {
                assertEquals(DetailsRecipeActivity.class.getName(), next.getComponent().getClassName());
                opened.add(next.getIntExtra("ids", -1));
            }
        }
        // The set is the failure message, so a miss shows which ids were opened.
        assertTrue(opened.toString(), opened.contains(201));
    }

    @Test
    public void aChosenFilterNarrowsTheFeed() {
        // Queues the reply to the next parentList request: two options, ids 11 and 12, both under
        // parent 1.
        server.answerOnce("/daydaycook/server/screening/parentList.do", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":["
                + "{\"id\":11,\"name\":\"Stir-fry\",\"parentid\":\"1\"},{\"id\":12,\"name\":\"Steam\",\"parentid\":\"1\"}]}");
        RecyclerView feed = ((PullToRefreshBase<RecyclerView>) host.findViewById(R.id.mPullRefreshRecyclerView)).getRefreshableView();
        // scrolled down and a little back up, the filter bar comes back over the feed
        feed.scrollBy(0, 400);
        feed.scrollBy(0, -100);
        feed.scrollBy(0, -50);
        AppStart.settle(1);
        GridView categories = (GridView) host.findViewById(R.id.gvTitle);
        assertTrue(categories.isShown());
        // Tapping the first category asks for its options; that request must carry parentid 1.
        categories.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        AppStart.settle();
        assertEquals("1", Tabs.last(server, "/daydaycook/server/screening/parentList.do").params.get("parentid"));

        GridView options = (GridView) host.findViewById(R.id.gvTxt);
        assertTrue(options.isShown());
        // the list starts with "any" and two blanks, then the server's options
        options.performItemClick(options.getChildAt(3), 3, 3);
        AppStart.settle();
        // Position 3 is the first server option, id 11, so the new search carries screeningId 11
        // and the same id is kept in Global.technicSelectId.
        assertEquals("11", Tabs.last(server, SEARCH).params.get("screeningId"));
        assertEquals(11, Global.technicSelectId);
    }
}
