/*
 * Drives the message centre against a local API server. It checks the three pages (notices,
 * orders, interactions), the unread counts on their titles, each list's request and the screen and
 * extras each row starts. Reading a page is reported with updateTime.do, after which the tab shell
 * asks hasMessage.do again. allRead() queues zero counts so the badges can be seen to clear.
 * tearDown clears the signed-in account and the saved language.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static com.almelix.daydaycook.activity.BrowseSteps.logIn;
import static com.almelix.daydaycook.activity.BrowseSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.ActiveMessagingFragment;
import com.almelix.daydaycook.fragment.NotifyFragment;
import com.almelix.daydaycook.fragment.SystemNotifyFragment;
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.almelix.daydaycook.util.Utils;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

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

/** The message centre: notices, order messages and interactions from the API, each row to its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessageActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The account is a static field set by logIn(), so it is cleared to keep later tests
        // signed out.
        Global.currentAccountModel = null;
        // One test saves english; resetting the language to empty keeps the order page for the
        // tests after it.
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "language_type", "");
    }

    @Test
    public void listsOpenTheirScreensAndReadingRefreshesTheBadges() {
        logIn();
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        settle(2);
        View messages = tab.findViewById(R.id.messagebutton);
        // The button's parent holds its label and the unread total, 4 here, from the server's
        // counts.
        assertEquals(Arrays.asList("Messages", "4"), texts((View) messages.getParent(), new ArrayList<String>()));
        messages.performClick();
        Activity center = follow(tab);
        assertTrue(center instanceof MessageActivity);

        // unread counts on the tabs; the interactions page is open, its badge cancelled
        assertEquals(Arrays.asList("Notices", "1", "Orders", "1", "Interactions"),
                texts(center.findViewById(R.id.magic_indicator), new ArrayList<String>()));
        // The centre's lists start at currentPage 1, unlike the older home feed's 0.
        assertEquals("{currentPage=1, pageSize=10, uid=7}", last("/appMessage/messageList.do").params.toString());
        assertEquals("{currentPage=1, pageSize=10, uid=7}", last("/server/notify/list.do").params.toString());
        // The order list goes to the shop API with username and password rather than uid.
        assertEquals("{currentPage=1, pageSize=10, password=pw-ann, username=ann@example.com}",
                last("/member/tipMessList").params.toString());

        // Child 1 is the first data row, because child 0 is the pull header.
        ListView interactions = list(center, ActiveMessagingFragment.class);
        assertEquals(Arrays.asList("Little helper", "2023/11/14 22:13", "Thanks, I used less sugar.", "Ann:How much sugar?"),
                texts(interactions.getChildAt(1), new ArrayList<String>()));
        // Each interaction opens its item's screen along with the comment id; a course comment
        // sends courseId and position instead of ids.
        assertOpens(interactions, 1, DetailsRecipeActivity.class, "{commentId=5001, ids=101}");
        assertOpens(interactions, 2, VideoDetailsActivity.class, "{commentId=5002, ids=301}");
        assertOpens(interactions, 3, DetailsThemeActivity.class, "{commentId=5003, ids=201}");
        assertOpens(interactions, 4, CookingClassDetailsActivity.class, "{commentId=5004, courseId=12, position=2}");

        ListView orders = list(center, NotifyFragment.class);
        assertEquals(Arrays.asList("Booked: 3", "Order paid", "2023-10-28 18:05", "Knife set and 2 more items"),
                texts(orders.getChildAt(2), new ArrayList<String>()));
        // Order rows pass the order number as order_details_id.
        assertOpens(orders, 1, OrderDetailsActivity_.class, "{order_details_id=OD20231101001}");
        assertOpens(orders, 2, OrderDetailsActivity_.class, "{order_details_id=OD20231028002}");

        // the header row, eight notices, the closing row of the short page and the footer row
        ListView notices = list(center, SystemNotifyFragment.class);
        assertEquals(11, notices.getCount());
        assertOpens(notices, 1, DetailsRecipeActivity.class, "{ids=101}");
        assertOpens(notices, 2, DetailsThemeActivity.class, "{ids=201}");
        // A coupon notice opens LoadUrl3Activity_ as a share page, with its title, URL and share
        // image.
        assertOpens(notices, 3, LoadUrl3Activity_.class, "{IS_COUPON_SHARE=true, PGC_RECUIT_URL=http://h5.stand-in.example/news/coupon.html, "
                + "SHARE_IMG=http://img.stand-in.example/notices/coupons.png, TITLE=Coupons for you}");
        assertOpens(notices, 4, ActiveDetailsShowPicActivity.class, "{ids=31}");
        assertOpens(notices, 5, CookingClassDetailsActivity.class, "{courseId=12}");
        assertOpens(notices, 6, DiscountListActivity.class, "{has_flashsales_has_discount=2}");
        // This screen gets no extras, printed as {}.
        assertOpens(notices, 7, ExchangeRecordActivity.class, "{}");
        assertOpens(notices, 8, LoadUrlActivity_.class, "{title=App update notes, url=http://h5.stand-in.example/notices/8.html}");
        // Row 9 follows the eight notices and opens nothing.
        assertOpens(notices, 9, null, null);

        // reading the notices tells the server and the tab shell asks for the counts again
        allRead();
        // The count is taken before reading, so the check below sees exactly one more
        // hasMessage.do request.
        int asked = sent(server, "/notify/hasMessage.do").size();
        click(title(center, "Notices"));
        settle(2);
        // Reading notices reports type 1; orders are 2 and interactions 3.
        assertEquals("{type=1, uid=7}", last("/notify/updateTime.do").params.toString());
        assertEquals(asked + 1, sent(server, "/notify/hasMessage.do").size());
        // The notices badge is gone while the orders badge remains.
        assertEquals(Arrays.asList("Notices", "Orders", "1", "Interactions"),
                texts(center.findViewById(R.id.magic_indicator), new ArrayList<String>()));
        click(title(center, "Orders"));
        // Switching to orders reports type 2 right away, with no settle in between.
        assertEquals("{type=2, uid=7}", last("/notify/updateTime.do").params.toString());

        // back on the me tab its message badge follows the server's counts
        click(center.findViewById(R.id.imag_back));
        // Back finishes the centre; receiveResult below then hands its result to the tab.
        assertTrue(center.isFinishing());
        allRead();
        // The result makes the tab ask for counts again; allRead made them zero, so the number
        // leaves the button.
        shadowOf(tab).receiveResult(new Intent(tab, MessageActivity.class), Activity.RESULT_CANCELED, null);
        settle(2);
        assertEquals(Arrays.asList("Messages"), texts((View) messages.getParent(), new ArrayList<String>()));
    }

    @Test
    public void withoutSimplifiedChineseThereIsNoOrderPage() {
        // With english saved, the order page is left out and its list is never requested.
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "language_type", "english");
        logIn();
        // The interactions list fails once, so its page shows the empty layout and the reply's
        // message as a toast.
        server.answerOnce("/daydaycook/server/userCenter/appMessage/messageList.do", "{\"code\":\"500\",\"msg\":\"Server busy\"}");
        // Notifications reported as off make the centre show its switch bar.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // a pushed system notice opens the first page
        Activity center = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("index", 0));
        assertEquals(Arrays.asList("Notices", "Interactions"), texts(center.findViewById(R.id.magic_indicator), new ArrayList<String>()));
        // No order request is sent at all in this language.
        assertEquals(0, sent(server, "/member/tipMessList").size());
        assertEquals("Server busy", toast());
        Fragment interactions = fragment(center, ActiveMessagingFragment.class);
        assertEquals(View.VISIBLE, interactions.getView().findViewById(R.id.layout_nothing).getVisibility());

        click(title(center, "Interactions"));
        assertEquals("{type=3, uid=7}", last("/notify/updateTime.do").params.toString());

        // with notifications off a bar leads to the app's settings, until it is closed
        assertEquals(View.VISIBLE, center.findViewById(R.id.switchLayout).getVisibility());
        // The switch opens the app's details settings, where notifications can be turned on.
        click(center.findViewById(R.id.switchCompat));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
        click(center.findViewById(R.id.cancelImg));
        assertEquals(View.GONE, center.findViewById(R.id.switchLayout).getVisibility());
    }

    @Test
    public void reopenedListsStartAgainAtTheFirstPage() {
        logIn();
        Activity center = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // paths[i] is the request of pages[i], so the two arrays must stay in the same order.
        String[] paths = {"/server/notify/list.do", "/member/tipMessList", "/appMessage/messageList.do"};
        Class<?>[] pages = {SystemNotifyFragment.class, NotifyFragment.class, ActiveMessagingFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // Pulling with false moves each list on to page 2.
            Tabs.pull((PullToRefreshListView) fragment(center, pages[i]).getView()
                    .findViewById(R.id.pullToRefreshListView), false);
            assertEquals(paths[i], "2", last(paths[i]).params.get("currentPage"));
        }

        // A new centre must start every list again at page 1, not carry on from 2.
        center.finish();
        open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        for (String path : paths) {
            assertEquals(path, "1", last(path).params.get("currentPage"));
        }
    }

    @Test
    public void messagesAskForALoginFirst() {
        // No one is logged in here: tearDown cleared the account and this test never calls
        // logIn().
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        settle(2);
        click(tab.findViewById(R.id.messagebutton));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // Without a login, the messages button sends no notice request.
        assertEquals(0, sent(server, "/notify/list.do").size());
    }

    /** The server's next counts: nothing unread. */
    private void allRead() {
        // Each count source answers zero once: the centre's hasMessage.do and the shop's
        // newTipMessNum.
        server.answerOnce("/daydaycook/server/notify/hasMessage.do",
                "{\"code\":\"200\",\"data\":{\"sysMessageCount\":0,\"messageCount\":0,\"hasMessage\":false,\"totalCount\":0}}");
        server.answerOnce("/ecom/appserver/member/newTipMessNum", "{\"code\":\"200\",\"data\":{\"newMessageNum\":\"0\"}}");
    }

    private ApiStandIn.Request last(String pathEnd) {
        List<ApiStandIn.Request> found = sent(server, pathEnd);
        // Asserting first makes an empty result fail with the path instead of an index error.
        assertTrue("no request to " + pathEnd, found.size() > 0);
        return found.get(found.size() - 1);
    }

    private static Fragment fragment(Activity center, Class<?> type) {
        // The first fragment of the asked type is returned, even if several are present.
        for (Fragment fragment : ((FragmentActivity) center).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Activity center, Class<?> type) {
        View view = fragment(center, type).getView();
        // The pull-to-refresh wrapper holds the actual ListView that rows and headers are read
        // from.
        return ((PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /** Taps a row (row 0 is the pull header) and checks the screen it starts with its extras. */
    private static void assertOpens(ListView list, int row, Class<?> screen, String extras) {
        // getChildAt needs the row to be laid out; the id passed is just the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        // Read from the application's shadow, so a start made from the centre or from a fragment
        // is seen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (screen == null) {
            assertEquals(null, started);
            return;
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Sorting the extras' keys gives a stable string such as {commentId=5001, ids=101}; no
        // extras at all gives {}.
        List<String> keys = new ArrayList<>(started.getExtras() == null ? new ArrayList<String>() : started.getExtras().keySet());
        java.util.Collections.sort(keys);
        StringBuilder shown = new StringBuilder("{");
        for (String key : keys) {
            // A separator goes before every key after the first, since the builder holds only "{"
            // until then.
            shown.append(shown.length() > 1 ? ", " : "").append(key).append('=').append(started.getExtras().get(key));
        }
        assertEquals(extras, shown.append('}').toString());
    }

    private static View title(Activity center, String text) {
        List<View> found = new ArrayList<>();
        find(center.findViewById(R.id.magic_indicator), text, found);
        // get(0) throws if no title has that text.
        return found.get(0);
    }

    private static void find(View view, String text, List<View> out) {
        // contentEquals compares against the view's CharSequence, which need not be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }
}
