/*
 * Opens the discussion list for a topic and follows its threads against the local API server. The
 * topic id travels in an AdModel's url; the list asks for page 0 of that topic, a row tap starts
 * the thread page with the row's HotModel, and leaving the thread with back fetches its click
 * count, which the list row then shows. Likes and new comments send a logged-out user to the login
 * page without any request. Once logged in, a like sends the comment id and the count follows the
 * reply; a comment must not be blank, is posted with the thread's discussion id, clears the input
 * and reloads the thread.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.HotModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecipesHotActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Logs out the test user that two of the tests log in.
        TestUser.logOut();
        server.stop();
    }

    /** Nothing in the app starts it: its intent, with the ad that names the topic. */
    private static Activity openThreads() {
        // The url carries the topic id "31" that the list request sends as id.
        AdModel ad = new AdModel();
        ad.url = "31";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipesHotActivity_.class);
        intent.putExtra("recipes_hot_data", ad);
        return open(intent);
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pullListView)).getRefreshableView();
    }

    /** Item i of the list (after the list's header rows), scrolled into view. */
    private static View row(Activity activity, int i) {
        ListView list = list(activity);
        // Header rows come first in the list's positions: with one header, item 1 sits at position
        // 2.
        int position = i + list.getHeaderViewsCount();
        list.setSelection(position);
        settle(1);
        // Children are numbered from the first visible row, so position 2 with a first visible
        // position of 2 is child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Scans every recorded request and keeps the last whose path ends with the suffix, returning
     * null if none does, which the assertNull checks rely on.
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

    private static List<String> shown(View view) {
        return texts(view, new ArrayList<String>());
    }

    @Test
    public void threadsOpenTheirDiscussion() {
        Activity activity = openThreads();

        ApiStandIn.Request request = last("recipeDiscuss/list.do");
        assertEquals("31", request.params.get("id"));
        // The first load asks for page "0".
        assertEquals("0", request.params.get("currentPage"));
        assertTrue(shown(row(activity, 0)).contains("Take them off the heat early."));
        assertTrue(shown(row(activity, 1)).contains("Best tofu for mapo tofu?"));

        ListView list = list(activity);
        View second = row(activity, 1);
        // The click passes the row's list position; the id argument is 0.
        list.performItemClick(second, list.getPositionForView(second), 0);
        settle(1);
        Intent intent = nextStarted();
        assertEquals(RecipesHotDetailsActivity_.class.getName(), intent.getComponent().getClassName());
        // The HotModel passed on is the second thread's, id 42.
        assertEquals(42, ((HotModel) intent.getSerializableExtra("recipes_hot_details_data")).id);

        server.answerOnce("/daydaycook/server/recipeDiscuss/detail.do", "{\"code\":\"200\",\"data\":{\"id\":42,\"title\":\"Best tofu for mapo tofu?\","
                + "\"recipeDiscuss\":{\"id\":3102,\"clickCount\":76,\"recipeDiscussComments\":[{\"id\":5201,\"content\":\"Silken, cut gently.\",\"user\":{\"nickName\":\"Dan\"}}]}}}");
        Activity thread = open(intent);
        // The detail request uses the thread's discussion id 3102, not the thread id 42.
        assertEquals("3102", last("recipeDiscuss/detail.do").params.get("disCussId"));
        assertTrue(shown(thread.getWindow().getDecorView()).contains("Silken, cut gently."));

        server.answerOnce("/daydaycook/server/recipeDiscuss/getClickCount.do", "{\"code\":\"200\",\"data\":\"77\"}");
        // Back finishes the thread page and brings the click-count request; the answered 77 then
        // shows on the list row.
        thread.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(thread.isFinishing());
        assertEquals("3102", last("recipeDiscuss/getClickCount.do").params.get("disCussId"));
        assertTrue(shown(row(activity, 1)).contains("浏览数 77"));
    }

    @Test
    public void likeFirstCommentOnceLoggedIn() {
        Activity activity = openThreads();

        // Logged out, a like starts the login page and sends nothing.
        row(activity, 0).findViewById(R.id.likeTextView).performClick();
        settle(1);
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(last("recipeDiscuss/disCussCommentClickZan.do"));

        TestUser.logIn();
        row(activity, 0).findViewById(R.id.likeTextView).performClick();
        settle();
        ApiStandIn.Request like = last("recipeDiscuss/disCussCommentClickZan.do");
        assertEquals("5101", like.params.get("commentId"));
        assertEquals("13800000000", like.params.get("username"));
        // With the server's default reply the count reads 5; after the reply of "1" below, it
        // reads 4.
        assertEquals("5", ((TextView) row(activity, 0).findViewById(R.id.likeTextView)).getText().toString());

        server.answerOnce("/daydaycook/server/recipeDiscuss/disCussCommentClickZan.do", "{\"code\":\"200\",\"data\":\"1\"}");
        row(activity, 0).findViewById(R.id.likeTextView).performClick();
        settle();
        assertEquals("4", ((TextView) row(activity, 0).findViewById(R.id.likeTextView)).getText().toString());
    }

    @Test
    public void addsCommentAndLikesRepliesInThread() {
        Activity activity = openThreads();
        // The comment button starts the thread page with is_show_input set, and the test then
        // opens that intent itself.
        row(activity, 0).findViewById(R.id.addCommentLayout).performClick();
        settle(1);
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("is_show_input", false));
        Activity thread = open(intent);
        EditText input = (EditText) thread.findViewById(R.id.inputEditText);

        input.setText("Low heat and a silicone spatula.");
        // Sending before login only starts the login page.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(1);
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestUser.logIn();
        // An entry of two spaces is refused with a toast, and no comment request is made.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(1);
        assertEquals("请输入评论内容", AppStart.toast());
        assertNull(last("recipeDiscuss/addDiscussComment.do"));

        // Requests before this index are skipped, so the detail check below only sees calls made
        // after sending.
        int before = server.requests().size();
        input.setText("Low heat and a silicone spatula.");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        ApiStandIn.Request add = last("recipeDiscuss/addDiscussComment.do");
        assertEquals("3101", add.params.get("disCussId"));
        assertEquals("Low heat and a silicone spatula.", add.params.get("content"));
        assertEquals("", input.getText().toString());
        // After the comment is posted, the thread details are requested again.
        assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("recipeDiscuss/detail.do"));

        // the reply under Amy's comment
        row(thread, 0).findViewById(R.id.userreplyLayout).findViewById(R.id.likeTextView).performClick();
        settle();
        assertEquals("5111", last("recipeDiscuss/disCussCommentClickZan.do").params.get("commentId"));
        assertFalse(thread.isFinishing());
    }
}
