/*
 * Starts TabActivity_ through Tabs.start against a fresh server and works on the home fragment
 * found by tag "0". The open helper taps a view, takes the single intent it started and turns it
 * into a short "ClassName id" label, so a test can compare a whole list of destinations at once.
 * The tests cover every tile, list and banner page on the home tab, paging of the feed on refresh,
 * and the weekly favourite toggle, which needs a login.
 */
package com.almelix.daydaycook.fragment;

import static com.almelix.daydaycook.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CookingClassroomActivity;
import com.almelix.daydaycook.activity.CookingSkillsListActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.HotCaltalogActivity_;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.NewRecipesAllActivity;
import com.almelix.daydaycook.activity.PGCActiveActivity;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.activity.SignH5Activity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.ApiStandIn;

/**
 * The home tab (ChoiceFragment): its tiles and lists open their screens, the weekly favourites,
 * and the title's server switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChoiceFragmentTest {

    private static final String ADD = "/daydaycook/server/favorite/addFavorite.do";
    private static final String DEL = "/daydaycook/server/favorite/delFavorite.do";
    private static final String FEED = "/daydaycook/recommend/recommendationSeries.do";
    private static final String NEW_RECIPES = "/daydaycook/server/recipe/evDayNewRecipe.do";

    private ApiStandIn server;
    private TabActivity_ tabs;
    private View home;

    @Before
    public void setUp() throws Exception {
        Global.tokenId = null;
        server = AppStart.startServer();
        tabs = Tabs.start();
        // Tag "0" is the home tab's fragment.
        home = tabs.getSupportFragmentManager().findFragmentByTag("0").getView();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /** Taps the view and returns what it started, as "class ids" (or the class alone). */
    private static String open(View view) {
        view.performClick();
        AppStart.settle(1);
        Intent intent = AppStart.nextStarted();
        // getShortClassName gives ".activity.X", so removing ".activity." leaves X. Only the "ids"
        // and "productdetails_id" extras are added, in that order, giving for example
        // "DetailsRecipeActivity 104".
        String name = intent.getComponent().getShortClassName().replace(".activity.", "");
        for (String key : new String[]{"ids", "productdetails_id"}) {
            if (intent.hasExtra(key)) {
                name += " " + intent.getExtras().get(key);
            }
        }
        // Fails if one tap started more than one screen.
        assertNull(AppStart.nextStarted());
        return name;
    }

    private static String name(Class<?> type, Object id) {
        // Builds the expected label in the same form as open; a null id gives the bare class name.
        return type.getSimpleName() + (id == null ? "" : " " + id);
    }

    @Test
    public void eachTileAndItemOpensItsScreen() {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.fourEntranceLayout);
        List<String> opened = new ArrayList<>();
        // Each child of the tile row is tapped in order, and five destinations are expected.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            opened.add(open(tiles.getChildAt(i)));
        }
        assertEquals(Arrays.asList(name(HotCaltalogActivity_.class, null), name(CookingSkillsListActivity.class, null),
                name(CookingClassroomActivity.class, null), name(SignH5Activity_.class, null),
                name(PGCActiveActivity.class, null)), opened);

        assertEquals(name(SearchActivity_.class, null), open(home.findViewById(R.id.searchButton)));
        assertEquals(name(NewRecipesAllActivity.class, null), open(home.findViewById(R.id.newRecipesAll)));
        RecyclerView newRecipes = (RecyclerView) home.findViewById(R.id.newRecipesRecyclerView);
        assertEquals(name(DetailsRecipeActivity.class, 104), open(newRecipes.getChildAt(1)));
        ListView weekly = (ListView) home.findViewById(R.id.weeklyPopularityListView);
        // The weekly list is tapped through performItemClick; only the class of the started screen
        // is checked, not its extras.
        weekly.performItemClick(weekly.getChildAt(1), 1, 1);
        assertEquals(DetailsRecipeActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        RecyclerView topics = (RecyclerView) home.findViewById(R.id.instituteOfKitchenFlavorRecyclerView);
        assertEquals(name(DetailsThemeActivity.class, 205), open(topics.getChildAt(1).findViewById(R.id.rootLayout)));
        RecyclerView campaigns = (RecyclerView) home.findViewById(R.id.rclv_activity);
        assertEquals(name(ActiveDetailsShowPicActivity.class, 1), open(campaigns.getChildAt(0).findViewById(R.id.rl_acitivity)));

        // the banner's pages: a theme, a product and a quiz campaign
        ViewPager pages = ((BGABanner) home.findViewById(R.id.banner_guide_content)).getViewPager();
        Set<String> banner = new HashSet<>();
        // Visits each banner page and taps every child the pager holds at that moment.
        // Neighbouring pages get tapped more than once, so a Set drops the repeats.
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            AppStart.settle(1);
            for (int i = 0; i < pages.getChildCount(); i++) {
                banner.add(open(pages.getChildAt(i)));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(name(DetailsThemeActivity.class, 201),
                name(ProductDetailsActivity_.class, 301), name(ActiveDetailsActivity.class, 3))), banner);
    }

    @Test
    public void refreshAfterTheNextPageStartsAgainAtTheFirstPage() {
        PullToRefreshBase<?> feed = (PullToRefreshBase<?>) home.findViewById(R.id.pullToRefreshRecyclerView);
        // Loading more asks the feed for page 2.
        Tabs.pull(feed, false);
        assertEquals("2", Tabs.last(server, FEED).params.get("currentPage"));

        // A refresh after that asks for page 1 again, for both the feed and the new-recipes list.
        Tabs.pull(feed, true);
        assertEquals("1", Tabs.last(server, FEED).params.get("currentPage"));
        assertEquals("1", Tabs.last(server, NEW_RECIPES).params.get("currentPage"));
    }

    private View weeklyLike(int row) {
        // The row index counts the list's visible children, not adapter positions.
        ListView weekly = (ListView) home.findViewById(R.id.weeklyPopularityListView);
        return weekly.getChildAt(row).findViewById(R.id.like);
    }

    @Test
    public void weeklyFavouriteNeedsALoginThenSavesAndRemovesTheRecipe() {
        // Logged out, the like opens the login screen, sends nothing and stays unliked.
        weeklyLike(0).performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        assertTrue(Tabs.requests(server, ADD).isEmpty());
        assertFalse(isLiked(weeklyLike(0)));

        Tabs.logIn();
        weeklyLike(0).performClick();
        AppStart.settle();
        // Logged in, recipe 101 is saved for uid 501, with a toast; the second tap removes it and
        // the button goes back to unliked.
        ApiStandIn.Request add = Tabs.last(server, ADD);
        assertEquals("101", add.params.get("recipeId"));
        assertEquals("501", add.params.get("uid"));
        assertEquals("Saved to your favourites", toast());
        assertTrue(isLiked(weeklyLike(0)));

        weeklyLike(0).performClick();
        AppStart.settle();
        assertEquals("101", Tabs.last(server, DEL).params.get("recipeId"));
        assertEquals("Removed from favourites", toast());
        assertFalse(isLiked(weeklyLike(0)));
    }

    private static boolean isLiked(View like) {
        // LikeButton shows its liked drawable; the adapter binds it from the model's favourite flag
        try {
            // Reads LikeButton's private isLiked field by reflection; if the field cannot be read,
            // the test fails with an AssertionError instead of getting false.
            java.lang.reflect.Field field = like.getClass().getDeclaredField("isLiked");
            field.setAccessible(true);
            return field.getBoolean(like);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
