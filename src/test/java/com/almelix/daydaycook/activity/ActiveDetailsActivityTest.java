/*
 * Drives the quiz campaign screen through Robolectric against a local test server that is started
 * fresh for each test. Each test opens the screen with campaign id 31, reads the questions and
 * comments from the list rows, ticks answers and fills in the free-text question. It then checks
 * the parameters of the answers request and what the screen shows afterwards. The first test
 * follows a successful submission through the prize dialog to the prize page and its exit
 * confirmation. The second checks the login guard, the required-answer guard and a refused
 * submission.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

/** The quiz campaign: its questions and comments, answering and submitting, and the prize it gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActiveDetailsActivityTest {

    /**
     * Path of the answers request. It is used both to read what was sent and, in the second test,
     * to queue a one-time refusal for it.
     */
    static final String ANSWERS = "/daydaycook/server/activity/answers.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    /**
     * Stopping the server and clearing the global account lets each test start logged out, which
     * the second test's login check depends on.
     */
    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /** The quiz as a home feed campaign item starts it. */
    static Activity openQuiz() {
        // The extra "ids" carries campaign id 31, which the first test expects back as the id of
        // the details request and the activityId of the comment list request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsActivity.class);
        intent.putExtra("ids", 31);
        return AppStart.open(intent);
    }

    /** The view of a question's answer that shows the given text. */
    static View answer(View header, String text) {
        // With FIND_VIEWS_WITH_TEXT the framework matches text case-insensitively by containment,
        // so the first matching view in layout order is taken. An empty result makes get(0) throw,
        // which fails the test.
        ArrayList<View> found = new ArrayList<>();
        header.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void showsTheQuestionsAndCommentsAndSubmitsTheAnswersForAPrize() throws Exception {
        Activity quiz = openQuiz();
        // Both loads are requested as soon as the screen opens, before any login.
        assertEquals("31", AppStart.sent(server, "/activity/details.do").get(0).params.get("id"));
        assertEquals("31", AppStart.sent(server, "/activity/commentList.do").get(0).params.get("activityId"));
        View header = ActiveDetailsShowPicActivityTest.row(quiz, 0);
        assertTrue(ActiveDetailsShowPicActivityTest.texts(header).containsAll(Arrays.asList("Autumn soup week", "1240",
                "1. Which soup do you cook most? *", "Tomato and egg", "Pumpkin", "Miso", "2. What goes into your stock?", "Ginger",
                "3. Your favourite vegetable *", "Submit answers")));
        assertTrue(ActiveDetailsShowPicActivityTest.texts(ActiveDetailsShowPicActivityTest.row(quiz, 1))
                .contains("Pumpkin every week in autumn."));

        BrowseSteps.logIn();
        header = ActiveDetailsShowPicActivityTest.row(quiz, 0);
        ((RadioButton) answer(header, "Pumpkin")).setChecked(true);
        ((CheckBox) answer(header, "Ginger")).setChecked(true);
        ((CheckBox) answer(header, "Dried mushrooms")).setChecked(true);
        // The free-text answer is the last child of the question layout, so its EditText is
        // reached by index rather than by text.
        ViewGroup questions = (ViewGroup) header.findViewById(R.id.subjectLayout);
        ((EditText) questions.getChildAt(questions.getChildCount() - 1)).setText("carrot");
        BrowseSteps.click(header.findViewById(R.id.submitButton));

        Map<String, String> sent = AppStart.sent(server, ANSWERS).get(0).params;
        assertEquals("7", sent.get("uid"));
        assertEquals("31", sent.get("activityId"));
        // The answers parameter is a JSON string whose subjects array holds one entry per
        // question, in question order. Choice questions carry selectIds; the text question carries
        // subjectId and inputAnswer.
        JSONArray subjects = JSON.parseObject(sent.get("answers")).getJSONArray("subjects");
        assertEquals(4012, subjects.getJSONObject(0).getJSONArray("selectIds").getJSONObject(0).getIntValue("selectId"));
        JSONArray stock = subjects.getJSONObject(1).getJSONArray("selectIds");
        // Question 2 had two boxes ticked, so two select ids are expected: Ginger's first, then
        // Dried mushrooms'.
        assertEquals(Arrays.asList(4021, 4023), Arrays.asList(stock.getJSONObject(0).getIntValue("selectId"), stock.getJSONObject(1).getIntValue("selectId")));
        JSONObject vegetable = subjects.getJSONObject(2);
        assertEquals(403, vegetable.getIntValue("subjectId"));
        assertEquals("carrot", vegetable.getString("inputAnswer"));

        // After a successful submission the button shows a new text and is disabled.
        TextView submit = (TextView) header.findViewById(R.id.submitButton);
        assertEquals("Answers submitted", submit.getText().toString());
        assertFalse(submit.isEnabled());
        // The prize dialog is the latest one shown, and its start button starts the claim page.
        Dialog prize = ShadowDialog.getLatestDialog();
        BrowseSteps.click(prize.findViewById(R.id.startButton));
        Intent claim = AppStart.nextStarted();
        assertEquals(WindMillLoadUrlActivity_.class.getName(), claim.getComponent().getClassName());
        // The claim url is Comm.windmillexchange followed by the uid 7 and a prizeId parameter.
        assertEquals(Comm.windmillexchange + "7&prizeId=5", claim.getStringExtra("url"));

        // leaving the prize page before claiming asks first
        Activity page = AppStart.open(claim);
        assertEquals("礼品兑换", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        // A back key press does not close the page at once: the page stays unfinished until the
        // confirmation dialog's positive button is pressed.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.settle(1);
        assertFalse(page.isFinishing());
        assertTrue(SignH5ActivityTest.dialogTexts().contains("退出将无法领取奖品"));
        BrowseSteps.click(ShadowDialog.getLatestDialog().findViewById(R.id.views_md_positive));
        assertTrue(page.isFinishing());
    }

    @Test
    public void submittingAsksForLoginAndForEachRequiredAnswer() {
        // While logged out, a tap on submit starts the login screen instead of sending anything.
        Activity quiz = openQuiz();
        View header = ActiveDetailsShowPicActivityTest.row(quiz, 0);
        BrowseSteps.click(header.findViewById(R.id.submitButton));
        assertEquals(NewLoginActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());

        BrowseSteps.logIn();
        BrowseSteps.click(header.findViewById(R.id.submitButton));
        // Required questions are checked in order. With nothing chosen the toast names question 1;
        // once question 1 is answered it names question 3. Question 2, shown without an asterisk,
        // is skipped.
        assertEquals("Please answer question 1", BrowseSteps.toast());
        ((RadioButton) answer(header, "Miso")).setChecked(true);
        BrowseSteps.click(header.findViewById(R.id.submitButton));
        assertEquals("Please answer question 3", BrowseSteps.toast());
        // Neither failed check reaches the server.
        List<ApiStandIn.Request> sent = AppStart.sent(server, ANSWERS);
        assertTrue(sent.isEmpty());

        // answerOnce sets the reply to the next answers request only: code 300 with a message. The
        // screen shows the message as a toast and the button keeps its original text.
        server.answerOnce(ANSWERS, "{\"code\":\"300\",\"msg\":\"The campaign has ended\"}");
        ViewGroup questions = (ViewGroup) header.findViewById(R.id.subjectLayout);
        ((EditText) questions.getChildAt(questions.getChildCount() - 1)).setText("leek");
        BrowseSteps.click(header.findViewById(R.id.submitButton));
        assertEquals(1, AppStart.sent(server, ANSWERS).size());
        assertEquals("The campaign has ended", BrowseSteps.toast());
        assertEquals("Submit answers", ((TextView) header.findViewById(R.id.submitButton)).getText().toString());
    }
}
