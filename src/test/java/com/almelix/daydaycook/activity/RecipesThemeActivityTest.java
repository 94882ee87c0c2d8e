/*
 * Opens a recipe series page from a banner whose url carries the series id "61", then checks what
 * it loads and where its buttons lead, against the local API server. The details request fills the
 * articles, recipes and discussions. The article and video "more" buttons open list pages that
 * request with the same id, the share text opens the share page with the series model, and the
 * discussions' "more" button opens the discussion list with an AdModel carrying the id. Favourite
 * and comment-like first start the login page and send nothing. After login, the favourite toggles
 * isFav on the static account between add and delete requests, and a like reloads the series with
 * the user's name.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static com.almelix.daydaycook.activity.BrowseSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.HotModel;
import com.almelix.daydaycook.model.RecipesThemeModel;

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

/** The series page, opened as IndexFragment opens a "03" (recipe list) banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecipesThemeActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The account is static, so it is cleared here for the next test.
        Global.currentAccountModel = null;
    }

    @Test
    public void seriesOpensItsShareArticlesAndVideos() {
        Activity theme = openSeries();
        assertEquals("61", sent(server, "/recipeSeries/details.do").get(0).params.get("id"));
        List<String> shown = texts(theme.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Choosing a pot"));
        assertTrue(shown.contains("Chicken and rice"));
        assertTrue(shown.contains("Which pot do you use?"));
        assertTrue(shown.contains("A heavy cast-iron pot keeps the heat even."));

        // Each "more" page asks its own endpoint for the series' related items, with the same id
        // 61.
        click(theme.findViewById(R.id.articleMoreButton));
        Activity articles = follow(theme);
        assertTrue(articles instanceof RecipesArticleActivity_);
        assertEquals("61", sent(server, "/recipeSeries/wzRelList.do").get(0).params.get("id"));
        assertTrue(texts(articles.findViewById(R.id.pullListView), new ArrayList<String>()).contains("Freezing stews"));

        click(theme.findViewById(R.id.videoMoreButton));
        Activity videos = follow(theme);
        assertTrue(videos instanceof RecipesVideoActivity_);
        assertEquals("61", sent(server, "/recipeSeries/videoRelList.do").get(0).params.get("id"));
        assertTrue(texts(videos.findViewById(R.id.pullGridView), new ArrayList<String>()).contains("Bean chilli"));

        click(theme.findViewById(R.id.contentShareTextView));
        // The share intent is read from the shadow and opened separately, so its extras can be
        // checked before the page starts.
        Intent share = shadowOf(theme).getNextStartedActivity();
        assertEquals(RecipesShareActivity_.class.getName(), share.getComponent().getClassName());
        // The share page gets the series' own title from the server, not the banner's "One-pot
        // dinners".
        assertEquals("A week of one-pot dinners", ((RecipesThemeModel) share.getSerializableExtra("recipes_share_data")).title);
        Activity sharePage = open(share);
        assertTrue(texts(sharePage.getWindow().getDecorView(), new ArrayList<String>()).contains("Share"));

        click(theme.findViewById(R.id.hotMoreButton));
        Intent hot = shadowOf(theme).getNextStartedActivity();
        assertEquals(RecipesHotActivity_.class.getName(), hot.getComponent().getClassName());
        // The discussion list reads its topic id from the AdModel url, here the series id.
        assertEquals("61", ((AdModel) hot.getSerializableExtra(RecipesHotActivity.DATA)).url);
    }

    @Test
    public void favouriteNeedsLoginThenAddsAndRemoves() {
        Activity theme = openSeries();
        click(theme.findViewById(R.id.favButton));
        // Logged out, the favourite button starts the login page and sends no add request.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent(server, "/favorite/addFavorite.do").isEmpty());

        logIn();
        click(theme.findViewById(R.id.favButton));
        Map<String, String> params = sent(server, "/favorite/addFavorite.do").get(0).params;
        assertEquals("61", params.get("recipeId"));
        assertEquals("ann@example.com", params.get("username"));
        // The favourite state is kept on the static account model: 1 after adding, 0 after
        // deleting.
        assertEquals(1, Global.currentAccountModel.isFav);

        click(theme.findViewById(R.id.favButton));
        assertEquals("61", sent(server, "/favorite/delFavorite.do").get(0).params.get("recipeId"));
        assertEquals(0, Global.currentAccountModel.isFav);
    }

    @Test
    public void discussionCommentLikeNeedsLoginThenReloadsTheSeries() {
        Activity theme = openSeries();
        ViewGroup discussions = theme.findViewById(R.id.itemHotLayout);
        // Before login, the like on the first discussion only leads to the login page.
        click(discussions.getChildAt(0).findViewById(R.id.likeTextView));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent(server, "/recipeDiscuss/disCussCommentClickZan.do").isEmpty());

        logIn();
        click(discussions.getChildAt(1).findViewById(R.id.likeTextView));
        // The second discussion's comment has id 92; the request carries the password of the
        // account logIn() sets.
        Map<String, String> params = sent(server, "/recipeDiscuss/disCussCommentClickZan.do").get(0).params;
        assertEquals("92", params.get("commentId"));
        assertEquals("pw-ann", params.get("password"));
        List<ApiStandIn.Request> reloads = sent(server, "/recipeSeries/details.do");
        // Two details requests: the one on opening and the reload after the like, which now
        // includes the username.
        assertEquals(2, reloads.size());
        assertEquals("ann@example.com", reloads.get(1).params.get("username"));

        // itemHotLayout is looked up again after the reload, then its first discussion's comment
        // button is tapped.
        click(((ViewGroup) theme.findViewById(R.id.itemHotLayout)).getChildAt(0).findViewById(R.id.addCommentLayout));
        Intent write = shadowOf(theme).getNextStartedActivity();
        assertEquals(RecipesHotDetailsActivity_.class.getName(), write.getComponent().getClassName());
        // The first discussion, id 71, is passed on with the INPUT flag set.
        assertEquals(71, ((HotModel) write.getSerializableExtra(RecipesHotDetailsActivity.DATA)).id);
        assertTrue(write.getBooleanExtra(RecipesHotDetailsActivity.INPUT, false));
    }

    /**
     * url holds the series id "61" that every request in these tests sends.
     */
    private static Activity openSeries() {
        AdModel banner = new AdModel();
        banner.linkType = "03";
        banner.url = "61";
        banner.title = "One-pot dinners";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipesThemeActivity_.class);
        intent.putExtra(RecipesThemeActivity.DATA, banner);
        return open(intent);
    }
}
