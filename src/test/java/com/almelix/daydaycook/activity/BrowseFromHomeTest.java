package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.almelix.daydaycook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.ApiStandIn;

/** The home tab's buttons and entrances open the browse screens (with no extras). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrowseFromHomeTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeOpensSearchNewRecipesCataloguesAndSkills() {
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        click(tab.findViewById(R.id.searchButton));
        assertEquals(SearchActivity_.class.getName(), next(tab));
        click(tab.findViewById(R.id.newRecipesAll));
        assertEquals(NewRecipesAllActivity.class.getName(), next(tab));
        ViewGroup entrances = tab.findViewById(R.id.fourEntranceLayout);
        click(entrances.getChildAt(0));
        assertEquals(HotCaltalogActivity_.class.getName(), next(tab));
        click(entrances.getChildAt(1));
        assertEquals(CookingSkillsListActivity.class.getName(), next(tab));
    }

    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
