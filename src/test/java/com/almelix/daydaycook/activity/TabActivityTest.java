/*
 * Robolectric tests that drive TabActivity_ against a local API server, which setUp starts fresh
 * for each test and tearDown stops. Each test starts the tabs through the Tabs helpers, then reads
 * fragments, badge views, dialogs, saved preferences or started intents. Replies are queued with
 * answerOnce before the screen that sends the request starts, so the order of those calls decides
 * which request gets which reply. Login state lives in static Global fields that the app and the
 * helpers share, so setUp and tearDown reset the two fields each test touches.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.ChoiceFragment;
import com.almelix.daydaycook.fragment.ExploreFragment;
import com.almelix.daydaycook.fragment.RecipeFragment;
import com.almelix.daydaycook.fragment.ShoppingFragment;
import com.almelix.daydaycook.fragment.UserFragment;
import com.almelix.daydaycook.service.DownloadFileService;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import api.ApiStandIn;

/**
 * TabActivity_: the tabs, the message badges, the forced update, the start ad and the deep links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TabActivityTest {

    /**
     * The welcome screen and the tabs both send this region check, so a test that wants the tabs
     * to get a given reply has to queue one for the welcome screen first.
     */
    private static final String CHECK = "/daydaycook/regionService/check.do";
    /**
     * The home tab asks for the start ad here; a refused reply removes the saved ad.
     */
    private static final String AD = "/adplat/server/advert/queryOneContent.do";

    /**
     * A new server for each test, so the requests that Tabs.requests and Tabs.last read back come
     * only from that test.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts, so no token from an earlier test reaches this test's
        // requests.
        Global.tokenId = null;
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Global is static and outlives the activity, so without this a login would carry over
        // into the next test.
        Global.currentAccountModel = null;
    }

    /**
     * TabActivity_ tags each tab's fragment with its index as a string, for example "1" for the
     * recipe tab. A tab that was never shown has no fragment, so this returns null for it.
     */
    private static Fragment tab(TabActivity_ tabs, int index) {
        return tabs.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    /**
     * Depth-first search that returns the first BadgeView in the tree, or null if there is none.
     */
    private static BadgeView find(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsScreen() {
        TabActivity_ tabs = Tabs.start();
        assertTrue(tab(tabs, 0) instanceof ChoiceFragment);
        // Position i must hold screens[i]. Index 0 is checked only by the line above, and the loop
        // starts at 1.
        Class<?>[] screens = {ChoiceFragment.class, RecipeFragment.class, ShoppingFragment.class, ExploreFragment.class, UserFragment.class};
        for (int i = 1; i < screens.length; i++) {
            Tabs.tap(tabs, i);
            assertTrue(screens[i].isInstance(tab(tabs, i)));
            assertTrue(tab(tabs, i).isVisible());
            assertFalse(tab(tabs, i - 1).isVisible());
        }
        Tabs.tap(tabs, 1);
        List<String> texts = AppStart.texts(tabs);
        // The collected texts form the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Tomato egg stir-fry"));
        assertTrue(tab(tabs, 1).isVisible());
        assertFalse(tab(tabs, 4).isVisible());
    }

    @Test
    public void messageAndOrderCountsShowOnTheBadgesWhenLoggedIn() {
        // logged out: no message count is asked for
        TabActivity_ tabs = Tabs.start();
        // While logged out the tabs must not send a hasMessage request at all.
        assertTrue(Tabs.requests(server, "/daydaycook/server/notify/hasMessage.do").isEmpty());
        // Child 4 of the tab widget is the me tab, which holds the message badge.
        View me = ((android.widget.TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4);
        assertFalse(find(me).isShown());

        // The tabs are started again after login so that the count requests go out with the
        // account's ids.
        Tabs.logIn();
        tabs = Tabs.start();
        // The uid 501 and the username cook501 come from the account in the server's login reply.
        assertEquals("501", Tabs.last(server, "/daydaycook/server/notify/hasMessage.do").params.get("uid"));
        ApiStandIn.Request orders = Tabs.last(server, "/ecom/appserver/member/newTipMessNum");
        assertEquals("cook501", orders.params.get("username"));
        // 3 messages and 1 order message: the count shows, then the badge on the me tab
        assertEquals("4", ((TextView) tabs.findViewById(R.id.msgNum)).getText().toString().trim());
        me = ((android.widget.TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4);
        assertTrue(find(me).isShown());
        // While the badge shows the count, the separate msgTip view stays hidden.
        assertFalse(tabs.findViewById(R.id.msgTip).isShown());
        // Opening the me tab hides its badge.
        Tabs.tap(tabs, 4);
        assertFalse(find(me).isShown());
    }

    @Test
    public void forcedUpdateReplyShowsTheDialogThatOpensTheDownload() throws Exception {
        // the welcome screen's check goes through; the tabs' own check answers 402
        server.answerOnce(CHECK, new String(Files.readAllBytes(Paths.get("stubs/api/data/daydaycook/regionService/check.do.json")), StandardCharsets.UTF_8));
        // This is the second reply queued for CHECK: the welcome screen uses the file-based reply,
        // so the tabs' own check gets this 402.
        server.answerOnce(CHECK, "{\"code\":\"402\",\"msg\":\"please update\"}");
        Tabs.start();

        // If the latest dialog is not an AlertDialog, the cast throws and the test fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_update_toast), message.getText().toString());
        // The negative button is the one that opens the download. The next two asserts check that
        // it starts a VIEW intent to Comm.UPDATEURL.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(1);
        // nextStarted returns the next queued started intent, here the one the button click
        // started.
        Intent browser = AppStart.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Comm.UPDATEURL, browser.getDataString());
    }

    @Test
    public void startAdIsDownloadedShownAtTheNextStartAndDroppedWhenTheServerHasNone() {
        Tabs.start();
        // The extra settling gives DownloadFileService time to fetch the image and save the ad.
        AppStart.settle(2);
        // DownloadFileService fetched the ad's image and saved the ad for this region and language
        assertTrue(DownloadFileService.getLocalFile("http://img.stand-in.example/ads/spring-menu.png").isFile());
        // The key is regioncode followed by language_type as saved, so saved values "A" and "1"
        // give the key "A1".
        String key = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode")
                + Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "language_type");
        assertTrue(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", key).contains("spring-menu.png"));

        // A fresh launch now runs welcome, then the ad screen, then the tabs, and the tabs' intent
        // carries isAdview true.
        Activity welcome = AppStart.launch();
        Activity ad = AppStart.follow(welcome);
        assertTrue(ad instanceof AdViewActivity);
        assertTrue(ad.findViewById(R.id.adImageView).isShown());
        Activity tabs = AppStart.follow(ad);
        assertTrue(tabs instanceof TabActivity_);
        assertTrue(tabs.getIntent().getBooleanExtra("isAdview", false));

        // an ad query the server refuses (on coming back to the home tab) drops the saved ad
        server.answerOnce(AD, "{\"code\":\"404\",\"msg\":\"no ad\"}");
        // Leaving the home tab and coming back makes it query the ad again, and that query gets
        // the queued 404.
        Tabs.tap((TabActivity_) tabs, 1);
        Tabs.tap((TabActivity_) tabs, 0);
        // An empty string means the entry under this key has been blanked or removed.
        assertEquals("", Utils.getLocalSave(Global.mContext, "daydaycook_save_file", key));
    }

    @Test
    public void deepLinksOpenTheirScreensWithTheIdsFromTheLink() {
        // Each row holds a link, the activity it must start, the extra to check (null to skip the
        // check) and that extra's value. Schemes that differ only in case, such as
        // ddcActivityShowPic and ddcactivityshowpic, are listed separately so each spelling is
        // resolved. The encoded linkUrl must arrive decoded in the extra.
        Object[][] links = {
                {"ddcrecipedetail://open?id=101", DetailsRecipeActivity.class, "ids", 101},
                {"ddcthemedetails://open?id=41", DetailsThemeActivity.class, "ids", 41},
                {"ddcActivityShare://open?id=7", ActiveDetailsActivity.class, "ids", 7},
                {"ddcactivityshowpic://open?id=8", ActiveDetailsShowPicActivity.class, "ids", 8},
                {"ddcActivityShowPic://open?id=9", ActiveDetailsShowPicActivity.class, "ids", 9},
                {"ddcpgcpersonals://open?id=31", PGCDetailActivity.class, "userId", 31},
                {"ddcvideodetails://open?id=51", VideoDetailsActivity.class, "ids", 51},
                {"DDCChargingCourse://open?id=61", CookingClassDetailsActivity.class, "courseId", 61},
                {"ddcchargingcourse://open?id=62", CookingClassDetailsActivity.class, "courseId", 62},
                {"ddcchargingcourse://open", CookingClassroomActivity.class, null, null},
                {"ddcchargingcourselist://open", CookingClassroomActivity.class, null, null},
                {"ddcsignvcdetail://open", SignH5Activity_.class, null, null},
                {"ddcActivityDetails://open?linkUrl=http%3A%2F%2Fh5.stand-in.example%2Frecruit&name=Join%20us&imageUrl=http%3A%2F%2Fimg.stand-in.example%2Fr.png",
                        LoadUrl3Activity_.class, LoadUrl3Activity.PGC_URL, "http://h5.stand-in.example/recruit"},
                // the coupons need a login: logged out, the login screen opens
                {"ddcopencouponvc://open", NewLoginActivity.class, null, null},
        };
        // One TabActivity_ is built for the first link and later links reach it through newIntent,
        // so the launch path and the new-intent path are both covered.
        ActivityController<TabActivity_> controller = null;
        for (Object[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0]));
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            // Every link must resolve through the manifest's intent filters to TabActivity_.
            assertEquals(link[0].toString(), TabActivity_.class.getName(), info.activityInfo.name);
            // An explicit component lets buildActivity receive the intent already resolved to the
            // tab class.
            view.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
            if (controller == null) {
                controller = Robolectric.buildActivity(TabActivity_.class, view).setup();
            } else {
                controller.newIntent(view);
            }
            // Only one started intent is read per link, so a link that starts two screens leaves
            // the second queued for the next row.
            Intent started = AppStart.nextStarted();
            assertEquals(link[0].toString(), ((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            if (link[2] != null) {
                assertEquals(link[0].toString(), link[3], started.getExtras().get((String) link[2]));
            }
        }
        Tabs.logIn();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ddcopencouponvc://open")));
        // After login the same coupon link starts WelfareActivity instead of the login screen.
        assertEquals(WelfareActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        // Nothing else was started by the coupon link.
        assertNull(AppStart.nextStarted());
    }
}
