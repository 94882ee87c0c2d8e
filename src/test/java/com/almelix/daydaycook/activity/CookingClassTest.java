/*
 * Walks the cooking class screens as a user would: the class list and its paging, the details page
 * with its free video, buying with either pay method, comments with likes and reports, booking a
 * free upcoming class with its later reminder, and the user's own class list. Each test starts a
 * fresh server in setUp. Most assertions compare the parameters of the last request to an
 * endpoint, found by lastRequest, against what the screen did with the server's default or
 * once-only answers. tearDown stops the server and resets the global account, the installed flag
 * of WXAPIFactory and the PayTask answer, because tests change these shared static values. Tests
 * that need a user call Steps.logIn first; the rest run logged out, so login-gated actions open
 * NewLoginActivity instead.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.service.CourseTimeService;
import com.almelix.daydaycook.ui.CustomMediaView;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.wxapi.WXPayEntryActivity;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CookingClassTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        WXAPIFactory.setWXAppInstalled(false);
        PayTask.setAnswer(null);
    }

    /**
     * Scans every recorded request and overwrites found on each path match, so the latest match
     * wins; the result is that request's parameter map as text, or null when no path ends with
     * pathEnd.
     */
    private String lastRequest(String pathEnd) {
        String found = null;
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.endsWith(pathEnd)) {
                found = r.params.toString();
            }
        }
        return found;
    }

    /**
     * Opens the details page directly on course 301, the id the details tests expect the server's
     * default answers to describe.
     */
    private Activity details() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookingClassDetailsActivity.class);
        intent.putExtra("courseId", 301);
        return AppStart.open(intent);
    }

    @Test
    public void classListOpensAClass() throws Exception {
        Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CookingClassroomActivity.class));
        List<String> texts = Steps.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Knife skills in one hour") && texts.contains("Sourdough from scratch"));
        // The first list page asks for page 1 with 20 rows and shows 3 classes.
        assertEquals("{currentPage=1, pageSize=20}", lastRequest("course/list.do"));
        PullToRefreshRecyclerView ptr = list.findViewById(R.id.pullToRefreshRecyclerView);
        RecyclerView rv = ptr.getRefreshableView();
        assertEquals(3, rv.getAdapter().getItemCount());
        Steps.pull(ptr, true);
        // The pull-up asks for page 3 with 10 rows, and the adapter grows from 3 to 6 items.
        assertEquals("{currentPage=3, pageSize=10}", lastRequest("course/list.do"));
        assertEquals(6, rv.getAdapter().getItemCount());

        // my courses needs a login (the app keeps that toast quiet)
        list.findViewById(R.id.txv_mycourse).performClick();
        AppStart.settle(1);
        // Logged out, the my-courses button starts NewLoginActivity, read from the shadow's queue
        // of started activities.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Scrolling to position 0 and settling makes sure the first item's view holder is laid out
        // before findViewHolderForAdapterPosition reads it.
        rv.scrollToPosition(0);
        AppStart.settle(1);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cookingClassRootLayout).performClick();
        Activity details = AppStart.follow(list);
        AppStart.show(details);
        // Logged out, the details request carries only courseId; logged in, it also carries uid,
        // as the booking test's last check shows.
        assertEquals("{courseId=301}", lastRequest("course/details.do"));
        texts = Steps.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chef Lin") && texts.contains("￥19.90") && texts.contains("￥9.9")
                && texts.contains("立即购买"));

        // buying needs a login too
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle(1);
        // The buy button starts the login screen for a result, so the check reads
        // getNextStartedActivityForResult rather than the plain queue.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void watchTheFreePart() throws Exception {
        // Registers the preview URL with ShadowMediaPlayer with a duration of 180000 ms (three
        // minutes) and no preparation delay, so the player can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.stand-in.example/course/301/preview.mp4"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity details = details();
        CustomMediaView media = details.findViewById(R.id.view_cm);
        SurfaceView surface = media.findViewById(R.id.sv);
        // the host makes the video surface
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Every callback registered on the fake holder gets surfaceCreated with the view's
            // holder, as a real surface would report.
            callback.surfaceCreated(surface.getHolder());
        }
        AppStart.settle();
        // Creating the surface already sends the rates request for the preview part, before
        // anything is played.
        assertEquals("{courseId=301, part=preview}", lastRequest("video/rates.do"));
        media.findViewById(R.id.imgv_start_s).performClick();
        AppStart.settle(2);
        // not on Wi-Fi: the app asks first, the user plays anyway
        assertFalse(media.mediaPlayer.isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(2);
        // Only after the positive button does the player take the registered URL as its data
        // source and start playing.
        assertEquals(DataSource.toDataSource("http://video.stand-in.example/course/301/preview.mp4"),
                shadowOf(media.mediaPlayer).getDataSource());
        assertTrue(media.mediaPlayer.isPlaying());
    }

    @Test
    public void buyEndsUnpaidAndTheClassStaysLocked() throws Exception {
        // The user is logged in first, so the pay button opens the pay popup instead of the login
        // screen.
        Steps.logIn();
        Activity details = details();
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle();
        PopupWindow pay = Steps.popup();
        assertTrue(pay.isShowing());
        // WXAPIFactory reports no installed app, the state tearDown leaves, so only method layout
        // 1 shows.
        assertTrue(pay.getContentView().findViewById(R.id.payMethodLayout1).isShown());
        pay.getContentView().findViewById(R.id.zfbPayLayout1).performClick();
        pay.getContentView().findViewById(R.id.payButton_popwindow).performClick();
        AppStart.settle();
        // The order is created for the class price of 9.9; the sign request then uses order id
        // 7101 with pay method 1, the one zfbPayLayout1 selects.
        assertEquals("{amount=9.9, courseId=301, password=5f933566e6a228758725650790720349, username=13800001111}", lastRequest("order/createOrder"));
        assertEquals("{orderIds=7101, password=5f933566e6a228758725650790720349, payMethodId=1, username=13800001111}", lastRequest("payment/alipaySign"));
        // No PayTask answer is set in this test; the flow ends with the failure toast, the popup
        // closed and the pay bar still shown.
        assertEquals("支付失败", AppStart.toast());
        assertFalse(pay.isShowing());
        assertTrue(details.findViewById(R.id.payLayout).isShown());
        details.findViewById(R.id.noteTab).performClick();
        AppStart.settle(1);
        // The notes tab stays locked for a class that has not been bought and only toasts
        // "购买后即可解锁查看" (unlock after buying).
        assertEquals("购买后即可解锁查看", AppStart.toast());

        // with WeChat on the device the second method shows; WeChat answers the app's pay result screen: not paid
        WXAPIFactory.setWXAppInstalled(true);
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle();
        // pay is the popup found earlier, so this check relies on the details page showing the
        // same PopupWindow again.
        assertTrue(pay.getContentView().findViewById(R.id.payMethodLayout2).isShown());
        pay.getContentView().findViewById(R.id.wxPayLayout2).performClick();
        pay.getContentView().findViewById(R.id.payButton_popwindow).performClick();
        // follow returns the screen that details started, here the pay result screen, which has
        // already finished itself.
        Activity result = AppStart.follow(details);
        assertEquals("{orderIds=7101, password=5f933566e6a228758725650790720349, payMethodId=2, username=13800001111}", lastRequest("payment/wxPaySign"));
        assertTrue(result instanceof WXPayEntryActivity);
        assertTrue(result.isFinishing());
        AppStart.settle();
        // Settling lets the result reach the details page, which toasts failure and closes the
        // popup, as in the first attempt.
        assertEquals("支付失败", AppStart.toast());
        assertFalse(pay.isShowing());
        assertTrue(details.findViewById(R.id.payLayout).isShown());
    }

    @Test
    public void commentLikeAndReport() throws Exception {
        Activity details = details();
        // The comment tab loads the comments into their own pull-to-refresh RecyclerView.
        details.findViewById(R.id.commentTab).performClick();
        AppStart.settle(1);
        RecyclerView rv = ((PullToRefreshRecyclerView) details.findViewById(R.id.ptrrecv_refreshRecyView)).getRefreshableView();
        List<String> texts = Steps.texts(rv);
        assertTrue(texts.toString(), texts.contains("Finally I can dice an onion without crying."));
        // a like needs a login
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likebutton).performClick();
        // Logged out, a like opens the login screen.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        Steps.logIn();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likebutton).performClick();
        AppStart.settle();
        // After login the like carries comment id 901 and uid 1001, and the count on the button
        // becomes 4.
        assertEquals("{id=901, uid=1001}", lastRequest("course/commentLike.do"));
        assertEquals("4", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likebutton)).getText().toString());
        rv.scrollToPosition(1);
        AppStart.settle(1);
        assertTrue(Steps.texts(rv).toString(), Steps.texts(rv).contains("Tom"));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likebutton).performClick();
        AppStart.settle();
        // The same button on comment 902 sends commentUnlike instead, and the count shows 7.
        assertEquals("{id=902, uid=1001}", lastRequest("course/commentUnlike.do"));
        assertEquals("7", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likebutton)).getText().toString());

        // report the third comment as off topic
        rv.scrollToPosition(2);
        AppStart.settle(1);
        // Tapping a comment's root view opens the report dialog with three reasons.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rootView).performClick();
        AppStart.settle(1);
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_report);
        assertEquals(3, reasons.getAdapter().getCount());
        // performItemClick at position and id 2 picks the third reason, sent as code offtopic with
        // type 5 for comment 903.
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        AppStart.settle();
        assertEquals("{code=offtopic, comment=, id=903, type=5, uid=1001, userId=53}", lastRequest("report/comment.do"));
        assertEquals(details.getString(R.string.report_do_success), AppStart.toast());

        // The list goes back to the top so that item 0's holder exists when the new comment is
        // checked.
        rv.scrollToPosition(0);
        // write a comment: an empty one is refused, a real one tops the list
        details.findViewById(R.id.commentLayout).performClick();
        Activity write = AppStart.follow(details);
        assertTrue(write instanceof WriteActivity_);
        // The first send has empty content, so it is refused with a toast and the write screen
        // stays open.
        write.findViewById(R.id.sendButton).performClick();
        AppStart.settle(1);
        assertEquals(write.getString(R.string.write_content_no_null_prompt), AppStart.toast());
        ((EditText) write.findViewById(R.id.contentEditText)).setText("Thanks for the class!");
        write.findViewById(R.id.sendButton).performClick();
        AppStart.settle();
        // The comment is sent with an empty imageUrl because no picture was added; the write
        // screen then finishes and the new comment becomes item 0.
        assertEquals("{content=Thanks for the class!, courseId=301, imageUrl=, password=5f933566e6a228758725650790720349, username=13800001111}",
                lastRequest("course/addComment.do"));
        assertTrue(write.isFinishing());
        AppStart.settle(1);
        assertEquals("Thanks for the class!", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content)).getText().toString());

        // a pull-up asks for the next page of comments; a class opened again starts from the first
        Steps.pull((PullToRefreshRecyclerView) details.findViewById(R.id.ptrrecv_refreshRecyView), true);
        // Comment pages count from 0: the pull-up after the first page asks for page 1, while
        // details() opens the class again and asks for page 0.
        assertEquals("{courseId=301, currentPage=1, pageSize=10, uid=1001}", lastRequest("course/commentList.do"));
        details();
        assertEquals("{courseId=301, currentPage=0, pageSize=10, uid=1001}", lastRequest("course/commentList.do"));
    }

    @Test
    public void bookingAnUpcomingClassSetsAReminder() throws Exception {
        Steps.logIn();
        Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CookingClassroomActivity.class));
        // The start time is 20 seconds ahead, so the class is still upcoming when booked and has
        // started by the time the wait loop below ends.
        long start = System.currentTimeMillis() + 20000;
        // The details file is rewritten into course 303, free, starting at start, with an empty
        // activity field; each replace needs the file's exact spacing, and a reformatted file
        // would leave the text unchanged without any error.
        String upcoming = new String(Files.readAllBytes(Paths.get("stubs/api/data/daydaycook/server/course/details.do.json")), StandardCharsets.UTF_8)
                .replace("\"id\": 301", "\"id\": 303")
                .replace("\"startDate\": 1500000000000", "\"startDate\": " + start)
                .replace("\"price\": \"19.9\"", "\"price\": \"0\"")
                .replaceFirst("\"activity\": \".*\",", "\"activity\": \"\",");
        server.answerOnce("/daydaycook/server/course/details.do", upcoming);
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        rv.scrollToPosition(2);
        AppStart.settle(1);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cookingClassRootLayout).performClick();
        Activity details = AppStart.follow(list);
        TextView book = details.findViewById(R.id.payButton);
        // A free upcoming class shows "立即预约" (book now) on the pay button.
        assertEquals("立即预约", book.getText().toString());
        server.answerOnce("/ecom/newappserver/order/createOrder",
                "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"id\":\"7102\",\"orderStatus\":\"01\",\"courseId\":301}}");
        // Notifications are turned off on the shadow manager, so after booking the app offers to
        // enable them.
        shadowOf((NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        book.performClick();
        AppStart.settle();
        // Booking sends amount 0, and the booked class with its start time is saved under
        // "1001userCourse", the uid followed by userCourse.
        assertEquals("{amount=0, courseId=303, password=5f933566e6a228758725650790720349, username=13800001111}", lastRequest("order/createOrder"));
        String saved = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse");
        assertTrue(saved, saved.contains("\"id\":303") && saved.contains(String.valueOf(start)));
        Dialog booked = Steps.dialogWith(R.id.goButton);
        // Steps.dialogWith finds the dialog that holds a goButton; the first one is the booking
        // confirmation "预约成功" (booked).
        assertEquals("预约成功", ((TextView) booked.findViewById(R.id.title)).getText().toString());
        booked.findViewById(R.id.goButton).performClick();
        AppStart.settle(1);
        // notifications are off: the app offers to turn them on
        Dialog ask = Steps.dialogWith(R.id.goButton);
        assertEquals("去开启", ((TextView) ask.findViewById(R.id.goButton)).getText().toString());
        ask.findViewById(R.id.goButton).performClick();
        AppStart.settle(1);
        // The go button of the second dialog starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());

        // once the class has started, the reminder service (run again, as the app's start does) calls the user in
        while (System.currentTimeMillis() <= start) {
            // The loop waits until start is in the past by the clock the test reads, so the
            // service sees the class as started.
            Thread.sleep(100);
        }
        // The service finds the started class, shows the reminder dialog and empties the saved
        // list to "[]".
        details.startService(new Intent(details, CourseTimeService.class));
        AppStart.settle(1);
        AppStart.settle(1);
        Dialog remind = Steps.dialogWith(R.id.goButton);
        assertEquals("辣叔喊你来上课", ((TextView) remind.findViewById(R.id.title)).getText().toString());
        assertEquals("[]", Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse"));
        // The reminder's go button opens the class; the user is logged in, so the details request
        // carries uid 1001.
        remind.findViewById(R.id.goButton).performClick();
        AppStart.settle();
        assertEquals("{courseId=303, uid=1001}", lastRequest("course/details.do"));
    }

    @Test
    public void myClasses() throws Exception {
        Steps.logIn();
        Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CookingClassroomActivity.class));
        list.findViewById(R.id.txv_mycourse).performClick();
        Activity mine = AppStart.follow(list);
        assertTrue(mine instanceof UserCourseListActivity);
        // My classes asks for page 1 with 20 rows, and txv_more stays hidden.
        assertEquals("{currentPage=1, pageSize=20, uid=1001}", lastRequest("course/userCourseList.do"));
        List<String> texts = Steps.texts(mine.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sourdough from scratch") && texts.contains("Wok hei at home"));
        assertFalse(mine.findViewById(R.id.txv_more).isShown());
        // a bought class that has started opens on its notes
        String bought = new String(Files.readAllBytes(Paths.get("stubs/api/data/daydaycook/server/course/details.do.json")), StandardCharsets.UTF_8)
                .replace("\"purchased\": false", "\"purchased\": true");
        // Setting purchased to true makes the next details answer describe a bought class.
        server.answerOnce("/daydaycook/server/course/details.do", bought);
        RecyclerView rv = ((PullToRefreshRecyclerView) mine.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cookingClassRootLayout).performClick();
        Activity details = AppStart.follow(mine);
        // The class opens with position as a string extra and courseId 302 as an int; bought and
        // started, it shows the notes scroll view.
        assertEquals("1", details.getIntent().getStringExtra("position"));
        assertEquals(302, details.getIntent().getIntExtra("courseId", 0));
        assertTrue(details.findViewById(R.id.scrollView1).isShown());
        assertTrue(Steps.texts(details.findViewById(R.id.scrollView1)).contains("Holding the knife"));
        // the next page of my classes, as long as the first
        BrowseSteps.pullUp(mine.findViewById(R.id.pullToRefreshListView));
        // The pull-up from BrowseSteps moves currentPage from 1 to 2 and keeps the page size at
        // 20.
        assertEquals("{currentPage=2, pageSize=20, uid=1001}", lastRequest("course/userCourseList.do"));

        // from the user page, with no classes bought yet: the empty page leads to the class list
        server.answerOnce("/daydaycook/server/course/userCourseList.do", "{\"code\":\"404\",\"msg\":\"no course\",\"data\":\"no course\"}");
        // The 404 answer is queued before this screen opens, so its first request gets the
        // no-course reply and the empty layout shows.
        mine = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserCourseListActivity.class));
        assertTrue(mine.findViewById(R.id.nothingLayout).isShown());
        mine.findViewById(R.id.txv_show).performClick();
        Activity classes = AppStart.follow(mine);
        assertTrue(classes instanceof CookingClassroomActivity);
        // Opened from the empty page, the class list hides its my-courses button.
        assertFalse(classes.findViewById(R.id.txv_mycourse).isShown());
    }
}
