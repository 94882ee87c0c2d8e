/*
 * Runs the app's creator screens end to end on the ApiStandIn server: a creator's page, the user's
 * follow list, the news and creators tabs, and the older follow and creator list screens. Each
 * test checks requests through lastRequest, which compares a request's parameters as map text, and
 * checks what each screen shows. tearDown resets the global login and WeChat account, because
 * Steps.logIn and ShareSDK.setAccount set them for the rest of a test. answerOnce swaps in one
 * canned reply, RECRUIT or a failure, for a request on a path.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreatorTest {

    /**
     * One recommend item, id 9, with the activity_zhaomu type code. The H5 screen loads its
     * linkUrl with id=9 and more query parameters appended, and shows its name as the title.
     */
    private static final String RECRUIT = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[{\"id\":9,\"name\":\"Cooks wanted\","
            + "\"imageUrl\":\"http://img.stand-in.example/activities/recruit.png\",\"typeCode\":\"activity_zhaomu\","
            + "\"linkUrl\":\"http://h5.stand-in.example/page/h5/recruit.html?from=app\"}]}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
    }

    /**
     * Walks every recorded request and overwrites found on each match, so it returns the
     * parameters of the last request whose path ends with pathEnd, or null if none matched.
     * Expected values are written as the map's toString, so they depend on the key order that map
     * prints.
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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void creatorPageFollowAndShare() throws Exception {
        // from a class's creator
        Activity classes = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CookingClassroomActivity.class));
        RecyclerView rv = ((PullToRefreshRecyclerView) classes.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        // Tapping the first class's creator name opens that creator's page; AppStart.follow then
        // returns the activity it started.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pgcName).performClick();
        Activity page = AppStart.follow(classes);
        assertTrue(page instanceof PGCDetailActivity);
        assertEquals("{userId=11}", lastRequest("personal/info.do"));
        // The creator page asks for its profile and for its first page of videos, page 1 with ten
        // per page, both by userId 11.
        assertEquals("{currentPage=1, pageSize=10, userId=11}", lastRequest("personal/areaInfo.do"));
        assertEquals("Chef Lin", Steps.text(page, R.id.pgcname));
        assertEquals("关注", Steps.text(page, R.id.attention));
        String fans = Steps.text(page, R.id.authorAttentionCount);
        assertTrue(fans, fans.contains("1200"));
        RecyclerView videos = ((PullToRefreshRecyclerView) page.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        List<String> texts = Steps.texts(videos);
        assertTrue(texts.toString(), texts.contains("Ginger scallion noodles") && texts.contains("辣叔学院"));
        Steps.row(videos, "Knife skills in one hour").findViewById(R.id.itemLayout).performClick();
        Intent opened = Steps.lastStarted();
        assertEquals(CookingClassDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // A video row opens its course screen with courseId 301.
        assertEquals(301, opened.getIntExtra("courseId", 0));

        // share: no WeChat on the device, then with a WeChat account
        shadowOf(page).clickMenuItem(R.id.shareButton);
        AppStart.settle(1);
        // The same PopupWindow is reused for the second share below, so it is fetched only once.
        PopupWindow share = Steps.popup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.wechatButton).performClick();
        AppStart.settle(1);
        // No WeChat account is set yet, so the first share fails. After setAccount, the same
        // button succeeds.
        assertEquals(page.getString(R.string.details_share_fail), AppStart.toast());
        ShareSDK.setAccount(Wechat.NAME, "wx-1", "Mei", null);
        shadowOf(page).clickMenuItem(R.id.shareButton);
        AppStart.settle(1);
        share.getContentView().findViewById(R.id.wechatButton).performClick();
        AppStart.settle(1);
        assertEquals(page.getString(R.string.details_share_success), AppStart.toast());

        // following needs a login
        page.findViewById(R.id.attention).performClick();
        AppStart.settle(1);
        // While logged out, following only starts the login screen.
        assertEquals(NewLoginActivity.class.getName(), Steps.lastStarted().getComponent().getClassName());
        Steps.logIn();
        page.findViewById(R.id.attention).performClick();
        AppStart.settle();
        // After login, following sends the creator as sysUserId and the user as uid. The label
        // turns to 已关注 and the fan count rises from 1200 to 1201.
        assertEquals("{sysUserId=11, uid=1001}", lastRequest("role/attention/attention.do"));
        assertEquals("已关注", Steps.text(page, R.id.attention));
        assertTrue(Steps.text(page, R.id.authorAttentionCount).contains("1201"));
        page.findViewById(R.id.attention).performClick();
        AppStart.settle();
        // A second click on the same button cancels: it calls cancelAttention.do, the label
        // becomes + 关注 and the count drops back to 1200.
        assertEquals("{sysUserId=11, uid=1001}", lastRequest("role/attention/cancelAttention.do"));
        assertEquals("+ 关注", Steps.text(page, R.id.attention));
        assertTrue(Steps.text(page, R.id.authorAttentionCount).contains("1200"));
    }

    @Test
    public void myFollowsAndTheRecruitmentPage() throws Exception {
        Steps.logIn();
        Activity mine = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserAttentionActivity.class));
        // The follow list pages from 0, ten per page, for the logged-in uid 1001.
        assertEquals("{currentPage=0, pageSize=10, uid=1001}", lastRequest("role/attention/myAttention.do"));
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertEquals("关注", text(Steps.row(lv, "Baker Rose"), R.id.attention));
        Steps.row(lv, "Baker Rose").findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=12, uid=1001}", lastRequest("role/attention/attention.do"));
        assertEquals("关注成功", AppStart.toast());
        // Baker Rose was not followed. After following, the button shows 进入主页 and leads to the
        // creator page, as the Chef Lin row shows next by opening userId 11.
        assertEquals("进入主页", text(Steps.row(lv, "Baker Rose"), R.id.attention));
        Steps.row(lv, "Chef Lin").findViewById(R.id.attention).performClick();
        Activity page = AppStart.follow(mine);
        assertTrue(page instanceof PGCDetailActivity);
        assertEquals(11, page.getIntent().getIntExtra("userId", 0));

        // the recruitment banner opens the creators' sign-up page
        server.answerOnce("/daydaycook/server/activity/recommendList.do", RECRUIT);
        mine.findViewById(R.id.pgcRecruitLayout).performClick();
        Activity h5 = AppStart.follow(mine);
        assertTrue(h5 instanceof LoadUrl3Activity_);
        assertEquals("{currentPage=1, pageSize=1, type=activity_zhaomu}", lastRequest("activity/recommendList.do"));
        String url = shadowOf((WebView) h5.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // Only the start and end of the URL are fixed; the mainland value between them is not
        // checked.
        assertTrue(url, url.startsWith("http://h5.stand-in.example/page/h5/recruit.html?from=app&id=9&languageId=3&mainland=")
                && url.endsWith("&uid=1001"));
        assertEquals("Cooks wanted", Steps.text(h5, R.id.mTitle));

        // following no one yet: the empty page leads to the creators
        server.answerOnce("/daydaycook/server/role/attention/myAttention.do", "{\"code\":\"403\",\"msg\":\"none\",\"data\":\"none\"}");
        mine = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserAttentionActivity.class));
        assertTrue(mine.findViewById(R.id.nothingLayout).isShown());
        mine.findViewById(R.id.txv_show).performClick();
        assertEquals(PGCActiveActivity.class.getName(), shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void creatorsAndTheirNews() throws Exception {
        Activity active = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PGCActiveActivity.class));
        // The news tab requests page 1 with twenty items and no uid, because no one is logged in
        // yet.
        assertEquals("{currentPage=1, pageSize=20}", lastRequest("personal/pgcLatestNews.do"));
        ViewPager pager = active.findViewById(R.id.viewpager);
        RecyclerView news = ((PullToRefreshRecyclerView) pager.getChildAt(0).findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        List<String> texts = Steps.texts(news);
        assertTrue(texts.toString(), texts.contains("Knife skills in one hour") && texts.contains("Baker Rose"));
        // following needs a login
        Steps.row(news, "Knife skills in one hour").findViewById(R.id.attention).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
        Steps.logIn();
        Steps.row(news, "Knife skills in one hour").findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=11, uid=1001}", lastRequest("role/attention/attention.do"));
        assertEquals("关注成功", AppStart.toast());
        // Tapping a news row's body rather than its follow button opens the course, courseId 301.
        Steps.row(news, "Knife skills in one hour").findViewById(R.id.rootLayout).performClick();
        Intent opened = shadowOf(active).getNextStartedActivity();
        assertEquals(CookingClassDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(301, opened.getIntExtra("courseId", 0));

        // the creators tab (loaded with the screen, before the login)
        pager.setCurrentItem(1);
        AppStart.settle();
        assertEquals("{currentPage=0, pageSize=10}", lastRequest("pgc/recommend/getMorePGC.do"));
        // ViewPager child order need not match page order, so the creators tab is found by its
        // header text rather than by index.
        View listTab = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Steps.texts(pager.getChildAt(i)).contains("百味坊美食达人招募！")) {
                listTab = pager.getChildAt(i);
            }
        }
        PullToRefreshRecyclerView ptr = listTab.findViewById(R.id.pullToRefreshRecyclerView);
        RecyclerView creators = ptr.getRefreshableView();
        // Following Uncle Wok sends sysUserId 13, and tapping Chef Lin's row body opens his page
        // by userId 11.
        Steps.row(creators, "Uncle Wok").findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=13, uid=1001}", lastRequest("role/attention/attention.do"));
        Steps.row(creators, "Chef Lin").findViewById(R.id.rootLayout).performClick();
        opened = shadowOf(active).getNextStartedActivity();
        assertEquals(PGCDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("userId", 0));
        // the next page: the creator just followed is not listed twice
        Steps.pull(ptr, true);
        // The next page is page 1, and it now carries uid 1001.
        assertEquals("{currentPage=1, pageSize=10, uid=1001}", lastRequest("pgc/recommend/getMorePGC.do"));
        // getItemCount counts the header row too, hence the minus one: five creators remain after
        // page 1 is merged in.
        assertEquals(5, creators.getAdapter().getItemCount() - 1);
        // the header signs cooks up
        server.answerOnce("/daydaycook/server/activity/recommendList.do", RECRUIT);
        // Scrolls back to the top so the header row is bound before Steps.row looks for 立即报名.
        creators.scrollToPosition(0);
        AppStart.settle(1);
        Steps.row(creators, "立即报名").performClick();
        Activity h5 = AppStart.follow(active);
        assertTrue(h5 instanceof LoadUrl3Activity_);
    }

    @Test
    public void olderFollowScreens() throws Exception {
        Steps.logIn();
        // my follows, older version, opened as the older me page does
        Activity mine = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
        // The older follow screen opens on page 0, ten per page, like the newer one.
        assertEquals("{currentPage=0, pageSize=10, uid=1001}", lastRequest("role/attention/myAttention.do"));
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        Steps.row(lv, "Baker Rose").findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=12, uid=1001}", lastRequest("role/attention/attention.do"));
        assertEquals("进入主页", text(Steps.row(lv, "Baker Rose"), R.id.attention));
        View chef = Steps.row(lv, "Chef Lin");
        // Here a row opens the creator through the list's item click, and it leads to the older
        // PGCActivity.
        lv.performItemClick(chef, lv.getPositionForView(chef), 0);
        Activity page = AppStart.follow(mine);
        assertTrue(page instanceof PGCActivity);
        // When a user is logged in, the older creator page also sends uid along with userId.
        assertEquals("{uid=1001, userId=11}", lastRequest("personal/info.do"));
        assertEquals("Chef Lin", Steps.text(page, R.id.pgcname));
        assertTrue(Steps.texts(page.findViewById(R.id.pullToRefreshRecyclerView)).contains("Ginger scallion noodles"));
        page.findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=11, uid=1001}", lastRequest("role/attention/attention.do"));
        shadowOf(page).clickMenuItem(R.id.shareButton);
        AppStart.settle(1);
        assertTrue(Steps.popup().isShowing());
        // a pull-up asks for the next page; opening the screen again starts from the first
        Steps.pull((PullToRefreshListView) mine.findViewById(R.id.pullToRefreshListView), true);
        assertEquals("{currentPage=1, pageSize=10, uid=1001}", lastRequest("role/attention/myAttention.do"));
        AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
        assertEquals("{currentPage=0, pageSize=10, uid=1001}", lastRequest("role/attention/myAttention.do"));

        // the creators list, older version, opened by its intent
        Activity creators = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PGCListActivity.class));
        assertEquals("{currentPage=0, pageSize=10, uid=1001}", lastRequest("pgc/recommend/getMorePGC.do"));
        ListView list = ((PullToRefreshListView) creators.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // the third creator is below the fold: scroll down to him, and back up for the first
        list.setSelection(2);
        AppStart.settle(1);
        Steps.row(list, "Uncle Wok").findViewById(R.id.attention).performClick();
        AppStart.settle();
        assertEquals("{sysUserId=13, uid=1001}", lastRequest("role/attention/attention.do"));
        assertEquals("进入主页", text(Steps.row(list, "Uncle Wok"), R.id.attention));
        list.setSelection(0);
        AppStart.settle(1);
        // Chef Lin is already followed, so his button starts his page with userId 11 instead of
        // sending a follow.
        Steps.row(list, "Chef Lin").findViewById(R.id.attention).performClick();
        AppStart.settle(1);
        Intent opened = Steps.lastStarted();
        assertEquals(PGCDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("userId", 0));
    }
    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        Steps.logIn();
        Activity mine = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
        pullUpTwiceFirstFailing(mine.findViewById(R.id.pullToRefreshListView), "role/attention/myAttention.do");
        // After a failed page 1, the follow list asks for page 1 again rather than page 2.
        assertEquals("{currentPage=1, pageSize=10, uid=1001}", lastRequest("role/attention/myAttention.do"));

        Activity creators = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PGCListActivity.class));
        pullUpTwiceFirstFailing(creators.findViewById(R.id.pullToRefreshListView), "pgc/recommend/getMorePGC.do");
        assertEquals("{currentPage=1, pageSize=10, uid=1001}", lastRequest("pgc/recommend/getMorePGC.do"));

        Activity active = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PGCActiveActivity.class));
        ViewPager pager = active.findViewById(R.id.viewpager);
        pullUpTwiceFirstFailing(pager.getChildAt(0).findViewById(R.id.pullToRefreshRecyclerView), "personal/pgcLatestNews.do");
        // News pages start at 1, so the retried page there is 2, and it carries uid because the
        // user is logged in.
        assertEquals("{currentPage=2, pageSize=20, uid=1001}", lastRequest("personal/pgcLatestNews.do"));
    }

    /** Two pull-ups, the first answered with no usable reply; both reach the server. */
    private void pullUpTwiceFirstFailing(PullToRefreshBase<?> list, String pathEnd) {
        // Counts the path's requests first, so the check below covers only these two pulls.
        int sent = AppStart.sent(server, pathEnd).size();
        // Bad gateway is not a JSON reply, so the first pull fails; the page the second pull asks
        // for then shows whether the screen moved its page counter.
        server.answerOnce("/daydaycook/server/" + pathEnd, "Bad gateway");
        Tabs.pull(list, false);
        Tabs.pull(list, false);
        // Two more requests means the failed pull did not block the next one.
        assertEquals(sent + 2, AppStart.sent(server, pathEnd).size());
    }
}
