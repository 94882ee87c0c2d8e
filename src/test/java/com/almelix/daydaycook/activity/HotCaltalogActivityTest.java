/*
 * Checks the recipe catalogue, which has a list of groups on the left and a list on the right
 * where each group has a grid of categories. Tapping a group scrolls the right list to it. Tapping
 * a category starts the search results screen, which sends searchScreening with the category's id
 * and name and adds the name to the saved search history. follow returns the activity the
 * catalogue started.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HotCaltalogActivityTest {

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
    public void categoryOpensItsRecipes() {
        Activity catalogue = open(new Intent(RuntimeEnvironment.getApplication(), HotCaltalogActivity_.class));
        ListView left = catalogue.findViewById(R.id.leftListView);
        ListView right = catalogue.findViewById(R.id.rightListView);
        // The four group names come from the server's default catalogue answer.
        assertEquals(Arrays.asList("Popular", "Meat", "Vegetables", "Baking"), texts(left, new ArrayList<String>()));

        // picking a group on the left brings it to the top of the right list
        left.performItemClick(left.getChildAt(1), 1, 1);
        settle(1);
        // Group 1, Meat, becomes the first visible row, so child 0 of the right list is now Meat's
        // row.
        assertEquals(1, right.getFirstVisiblePosition());
        assertEquals("Meat", ((android.widget.TextView) right.getChildAt(0).findViewById(R.id.typeTv)).getText().toString());

        GridView grid = right.getChildAt(0).findViewById(R.id.gridView);
        // The second category under Meat, whose id 12 and name Pork are sent with the search.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity found = follow(catalogue);
        assertTrue(found instanceof FoundActivity_);
        Map<String, String> params = sent(server, "/recipe/searchScreening.do").get(0).params;
        assertEquals("12", params.get("catalogId"));
        assertEquals("Pork", params.get("name"));
        List<String> shown = texts(found.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Pork"));
        assertTrue(shown.contains("Steamed egg custard"));
        // The history is saved as names each followed by a comma, so a single search leaves
        // "Pork,".
        assertEquals("Pork,", Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history"));
    }
}
