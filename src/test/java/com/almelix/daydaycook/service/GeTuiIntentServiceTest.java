/*
 * Hands GeTui payloads to GeTuiIntentService as the push SDK would and checks where each one
 * leads. With a logged-in account, each titled payload type in the table gives exactly one
 * notification whose content intent names that type's screen and extras. An untitled theme payload
 * opens its screen at once in a new task. A logged-out order payload opens tab 4 with the login
 * screen on top, and an empty type does nothing at all. A last test checks that the client id
 * reaches xgToken.do only after a password login. Notifications are cleared before each test, and
 * the static account and client id are reset after it.
 */
package com.almelix.daydaycook.service;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.runStartedServices;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.ExchangeRecordActivity;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.igexin.sdk.GTIntentService;
import com.jiuli.library.logic.LibraryNotifyMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiStandIn;

/** GeTui push: each payload type to its notification or screen; the client id to the API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GeTuiIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // noticeMgr is one shared NotificationManager, so notifications left by an earlier test
        // would break the exact-count checks.
        LibraryNotifyMgr.noticeMgr.cancelAll();
    }

    @After
    public void tearDown() {
        // Both fields are static, so they are reset so that the next test starts logged out with
        // an empty client id.
        Global.currentAccountModel = null;
        Global.GeTuiClientId = "";
    }

    @Test
    public void eachPayloadTypeNotifiesItsScreen() {
        // Logged in as id 7, so orderId notifies here instead of asking for a login, as it does in
        // the logged-out test below.
        Global.currentAccountModel = JSON.parseObject("{\"id\":7,\"userName\":\"ann@example.com\",\"password\":\"pw-ann\"}", AccountModel.class);
        // Each row holds the type, the id, the expected target activity and the expected extras as
        // extras() prints them. Several types share MessageActivity, and of those only
        // systemNotification adds index=0; "repice" leads to the same screen as "recipe".
        Object[][] table = {
                {"recipe", "101", DetailsRecipeActivity.class, "{ids=101}"},
                {"repice", "102", DetailsRecipeActivity.class, "{ids=102}"},
                {"theme", "201", DetailsThemeActivity.class, "{ids=201}"},
                {"orderId", "OD20231101001", OrderDetailsActivity_.class, "{order_details_id=OD20231101001}"},
                {"xiaoZhuReply", "", MessageActivity.class, "{}"},
                {"toUserCenter", "", MessageActivity.class, "{}"},
                {"xiaoZhuReply_Video", "", MessageActivity.class, "{}"},
                {"systemNotification", "", MessageActivity.class, "{index=0}"},
                {"activityShequ", "31", ActiveDetailsShowPicActivity.class, "{ids=31}"},
                {"goodsDetail", "G5", ProductDetailsActivity_.class, "{productdetails_id=G5}"},
                {"campaignDetail", "41", ActiveDetailsActivity.class, "{ids=41}"},
                {"courseId", "12", CookingClassDetailsActivity.class, "{courseId=12}"},
                {"chargingCourse", "13", CookingClassDetailsActivity.class, "{courseId=13}"},
                {"supplyScore", "", ExchangeRecordActivity.class, "{}"},
        };
        for (Object[] row : table) {
            // Every payload here carries a title, "News " plus the type. The untitled theme
            // payload in the next test opens its screen directly instead.
            push("{\"type\":\"" + row[0] + "\",\"id\":\"" + row[1] + "\",\"title\":\"News " + row[0] + "\",\"content\":\"Tap to see\"}");
            List<Notification> shown = shadowOf(LibraryNotifyMgr.noticeMgr).getAllNotifications();
            // The type is the assertion message, so a failing row names itself; exactly one
            // notification is expected per payload.
            assertEquals(String.valueOf(row[0]), 1, shown.size());
            assertEquals("News " + row[0], shown.get(0).extras.getString(Notification.EXTRA_TITLE));
            // getSavedIntent gives the intent that the notification's PendingIntent would launch,
            // whose component and extras are checked against the row.
            Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(String.valueOf(row[0]), ((Class<?>) row[2]).getName(), target.getComponent().getClassName());
            assertEquals(String.valueOf(row[0]), row[3], extras(target));
            // Cleared after each row, so the next row can again expect exactly one notification.
            LibraryNotifyMgr.noticeMgr.cancelAll();
        }
        // No row started an activity directly; every one went through its notification.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void untitledPayloadOpensAtOnceAndLoggedOutOnesAskForALogin() {
        push("{\"type\":\"theme\",\"id\":\"201\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsThemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{ids=201}", extras(opened));
        // The service is not an activity, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK; the mask checks that this bit is set among the flags.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // an order needs a login: the me tab with the login screen on top (the host hands back the last one first)
        push("{\"type\":\"orderId\",\"id\":\"OD20231101001\",\"title\":\"Your order has shipped\"}");
        assertEquals(NewLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent under = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity_.class.getName(), under.getComponent().getClassName());
        // The tab intent carries index=4, the tab number these tests select with setCurrentTab(4)
        // before reaching ll_user.
        assertEquals("{index=4}", extras(under));

        // an unknown type or none opens nothing
        push("{\"type\":\"\",\"id\":\"5\",\"title\":\"Hello\"}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The empty-type payload has a title, yet no notification is posted either.
        assertEquals(0, shadowOf(LibraryNotifyMgr.noticeMgr).getAllNotifications().size());
    }

    @Test
    public void clientIdReachesTheApiOnceLoggedIn() throws Exception {
        // Only this test needs the API, so the server starts here and the finally block stops it
        // even when an assertion fails.
        ApiStandIn server = startServer();
        try {
            Activity tab = open(new Intent(app, TabActivity_.class));
            settle(3);
            // The id stored under "clientid" in the "getui_stand_in" preferences must equal
            // Global.GeTuiClientId after startup.
            String clientId = app.getSharedPreferences("getui_stand_in", 0).getString("clientid", null);
            assertEquals(clientId, Global.GeTuiClientId);
            // Still logged out, so nothing has been sent to xgToken.do yet.
            assertEquals(0, count(server, "/mobileMark/xgToken.do"));

            ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
            settle(1);
            tab.findViewById(R.id.ll_user).performClick();
            Activity login = follow(tab);
            login.findViewById(R.id.loginLayout).performClick();
            login.findViewById(R.id.pwdLogin).performClick();
            ((EditText) login.findViewById(R.id.telEdit)).setText("13800001111");
            ((EditText) login.findViewById(R.id.vertifyEdit)).setText("secret1");
            login.findViewById(R.id.goButton).performClick();
            settle(3);
            // The password login leads to exactly one request to xgToken.do.
            assertEquals(1, count(server, "/mobileMark/xgToken.do"));
            ApiStandIn.Request sent = server.requests().stream().filter(r -> r.path.endsWith("/mobileMark/xgToken.do")).findFirst().get();
            // ApiStandIn keeps params in a TreeMap, so toString lists them sorted by key, which
            // makes this fixed string a stable match. The token is the client id and the username
            // is the typed phone number.
            assertEquals("{password=5f933566e6a228758725650790720349, plat=android, token=" + clientId + ", username=13800001111}",
                    sent.params.toString());
        } finally {
            server.stop();
        }
    }

    /** What the push SDK does with a message for the app: starts its intent service with the payload. */
    private void push(String payload) {
        // Every caller checks results right after push returns, so the started service must have
        // handled the payload by then; the runStartedServices call follows for that reason.
        app.startService(new Intent(app, GeTuiIntentService.class).putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes()));
        runStartedServices();
    }

    /**
     * Counts the recorded requests whose path ends with pathEnd, so any prefix before the API path
     * does not matter.
     */
    private static long count(ApiStandIn server, String pathEnd) {
        return server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    /**
     * Prints an intent's extras as {key=value, ...}, sorted by key so that Bundle order does not
     * matter; for example {courseId=12}. An intent with no extras gives "{}".
     */
    private static String extras(Intent intent) {
        List<String> keys = new ArrayList<>(intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet());
        Collections.sort(keys);
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            // The builder holds only "{" until the first entry, so ", " goes in front of the
            // second entry and those after it only.
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(intent.getExtras().get(key));
        }
        return out.append('}').toString();
    }
}
