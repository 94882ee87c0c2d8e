/*
 * Opens the welfare screen as a logged-in user with a queued answer whose usage notes are HTML. It
 * then picks the instruction menu item and follows to the page that item starts. That page loads
 * the notes as data rather than from a URL. Its myJsf script object opens a recipe's details with
 * the id it is given. tearDown logs the TestUser out again.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import api.ApiStandIn;

/** The page of a given HTML text (LoadUrl2Activity_): the vouchers' usage notes from the welfare screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoadUrl2ActivityTest {

    /**
     * Contains no double quotes, but the queued answer escapes any so the JSON stays valid if the
     * notes change.
     */
    private static final String NOTES = "<h3>Using vouchers</h3><p>One voucher per order.</p>";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        server.stop();
    }

    @Test
    public void welfareUsageNotesShowAsAPageWhoseRecipeLinksOpen() throws Exception {
        TestUser.logIn();
        server.answerOnce("/daydaycook/server/sign/signPrize/queryByTypeId.do",
                "{\"code\":\"200\",\"data\":{\"id\":1,\"prizeTypeId\":1,\"prizeUsingexplain\":\"" + NOTES.replace("\"", "\\\"") + "\"}}");
        WelfareActivity welfare = (WelfareActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class));
        // The welfare screen asks for the prize type with id 1.
        assertEquals("1", AppStart.sent(server, "/sign/signPrize/queryByTypeId.do").get(0).params.get("prizeTypeId"));

        welfare.onOptionsItemSelected(new RoboMenuItem(R.id.instruction));
        Activity page = AppStart.follow(welfare);

        assertEquals(LoadUrl2Activity_.class, page.getClass());
        assertEquals("使用说明", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        // The notes reach the web view unchanged, loaded as data with a base URL.
        assertEquals(NOTES, shadowOf(LoadUrlActivityTest.web(page)).getLastLoadDataWithBaseURL().data);

        // Calls linkRecipeDtl(12) as the page's script would; the id arrives in the recipe intent
        // as the "ids" extra.
        LoadUrlActivityTest.js(page, "myJsf", "linkRecipeDtl", 12);
        Intent recipe = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(12, recipe.getIntExtra("ids", 0));
    }
}
