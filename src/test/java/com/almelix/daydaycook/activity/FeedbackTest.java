/*
 * Drives the help and feedback screens end to end against an ApiStandIn server that is started
 * before each test and stopped after it. Each test opens a screen and taps submit with fields
 * empty or filled. AppStart.settle then runs the queued work, and the test reads the requests the
 * server recorded and the toast that was shown. The screens refuse a second tap within 2.5 s by
 * the wall clock, so the tests call pause between two submits that must both reach the screen's
 * checks. The static login in Global is cleared after each test so that one test's user does not
 * show up in the next.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import api.ApiStandIn;

/**
 * Help and feedback: the FAQ (QAListActivity) from the Me tab leading to NewFeedBackActivity, and
 * the older FAQ page (LoadProblemActivity_) leading to FeedbackActivity_.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedbackTest {

    /**
     * Path suffix that AppStart.sent matches against recorded requests; the refusal test prepends
     * the server prefix when it calls answerOnce, so both forms must stay in step.
     */
    private static final String FEEDBACK = "/opinion/saveopinion.do";

    /**
     * A fresh server for each test, created in setUp and stopped in tearDown.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        // Global.currentAccountModel is static, so without this reset a later test that never logs
        // in would send the previous test's uid instead of the empty one the refusal test expects.
        Global.currentAccountModel = null;
        server.stop();
    }

    /**
     * Sets the text straight on the field, so no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then lets up to four rounds of queued work run so the server's answer and its toast
     * have arrived before the caller asserts.
     */
    private static void submit(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppStart.settle(4);
    }

    /** Waits out the screens' guard against a second tap within 2.5 s (it reads the wall clock). */
    private static void pause() throws InterruptedException {
        // 2600 ms leaves 100 ms of margin over the 2.5 s guard; a shorter sleep risks the next
        // submit being caught by the guard.
        Thread.sleep(2600);
    }

    @Test
    public void faqFromTheMeTabLeadsToFeedback() throws Exception {
        MeTab.login();
        Activity faq = MeTab.tap(MeTab.open(), R.id.myfaqs);
        assertTrue(faq instanceof QAListActivity);
        String texts = MeTab.texts(faq);
        assertTrue(texts, texts.contains("How do I keep a recipe?") && texts.contains("Can I watch videos offline?"));
        // Exactly one problem-list request: opening the FAQ fetched its entries once.
        assertEquals(1, AppStart.sent(server, "/nproblem/problemlist.do").size());

        Activity feedback = MeTab.tap(faq, R.id.txv_face);
        assertTrue(feedback instanceof NewFeedBackActivity);
        // Submitting with empty content must stop at the check: the content prompt is toasted and
        // no feedback request is recorded.
        submit(feedback, R.id.txv_submit);
        assertEquals(feedback.getString(R.string.feedback_content_prompt), AppStart.toast());
        assertTrue(AppStart.sent(server, FEEDBACK).isEmpty());

        // Without this pause the next submit falls inside the 2.5 s window of the first one.
        pause();
        type(feedback, R.id.edt_content, "The timer stops when the screen turns off.");
        type(feedback, R.id.edt_tel, "13800138000");
        submit(feedback, R.id.txv_submit);
        List<ApiStandIn.Request> sent = AppStart.sent(server, FEEDBACK);
        assertEquals(1, sent.size());
        assertEquals("The timer stops when the screen turns off.", sent.get(0).params.get("content"));
        assertEquals("13800138000", sent.get(0).params.get("contacts"));
        // No photo was attached, so the image address is sent as an empty string rather than left
        // out.
        assertEquals("", sent.get(0).params.get("imageUrl"));
        // The uid is that of the account MeTab.login put in place.
        assertEquals("42", sent.get(0).params.get("uid"));
        assertEquals(feedback.getString(R.string.feedback_submit_network_success), AppStart.toast());
        // A successful answer closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void photosGoUpThroughOssAndTheirAddressesWithTheFeedback() throws Exception {
        // Puts two images in the device gallery and returns their paths in order, so index 1 is
        // the second photo.
        List<String> gallery = DevicePhotos.add(2);
        MeTab.login();
        NewFeedBackActivity feedback = (NewFeedBackActivity) MeTab.tap(MeTab.open(), R.id.myfeedback);
        LinearLayout photos = (LinearLayout) feedback.findViewById(R.id.ll_imgv);
        // The first child of the photo row holds the add button; tapping it starts the picker for
        // a result.
        photos.getChildAt(0).findViewById(R.id.imgv_face).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.open(pick);
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // Picks grid position 1, the second gallery photo, whose path the picker returns in
        // SELECTED_PHOTOS.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        AppStart.settle(1);
        assertEquals(gallery.subList(1, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed back to the feedback screen here.
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The feedback screen then starts a crop of the chosen file; DevicePhotos.answer replies
        // to it and returns the crop intent so its data Uri can be checked.
        Intent crop = DevicePhotos.answer(feedback, "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(new File(gallery.get(1))), crop.getData());
        // The cropped photo can take several rounds of work to show, so this settles up to 20
        // times until the row has a second child.
        for (int i = 0; i < 20 && photos.getChildCount() < 2; i++) {
            AppStart.settle(1);
        }
        assertEquals(2, photos.getChildCount());

        type(feedback, R.id.edt_content, "The photo shows the burnt edge.");
        type(feedback, R.id.edt_tel, "13800138000");
        submit(feedback, R.id.txv_submit);
        ApiStandIn.Request upload = null;
        // Keeps the last PUT among all recorded requests, which is the image upload; if none was
        // made, upload stays null and the next check throws.
        for (ApiStandIn.Request request : server.requests()) {
            if ("PUT".equals(request.method)) {
                upload = request;
            }
        }
        // The host and path are given as the failure message, so a failed check shows where the
        // upload went.
        assertTrue(upload.host + upload.path, upload.host.startsWith("oss.stand-in.example") && upload.path.startsWith("/production/images/"));
        // The feedback's imageUrl is the uploaded path under the file host, so it must match the
        // PUT's path exactly.
        assertEquals("http://files.stand-in.example" + upload.path, AppStart.sent(server, FEEDBACK).get(0).params.get("imageUrl"));
    }

    @Test
    public void feedbackChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        // Opened directly and without a login, so the request later carries an empty uid.
        Activity feedback = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), NewFeedBackActivity.class));
        type(feedback, R.id.edt_content, "Videos stutter on mobile data.");
        // Content but no contact: the contacts toast comes first.
        submit(feedback, R.id.txv_submit);
        assertEquals(feedback.getString(R.string.face_back_contacts_toast), AppStart.toast());
        type(feedback, R.id.edt_tel, "12345");
        // This submit comes within 2.5 s of the one before, so the guard answers with
        // face_back_toast and the number 12345 is not checked yet.
        submit(feedback, R.id.txv_submit);
        assertEquals(feedback.getString(R.string.face_back_toast), AppStart.toast());
        pause();
        // After the pause the same short number reaches the phone check, which rejects it with
        // this message and sends nothing.
        submit(feedback, R.id.txv_submit);
        assertEquals("请输入正确的手机号码!", AppStart.toast());
        assertTrue(AppStart.sent(server, FEEDBACK).isEmpty());

        pause();
        type(feedback, R.id.edt_tel, "13800138000");
        // Only the next call to the feedback path gets this 500 answer, and its msg is what the
        // screen toasts.
        server.answerOnce("/daydaycook/server" + FEEDBACK, "{\"code\":\"500\",\"msg\":\"Feedback is closed for maintenance\"}");
        submit(feedback, R.id.txv_submit);

        // No one is logged in, so uid goes up as an empty string.
        assertEquals("", AppStart.sent(server, FEEDBACK).get(0).params.get("uid"));
        assertEquals("Feedback is closed for maintenance", AppStart.toast());
        // A refused submit leaves the screen open so the user can try again.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void olderFaqPageLeadsToTheOlderFeedback() throws Exception {
        MeTab.login();
        // The older FAQ page takes its address and title as extras, and the title must then be
        // among the page's texts.
        Activity faq = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), LoadProblemActivity_.class)
                .putExtra(LoadProblemActivity.URL, Comm.loadProblem).putExtra(LoadProblemActivity.TITLE, "Help"));
        assertTrue(MeTab.texts(faq), MeTab.texts(faq).contains("Help"));

        Activity feedback = MeTab.tap(faq, R.id.txv_more);
        assertTrue(feedback instanceof FeedbackActivity_);
        // rel_submit is the older screen's submit; empty content gives the same prompt as on the
        // newer screen.
        submit(feedback, R.id.rel_submit);
        assertEquals(feedback.getString(R.string.feedback_content_prompt), AppStart.toast());
        assertTrue(AppStart.sent(server, FEEDBACK).isEmpty());

        pause();
        type(feedback, R.id.txt_content, "Please add more vegetarian recipes.");
        // An email address goes in the contact field here, and the screen sends it as it is.
        type(feedback, R.id.contentEditText, "cook42@example.com");
        submit(feedback, R.id.rel_submit);
        List<ApiStandIn.Request> sent = AppStart.sent(server, FEEDBACK);
        assertEquals("Please add more vegetarian recipes.", sent.get(0).params.get("content"));
        assertEquals("cook42@example.com", sent.get(0).params.get("contacts"));
        // The older screen also sends a username field, expected to be cook42 for this login.
        assertEquals("cook42", sent.get(0).params.get("username"));
        assertEquals(feedback.getString(R.string.feedback_submit_network_success), AppStart.toast());
        assertTrue(feedback.isFinishing());
    }
}
