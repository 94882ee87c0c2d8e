/*
 * Drives VideoDetailsActivity under Robolectric against a fresh ApiStandIn server for each test,
 * then checks both the texts on screen and the parameters the screen sent. The helpers open the
 * screen with an "ids" extra, log a fixed account in through AppStart, and read back the last
 * request made to a path. The tests cover loading the details, related videos and comments, the
 * favourite toggle, writing and liking a comment, coming back from a related video, and following
 * the creator. tearDown resets Global.currentAccountModel, and the tests that expect the login
 * prompt on their first tap rely on that reset.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

/** A creator's video: its details, related videos, favourite, comments and the creator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoDetailsActivityTest {

    /**
     * Also passed to answerOnce, so a test can replace the details reply for one later screen
     * only.
     */
    static final String DETAILS = "/daydaycook/server/video/catalog/videoDetails.do";

    /**
     * A new server is started in setUp and stopped in tearDown; its request log is what sent()
     * searches.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /** Does what the success branch of NewLoginActivity's login does. */
    static void logIn() {
        // The account's id 7 and userName "mei" are what the follow test expects as uid and the
        // favourite test expects as username, so changing them breaks those assertions.
        AppStart.logInAs("{\"id\":7,\"userName\":\"mei\",\"password\":\"secret\",\"nickName\":\"Mei\"}");
    }

    /** The video screen as TabActivity, DetailsThemeActivity and the messages start it. */
    static Activity openVideo(int id) {
        // The screen reads the video id from the int extra "ids"; AppStart.open returns the
        // activity it started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        intent.putExtra("ids", id);
        return AppStart.open(intent);
    }

    /** The parameters of the last request to a path, or null. */
    static Map<String, String> sent(ApiStandIn server, String path) {
        Map<String, String> params = null;
        // Walks the whole log and overwrites on every match, so the last matching request wins;
        // with no match the result stays null, which the tests use to assert that nothing was
        // sent.
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.equals(path)) {
                params = request.params;
            }
        }
        return params;
    }

    private static void click(View view) {
        view.performClick();
        // settle(2) lets the click's requests and their replies finish before the assertions read
        // the server log or the views.
        AppStart.settle(2);
    }

    @Test
    public void showsTheVideoItsCreatorRelatedVideosAndComments() {
        Activity details = openVideo(201);

        // Every one of these texts must be on screen once the opening requests finish: title, a
        // count, description, creator and two related titles.
        assertTrue(texts(details).containsAll(Arrays.asList("Spinach with sesame", "320",
                "Blanched spinach with a sesame and soy dressing.", "Chef Lin", "Smashed cucumber", "Braised eggplant")));
        // Opening sends the details, share and comment-list requests, each keyed by videoId; the
        // comment list starts at page 0.
        assertEquals("201", sent(server, DETAILS).get("videoId"));
        assertEquals("201", sent(server, "/daydaycook/server/video/catalog/videoShare.do").get("videoId"));
        Map<String, String> comments = sent(server, "/daydaycook/server/video/commentList.do");
        assertEquals("201", comments.get("videoId"));
        assertEquals("0", comments.get("currentPage"));
        ListView related = (ListView) details.findViewById(R.id.relatedListView);
        // The third related row (position 2) must open another VideoDetailsActivity for that row's
        // video, 204.
        related.performItemClick(related.getChildAt(2), 2, 2);
        Intent next = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(204, next.getIntExtra("ids", -1));

        RecyclerView list = ((PullToRefreshRecyclerView) details.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        // The list header must be stretched to the list's full width.
        assertEquals(list.getWidth(), ((EvalDetailsAdapter) list.getAdapter()).getmHeaderView().getWidth());
        // Comment rows sit below the header; scrolling to them and idling the main looper binds
        // them, so their texts can be read.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(details).containsAll(Arrays.asList("Ana", "Added chilli oil, great.")));

        // Replaces only the next details reply, so the second screen shows video 204 with no
        // creator data in it.
        server.answerOnce(DETAILS, "{\"code\":\"200\",\"data\":{\"videoId\":204,\"title\":\"Braised eggplant\","
                + "\"description\":\"Soft eggplant in soy sauce\",\"clickCount\":530}}");
        Activity other = AppStart.open(next);
        assertEquals("204", sent(server, DETAILS).get("videoId"));
        assertTrue(texts(other).containsAll(Arrays.asList("Braised eggplant", "Soft eggplant in soy sauce", "530")));
        // With no creator in that reply, the creator's source area is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.sourceLayout).getVisibility());
    }

    @Test
    public void favouriteAsksForLoginThenAddsAndRemovesTheVideo() {
        Activity details = openVideo(201);
        ImageView fav = (ImageView) details.findViewById(R.id.favButton);

        // Logged out, the tap opens NewLoginActivity, and no addFavorite request goes out.
        click(fav);
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(sent(server, "/daydaycook/server/video/catalog/addFavorite.do"));

        logIn();
        // Logged in, the tap sends videoId and the account's userName and switches the icon to
        // tabfav_on; the next tap sends delFavorite and restores tabfav.
        click(fav);
        Map<String, String> added = sent(server, "/daydaycook/server/video/catalog/addFavorite.do");
        assertEquals("201", added.get("videoId"));
        assertEquals("mei", added.get("username"));
        assertEquals(R.drawable.tabfav_on, shadowOf(fav.getDrawable()).getCreatedFromResId());

        click(fav);
        assertEquals("201", sent(server, "/daydaycook/server/video/catalog/delFavorite.do").get("videoId"));
        assertEquals(R.drawable.tabfav, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCommentWrittenForTheVideoJoinsTheTopOfItsComments() {
        logIn();
        Activity details = openVideo(201);
        // The comment button opens WriteActivity_; follow returns the activity that was started.
        details.findViewById(R.id.commentButton).performClick();
        Activity write = AppStart.follow(details);
        assertEquals(WriteActivity_.class, write.getClass());

        // Sending with empty content shows the empty-content prompt as a toast and sends nothing.
        click(write.findViewById(R.id.sendButton));
        assertEquals(write.getString(R.string.write_content_no_null_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(sent(server, "/daydaycook/server/video/addComment.do"));

        // the stand-in's reply (video/addComment.do.json) is the comment as the server saved it
        ((EditText) write.findViewById(R.id.contentEditText)).setText("Less salt next time, otherwise perfect.");
        // settle lets the addComment reply arrive; the writer then shows the success toast and
        // finishes.
        click(write.findViewById(R.id.sendButton));
        Map<String, String> comment = sent(server, "/daydaycook/server/video/addComment.do");
        assertEquals("Less salt next time, otherwise perfect.", comment.get("content"));
        assertEquals("201", comment.get("videoId"));
        assertEquals(write.getString(R.string.write_eval_success), AppStart.toast());
        assertTrue(write.isFinishing());

        RecyclerView list = ((PullToRefreshRecyclerView) details.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        EvalDetailsAdapter adapter = (EvalDetailsAdapter) list.getAdapter();
        // The saved comment, id 9200, is placed at index 0 of the adapter's list rather than
        // appended, which makes 4 entries.
        assertEquals(4, adapter.mList.size());
        assertEquals(9200, adapter.mList.get(0).id);
        // Adapter position 1 shows mList.get(0), because position 0 is the header.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(details).containsAll(Arrays.asList("Mei", "Less salt next time, otherwise perfect.")));

        // a like on another comment goes to the server with its id, and counts
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Because the header takes position 0, position 2 holds mList.get(1); liking it sends
        // commentId 1 and raises that entry's likes to 6.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        click(holder.itemView.findViewById(R.id.likebutton));
        assertEquals("1", sent(server, "/daydaycook/server/video/commentLike.do").get("commentId"));
        assertEquals(6, adapter.mList.get(1).likes);
    }

    @Test
    public void aCommentWrittenAfterARelatedVideoJoinsTheFirstVideosComments() {
        logIn();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        first.putExtra("ids", 201);
        // An ActivityController lets the first screen be paused, stopped and restarted the way a
        // back navigation would do it.
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, first).setup();
        AppStart.settle();
        ListView related = (ListView) details.get().findViewById(R.id.relatedListView);
        related.performItemClick(related.getChildAt(2), 2, 2);
        // The related tap starts video 204's screen; the first screen is stopped before the second
        // is set up.
        details.pause().stop();
        ActivityController<VideoDetailsActivity> other = Robolectric.buildActivity(VideoDetailsActivity.class, nextStarted()).setup();
        AppStart.settle();
        // back from the related video
        other.pause();
        // Follows the lifecycle order of a back press: the top screen pauses, the first restarts
        // and resumes, and only then is the top screen stopped and destroyed.
        details.restart().start().resume();
        other.stop().destroy();

        details.get().findViewById(R.id.commentButton).performClick();
        Activity write = AppStart.follow(details.get());
        ((EditText) write.findViewById(R.id.contentEditText)).setText("Less salt next time, otherwise perfect.");
        click(write.findViewById(R.id.sendButton));
        // The second screen showed video 204, yet the comment must go to video 201 and land at the
        // top of the first screen's list.
        assertEquals("201", sent(server, "/daydaycook/server/video/addComment.do").get("videoId"));
        RecyclerView list = ((PullToRefreshRecyclerView) details.get().findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        assertEquals(9200, ((EvalDetailsAdapter) list.getAdapter()).mList.get(0).id);
    }

    @Test
    public void theCreatorCanBeFollowedAndOpened() {
        Activity details = openVideo(201);
        TextView follow = (TextView) details.findViewById(R.id.attentionButton);

        // Logged out, following opens the login screen.
        click(follow);
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        click(follow);
        Map<String, String> sentFollow = sent(server, "/daydaycook/server/role/attention/attention.do");
        // sysUserId is the creator's id, 11, and uid is the logged-in account's id, 7.
        assertEquals("11", sentFollow.get("sysUserId"));
        assertEquals("7", sentFollow.get("uid"));
        // The button text switches between the followed and follow strings on each successful tap.
        assertEquals(details.getString(R.string.video_details_attentioned), follow.getText().toString());
        click(follow);
        assertNotNull(sent(server, "/daydaycook/server/role/attention/cancelAttention.do"));
        assertEquals(details.getString(R.string.video_details_attention), follow.getText().toString());

        // The creator area opens PGCDetailActivity with the creator's id, 11, as the int extra
        // "userId".
        click(details.findViewById(R.id.sourceLayout));
        Intent page = nextStarted();
        assertEquals(PGCDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(11, page.getIntExtra("userId", -1));
    }
}
