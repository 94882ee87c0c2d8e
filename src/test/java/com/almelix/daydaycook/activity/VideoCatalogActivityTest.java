/*
 * Tests VideoCatalogActivity_, which setUp opens by class name since no screen of the app starts
 * it. The screen's PullToRefreshListView holds VideoModel catalogues among its adapter items, and
 * catalogues() reads their names in adapter order. Tests check the paging parameters sent to
 * CATALOGS, that catalogues with fewer than five videos are left out, that tapping a video or
 * creator opens the right screen with the right extras, and that following a creator needs a login
 * and then drops that creator from the list.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.VideoDetailsActivityTest.logIn;
import static com.almelix.daydaycook.activity.VideoDetailsActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.VideoModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** The video catalogue: its catalogues of videos and the recommended creators. Nothing starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoCatalogActivityTest {

    /**
     * Each request to this path carries the paging values currentPage and pageSize.
     */
    private static final String CATALOGS = "/daydaycook/server/video/catalog/listCatalogs.do";

    private ApiStandIn server;
    private Activity catalog;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // as the manifest registers it
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.almelix.daydaycook.activity.VideoCatalogActivity_");
        catalog = AppStart.open(intent);
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    private ListView list() {
        return ((PullToRefreshListView) catalog.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /**
     * getItemAtPosition also counts header views, so items that are not VideoModel are skipped.
     */
    private List<String> catalogues() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            Object item = list().getItemAtPosition(i);
            if (item instanceof VideoModel) {
                names.add(((VideoModel) item).getName());
            }
        }
        return names;
    }

    @Test
    public void cataloguesOfFiveOrMoreVideosOpenTheirVideos() {
        // The first load asks for page 1 with a page size of 10.
        assertEquals("1", sent(server, CATALOGS).get("currentPage"));
        assertEquals("10", sent(server, CATALOGS).get("pageSize"));
        // "Cakes" has only four videos
        assertEquals(List.of("Vegetables", "Soups"), catalogues());
        assertTrue(texts(catalog).containsAll(List.of("Vegetables", "Spinach with sesame", "Smashed cucumber")));

        // img2 in the shown child 1 opens the details screen for video 202, whose id the details
        // request carries.
        list().getChildAt(1).findViewById(R.id.img2).performClick();
        Activity details = AppStart.follow(catalog);
        assertEquals(VideoDetailsActivity.class, details.getClass());
        assertEquals("202", sent(server, VideoDetailsActivityTest.DETAILS).get("videoId"));

        // the five-video row of "Soups", as the list makes it
        View soups = list().getAdapter().getView(list().getHeaderViewsCount() + 1, null, list());
        soups.findViewById(R.id.img1).performClick();
        Intent next = nextStarted();
        // The started intent carries the tapped video's VideosBean, with id 211.
        assertEquals(211, ((VideoModel.VideosBean) next.getSerializableExtra("VideoModel.VideosBean")).getId());
    }

    @Test
    public void aPageOfShortCataloguesEndsTheListAndIsAskedForAgain() {
        VideoCatalogActivity screen = (VideoCatalogActivity) catalog;
        // A page holding one catalogue of only three videos adds nothing and ends the list with
        // the no-more toast.
        server.answerOnce(CATALOGS, "{\"code\":\"200\",\"data\":[{\"name\":\"Drinks\",\"videoCount\":3,\"videos\":[]}]}");
        // The refresh handlers are called directly, with null for the view.
        screen.onPullUpToRefresh(null);
        AppStart.settle(2);
        assertEquals("2", sent(server, CATALOGS).get("currentPage"));
        assertEquals(catalog.getString(R.string.no_more_contents), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Vegetables", "Soups"), catalogues());

        screen.onPullUpToRefresh(null);
        AppStart.settle(2);
        // The next pull asks for page 2 again, because the short page did not advance the page
        // number.
        assertEquals("2", sent(server, CATALOGS).get("currentPage"));
        // the stand-in's usual page: its two long catalogues join the list
        assertEquals(List.of("Vegetables", "Soups", "Vegetables", "Soups"), catalogues());

        // Pulling down reloads page 1 and replaces the list instead of appending to it.
        screen.onPullDownToRefresh(null);
        AppStart.settle(2);
        assertEquals("1", sent(server, CATALOGS).get("currentPage"));
        assertEquals(List.of("Vegetables", "Soups"), catalogues());
    }

    @Test
    public void recommendedCreatorsCanBeOpenedListedAndFollowed() {
        RecyclerView creators = (RecyclerView) catalog.findViewById(R.id.pgcRecommendRecyclerView);
        assertTrue(texts(catalog).containsAll(List.of("Chef Lin", "Baker Rose", "Uncle Wok", "All creators")));

        // Position 1 is a creator; its page opens with userId 12.
        creators.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.settle(1);
        Intent page = nextStarted();
        assertEquals(PGCDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(12, page.getIntExtra("userId", -1));
        creators.scrollToPosition(3);
        AppStart.settle(1);
        // Position 3 is the all-creators entry, which opens PGCActiveActivity with INDEX 1.
        creators.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppStart.settle(1);
        Intent all = nextStarted();
        assertEquals(PGCActiveActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("INDEX", -1));

        creators.scrollToPosition(0);
        AppStart.settle(1);
        View follow = creators.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attention);
        follow.performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // While logged out, the follow tap opens the login screen and sends no attention request.
        assertNull(sent(server, "/daydaycook/server/role/attention/attention.do"));

        logIn();
        follow.performClick();
        AppStart.settle(2);
        // The request carries the first creator's sysUserId 11 and the logged-in uid 7.
        assertEquals("11", sent(server, "/daydaycook/server/role/attention/attention.do").get("sysUserId"));
        assertEquals("7", sent(server, "/daydaycook/server/role/attention/attention.do").get("uid"));
        List<String> shown = texts(catalog);
        // Once followed, that creator is dropped from the recommendations, and the other two stay.
        assertFalse(shown.contains("Chef Lin"));
        assertTrue(shown.containsAll(List.of("Baker Rose", "Uncle Wok")));
    }
}
