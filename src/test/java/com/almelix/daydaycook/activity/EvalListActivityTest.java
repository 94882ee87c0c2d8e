/*
 * Drives EvalListActivity_, the all-comments screen for one recipe, under Robolectric against the
 * ApiStandIn server. Each test opens the screen through openAllComments, reads what it requested
 * through last and what it drew through row, and acts on it with clicks and send. setUp starts the
 * server before every test; tearDown logs out any user a test logged in through TestUser and stops
 * the server, so writeAndReplyNeedLogin can rely on starting logged out.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;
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
public class EvalListActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown; last and the assertions read the requests it
     * recorded.
     */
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

    /** As the theme page's "all comments" opens it. */
    private static Activity openAllComments(int id) {
        // The screen gets the recipe as a SearchModel under the extra "data"; only id is set, and
        // 201 comes back as recipeId in the list request.
        SearchModel theme = new SearchModel();
        theme.id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvalListActivity_.class);
        intent.putExtra("data", theme);
        return open(intent);
    }

    private static View row(Activity activity, int i) {
        // The pull-to-refresh wrapper holds the real ListView, whose header views come before the
        // data rows, so data index i is list position i plus the header count.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
        int position = i + list.getHeaderViewsCount();
        // A ListView only has children for rows on screen, so the row is scrolled in and laid out
        // first; the child index is position minus the first visible position, e.g. position 3
        // with first visible 2 gives child 1.
        list.setSelection(position);
        settle(1);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private ApiStandIn.Request last(String path) {
        // Overwritten on every match, so the latest matching request wins; stays null when no path
        // ends with the given one, which the tests use to prove nothing was sent.
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    private static void send(Activity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.inputEditText);
        input.setText(text);
        // Fires the keyboard's send action rather than a button tap; settle() then lets the
        // request and any refresh finish.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    @Test
    public void showsAllCommentsAndTranslates() {
        Activity activity = openAllComments(201);

        ApiStandIn.Request request = last("comment/commentList.do");
        // This endpoint pages from 0.
        assertEquals("201", request.params.get("recipeId"));
        assertEquals("0", request.params.get("currentPage"));
        List<String> shown = texts(activity.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Made this tonight, the whole family loved it."));
        // Row 2 is reached through row, which scrolls it in before its texts are read.
        assertTrue(texts(row(activity, 2), new ArrayList<String>()).contains("I used cherry tomatoes instead."));

        // Translating the second comment sends its content to translate.do, then shows
        // translateContent holding the returned text.
        row(activity, 1).findViewById(R.id.displayTranslateTv).performClick();
        settle();
        assertEquals("Quick and tasty.", last("comment/translate.do").params.get("content"));
        TextView translated = (TextView) row(activity, 1).findViewById(R.id.translateContent);
        assertTrue(translated.isShown());
        assertEquals("Thank you, glad you liked it! (translated)", translated.getText().toString());
    }

    @Test
    public void repliesToTappedComment() {
        // Logged in first: without a user, the same tap and send open the login screen instead, as
        // writeAndReplyNeedLogin shows.
        TestUser.logIn();
        Activity activity = openAllComments(201);

        row(activity, 1).performClick();
        settle(1);
        // Tapping a comment turns the input into a reply: the hint becomes the reply prefix
        // followed by that commenter's name.
        assertEquals(activity.getString(R.string.evallist_reply) + "carol",
                ((EditText) activity.findViewById(R.id.inputEditText)).getHint().toString());
        // Whitespace-only text counts as empty: a toast appears and addComment.do is never
        // requested.
        send(activity, "   ");
        assertEquals(activity.getString(R.string.evallist_content_no_null_prompt), AppStart.toast());
        assertNull(last("comment/addComment.do"));

        // Request count before sending, so the check at the end only looks at requests made by
        // this send.
        int before = server.requests().size();
        send(activity, "Thanks for the tip!");
        ApiStandIn.Request reply = last("comment/addComment.do");
        assertEquals("Thanks for the tip!", reply.params.get("content"));
        // parentId is the tapped comment's id; after the reply the input is cleared and the
        // comment list is requested again.
        assertEquals("9002", reply.params.get("parentId"));
        assertEquals("201", reply.params.get("recipeId"));
        assertEquals("", ((EditText) activity.findViewById(R.id.inputEditText)).getText().toString());
        assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("comment/commentList.do"));
    }

    @Test
    public void writeAndReplyNeedLogin() {
        Activity activity = openAllComments(201);

        // Logged out, both the write box and a reply send start NewLoginActivity instead of
        // sending anything.
        activity.findViewById(R.id.inputTextView).performClick();
        settle(1);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity, 0).performClick();
        send(activity, "Hello");
        assertEquals(NewLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(last("comment/addComment.do"));

        // Once logged in, the same tap starts WriteActivity_ with the recipe id carried in a
        // SearchModel.
        TestUser.logIn();
        activity.findViewById(R.id.inputTextView).performClick();
        settle(1);
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteActivity_.class.getName(), write.getComponent().getClassName());
        assertEquals(201, ((SearchModel) write.getSerializableExtra("data")).id);
    }
}
