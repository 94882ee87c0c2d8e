/*
 * Covers the records screen opened from the mall's record button, with two tabs: leaves earned,
 * grouped by month and loaded page by page, and leaves spent. The first test checks the first
 * page's request and text, pulls up for page 2 with a one-off answer whose first month continues
 * the last month shown, then switches to the spent tab. The second builds months from the current
 * date to check how this month and a month a year back are labelled, and that an empty spent log
 * shows its empty layout. Each test starts its own server; tearDown stops it and clears the shared
 * account.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.ApiStandIn;

/** The points log (leaves earned, by month) and the vouchers log (leaves spent) of the points mall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExchangeRecordActivityTest {

    /**
     * Full paths, used both for one-off answers and for looking up sent requests.
     */
    static final String EARNED = "/daydaycook/server/score/scoreRecord.do";
    static final String SPENT = "/daydaycook/server/score/voucherRecord.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    /**
     * Static and package-visible so other tests can open the records the same way, through the
     * mall.
     */
    static Activity openRecords() {
        Activity mall = WindMillH5ActivityTest.openMall();
        BrowseSteps.click(mall.findViewById(R.id.exchangerecord));
        return AppStart.follow(mall);
    }

    @Test
    public void earnedLeavesByMonthLoadPageByPageAndTheOtherTabShowsTheSpentOnes() throws Exception {
        BrowseSteps.logIn();
        Activity records = openRecords();
        Map<String, String> first = AppStart.sent(server, EARNED).get(0).params;
        assertEquals("7", first.get("uid"));
        // This log pages from 1 with 10 per page, unlike the comment lists, which start at 0.
        assertEquals("1", first.get("currentPage"));
        assertEquals("10", first.get("pageSize"));
        assertTrue(AppStart.texts(records).containsAll(Arrays.asList("收集", "兑换", "2026年05月", "共计7枚风车叶",
                "Daily sign-in", "Shared a recipe", "5")));

        // the next page starts in the month the first one ended with: its records join that month
        server.answerOnce(EARNED, "{\"code\":\"200\",\"data\":[{\"yyyyMM\":\"2026-04\",\"monthScore\":10,\"monthRecords\":"
                + "[{\"id\":870,\"name\":\"Added an address\",\"date\":1775520000000,\"scoreCount\":3}]},"
                + "{\"yyyyMM\":\"2026-03\",\"monthScore\":2,\"monthRecords\":[{\"id\":850,\"name\":\"Liked a dish\",\"date\":1773000000000,\"scoreCount\":2}]}]}");
        // Pulling up and scrolling far past the end asks for the next page; settle lets it load.
        PullToRefreshBase<?> earned = (PullToRefreshBase<?>) records.findViewById(R.id.ptrrecv_refreshRecyView);
        BrowseSteps.pullUp(earned);
        earned.getRefreshableView().scrollBy(0, 100000);
        AppStart.settle(1);
        List<ApiStandIn.Request> pages = AppStart.sent(server, EARNED);
        assertEquals("2", pages.get(pages.size() - 1).params.get("currentPage"));
        List<String> texts = AppStart.texts(records);
        // The month heading appears once: records for a month already shown join it rather than
        // getting a second heading.
        assertEquals(1, texts.stream().filter("2026年04月"::equals).count());
        assertTrue(texts.containsAll(Arrays.asList("First login", "Added an address", "2026年03月", "Liked a dish")));

        // The spent log was already requested when the screen opened, before its tab is selected.
        assertEquals("7", AppStart.sent(server, SPENT).get(0).params.get("uid"));
        BrowseSteps.click(findText(records, "兑换"));
        assertEquals(1, ((ViewPager) records.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(AppStart.texts(records).containsAll(Arrays.asList("共消耗320枚风车叶", "Shop voucher, 10 off", "Cast iron pan", "300")));
    }

    @Test
    public void thisMonthIsNamedOnlyForThisYearAndAnEmptyLogSaysSo() {
        BrowseSteps.logIn();
        // Months come from the device clock in yyyy-MM, the server's yyyyMM form, so the labels
        // checked stay current: one for now, one a year earlier.
        Calendar now = Calendar.getInstance();
        String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(now.getTime());
        now.add(Calendar.YEAR, -1);
        String yearAgo = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(now.getTime());
        server.answerOnce(EARNED, "{\"code\":\"200\",\"data\":[{\"yyyyMM\":\"" + month + "\",\"monthScore\":1,\"monthRecords\":[]},"
                + "{\"yyyyMM\":\"" + yearAgo + "\",\"monthScore\":4,\"monthRecords\":[]}]}");
        server.answerOnce(SPENT, "{\"code\":\"200\",\"data\":[]}");
        Activity records = openRecords();

        List<String> texts = AppStart.texts(records);
        // The current month shows under its own label, while the month a year back shows its year
        // and month with the characters 年 and 月, so yyyy-MM becomes yyyy年MM月.
        assertTrue(texts.containsAll(Arrays.asList("本月", "共计1枚风车叶", yearAgo.replace("-", "年") + "月", "共计4枚风车叶")));
        // nothing_layout on the earned tab and nothingLayout on the spent tab are different ids.
        assertFalse(records.findViewById(R.id.nothing_layout).isShown());
        ((ViewPager) records.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppStart.settle(1);
        assertTrue(records.findViewById(R.id.nothingLayout).isShown());
    }

    private static View findText(Activity activity, String text) {
        // Returns the first view whose text matches; when none does, found.get(0) throws
        // IndexOutOfBoundsException and fails the test there.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
