/*
 * Checks the cooking skills screen. The tag bar is filled from the server, and each tag requests
 * the videos of its catalog and takes the selected color. A video row opens the video details
 * screen. Taps on tags go through BrowseSteps.tap to the flow layout, and the video requests are
 * read back with sent, indexed in the order they were made.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static com.almelix.daydaycook.activity.BrowseSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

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

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CookingSkillsListActivityTest {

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
    public void skillTagFiltersTheVideos() {
        Activity skills = open(new Intent(RuntimeEnvironment.getApplication(), CookingSkillsListActivity.class));
        ViewGroup tags = skills.findViewById(R.id.tagFlowLayout);
        // The three tags come from the server's catalog answer, in the order shown.
        assertEquals(Arrays.asList("Knife work", "Sauces", "Baking basics"), texts(tags, new ArrayList<String>()));
        List<ApiStandIn.Request> videos = sent(server, "/video/catalog/tipsChildrenVideo.do");
        // On opening, the screen requests the videos of the first tag's catalog, 41.
        assertEquals("41", videos.get(0).params.get("catalogId"));
        RecyclerView list = ((PullToRefreshRecyclerView) skills.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        assertTrue(texts(list, new ArrayList<String>()).contains("Dicing an onion"));

        // The once-only answer is queued before the tap, so the request for catalog 42 gets this
        // single video.
        server.answerOnce("/daydaycook/server/video/catalog/tipsChildrenVideo.do",
                "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[{\"id\":601,\"title\":\"Five mother sauces\",\"videoLength\":\"03:00\"}]}");
        tap(tags.getChildAt(1));
        videos = sent(server, "/video/catalog/tipsChildrenVideo.do");
        // The tap sends a second request for the second tag's catalog, 42, starting again at page
        // 0.
        assertEquals(2, videos.size());
        assertEquals("42", videos.get(1).params.get("catalogId"));
        assertEquals("0", videos.get(1).params.get("currentPage"));
        // Selection shows in the tag name's text color: main_style_color for the tapped tag and a
        // different color for the first tag.
        int selected = skills.getResources().getColor(R.color.main_style_color);
        assertEquals(selected, nameColor(tags.getChildAt(1)));
        assertTrue(selected != nameColor(tags.getChildAt(0)));
        // The list now holds only the new catalog's video; the first catalog's row is gone.
        List<String> shown = texts(list, new ArrayList<String>());
        assertTrue(shown.contains("Five mother sauces"));
        assertTrue(!shown.contains("Dicing an onion"));

        // click performs the click and settles, and the started intent carries the video id 601
        // under ids.
        click(list.getChildAt(0).findViewById(R.id.rootLayout));
        Intent started = shadowOf(skills).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(601, started.getIntExtra("ids", 0));
    }

    /**
     * Reads the current text color of a tag's name TextView.
     */
    private static int nameColor(View tag) {
        return ((TextView) tag.findViewById(R.id.name)).getCurrentTextColor();
    }
}
