/*
 * Opens TabActivity_ as a logged-in user and swaps MyFragment2 and then MyFragment into its
 * realtabcontent area through show, checking the account fields each page displays and the screen
 * each button starts. logIn, open, settle and text come from the two statically imported helper
 * classes. tearDown stops the server and clears Global.currentAccountModel.
 */
package com.almelix.daydaycook.fragment;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ModifyNickNameActivity_;
import com.almelix.daydaycook.activity.SetActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import api.ApiStandIn;

/** The older me tabs MyFragment2 and MyFragment, nothing hosts them: shown in the tab screen's page area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OlderMeTabsTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    private static void show(TabActivity_ tab, Fragment page) {
        // replace removes the current tab page, so only one "me" page's views sit under
        // realtabcontent; that is why txt_name can be read again for the second page. commitNow
        // creates the views before settle(2).
        tab.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, page).commitNow();
        settle(2);
    }

    @Test
    public void olderMeTabsShowTheAccount() throws Exception {
        logIn();
        TabActivity_ tab = (TabActivity_) open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        show(tab, new MyFragment2());
        assertEquals("Sample cook", text(tab, R.id.txt_name));
        assertEquals("120", text(tab, R.id.bonusNum));
        assertEquals("5", text(tab, R.id.attentionNum));
        tab.findViewById(R.id.txt_name).performClick();
        settle(1);
        // Tapping the name opens nickname editing.
        assertEquals(ModifyNickNameActivity_.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        show(tab, new MyFragment());
        assertEquals("Sample cook", text(tab, R.id.txt_name));
        // MyFragment's pager holds two pages, favourites and footprints.
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.pager)).getAdapter().getCount());
        tab.findViewById(R.id.settingButton).performClick();
        settle(1);
        assertEquals(SetActivity_.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
