/*
 * Drives a JjVideoView and its VideoJjMediaContoller under Robolectric. The main looper is idled
 * by hand so that posted work runs before each check. Each test sets a video type and address,
 * lets the looper run, then clicks controller views or calls their listeners directly, and asserts
 * on playback, position and the quality label. The quality test also runs a local HTTP server
 * whose JSON reply lists two addresses. setUp builds a fresh activity, view and controller for
 * each test, and tearDown stops the server when one was started.
 */
package cn.com.oblenex.venvy.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The player controls' own rules (param/ listeners) as the video screen drives them: play/pause
 * and the lock, seeking from the seek bar, and switching quality from the parse service's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoControlsTest {

    /**
     * These addresses are never fetched; setUp registers them with ShadowMediaPlayer. HD and MD
     * are also the addresses the parse reply lists.
     */
    private static final String VIDEO = "http://video.example/a.mp4";
    private static final String HD = "http://video.example/a-1080.mp4";
    private static final String MD = "http://video.example/a-720.mp4";

    private Activity activity;
    private JjVideoView videoView;
    private VideoJjMediaContoller controller;
    private HttpServer server;

    @Before
    public void setUp() {
        for (String url : new String[]{VIDEO, HD, MD}) {
            // 200000 ms duration and no preparation delay; the seek test's expected position is
            // derived from this duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new JjVideoView(activity);
        activity.setContentView(videoView);
        controller = new VideoJjMediaContoller(activity, true);
        videoView.setMediaController(controller);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Idling after setting the address lets queued preparation and start callbacks run before the
     * caller's assertions.
     */
    private void open(int type, String url) {
        videoView.setVideoJjType(type);
        videoView.setResourceVideo(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseTogglesAndTheLockIgnoresIt() {
        open(3, VIDEO);
        assertTrue(videoView.isPlaying());

        controller.mPauseButton.performClick();
        assertFalse(videoView.isPlaying());
        controller.mPauseButton.performClick();
        assertTrue(videoView.isPlaying());

        // While locked, a pause click is expected to leave playback running; a second lock click
        // unlocks.
        controller.mLockButton.performClick();
        assertTrue(controller.isLocked());
        controller.mPauseButton.performClick();
        assertTrue(videoView.isPlaying());

        controller.mLockButton.performClick();
        controller.mPauseButton.performClick();
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void aVideoLeftBeforeItLoadedWaitsUntilTheScreenIsBack() {
        videoView.setVideoJjType(3);
        videoView.setResourceVideo(VIDEO);
        // Hiding the window before the looper runs means preparation completes while the screen is
        // gone.
        videoView.dispatchWindowVisibilityChanged(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(videoView.isPlaying());

        videoView.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Expected to start on becoming visible, with no further looper idle.
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void droppingTheSeekBarSeeksToItsShareOfTheDuration() {
        open(3, VIDEO);
        controller.show();
        // Built directly around the controller, so the test calls the seek bar callbacks itself.
        ProgressSeekListener listener = new ProgressSeekListener(controller);
        listener.onStartTrackingTouch(controller.mProgress);
        // With the 200000 ms duration, 250 is expected to seek to 50000 ms, a quarter of the
        // duration.
        controller.mProgress.setProgress(250);
        listener.onStopTrackingTouch(controller.mProgress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000L, videoView.getCurrentPosition());
    }

    @Test
    public void aQualityPickedFromTheParsedListPlaysThatAddress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The segs map has two keys, each holding a list with one url.
        final byte[] reply = ("{\"status\":1,\"msg\":{\"title\":\"a\",\"segs\":{"
                + "\"1080p\":[{\"url\":\"" + HD + "\"}],\"720p\":[{\"url\":\"" + MD + "\"}]}}}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/parse", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        videoView.setVideoJjType(4);
        videoView.setResourceVideo("http://127.0.0.1:" + server.getAddress().getPort() + "/parse?id=1");
        // Polls about 2 s at most (100 × 20 ms), idling the looper between sleeps so work posted
        // back from the request runs. If playback never starts, the assertion below fails.
        for (int i = 0; i < 100 && !videoView.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(videoView.isPlaying());
        // The reply's "1080p" is expected as the first label, written "1080P", and the adapter
        // should hold one entry per segs key.
        assertEquals("1080P", controller.mQualityView.getText().toString());
        assertEquals(2, controller.mAdapter.getCount());

        // Seeking first gives the switch a non-zero position to carry over.
        videoView.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.mMassPopupWindow.getContentView();
        // The position comes from the adapter's lookup of "720P"; the clicked view and id are not
        // supplied.
        new QualityItemClickListener(controller).onItemClick(list, null, controller.mAdapter.getPosition("720P"), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("720P", controller.mQualityView.getText().toString());
        assertEquals("720P", videoView.getQuality());
        assertTrue(videoView.isPlaying());
        // The new address goes on from where the old one was (plus the few ms the test took).
        long position = videoView.getCurrentPosition();
        // Allows up to 1000 ms for time that passes during the test.
        assertTrue("position " + position, position >= 30000L && position < 31000L);
    }
}
