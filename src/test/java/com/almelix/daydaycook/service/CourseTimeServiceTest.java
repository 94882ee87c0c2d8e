package com.almelix.daydaycook.service;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.runStartedServices;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.FragmentTabHost;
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

import java.time.Duration;

import api.ApiStandIn;

/** Course reminders: started at login, shown on the screen in front, stopped on signing out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CourseTimeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp for each test and stopped in tearDown, so no recorded requests carry
     * over between tests.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Global.currentAccountModel is static, so without this reset the logged-in account from
        // this test would leak into the next one.
        Global.currentAccountModel = null;
    }

    @Test
    public void startedClassIsRemindedOnTheScreenInFront() {
        // booked earlier on the class page: one class has begun, one is next year
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        // nextYear is now plus 365 × 24 × 3600 × 1000 = 31,536,000,000 ms; the L keeps the product
        // in long, since it exceeds the int range. startTime 1 is one millisecond after the epoch,
        // so that class has long begun, while Bread has not.
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse",
                "[{\"id\":7,\"name\":\"Dumplings\",\"startTime\":1},{\"id\":8,\"name\":\"Bread\",\"startTime\":" + nextYear + "}]");
        // setup() takes the tab screen through create, start and resume, so it is the resumed
        // activity before the tabs are touched.
        ActivityController<TabActivity_> tabScreen = Robolectric.buildActivity(TabActivity_.class, new Intent(app, TabActivity_.class)).setup();
        Activity tab = tabScreen.get();
        settle(1);
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab 4 is selected and the looper settled before R.id.ll_user is looked up and clicked.
        settle(1);
        tab.findViewById(R.id.ll_user).performClick();
        settle(1);
        // Builds the login screen from the intent the click on ll_user started, taken from the
        // application's started-activity queue, so whatever the tab put on it reaches
        // NewLoginActivity.
        ActivityController<NewLoginActivity> loginScreen = Robolectric.buildActivity(NewLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The tab goes through pause and stop as it would under the login screen; it is restarted
        // later so the reminder finds it in front.
        tabScreen.pause().stop();
        NewLoginActivity login = loginScreen.get();
        login.findViewById(R.id.loginLayout).performClick();
        login.findViewById(R.id.pwdLogin).performClick();
        ((EditText) login.findViewById(R.id.telEdit)).setText("13800001111");
        ((EditText) login.findViewById(R.id.vertifyEdit)).setText("secret1");
        login.findViewById(R.id.goButton).performClick();
        // The login can finish asynchronously, so this loop runs at most 20 rounds: 20 × 250 ms =
        // 5 s of looper time and 20 × 60 ms = 1.2 s of real sleep. It stops as soon as the login
        // screen is finishing.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        assertTrue(login.isFinishing());
        // peek leaves the intent in Robolectric's started-service queue, whereas
        // getNextStartedService would remove it.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(CourseTimeService.class.getName(), started.getComponent().getClassName());

        // back on the tab screen when the service looks at the booked classes
        loginScreen.pause().stop().destroy();
        // Restarting and resuming the tab before the service runs puts it back in front, which the
        // dialog context check below depends on.
        tabScreen.restart().resume();
        runStartedServices();
        settle(1);
        Dialog reminder = ShadowDialog.getLatestDialog();
        // The dialog's context is a wrapper, so its base context is compared with the tab activity
        // to prove the reminder was shown on that screen.
        assertEquals(tab, ((ContextWrapper) reminder.getContext()).getBaseContext());
        assertEquals("辣叔喊你来上课", ((TextView) reminder.findViewById(R.id.title)).getText().toString());
        assertEquals("您预约的课程“Dumplings”，开课啦！", ((TextView) reminder.findViewById(R.id.txv_content)).getText().toString());
        // Only the class with startTime 1 was reminded; the saved list now holds just the
        // next-year class, with its fields unchanged.
        assertEquals("[{\"id\":8,\"name\":\"Bread\",\"startTime\":" + nextYear + "}]",
                Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse"));
        reminder.findViewById(R.id.goButton).performClick();
        Intent course = shadowOf(tab).getNextStartedActivity();
        assertEquals(CookingClassDetailsActivity.class.getName(), course.getComponent().getClassName());
        // The default of -1 makes a missing courseId extra fail, since the reminded class has id
        // 7.
        assertEquals(7, course.getIntExtra("courseId", -1));

        // signing out in the settings stops the service
        tab.findViewById(R.id.settingbutton).performClick();
        Activity settings = follow(tab);
        settings.findViewById(R.id.signoutButton).performClick();
        settle(1);
        // getNextStoppedService reads Robolectric's record of stopService calls, so this proves
        // that the sign-out stopped CourseTimeService.
        assertEquals(CourseTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(Global.currentAccountModel);
    }

    /**
     * Each round moves the main looper's clock on by 250 ms and runs what falls due. It then
     * sleeps 60 ms of real time, so work on other threads can post its results back.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it, so the runner can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
