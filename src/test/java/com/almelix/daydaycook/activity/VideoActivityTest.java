/*
 * Tests the video player screen VideoActivity_, reached by opening video 201's details screen and
 * tapping play. The play helper answers the confirmation dialog that appears before playback.
 * setUp starts the API server and registers the base URL and its two quality variants with
 * ShadowMediaPlayer, each 130000 ms long, so the shadow player can prepare them; tearDown stops
 * the server and clears the login. Popups are found by taking the newest root view from
 * WindowManagerGlobal and searching it for a ListView. The buy and cart listeners are read from
 * JjVideoView's private fields by reflection and called directly.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.activity.VideoDetailsActivityTest.logIn;
import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.activity.VideoDetailsActivityTest.openVideo;
import static com.almelix.daydaycook.activity.VideoDetailsActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoView;
import cn.com.oblenex.venvy.param.OnDayDayCookBuyListener;
import cn.com.oblenex.venvy.param.OnDayDayCookShopCartListener;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

import api.ApiStandIn;

/** A video in the venvy player, opened from its details screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoActivityTest {

    /**
     * Base video URL. replace() derives the -1080 and -720 stream URLs from it, both here and in
     * the rates reply.
     */
    private static final String VIDEO = "http://video.stand-in.example/videos/201.mp4";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // the host's media framework knows these files and their length
        for (String url : new String[]{VIDEO, VIDEO.replace(".mp4", "-1080.mp4"), VIDEO.replace(".mp4", "-720.mp4")}) {
            // MediaInfo(130000, 0) gives a 130000 ms duration and no preparation delay. A URL
            // without media info cannot be played by the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(130000, 0));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /** Plays the details screen's video; off Wi-Fi the screen asks first, and the user goes on or leaves. */
    private Activity play(boolean goOn) {
        // openVideo and logIn are shared from VideoDetailsActivityTest.
        Activity details = openVideo(201);
        details.findViewById(R.id.playButton).performClick();
        Activity video = AppStart.follow(details);
        assertEquals(VideoActivity_.class, video.getClass());
        // The confirmation dialog must be showing, so these tests rely on the screen seeing no
        // Wi-Fi.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(goOn ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the effects of the button click run before the caller makes any checks.
        AppStart.settle(1);
        return video;
    }

    /** The list or view of the window shown last (a popup). */
    private static View topWindow() {
        // The last root name is the window added most recently, the popup that was just opened. An
        // empty array would make the index -1 and throw.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Opens the label's popup, clicks each row whose adapter item equals the given text, then
     * checks that the label shows that text.
     */
    private static void pick(Activity video, int labelId, String item) {
        video.findViewById(labelId).performClick();
        ListView list = findList(topWindow());
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        AppStart.settle(1);
        assertEquals(item, ((TextView) video.findViewById(labelId)).getText().toString());
    }

    @Test
    public void playsTheVideoWithItsControls() {
        // The details reply supplies the title and multipleRateUrl. The rates reply lists 1080p
        // and 720p streams whose URLs setUp registered.
        server.answerOnce(VideoDetailsActivityTest.DETAILS, "{\"code\":\"200\",\"data\":{\"videoId\":201,"
                + "\"title\":\"Spinach with sesame\",\"multipleRateUrl\":\"http://video.stand-in.example/rates/201\"}}");
        server.answerOnce("/rates/201", "{\"status\":1,\"msg\":{\"title\":\"Spinach\",\"segs\":{"
                + "\"1080p\":[{\"url\":\"" + VIDEO.replace(".mp4", "-1080.mp4") + "\"}],"
                + "\"720p\":[{\"url\":\"" + VIDEO.replace(".mp4", "-720.mp4") + "\"}]}}}");
        Activity video = play(true);
        JjVideoView player = (JjVideoView) video.findViewById(R.id.video);

        assertTrue(player.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.sdk_ijk_progress_bar_layout).getVisibility());
        assertEquals("Spinach with sesame", ((TextView) video.findViewById(R.id.views_venvy_title)).getText().toString());
        // With both streams available, the label shows 1080P before the user picks anything.
        assertEquals("1080P", ((TextView) video.findViewById(R.id.views_venvy_quality)).getText().toString());

        // The pause control toggles playback: the first click pauses and the second resumes.
        video.findViewById(R.id.views_venvy_pause).performClick();
        assertFalse(player.isPlaying());
        video.findViewById(R.id.views_venvy_pause).performClick();
        assertTrue(player.isPlaying());

        video.findViewById(R.id.views_venvy_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        // Entry 1 of views_venvy_scales is the stretch option.
        String stretch = video.getResources().getStringArray(R.array.views_venvy_scales)[1];
        pick(video, R.id.views_venvy_scale, stretch);
        // Switching to 720P keeps playback running, and the duration is the 130000 ms registered
        // in setUp.
        pick(video, R.id.views_venvy_quality, "720P");
        assertTrue(player.isPlaying());
        assertEquals(130000L, player.getDuration());

        // locked, the controls leave the video alone
        video.findViewById(R.id.views_venvy_lock).performClick();
        // With the lock on, this pause click must leave playback running.
        video.findViewById(R.id.views_venvy_pause).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void offWifiTheUserMayLeaveInstead() {
        // Declining the dialog finishes the player screen.
        Activity video = play(false);
        assertTrue(video.isFinishing());
    }

    @Test
    public void atTheEndTheShareSheetOffersTheVideosLink() {
        Activity video = play(true);
        JjVideoView player = (JjVideoView) video.findViewById(R.id.video);
        // Seeks to 129500 ms, 500 ms before the 130000 ms end, so playback completes during the
        // settle that follows.
        player.seekTo(129500);
        AppStart.settle(2);

        // The share sheet is the newest window once playback has ended.
        View sheet = topWindow();
        sheet.findViewById(R.id.copyButton).performClick();
        AppStart.settle(1);
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends in the video id 201.
        assertEquals("http://share.stand-in.example/video/201", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(video.getString(R.string.details_url_copy_prompt), ShadowToast.getTextOfLatestToast());

        // no WeChat on this device
        sheet.findViewById(R.id.wechatButton).performClick();
        AppStart.settle(1);
        assertEquals(video.getString(R.string.details_share_fail), ShadowToast.getTextOfLatestToast());

        // Cancelling the sheet also finishes the player screen.
        sheet.findViewById(R.id.cancelButton).performClick();
        AppStart.settle(1);
        assertTrue(video.isFinishing());
    }

    /**
     * The player's buy and cart events: nothing in the app's data puts a product on a video (the
     * player's own tag service would), so the test hands the screen's listeners a product id.
     */
    @Test
    public void aProductTheVideoShowsCanBeBoughtOrPutInTheCart() throws Exception {
        Activity video = play(true);
        JjVideoView player = (JjVideoView) video.findViewById(R.id.video);

        ((OnDayDayCookBuyListener) listener(player, "mOnDayDayBuy")).onBuy("31");
        AppStart.settle(1);
        Intent product = nextStarted();
        assertEquals(ProductDetailsActivity_.class.getName(), product.getComponent().getClassName());
        // The product id passed to onBuy reaches the product screen as the productdetails_id
        // extra.
        assertEquals("31", product.getStringExtra("productdetails_id"));

        OnDayDayCookShopCartListener cart = (OnDayDayCookShopCartListener) listener(player, "mOnDayDayShopCart");
        cart.onShopCart(player, "31");
        AppStart.settle(1);
        // While logged out, the cart event opens the login screen and sends no cart/add request.
        assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(sent(server, "/ecom/appserver/cart/add"));

        logIn();
        cart.onShopCart(player, "31");
        AppStart.settle(2);
        // After login the same event adds one unit of product 31 for the logged-in username "mei".
        Map<String, String> added = sent(server, "/ecom/appserver/cart/add");
        assertEquals("31", added.get("productId"));
        assertEquals("1", added.get("quantity"));
        assertEquals("mei", added.get("username"));
        // The expected toast is the app's own success message for cart/add.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a private JjVideoView field by name; getDeclaredField throws NoSuchFieldException if
     * no field has that name.
     */
    private static Object listener(JjVideoView player, String name) throws Exception {
        Field field = JjVideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }
}
