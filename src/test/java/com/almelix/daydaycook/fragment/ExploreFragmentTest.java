/*
 * Opens TabActivity_ on its tab at index 3 (fragment tag "3") against a fresh server and checks
 * the discover page. The tapAndNext helper taps a view and returns the intent it started, so each
 * test can check the class and extras of the new screen. One test walks through the banner,
 * campaigns, themes, search and pull-to-refresh. The other sets region code "156" before opening
 * the page, which makes the recommended creators appear, and then follows one after logging in.
 * tearDown clears both the account and Global.mCheckModel.
 */
package com.almelix.daydaycook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.Tabs;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.PGCActiveActivity;
import com.almelix.daydaycook.activity.PGCDetailActivity;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.util.Utils;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import api.ApiStandIn;

/**
 * The discover tab (ExploreFragment): banner, campaigns, themes, and the recommended creators
 * with their follow button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExploreFragmentTest {

    private static final String CAMPAIGNS = "/daydaycook/server/activity/recommendList.do";
    private static final String FOLLOW = "/daydaycook/server/role/attention/attention.do";

    private ApiStandIn server;
    private TabActivity_ tabs;
    private View page;

    @Before
    public void setUp() throws Exception {
        Global.tokenId = null;
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        Global.mCheckModel = null;
    }

    /**
     * The creators test changes the region before calling this, so the page is built with that
     * region in place.
     */
    private void openExplore() {
        tabs = Tabs.start();
        Tabs.tap(tabs, 3);
        page = tabs.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    private static Intent tapAndNext(View view) {
        view.performClick();
        AppStart.settle(1);
        return AppStart.nextStarted();
    }

    @Test
    public void bannerCampaignsAndThemesOpenTheirScreens() {
        openExplore();
        List<String> texts = AppStart.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Best home-made noodles"));
        assertTrue(texts.contains("Soups for cold days"));
        ApiStandIn.Request banner = Tabs.last(server, "/daydaycook/server/ad/getList.do");
        // The banner request asks for ad position 10 on the ANDROID platform.
        assertEquals("10", banner.params.get("adPositionId"));
        assertEquals("ANDROID", banner.params.get("releasePlat"));
        // outside the mainland region the creators stay hidden
        assertFalse(page.findViewById(R.id.pgcRecommendLayout).isShown());

        RecyclerView grid = ((PullToRefreshBase<RecyclerView>) page.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        // Child 1 of the theme grid opens theme 210.
        Intent theme = tapAndNext(grid.getChildAt(1));
        assertEquals(DetailsThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(210, theme.getIntExtra("ids", -1));

        RecyclerView campaigns = (RecyclerView) page.findViewById(R.id.activityRecommendRecyclerView);
        // The campaign screen receives the whole ActivityEntranceModel as the serializable "data"
        // extra; its id here is 3.
        Intent campaign = tapAndNext(campaigns.getChildAt(0).findViewById(R.id.rootView));
        assertEquals(ActiveDetailsShowPicActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals(3, ((ActivityEntranceModel) campaign.getSerializableExtra("data")).id);

        BGABanner slides = (BGABanner) page.findViewById(R.id.banner_guide_content);
        Intent slide = tapAndNext(slides.getViewPager().getChildAt(0));
        assertEquals(DetailsThemeActivity.class.getName(), slide.getComponent().getClassName());
        // Which slide sits at pager child 0 is not fixed, so either theme 208 or theme 209 is
        // accepted.
        assertTrue(slide.getIntExtra("ids", -1) == 208 || slide.getIntExtra("ids", -1) == 209);

        assertEquals(SearchActivity_.class.getName(), tapAndNext(page.findViewById(R.id.searchButton)).getComponent().getClassName());

        // pulling the list down asks for the campaigns and creators again
        int before = Tabs.requests(server, CAMPAIGNS).size();
        Tabs.pull((PullToRefreshBase<?>) page.findViewById(R.id.pullToRefreshRecyclerView), true);
        assertEquals(before + 1, Tabs.requests(server, CAMPAIGNS).size());
    }

    @Test
    public void creatorsCanBeFollowedOnceLoggedIn() {
        // the region the user chose in the settings (SetActivity's result)
        Utils.getCheckModel().regionCode = "156";
        // Both the in-memory check model and the saved "regioncode" preference are set to "156".
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "regioncode", "156");
        openExplore();
        assertTrue(page.findViewById(R.id.pgcRecommendLayout).isShown());
        assertTrue(AppStart.texts(tabs).contains("Chef Lin"));
        RecyclerView creators = (RecyclerView) page.findViewById(R.id.pgcRecommendRecyclerView);
        assertEquals(4, creators.getAdapter().getItemCount());

        // Logged out, the follow button opens the login screen and sends no follow request.
        Intent login = tapAndNext(creators.getChildAt(0).findViewById(R.id.attention));
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(Tabs.requests(server, FOLLOW).isEmpty());

        Tabs.logIn();
        // A one-time success reply for the follow request.
        server.answerOnce(FOLLOW, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":true}");
        creators.getChildAt(0).findViewById(R.id.attention).performClick();
        AppStart.settle();
        ApiStandIn.Request follow = Tabs.last(server, FOLLOW);
        // sysUserId is the first creator's id, 11; uid is the logged-in account's id, 501.
        assertEquals("11", follow.params.get("sysUserId"));
        assertEquals("501", follow.params.get("uid"));
        // the followed creator leaves the recommendations
        assertEquals(3, creators.getAdapter().getItemCount());
        assertFalse(AppStart.texts(tabs).contains("Chef Lin"));

        Intent creator = tapAndNext(creators.getChildAt(0).findViewById(R.id.rootView));
        assertEquals(PGCDetailActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals(12, creator.getIntExtra("userId", -1));
        // the last item leads to all creators
        creators.scrollToPosition(2);
        AppStart.settle(1);
        // Position 2 is the last of the 3 items; once it is scrolled into view, the last visible
        // child is tapped.
        View more = creators.getChildAt(creators.getChildCount() - 1).findViewById(R.id.rootView);
        assertEquals(PGCActiveActivity.class.getName(), tapAndNext(more).getComponent().getClassName());
    }
}
