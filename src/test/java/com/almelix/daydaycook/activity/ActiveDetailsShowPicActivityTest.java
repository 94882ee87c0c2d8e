/*
 * Drives ActiveDetailsShowPicActivity for campaign 31 against the ApiStandIn server started before
 * each test, and checks both the requests the screen sends and what it draws. openCampaign, row
 * and texts are shared steps: they open the screen, scroll an adapter position into view and
 * collect its strings. Login and the WeChat account are global state, so tearDown clears both
 * after each test. Tests that need a user call BrowseSteps.logIn before the clicks that depend on
 * it.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The photo campaign: its entries, liking them, reporting one, sharing it and joining it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActiveDetailsShowPicActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the logged-in account stops one test's login from turning the next test's login
        // prompts into direct requests.
        Global.currentAccountModel = null;
        // Resets the WeChat account to none, so sharing in a later test starts with no account
        // unless that test sets one.
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
    }

    /** The campaign as a home feed item of type 3 starts it. */
    static Activity openCampaign() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsShowPicActivity.class);
        // Campaign id 31 goes in the "ids" extra. The details request then carries it as "id" and
        // the entry list request as "activityId".
        intent.putExtra("ids", 31);
        return AppStart.open(intent);
    }

    /** The row of an adapter position, scrolled into view. */
    static View row(Activity activity, int position) {
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.lv_comment)).getRefreshableView();
        // The list binds holders only for positions on screen, so it scrolls first and lets the UI
        // settle. Without that, findViewHolderForAdapterPosition returns null for far rows and the
        // call throws.
        list.scrollToPosition(position);
        AppStart.settle(1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<String>());
    }

    @Test
    public void openedWithoutACampaignClosesWithoutRequests() {
        // setup runs the screen through create, start and resume with an intent that has no "ids"
        // extra, and the screen must already be finishing by then.
        ActivityController<ActiveDetailsShowPicActivity> controller = Robolectric.buildActivity(ActiveDetailsShowPicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActiveDetailsShowPicActivity.class)).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertTrue(AppStart.sent(server, "/activity/details.do").isEmpty());
    }

    @Test
    public void showsTheCampaignAndItsPhotoEntries() {
        Activity campaign = openCampaign();
        assertEquals("31", AppStart.sent(server, "/activity/details.do").get(0).params.get("id"));
        Map<String, String> entries = AppStart.sent(server, "/activity/commentPicList.do").get(0).params;
        assertEquals("31", entries.get("activityId"));
        assertEquals("0", entries.get("currentPage"));
        assertEquals("10", entries.get("pageSize"));

        // Adapter position 0 is the campaign header, so entries start at 1. The header must span
        // the list's full width.
        View header = row(campaign, 0);
        assertTrue(texts(header).containsAll(Arrays.asList("Autumn soup week", "1240")));
        assertEquals(campaign.findViewById(R.id.lv_comment).getWidth(), header.getWidth());
        List<String> first = texts(row(campaign, 1));
        // Replies show as author, a full-width colon, then the text. The first entry has two
        // photos and 12 likes.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Lin", "Pumpkin soup with toasted seeds.", "小煮：Looks lovely!", "Sam：Which seeds?", "12")));
        assertEquals(2, ((RecyclerView) row(campaign, 1).findViewById(R.id.rv_photos)).getAdapter().getItemCount());
        assertTrue(texts(row(campaign, 2)).containsAll(Arrays.asList("Sam", "Miso soup for a cold evening.", "4")));
        // The third entry's author is shown as an email address.
        assertTrue(texts(row(campaign, 3)).containsAll(Arrays.asList("ana@example.com", "Tomato and egg, my grandmother's way.")));
    }

    @Test
    public void likingAndJoiningAskForLoginThenLikeUnlikeAndOpenTheEntryForm() {
        Activity campaign = openCampaign();
        // While logged out, liking goes to login with a plain start and joining uses
        // startActivityForResult; neither sends a like.
        BrowseSteps.click(row(campaign, 1).findViewById(R.id.txv_like));
        assertEquals(NewLoginActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        BrowseSteps.click(campaign.findViewById(R.id.rl_add));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(campaign).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(AppStart.sent(server, "/activity/commentLike.do").isEmpty());

        BrowseSteps.logIn();
        // Entry 1 was not liked, so a click likes it and 12 becomes 13. Entry 2 is already liked,
        // so the same button unlikes it and 4 becomes 3.
        BrowseSteps.click(row(campaign, 1).findViewById(R.id.txv_like));
        Map<String, String> like = AppStart.sent(server, "/activity/commentLike.do").get(0).params;
        // uid 7 is the account BrowseSteps.logIn signs in, and id 3101 is the first entry.
        assertEquals("7", like.get("uid"));
        assertEquals("3101", like.get("id"));
        assertEquals("13", ((TextView) row(campaign, 1).findViewById(R.id.txv_like)).getText().toString());
        BrowseSteps.click(row(campaign, 2).findViewById(R.id.txv_like));
        assertEquals("3102", AppStart.sent(server, "/activity/commentUnlike.do").get(0).params.get("id"));
        assertEquals("3", ((TextView) row(campaign, 2).findViewById(R.id.txv_like)).getText().toString());

        BrowseSteps.click(campaign.findViewById(R.id.rl_add));
        Intent form = shadowOf(campaign).getNextStartedActivityForResult().intent;
        assertEquals(ShowPicActivity.class.getName(), form.getComponent().getClassName());
        // Once logged in, joining opens the entry form and passes the campaign's model, id 31.
        assertEquals(31, ((ActivityDetailsModel) form.getSerializableExtra("ActivityDetailsModel")).id);
    }

    @Test
    public void reportingAnEntrySendsTheChosenReason() {
        BrowseSteps.logIn();
        Activity campaign = openCampaign();
        BrowseSteps.click(row(campaign, 1).findViewById(R.id.ll_report));
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = (ListView) reasons.findViewById(R.id.lv_report);
        assertTrue(texts(list).containsAll(Arrays.asList("Spam or advertising", "Abusive language", "Off topic")));
        // Taps the second reason, Abusive language, which is sent as code abuse with type 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppStart.settle(1);

        Map<String, String> report = AppStart.sent(server, "/report/comment.do").get(0).params;
        assertEquals("3101", report.get("id"));
        assertEquals("21", report.get("userId"));
        assertEquals("abuse", report.get("code"));
        // userId 21 and uid 7 are separate fields; uid is the logged-in account.
        assertEquals("3", report.get("type"));
        assertEquals("7", report.get("uid"));
        assertEquals(campaign.getString(R.string.report_do_success), BrowseSteps.toast());
    }

    @Test
    public void sharingTheCampaignEarnsLeaves() {
        BrowseSteps.logIn();
        Activity campaign = openCampaign();
        // Setting a WeChat account lets the share complete, so the score request goes out.
        ShareSDK.setAccount(Wechat.NAME, "wx-7", "Ann", null);
        campaign.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        AppStart.settle(1);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        BrowseSteps.click(sheet.findViewById(R.id.wechatButton));

        Map<String, String> gain = AppStart.sent(server, "/score/gainScore.do").get(0).params;
        // A completed share reports scoreCode share_activity with the campaign id and title, and
        // the toast shows the leaves earned.
        assertEquals("share_activity", gain.get("scoreCode"));
        assertEquals("31", gain.get("objId"));
        assertEquals("Autumn soup week", gain.get("title"));
        assertEquals("分享成功\n获得风车叶+5", BrowseSteps.toast());
    }
}
