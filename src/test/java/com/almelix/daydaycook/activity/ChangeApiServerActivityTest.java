/*
 * Checks the server switch screen. Each mainland or security flag change is saved as soon as its
 * button is tapped. Choosing another API host saves that host, rewrites the global host fields and
 * restarts the home screen, which then sends its requests to the new host. setUp records
 * Global.securityFlag, and tearDown puts it back and clears Global.mCheckModel, because the first
 * test changes both and they are static state shared with later tests.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.ApiStandIn;

/**
 * The server switch (ChangeApiServerActivity) opened from the home screen's title: mainland and
 * security flags, and another API host that the restarted home screen then talks to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChangeApiServerActivityTest {

    private ApiStandIn server;
    /**
     * The value Global.securityFlag had before the test, restored in tearDown.
     */
    private boolean securityFlag;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        securityFlag = Global.securityFlag;
    }

    @After
    public void tearDown() {
        Global.securityFlag = securityFlag;
        Global.mCheckModel = null;
        server.stop();
    }

    @Test
    public void homeTitleSwitchesHostsAndFlagsThenRestartsHome() {
        Activity home = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        Activity change = MeTab.tap(home, R.id.titleIv);
        assertTrue(change instanceof ChangeApiServerActivity);
        // The mainland radio button 1 starts out checked.
        assertTrue(((RadioButton) change.findViewById(R.id.rb_mainland_1)).isChecked());

        change.findViewById(R.id.rb_mainland_0).performClick();
        change.findViewById(R.id.rb_security_false).performClick();
        // Each radio tap takes effect without a confirm: the mainland choice goes to the
        // daydaycook_save_file preferences and the check model, and the security choice goes to
        // Global.securityFlag.
        assertEquals("0", Utils.getLocalSave(change, "daydaycook_save_file", "mainland"));
        assertEquals(0, Utils.getCheckModel().mainland);
        assertFalse(Global.securityFlag);

        // The test button plus confirm switches cmsHost, the saved ems_host and Comm.favorite over
        // to the test host, and finishes the screen.
        change.findViewById(R.id.testBtn).performClick();
        MeTab.confirm();
        assertEquals("http://test.alpha.example/", Global.cmsHost);
        assertEquals("http://test.alpha.example/ecom/", Utils.getLocalSave(change, "daydaycook_save_file", "ems_host"));
        assertTrue(Comm.favorite, Comm.favorite.startsWith("http://test.alpha.example/daydaycook/server/"));
        assertTrue(change.isFinishing());
        // The request count is taken before the restart, so the element at index before is the
        // first request the restarted home screen sends.
        int before = server.requests().size();
        Activity restarted = AppStart.follow(change);
        assertTrue(restarted instanceof TabActivity_);
        ApiStandIn.Request first = server.requests().get(before);
        assertTrue(first.toString(), first.host.startsWith("test.alpha.example"));
    }

    @Test
    public void choosingTheCurrentServerChangesNothing() {
        // Setting cmsHost to the host the api button selects makes that choice equal to the
        // current server.
        Global.cmsHost = "http://api.alpha.example/";
        Activity change = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), ChangeApiServerActivity.class));
        change.findViewById(R.id.apiBtn).performClick();
        MeTab.confirm();

        assertEquals("当前已是所选服务器！", AppStart.toast());
        assertFalse(change.isFinishing());
        // Nothing is written for cms_host, and the screen stays open.
        assertEquals("", Utils.getLocalSave(change, "daydaycook_save_file", "cms_host"));
    }
}
