/*
 * Drives DetailsThemeActivity, opened with a theme id under "ids", against the ApiStandIn server.
 * The list's header row holds the theme's texts, an H5 WebView and sections of related items,
 * which the tests reach through header and item. The tests tap those items, reload a related theme
 * in place and call the page's script interface directly through page. tap settles and returns the
 * next launched screen, or null when none was started. tearDown logs the TestUser out so that
 * login-gated calls start logged out.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailsThemeActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        server.stop();
    }

    private static Activity openTheme(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsThemeActivity.class);
        intent.putExtra("ids", id);
        return open(intent);
    }

    private static View header(Activity activity) {
        // Scrolls back to row 0 and settles each time, so the header's view holder exists even
        // after the list has moved or been rebound.
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        list.scrollToPosition(0);
        settle(1);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The related item j of section i. */
    private static View item(Activity activity, int i, int j) {
        // Each child of ll_relation is a section, and each section's ll_relevant_item holds its
        // items; the tests below use section 0 for recipes, 1 for themes, 2 for videos, 3 for
        // campaigns, 4 for courses, and 5 and 6 for pages opened by URL.
        ViewGroup relation = (ViewGroup) header(activity).findViewById(R.id.ll_relation);
        return ((ViewGroup) relation.getChildAt(i).findViewById(R.id.ll_relevant_item)).getChildAt(j);
    }

    private ApiStandIn.Request last(String path) {
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Returns null when the click started no screen, which relatedItemsOpenTheirScreens relies on
     * for an item with an empty url.
     */
    private static Intent tap(View view) {
        view.performClick();
        settle(1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The H5 page's part: a call of the page's script on the screen's "myJsf" interface. */
    private static void page(Activity activity, String method, Object... args) throws Exception {
        // The page's WebView is the first child of webviewLayout inside the header.
        WebView web = (WebView) ((ViewGroup) header(activity).findViewById(R.id.webviewLayout)).getChildAt(0);
        Object jsf = shadowOf(web).getJavascriptInterface("myJsf");
        // Every public method with the given name and argument count is invoked, so linkRecipeDtl
        // called with one argument and with two arguments reaches different overloads.
        for (Method m : jsf.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // setAccessible lets invoke work even when the interface object's own class is not
                // public.
                m.setAccessible(true);
                m.invoke(jsf, args);
            }
        }
        settle(1);
    }

    @Test
    public void showsThemeWithPageRelatedItemsAndComments() {
        Activity activity = openTheme(201);

        assertEquals("201", last("recipe/details.do").params.get("id"));
        assertEquals("201", last("recipeSeries/relH5ContentList.do").params.get("id"));
        assertEquals("201", last("comment/commentList.do").params.get("recipeId"));
        View head = header(activity);
        List<String> shown = texts(head, new ArrayList<String>());
        for (String text : Arrays.asList("Five sauces to keep at home", "Mei's Kitchen", "Cook with the sauces", "Tomato egg stir-fry",
                "Knife skills for beginners", "Making chili oil", "Show us your sauce", "Sauce basics class", "The story of soy sauce")) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        WebView web = (WebView) ((ViewGroup) head.findViewById(R.id.webviewLayout)).getChildAt(0);
        // The random query value changes on each load, so only the prefix is compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h5.stand-in.example/theme/201.html?lang=en&random="));
    }

    @Test
    public void relatedItemsOpenTheirScreens() {
        Activity activity = openTheme(201);

        Intent recipe = tap(item(activity, 0, 1));
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        // Recipes, videos and campaigns pass an int under "ids", courses use "courseId", and the
        // two URL-page items pass a URL or a title.
        assertEquals(103, recipe.getIntExtra("ids", -1));
        Intent video = tap(item(activity, 2, 0));
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(801, video.getIntExtra("ids", -1));
        Intent photoCampaign = tap(item(activity, 3, 0));
        assertEquals(ActiveDetailsShowPicActivity.class.getName(), photoCampaign.getComponent().getClassName());
        assertEquals(601, photoCampaign.getIntExtra("ids", -1));
        Intent quizCampaign = tap(item(activity, 3, 1));
        assertEquals(ActiveDetailsActivity.class.getName(), quizCampaign.getComponent().getClassName());
        assertEquals(602, quizCampaign.getIntExtra("ids", -1));
        Intent course = tap(item(activity, 4, 0));
        assertEquals(CookingClassDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(701, course.getIntExtra("courseId", -1));
        Intent story = tap(item(activity, 5, 0).findViewById(R.id.txv_click));
        assertEquals(LoadUrl3Activity_.class.getName(), story.getComponent().getClassName());
        assertEquals("http://h5.stand-in.example/stories/soy-sauce.html", story.getStringExtra("PGC_RECUIT_URL"));
        Intent chart = tap(item(activity, 6, 0).findViewById(R.id.txv_click));
        assertEquals(LoadUrlActivity_.class.getName(), chart.getComponent().getClassName());
        assertEquals("Sauce pairing chart", chart.getStringExtra("title"));
        // The second chart entry has an empty url, so no screen starts and a toast says so.
        assertNull(tap(item(activity, 6, 1).findViewById(R.id.txv_click)));
        assertEquals("url is empty", AppStart.toast());

        // a related theme opens in place
        server.answerOnce("/daydaycook/server/recipe/details.do", "{\"code\":\"200\",\"data\":{\"id\":202,\"name\":\"Knife skills for beginners\"}}");
        item(activity, 1, 0).performClick();
        settle();
        assertEquals("202", last("recipe/details.do").params.get("id"));
        assertEquals("202", last("recipeSeries/relH5ContentList.do").params.get("id"));
        assertEquals("202", last("comment/commentList.do").params.get("recipeId"));
        assertEquals("Knife skills for beginners", ((android.widget.TextView) header(activity).findViewById(R.id.txv_tittle)).getText().toString());
    }

    @Test
    public void sectionWithoutItemsKeepsTheSectionsAfterIt() {
        // The first section comes with an empty dataList; the test checks that the item of the
        // section after it is still shown.
        server.answerOnce("/daydaycook/server/recipeSeries/relH5ContentList.do", "{\"code\":\"200\",\"data\":["
                + "{\"type\":\"1\",\"content\":\"Cook with the sauces\",\"dataList\":[]},"
                + "{\"type\":\"2\",\"content\":\"More themes\",\"dataList\":[{\"id\":202,\"name\":\"Knife skills for beginners\"}]}]}");
        Activity activity = openTheme(201);

        List<String> shown = texts(header(activity), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Knife skills for beginners"));
    }

    @Test
    public void pageOpensPhotosRecipesAndAllComments() throws Exception {
        Activity activity = openTheme(201);

        // Two comma-joined URLs with index 1 open the pager at the second photo, so its counter
        // reads "2/2".
        page(activity, "linkCommentImg", "http://img.stand-in.example/c/1.png,http://img.stand-in.example/c/2.png", 1);
        Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
        Activity pager = open(photos);
        assertEquals("2/2", texts(pager.getWindow().getDecorView(), new ArrayList<String>()).get(0));

        page(activity, "linkRecipeDtl", 104);
        assertEquals(104, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("ids", -1));
        // With a second argument of 2, the same call opens a product and passes 315 as the string
        // "productdetails_id".
        page(activity, "linkRecipeDtl", 315, 2);
        assertEquals("315", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("productdetails_id"));

        // Showing all comments needs a login: logged out, the call opens the login screen, and
        // after logIn it opens EvalListActivity_ with the theme as a SearchModel of id 201.
        page(activity, "linkAllComment");
        assertEquals(NewLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        TestUser.logIn();
        page(activity, "linkAllComment");
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EvalListActivity_.class.getName(), all.getComponent().getClassName());
        assertEquals(201, ((SearchModel) all.getSerializableExtra("data")).id);
    }
}
