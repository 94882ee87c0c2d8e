/*
 * Builds a host screen around MyFragment after logging in and queuing a two-entry footprints
 * reply, then finds the FavFragment and FooterFragment pages among MyFragment's child fragments
 * and checks what each adapter holds. No favourites reply is queued, so that page shows the
 * server's usual answer: three items, including "Tomato egg stir-fry" and "Folding dumplings". The
 * history request must not carry isMultiple. Tapping the like button on the first favourite must
 * send delFavorite for recipe 101. tearDown clears the static account and stops the server.
 */
package com.almelix.daydaycook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.BaseActivity;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/**
 * The older "Me" page: MyFragment's pager holds FavFragment (favourites) and FooterFragment
 * (footprints in the older reply shape). Nothing in the app hosts MyFragment, so the test hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyFragmentTest {

    /** A plain screen holding MyFragment, as the older home screen did. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.realtabcontent);
            setContentView(content);
            // A plain commit only queues the transaction; it is run while setup() drives the
            // activity, so findFragmentById finds the fragment afterwards.
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new MyFragment()).commit();
        }
    }

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Only the server starts here: the login and the queued reply must come before the host is
        // built, so each test builds its own.
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    @Test
    public void pagerShowsFavouritesAndFootprints() {
        // Login and the queued history reply come before the host is built, so the pages' first
        // list requests already see them.
        AppStart.logInAs("{\"id\":42,\"userName\":\"cook42\",\"password\":\"secret42\"}");
        server.answerOnce("/daydaycook/server/browserecord/userBrowserecord.do", "{\"code\":\"200\",\"data\":["
                + "{\"id\":601,\"type\":\"1\",\"recipeId\":{\"id\":102,\"type\":\"00\",\"title\":\"Garlic green beans\"}},"
                + "{\"id\":602,\"type\":\"1\",\"recipeId\":{\"id\":103,\"type\":\"00\",\"title\":\"Mapo tofu\"}}]}");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppStart.settle(3);

        FavFragment fav = null;
        FooterFragment footer = null;
        MyFragment my = (MyFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // Sorts the pager's child fragments by class; if either page is missing, its variable
        // stays null and the reads below fail.
        for (Fragment page : my.getChildFragmentManager().getFragments()) {
            if (page instanceof FavFragment) {
                fav = (FavFragment) page;
            } else if (page instanceof FooterFragment) {
                footer = (FooterFragment) page;
            }
        }
        // Collects only the texts under the favourites page's view, so the other page's titles
        // can't satisfy the check.
        List<String> favTexts = AppStart.texts(fav.getView(), new ArrayList<String>());
        assertTrue(favTexts.toString(), favTexts.contains("Tomato egg stir-fry") && favTexts.contains("Folding dumplings"));
        assertEquals(3, fav.favFragmentAdapter.getItemCount());
        assertEquals(2, footer.favFragmentAdapter.getItemCount());
        // Entry 1 is the second entry of the queued reply (recipe 103), so the adapter keeps the
        // server's order.
        assertEquals("Mapo tofu", footer.favFragmentAdapter.mList.get(1).recipeId.title);
        ApiStandIn.Request history = null;
        // Keeps the last matching request, so the check reads the most recent history call.
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith("/browserecord/userBrowserecord.do")) {
                history = request;
            }
        }
        assertFalse(history.params.containsKey("isMultiple"));

        // Position 0 of the favourites is recipe 101; tapping its like button on this page removes
        // it, which the delFavorite request below shows.
        fav.pullToRefreshRecyclerView.getRefreshableView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like).performClick();
        AppStart.settle(2);
        ApiStandIn.Request removed = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith("/favorite/delFavorite.do")) {
                removed = request;
            }
        }
        assertEquals("101", removed.params.get("recipeId"));
    }
}
