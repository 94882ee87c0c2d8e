/*
 * Drives the intro screens under Robolectric. Each test opens NavigationActivity_ and moves
 * through it, then uses AppStart.follow to pick up the activity each screen launches. It checks
 * that every screen is finishing once the next one is up. The first test walks the guide pages
 * with no movie data; the second passes an OpenModel so the opening screen plays a video. Each
 * test gets its own server from setUp, stopped again in tearDown.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.OpenModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import api.ApiStandIn;

/** The older intro: the guide pages, then the opening movie, then MainActivity_. Nothing starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NavigationActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so no two tests share one.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The guide as the manifest registers it, with the opening movie's data when given. */
    private static Activity openGuide(OpenModel movie) {
        Intent intent = new Intent();
        // Targets NavigationActivity_ by its string class name, while the extra's key comes from
        // NavigationActivity itself.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.almelix.daydaycook.activity.NavigationActivity_");
        // With no movie the extra is left out entirely, which is the plain guide case the first
        // test uses.
        if (movie != null) {
            intent.putExtra(NavigationActivity.DATA, movie);
        }
        return AppStart.open(intent);
    }

    @Test
    public void theGuidePagesLeadToTheOpeningScreenAndOnToMain() {
        Activity guide = openGuide(null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Four pages means indexes 0 to 3, so the loop visits 1, 2 and 3 with one settle step
        // after each jump to let the pager finish moving.
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            AppStart.settle(1);
        }
        assertEquals(3, pager.getCurrentItem());
        // On the last page with no movie data the open button stays hidden, so the way on is a
        // click on the page itself.
        assertEquals(View.GONE, guide.findViewById(R.id.openButton).getVisibility());

        // The pager's last child is taken as the page on screen; clicking it starts
        // LoadingMoiveActivity_ and finishes the guide.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Activity opening = AppStart.follow(guide);
        assertEquals(LoadingMoiveActivity_.class, opening.getClass());
        assertTrue(guide.isFinishing());

        opening.findViewById(R.id.startBtn).performClick();
        Activity main = AppStart.follow(opening);
        assertEquals(MainActivity_.class, main.getClass());
        assertTrue(opening.isFinishing());
    }

    @Test
    public void theOpeningMoviePlaysOverItsCoverAndLoops() {
        String video = "http://video.stand-in.example/open/movie.mp4";
        // Registers the URL with ShadowMediaPlayer as a 10000 ms clip with no preparation delay,
        // so the video view can prepare and play it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        OpenModel movie = new OpenModel();
        movie.title = "Cook every day";
        movie.description = "Fresh recipes every morning";
        movie.image = "http://img.stand-in.example/open/cover.png";
        movie.video = video;
        Activity guide = openGuide(movie);

        // With movie data given, the open button leads to the opening screen instead of the last
        // page.
        guide.findViewById(R.id.openButton).performClick();
        Activity opening = AppStart.follow(guide);
        assertEquals(LoadingMoiveActivity_.class, opening.getClass());
        assertEquals("Fresh recipes every morning", ((TextView) opening.findViewById(R.id.description)).getText().toString());
        JjVideoView player = (JjVideoView) opening.findViewById(R.id.video);
        assertTrue(player.isPlaying());
        // The cover image is hidden once the video is playing.
        assertEquals(View.GONE, opening.findViewById(R.id.webImageview).getVisibility());

        // Twelve settle steps are let pass, more than the clip's 10000 ms by the test's intent;
        // the player still playing afterwards is what shows it loops.
        AppStart.settle(12);
        assertTrue(player.isPlaying());

        opening.findViewById(R.id.startBtn).performClick();
        assertEquals(MainActivity_.class, AppStart.follow(opening).getClass());
    }
}
