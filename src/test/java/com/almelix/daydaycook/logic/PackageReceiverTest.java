/*
 * Delivers package add and remove broadcasts straight to the app's manifest receivers and checks
 * the "facebook_install" value stored in "daydaycook_save_file". NewLoginActivity's Facebook
 * button then shows the login following that value. With "0" the button only toasts, and no
 * registered.do request is sent. An unrelated package leaves the value as it was. After
 * com.facebook.katana is added the value reads "1", and the same button sends one registered.do
 * request and finishes the login screen. tearDown clears ShareSDK's Facebook account values and
 * the static account.
 */
package com.almelix.daydaycook.logic;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import api.ApiStandIn;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

/** Installing or removing the Facebook app sets the flag the login screen's Facebook button reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PackageReceiverTest {

    /**
     * The application every broadcast, saved value and activity in this test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        ShareSDK.setAccount(Facebook.NAME, null, null, null);
    }

    @Test
    public void facebookLoginFollowsTheAppBeingThere() throws Exception {
        // Gives ShareSDK's Facebook platform account values for the login attempts below.
        ShareSDK.setAccount(Facebook.NAME, "fb-2001", "Book cook", "http://img.stand-in.example/avatars/book.png");
        packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.facebook.katana");
        assertEquals("0", Utils.getLocalSave(app, "daydaycook_save_file", "facebook_install"));
        Activity login = open(new Intent(app, NewLoginActivity.class));
        // otherWayTv is tapped before the Facebook button is used.
        login.findViewById(R.id.otherWayTv).performClick();
        login.findViewById(R.id.facebookButton).performClick();
        settle(1);
        assertEquals("The Facebook app is not installed", ShadowToast.getTextOfLatestToast());
        // With the value "0" no registration request is made.
        assertEquals(0, count("/user/registered.do"));

        // another app coming or going leaves the flag alone
        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals("0", Utils.getLocalSave(app, "daydaycook_save_file", "facebook_install"));

        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.facebook.katana");
        assertEquals("1", Utils.getLocalSave(app, "daydaycook_save_file", "facebook_install"));
        login.findViewById(R.id.facebookButton).performClick();
        // settle(3) lets the login's requests finish before the count and the finishing state are
        // read.
        settle(3);
        assertEquals(1, count("/user/registered.do"));
        assertTrue(login.isFinishing());
    }

    /**
     * What the system does when a package is installed or removed: each receiver whose manifest
     * filter takes the broadcast gets it (Robolectric registers manifest receivers by action alone,
     * so a broadcast with its package: data would miss them).
     */
    private void packageChanged(String action, String packageName) throws Exception {
        // The package name travels as a "package:" URI, the form the system uses for these
        // broadcasts.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Each matching receiver is created by reflection through its no-argument constructor and
        // called directly, so it runs before the next line of the test; a receiver without an
        // accessible no-argument constructor would throw here.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private long count(String pathEnd) {
        // Counts every request since the server started whose path ends with pathEnd, so earlier
        // calls in the same test are included.
        return server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }
}
