/*
 * Exercises the settings screen under Robolectric, with a local API server per test and assertions
 * on activity fields, saved values in "daydaycook_save_file" and the requests the server recorded.
 * Screens are reached in one of two ways: through the me tab, where MeTab.tap on a button id
 * returns the activity it starts, or by opening SetActivity_ directly. Picker screens return their
 * choice through activity results, which the tests pass back by hand. tearDown clears the global
 * account and check model as well as stopping the server, because those statics outlive any one
 * activity and would carry a signed-in user or region into the next test.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import api.ApiStandIn;

/**
 * Settings (SetActivity_): the upgrade check, the notification switch, clearing the cache, language,
 * region, about, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SetActivityTest {

    private ApiStandIn server;
    /**
     * Robolectric's application for the current test, used to build intents, read saved values and
     * reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        Global.mCheckModel = null;
        server.stop();
    }

    private SetActivity open() {
        // Opens settings directly, without going through the me tab first.
        return (SetActivity) AppStart.open(new Intent(app, SetActivity_.class));
    }

    @Test
    public void upgradeCheckFromTheMeTabFollowsTheApi() {
        SetActivity set = (SetActivity) MeTab.tap(MeTab.open(), R.id.settingbutton);
        // With no account signed in the sign-out button is hidden, and the page shows the default
        // region label.
        assertEquals(View.GONE, set.signoutButton.getVisibility());
        assertTrue(MeTab.texts(set), MeTab.texts(set).contains("中国大陆"));

        set.updateLayout.performClick();
        // settle lets the version request and its reply finish before anything is checked.
        AppStart.settle(2);
        List<ApiStandIn.Request> sent = AppStart.sent(server, "/version/updversion.do");
        // The check sends the app's version name with a "v" prefix under the key versonCode,
        // together with device "5".
        assertEquals("v" + Global.getVersionName(), sent.get(0).params.get("versonCode"));
        assertEquals("5", sent.get(0).params.get("device"));
        // Confirming the upgrade dialog opens the download address from the reply with
        // ACTION_VIEW.
        MeTab.confirm();
        Intent browser = AppStart.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.stand-in.example/daydaycook-9.9.0.apk", browser.getDataString());

        // answerOnce replaces only the next reply. With code 300 the screen toasts the server's
        // message and starts nothing.
        server.answerOnce("/daydaycook/server/version/updversion.do", "{\"code\":\"300\",\"msg\":\"This is the latest version\"}");
        set.updateLayout.performClick();
        AppStart.settle(2);
        assertEquals("This is the latest version", AppStart.toast());
        assertNull(AppStart.nextStarted());
    }

    @Test
    public void notificationSwitchShowsTheSystemSettingAndOpensIt() {
        // Notifications are switched off at the system level before the screen opens, so an
        // unchecked switch shows it reads the system state.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SetActivity set = open();
        assertFalse(set.switchCompat.isChecked());

        // Clicking the switch opens the system's notification settings for this app's package.
        set.switchCompat.performClick();
        Intent settings = AppStart.nextStarted();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        // A 3072-byte file in the image cache folder makes the shown size something other than
        // "0K". Parent folders are created first so the write does not fail on a missing cache
        // root.
        File cached = new File(Comm.SDCARD_IMG_ROOT, "sample.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        SetActivity set = open();
        assertNotEquals("0K", set.cacheSizeTextView.getText().toString());

        // Clearing goes through a confirm dialog. Afterwards the label reads "0K" and the file is
        // deleted.
        set.clearLayout.performClick();
        MeTab.confirm();
        assertEquals("0K", set.cacheSizeTextView.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void languagePickIsSavedAndTheAppStartsInIt() {
        SetActivity set = open();
        // Simplified Chinese is checked by default. Saving it stores an empty language_type and
        // closes without a prompt, whereas saving English needs a confirmation first.
        LanguageActivity language = (LanguageActivity) MeTab.tap(set, R.id.languageLayout);
        assertTrue(language.simplifiedChechbox.isChecked());
        language.saveButton.performClick();
        AppStart.settle(1);
        assertTrue(language.isFinishing());
        assertEquals("", Utils.getLocalSave(app, "daydaycook_save_file", "language_type"));

        language = (LanguageActivity) MeTab.tap(set, R.id.languageLayout);
        language.englishChechbox.performClick();
        language.saveButton.performClick();
        AppStart.settle(1);
        MeTab.confirm();
        assertTrue(language.isFinishing());
        assertEquals("english", Utils.getLocalSave(app, "daydaycook_save_file", "language_type"));

        // the next start of the app reads the saved pick
        Global.mCheckModel = null;
        app.onCreate();
        assertEquals("english", Global.LANGUAGE_TYPE);
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        // A fresh settings screen now shows the region's English label.
        assertTrue(MeTab.texts(open()).contains("Mainland China"));
    }

    @Test
    public void regionPickIsShownAndSaved() {
        SetActivity set = open();
        AreaListActivity area = (AreaListActivity) MeTab.tap(set, R.id.mainlandLayout);
        ListView list = area.areaListView;
        // The region list has six entries, and the first is checked by default.
        assertEquals(6, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());

        // Picking row 1 finishes the picker. Robolectric does not deliver activity results on its
        // own, so receiveResult passes the picker's code and intent to settings.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(area.isFinishing());
        shadowOf(set).receiveResult(new Intent(set, AreaListActivity_.class), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("中国香港", set.mainLandTextView.getText().toString());
        // The pick is saved as regioncode "344" and also copied into the check model, so later
        // requests can read it without the saved file.
        assertEquals("344", Utils.getLocalSave(app, "daydaycook_save_file", "regioncode"));
        assertEquals("344", Utils.getCheckModel().regionCode);
    }

    @Test
    public void aboutShowsTheApiTextAndOpensTheSite() {
        AboutActivity about = (AboutActivity) MeTab.tap(open(), R.id.aboutLayout);
        String texts = MeTab.texts(about);
        // Both the version line and the description text on the about page come from the API
        // reply.
        assertTrue(texts, texts.contains("Version 9.9") && texts.contains("Recipes, cooking videos and classes for every kitchen."));

        // The site link opens inside the app's LoadUrlActivity_, with the address in the url
        // extra.
        about.urlTextView.performClick();
        AppStart.settle(1);
        Intent site = AppStart.nextStarted();
        assertEquals(LoadUrlActivity_.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.stand-in.example/about.html", site.getStringExtra("url"));
    }

    @Test
    public void signingOutClearsTheAccountAndStopsTheCourseReminder() {
        MeTab.login();
        // A course list is stored under "42userCourse" before the me tab opens; signing out is
        // then expected to stop CourseTimeService.
        Utils.setLocalSave(app, "daydaycook_save_file", "42userCourse", "[{\"id\":7,\"name\":\"Bread basics\",\"startTime\":4102444800000}]");
        Activity tab = MeTab.open();
        SetActivity set = (SetActivity) MeTab.tap(tab, R.id.settingbutton);
        assertEquals(View.VISIBLE, set.signoutButton.getVisibility());

        // Sign-out clears the global account and the saved userInfo, stops the course service and
        // finishes settings.
        set.signoutButton.performClick();
        AppStart.settle(2);
        assertNull(Global.currentAccountModel);
        assertEquals("", Utils.getLocalSave(app, "daydaycook_save_file", "userInfo"));
        assertEquals(CourseTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // The last xgToken.do request belongs to the sign-out: it sends an empty token together
        // with the username that was signed in.
        ApiStandIn.Request token = AppStart.sent(server, "/mobileMark/xgToken.do").get(AppStart.sent(server, "/mobileMark/xgToken.do").size() - 1);
        assertEquals("", token.params.get("token"));
        assertEquals("cook42", token.params.get("username"));
        // The me tab that was left behind still shows some name text.
        assertTrue(((TextView) tab.findViewById(R.id.txt_name)).getText().length() > 0);
    }
}
