/*
 * Drives EvaluationActivity_, the logged-in user's own comments list, against the ApiStandIn
 * server. setUp starts the server and logs a test user in before each test, and tearDown undoes
 * both. Tests read what the screen requested through last and reach list rows through row, then
 * follow a row to its recipe, delete one through the confirm dialog, or check the empty state with
 * its link to find recipes.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EvaluationActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Every test here needs a user, since the list is requested by that user's username.
        TestUser.logIn();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        server.stop();
    }

    private static Activity openMyComments() {
        return open(new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity_.class));
    }

    /**
     * Returns the latest request whose path ends with path, or null when there is none.
     */
    private ApiStandIn.Request last(String path) {
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    private static View row(ListView list, int i) {
        // Scrolls so the row has a child view; no header count is added, so i is used directly as
        // the list position, and the child index is i minus the first visible position.
        list.setSelection(i);
        settle(1);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void showsMyCommentsAndOpensTheirRecipe() {
        Activity activity = openMyComments();

        ApiStandIn.Request request = last("comment/userComment.do");
        // The list is fetched by the logged-in user's username, starting at page 0.
        assertEquals("13800000000", request.params.get("username"));
        assertEquals("0", request.params.get("currentPage"));
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        assertEquals(3, list.getAdapter().getCount());
        List<String> second = texts(row(list, 1), new ArrayList<String>());
        assertTrue(second.toString(), second.contains("Too spicy for the kids, great for us."));
        assertTrue(second.contains("Mapo tofu"));

        // Clicking row 1 starts DetailsRecipeActivity with that comment's recipe as a SearchModel;
        // the test then opens it to check the recipe page asks for details and comments of the
        // same id.
        list.performItemClick(row(list, 1), 1, 1);
        settle(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsRecipeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, ((SearchModel) intent.getSerializableExtra("data")).id);
        // Registered before open, since the recipe page asks for its details while it starts.
        server.answerOnce("/daydaycook/server/recipe/detailsBytv.do", "{\"code\":\"200\",\"data\":{\"id\":103,\"title\":\"Mapo tofu\"}}");
        Activity recipe = open(intent);
        assertEquals("103", last("recipe/detailsBytv.do").params.get("id"));
        assertEquals("103", last("comment/commentList.do").params.get("recipeId"));
        assertEquals("Mapo tofu", ((android.widget.TextView) recipe.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deletesOneAfterConfirming() {
        Activity activity = openMyComments();
        ListView list = (ListView) activity.findViewById(R.id.lv_content);

        // The delete icon only shows a confirm dialog; the delete request goes out after its
        // positive button.
        row(list, 2).findViewById(R.id.rel_del).performClick();
        settle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.views_md_positive).performClick();
        settle();

        // ids is the third comment's id; on success the row leaves the adapter, 3 becomes 2, and
        // the list stays visible.
        assertEquals("9203", last("comment/delComment.do").params.get("ids"));
        assertEquals("删除成功", AppStart.toast());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.isShown());
    }

    @Test
    public void noCommentsOfferRecipesToFind() {
        // A code 404 for the user's comments makes the screen hide the list and show the empty
        // layout, whose find link starts FoundActivity_.
        server.answerOnce("/daydaycook/server/comment/userComment.do", "{\"code\":\"404\",\"msg\":\"no comments yet\"}");
        Activity activity = openMyComments();

        assertEquals(View.GONE, activity.findViewById(R.id.lv_content).getVisibility());
        assertTrue(activity.findViewById(R.id.nothingLayout).isShown());
        activity.findViewById(R.id.findTextView).performClick();
        settle(1);
        assertEquals(FoundActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
